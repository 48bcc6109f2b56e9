/*
 * Popup menu of icon-and-text rows that opens on the side of its anchor with more room and shows
 * an arrow pointing back at it. showPopupWindow compares the anchor's window position with the
 * screen halves, sets arrowAtLeft and arrowAtTop, and picks the gravity. The base class then calls
 * setArrowMargin while building its enter animation, which shows one of the two arrow views and
 * shifts it into place. The constructor calls getLayoutId and setupRecyclerView, so an override of
 * either must not rely on its own subclass's fields, which are not yet set then.
 */
package com.renravik.quickpay.view;

import app.adapters.IconTextAdapter;

import app.backup.ActionDispatcher;

import util.AppUtilsKt;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renravik.quickpay.R;
import com.renravik.quickpay.act.BaseActivity;

import java.util.ArrayList;

public class AutoArrowMenuPop extends RoundRectAnimPop {
    public final IconTextAdapter menuAdapter;
    public final View arrowStart;
    public final View arrowEnd;
    /**
     * Measured once on the first show and cached; zero means not yet measured.
     */
    public int screenWidth;
    public int screenHeight;
    public BaseActivity activity;

    public AutoArrowMenuPop(BaseActivity activity, ArrayList list) {
        super(activity);
        setContentView(getLayoutId());
        arrowStart = findViewById(R.id.arrow_start);
        arrowEnd = findViewById(R.id.arrow_end);
        RecyclerView rv = findViewById(R.id.listview_menu);
        menuAdapter = new IconTextAdapter(activity, list);
        setupRecyclerView(rv, activity);
        rv.setAdapter(menuAdapter);
        // Translucent black backdrop behind the popup.
        setBackgroundColor(0x40000000);
        setPopupGravityMode(GravityMode.ALIGN_TO_ANCHOR_SIDE, GravityMode.RELATIVE_TO_ANCHOR);
        menuAdapter.itemClickListener = new ActionDispatcher(2, this);
        // Only a default until the first show, where showPopupWindow recomputes it.
        this.arrowAtTop = true;
    }

    public int getLayoutId() {
        return R.layout.popup_pair_menu;
    }

    public void setupRecyclerView(RecyclerView rv, BaseActivity activity) {
        rv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public final void setArrowMargin(int arrowMargin) {
        // arrowStart is the top arrow and arrowEnd the bottom one; exactly one is visible.
        // arrowMargin is the arrow's left edge, cx minus the half-width, as computed in
        // createArrowDrawable.
        AppUtilsKt.setViewVisibleOrGone(arrowStart, arrowAtTop);
        AppUtilsKt.setViewVisibleOrGone(arrowEnd, !arrowAtTop);
        View arrow = arrowAtTop ? arrowStart : arrowEnd;
        ViewGroup.MarginLayoutParams arrowLayoutParams = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
        arrowLayoutParams.setMarginStart(arrowMargin);
        arrow.setLayoutParams(arrowLayoutParams);
    }

    @Override
    public final void showPopupWindow(View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        if (screenWidth == 0 || screenHeight == 0) {
            WindowManager windowManager = getContext().getWindowManager();
            if (Build.VERSION.SDK_INT >= 30) {
                screenWidth = windowManager.getCurrentWindowMetrics().getBounds().width();
            } else {
                screenWidth = windowManager.getDefaultDisplay().getWidth();
            }
            if (Build.VERSION.SDK_INT >= 30) {
                screenHeight = windowManager.getCurrentWindowMetrics().getBounds().height();
            } else {
                screenHeight = windowManager.getDefaultDisplay().getHeight();
            }
        }
        // Example: on a 1080 x 2340 screen, an anchor at (900, 300) gives arrowAtLeft false and
        // arrowAtTop true, so gravity is END | BOTTOM: the popup opens below the anchor, aligned
        // to its end, with the arrow on top.
        this.arrowAtLeft = location[0] < screenWidth / 2;
        this.arrowAtTop = location[1] < screenHeight / 2;
        int gravity = 0;
        if (arrowAtLeft) {
            gravity |= Gravity.START;
        } else {
            gravity |= Gravity.END;
        }
        if (arrowAtTop) {
            gravity |= Gravity.BOTTOM;
        } else {
            gravity |= Gravity.TOP;
        }
        setPopupGravity(gravity);
        // Both flags are set before the base show runs, because the base animators read them to
        // place the arrow and the clip.
        super.showPopupWindow(anchorView);
    }
}
