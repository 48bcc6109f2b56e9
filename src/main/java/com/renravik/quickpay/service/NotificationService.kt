/*
 * A started service that keeps user-configured shortcut grids pinned as ongoing notifications
 * built from records in the Room database. On creation, and on a rebuild request, an IO coroutine
 * sends a refresh broadcast to each installed home-screen widget and then builds one notification
 * for each record marked for notification display. onStartCommand reads an integer "type" extra: 0
 * builds or refreshes one id, 1 cancels one, and 2 cancels every tracked id and rebuilds. The
 * first notification posted becomes the foreground notification: its id is kept in foregroundId,
 * and every posted id goes into ids, which the cancel-all loop and the posting step lock.
 */
package com.renravik.quickpay.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.util.TypedValue
import android.widget.RemoteViews

import app.util.AppUtils
import util.dpToPx
import util.loadUrlRequest

import config.iconStyle
import config.roundSize

import com.bumptech.glide.RequestBuilder
import com.google.gson.Gson
import com.renravik.quickpay.App
import com.renravik.quickpay.R
import com.renravik.quickpay.act.DispatchActivity
import com.renravik.quickpay.act.EditNotiActivity
import com.renravik.quickpay.bean.WidgetItems
import com.renravik.quickpay.bean.WidgetStyleBean
import com.renravik.quickpay.room.ItemDatabase

import app.transform.RadiusTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop as BitmapTransform

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import androidx.core.app.NotificationCompat

class NotificationService : Service() {
    /**
     * Set to true once startForeground succeeds, so later notifications go through notify instead
     * of replacing the foreground one.
     */
    private var hasForeground: Boolean = false
    /**
     * -1 means no foreground notification; the cancel paths compare ids against it to choose
     * stopForeground over NotificationManager.cancel.
     */
    private var foregroundId: Int = -1
    /**
     * Work is launched on Dispatchers.IO from this scope, and onDestroy cancels it so pending
     * builds stop with the service.
     */
    private val scope: CoroutineScope = MainScope()
    /**
     * Ids of notifications this service has posted, without duplicates; type 2 cancels exactly
     * these.
     */
    private val ids = arrayListOf<Int>()

