package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renravik.quickpay.R;

/**
 * Editor of the text widget (layout activity_edit_widget_text): top bar, preview, text settings.
 * The shared style settings in the same layout are bound separately as QuickSettingsBinding.
 */
public final class EditWidgetTextBinding implements ViewBinding {

    /**
     * The title bar inside the top bar: back, title, and the import text (view more of
     * widget_edit_top; the save action is TopBar.saveView).
     */
    public static final class Toolbar {
        @NonNull
        public final View backView;
        @NonNull
        public final View titleView;
        @NonNull
        public final View topHelpView;

        public Toolbar(@NonNull View backView, @NonNull View titleView, @NonNull View topHelpView) {
            this.backView = backView;
            this.titleView = titleView;
            this.topHelpView = topHelpView;
        }
    }

    /**
     * Top bar (layout widget_edit_top): the save action and the title bar.
     */
    public static final class TopBar {
        @NonNull
        public final View saveView;
        @NonNull
        public final Toolbar toolbar;

        public TopBar(@NonNull View saveView, @NonNull Toolbar toolbar) {
            this.saveView = saveView;
            this.toolbar = toolbar;
        }
    }

    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final TopBar topBar;
    @NonNull
    public final TextView topHelpText;
    @NonNull
    public final ImageView bgView;
    @NonNull
    public final TextView previewText;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final FrameLayout previewFrame;
    @NonNull
    public final TextView textPicker;
    @NonNull
    public final TextView textSizeText;
    @NonNull
    public final SeekBar textSizeSeek;
    @NonNull
    public final TextView lineHeightText;
    @NonNull
    public final SeekBar lineHeightSeek;
    @NonNull
    public final TextView paddingLeftText;
    @NonNull
    public final SeekBar paddingLeftSeek;
    @NonNull
    public final TextView paddingRightText;
    @NonNull
    public final SeekBar paddingRightSeek;

    public EditWidgetTextBinding(@NonNull ConstraintLayout root, @NonNull TopBar topBar,
                                 @NonNull TextView topHelpText, @NonNull ImageView bgView,
                                 @NonNull TextView previewText, @NonNull ImageView iconView,
                                 @NonNull FrameLayout previewFrame, @NonNull TextView textPicker,
                                 @NonNull TextView textSizeText, @NonNull SeekBar textSizeSeek,
                                 @NonNull TextView lineHeightText, @NonNull SeekBar lineHeightSeek,
                                 @NonNull TextView paddingLeftText, @NonNull SeekBar paddingLeftSeek,
                                 @NonNull TextView paddingRightText, @NonNull SeekBar paddingRightSeek) {
        this.root = root;
        this.topBar = topBar;
        this.topHelpText = topHelpText;
        this.bgView = bgView;
        this.previewText = previewText;
        this.iconView = iconView;
        this.previewFrame = previewFrame;
        this.textPicker = textPicker;
        this.textSizeText = textSizeText;
        this.textSizeSeek = textSizeSeek;
        this.lineHeightText = lineHeightText;
        this.lineHeightSeek = lineHeightSeek;
        this.paddingLeftText = paddingLeftText;
        this.paddingLeftSeek = paddingLeftSeek;
        this.paddingRightText = paddingRightText;
        this.paddingRightSeek = paddingRightSeek;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    private static <T extends View> T need(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }

    @NonNull
    public static EditWidgetTextBinding bind(@NonNull View rootView) {
        View top = need(rootView, R.id.top_bar);
        Toolbar toolbar = new Toolbar(need(top, R.id.iv_back), need(top, R.id.tv_toolbar_title), need(top, R.id.more));
        TopBar topBar = new TopBar(need(top, R.id.tv_action), toolbar);
        return new EditWidgetTextBinding((ConstraintLayout) rootView, topBar,
                need(rootView, R.id.topHelpText), need(rootView, R.id.bgView),
                need(rootView, R.id.previewText), need(rootView, R.id.iconView),
                need(rootView, R.id.previewFrame), need(rootView, R.id.textPicker),
                need(rootView, R.id.textSizeText), need(rootView, R.id.textSizeSeek),
                need(rootView, R.id.lineHeightText), need(rootView, R.id.lineHeightSeek),
                need(rootView, R.id.paddingLeftText), need(rootView, R.id.paddingLeftSeek),
                need(rootView, R.id.paddingRightText), need(rootView, R.id.paddingRightSeek));
    }
}
