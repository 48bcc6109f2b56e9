// Stand-in for com.huawei.hms.hmsscankit.RemoteView of Huawei HMS Scan Kit (camera preview view
// backed by a native engine that no Maven registry serves and the JVM cannot run). It keeps the
// kit's lifecycle state and decodes a gallery image it is handed through onActivityResult with
// ScanUtil; it shows no camera preview.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.io.InputStream;

public class RemoteView extends FrameLayout {
    private final Activity activity;
    private final int format;
    private OnResultCallback callback;
    /** Set (by reflection in the app) when the next activity result is a picked gallery image. */
    private boolean flagForGallery = false;
    private boolean started = false;
    private boolean resumed = false;
    private boolean cameraGranted = false;

    private RemoteView(Activity activity, int format) {
        super(activity);
        this.activity = activity;
        this.format = format;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        started = false;
        resumed = false;
    }

    public void onStart() {
        started = true;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onStop() {
        started = false;
    }

    public void onDestroy() {
        callback = null;
    }

    public boolean isScanning() {
        return started && resumed && cameraGranted;
    }

    /** A picked gallery image is decoded and its codes go to the result callback. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!flagForGallery || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        flagForGallery = false;
        Uri uri = data.getData();
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            HmsScan[] result = ScanUtil.decodeWithBitmap(activity, bitmap,
                    new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(format).setPhotoMode(true).create());
            if (callback != null && result.length > 0) callback.onResult(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The kit asks for the camera itself; the grant is recorded, nothing else to do here. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (android.Manifest.permission.CAMERA.equals(permissions[i])) {
                cameraGranted = grantResults[i] == 0;
            }
        }
    }

    public static class Builder {
        private Activity context;
        private int format = HmsScan.ALL_SCAN_TYPE;
        /** True makes the kit draw its own scanning frame; the app turns it off by reflection. */
        private boolean mIsCustomed = true;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public Builder setFormat(int format, int... formats) {
            int f = format;
            if (formats != null) {
                for (int x : formats) f |= x;
            }
            this.format = f;
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context, format);
        }
    }
}
