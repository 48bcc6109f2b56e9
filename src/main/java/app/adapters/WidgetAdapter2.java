/*
 * Renders WidgetItems.WidgetItem entries as widget icons with optional labels, driven by public
 * fields that the owner sets. showIcon picks the icon size and whether items are clickable,
 * showText toggles the label, alpha fades both, and style supplies the icon size, text size and
 * text color. Icon shape comes from ViewFinder2's global icon style and radius. ItemDragCallback
 * reads dragEnabled and the items list to reorder entries.
 */
package app.adapters;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import android.widget.ImageView;
import android.widget.TextView;

import app.handler.ViewFinder2;
import util.AppUtilsKt;

import com.renravik.quickpay.App;
import com.renravik.quickpay.bean.WidgetItems;
import com.renravik.quickpay.bean.WidgetStyleBean;

import java.util.List;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.RequestBuilder;
import android.graphics.drawable.Drawable;
import app.transform.RadiusTransformation;

public final class WidgetAdapter2 extends BaseListAdapter {
    public ItemTouchHelper touchHelper;
    /**
     * Opacity from 0 to 255. It is applied to the icon as image alpha and to the label as alpha /
     * 255, so 128 gives about 0.5.
     */
    public int alpha;
    public boolean showText = false;
    public boolean showIcon = true;
    /**
     * Set to true in the constructor and, being final, never changed afterwards.
     */
    public final boolean dragEnabled;
    public WidgetStyleBean style;

    public WidgetAdapter2(Context context, List list) {
        super(context, list);
        this.dragEnabled = true;
        this.alpha = 255;
    }

    @Override // app.adapters.BaseListAdapter
    public int getItemLayoutId(int viewType, Object item) {
        WidgetItems.WidgetItem widgetItem = (WidgetItems.WidgetItem) item;
        return 2131492973;
    }

    @Override
    public boolean isItemClickable() {
        return this.showIcon;
    }

    @Override // app.adapters.BaseListAdapter
    public void bindItem(ItemViewHolder holder, Object item, int position) {
        WidgetItems.WidgetItem widgetItem = (WidgetItems.WidgetItem) item;
        ImageView ivMenuIcon = holder.findView(2131296550);
        double iconWidthDp;
        // When icons are shown, the size is the style's icon size in dp, or 40 when there is no
        // style or the size is 0. Otherwise a fixed 30 dp is used.
        if (this.showIcon) {
            int iconSizeDp = 40;
            if (this.style != null) {
                int iconSize = this.style.getIconSize();
                if (iconSize != 0) {
                    iconSizeDp = iconSize;
                }
            }
            iconWidthDp = iconSizeDp;
        } else {
            iconWidthDp = 30.0d;
        }
        int iconWidthPx = AppUtilsKt.dpToPxDouble(iconWidthDp, this.context);
        ivMenuIcon.setImageAlpha(this.alpha);
        RequestBuilder<Drawable> request = AppUtilsKt.loadUrlRequest(this.context, widgetItem.getIcon());
        App app = App.instance;
        int widgetIconStyle = ViewFinder2.getIconStyle();
        int widgetIconRadius = ViewFinder2.getIconRadius();
        // Style 0 center-crops, style 1 also crops to a circle, and style 2 rounds the corners.
        // Any other value applies no shape transform.
        if (widgetIconStyle == 0) {
            request = request.centerCrop();
        } else if (widgetIconStyle == 1) {
            request = request.centerCrop().circleCrop();
        } else if (widgetIconStyle == 2) {
            // scale the configured radius from a 48dp reference icon to the actual icon size
            float scale = (float) iconWidthPx / AppUtilsKt.dpToPx(48, App.instance);
            // For example, a 24 dp icon gives a scale of about 0.5, so a configured radius of 16
            // becomes about 8.
            request = request.transform(new CenterCrop(), new RadiusTransformation((int) (widgetIconRadius * scale)));
        }
        // override decodes the image at the icon's pixel size in both dimensions. If the load
        // fails, the error drawable is shown instead.
        request.override(iconWidthPx, iconWidthPx).error(2131230893).into(ivMenuIcon);
        TextView tvMenuName = holder.findView(2131296718);
        tvMenuName.setVisibility(this.showText ? 0 : 8);
        if (this.showText) {
            // A text size of 0 falls back to 12 sp. A text color of 0 is skipped and leaves the
            // view's current color. With no style, neither size nor color is touched.
            if (this.style != null) {
                int textSizeSp = this.style.getTextSizeSp();
                tvMenuName.setTextSize(textSizeSp == 0 ? 12.0f : textSizeSp);
                int textColor = this.style.getTextColor();
                if (textColor != 0) {
                    tvMenuName.setTextColor(textColor);
                }
            }
            tvMenuName.setAlpha(this.alpha / 255.0f);
            tvMenuName.setText(widgetItem.getName());
        }
    }
}
