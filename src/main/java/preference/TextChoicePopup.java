package preference;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.BaseListAdapter;
import app.adapters.ItemViewHolder;
import app.adapters.OnItemClickListener;
import com.renravik.quickpay.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Single-choice list popup of the SimpleMenu rows: shows items with checkedItem marked, reports
 * the picked row to itemClickListener and closes.
 */
public class TextChoicePopup extends PopupWindow {
    public OnItemClickListener itemClickListener;
    public CharSequence[] items;
    public int checkedItem = -1;
    /** Set when items changed, so the list is rebuilt on the next show. */
    public boolean rebuildItems = true;
    public final int defStyleAttr;
    private final RecyclerView listView;
    private final ChoiceAdapter adapter;

    public TextChoicePopup(Context context, AttributeSet attrs, int defStyleAttr, int styleRes) {
        super(context, null, 0, styleRes);
        this.defStyleAttr = defStyleAttr;
        listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ChoiceAdapter(context, this);
        listView.setAdapter(adapter);
        adapter.itemClickListener = (view, holder, position, item) -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, holder, position, item);
            }
            dismiss();
        };
        setContentView(listView);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setElevation(8f);
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Opens the list at the screen x of the row, below the anchor; container bounds the width.
     */
    public void show(View anchor, View container, int x) {
        if (rebuildItems || adapter.getItemCount() != (items == null ? 0 : items.length)) {
            adapter.setItems(items == null ? new ArrayList() : new ArrayList(Arrays.asList(items)));
            rebuildItems = false;
        }
        adapter.notifyDataSetChanged();
        if (container != null && container.getWidth() > 0) {
            setWidth(Math.max(container.getWidth() / 2, anchor.getWidth() / 2));
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        showAsDropDown(anchor, x - location[0], 0);
    }

    static final class ChoiceAdapter extends BaseListAdapter {
        private final TextChoicePopup popup;

        ChoiceAdapter(Context context, TextChoicePopup popup) {
            super(context, null);
            this.popup = popup;
        }

        @Override
        public void bindItem(ItemViewHolder holder, Object item, int position) {
            CheckedTextView textView = holder.findView(R.id.tv_choice);
            textView.setText((CharSequence) item);
            textView.setChecked(position == popup.checkedItem);
        }

        @Override
        public int getItemLayoutId(int position, Object item) {
            return R.layout.item_choice;
        }
    }
}
