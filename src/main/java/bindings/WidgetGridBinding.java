package bindings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Preview of a nine-cell widget inside its editor (layout widget_body_3x3, included as
 * layout_widget). The editors look the views up themselves and pass them in. The cells are named
 * as the editors read them, in cell order 1 to 9. variant is 0 for the 3x3 editor and 1 for the
 * small 3x3 editor.
 */
public final class WidgetGridBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;
    @NonNull
    public final ImageView topRightCorner;
    @NonNull
    public final ImageView bottomRightCorner;
    @NonNull
    public final ImageView bottomLeftCorner;
    @NonNull
    public final ImageView topLeftSize;
    @NonNull
    public final ImageView topRightSize;
    @NonNull
    public final ImageView bottomRightSize;
    @NonNull
    public final ImageView bottomLeftSize;
    @NonNull
    public final ImageView topEdge;
    @NonNull
    public final ImageView rightEdge;
    @NonNull
    public final ImageView vBg;
    @NonNull
    public final LinearLayout widgetRootCardLayout;
    public final int variant;

    public WidgetGridBinding(@NonNull RelativeLayout rootView, @NonNull ImageView icon1, @NonNull ImageView icon2,
                             @NonNull ImageView icon3, @NonNull ImageView icon4, @NonNull ImageView icon5,
                             @NonNull ImageView icon6, @NonNull ImageView icon7, @NonNull ImageView icon8,
                             @NonNull ImageView icon9, @NonNull ImageView vBg,
                             @NonNull LinearLayout widgetRootCardLayout, int variant) {
        this.rootView = rootView;
        this.topRightCorner = icon1;
        this.bottomRightCorner = icon2;
        this.bottomLeftCorner = icon3;
        this.topLeftSize = icon4;
        this.topRightSize = icon5;
        this.bottomRightSize = icon6;
        this.bottomLeftSize = icon7;
        this.topEdge = icon8;
        this.rightEdge = icon9;
        this.vBg = vBg;
        this.widgetRootCardLayout = widgetRootCardLayout;
        this.variant = variant;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
