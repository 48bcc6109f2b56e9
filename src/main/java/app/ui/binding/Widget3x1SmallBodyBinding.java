package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renravik.quickpay.R;

/**
 * Preview of the 3x1 widget in its editor (layout widget_body_3x1_small): background and three cells.
 */
public final class Widget3x1SmallBodyBinding implements ViewBinding {
    @NonNull
    public final View rootView;
    @NonNull
    public final View widgetRootCardLayout;
    @NonNull
    public final ImageView vBg;
    @NonNull
    public final ImageView iconOne;
    @NonNull
    public final ImageView iconTwo;
    @NonNull
    public final ImageView iconThree;

    public Widget3x1SmallBodyBinding(@NonNull View rootView, @NonNull View widgetRootCardLayout, @NonNull ImageView vBg,
            @NonNull ImageView iconOne, @NonNull ImageView iconTwo, @NonNull ImageView iconThree) {
        this.rootView = rootView;
        this.widgetRootCardLayout = widgetRootCardLayout;
        this.vBg = vBg;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static Widget3x1SmallBodyBinding bind(@NonNull View rootView) {
        View card = ViewBindings.findChildViewById(rootView, R.id.widget_root_card);
        if (card == null) {
            return missing(rootView, R.id.widget_root_card);
        }
        ImageView vBg = ViewBindings.findChildViewById(rootView, R.id.v_bg);
        if (vBg == null) {
            return missing(rootView, R.id.v_bg);
        }
        ImageView iconOne = ViewBindings.findChildViewById(rootView, R.id.btn_one);
        if (iconOne == null) {
            return missing(rootView, R.id.btn_one);
        }
        ImageView iconTwo = ViewBindings.findChildViewById(rootView, R.id.btn_two);
        if (iconTwo == null) {
            return missing(rootView, R.id.btn_two);
        }
        ImageView iconThree = ViewBindings.findChildViewById(rootView, R.id.btn_three);
        if (iconThree == null) {
            return missing(rootView, R.id.btn_three);
        }
        return new Widget3x1SmallBodyBinding(rootView, card, vBg, iconOne, iconTwo, iconThree);
    }

    private static Widget3x1SmallBodyBinding missing(View rootView, int id) {
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
