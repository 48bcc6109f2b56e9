/*
 * Supplies the adapter views for collection widgets: each bind request is logged and answered with
 * a WidgetGridFactory built for that intent.
 */
package com.renravik.quickpay.widget

import android.content.Intent
import android.util.Log
import android.widget.RemoteViewsService
import app.widget2.WidgetGridFactory

/**
 * Adapter视图
 *
 */
class WidgetGridService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory {
        // toUri(0) logs the whole intent, extras included; a null intent logs as "null".
        Log.e("WidgetGridService", "intent=${intent?.toUri(0)}")
        // The application context is passed, not the service itself, together with the possibly
        // null intent.
        return WidgetGridFactory(applicationContext, intent)
    }


}
