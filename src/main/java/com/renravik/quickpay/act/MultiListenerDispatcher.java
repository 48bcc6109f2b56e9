package com.renravik.quickpay.act;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.BaseListAdapter;
import app.adapters.OnItemChildClickListener;
import app.adapters.OnItemClickListener;
import prefs.PrefItem;
import prefs.PreferenceChangeListener;

import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.ml.scan.HmsScan;

/**
 * One kind numbering spans all four interfaces. Each method lists only the kinds it serves and
 * sends every other kind to its default cast. A kind must therefore be registered only with a
 * callback whose switch names it.
 */
public final class MultiListenerDispatcher implements OnItemClickListener, OnItemChildClickListener, PreferenceChangeListener, OnResultCallback {
    
    /**
     * Item clicks use 0, 1, 5, 11, 12, 16 and 18. Child clicks use 2. Preference changes use 4, 6,
     * 7, 8, 9, 10, 13 and 14. Each method also has a default.
     */
    public final int kind;
    public final AppCompatActivity activity;
    
    public MultiListenerDispatcher(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    
    @Override
    public void onItemChildClick(BaseListAdapter baseListAdapter, View view, int position, Object item) {
        switch (kind) {
            case 2:
                CustomAcbtActivity.onAdapterItemClick(
                        (CustomAcbtActivity) activity,
                        baseListAdapter,
                        view,
                        position,
                        item);
                break;
            // Every kind except 2 lands here and casts to CustomBroadcastActivity.
            default:
                CustomBroadcastActivity.onItemChildClick(
                        (CustomBroadcastActivity) activity,
                        baseListAdapter,
                        view,
                        position,
                        item);
                break;
        }
    }
    
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, Object item) {
        switch (kind) {
            case 0:
                AlipayHealthCodeActivity.onListItemClick(
                        (AlipayHealthCodeActivity) activity, view, holder, position, item);
                break;
            case 1:
                AppInfoActivity.handleItemClick((AppInfoActivity) activity,
                        view, holder, position, item);
                break;
            case 5:
                CustomFlowActivity.onFlowItemClick(
                        (CustomFlowActivity) activity, view, holder, position, item);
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
            // Any kind not listed above casts to TileIconsActivity here.
            default:
                TileIconsActivity.onItemClicked(
                        (TileIconsActivity) activity, view, holder, position, item);
                break;
        }
    }
    
    @Override
    public boolean onPreferenceChange(PrefItem prefItem, Object newValue) {
        // Every branch, including the default, overwrites this, so the initial false is never
        // returned.
        boolean result = false;
        switch (kind) {
            case 4:
                result = CustomFileActivity.onTextModeChanged(
                        (CustomFileActivity) activity, prefItem, newValue);
                break;
            case 6:
                result = CustomImgActivity.onPreferenceChanged(
                        (CustomImgActivity) activity, prefItem, newValue);
                break;
            case 7:
                result = CustomShellActivity.onShellPreferenceChanged(
                        (CustomShellActivity) activity, prefItem, newValue);
                break;
            case 8:
                result = EditWidgetBaseActivity.onPreferenceChanged(
                        (EditWidgetBaseActivity) activity, prefItem, newValue);
                break;
            case 9:
                result = EditWidgetSingleActivity.onPreferenceChanged(
                        (EditWidgetSingleActivity) activity, prefItem, newValue);
                break;
            case 10:
                result = EditWidgetTextActivity.onPreferenceChanged(
                        (EditWidgetTextActivity) activity, prefItem, newValue);
                break;
            case 13:
                result = MoreSettingsActivity.onPreferenceChange(
                        (MoreSettingsActivity) activity, prefItem, newValue);
                break;
            case 14:
                result = OpenActionsActivity.handlePreferenceChange((OpenActionsActivity) activity,
                        prefItem, newValue);
                break;
            // Unlisted kinds cast to OverlayWindowSetActivity.
            default:
                result = OverlayWindowSetActivity.onPreferenceChanged(
                        (OverlayWindowSetActivity) activity, prefItem, newValue);
                break;
        }
        return result;
    }
    
    @Override
    public void onResult(HmsScan[] hmsScans) {
        ScannerActivity.onScanResult((ScannerActivity) activity, hmsScans);
    }
}
