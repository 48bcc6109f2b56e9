/*
 * Lists WebDAV resources from the sardine-android library in the shared item_activity_rules
 * layout. Each row shows the resource's name as the title and its content length, formatted by
 * AppUtils.formatFileSize, as the subtitle.
 */
package app.adapters;

import com.thegrizzlylabs.sardineandroid.DavResource;
import app.util.AppUtils;

import android.content.Context;

import com.renravik.quickpay.R;

import java.util.List;

public final class HistoryAdapter extends BaseListAdapter {

    @Override
    public int getItemLayoutId(int i, Object obj) {
        DavResource historyRecord = (DavResource) obj;
        // Every entry uses the same layout; the cast only checks the item's type.
        return R.layout.item_activity_rules;
    }

    @Override
    public void bindItem(ItemViewHolder itemViewHolder, Object obj, int position) {
        DavResource historyRecord = (DavResource) obj;
        itemViewHolder.setText(R.id.tv_title, historyRecord.getName());
        itemViewHolder.setText(R.id.tv_subtitle, AppUtils.formatFileSize(historyRecord.getContentLength()));
    }

    public HistoryAdapter(Context context, List<?> objects) {
        super(context, objects);
    }
}
