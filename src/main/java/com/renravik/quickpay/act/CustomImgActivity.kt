/*
 * Edits a saved shortcut entry whose link points to an image, taken either from a local pick or
 * from a typed URL. A picked image is copied as a png into the Glide disk-cache directory, and its
 * file URI is written into the link field, which refreshImg then displays. Display options live in
 * an ImageStyleBean: the preference listeners change it, beforeSave and beforeTest write it to
 * item.param1 as JSON, and initIntent restores it from the "param1" extra. hasChangeImg marks a
 * cached copy made in this session so that it can be deleted when it is replaced or abandoned.
 * initViewBind must run first, because bind is lateinit and initIntent is called at its end.
 */
package com.renravik.quickpay.act

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import app.ui.binding.ConstraintTextBinding
import app.ui.binding.CustomImgBinding
import app.ui.binding.EditFormBinding
import app.ui.binding.LinearTextBinding
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.renravik.quickpay.R
import com.renravik.quickpay.bean.ImageStyleBean
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.service.ConversionUtils
import com.renravik.quickpay.view.ImageMenuPop
import dialog.AlertDialogBuilder
import app.common.FileNameUtils
import app.helper.AppHelper
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.pop.PopItemClickListener
import preference.Preference2
import app.adapters.MenuEntry
import app.util.AppUtils
import util.deleteCachedFile
import util.setViewVisibleOrGone

/**
 * 内部图片快捷操作管理
 * 内部图片链接快捷操作添加。
 **/

class CustomImgActivity : BaseCusActivity(), PopItemClickListener {

    /**
     * Handed to the base class through saveType.
     */
    private val type = 4

    /**
     * True once the link field holds an image set in this session. While true, replacing the image
     * or pressing back deletes the file behind the current link; only a successful save resets it.
     */
    private var hasChangeImg = false

    /**
     * Created on the first tap and reused for later taps.
     */
    private var pop2: ImageMenuPop? = null

    /**
     * Stays null until a preference changes, getStyleBean is called or param1 parses; while null,
     * beforeSave and beforeTest store null in param1.
     */
    private var styleBean: ImageStyleBean? = null

    /**
     * Read from the link field on every access, so it also reflects a link typed or edited by
     * hand.
     */
    private val imgLink: String?
        get() = etLinkView?.text?.toString()

    /**
     * Creates and keeps an empty bean on first use, so that later edits all land on the same
     * instance that gets serialized.
     */
    fun getStyleBean(): ImageStyleBean {
        return styleBean ?: ImageStyleBean().also {
            styleBean = it
        }
    }

    private lateinit var bind: CustomImgBinding

    /**
     * The base handler runs first; routing iv_back through onBackPressed keeps the cached-file
     * cleanup on that path too.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        if (v == null) {
            return
        }
        when (v.id) {
            R.id.save -> {
                save()
            }

            R.id.btn_test -> {
                test()
            }

            R.id.iv_icon -> {
                startPick()
            }

            R.id.iv_image -> {
                imgPick()
            }

            R.id.iv_back -> {
                onBackPressed()
            }
        }
    }

    /**
     * Entry order matters: index 0 is the local pick and index 1 is the URL input, as
     * onPopItemClick expects.
     */
    private fun imgPick() {
        if (pop2 == null) {
            val m = arrayListOf<MenuEntry>()
            m.add(MenuEntry(getString(R.string.pick_from_local)))
            m.add(MenuEntry(getString(R.string.input_img_url)))
            pop2 = ImageMenuPop(this, m)
            pop2?.listener = this
        }
        pop2?.showPopupWindow(bind.ivImage)
    }

