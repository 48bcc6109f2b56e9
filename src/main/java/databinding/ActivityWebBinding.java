package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ui.binding.TitleBarBinding;
import com.renravik.quickpay.R;

/**
 * Views of activity_web (WebActivity): the title bar, a page progress bar and the container the
 * WebView is added to. rootLayout is the root itself.
 */
public final class ActivityWebBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final LinearLayout rootLayout;
    public final TitleBarBinding toolbar;
    public final ProgressBar progressBar;
    public final LinearLayout webContainer;

    public ActivityWebBinding(LinearLayout rootView, LinearLayout rootLayout, TitleBarBinding toolbar,
            ProgressBar progressBar, LinearLayout webContainer) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
        this.progressBar = progressBar;
        this.webContainer = webContainer;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityWebBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_web, null, false);
        int id = R.id.progress_web;
        ProgressBar progressBar = ViewBindings.findChildViewById(root, id);
        if (progressBar != null) {
            id = R.id.toolbar;
            View toolbar = ViewBindings.findChildViewById(root, id);
            if (toolbar != null) {
                id = R.id.web_container;
                LinearLayout webContainer = ViewBindings.findChildViewById(root, id);
                if (webContainer != null) {
                    LinearLayout rootLayout = (LinearLayout) root;
                    return new ActivityWebBinding(rootLayout, rootLayout, TitleBarBinding.bind(toolbar),
                            progressBar, webContainer);
                }
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
