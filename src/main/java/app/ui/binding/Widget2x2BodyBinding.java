package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renravik.quickpay.R;

/**
 * Preview of the 2x2 widget in its editor (layout widget_body_2x2): background and four cells.
 */
public final class Widget2x2BodyBinding implements ViewBinding {
    @NonNull
    public final View rootView;
    @NonNull
    public final View widgetRootCardLayout;
    @NonNull
    public final ImageView vBg;
    @NonNull
    public final ImageView iconOne;
    @NonNull
    public final ImageView iconTwo;
    @NonNull
    public final ImageView iconThree;
    @NonNull
    public final ImageView iconFour;

    public Widget2x2BodyBinding(@NonNull View rootView, @NonNull View widgetRootCardLayout, @NonNull ImageView vBg,
            @NonNull ImageView iconOne, @NonNull ImageView iconTwo, @NonNull ImageView iconThree, @NonNull ImageView iconFour) {
        this.rootView = rootView;
        this.widgetRootCardLayout = widgetRootCardLayout;
        this.vBg = vBg;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static Widget2x2BodyBinding bind(@NonNull View rootView) {
        View card = ViewBindings.findChildViewById(rootView, R.id.widget_root_card);
        if (card == null) {
            return missing(rootView, R.id.widget_root_card);
        }
        ImageView vBg = ViewBindings.findChildViewById(rootView, R.id.v_bg);
        if (vBg == null) {
            return missing(rootView, R.id.v_bg);
        }
        ImageView iconOne = ViewBindings.findChildViewById(rootView, R.id.btn_one);
        if (iconOne == null) {
            return missing(rootView, R.id.btn_one);
        }
        ImageView iconTwo = ViewBindings.findChildViewById(rootView, R.id.btn_two);
        if (iconTwo == null) {
            return missing(rootView, R.id.btn_two);
        }
        ImageView iconThree = ViewBindings.findChildViewById(rootView, R.id.btn_three);
        if (iconThree == null) {
            return missing(rootView, R.id.btn_three);
        }
        ImageView iconFour = ViewBindings.findChildViewById(rootView, R.id.btn_four);
        if (iconFour == null) {
            return missing(rootView, R.id.btn_four);
        }
        return new Widget2x2BodyBinding(rootView, card, vBg, iconOne, iconTwo, iconThree, iconFour);
    }

    private static Widget2x2BodyBinding missing(View rootView, int id) {
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
