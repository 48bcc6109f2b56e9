/*
 * Binds RulesBean entries into the shared item_activity_rules layout. Each row shows a trimmed
 * title, a subtitle, a work mode badge, an optional icon and an optional uploader name.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import util.AppUtilsKt;

import com.renravik.quickpay.R;
import com.renravik.quickpay.bean.RulesBean;

import java.util.List;

public final class RulesAdapter extends BaseListAdapter {

    @Override
    public int getItemLayoutId(int i, Object obj) {
        RulesBean.DataBean dataBean = (RulesBean.DataBean) obj;
        return R.layout.item_activity_rules;
    }

    @Override
    public void bindItem(ItemViewHolder itemViewHolder, Object obj, int position) {
        RulesBean.DataBean dataBean = (RulesBean.DataBean) obj;
        String appName = dataBean.getTitle();
        String author = dataBean.getAuthor();
        // Drop the "|author" part when the title ends with the author
        if (!TextUtils.isEmpty(author) && appName.endsWith(author)) {
            // replace removes every "|author" match in the title, not only the last one, so a
            // title "Scan|abc" with author "abc" becomes "Scan". A title that ends with the author
            // but has no bar before it, such as "Scanabc", is left unchanged.
            appName = appName.replace("|".concat(author), "");
        }
        itemViewHolder.setText(R.id.tv_title, appName);
        itemViewHolder.setText(R.id.tv_subtitle, dataBean.getSubname());
        // Work mode 1 shows a ROOT badge and work mode 2 a Shizuku badge; any other mode hides the
        // badge.
        if (dataBean.getWorkMode() == 1) {
            itemViewHolder.setText(R.id.tv_type, "ROOT");
            itemViewHolder.setVisible(R.id.tv_type, true);
        } else if (dataBean.getWorkMode() == 2) {
            itemViewHolder.setText(R.id.tv_type, "Shizuku");
            itemViewHolder.setVisible(R.id.tv_type, true);
        } else {
            itemViewHolder.setVisible(R.id.tv_type, false);
        }
        ImageView iv_icon = itemViewHolder.findView(R.id.iv_icon);
        // The icon loads only for a non-empty icon string; otherwise the view is set to GONE.
        if (!TextUtils.isEmpty(dataBean.getIcon())) {
            iv_icon.setVisibility(View.VISIBLE);
            AppUtilsKt.loadImage(iv_icon, dataBean.getIcon());
        } else {
            iv_icon.setVisibility(View.GONE);
        }

        TextView tvUploadName = itemViewHolder.findView(R.id.tv_upload_name);
        // The uploader line uses the same author value that trimmed the title, and it is hidden
        // when that value is empty or null.
        if (!TextUtils.isEmpty(author)) {
            tvUploadName.setVisibility(View.VISIBLE);
            tvUploadName.setText(author);
        } else {
            tvUploadName.setVisibility(View.GONE);
        }
    }

    public RulesAdapter(Context context, List<?> objects) {
        super(context, objects);
    }
}
