/*
 * Base for screens that show only a tappable frame, start something and close. A click on the
 * frame finishes the activity through ActivityClickListener mode 3, and after registerHomeKey a
 * CLOSE_SYSTEM_DIALOGS broadcast also finishes it. checkTargetUserId copies an optional target
 * user id from the launching intent onto the intent a subclass is about to start.
 */
package com.renravik.quickpay.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.renravik.quickpay.R;

import app.util.AppUtils;

public class TransparentActivity extends BaseActivity {
    protected final long delay_finish_time = 3000L;
    protected FrameLayout frame;
    /**
     * Guards against registering the receiver twice and against unregistering one that was never
     * registered, which Android rejects with IllegalArgumentException.
     */
    private boolean hasRegister = false;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    public static void onFrameClick(TransparentActivity onFrameClickListener, View view) {
        onFrameClickListener.finishFromFrame(view);
    }

    private void finishFromFrame(View view) {
        Log.e("TransparentActivity", "onClickToFinish");
        finish();
    }

    private void unRegisterHomeKey() {
        if (hasRegister) {
            unregisterReceiver(receiver);
        }
    }

    public void checkTargetUserId(Intent intent) {
        // -1 means no target user was passed, and the intent is then left untouched.
        int userId = getIntent().getIntExtra("mTargetUserId", -1);
        if (userId != -1) {
            if (Build.VERSION.SDK_INT >= 28) {
                // On API 28 and above, hidden API exemptions are requested before
                // AppUtils.setIntentTargetUser runs.
                org.lsposed.hiddenapibypass.HiddenApiBypass.addHiddenApiExemptions("");
            }
            AppUtils.setIntentTargetUser(intent, userId);
        }
    }

    @Override
    public void initStateBar() {
        transparentStateBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_frame);
        frame = findViewById(R.id.frame);
        // Mode 3 routes frame clicks to onFrameClick, which finishes the activity.
        frame.setOnClickListener(new ActivityClickListener(this, 3));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (frame != null) {
            // Dropping the listener releases the activity reference it holds.
            frame.setOnClickListener(null);
        }
        unRegisterHomeKey();
    }

    public void registerHomeKey() {
        if (!hasRegister) {
            // From API 33 the call passes RECEIVER_EXPORTED so that broadcasts from outside the
            // app can reach the receiver.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(receiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"), Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(receiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
            }
            hasRegister = true;
        }
    }
}
