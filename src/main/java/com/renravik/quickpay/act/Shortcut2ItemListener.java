/*
 * Serves Shortcut2Activity both as an ActionCallback and as an item-click listener. call ignores
 * the type and always requests a refresh, while item clicks use the type to choose between the
 * shortcut handler and the add handler.
 */
package com.renravik.quickpay.act;

import android.view.View;

import androidx.recyclerview.widget.y0_2;

import callback.ActionCallback;
import app.adapters.OnItemClickListener;

public final class Shortcut2ItemListener implements ActionCallback, OnItemClickListener {
    public final int type;
    public final Shortcut2Activity activity;

    public Shortcut2ItemListener(Shortcut2Activity shortcut2Activity, int i) {
        this.type = i;
        this.activity = shortcut2Activity;
    }

    @Override // callback.ActionCallback
    public final void call() {
        Shortcut2Activity.requestRefresh(this.activity);
    }

    @Override // app.adapters.OnItemClickListener
    public final void onItemClick(View view, y0_2 holder, int i, Object obj) {
        // Only 1 selects onShortcutItemClick, so 0 and every other value go to onAddItemClick.
        switch (this.type) {
            case 1:
                Shortcut2Activity.onShortcutItemClick(this.activity, view, holder, i, obj);
                return;
            default:
                Shortcut2Activity.onAddItemClick(this.activity, view, holder, i, obj);
                return;
        }
    }
}
