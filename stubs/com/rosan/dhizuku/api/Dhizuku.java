// Stand-in for com.rosan.dhizuku.api.Dhizuku of the Dhizuku API (io.github.iamr0s:Dhizuku-API,
// not served by Maven Central). The real library reaches the Dhizuku app's device-owner binder;
// this stand-in only finds out whether the Dhizuku app is installed and otherwise refuses:
// permission is never granted and no process or binder is handed out.
package com.rosan.dhizuku.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.IBinder;

import java.io.File;

public final class Dhizuku {
    /** Package of the Dhizuku app. */
    public static final String PACKAGE_NAME = "com.rosan.dhizuku";
    private static final String AUTHORITY = "com.rosan.dhizuku.server.provider";
    private static Context appContext;

    private Dhizuku() {
    }

    /** Returns true when the Dhizuku app is installed and publishes its provider. */
    public static boolean init(Context context) {
        appContext = context.getApplicationContext();
        PackageManager pm = appContext.getPackageManager();
        return pm.resolveContentProvider(AUTHORITY, 0) != null;
    }

    /** Always false here: the stand-in cannot obtain the Dhizuku binder. */
    public static boolean isPermissionGranted() {
        return false;
    }

    /** Reports a denial to the listener. */
    public static void requestPermission(DhizukuRequestPermissionListener listener) {
        listener.onRequestPermission(PackageManager.PERMISSION_DENIED);
    }

    /** The device-admin component of the Dhizuku app, which owns the device policy. */
    public static ComponentName getOwnerComponent() {
        return new ComponentName(PACKAGE_NAME, PACKAGE_NAME + ".server.DhizukuDAReceiver");
    }

    /** The real library wraps a system binder so calls run as the device owner; refused here. */
    public static IBinder binderWrapper(IBinder binder) {
        throw new IllegalStateException("Dhizuku is not available");
    }

    /** The real library starts a process as the device owner; refused here. */
    public static Process newProcess(String[] cmd, String[] env, File dir) {
        throw new IllegalStateException("Dhizuku is not available");
    }
}
