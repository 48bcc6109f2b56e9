/*
 * Lists CityConfigBean entries in the shared item_activity_rules layout. Each row shows the city
 * name as the title, a fixed prompt string as the subtitle and an optional icon.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import util.AppUtilsKt;

import com.renravik.quickpay.R;
import com.renravik.quickpay.bean.AlipayHealthBean;

import java.util.List;

public final class CityAdapter extends BaseListAdapter {

    @Override
    public int getItemLayoutId(int i, Object obj) {
        AlipayHealthBean.CityConfigBean cityConfigBean = (AlipayHealthBean.CityConfigBean) obj;
        return R.layout.item_activity_rules;
    }

    @Override
    public void bindItem(ItemViewHolder itemViewHolder, Object obj, int position) {
        AlipayHealthBean.CityConfigBean cityConfigBean = (AlipayHealthBean.CityConfigBean) obj;
        itemViewHolder.setText(R.id.tv_title, cityConfigBean.getCityName());
        TextView tvSubName = itemViewHolder.findView(R.id.tv_subtitle);
        if (tvSubName != null) {
            // The subtitle is the same string resource for every city and is not taken from the
            // bean.
            tvSubName.setText(R.string.flash_click);
        }
        // The type badge that this layout shares with other lists is hidden for cities.
        itemViewHolder.setVisible(R.id.tv_type, false);
        ImageView ivIcon = itemViewHolder.findView(R.id.iv_icon);
        // The icon view is shown only when the bean has a non-empty icon string. Otherwise it is
        // set to GONE, so a recycled row never shows an earlier city's icon.
        if (!TextUtils.isEmpty(cityConfigBean.getIcon())) {
            ivIcon.setVisibility(View.VISIBLE);
            AppUtilsKt.loadImage(ivIcon, cityConfigBean.getIcon());
        } else {
            ivIcon.setVisibility(View.GONE);
        }
    }

    public CityAdapter(Context context, List<?> objects) {
        super(context, objects);
    }
}
