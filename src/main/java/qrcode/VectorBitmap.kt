package qrcode

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import qrshape.ModuleShape

/** Draws the QR code of [RenderOptions.content] into a bitmap of the given size. */
class VectorBitmap {

    fun render(options: RenderOptions, width: Int, height: Int): Bitmap {
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to "UTF-8",
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M,
            EncodeHintType.MARGIN to 0
        )
        // Encoded at its natural size (one pixel a module) so the modules can be counted.
        val matrix = QRCodeWriter().encode(options.content, BarcodeFormat.QR_CODE, 0, 0, hints)
        val border = options.limit.border.coerceAtLeast(0)
        val modules = maxOf(matrix.width, matrix.height) + 2 * border
        val cell = minOf(width, height).toFloat() / modules
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(options.limit.light)
        // No anti-aliasing: neighbouring modules must meet without light seams, which break scanning.
        val paint = Paint().apply { color = options.limit.dark; isAntiAlias = false }
        val scale = options.scale.coerceIn(0.1f, 1f)
        val inset = cell * (1f - scale) / 2f
        val left = (width - modules * cell) / 2f
        val top = (height - modules * cell) / 2f
        for (y in 0 until matrix.height) {
            for (x in 0 until matrix.width) {
                if (!matrix.get(x, y)) continue
                val l = left + (x + border) * cell + inset
                val t = top + (y + border) * cell + inset
                when (options.shape) {
                    ModuleShape.DEFAULT -> canvas.drawRect(l, t, l + cell - 2 * inset, t + cell - 2 * inset, paint)
                }
            }
        }
        return bitmap
    }
}
