package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renravik.quickpay.R;
import com.renravik.quickpay.view.SimpleMenuToggleView;

/**
 * Editor of the grid widget (layout activity_edit_widget_grid): top bar, preview grid and the grid
 * settings. The shared style settings in the same layout are bound separately as
 * QuickSettingsBinding.
 */
public final class WidgetEditBinding implements ViewBinding {

    /**
     * The title bar inside the top bar: back (iconView), save action (menuView) and title.
     */
    public static final class ToolbarHolder {
        @NonNull
        public final View iconView;
        @NonNull
        public final View menuView;
        @NonNull
        public final View titleView;

        public ToolbarHolder(@NonNull View iconView, @NonNull View menuView, @NonNull View titleView) {
            this.iconView = iconView;
            this.menuView = menuView;
            this.titleView = titleView;
        }
    }

    /**
     * Top bar (layout widget_edit_top): title bar, import text (titleView), sort switch
     * (subtitleView) and the hint line (balanceView).
     */
    public static final class StatusBar {
        @NonNull
        public final ToolbarHolder toolbarHolder;
        @NonNull
        public final TextView titleView;
        @NonNull
        public final TextView subtitleView;
        @NonNull
        public final TextView balanceView;

        public StatusBar(@NonNull ToolbarHolder toolbarHolder, @NonNull TextView titleView,
                         @NonNull TextView subtitleView, @NonNull TextView balanceView) {
            this.toolbarHolder = toolbarHolder;
            this.titleView = titleView;
            this.subtitleView = subtitleView;
            this.balanceView = balanceView;
        }
    }

    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final StatusBar statusBar;
    @NonNull
    public final FrameLayout previewBg;
    @NonNull
    public final ImageView previewImage;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final TextView actionButton;
    @NonNull
    public final SimpleMenuToggleView showTextToggle;
    @NonNull
    public final TextView textSizeText;
    @NonNull
    public final SeekBar textSizeSeek;
    @NonNull
    public final TextView spanText;
    @NonNull
    public final SeekBar spanSeek;
    @NonNull
    public final TextView iconSizeText;
    @NonNull
    public final SeekBar iconSizeSeek;
    @NonNull
    public final TextView leftPaddingText;
    @NonNull
    public final SeekBar leftPaddingSeek;
    @NonNull
    public final TextView rightPaddingText;
    @NonNull
    public final SeekBar rightPaddingSeek;

    public WidgetEditBinding(@NonNull ConstraintLayout rootView, @NonNull StatusBar statusBar,
                             @NonNull FrameLayout previewBg, @NonNull ImageView previewImage,
                             @NonNull RecyclerView recyclerView, @NonNull FrameLayout contentFrame,
                             @NonNull TextView actionButton, @NonNull SimpleMenuToggleView showTextToggle,
                             @NonNull TextView textSizeText, @NonNull SeekBar textSizeSeek,
                             @NonNull TextView spanText, @NonNull SeekBar spanSeek,
                             @NonNull TextView iconSizeText, @NonNull SeekBar iconSizeSeek,
                             @NonNull TextView leftPaddingText, @NonNull SeekBar leftPaddingSeek,
                             @NonNull TextView rightPaddingText, @NonNull SeekBar rightPaddingSeek) {
        this.rootView = rootView;
        this.statusBar = statusBar;
        this.previewBg = previewBg;
        this.previewImage = previewImage;
        this.recyclerView = recyclerView;
        this.contentFrame = contentFrame;
        this.actionButton = actionButton;
        this.showTextToggle = showTextToggle;
        this.textSizeText = textSizeText;
        this.textSizeSeek = textSizeSeek;
        this.spanText = spanText;
        this.spanSeek = spanSeek;
        this.iconSizeText = iconSizeText;
        this.iconSizeSeek = iconSizeSeek;
        this.leftPaddingText = leftPaddingText;
        this.leftPaddingSeek = leftPaddingSeek;
        this.rightPaddingText = rightPaddingText;
        this.rightPaddingSeek = rightPaddingSeek;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private static <T extends View> T need(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }

    @NonNull
    public static WidgetEditBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_edit_widget_grid, null, false));
    }

    @NonNull
    public static WidgetEditBinding bind(@NonNull View rootView) {
        View top = need(rootView, R.id.top_bar);
        ToolbarHolder holder = new ToolbarHolder(need(top, R.id.iv_back), need(top, R.id.tv_action),
                need(top, R.id.tv_toolbar_title));
        StatusBar statusBar = new StatusBar(holder, need(top, R.id.more), need(top, R.id.tv_subtitle),
                need(top, R.id.tv_balance));
        return new WidgetEditBinding((ConstraintLayout) rootView, statusBar,
                need(rootView, R.id.previewBg), need(rootView, R.id.previewImage),
                need(rootView, R.id.recyclerView), need(rootView, R.id.contentFrame),
                need(rootView, R.id.tvTextColor), need(rootView, R.id.showTextToggle),
                need(rootView, R.id.textSizeText), need(rootView, R.id.textSizeSeek),
                need(rootView, R.id.spanText), need(rootView, R.id.spanSeek),
                need(rootView, R.id.iconSizeText), need(rootView, R.id.iconSizeSeek),
                need(rootView, R.id.leftPaddingText), need(rootView, R.id.paddingLeftSeek),
                need(rootView, R.id.rightPaddingText), need(rootView, R.id.paddingRightSeek));
    }
}
