/*
 * Popup list of icon-and-text rows that opens below its anchor over a translucent black backdrop.
 * Unlike AutoArrowMenuPop it never picks a side, so arrowAtTop stays true and arrowAtLeft keeps
 * the base default of true. Item clicks go to an ActionDispatcher that is given this popup;
 * listener is a public hook set from outside.
 */
package com.renravik.quickpay.view;

import app.adapters.BaseMultiTypeAdapter;
import app.adapters.IconTextAdapter;

import app.backup.ActionDispatcher;

import android.view.Gravity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renravik.quickpay.R;
import com.renravik.quickpay.act.BaseCusActivity;
import app.pop.PopItemClickListener;

import java.util.ArrayList;

public class ImageMenuPop extends RoundRectAnimPop {

    public ImageMenuPop(BaseCusActivity activity, ArrayList list) {
        super(activity);
        setContentView(R.layout.popup_image_menu);
        RecyclerView rv = findViewById(R.id.listview_menu);
        BaseMultiTypeAdapter menuAdapter = new IconTextAdapter(activity, list);
        rv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(menuAdapter);
        setBackgroundColor(0x40000000);
        setPopupGravity(GravityMode.RELATIVE_TO_ANCHOR, Gravity.BOTTOM);
        menuAdapter.itemClickListener = new ActionDispatcher(3, this);
        this.arrowAtTop = true;
    }

    public PopItemClickListener listener;

}
