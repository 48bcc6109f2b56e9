package binding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.ui.binding.TitleBarBinding;

/**
 * Views of the sponsor screen (layout sponsor); SponsorActivity looks them up and builds this.
 */
public final class SponsorBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final Button alipayButton;
    public final Button wechatButton;
    public final ImageView alipayImage;
    public final ImageView wechatImage;
    public final TitleBarBinding toolbar;
    public final TextView sponsorLink;

    public SponsorBinding(@NonNull LinearLayout rootView, @NonNull Button alipayButton, @NonNull Button wechatButton,
            @NonNull ImageView alipayImage, @NonNull ImageView wechatImage, @NonNull TitleBarBinding toolbar,
            @NonNull TextView sponsorLink) {
        this.rootView = rootView;
        this.alipayButton = alipayButton;
        this.wechatButton = wechatButton;
        this.alipayImage = alipayImage;
        this.wechatImage = wechatImage;
        this.toolbar = toolbar;
        this.sponsorLink = sponsorLink;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
