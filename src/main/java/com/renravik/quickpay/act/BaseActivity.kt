/*
 * Provides shared behaviour for the app's activities. onCreate runs initView, then initStateBar,
 * then jump, so subclasses override these hooks rather than onCreate. A main-thread coroutine
 * scope lives as long as the activity and is cancelled in onDestroy. A BaseItem goes either to
 * ItemLauncher to be run, or through getComponentByType and getEditIntent to a type-specific
 * editor started for a result. The class also builds the default and full preset item lists and
 * styles the system bars.
 */
package com.renravik.quickpay.act

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.renravik.quickpay.MainActivity
import com.renravik.quickpay.R
import com.renravik.quickpay.room.BaseItem
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import app.helper.AppHelper
import app.util.AppUtils
import app.util.ItemLauncher

open class BaseActivity : AppCompatActivity() {
    /**
     * Coroutines launched here run on the main thread and end when the activity is destroyed.
     */
    val scope = MainScope()

    /**
     * Returns true only if write-external-storage is already granted. Otherwise it shows a toast,
     * requests the permission with code 546 and returns false, so the caller has to act again
     * after the permission result.
     */
    fun checkHasPermission(): Boolean {
        val permissions = Manifest.permission.WRITE_EXTERNAL_STORAGE
        return if (checkSelfPermission(permissions) != PackageManager.PERMISSION_GRANTED) {
            AppHelper.showToastRes(R.string.not_permitted)
            requestPermissions(arrayOf(permissions), 546)
            false
        } else true
    }

    open fun darkBar(
    ) {
        // In light mode the light-status-bar flag makes the status icons draw dark; in both modes
        // the layout extends under the status and navigation bars.
        window.decorView.systemUiVisibility =
            if (!AppUtils.isDarkMode(this)) View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val value = TypedValue()
        // Resolving with true follows references, so value.data holds the final colorSurface
        // colour used for the status bar.
        theme.resolveAttribute(R.attr.colorSurface, value, true)
        window.statusBarColor = value.data
        window.navigationBarColor = Color.TRANSPARENT
    }

    /**
     * When this activity is the task's root and the remove_recent preference is on, the whole task
     * is also removed from recents; superFinish skips this check.
     */
    override fun finish() {
        if (isTaskRoot && AppUtils.getBooleanPref("remove_recent", false)) finishAndRemoveTask() else super.finish()
    }

    /**
     * Maps item type codes 0 to 11 to their editor activities. Any other code gives null, which
     * getEditIntent and toEdit treat as not editable.
     */
    fun getComponentByType(type: Int): ComponentName? {
        return when (type) {
            0 -> ComponentName(this, CustomActActivity::class.java)
            1 -> ComponentName(this, CustomXcxActivity::class.java)
            2 -> ComponentName(this, CustomLinkActivity::class.java)
            3 -> ComponentName(this, CustomShellActivity::class.java)
            4 -> ComponentName(this, CustomImgActivity::class.java)
            5 -> ComponentName(this, CustomAcbtActivity::class.java)
            6 -> ComponentName(this, CustomFlowActivity::class.java)
            7 -> ComponentName(this, CustomSwitchActivity::class.java)
            8 -> ComponentName(this, CustomBroadcastActivity::class.java)
            9 -> ComponentName(this, CustomCollectActivity::class.java)
            10 -> ComponentName(this, CustomFileActivity::class.java)
            11 -> ComponentName(this, CustomSettingsActivity::class.java)
            else -> null
        }
    }

    /**
     * Copies the item's fields into extras under fixed string keys and returns null for an unknown
     * type. temporaryMode is added only when true, so a reader has to default it to false.
     */
    fun getEditIntent(o: BaseItem, tempMode: Boolean = false): Intent? {
        val componentByType = getComponentByType(o.type) ?: return null
        return Intent().apply {
            putExtra("id", o.id)
            putExtra("name", o.name)
            putExtra("subname", o.subName)
            putExtra("pkg", o.appId)
            putExtra("path", o.path)
            putExtra("icon", o.iconPath)
            putExtra("delay", o.delay)
            putExtra("dlType", o.dlType)
            putExtra("dlId", o.dlId)
            putExtra("dlPath", o.dlPath)
            putExtra("workMode", o.workMode)
            putExtra("param1", o.param1)
            putExtra("param2", o.param2)
            if (tempMode) {
                putExtra("temporaryMode", true)
            }
            component = componentByType
        }
    }

    open fun initView(savedInstanceState: Bundle?) {}

    open fun jump() {}

    open fun initStateBar() {
        darkBar()
    }

    /**
     * initView runs before the bars are styled, and jump runs last, after the view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView(savedInstanceState)
        initStateBar()
        jump()
    }

    /**
     * Cancelling the scope stops any coroutine still running for this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    /**
     * Returns false for a null item. Otherwise it sets the launcher's context, pending item and
     * shellMode before calling resume, so all three are in place when the launcher runs.
     */
    open fun onItemClick(o: BaseItem?, testMode: Boolean = false): Boolean {
        o ?: return false
        ItemLauncher.attachContext(this)
        ItemLauncher.setPendingItem(o)
        ItemLauncher.shellMode = testMode
        ItemLauncher.resume()
        return true
    }

