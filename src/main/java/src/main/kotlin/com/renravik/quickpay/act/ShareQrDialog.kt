package com.renravik.quickpay.act

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import callback.DialogCallback
import com.renravik.quickpay.R
import com.renravik.quickpay.service.ConversionUtils
import app.helper.QrRenderer
import helper.showErrorRes
import helper.showToastRes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import output.QrResult
import render.RenderOptions
import sheet.AppDialog
import app.util.AppUtils

/**
 * Copies the text to the clipboard and shows a toast when the clipboard is available.
 */
private fun copyToClipboard(context: Context, text: String?) {
    // Null text, or no clipboard service, skips both the copy and the toast.
    if (text != null) {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.description_copy), text))
            showToastRes(2131820729)
        }
    }
}

/**
 * Rendering runs in the caller's context; only the dialog work switches to Main. No bitmap means
 * the text is copied and an error shown.
 */
internal suspend fun BaseCusActivity.shareQrDialog(
    option: RenderOptions,
    zip: String?,
    subName: String,
    name: String
) {
    // Any render exception is swallowed and handled like a missing bitmap.
    val qr = try {
        QrResult(QrRenderer.render(option))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
    // Kept on the activity so the dismiss listener can recycle it.
    shareBitmap = qr?.value as Bitmap?
    withContext(Dispatchers.Main) {
        shareBitmap?.let {
            // Name alone when subName is blank, otherwise "name-subName".
            val title =
                if (subName.isBlank()) name else ConversionUtils.concatThree(
                    name,
                    "-",
                    subName
                )
            val view = View.inflate(this@shareQrDialog, R.layout.layout_dialog_share_qr, null)
            view?.findViewById<ImageView>(R.id.mImageView)?.setImageBitmap(shareBitmap)
            view?.findViewById<TextView>(R.id.mTvName)?.text = title
            view?.findViewById<View>(R.id.mIvClose)?.setOnClickListener {
                copyToClipboard(this@shareQrDialog, zip)
                AppUtils.enabled = false
            }
            val dialog = AppDialog(R.style.AppThemeShare, this@shareQrDialog)
            dialog.canceledOnTouchOutside = true
            dialog.cancelable = true
            dialog.callback = DialogCallback(dialog)
            dialog.delegate.requestWindowFeature(1)
            dialog.horizontal = dialog.context.theme
                .obtainStyledAttributes(intArrayOf(2130969024))
                .getBoolean(0, false)
            dialog.setContentView(view)
            dialog.show()
            // The bitmap is recycled on dismiss, so it must not be drawn again afterwards.
            dialog.setOnDismissListener {
                shareBitmap?.recycle()
            }
        } ?: run {
            copyToClipboard(this@shareQrDialog, zip)
            showErrorRes(R.string.please_add_qr_tips)
        }
    }
}