    /**
     * Returns whether the image is wider than tall as it is displayed. For example, 4000x3000 with
     * ROTATE_90 gives 4000 < 3000, which is false, so portrait. With no rotation it gives true.
     * Square images and IOException give false.
     */
    private fun isImageLandscape(imagePath: String): Boolean {
        try {
            val exifReader = ExifInterface(imagePath)
            val orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)

            val options = BitmapFactory.Options()
            // Only the bounds are decoded, so no bitmap memory is allocated just to read the size.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(imagePath, options)

            val imageWidth = options.outWidth
            val imageHeight = options.outHeight

            // the stored pixels are turned by 90°, so width and height swap
            val isRotated = orientation == ExifInterface.ORIENTATION_ROTATE_90 ||
                    orientation == ExifInterface.ORIENTATION_ROTATE_270

            return if (isRotated) {
                imageWidth < imageHeight
            } else {
                imageWidth > imageHeight
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Positions other than 0 and 1 are ignored.
     */
    override fun onPopItemClick(pos: Int, o: MenuEntry) {
        if (pos == 0) {
            pickLocalForImg()
        } else if (pos == 1) {
            showInputUrlDialogForImg()
        }
    }

    private fun pickLocalForImg() {
        val imageIntent = Intent(Intent.ACTION_GET_CONTENT)
        imageIntent.type = "image/*"
        // The request code 2167 is matched in onActivityResult.
        startActivityForResult(imageIntent, 2167)
    }

    private fun showInputUrlDialogForImg() {
        val inflate = layoutInflater.inflate(R.layout.dialog_get_etlink, null)
        val etLink = inflate.findViewById<EditText>(R.id.et_get_link)
        AlertDialogBuilder(0, this).apply {
            setTitle(R.string.dialog_title_img_url)
            setView(inflate)
            setPositiveButton(R.string.action_confirm) { _, _ ->
                AppUtils.hideKeyboard(etLink)
                var url = etLink.text.toString()
                if (url.isEmpty()) return@setPositiveButton
                if (!url.contains(":") && !url.startsWith("http")) url = "http://$url"
                if (hasChangeImg) {
                    deleteCachedFile(this@CustomImgActivity, imgLink)
                }
                hasChangeImg = true
                etLinkView?.setText(url)
                refreshImg()
            }
            setNegativeButton(R.string.action_cancel) { _, _ ->
                AppUtils.hideKeyboard(etLink)
            }
            show().window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            )
        }
        // Posted so that focus is requested after the dialog view is attached, letting the
        // always-visible soft input open on the field.
        etLink?.post {
            if (!etLink.hasFocus()) {
                etLink.requestFocus()
            }
        }
    }

    /**
     * An empty or null link shows the placeholder drawable instead of asking Glide to load
     * nothing.
     */
    private fun refreshImg() {
        val path = imgLink
        if (path.isNullOrEmpty()) {
            bind.ivImage.setImageResource(R.drawable.selecter_air_border_bg_solid)
        } else {
            Glide.with(this).load(path).into(bind.ivImage)
        }
    }

    /**
     * Copies the picked content into the Glide cache directory on the IO dispatcher, under a
     * timestamp-based "img_*.png" name. When canDelUri is set, it also deletes the source file by
     * its URI path and ignores any failure.
     */
    private fun saveFileForImg(uri: Uri, canDelUri: Boolean = false) {
        loadingVisible(true)
        scope.launch(Dispatchers.IO) {
            val timeStamp = System.currentTimeMillis()
            val fileName = FileNameUtils.generateName(timeStamp, "img_", ".png")
            val cachePath = AppUtils.getGlideCacheDir(
                this@CustomImgActivity,
                "image_manager_disk_cache"
            )
            val targetPath = ConversionUtils.concatTwo(cachePath, fileName)
            val inputStream = contentResolver.openInputStream(uri)
            val result = AppUtils.saveBitmap(inputStream, targetPath)
            if (canDelUri) {
                try {
                    File(uri.path ?: "").delete()
                } catch (_: Exception) {
                }
            }
            // imgLink still holds the previous link at this point, because the field is only
            // updated on the main thread below.
            if (hasChangeImg) {
                val path = imgLink
                deleteCachedFile(this@CustomImgActivity, path)
            }
            withContext(Dispatchers.Main) {
                loadingVisible(false)
                // A null result leaves the link field and hasChangeImg as they were.
                result?.let {
                    val link = Uri.fromFile(File(it)).toString()
                    etLinkView?.setText(link)
                    refreshImg()
                    hasChangeImg = true
                    Log.e("quickpay", "path is-> $link")
                }
            }
        }
    }

    /**
     * Only a successful result for request 2167 is handled. The "can_del_selected" extra lets the
     * picker signal that its returned file may be removed after copying.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2167) {
                val uri: Uri? = data?.data
                Log.e("quickpay", "uri is -> $uri")
                uri?.let {
                    val canDelFlag = data?.getBooleanExtra("can_del_selected", false) ?: false
                    saveFileForImg(it, canDelFlag)
                }
            }
        }
    }

    /**
     * After a successful save the cached copy belongs to the saved item, so a later back press
     * must no longer delete it.
     */
    override fun onSaveResult(success: Boolean) {
        super.onSaveResult(success)
        if (success) {
            hasChangeImg = false
        }
    }

    /**
     * For an item that is already stored (id > 0), the item's previous image file is deleted when
     * the link has changed. The style bean is serialized into param1 in either case.
     */
    override fun beforeSave(item: BaseItem) {
        super.beforeSave(item)
        if (item.id > 0) {
            val imgPath = item.path
            val newImgPath = imgLink
            if (newImgPath != null && newImgPath != imgPath) {
                deleteCachedFile(this, imgPath)
            }
        }
        item.param1 = styleBean?.run {
            Gson().toJson(this)
        }
    }

    /**
     * Test uses the same serialization, so it reflects unsaved style changes.
     */
    override fun beforeTest(item: BaseItem) {
        super.beforeTest(item)
        item.param1 = styleBean?.run {
            Gson().toJson(this)
        }
    }

    /**
     * Deletes the session's cached copy only when it was not saved.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (hasChangeImg) {
            deleteCachedFile(this, imgLink)
        }
    }

    /**
     * Rejects an empty link with a toast before the base checks run.
     */
    override fun preCheck(name: String, subName: String, appId: String, url: String): Boolean {
        if (imgLink.isNullOrEmpty()) {
            AppHelper.showToastRes(R.string.please_input_link)
            return false
        }
        return super.preCheck(name, subName, appId, url)
    }

    /**
     * The cache check is a substring match of the directory path within the link string.
     */
    override fun save() {
        val link = imgLink
        if (link != null) {
            val glideCacheDir = AppUtils.getGlideCacheDir(this, "image_manager_disk_cache")
            // links into the Glide cache are resolved to a path before saving
            if (link.contains(glideCacheDir)) {
                val realPath = AppUtils.getPathFromUri(this, Uri.parse(link))
                etLinkView?.setText(realPath)
            }
        }
        super.save()
    }

    @Suppress("ControlFlowWithEmptyBody")
    override fun initIntent() {
        super.initIntent()
        refreshImg()
        val param1 = intent.getStringExtra("param1")
        lifecycleScope.launch(Dispatchers.IO) {
            var info: ImageStyleBean? = null
            try {
                info = Gson().fromJson(param1, ImageStyleBean::class.java)
            } catch (_: JsonSyntaxException) {
            }
            info?.let {
                styleBean = it
                withContext(Dispatchers.Main) {
                    bind.alertSwitch.setValue(it.isAlertShow)
                    bind.tapQuitSwitch.setValue(it.isTapQuit)
                    if (it.landType in 0..2) {
                        bind.landTypeMenu.setValue(it.landType)
                    }
                    if (it.isAlertShow) {
                        bind.tapQuitSwitch.visibility = View.GONE
                        bind.landTypeMenu.visibility = View.GONE
                    }
                }
            }
        }

        val uriStr = intent.getStringExtra("image")
        uriStr?.let {
            val imgUri = Uri.parse(it)
            scope.launch {
                saveFile(imgUri)//icon
                delay(100L)
                saveFileForImg(imgUri)//img
                delay(100L)
                // The local iconPath declared on the next line shadows the base property read
                // here.
                val path = iconPath ?: return@launch//icon
                val iconPath = Uri.parse(path).path ?: return@launch
                val isLand = isImageLandscape(iconPath)
                AppUtils.logError("checkIsLand->$isLand")
                if (isLand) {
                    withContext(Dispatchers.Main) {
                        getStyleBean().landType = 2
                        bind.landTypeMenu.setValue(2)
                    }
                }
            }
        }
    }

    /**
     * These overrides give the base class this layout's views; this screen has no package or share
     * view, so those return null.
     */
    override val defIcon: Int
        get() = R.drawable.ic_img_base

    override val saveType: Int
        get() = type

    override val iconView: ImageView
        get() = bind.ivIcon
    override val etLinkView: EditText?
        get() = bind.etLink
    override val etTitleView: EditText
        get() = bind.etTitle
    override val etSubTitleView: EditText
        get() = bind.etSubTitle
    override val etPkgView: EditText?
        get() = null
    override val shareView: ImageView?
        get() = null
    override val groupSet: View
        get() = bind.tvGroupSet
    override fun getDelayBinding(): EditFormBinding =
        bind.delay
    override val quickOpenBinding: LinearTextBinding
        get() = bind.quickOpen
    override val commonBinding: ConstraintTextBinding
        get() = bind.common

    /**
     * This screen does not offer work mode.
     */
    override fun supportWorkMode(): Boolean {
        return false
    }

    /**
     * Binds the layout before any use of bind. The shared listener returns true so every change is
     * accepted. Turning the alert on hides the tap-quit and land-type options, and turning it off
     * shows them again.
     */
    override fun initViewBind() {
        bind = CustomImgBinding.inflate(layoutInflater)
        setContentView(bind.root)
        bind.toolbar.tvTitle.setText(R.string.custom_img_activity_label)
        AppUtils.setClickListeners(
            this, bind.toolbar.ivBack, bind.btnSave, bind.toolbar.ivBack,
            bind.ivIcon, bind.btnTest, bind.ivImage, bind.common.longPressLayout
        )
        val onPreferenceChangeListener = { preference: Preference2, value: Any? ->
            if (preference == bind.tapQuitSwitch) {
                if (value == true) {
                    getStyleBean().isTapQuit = true
                } else {
                    getStyleBean().isTapQuit = false
                }
            } else if (preference == bind.landTypeMenu) {
                if (value is Int) {
                    getStyleBean().landType = value
                }
            } else if (preference == bind.alertSwitch) {
                if (value == true) {
                    getStyleBean().isAlertShow = true
                    setViewVisibleOrGone(bind.tapQuitSwitch, false)
                    setViewVisibleOrGone(bind.landTypeMenu, false)
                } else {
                    getStyleBean().isAlertShow = false
                    setViewVisibleOrGone(bind.tapQuitSwitch, true)
                    setViewVisibleOrGone(bind.landTypeMenu, true)
                }
            }
            true
        }
        bind.tapQuitSwitch.setOnPreferenceChangeListener(onPreferenceChangeListener)
        bind.landTypeMenu.setOnPreferenceChangeListener(onPreferenceChangeListener)
        bind.alertSwitch.setOnPreferenceChangeListener(onPreferenceChangeListener)
        initIntent()
    }

    /**
     * INVISIBLE hides the loading frame but keeps its layout space.
     */
    override fun loadingVisible(visible: Boolean) {
        bind.loadingFrame.content.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

}
