// Stand-in for com.catchingnow.icebox.sdk_client.IceBox of the IceBox SDK
// (com.catchingnow.icebox:SDK, served only by JitPack). Like the SDK it talks to the IceBox app's
// content provider, authorised by a PendingIntent to StateReceiver; without IceBox installed the
// provider is missing and every query answers MODE_NOT_AVAILABLE.
package com.catchingnow.icebox.sdk_client;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class IceBox {
    public static final String PACKAGE_NAME = "com.catchingnow.icebox";
    /** Runtime permission IceBox asks apps to hold before they may freeze or unfreeze. */
    public static final String SDK_PERMISSION = "com.catchingnow.icebox.SDK";
    public static final Uri SDK_URI = Uri.parse("content://com.catchingnow.icebox.SDK");

    /** How IceBox freezes apps. */
    public enum WorkMode {
        MODE_PM_DISABLE_USER, MODE_PM_HIDE, MODE_PM_SUSPEND, MODE_NOT_AVAILABLE
    }

    private static PendingIntent authorize;

    private IceBox() {
    }

    private static synchronized PendingIntent authorize(Context context) {
        if (authorize == null) {
            authorize = PendingIntent.getBroadcast(context, 819,
                    new Intent(context, StateReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        }
        return authorize;
    }

    /** The work mode IceBox reports, or MODE_NOT_AVAILABLE when it cannot be asked. */
    public static WorkMode queryWorkMode(Context context) {
        try {
            Bundle extras = new Bundle();
            extras.putParcelable("authorize", authorize(context));
            Bundle reply = context.getContentResolver().call(SDK_URI, "query_mode", null, extras);
            if (reply == null) return WorkMode.MODE_NOT_AVAILABLE;
            return WorkMode.valueOf(reply.getString("work_mode", "MODE_NOT_AVAILABLE"));
        } catch (Exception e) {
            return WorkMode.MODE_NOT_AVAILABLE;
        }
    }

    /** Asks IceBox to freeze (enable false) or unfreeze (enable true) the packages. */
    public static void setEnableSettings(Context context, boolean enable, String... packageNames) {
        Bundle extras = new Bundle();
        extras.putParcelable("authorize", authorize(context));
        extras.putStringArray("package_names", packageNames);
        extras.putBoolean("enable", enable);
        context.getContentResolver().call(SDK_URI, "set_enable", null, extras);
    }
}
