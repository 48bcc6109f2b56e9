package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renravik.quickpay.R;
import com.renravik.quickpay.view.SimpleMenuToggleView;

/**
 * Binding of the notification editor (EditNotiActivity, layout activity_edit_noti): the status bar
 * on top, the icon grid, and the style controls below it.
 */
public final class EditNotiBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final StatusBarBinding statusBar;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView tvTextSize;
    @NonNull
    public final SeekBar seekTextSize;
    @NonNull
    public final TextView tvSpan;
    @NonNull
    public final SeekBar seekSpan;
    @NonNull
    public final TextView tvIconSize;
    @NonNull
    public final SeekBar seekIconSize;
    @NonNull
    public final SimpleMenuToggleView toggleShowText;
    @NonNull
    public final SimpleMenuToggleView toggleShowAtLock;
    @NonNull
    public final SimpleMenuToggleView toggleExpandable;
    @NonNull
    public final LinearLayout menuSelectColor;
    @NonNull
    public final View colorPreview;

    public EditNotiBinding(@NonNull LinearLayout root, @NonNull StatusBarBinding statusBar,
                           @NonNull RecyclerView recyclerView, @NonNull TextView tvTextSize,
                           @NonNull SeekBar seekTextSize, @NonNull TextView tvSpan, @NonNull SeekBar seekSpan,
                           @NonNull TextView tvIconSize, @NonNull SeekBar seekIconSize,
                           @NonNull SimpleMenuToggleView toggleShowText,
                           @NonNull SimpleMenuToggleView toggleShowAtLock,
                           @NonNull SimpleMenuToggleView toggleExpandable,
                           @NonNull LinearLayout menuSelectColor, @NonNull View colorPreview) {
        this.root = root;
        this.statusBar = statusBar;
        this.recyclerView = recyclerView;
        this.tvTextSize = tvTextSize;
        this.seekTextSize = seekTextSize;
        this.tvSpan = tvSpan;
        this.seekSpan = seekSpan;
        this.tvIconSize = tvIconSize;
        this.seekIconSize = seekIconSize;
        this.toggleShowText = toggleShowText;
        this.toggleShowAtLock = toggleShowAtLock;
        this.toggleExpandable = toggleExpandable;
        this.menuSelectColor = menuSelectColor;
        this.colorPreview = colorPreview;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static EditNotiBinding inflate(@NonNull LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.activity_edit_noti, null, false);
        // Looked up in a fixed order; the first missing view is named in the exception.
        int id = R.id.statusBar;
        View statusBarView = ViewBindings.findChildViewById(rootView, id);
        if (statusBarView != null) {
            StatusBarBinding statusBar = StatusBarBinding.bind(statusBarView);
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
                id = R.id.tvTextSize;
                TextView tvTextSize = ViewBindings.findChildViewById(rootView, id);
                id = tvTextSize == null ? id : R.id.seekTextSize;
                SeekBar seekTextSize = tvTextSize == null ? null : ViewBindings.findChildViewById(rootView, id);
                id = seekTextSize == null ? id : R.id.tvSpan;
                TextView tvSpan = seekTextSize == null ? null : ViewBindings.findChildViewById(rootView, id);
                id = tvSpan == null ? id : R.id.seekSpan;
                SeekBar seekSpan = tvSpan == null ? null : ViewBindings.findChildViewById(rootView, id);
                id = seekSpan == null ? id : R.id.tvIconSize;
                TextView tvIconSize = seekSpan == null ? null : ViewBindings.findChildViewById(rootView, id);
                id = tvIconSize == null ? id : R.id.seekIconSize;
                SeekBar seekIconSize = tvIconSize == null ? null : ViewBindings.findChildViewById(rootView, id);
                id = seekIconSize == null ? id : R.id.toggleShowText;
                SimpleMenuToggleView toggleShowText = seekIconSize == null ? null : ViewBindings.findChildViewById(rootView, id);
                id = toggleShowText == null ? id : R.id.toggleShowAtLock;
                SimpleMenuToggleView toggleShowAtLock = toggleShowText == null ? null : ViewBindings.findChildViewById(rootView, id);
                id = toggleShowAtLock == null ? id : R.id.toggleExpandable;
                SimpleMenuToggleView toggleExpandable = toggleShowAtLock == null ? null : ViewBindings.findChildViewById(rootView, id);
                id = toggleExpandable == null ? id : R.id.menu_select_color;
                LinearLayout menuSelectColor = toggleExpandable == null ? null : ViewBindings.findChildViewById(rootView, id);
                id = menuSelectColor == null ? id : R.id.colorPreview;
                View colorPreview = menuSelectColor == null ? null : ViewBindings.findChildViewById(rootView, id);
                if (colorPreview != null) {
                    return new EditNotiBinding((LinearLayout) rootView, statusBar, recyclerView, tvTextSize,
                            seekTextSize, tvSpan, seekSpan, tvIconSize, seekIconSize, toggleShowText,
                            toggleShowAtLock, toggleExpandable, menuSelectColor, colorPreview);
                }
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
