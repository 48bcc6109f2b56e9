// Stand-in for com.catchingnow.icebox.sdk_client.StateReceiver of the IceBox SDK (JitPack only):
// the target of the PendingIntent by which IceBox recognises the calling app. It needs no work.
package com.catchingnow.icebox.sdk_client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
