/*
 * Shows a list of plain strings, one per row in the item_string layout. When the list uses a
 * staggered grid, each row is made to span the full width.
 */
package app.adapters;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.renravik.quickpay.R;

import java.util.List;

public final class StringAdapter extends BaseListAdapter {

    @Override
    public int getItemLayoutId(int i, Object obj) {
        String str = (String) obj;
        return R.layout.item_string;
    }

    @Override
    public void bindItem(ItemViewHolder itemViewHolder, Object obj, int position) {
        String appName = (String) obj;
        TextView textView = itemViewHolder.findView(R.id.tv_title);
        String title = appName.toString();
        if (textView != null) {
            textView.setText(title);
        }
        // Let the item span the whole row in a staggered grid
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) textView.getLayoutParams();
        // With other layout managers the params are not the staggered type, and the row is left as
        // it is. Full span makes the item cover every column, for example all three columns of a
        // three-column grid.
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        }
    }

    public StringAdapter(Context context, List<?> objects) {
        super(context, objects);
    }
}
