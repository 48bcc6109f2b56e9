/*
 * Popup menu that shows labels and icons as a vertical scrolling list; a tap on a row goes to a
 * MenuItemClickListener built from this popup and the given activity classes.
 */
package com.renravik.quickpay.view;

import app.adapter.AppIconAdapter;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renravik.quickpay.R;

import switcher.MenuItemClickListener;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class MenuPop extends RoundRectAnimPop {

    public static final int DEFAULT_FLAG = 0;

    public RecyclerView recyclerView;
    public AppIconAdapter adapter;

    public MenuPop(Context context,
                   List<String> itemMenu,
                   List<Integer> itemIcon,
                   List<Class<? extends AppCompatActivity>> menuActivity) {
        super(context);
        setContentView(R.layout.layout_pop_menu);
        recyclerView = findViewById(R.id.recycler);
        adapter = new AppIconAdapter(context, itemMenu);
        adapter.iconResIds = itemIcon;
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // The colour is ARGB: black at alpha 0x40, about 25% opacity, which dims what lies behind
        // the popup.
        setBackgroundColor(0x40000000);
        // Places the popup on the top side of the view it is shown against.
        setPopupGravity(BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR, Gravity.TOP);

        // The listener is set last, once the adapter exists, and it holds this popup and the
        // menuActivity list.
        adapter.itemClickListener =
                new MenuItemClickListener(this, menuActivity);
    }
}
