/*
 * Exposes the stored items from the item database as Android device controls.
 * createPublisherForAllAvailable lists every non-null item as a stateless control.
 * createPublisherFor builds a stateful toggle control for each requested id and loads its icon on
 * a shared handler thread. The finished controls are pushed into a replay processor, and the
 * returned publisher draws from it. A boolean action on a control answers OK and opens
 * DispatchActivity with the control id in a URI.
 */
package com.renravik.quickpay.service

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.service.controls.Control
import android.service.controls.ControlsProviderService
import android.service.controls.actions.BooleanAction
import android.service.controls.actions.ControlAction
import android.service.controls.templates.ControlButton
import android.service.controls.templates.ToggleTemplate
import androidx.annotation.RequiresApi
import com.bumptech.glide.RequestBuilder
import com.renravik.quickpay.App
import com.renravik.quickpay.act.DispatchActivity
import com.renravik.quickpay.room.ItemDatabase
import com.bumptech.glide.load.resource.bitmap.CenterCrop as BitmapTransform
import io.reactivex.Flowable
import io.reactivex.processors.ReplayProcessor
import org.reactivestreams.FlowAdapters
import app.handler.ViewFinder2
import app.transform.RadiusTransformation
import util.dpToPx
import util.loadUrlRequest
import worker.ThreadRunner
import java.util.ArrayList
import java.util.concurrent.Callable
import java.util.concurrent.Flow
import java.util.concurrent.FutureTask
import java.util.function.Consumer

@RequiresApi(Build.VERSION_CODES.R)
class ControlService : ControlsProviderService() {

    /**
     * Keeps every control emitted during this service instance's life, so a subscriber that
     * attaches after the icon tasks finish still receives them, including controls from earlier
     * createPublisherFor calls.
     */
    private val updatePublisher: ReplayProcessor<Control> = ReplayProcessor.create()

    // 图标样式：0 居中裁剪，1 圆形，2 圆角
    private fun <T> RequestBuilder<T>.common1(length: Int, iconStyle: Int, roundSize: Int): RequestBuilder<T> {
        // Any style other than 0, 1 or 2 returns the builder unchanged, with no transform.
        return when (iconStyle) {
            0 -> {
                centerCrop()
            }

            1 -> {
                centerCrop().circleCrop()
            }

            2 -> {
                // The radius is scaled from a 48dp reference to the target length. For example, if
                // length is the pixel size of 40dp, rate is 40/48 ≈ 0.833, and roundSize 12
                // becomes a radius of 10 after truncation.
                val rate = length.toFloat() / dpToPx(48, App.instance)
                transform(BitmapTransform(), RadiusTransformation((roundSize * rate).toInt()))
            }

            else -> this
        }

    }


    override fun createPublisherFor(controlIds: List<String>): Flow.Publisher<Control> {
        val packageFlag = PendingIntent.FLAG_UPDATE_CURRENT
        // From Android 12 (S) on, a PendingIntent must declare its mutability, so the flag is
        // added only on those versions.
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            packageFlag or PendingIntent.FLAG_MUTABLE
        } else {
            packageFlag
        }

