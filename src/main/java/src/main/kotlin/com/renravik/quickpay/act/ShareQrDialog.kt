/*
 * Renders a QR image with a name watermark and shows it in a bottom sheet, or copies the text and
 * shows an error when rendering fails. shareQrDialog renders on the caller's dispatcher, keeps the
 * bitmap in the activity's shareBitmap, then switches to Main for all UI work. The dismiss
 * listener recycles that shared bitmap, and copyToClipboard serves both the close button and the
 * failure path.
 */
package com.renravik.quickpay.act

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renravik.quickpay.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.renravik.quickpay.service.ConversionUtils
import app.helper.AppHelper.Companion.showErrorRes
import app.helper.AppHelper.Companion.showToastRes
import app.util.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import qrcode.BitmapUtils
import qrcode.RenderOptions
import qrcode.VectorBitmap

/**
 * Copies the text to the clipboard and shows a toast when the clipboard is available.
 */
private fun copyToClipboard(context: Context, text: String?) {
    // A null text or a missing clipboard service does nothing, not even the toast.
    if (text != null) {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.description_copy), text))
            showToastRes(2131820729)
        }
    }
}

internal suspend fun BaseCusActivity.shareQrDialog(
    option: RenderOptions,
    zip: String?,
    subName: String,
    name: String
) {
    // Renders at 1000 by 1000 pixels and adds name and subName as a watermark; any exception
    // yields null, which later selects the copy-and-error branch.
    val qr = try {
        BitmapUtils.addTextWatermark(VectorBitmap().render(option, width = 1000, height = 1000), name, subName)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
    // Kept in a field so the dismiss listener can recycle it later.
    shareBitmap = qr
    withContext(Dispatchers.Main) {
        shareBitmap?.let {
            // Same title rule as the long-press label: a blank subName gives the name alone.
            val title =
                if (subName.isBlank()) name else ConversionUtils.concatThree(
                    name,
                    "-",
                    subName
                )
            val dialog = BottomSheetDialog(this@shareQrDialog, R.style.AppThemeShare)
            val view = View.inflate(this@shareQrDialog, R.layout.layout_dialog_share_qr, null)
            view?.findViewById<ImageView>(R.id.mImageView)?.setImageBitmap(shareBitmap)
            view?.findViewById<TextView>(R.id.mTvName)?.text = title
            // Closing copies zip to the clipboard and clears AppUtils.enabled before dismissing.
            view?.findViewById<View>(R.id.mIvClose)?.setOnClickListener {
                copyToClipboard(this@shareQrDialog, zip)
                AppUtils.enabled = false
                dialog.dismiss()
            }
            dialog.setContentView(view)
            dialog.show()
            // Recycles whatever shareBitmap holds when the sheet closes, so that bitmap must not
            // be drawn again afterwards.
            dialog.setOnDismissListener {
                shareBitmap?.recycle()
            }
        } ?: run {
            copyToClipboard(this@shareQrDialog, zip)
            showErrorRes(R.string.please_add_qr_tips)
        }
    }
}
