package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.renravik.quickpay.view.MaxHeightLinearLayout;

/**
 * Views of activity_main2 (MainActivity2, which looks them up itself): the bottom sheet with the
 * search and settings entries around the pages of items, and the dimmed area that closes it.
 */
public final class ActivityMain2Binding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final MaxHeightLinearLayout mainSheet;
    public final View closeView;
    public final TextView searchView;
    public final TextView settingsView;
    public final ViewPager2 pager;

    public ActivityMain2Binding(@NonNull ConstraintLayout rootView, @NonNull MaxHeightLinearLayout mainSheet,
            @NonNull View closeView, @NonNull TextView searchView, @NonNull TextView settingsView,
            @NonNull ViewPager2 pager) {
        this.rootView = rootView;
        this.mainSheet = mainSheet;
        this.closeView = closeView;
        this.searchView = searchView;
        this.settingsView = settingsView;
        this.pager = pager;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
