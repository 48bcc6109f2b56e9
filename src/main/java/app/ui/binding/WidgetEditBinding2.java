package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renravik.quickpay.R;
import com.renravik.quickpay.view.SimpleMenuToggleView;

/**
 * Editor of the single-item widget (layout activity_edit_widget_single): top bar, preview
 * (background, icon, name) and the text settings. The shared style settings in the same layout
 * are bound separately as QuickSettingsBinding.
 */
public final class WidgetEditBinding2 implements ViewBinding {

    /**
     * The title bar inside the top bar: back, save action and title.
     */
    public static final class ToolbarHolder {
        @NonNull
        public final View btnBack;
        @NonNull
        public final TextView tvSave;
        @NonNull
        public final TextView tvToolbarTitle;

        public ToolbarHolder(@NonNull View btnBack, @NonNull TextView tvSave, @NonNull TextView tvToolbarTitle) {
            this.btnBack = btnBack;
            this.tvSave = tvSave;
            this.tvToolbarTitle = tvToolbarTitle;
        }
    }

    /**
     * Top bar (layout widget_edit_top): the title bar and the import text (more).
     */
    public static final class StatusBar {
        @NonNull
        public final ToolbarHolder toolbarHolder;
        @NonNull
        public final TextView titleView;

        public StatusBar(@NonNull ToolbarHolder toolbarHolder, @NonNull TextView titleView) {
            this.toolbarHolder = toolbarHolder;
            this.titleView = titleView;
        }
    }

    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final StatusBar statusBar;
    @NonNull
    public final ImageView ivBg;
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final View layoutTextColor;
    @NonNull
    public final TextView tvTextColor;
    @NonNull
    public final SimpleMenuToggleView toggleShowText;
    @NonNull
    public final TextView tvTextSize;
    @NonNull
    public final SeekBar seekTextSize;
    @NonNull
    public final TextView tvPaddingLeft;
    @NonNull
    public final SeekBar seekPaddingLeft;
    @NonNull
    public final TextView tvPaddingRight;
    @NonNull
    public final SeekBar seekPaddingRight;

    public WidgetEditBinding2(@NonNull ConstraintLayout root, @NonNull StatusBar statusBar,
                              @NonNull ImageView ivBg, @NonNull ImageView ivIcon, @NonNull TextView tvName,
                              @NonNull View layoutTextColor, @NonNull TextView tvTextColor,
                              @NonNull SimpleMenuToggleView toggleShowText,
                              @NonNull TextView tvTextSize, @NonNull SeekBar seekTextSize,
                              @NonNull TextView tvPaddingLeft, @NonNull SeekBar seekPaddingLeft,
                              @NonNull TextView tvPaddingRight, @NonNull SeekBar seekPaddingRight) {
        this.root = root;
        this.statusBar = statusBar;
        this.ivBg = ivBg;
        this.ivIcon = ivIcon;
        this.tvName = tvName;
        this.layoutTextColor = layoutTextColor;
        this.tvTextColor = tvTextColor;
        this.toggleShowText = toggleShowText;
        this.tvTextSize = tvTextSize;
        this.seekTextSize = seekTextSize;
        this.tvPaddingLeft = tvPaddingLeft;
        this.seekPaddingLeft = seekPaddingLeft;
        this.tvPaddingRight = tvPaddingRight;
        this.seekPaddingRight = seekPaddingRight;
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
    public static WidgetEditBinding2 inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_edit_widget_single, null, false));
    }

    @NonNull
    public static WidgetEditBinding2 bind(@NonNull View rootView) {
        View top = need(rootView, R.id.top_bar);
        ToolbarHolder holder = new ToolbarHolder(need(top, R.id.iv_back), need(top, R.id.tv_action),
                need(top, R.id.tv_toolbar_title));
        StatusBar statusBar = new StatusBar(holder, need(top, R.id.more));
        return new WidgetEditBinding2((ConstraintLayout) rootView, statusBar,
                need(rootView, R.id.ivBg), need(rootView, R.id.ivIcon), need(rootView, R.id.tvName),
                need(rootView, R.id.layoutTextColor), need(rootView, R.id.tvTextColor),
                need(rootView, R.id.toggleShowText),
                need(rootView, R.id.tvTextSize), need(rootView, R.id.seekTextSize),
                need(rootView, R.id.tvPaddingLeft), need(rootView, R.id.paddingLeftSeek),
                need(rootView, R.id.tvPaddingRight), need(rootView, R.id.paddingRightSeek));
    }
}
