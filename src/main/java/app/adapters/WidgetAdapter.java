/*
 * Binds WidgetBean entries into a list, choosing a layout and a binding branch from each bean's
 * type. On bind, the bean's JSON item list and style string are parsed once and cached on the
 * bean. Icon-grid types then go through bindIcons, a single-item widget draws one icon and label,
 * type 6 shows text, and types 7 and 8 host a nested grid RecyclerView driven by WidgetAdapter2.
 * Images load through Glide with applyTransform, and each bind ends by wiring the option button
 * and add-more area to a child-click listener.
 */
package app.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.handler.ViewFinder2;
import app.transform.RadiusTransformation;
import app.util.AppUtils;
import util.AppUtilsKt;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.renravik.quickpay.App;
import com.renravik.quickpay.R;
import com.renravik.quickpay.act.BaseActivity;
import com.renravik.quickpay.bean.WidgetItems;
import com.renravik.quickpay.bean.WidgetStyleBean;
import com.renravik.quickpay.room.WidgetBean;

import java.util.ArrayList;
import java.util.List;

public final class WidgetAdapter extends BaseListAdapter {

    public ItemTouchHelper itemTouchHelper;
    public final boolean enabled;

    public WidgetAdapter(BaseActivity baseActivity, List list) {
        super(baseActivity, list);
        enabled = true;
    }

    /**
     * Fills the up to nine icon slots of an icon-grid widget and styles its background; size is
     * the icon target in dp, radius the background corner radius in dp used only when the bean has
     * no style.
     */
    public final void bindIcons(ItemViewHolder holder, WidgetBean item, int size, int radius) {
        LinearLayout iconLayout = holder.findView(R.id.icon_layout);
        if (iconLayout == null) {
            return;
        }
        Context context = iconLayout.getContext();
        // -1 is MATCH_PARENT, so the icon row fills its parent's height.
        iconLayout.getLayoutParams().height = -1;
        int[] iconIds = {R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4, R.id.icon5, R.id.icon6,
                R.id.icon7, R.id.icon8, R.id.icon9};
        // A null list counts as zero icons, so every slot gets the placeholder.
        int count = item.getList() == null ? 0 : item.getList().size();
        // Converts a 0–100 percentage to 0–255 with integer division: 50 gives 50*255/100 = 127;
        // no style means fully opaque.
        int itemAlpha = item.getStyleBean() == null ? 255 : item.getStyleBean().getItemAlpha() * 255 / 100;
        int resIndex;
        // Stops at the list size, at nine slots, or at the first slot the layout lacks, since
        // smaller layouts have fewer icon views.
        for (resIndex = 0; resIndex < count && resIndex < iconIds.length; resIndex++) {
            View view = holder.findView(iconIds[resIndex]);
            if (view == null) {
                break;
            }
            ImageView icon = (ImageView) view;
            icon.setImageAlpha(itemAlpha);
            RequestBuilder req = AppUtilsKt.loadUrlRequest(context, ((WidgetItems.WidgetItem) item.getList().get(resIndex)).getIcon());
            int px = AppUtilsKt.dpToPxDouble(size, context);
            App app = App.instance;
            // Icons here follow the app-wide icon style and radius from ViewFinder2 rather than
            // the bean's style.
            req = applyTransform(req, px, ViewFinder2.getIconStyle(), ViewFinder2.getIconRadius());
            ((RequestBuilder) req.error(R.drawable.icon_transparent)).into(icon);
        }
        // Remaining slots get the transparent drawable so a recycled holder does not keep icons
        // from a previous bean.
        for (; resIndex < 9; resIndex++) {
            View view = holder.findView(iconIds[resIndex]);
            if (view == null) {
                break;
            }
            ImageView icon = (ImageView) view;
            icon.setImageAlpha(itemAlpha);
            RequestManager reqBuilder = Glide.with(context);
            Integer resId = R.drawable.icon_transparent;
            RequestBuilder req = reqBuilder.as(Drawable.class);
            req.load(resId).into(icon);
        }
        View view1 = holder.findView(R.id.widget_bg);
        ImageView bg = (ImageView) view1;
        // Records whether the background already holds a GradientDrawable that can be recolored in
        // place.
        boolean customBg = bg.getDrawable() instanceof GradientDrawable;
        if (item.getStyleBean() != null) {
            // A style with a background image loads it cropped to the view with its own corner
            // radius and returns, skipping the color paths.
            if (item.getStyleBean().isUseBg()) {
                RequestBuilder<Drawable> req = AppUtilsKt.loadUrlRequest(context, item.getStyleBean().getBgFile());
                if (req != null) {
                    RequestBuilder req0 = (RequestBuilder) req.transform(new CenterCrop(),
                            new RadiusTransformation(AppUtilsKt.dpToPxDouble(item.getStyleBean().getBgRadius(), context)));
                    req0.into(bg);
                }
                return;
            }
            GradientDrawable drawable2;
            if (customBg) {
                // mutate keeps the color change from reaching other views that share this
                // drawable's state.
                drawable2 = (GradientDrawable) bg.getDrawable().mutate();
            } else {
                drawable2 = new GradientDrawable();
            }
            drawable2.setColor(item.getStyleBean().getBgColor());
            drawable2.setCornerRadius(AppUtilsKt.dpToPx(item.getStyleBean().getBgRadius(), context));
            bg.setImageDrawable(drawable2);
            return;
        }
        // Without a style, only an existing GradientDrawable is reset to a fixed default color and
        // the radius argument; any other drawable is left as is.
        if (customBg) {
            GradientDrawable drawable2;
            drawable2 = (GradientDrawable) bg.getDrawable().mutate();
            drawable2.setColor(-637534209);
            drawable2.setCornerRadius(AppUtilsKt.dpToPxDouble(radius, context));
            bg.setImageDrawable(drawable2);
        }
    }

