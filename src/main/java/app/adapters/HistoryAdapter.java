package app.adapters;

import app.history.HistoryRecord;
import app.util.AppUtils;

import android.content.Context;

import com.renravik.quickpay.R;

import java.util.List;

public final class HistoryAdapter extends BaseListAdapter {

    @Override
    public int getItemLayoutId(int i, Object obj) {
        HistoryRecord historyRecord = (HistoryRecord) obj;
        // Reuses the rules item layout. Only the title and subtitle are filled, so its other views
        // keep their layout defaults.
        return R.layout.item_activity_rules;
    }

    @Override
    public void bindItem(ItemViewHolder itemViewHolder, Object obj, int position) {
        HistoryRecord historyRecord = (HistoryRecord) obj;
        itemViewHolder.setText(R.id.tv_title, (String) historyRecord.entry.name);
        itemViewHolder.setText(R.id.tv_subtitle, AppUtils.formatFileSize((Long) historyRecord.entry.time));
    }

    public HistoryAdapter(Context context, List<?> objects) {
        super(context, objects);
    }
}
