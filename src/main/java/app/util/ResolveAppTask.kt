package app.util

import android.content.Context
import app.callback.ActionCallback
import com.renravik.quickpay.room.BaseItem

/**
 * Launches [item] through its work mode once its app is unfrozen: mode 2 through the voice
 * assistant, any other mode with "am start" in a shell.
 */
class ResolveAppTask(
    private val mode: Int,
    private val context: Context,
    private val item: BaseItem,
    private val isDownload: Boolean,
    private val shellMode: Boolean
) : ActionCallback {
    override fun call() {
        when (mode) {
            2 -> ItemLauncher.launchVoiceAssistant(isDownload, context, item)
            else -> ItemLauncher.runAmStart(mode, shellMode, item, isDownload)
        }
    }
}
