/*
 * Service whose onBind returns null, so a client that binds to it gets no binder.
 */
package com.renravik.quickpay.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ShizukuService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
