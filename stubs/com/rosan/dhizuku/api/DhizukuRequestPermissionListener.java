// Stand-in for com.rosan.dhizuku.api.DhizukuRequestPermissionListener of the Dhizuku API
// (not served by Maven Central): receives the result of Dhizuku.requestPermission.
package com.rosan.dhizuku.api;

public abstract class DhizukuRequestPermissionListener {
    /** grantResult is PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. */
    public abstract void onRequestPermission(int grantResult);
}
