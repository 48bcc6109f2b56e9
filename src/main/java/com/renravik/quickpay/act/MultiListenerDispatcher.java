/*
 * Serves as one listener object for item clicks, preference changes and scan results across
 * several activities. The static handler is chosen by the kind given at construction. The stored
 * activity is cast to that handler's screen type just before the call.
 */
package com.renravik.quickpay.act;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.BaseListAdapter;
import app.adapters.OnItemClickListener;
import preference.Preference2;
import preference.PreferenceChangeListener;

import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.ml.scan.HmsScan;

/**
 * One kind numbering spans the three interfaces. Each method lists only the kinds it serves; kinds
 * whose handlers no screen has any more were dropped, so another kind does nothing.
 */
public final class MultiListenerDispatcher implements OnItemClickListener, PreferenceChangeListener, OnResultCallback {
    
    /**
     * Item clicks use 0, 1, 11, 12, 16 and 18. Preference changes use 14.
     */
    public final int kind;
    /**
     * Held as AppCompatActivity so that any of the served screens fits. Each branch casts it to
     * the single screen its kind belongs to.
     */
    public final AppCompatActivity activity;
    
    public MultiListenerDispatcher(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, Object item) {
        // Each click branch passes view, holder, position and item through unchanged after the
        // cast.
        switch (kind) {
            case 0:
                AlipayHealthCodeActivity.onListItemClick(
                        (AlipayHealthCodeActivity) activity, view, holder, position, item);
                break;
            case 1:
                AppInfoActivity.handleItemClick((AppInfoActivity) activity,
                        view, holder, position, item);
                break;
            case 11:
                IntentActionsActivity.onAdapterItemClick(
                        (IntentActionsActivity) activity, view, holder, position, item);
                break;
            case 12:
                IntentFlagsActivity.onFlagItemClick(
                        (IntentFlagsActivity) activity, view, holder, position, item);
                break;
            case 16:
                ReceiveShortcutActivity.handleItemClick((ReceiveShortcutActivity) activity,
                        view, holder, position, item);
                break;
            case 18:
                ShortcutActivity.handleItemClick((ShortcutActivity) activity,
                        view, holder, position, item);
                break;
        }
    }
    
    @Override
    public boolean onPreferenceChange(Preference2 prefItem, Object newValue) {
        // Any kind other than 14 returns false.
        boolean result = false;
        switch (kind) {
            case 14:
                // The handler's boolean becomes this method's result, so OpenActionsActivity
                // decides what the preference change reports back.
                result = OpenActionsActivity.handlePreferenceChange((OpenActionsActivity) activity,
                        prefItem, newValue);
                break;
        }
        return result;
    }
    
    @Override
    public void onResult(HmsScan[] hmsScans) {
        // Scan results ignore kind entirely. Any instance that receives them must have been built
        // with a ScannerActivity, or the cast throws ClassCastException.
        ScannerActivity.onScanResult((ScannerActivity) activity, hmsScans);
    }
}
