/*
 * Parses display options from the item's param1 JSON with Gson and copies three of them into the
 * intent as extras. It then starts the activity from the main dispatcher, whatever thread called
 * run.
 */
package app.util

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.renravik.quickpay.bean.ImageStyleBean
import com.renravik.quickpay.room.BaseItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageStyleIntentTask(val item: BaseItem, val intent: Intent, val context: Context) {
        suspend fun run() {
            var bean: ImageStyleBean? = null
            try {
                // Malformed JSON is caught and ignored, and a null param1 also leaves bean null,
                // so the intent then launches without these extras.
                bean = Gson().fromJson(item.param1, ImageStyleBean::class.java)
            } catch (e: JsonSyntaxException) {
            }
            if (bean != null) {
                intent.apply {
                    putExtra("tapQuit", bean.isTapQuit)
                    putExtra("landType", bean.landType)
                    putExtra("alertShow", bean.isAlertShow)
                }
            }
            // StartActivityTask is always run here, even when parsing failed.
            withContext(Dispatchers.Main) {
                StartActivityTask(context, intent).run()
            }
        }
    }
