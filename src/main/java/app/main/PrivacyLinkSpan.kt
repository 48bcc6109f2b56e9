/*
 * A clickable text span that, when tapped, opens the privacy statement page through a chooser. The
 * type field picks the class that activity is cast to: 0 casts to MainActivity and any other value
 * to MainActivity2. Both branches build the same ACTION_VIEW intent. Any exception is printed and
 * replaced by an item_not_found toast.
 */
package app.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View
import app.helper.AppHelper
import com.renravik.quickpay.MainActivity
import com.renravik.quickpay.MainActivity2
import com.renravik.quickpay.R
import com.renravik.quickpay.act.BaseActivity

class PrivacyLinkSpan(
    private val activity: BaseActivity,
    private val type: Int // 0 for MainActivity, otherwise MainActivity2
) : ClickableSpan() {

    override fun onClick(widget: View) {
        when (type) {
            0 -> { // MainActivity
                try {
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        val url = "https://docs.example/web/app/guide/privacy.html"
                        data = Uri.parse(url)
                        // FLAG_ACTIVITY_NEW_TASK is set on the inner intent; the chooser itself is
                        // started from the activity context.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    // If activity is not a MainActivity, this cast throws ClassCastException,
                    // which the catch below turns into the toast.
                    val context: Context = activity as MainActivity
                    context.startActivity(
                        Intent.createChooser(intent, context.getString(R.string.Privacy_statement))
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppHelper.showToastRes(R.string.item_not_found)
                }
            }
            else -> { // MainActivity2
                try {
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        val url = "https://docs.example/web/app/guide/privacy.html"
                        data = Uri.parse(url)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    // If activity is not a MainActivity2, this cast throws and the catch below
                    // shows the same toast.
                    val context: Context = activity as MainActivity2
                    context.startActivity(
                        Intent.createChooser(intent, context.getString(R.string.Privacy_statement))
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppHelper.showToastRes(R.string.item_not_found)
                }
            }
        }
    }
}