        // Each matched item gets the next request code, starting at 0, so every control has its
        // own PendingIntent.
        var requestCode = 0
        val currContext = applicationContext
        // The DAO query runs on the calling thread. A null database, null DAO or empty result
        // skips all work, and the returned publisher then emits nothing.
        with(ItemDatabase.getInstance(currContext)?.baseDao?.findAll()) {
            if (!this.isNullOrEmpty()) {
                // One unchecked button with an empty description is shared by every toggle
                // template built in this call.
                val button = ControlButton(false, "")
                this.forEach { item ->
                    if (item != null && controlIds.contains(item.id.toString())) {
                        // The item id travels both in the URI query and as the "id" extra.
                        val intent = Intent(currContext, DispatchActivity::class.java).apply {
                            data = Uri.parse("quickshort://open?id=${item.id}")
                            putExtra("id", item.id)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        val pendingIntent =
                            PendingIntent.getActivity(currContext, requestCode++, intent, flag)

                        // If the icon load throws or yields nothing, this stays null and the
                        // control is built without a custom icon.
                        var bitmap: Bitmap? = null
                        val sizePx = dpToPx(40, currContext)
                        // Loads the icon and then builds and emits the control. submit().get()
                        // blocks whichever thread runs this task until Glide delivers the bitmap.
                        val task = Callable {
                            try {
                                val m = loadUrlRequest(currContext, item.iconPath)
                                bitmap = m?.common1(sizePx, ViewFinder2.getIconStyle(), ViewFinder2.getIconRadius())
                                    ?.override(sizePx, sizePx)
                                    ?.submit()?.get()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            try {
                                val builder = ControlStatusHelper.applyActiveStatus(
                                    Control.StatefulBuilder(item.id.toString(), pendingIntent)
                                        .setTitle(item.name ?: "--")
                                        .setSubtitle(item.subName ?: "")
                                )
                                    .setDeviceType((1..52).random())
                                bitmap?.let {
                                    builder.setCustomIcon(
                                        Icon.createWithBitmap(it)
                                    )
                                }
                                builder.setControlTemplate(
                                    ToggleTemplate(item.name ?: "--", button)
                                )
                                val control = builder.build()

                                // A failure while building is swallowed, so that item simply
                                // produces no control.
                                updatePublisher.onNext(control)
                            } catch (e: Exception) {
                            }
                        }

                        // 处理线程未启动时先启动并等待其就绪
                        if (ViewFinder2.handler == null) {
                            // Double-checked under the ViewFinder2 class lock, so only one caller
                            // creates the handler thread. That caller then waits on the same class
                            // monitor until it is woken.
                            synchronized(ViewFinder2::class.java) {
                                if (ViewFinder2.handler == null) {
                                    val thread = ThreadRunner("ThreadRunHandler")
                                    thread.isDaemon = true
                                    thread.priority = Thread.MAX_PRIORITY
                                    thread.start()
                                    try {
                                        (ViewFinder2::class.java as java.lang.Object).wait()
                                    } catch (e: InterruptedException) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                        val runHandler = ViewFinder2.handler!!
                        // If the caller is already on the handler's looper, the task runs inline.
                        // Otherwise it is wrapped in a FutureTask that is never awaited, so this
                        // method returns before the icons load.
                        if (Looper.myLooper() == runHandler.looper) {
                            task.call()
                        } else {
                            runHandler.execute(FutureTask(task))
                        }
                    }
                }
            }
        }

        // Adapts the Rx processor to the java.util.concurrent.Flow type the framework expects.
        // Controls arrive whenever the tasks call onNext.
        return FlowAdapters.toFlowPublisher(updatePublisher)
    }


    override fun createPublisherForAllAvailable(): Flow.Publisher<Control> {
        val packageFlag = PendingIntent.FLAG_UPDATE_CURRENT
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            packageFlag or PendingIntent.FLAG_IMMUTABLE
        } else {
            packageFlag
        }

        val currContext = applicationContext
        // One PendingIntent with an empty Intent and request code 0 is shared by every listed
        // control.
        val pendingIntent = PendingIntent.getActivity(currContext, 0, Intent(), flag)

        val result = ArrayList<Control>()


        try {
            with(ItemDatabase.getInstance(currContext)?.baseDao?.findAll()) {
                if (!this.isNullOrEmpty()) {

                    for (item in this) {
                        if (item == null) {
                            continue
                        }
                        // For example, name "Scan" with subName "Bus" gives "Scan-Bus", and a
                        // blank subName gives "Scan". A null name with a non-blank subName gives
                        // "null-Bus", because "--" is used only when the result is null.
                        var title = run {
                            if (item.subName.isNullOrBlank()) {
                                item.name
                            } else {
                                "${item.name}-${item.subName}"
                            }
                        }

                        val control = Control.StatelessBuilder(item.id.toString(), pendingIntent)
                            .setTitle(title ?: "--")
                            .setDeviceType((1..52).random())
                            .build()

                        result.add(control)
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Emits the collected controls and then completes. If an exception stops the loop, the
        // controls added before it are still emitted.
        return FlowAdapters.toFlowPublisher(Flowable.fromIterable(result))
    }

    override fun performControlAction(
        controlId: String,
        action: ControlAction,
        consumer: Consumer<Int>
    ) {
        when (action) {
            is BooleanAction -> {
                // OK is reported before the activity starts. This intent carries the id only in
                // the URI, with no "id" extra.
                consumer.accept(ControlAction.RESPONSE_OK)

                val currContext = applicationContext
                val intent = Intent(currContext, DispatchActivity::class.java).apply {
                    data = Uri.parse("quickshort://open?id=${controlId}")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(intent)
            }

            else -> {}
        }
    }

}
