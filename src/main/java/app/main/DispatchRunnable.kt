package app.main

import app.util.AppUtils
import app.helper.AppHelper
import app.sheet.SettlingTracker
import app.task.Task
import app.task.TaskRunner
import app.task.TaskRunners
import app.work.WorkException
import app.typeface.TypefaceFactory
import app.common.CommonUtils
import app.metadata.EmojiMetadata
import app.emoji.MetadataReader
import app.compat.SystemServices
import app.permission.PermissionRequestFragment
import app.recreate.RecreateReflection
import app.recreate.RecreateLifecycleCallbacks
import app.dispatch.PairDispatchRunnable
import android.app.Activity
import android.os.Build
import android.os.Trace
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.ComponentActivity
import androidx.activity.k_2
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.skydoves.colorpickerview.ColorPickerView
import com.renravik.quickpay.utils.SecureUtil
import com.renravik.quickpay.view.ExtendTextInputLayout
import java.io.IOException

/**
 * Dispatches on kind; target must have the type its branch casts to or a ClassCastException is
 * thrown. Any kind outside 0 to 18 treats target as an Activity.
 */
class DispatchRunnable(val kind: Int, val target: Any) :
    Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as ViewPager2).run {
                AppUtils.logError("page width=$measuredWidth")
            }
            1 -> {
                val tracker = target as SettlingTracker
                // Cleared before settling continues, so continueSettling can post this runnable
                // again.
                tracker.runnablePosted = false
                val b = tracker.behavior
                val sideSheet = b as SideSheetBehavior<*>
                val dragHelper = sideSheet.i
                // While settle() returns true, settling goes on toward the same targetState;
                // otherwise x is applied only when h is 2.
                if (dragHelper != null && dragHelper.settle()) {
                    tracker.continueSettling(tracker.targetState)
                } else if (sideSheet.h == 2) {
                    sideSheet.x(tracker.targetState)
                }
            }
            2 -> (target as String).run {
                SecureUtil.toast(this)
            }
            3 -> (target as ExtendTextInputLayout).run {
                val editText = this.editText
                // Empty or absent text shows the icon rotated 45 degrees. With text, rotation is
                // reset and the icon is forced visible only if alwaysShowIcon is set; otherwise
                // visibility and alpha stay as they were.
                if (editText == null || editText.text.length <= 0) {
                    setEndIconVisible(true)
                    endIconView.rotation = 45f
                    endIconView.alpha = 1f
                } else {
                    endIconView.rotation = 0f
                    if (alwaysShowIcon) {
                        setEndIconVisible(true)
                        endIconView.alpha = 1f
                    }
                }
            }
            4 -> (target as Task).run {
                // If no runner can be obtained, an AppHelper(26, false) goes into resultHolder
                // when one exists, and the task is not executed.
                val runner = try {
                    TaskRunners.obtain()
                } catch (e: WorkException) {
                    val state = AppHelper(26, false)
                    val holder = resultHolder
                    if (holder != null) {
                        holder.value = state
                    }
                    return
                }
                try {
                    runner.execute(this)
                } catch (e1: IOException) {
                }
            }
            5 -> (target as TaskRunner).run {
                // Loops while poll(false) returns an item; an IOException from one item does not
                // end the loop. An empty poll ends it at once.
                while (poll(false)?.let {
                        try {
                            process(it)
                        } catch (e1: IOException) {
                        }
                        true
                    } == true) {

                }
            }
            6 -> (target as ComponentActivity).run {
                invalidateMenu()
            }
            7 -> (target as k_2).run {
                val runnable = b
                if (runnable != null) {
                    runnable.run()
                    b = null
                }
            }
            8 -> androidx.appcompat.app.I_2.a(target as androidx.appcompat.app.I_2)
            9 -> (target as androidx.emoji2.text.p_2).run {
                val condition = d
                // h is checked under the lock on d; when it is null nothing is loaded.
                synchronized(condition) {
                    if (h == null) {
                        return
                    }
                }

                try {
                    val fontResult = d()
                    val e = fontResult.resultCode
                    if (e == 2) {
                        synchronized(condition) {

                        }
                    }
                    // Any result code other than 0 becomes a RuntimeException, which the catch
                    // below reports through onFailed.
                    if (e != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($e)")
                    }
                    var emojiCompat: EmojiMetadata? = null
                    // The nested trace sections end in finally blocks, so they stay balanced when
                    // opening the file or reading the metadata throws.
                    Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                    try {
                        val typeface = TypefaceFactory.impl.createTypeface(a, arrayOf(fontResult), 0)
                        val buffer = CommonUtils.mapFile(a, fontResult.uri)
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        Trace.beginSection("EmojiCompat.MetadataRepo.create")
                        try {
                            emojiCompat = EmojiMetadata(typeface, MetadataReader.read(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // h is read again under the lock rather than trusting the earlier check; when
                    // it is null, no callback is made.
                    synchronized(condition) {
                        h?.onLoaded(emojiCompat)
                    }
                    // b() runs after both success and failure.
                    b()
                } catch (throwable: Throwable) {
                    synchronized(condition) {
                        h?.onFailed(throwable)
                    }
                    b()
                }
            }
            10 -> (target as androidx.lifecycle.I_2).run {
                val lifecycleOwner = f
                // c is set here when ON_PAUSE is dispatched, and ON_STOP requires c as well as a
                // being 0.
                if (b == 0) {
                    c = true
                    lifecycleOwner.e(Lifecycle.Event.ON_PAUSE)
                }
                if (a == 0 && c) {
                    lifecycleOwner.e(Lifecycle.Event.ON_STOP)
                    d = true
                }
            }
            11 -> (target as View).run {
                // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
                SystemServices.getService(context, InputMethodManager::class.java).showSoftInput(this, 1)
            }
            12 -> (target as com.google.android.material.textfield.c_2).t(true)

            13 -> {
                val delegate = target as com.google.android.material.textfield.i_2
                val popupShowing = delegate.h.isPopupShowing
                delegate.t(popupShowing)
                delegate.m = popupShowing
            }
            14 -> (target as TextInputLayout).run {
                d.requestLayout()
            }
            15 -> (target as com.google.android.material.timepicker.e_2).m()
            16 -> {
                (target as PermissionRequestFragment).run {
                    @Suppress("DEPRECATION") val activity = activity
                    if (activity != null) {
                        // The listener is notified once and then cleared. commitAllowingStateLoss
                        // lets the fragment remove itself even after state has been saved.
                        val granted = CommonUtils.hasPermission(activity)
                        val message = "PermissionFragment onActivityResult: $granted"
                        PermissionRequestFragment.interfaceListener?.permissionResult(granted)
                        PermissionRequestFragment.interfaceListener = null
                        fragmentManager.beginTransaction().remove(this)
                            .commitAllowingStateLoss()
                    }
                }
            }
            17 -> (target as CarouselLayoutManager).j1()
            18 -> (target as ColorPickerView).run {
                d(color, true)

                f(c)
            }
            else -> {
                (target as Activity).run {
                    // An activity that is finishing is not recreated.
                    if (isFinishing) return@run
                    if (Build.VERSION.SDK_INT >= 28) {
                        recreate()
                        return
                    }

                    // On API 26 and 27 the relaunch path also needs relaunchMethod. Other levels
                    // below 28 need only one of the stop methods.
                    val isSpecial = Build.VERSION.SDK_INT == 26 //Oreo
                            || Build.VERSION.SDK_INT == 27          //Oreo
                    val relaunchMethod = RecreateReflection.relaunchMethod

                    // Relaunch through the activity thread by reflection; any failure falls back to recreate()
                    if ((!isSpecial || relaunchMethod != null)
                        && (RecreateReflection.stopActivityMethod != null || RecreateReflection.stopActivityFallbackMethod != null)
                    ) {
                        try {
                            val token = RecreateReflection.tokenField[this]
                            if (token != null) {
                                val activityThread = RecreateReflection.mainThreadField[this]
                                if (activityThread != null) {
                                    val application = application
                                    val callbacks = RecreateLifecycleCallbacks(this)
                                    // The callbacks are registered before the relaunch. The post
                                    // in finally is made whether or not the invoke throws.
                                    application.registerActivityLifecycleCallbacks(callbacks)
                                    RecreateReflection.mainHandler.post(PairDispatchRunnable(5, callbacks, token))
                                    try {
                                        if (isSpecial) {
                                            // The arguments are positional and must match the
                                            // reflected method's parameter order.
                                            relaunchMethod!!.invoke(
                                                activityThread,
                                                token,
                                                null,
                                                null,
                                                0,
                                                false,
                                                null,
                                                null,
                                                false,
                                                false
                                            )
                                        } else {
                                            @Suppress("DEPRECATION") recreate()
                                        }
                                    } finally {
                                        RecreateReflection.mainHandler.post(PairDispatchRunnable(6, application, callbacks))
                                    }
                                    // Leaves the run block so the plain recreate() below is
                                    // skipped.
                                    return@run
                                }
                            }
                        } catch (e: Throwable) {
                        }
                    }
                    // Reached when the reflection members, token or activity thread are missing,
                    // or when anything above threw.
                    recreate()
                }
            }
        }
    }
}
