package util

import android.content.Context
import android.view.View
import java.io.File
import kotlinx.coroutines.CoroutineScope

/** View helpers of AppUtilsKt under the object name some screens call them by. */
object ViewUtils {
    @JvmStatic
    fun showView(view: View?) = view.showView()

    @JvmStatic
    fun invisibleView(view: View?) = view.invisibleView()
}

/** System helpers of AppUtilsKt under the object name the settings screen calls them by. */
object SystemUtils {
    @JvmStatic
    fun showView(view: View?) = view.showView()

    @JvmStatic
    fun hideView(view: View?) = view.hideView()

    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean = context.hasPermission(permission)

    @JvmStatic
    fun ensureAccessibilityEnabled(context: Context?, scope: CoroutineScope) =
        util.ensureAccessibilityEnabled(context, scope)
}

/** dp conversion of AppUtilsKt for Java views. */
object DisplayUtil {
    @JvmStatic
    fun toPx(dp: Double, context: Context?): Int = dp.dpToPx(context)
}

/** The cached-image helpers of AppUtilsKt for Java callers. */
object FileUtils {
    @JvmStatic
    fun getCachedFile(context: Context?, path: String?): File? = context.getCachedFile(path)

    @JvmStatic
    fun deleteCachedFile(context: Context?, path: String?) = context.deleteCachedFile(path)
}
