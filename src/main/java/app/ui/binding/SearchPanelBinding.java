/*
 * Inflates a search-panel layout with no parent and binds the search box, loading overlay, clear
 * and back image buttons, result list and empty-state text into public final fields. Each view is
 * looked up by resource ID inside the previous lookup's null check, and id is updated first. A
 * missing view therefore makes inflate throw NullPointerException naming that view. A toolbar and
 * a state bar must also be found for inflate to succeed, but neither is kept in the binding.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import binding.BindingBase;
import com.renravik.quickpay.view.StateBarView;

public final class SearchPanelBinding implements BindingBase {
    public final ConstraintLayout rootView;
    public final EditText etSearch;
    public final LoadingBinding overlay;
    public final ImageView clearButton;
    public final ImageView backButton;
    public final RecyclerView resultList;
    public final TextView emptyText;

    /**
     * Two ImageView parameters sit side by side, so swapping clearButton and backButton compiles
     * silently. The call in inflate passes them in this order.
     */
    public SearchPanelBinding(ConstraintLayout rootView, EditText searchInput, LoadingBinding overlay,
            ImageView clearButton, ImageView backButton, RecyclerView resultList, TextView emptyText) {
        this.rootView = rootView;
        this.etSearch = searchInput;
        this.overlay = overlay;
        this.clearButton = clearButton;
        this.backButton = backButton;
        this.resultList = resultList;
        this.emptyText = emptyText;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static SearchPanelBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(2131492904, null, false);
        int id = 2131296480;
        EditText searchInput = (EditText) ViewBindings.findChildViewById(root, 2131296480);
        if (searchInput != null) {
            id = 2131296509;
            View overlayChild = ViewBindings.findChildViewById(root, 2131296509);
            if (overlayChild != null) {
                FrameLayout overlayLayout = (FrameLayout) overlayChild;
                // The overlay FrameLayout is passed as both LoadingBinding arguments, and it is
                // wrapped as soon as it is found, before the remaining lookups run.
                LoadingBinding overlay = new LoadingBinding(overlayLayout, overlayLayout);
                id = 2131296606;
                ImageView clearButton = (ImageView) ViewBindings.findChildViewById(root, 2131296606);
                if (clearButton != null) {
                    id = 2131296608;
                    ImageView backButton = (ImageView) ViewBindings.findChildViewById(root, 2131296608);
                    if (backButton != null) {
                        id = 2131296791;
                        RecyclerView resultList = (RecyclerView) ViewBindings.findChildViewById(root, 2131296791);
                        if (resultList != null) {
                            id = 2131296802;
                            // The toolbar is cast to RelativeLayout, so a view of a different type
                            // with this ID throws ClassCastException instead of reaching the
                            // missing-view message.
                            RelativeLayout toolbar = (RelativeLayout) ViewBindings.findChildViewById(root, 2131296802);
                            if (toolbar != null) {
                                id = 2131297022;
                                StateBarView stateBarView = (StateBarView) ViewBindings.findChildViewById(root, 2131297022);
                                if (stateBarView != null) {
                                    id = 2131297110;
                                    TextView emptyText = (TextView) ViewBindings.findChildViewById(root, 2131297110);
                                    if (emptyText != null) {
                                        return new SearchPanelBinding((ConstraintLayout) root, searchInput, overlay,
                                                clearButton, backButton, resultList, emptyText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if every view up to the result list is found but the toolbar is not, id is
        // 2131296802 here, and getResourceName reports that resource.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
