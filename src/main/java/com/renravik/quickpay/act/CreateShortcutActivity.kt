/*
 * Lets the user pick an item and hands back a home-screen shortcut for it as this activity's
 * result. initView opens ShortcutActivity in selection mode. onActivityResult reads the chosen id
 * and loads the entity from the Room database on the IO dispatcher. createShortCut then loads the
 * entity's icon with Glide and builds a ShortcutInfoCompat. create turns that into a result intent
 * and finishes. A missing id, an unknown entity or a cancelled selection finishes the activity
 * without reaching create.
 */
package com.renravik.quickpay.act

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.net.toUri
import androidx.core.graphics.drawable.toBitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.renravik.quickpay.R
import com.renravik.quickpay.room.ItemDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.ShortcutHelper
import util.dpToPx
import util.loadImageRequest

/**
 * 创建快捷方式
 */
class CreateShortcutActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        val intent = Intent(this, ShortcutActivity::class.java)
        intent.putExtra("select", true)
        // Request code 294 must match the check in onActivityResult, or the selection result is
        // ignored.
        startActivityForResult(intent, 294)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 294) {
            when (resultCode) {
                RESULT_OK -> {
                    // A null data intent or an absent "id" extra both become -1, which ends the
                    // flow.
                    val id = data?.getIntExtra("id", -1) ?: -1
                    if (id == -1) {
                        finish()
                        return
                    }
                    // The DAO lookup runs on the IO dispatcher. A null database or DAO makes
                    // entity null and finishes like an unknown id.
                    scope.launch(Dispatchers.IO) {
                        val itemDao = ItemDatabase.getInstance(this@CreateShortcutActivity)?.baseDao
                        val entity = itemDao?.find(id)
                        if (entity == null) {
                            finish()
                            return@launch
                        }
                        // Building the intent and starting the Glide load happen back on the main
                        // dispatcher.
                        withContext(Dispatchers.Main) {
                            val shortcutInfoIntent =
                                ShortcutHelper.buildShortcutIntent(this@CreateShortcutActivity, entity)
                            // The entity id becomes the shortcut id, so the same item always
                            // yields the same shortcut id. A null name is shown as "--".
                            createShortCut(
                                entity.id.toString(),
                                entity.name ?: "--",
                                entity.iconPath.toUri(),
                                shortcutInfoIntent
                            )
                        }
                    }
                }

                // Cancelling the picker closes this activity too, with no shortcut result set
                // here.
                RESULT_CANCELED -> {
                    finish()
                }
            }
        }
    }

    fun createShortCut(id: String, name: String, icon: Uri, shortcutInfoIntent: Intent) {
        // Glide's into(Target) must run on the main thread.
        scope.launch(Dispatchers.Main) {
            // The 48dp size in pixels scales with screen density, e.g. 144 px at density 3. It
            // serves as both the Glide target size and the bitmap size.
            val iconSize = dpToPx(48, this@CreateShortcutActivity)
            this@CreateShortcutActivity.loadImageRequest(icon)?.into(object : SimpleTarget<Drawable>(iconSize, iconSize) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    val c = ShortcutInfoCompat.Builder(this@CreateShortcutActivity, id)
                        .setIcon(IconCompat.createWithBitmap(resource.toBitmap(iconSize, iconSize)))
                        .setShortLabel(name)
                        .setLongLabel(name)
                        .setIntents(
                            arrayOf(
                                shortcutInfoIntent
                            )
                        )
                        .build()
                    create(c)
                }

                // If the icon cannot be loaded, the app's launcher foreground drawable is used, so
                // a shortcut is still produced.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    val c = ShortcutInfoCompat.Builder(this@CreateShortcutActivity, id)
                        .setIcon(
                            IconCompat.createWithResource(
                                this@CreateShortcutActivity,
                                R.drawable.ic_launcher_foreground
                            )
                        )
                        .setShortLabel(name)
                        .setLongLabel(name)
                        .setIntents(
                            arrayOf(
                                shortcutInfoIntent
                            )
                        )
                        .build()
                    create(c)
                }
            })
        }

        // This toast is posted as soon as the load coroutine is launched, before either Glide
        // callback has run.
        Toast.makeText(this, R.string.str_add_shortcut_res_success, Toast.LENGTH_SHORT).show()
    }

    /**
     * Either Glide callback ends here. The compat info is wrapped into a result intent for the
     * caller.
     */
    private fun create(compat: ShortcutInfoCompat) {
        val shortcutInfo = ShortcutManagerCompat.createShortcutResultIntent(this, compat)
        // The result is set before finish so that it is delivered with the closing activity.
        setResult(RESULT_OK, shortcutInfo)
        finish()
    }
}
