/*
 * Binds a LinearLayout-rooted view. bind wraps the toolbar child in a TitleBarBinding, checks one
 * more id for presence, then requires three TextViews. It throws a NullPointerException naming the
 * first missing child, and getRoot returns the LinearLayout.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import binding.BindingBase;

public final class StatusBarBinding implements BindingBase {
    @NonNull
    public final TitleBarBinding toolbarHolder;
    @NonNull
    public final TextView balanceView;
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final TextView timeTextView;

    /**
     * In bind, the locals map as follows: tvCategory goes to timeTextView, tvSubtitle to
     * subtitleView and tvCount to balanceView.
     */
    public StatusBarBinding(@NonNull LinearLayout rootView, @NonNull TitleBarBinding toolbar,
                            @NonNull TextView timeTextView, @NonNull TextView subtitleTextView,
                            @NonNull TextView balanceTextView) {
        this.rootView = rootView;
        this.toolbarHolder = toolbar;
        this.timeTextView = timeTextView;
        this.subtitleView = subtitleTextView;
        this.balanceView = balanceTextView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static StatusBarBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress. If the toolbar and the presence-only view exist but
        // the first TextView does not, id is 2131297073 at the throw.
        int id = 2131296802;
        View toolbar = ViewBindings.findChildViewById(rootView, 2131296802);
        if (toolbar != null) {
            // The toolbar is wrapped before the later lookups, so TitleBarBinding.a runs even when a later
            // required view turns out to be missing.
            TitleBarBinding toolbarBinding = TitleBarBinding.bind(toolbar);
            id = 2131297022;
            // Presence-only check; the view is not kept.
            if (ViewBindings.findChildViewById(rootView, 2131297022) != null) {
                id = 2131297073;
                TextView tvCategory = (TextView) ViewBindings.findChildViewById(rootView, 2131297073);
                if (tvCategory != null) {
                    id = 2131297099;
                    TextView tvSubtitle = (TextView) ViewBindings.findChildViewById(rootView, 2131297099);
                    if (tvSubtitle != null) {
                        id = 2131297109;
                        TextView tvCount = (TextView) ViewBindings.findChildViewById(rootView, 2131297109);
                        if (tvCount != null) {
                            // The root is cast to LinearLayout only after all lookups succeed.
                            return new StatusBarBinding((LinearLayout) rootView, toolbarBinding, tvCategory, tvSubtitle, tvCount);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
