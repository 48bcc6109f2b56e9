package util

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import app.helper.AppHelper
import com.renravik.quickpay.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream

/**
 * Saves a QR image from the web into the gallery (Pictures/QuickPay), so that the user can pick it
 * in the scanner of the payment app. gitee serves the images only with its Referer.
 */
class QrDownloadTask {
    var context: Context? = null

    fun execute(url: String) {
        val ctx = context ?: return
        GlobalScope.launch(Dispatchers.IO) {
            val ok = try {
                val request = Request.Builder().url(url).header("Referer", "https://gitee.com/").build()
                OkHttpClient().newCall(request).execute().use { response ->
                    if (!response.isSuccessful) throw IllegalStateException("HTTP " + response.code)
                    val bytes = response.body!!.bytes()
                    val name = "qr_" + System.currentTimeMillis() + (if (url.endsWith(".png")) ".png" else ".jpg")
                    val mime = if (name.endsWith(".png")) "image/png" else "image/jpeg"
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val values = ContentValues()
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                        values.put(MediaStore.MediaColumns.MIME_TYPE, mime)
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/QuickPay")
                        val uri = ctx.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                            ?: throw IllegalStateException("insert failed")
                        ctx.contentResolver.openOutputStream(uri)!!.use { it.write(bytes) }
                    } else {
                        @Suppress("DEPRECATION")
                        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "QuickPay")
                        dir.mkdirs()
                        val file = File(dir, name)
                        FileOutputStream(file).use { it.write(bytes) }
                        MediaScannerConnection.scanFile(ctx, arrayOf(file.absolutePath), arrayOf(mime), null)
                    }
                }
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            withContext(Dispatchers.Main) {
                if (ok) AppHelper.showSuccessRes(R.string.write_success_image) else AppHelper.showErrorRes(R.string.request_fail)
            }
        }
    }
}
