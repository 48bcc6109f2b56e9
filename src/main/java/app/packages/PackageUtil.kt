package app.packages

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.Canvas

object PackageUtil {

    /**
     * The frozen state of an installed package: 0 usable, 1 disabled, 2 suspended, 3 hidden
     * (kept but uninstalled for the user). Throws NameNotFoundException when it is not there.
     */
    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class)
    fun checkPackage(context: Context, pkg: String): Int {
        val info = context.packageManager.getApplicationInfo(
            pkg, PackageManager.MATCH_UNINSTALLED_PACKAGES or PackageManager.MATCH_DISABLED_COMPONENTS
        )
        return when {
            !info.enabled -> 1
            info.flags and ApplicationInfo.FLAG_SUSPENDED != 0 -> 2
            info.flags and ApplicationInfo.FLAG_INSTALLED == 0 -> 3
            else -> 0
        }
    }

    /** Draws any drawable (adaptive icons included) into a new bitmap of its intrinsic size. */
    @JvmStatic
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        val width = drawable.intrinsicWidth.coerceAtLeast(1)
        val height = drawable.intrinsicHeight.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val oldBounds = drawable.copyBounds()
        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(bitmap))
        drawable.bounds = oldBounds
        return bitmap
    }
}
