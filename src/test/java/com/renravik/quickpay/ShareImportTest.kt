package com.renravik.quickpay

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import app.util.AppUtils
import com.renravik.quickpay.act.BaseCusActivity
import com.renravik.quickpay.act.CustomActActivity
import com.renravik.quickpay.act.CustomLinkActivity
import com.renravik.quickpay.act.NewScannerActivity
import com.renravik.quickpay.room.ItemDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Items shared from their editors (link and QR picture) come back in through quickshort://share links. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareImportTest {
    private val app get() = RuntimeEnvironment.getApplication() as App
    private val dao get() = ItemDatabase.getInstance(app).baseDao
    private val clipboard get() = app.getSystemService(ClipboardManager::class.java)

    private fun Activity.text(id: Int) = findViewById<EditText>(id).text.toString()

    /** Fills an editor, presses its share button; returns the copied link and the QR picture as a file. */
    private fun share(cls: Class<out BaseCusActivity>, fields: Map<Int, String>): Pair<String, File> {
        val editor = start(cls)
        fields.forEach { (id, text) -> editor.findViewById<EditText>(id).setText(text) }
        editor.shareView!!.performClick()
        val sheet = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        val qr = (sheet.findViewById<ImageView>(R.id.mImageView).drawable as BitmapDrawable).bitmap
        val file = File(app.cacheDir, "${cls.simpleName}.png")
        file.outputStream().use { qr.compress(Bitmap.CompressFormat.PNG, 100, it) }
        sheet.findViewById<View>(R.id.mIvClose).performClick()
        return clipboard.primaryClip!!.getItemAt(0).text.toString() to file
    }

    private fun nextEditor(cls: Class<*>): Intent =
        waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == cls.name } }

    @Test
    fun sharedItemsOpenTheirEditorFromTheClipboardAndSave() {
        AppUtils.saveBoolean("has_show_privacy", true)
        val site = share(CustomLinkActivity::class.java, mapOf(R.id.et_title to "Shared site", R.id.et_link to "https://example.com/s"))
        val screen = share(CustomActActivity::class.java,
            mapOf(R.id.et_title to "Shared screen", R.id.et_pkg to "com.example.t", R.id.et_link to "com.example.t.Main"))
        start(MainActivity::class.java) // the sharing install skips the link it just copied, once
        assertNull(shadowOf(app).nextStartedActivity)
        ItemDatabase.getInstance(app).clearAllTables()
        for ((link, cls, expected) in listOf(
            Triple(site.first, CustomLinkActivity::class.java, listOf("Shared site", 2, null, "https://example.com/s")),
            Triple(screen.first, CustomActActivity::class.java, listOf("Shared screen", 0, "com.example.t", "com.example.t.Main")))) {
            assertTrue(link.startsWith("quickshort://share?n="))
            clipboard.setPrimaryClip(ClipData.newPlainText("share", link))
            start(MainActivity::class.java)
            val editor = start(cls, nextEditor(cls))
            assertTrue(ShadowToast.getTextOfLatestToast().endsWith(app.getString(R.string.is_jump)))
            assertEquals("", clipboard.primaryClip!!.getItemAt(0).text.toString())
            assertEquals(expected[0], editor.text(R.id.et_title))
            assertNull(dao.findAll().firstOrNull { it.name == expected[0] })
            editor.findViewById<View>(R.id.save).performClick()
            val row = waitFor { dao.findAll().firstOrNull { it.name == expected[0] } }
            assertEquals(expected, listOf(row.name, row.type, row.appId?.ifEmpty { null }, row.path))
        }
    }

    @Test
    fun scannedShareQrPictureOpensTheFilledEditor() {
        val (_, file) = share(CustomLinkActivity::class.java, mapOf(R.id.et_title to "Scanned", R.id.et_link to "https://example.com/q"))
        val scanner = start(NewScannerActivity::class.java)
        scanner.findViewById<View>(R.id.ambar).performClick()
        val pick = shadowOf(scanner).nextStartedActivityForResult
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        val editor = start(CustomLinkActivity::class.java, nextEditor(CustomLinkActivity::class.java))
        assertEquals("Scanned", editor.text(R.id.et_title))
        assertEquals("https://example.com/q", editor.text(R.id.et_link))
        waitFor { scanner.isFinishing.takeIf { it } }
    }
}