    /**
     * Finishes through the platform path, bypassing the remove-from-recents check in finish.
     */
    open fun superFinish() {
        super.finish()
    }

    open fun toActivity(clazz: Class<out Activity>?) {
        clazz ?: return
        startActivity(Intent(this, clazz))
    }

    /**
     * Starts the editor for a result, with request code 834 by default. An unknown type only shows
     * the cant_edit warning and starts nothing.
     */
    fun toEdit(o: BaseItem, tempMode: Boolean = false, requestCode: Int = 834) {
        val intent = getEditIntent(o, tempMode)
        if (intent == null) {
            AppHelper.showWarningRes(R.string.cant_edit)
            return
        }
        startActivityForResult(intent, requestCode)
    }

    /**
     * Builds a new list on every call. The default entries carry sort numbers 1 to 8; ids come on insert.
     */
    fun initDefItems(): MutableList<BaseItem> {
        return mutableListOf<BaseItem>().apply {
            // Each preset passes its sort number, a name, the payment app's name, a drawable
            // turned into a URI string, and a target class name.
            add(
                BaseItem(
                    1,
                    getString(R.string.alipay_scan),
                    getString(R.string.alipay),
                    R.drawable.ap_scan.toImgUri(),
                    AlipayScanner::class.java.name
                )
            )
            add(
                BaseItem(
                    2,
                    getString(R.string.alipay_qr),
                    getString(R.string.alipay),
                    R.drawable.ap_qr.toImgUri(),
                    AlipayQRActivity::class.java.name
                )
            )
            add(
                BaseItem(
                    3,
                    getString(R.string.wechat_scan),
                    getString(R.string.wechat),
                    R.drawable.wc_scan.toImgUri(),
                    WechatScanner::class.java.name
                )
            )
            add(
                BaseItem(
                    4,
                    getString(R.string.wechat_qr),
                    getString(R.string.wechat),
                    R.drawable.wc_qr.toImgUri(),
                    WechatQRActivity::class.java.name
                )
            )
            add(
                BaseItem(
                    5,
                    getString(R.string.alipay_bus),
                    getString(R.string.alipay),
                    R.drawable.ap_bus.toImgUri(),
                    AlipayCarActivity::class.java.name
                )
            )
            add(
                BaseItem(
                    6,
                    getString(R.string.unionpay_scan),
                    getString(R.string.unionpay),
                    R.drawable.un_scan.toImgUri(),
                    UnionScanner::class.java.name
                )
            )
            add(
                BaseItem(
                    7,
                    getString(R.string.unionpay_qr),
                    getString(R.string.unionpay),
                    R.drawable.un_qr.toImgUri(),
                    UnionQRActivity::class.java.name
                )
            )
            add(
                BaseItem(
                    8,
                    getString(R.string.unionpay_bus),
                    getString(R.string.unionpay),
                    R.drawable.un_bus.toImgUri(),
                    UnionCarActivity::class.java.name
                )
            )
        }
    }

    /**
     * Starts from a fresh default list and appends four more presets. Two are built through normal
     * from a package, which is null for one of them, and a deep link. The other two are built with
     * the five-argument constructor from an id string and a page path.
     */
    fun initAllItems(): MutableList<BaseItem> {
        val items = initDefItems()
        items.add(
            BaseItem().normal(
                getString(R.string.unionpay_transfer),
                getString(R.string.unionpay),
                R.drawable.unionpay.toImgUri(),
                "com.unionpay",
                "upwallet://rn/rntransfer"
            )
        )
        items.add(
            BaseItem().normal(
                getString(R.string.medical_insurance_code),
                getString(R.string.alipay),
                R.drawable.type_app.toImgUri(),
                null,
                "alipays://platformapi/startapp?appId=20002069&fromSource=quickWay&source=shortcut#Intent;component=com.eg.android.AlipayGphone/com.alipay.mobile.quinox.LauncherActivity;B.directly=true;B.fromDesktop=true;end"
            )
        )
        items.add(
            BaseItem(
                getString(R.string.medical_insurance_code), getString(R.string.wechat), R.drawable.nhsa_xcx.toImgUri(),
                "gh_45334679e384",
                "pages/nhsa-code/index/index.html?channel=AAGYCx9OVG4gOuJJPPaZmysv"
            )
        )
        items.add(
            BaseItem(
                getString(R.string.xcx_qrcode), getString(R.string.wechat), R.drawable.wechat_share.toImgUri(),
                "gh_3cf62f4f1d52",
                "pages/qrcode/index.html"
            )
        )
        return items
    }

    /**
     * A main_style value of 1 opens MainFullActivity; any other value opens MainActivity.
     */
    fun toMainActivity() {
        val cls =
            if (AppUtils.getIntPref(0, "main_style") == 1) MainFullActivity::class.java else MainActivity::class.java
        startActivity(Intent(this, cls))
    }

    /**
     * Unlike darkBar, this keeps the layout stable, makes both bars transparent and never sets the
     * light-status-bar flag.
     */
    fun transparentStateBar() {
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
    }

    /**
     * Converts a drawable resource id into the URI string used for the preset items' images.
     */
    fun Int.toImgUri(): String = AppUtils.getResourceUri(this, this@BaseActivity)
}
