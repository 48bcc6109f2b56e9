/*
 * Inflates a detail-panel layout with no parent and wraps its required child views in one object
 * of public final fields. The static inflate method looks up each view by resource ID in a fixed
 * order, and nests every lookup inside the previous null check. It builds the binding only when
 * all of them are found. Before each lookup it stores that ID in a local variable, so a missing
 * view makes the final throw name exactly that view's resource.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import binding.BindingBase;
import com.renravik.quickpay.view.StateBarView;

public final class DetailPanelBinding implements BindingBase {
    public final ConstraintLayout rootView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView footerText;
    public final LoadingBinding overlay;
    public final RecyclerView listView;
    public final TitleBarBinding toolbarInclude;
    public final TextView statusText;

    /**
     * Parameter order differs from field order, and four parameters are TextViews, so swapped
     * arguments still compile. The call in inflate passes them in exactly this order.
     */
    public DetailPanelBinding(LoadingBinding overlay, TextView titleView, TextView subtitleView, TextView footerText,
            TextView statusText, TitleBarBinding toolbarInclude, ConstraintLayout rootView, RecyclerView listView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.footerText = footerText;
        this.overlay = overlay;
        this.listView = listView;
        this.toolbarInclude = toolbarInclude;
        this.statusText = statusText;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static DetailPanelBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(2131492907, null, false);
        // The ID is assigned before each lookup, so when a lookup returns null, id still holds
        // that view's ID. For example, if the title is found but the subtitle is not, id is
        // 2131296362 when the throw runs.
        int id = 2131296361;
        TextView titleView = (TextView) ViewBindings.findChildViewById(root, 2131296361);
        if (titleView != null) {
            id = 2131296362;
            TextView subtitleView = (TextView) ViewBindings.findChildViewById(root, 2131296362);
            if (subtitleView != null) {
                id = 2131296366;
                TextView footerText = (TextView) ViewBindings.findChildViewById(root, 2131296366);
                if (footerText != null) {
                    id = 2131296509;
                    View overlayChild = ViewBindings.findChildViewById(root, 2131296509);
                    if (overlayChild != null) {
                        // The overlay child is cast to FrameLayout as soon as it is found, and
                        // that same view is passed as both arguments of LoadingBinding.
                        FrameLayout overlayLayout = (FrameLayout) overlayChild;
                        LoadingBinding overlay = new LoadingBinding(overlayLayout, overlayLayout);
                        id = 2131296791;
                        RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(root, 2131296791);
                        if (listView != null) {
                            id = 2131296802;
                            View toolbarChild = ViewBindings.findChildViewById(root, 2131296802);
                            if (toolbarChild != null) {
                                // The toolbar child is passed to TitleBarBinding.a only after the null check,
                                // so it never receives null.
                                TitleBarBinding toolbarInclude = TitleBarBinding.bind(toolbarChild);
                                id = 2131297022;
                                // The state bar must be present or inflate throws, but the
                                // returned binding keeps no reference to it.
                                StateBarView stateBarView = (StateBarView) ViewBindings.findChildViewById(root, 2131297022);
                                if (stateBarView != null) {
                                    id = 2131297109;
                                    TextView statusText = (TextView) ViewBindings.findChildViewById(root, 2131297109);
                                    if (statusText != null) {
                                        return new DetailPanelBinding(overlay, titleView, subtitleView, footerText,
                                                statusText, toolbarInclude, (ConstraintLayout) root, listView);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null. getResourceName turns the stored integer ID into
        // its resource name for the message, and the failure surfaces as an unchecked
        // NullPointerException.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
