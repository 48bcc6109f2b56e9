/*
 * Shared constructor for the list adapters here: it stores the context, falls back to a fresh
 * empty list when items is null, and creates two empty maps between view types and layout ids.
 */
package app.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 基础列表适配器
 */
public abstract class BaseListAdapter extends BaseMultiTypeAdapter {

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param items   数据列表
     */
    public BaseListAdapter(Context context, List items) {
        this.counter = 263;
        this.context = context;
        this.items = items == null ? new ArrayList() : items;
        this.layoutIdByType = new HashMap();
        this.typeByLayoutId = new HashMap();
    }
}