    @Override
    public final void bindItem(ItemViewHolder holder, Object dataObj, int position) {
        // Every item in this adapter must be a WidgetBean.
        WidgetBean data = (WidgetBean) dataObj;

        // Parsed results are stored on the bean, so later binds of the same bean skip parsing.
        Gson gson = new Gson();
        // The list is derived from the items JSON only when not set yet.
        if (data.getList() == null) {
            if (data.getItems() == null) {
                data.setList(new ArrayList());
            } else {
                WidgetItems items = null;
                // A parse failure is logged and treated like missing data, leaving an empty list
                // so later size checks and bindIcons still work.
                try {
                    items = (WidgetItems) gson.fromJson(data.getItems(), WidgetItems.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (items != null && items.getItems() != null) {
                    data.setList(items.getItems());
                } else {
                    data.setList(new ArrayList());
                }
            }
        }

        // The style is parsed only when absent and the style string is non-empty; otherwise the
        // bean keeps a null style and each branch falls back to defaults.
        if (data.getStyleBean() == null && !TextUtils.isEmpty(data.getStyles())) {
            data.setStyleBean(gson.fromJson(data.getStyles(), WidgetStyleBean.class));
        }

        Button optButton = holder.findView(R.id.add_action_btn);
        int type = data.getType();
        Context context = this.context;

        // Type 8 always shows the button, labelled R.string.close when ext1 is "1" and
        // R.string.voice_title otherwise; other types tie its visibility to the negated
        // hasWidgetOptions result for the widget id.
        if (type != 8) {
            AppUtilsKt.setViewVisibleOrGone(optButton, !AppUtils.hasWidgetOptions(data.getWidgetId(), context));
        } else {
            AppUtilsKt.showView(optButton);
            optButton.setText("1".equals(data.getExt1()) ? R.string.close : R.string.voice_title);
        }

        // Full opacity unless a type 7 or 8 style supplies its own alpha.
        int itemAlpha = 255;
        switch (type) {
            case 1: {
                int size;
                if (data.getList() == null) {
                    size = 0;
                } else {
                    size = data.getList().size();
                }
                // Only a single-item list is drawn in this branch; any other count leaves the
                // views untouched.
                if (size != 1) {
                    break;
                }
                WidgetItems.WidgetItem item0 = (WidgetItems.WidgetItem) data.getList().get(0);
                ImageView img = holder.findView(R.id.image);
                ImageView img2 = holder.findView(R.id.bg);
                Context imgContext = img.getContext();
                TextView tv = holder.findView(R.id.desc);
                tv.setTextColor(-7829368);
                tv.setText(item0.getName());
                WidgetStyleBean style = data.getStyleBean();
                if (style != null) {
                    RequestBuilder req0 = AppUtilsKt.loadUrlRequest(imgContext, item0.getIcon());
                    // Mode 2 with a 60 dp target, so the style's icon radius is scaled relative to
                    // the 48 dp reference size.
                    req0 = applyTransform(req0, AppUtilsKt.dpToPxDouble(60, imgContext), 2,
                            AppUtilsKt.dpToPxDouble(style.getIconRadius(), imgContext));
                    ((RequestBuilder) req0.error(R.drawable.icon_transparent)).into(img);

                    img.setImageAlpha(style.getItemAlpha() * 255 / 100);
                    // INVISIBLE rather than GONE keeps the background's space in the layout.
                    int visibility = style.isUseBg() ? View.VISIBLE : View.INVISIBLE;
                    img2.setVisibility(visibility);
                    if (style.isUseBg()) {
                        // The background image reuses the icon's 60 dp target and the style's icon
                        // radius.
                        RequestBuilder req2 = applyTransform(AppUtilsKt.loadUrlRequest(imgContext, style.getBgFile()),
                                AppUtilsKt.dpToPxDouble(60, imgContext), 2,
                                AppUtilsKt.dpToPxDouble(style.getIconRadius(), imgContext));
                        ((RequestBuilder) req2.error(R.drawable.icon_transparent)).into(img2);
                    }

                    AppUtilsKt.setViewVisibleOrGone(tv, style.isShowText());
                    tv.setTextColor(style.getTextColor());
                    tv.setTextSize(style.getTextSizeSp());
                } else {
                    // Without a style the icon uses the app-wide icon style, the background is
                    // hidden and the label is always shown in the default color at 14 sp.
                    int op = View.INVISIBLE;
                    img2.setVisibility(op);
                    RequestBuilder req3 = AppUtilsKt.loadUrlRequest(imgContext, item0.getIcon());
                    int px = AppUtilsKt.dpToPxDouble(60, imgContext);
                    App app = App.instance;
                    req3 = applyTransform(req3, px, ViewFinder2.getIconStyle(), ViewFinder2.getIconRadius());
                    ((RequestBuilder) req3.error(R.drawable.icon_transparent)).into(img);
                    AppUtilsKt.showView(tv);
                    tv.setTextColor(imgContext.getColor(R.color.widget_text_color));
                    tv.setTextSize(14);
                }
            }
            break;
            // Types 2 to 5 and unknown types are icon grids differing only in icon size and
            // default background radius.
            case 2: {
                this.bindIcons(holder, data, 32, 18);
            }
            break;
            case 3: {
                this.bindIcons(holder, data, 35, 18);
            }
            break;
            case 4: {
                this.bindIcons(holder, data, 27, 12);
            }
            break;
            case 5: {
                this.bindIcons(holder, data, 27, 10);
            }
            break;
            case 6: {
                TextView tv = holder.findView(R.id.desc);
                String stops = data.getExt1();
                // ext1 carries the text; while it is null a loading string is shown.
                if (stops == null) {
                    stops = context.getString(R.string.initing);
                }

                tv.setText(stops);
                if (data.getStyleBean() != null) {
                    tv.setTextColor(data.getStyleBean().getTextColor());
                } else {
                    tv.setTextColor(context.getColor(R.color.widget_text_color));
                }
                ImageView img2 = holder.findView(R.id.bg);

                if (data.getStyleBean() != null && data.getStyleBean().isUseBg()) {
                    RequestBuilder<Drawable> resRequest0 = AppUtilsKt.loadUrlRequest(context, data.getStyleBean().getBgFile());

                    if (resRequest0 != null) {
                        // The background image is sized to twice 80 dp wide by 80 dp high before
                        // cropping and rounding.
                        int newHeight = AppUtilsKt.dpToPxDouble(80, context);
                        RequestBuilder req = (RequestBuilder) ((RequestBuilder) resRequest0.override(newHeight * 2, newHeight))
                                .transform(new CenterCrop(),
                                        new RadiusTransformation(AppUtilsKt.dpToPxDouble(data.getStyleBean().getBgRadius(), context)));
                        req.into(img2);
                    }
                } else {

                    boolean customBg = img2.getDrawable() instanceof GradientDrawable;
                    GradientDrawable drawable;
                    if (data.getStyleBean() != null) {
                        if (customBg) {
                            drawable = (GradientDrawable) img2.getDrawable().mutate();
                        } else {
                            drawable = new GradientDrawable();
                        }
                        drawable.setColor(data.getStyleBean().getBgColor());
                        drawable.setCornerRadius(AppUtilsKt.dpToPx(data.getStyleBean().getBgRadius(), context));
                        img2.setImageDrawable(drawable);
                    } else {
                        // Same unstyled fallback as in bindIcons, with a fixed 12 dp radius.
                        if (customBg) {
                            drawable = (GradientDrawable) img2.getDrawable().mutate();
                            drawable.setColor(-637534209);
                            drawable.setCornerRadius(AppUtilsKt.dpToPxDouble(12, context));
                            img2.setImageDrawable(drawable);
                        }
                    }
                }
            }
            break;
            case 7:
            case 8: {
                RecyclerView list = holder.findView(R.id.list);
                ImageView imageView = holder.findView(R.id.bg);
                // Clears any click listener a recycled holder's list may carry.
                list.setOnClickListener(null);
                // Column count comes from the style, 1 when there is none.
                int spanCount;
                if (data.getStyleBean() == null) {
                    spanCount = 1;
                } else {
                    spanCount = data.getStyleBean().getSpanCount();
                }

                if (data.getStyleBean() != null) {
                    itemAlpha = data.getStyleBean().getItemAlpha() * 255 / 100;
                }

                // A recycled holder already has a WidgetAdapter2, which is reused and refreshed;
                // otherwise a new one is created with showIcon off and attached. A new
                // GridLayoutManager is set on both paths so a changed span count takes effect.
                if (list.getAdapter() instanceof WidgetAdapter2) {
                    list.getContext();
                    GridLayoutManager manager = new GridLayoutManager(list.getContext(), spanCount);
                    list.setLayoutManager(manager);
                    WidgetAdapter2 adapter2 = (WidgetAdapter2) list.getAdapter();
                    adapter2.alpha = itemAlpha;
                    adapter2.setItems(data.getList());
                    // The reused adapter must be told its data changed; a new one is drawn once
                    // setAdapter attaches it.
                    adapter2.notifyDataSetChanged();
                } else {
                    list.getContext();
                    GridLayoutManager manager = new GridLayoutManager(list.getContext(), spanCount);
                    list.setLayoutManager(manager);
                    WidgetAdapter2 adapter2 = new WidgetAdapter2(context, null);
                    adapter2.alpha = itemAlpha;
                    adapter2.setItems(data.getList());
                    adapter2.showIcon = false;
                    list.setAdapter(adapter2);
                }

                if (data.getStyleBean() != null && data.getStyleBean().isUseBg()) {
                    RequestBuilder<Drawable> resRequest = AppUtilsKt.loadUrlRequest(context, data.getStyleBean().getBgFile());
                    if (resRequest != null) {
                        int height2 = AppUtilsKt.dpToPxDouble(100, context);
                        // width follows the span count, capped at 1.8 times the height
                        int width1 = (int) Math.min(AppUtilsKt.dpToPxDouble(spanCount * 30
                                + ((spanCount - 1) * 12 + 12), context), height2 * 1.8F);
                        // With spanCount 3 the width is 3*30 + (2*12+12) = 126 dp against a cap of
                        // 1.8 × 100 dp = 180 dp, so 126 dp is used; from spanCount 6 (252 dp) the
                        // cap applies.
                        RequestBuilder req = (RequestBuilder) ((RequestBuilder) resRequest.override(width1, height2))
                                .transform(new CenterCrop(),
                                        new RadiusTransformation(AppUtilsKt.dpToPxDouble(data.getStyleBean().getBgRadius(), context)));
                        req.into(imageView);
                    }
                } else {

                    boolean customBg = imageView.getDrawable() instanceof GradientDrawable;
                    GradientDrawable drawable;
                    // Type 8 never takes the style's color; it falls through to the default-color
                    // path like an unstyled widget.
                    if (data.getStyleBean() != null && type != 8) {
                        if (customBg) {
                            drawable = (GradientDrawable) imageView.getDrawable().mutate();
                        } else {
                            drawable = new GradientDrawable();
                        }
                        drawable.setColor(data.getStyleBean().getBgColor());
                        drawable.setCornerRadius(AppUtilsKt.dpToPx(data.getStyleBean().getBgRadius(), context));
                        imageView.setImageDrawable(drawable);
                    } else {
                        if (customBg) {
                            drawable = (GradientDrawable) imageView.getDrawable().mutate();
                            drawable.setColor(-637534209);
                            drawable.setCornerRadius(AppUtilsKt.dpToPxDouble(12, context));
                            imageView.setImageDrawable(drawable);
                        }
                    }
                }
            }
            break;
            default: {
                this.bindIcons(holder, data, 27, 18);
            }
        }

        // A fresh child-mode listener per bind, so each click reaches the adapter's
        // childClickListener with the position current at click time.
        ItemClickListener listener = new ItemClickListener(this);
        holder.setClickListener(optButton, listener);
        View addMore = holder.findView(R.id.add_more_ll);
        if (addMore != null) {
            addMore.setOnClickListener(listener);
            // Gives the listener the holder it reads the position from.
            listener.holder = holder;
        }

    }


    /**
     * Layout ids double as view types in the base adapter, so beans mapping to the same layout
     * share recycled holders. Types 7 and 8 share the group layout, and type 1 and any unknown
     * type use the default layout.
     */
    @Override
    public final int getItemLayoutId(int position, Object obj) {
        WidgetBean item = (WidgetBean) obj;
        int layoutId;
        switch (item.getType()) {
            case 7:
            case 8: {
                layoutId = R.layout.item_widget_group;
                break;
            }
            case 2: {
                layoutId = R.layout.item_widget;
                break;
            }
            case 3: {
                layoutId = R.layout.item_widget3;
                break;
            }
            case 4: {
                layoutId = R.layout.item_widget_rectangle;
                break;
            }
            case 5: {
                layoutId = R.layout.item_widget_round_rectangle;
                break;
            }
            case 6: {
                layoutId = R.layout.item_widget_white;
                break;
            }
            default: {
                layoutId = R.layout.item_widget_2;
            }
        }
        return layoutId;
    }

    /**
     * Applies the transformation selected by the mode; mode 2 scales the corner radius to the
     * target size.
     */
    public final RequestBuilder applyTransform(RequestBuilder req, int size, int imgSize, int radius) {
        RequestBuilder req1;
        req1 = req;
        switch (imgSize) {
            // Mode 1 crops to a circle.
            case 1: {
                req1 = (RequestBuilder) req.centerCrop().circleCrop();
                break;
            }
            case 2: {
                // When size equals the pixel value of 48 dp the radius is unchanged; at twice that
                // size it doubles.
                float scale = ((float) size) / AppUtilsKt.dpToPx(48, App.instance);
                req1 = (RequestBuilder) req.transform(new CenterCrop(),
                        new RadiusTransformation((int) (radius * scale)));
                break;
            }
            // Mode 0 only center-crops, with square corners.
            case 0: {
                req1 = (RequestBuilder) req.centerCrop();
                break;
            }
            // Any other mode returns the request unchanged.
            default: {
                break;
            }
        }
        return req1;
    }
}
