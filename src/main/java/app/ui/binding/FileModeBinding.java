package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.renravik.quickpay.view.SimpleMenuToggleView;

/**
 * Views of R.layout.resolve_app_task, the file editor's extra: send as a share (ACTION_SEND)
 * and send the text instead of the file. The file editor looks the views up itself.
 */
public final class FileModeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final SimpleMenuToggleView shareToggle;
    @NonNull
    public final SimpleMenuToggleView textToggle;

    public FileModeBinding(@NonNull LinearLayout rootView, @NonNull SimpleMenuToggleView shareToggle,
                           @NonNull SimpleMenuToggleView textToggle) {
        this.rootView = rootView;
        this.shareToggle = shareToggle;
        this.textToggle = textToggle;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