    override fun onCreate() {
        super.onCreate()
        // The build runs on IO because it queries the database and blocks on Glide's
        // submit().get().
        scope.launch(Dispatchers.IO) {
            showNotification()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        // A null intent, as on a sticky restart, gives type -1, which matches no branch and only
        // returns START_STICKY.
        val type: Int = intent?.getIntExtra("type", -1)?:-1
        val id: Int = intent?.getIntExtra("id", 0)?:0
        when (type) {
            // cancel a single notification
            1 -> {
                // If the foreground notification is removed, hasForeground resets, so the next
                // posted notification tries startForeground again.
                if (foregroundId==id) {
                    stopForeground(true)
                    hasForeground = false
                    foregroundId = -1
                } else {
                    val manager = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                    manager?.cancel(id)
                }
                // On a MutableList<Int>, Kotlin's remove(id) removes by value, not by index.
                if (ids.contains(id)) {
                    ids.remove(id)
                }
            }

            // insert or update a single notification
            0 -> {
                // The build runs asynchronously, and this branch returns the base class result
                // instead of the explicit START_STICKY below.
                scope.launch(Dispatchers.IO) {
                    updateById(id, this@NotificationService)
                }
                return super.onStartCommand(intent, flags, startId)
            }

            // cancel all and rebuild
            2 -> {
                val manager =getSystemService(Context.NOTIFICATION_SERVICE)as? NotificationManager
                if (manager != null) {
                    // The lock stops updateById, which runs on IO threads, from adding ids while
                    // this loop iterates and clears the list.
                    synchronized(ids) {
                    ids.forEach {
                        if (foregroundId==it) {
                            stopForeground(true)
                            hasForeground = false
                            foregroundId = -1
                        } else {
                            manager.cancel(it)
                        }
                    }
                    ids.clear()
                    }
                }

                // The rebuild re-reads the database and reposts every enabled notification; if the
                // foreground id was cancelled above, the first rebuilt one becomes foreground
                // again.
                scope.launch(Dispatchers.IO) {
                    showNotification()
                }
            }
        }
        return START_STICKY
    }


    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * If AppUtils has no action for the widget type, the method returns without sending;
     * setPackage limits delivery to this app's package, and exceptions are only printed.
     */
    private fun broadcastRefreshWidget(context: Context, widgetType: Int, widgetId: Int) {
        try {
            val baseAction=AppUtils.getAppWidgetAction(widgetType)?:return
            val intent = Intent(baseAction).apply {
                setPackage("com.renravik.quickpay")
                putExtra("widget_id", widgetId)
            }
            context.sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shapes an icon request by iconStyle: 0 center-crops, 1 center-crops then circle-crops, 2
     * applies rounded corners, and any other value leaves the request unchanged.
     */
    private fun common1(requestBuilder: RequestBuilder<Bitmap>, size: Int, iconStyle: Int, radius: Int):RequestBuilder<Bitmap>{
        return when (iconStyle) {
            0 -> {
                requestBuilder.centerCrop()
            }
            1 -> {
                requestBuilder.centerCrop().circleCrop()
            }
            2 -> {
                // The local radius shadows the parameter and scales it to a 48dp reference: at
                // density 3, a 120px icon with radius 12 gives 120 / 144 * 12 = 10.
                val radius = ((size.toFloat() / 48.dpToPx(App.instance)) * radius).toInt()
                val requestBuilder2 = requestBuilder.transform(
                    BitmapTransform(), RadiusTransformation(radius)
                )
                requestBuilder2
            }
            else -> {
                requestBuilder
            }
        }
    }

    private fun getItemPendingIntent(requestCode: Int, itemId: Int,clickUpdate:Boolean=false,notiId:Int): PendingIntent? {
        // FLAG_IMMUTABLE is added from API 31, where PendingIntent requires an explicit mutability
        // flag.
        val flag = if (android.os.Build.VERSION.SDK_INT >= 31) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        return Intent().run intent@ {
            // If neither context is available, return@intent leaves the run block with null.
            val context: Context = applicationContext ?: App.instance ?: return@intent null
            var relation="quickshort://open?id=$itemId&noti_id=$notiId"
            if (clickUpdate){
                relation="$relation&click_update=true"
            }
            component = ComponentName(context, DispatchActivity::class.java)
            data =Uri.parse(relation)
            putExtra("id", itemId)
            flags =
                Intent.FLAG_ACTIVITY_NEW_TASK
            PendingIntent.getActivity(applicationContext, requestCode, this, flag)
        }
    }

    /**
     * A widget counts as present only when its host has reported a nonzero minimum width in the
     * options bundle.
     */
    private fun isWidgetInstalled(manager: AppWidgetManager, widgetId: Int): Boolean {
        val options = manager.getAppWidgetOptions(widgetId) ?: return false
        return options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0) != 0
    }



    /**
     * Widget refresh comes first and notifications second, so both surfaces reflect the same
     * database state.
     */
    private suspend fun showNotification() {
        val applicationContext: Context = applicationContext
        val it = ItemDatabase.getInstance(applicationContext)?.widgetDao
        val list1 = it?.findAllWidgets()
        if (!list1.isNullOrEmpty()) {
            val manager = AppWidgetManager.getInstance(applicationContext)
            list1.forEach { item ->
                if (isWidgetInstalled(manager, item.widgetId)) {
                    broadcastRefreshWidget(this@NotificationService, item.type, item.widgetId)
                }
            }
        }
        // With no DAO, the method returns while the service keeps running; with no notification
        // records, it stops itself.
        val widgets = it?.findAllShowNoti() ?: return
        if (widgets.isEmpty()) {
            stopSelf()
            return
        }
        widgets.forEach { bean ->
            updateById(bean.id, applicationContext)
        }
    }

    /**
     * Builds or refreshes one notification for a record whose ext1 is "1", laying its items out as
     * rows of spanCount cells. It blocks on icon loading, so it must run off the main thread.
     */
    private fun updateById(id: Int, context: Context) {
        val applicationContext: Context = context.applicationContext
        val bean = ItemDatabase.getInstance(applicationContext)?.widgetDao?.find(id)?:return
        val isNoti= bean.ext1
        if (isNoti!="1") return
        try {
            val itemRowRemoteViews = RemoteViews("com.renravik.quickpay", R.layout.item_row_remote_views)
            itemRowRemoteViews.removeAllViews(R.id.item_row_rl)
            val items1 = Gson().fromJson(bean.items, WidgetItems::class.java)
            val styleBean = Gson().fromJson(bean.styles, WidgetStyleBean::class.java)
            if (items1 == null) {
                return
            }
            val items = items1.items ?: return
            val size = items.size
            if (items.isEmpty()) {
                return
            }
            val count = styleBean?.spanCount ?: 0
            // A stored span count below EditNotiActivity.spanOffset, including 0 from a missing
            // style, is raised to that minimum.
            val spanCount: Int = count.coerceAtLeast(EditNotiActivity.spanOffset)
            // This is a ceiling division: 7 items with spanCount 5 give 7 / 5 = 1, and the
            // remainder 2 raises it to 2 rows.
            var rowCount = size / spanCount

            if (size % spanCount != 0) {
                rowCount++
            }

            // A collapsed view is built only for two or more rows and holds just the first row.
            val clipRemoteViews = if (rowCount < 2) {
                null
            } else {
                RemoteViews("com.renravik.quickpay", R.layout.item_row_remote_views)
            }
            clipRemoteViews?.removeAllViews(R.id.item_row_rl)
            for (i in 0 until rowCount) {
                val columnRemoteViews = RemoteViews("com.renravik.quickpay", R.layout.item_column_remote_views)
                var newIndex = 0
                // Every row gets spanCount cells; cells past the last item stay empty so columns
                // line up. In the 7/5 example, row 2 fills indexes 5 and 6 plus three empty cells.
                for (ii in 0 until spanCount) {
                    val newItemRemoteViews = RemoteViews("com.renravik.quickpay", R.layout.item_linear_remote_views)
                    newIndex = i * spanCount + ii
                    if (newIndex < size) {
                        val item = items[newIndex]
                        val itemRemoteViews = RemoteViews("com.renravik.quickpay", R.layout.item_image_remote_views)
                        val iconSize = styleBean?.iconSize ?: 40
                        // An icon size of 0 or a missing style falls back to 40dp.
                        val newIconSize :Int=if (iconSize==0) {
                            40
                        } else {
                            iconSize
                        }
                        val size1=newIconSize.dpToPx(applicationContext)
                        try {
                            // When loadUrlRequest returns null, bitmap stays null and the image
                            // view is set empty.
                            var responsePath: RequestBuilder<Bitmap>? = loadUrlRequest(applicationContext,item.icon)
                            var bitmap: Bitmap? = null
                            if (responsePath != null) {
                                val responsePath2 =
                                    common1(
                                        responsePath,
                                        size1,
                                        iconStyle,
                                        roundSize
                                    )
                                // get() blocks until Glide decodes the bitmap at size1 by size1
                                // pixels.
                                bitmap = responsePath2.override(size1, size1).submit().get()
                            }
                            // For type 7 items, the icon is decorated with the base item's on/off
                            // state, and their click intent carries click_update.
                            if (item.type == 7) {
                                val baseItem = ItemDatabase.getInstance(applicationContext)?.baseDao?.find(item.itemId.toLong())
                                if (baseItem != null && bitmap != null) {
                                    bitmap = AppUtils.decorateIcon(context, bitmap, baseItem.isSwitchOn)
                                }
                            }
                            itemRemoteViews.setImageViewBitmap(R.id.image_iv, bitmap)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        //图
                        newItemRemoteViews.addView(R.id.item_linear_ll, itemRemoteViews)
                        if (styleBean?.isShowText == true) {
                            val text = RemoteViews("com.renravik.quickpay", R.layout.item_text_remote_views)
                            text.setTextViewText(R.id.item_res_name_tv, item.name)
                            text.setTextViewTextSize(
                                R.id.item_res_name_tv,
                                TypedValue.COMPLEX_UNIT_SP,
                                styleBean.textSizeSp.toFloat()
                            )

                            //字
                            newItemRemoteViews.addView(R.id.item_linear_ll, text)
                        }

                        newItemRemoteViews.setOnClickPendingIntent(
                            R.id.item_linear_ll,
                            getItemPendingIntent(i, item.itemId,item.type==7,id)
                        )
                    }
                    columnRemoteViews.addView(R.id.item_column_ll, newItemRemoteViews)
                }
                ///行
                itemRowRemoteViews.addView(R.id.item_row_rl, columnRemoteViews)
                // Dividers go between rows, never after the last row.
                if (i < rowCount - 1) {
                    itemRowRemoteViews.addView(
                        R.id.item_row_rl,
                        RemoteViews("com.renravik.quickpay", R.layout.divider_vertical)
                    )
                }
                // The same first-row view object is added to both the expanded and the collapsed
                // layouts.
                if (clipRemoteViews != null && i == 0) {
                    clipRemoteViews.addView(R.id.item_row_rl, columnRemoteViews)
                }
            }
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager?: return
            val smallIcon: Int = R.drawable.remind
            //自定义通知栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is created on every build; for an existing "custom" channel, Android
                // keeps the user's importance setting.
                val channel=NotificationChannel(
                    "custom",
                    getString(R.string.notification_custom_name),
                    NotificationManager.IMPORTANCE_HIGH
                )
                manager.createNotificationChannel(channel)
            }
            val builder1 = NotificationCompat.Builder(this, "custom")
            builder1.setSmallIcon(smallIcon)
            builder1.setAutoCancel(false)
            //设置通知内容为自定义
            builder1.setCustomContentView(itemRowRemoteViews)
            builder1.setDefaults(0)
            builder1.setOngoing(true)
            // The first-row view replaces the full grid as the collapsed content only when there
            // are two or more rows and the style is expandable or missing.
            if (rowCount >= 2 && (styleBean==null||styleBean.isExpandable)) {
                builder1.setCustomContentView(clipRemoteViews)
            }

            ///设置大布局
            builder1.setCustomBigContentView(itemRowRemoteViews)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder1.setPriority(NotificationManager.IMPORTANCE_HIGH)
                builder1.setCategory("UserCustom")
            }
            if (styleBean?.isShowAtLock==true) {
                //设置锁屏时通知可见
                builder1.setVisibility(Notification.VISIBILITY_PUBLIC)
            }
            val notification1 = builder1.build()
            // FLAG_NO_CLEAR, together with setOngoing, keeps clear-all from removing the
            // notification.
            notification1.flags = notification1.flags or Notification.FLAG_NO_CLEAR
            synchronized(ids) {
            // If startForeground throws, the notification is posted normally and hasForeground
            // stays false, so the next update tries foreground again.
            if (hasForeground) {
                manager.notify(id, notification1)
            } else {
                try {
                    startForeground(id, notification1)
                    foregroundId = id
                    hasForeground = true
                }catch (e:Exception) {
                    e.printStackTrace()
                    manager.notify(id, notification1)
                }
            }
            if (!ids.contains(id)) {
                ids.add(id)
            }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
