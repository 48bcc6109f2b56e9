package qrcode

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.text.TextPaint

object BitmapUtils {

    /**
     * Returns a copy of [bitmap] with a white band below it holding [name] and, when not blank,
     * [subName], centred.
     */
    fun addTextWatermark(bitmap: Bitmap, name: String, subName: String): Bitmap {
        val w = bitmap.width
        val nameSize = w / 16f
        val subSize = w / 24f
        val band = (nameSize * 1.6f + if (subName.isBlank()) 0f else subSize * 1.6f).toInt()
        val out = Bitmap.createBitmap(w, bitmap.height + band, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            textAlign = Paint.Align.CENTER
            textSize = nameSize
            isFakeBoldText = true
        }
        var y = bitmap.height + nameSize * 1.2f
        canvas.drawText(TextUtils.ellipsize(name, paint, w * 0.9f, TextUtils.TruncateAt.END).toString(), w / 2f, y, paint)
        if (subName.isNotBlank()) {
            paint.textSize = subSize
            paint.isFakeBoldText = false
            paint.color = Color.DKGRAY
            y += subSize * 1.5f
            canvas.drawText(TextUtils.ellipsize(subName, paint, w * 0.9f, TextUtils.TruncateAt.END).toString(), w / 2f, y, paint)
        }
        return out
    }
}
