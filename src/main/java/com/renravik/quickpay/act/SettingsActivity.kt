/*
 * Hosts the settings menu, where each clickable row opens another screen or a web page. onCreate
 * inflates the layout and hands all rows to one shared click handler, and onClick picks the
 * destination by view id. Screens opened with request code 834 can set hasChange by returning
 * RESULT_OK. onBackPressed then passes that result on to whoever opened this screen.
 */
package com.renravik.quickpay.act

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.ui.binding.SettingsBinding2
import com.renravik.quickpay.R
import app.util.AppUtils
import util.getThemeColor

/**
 * One listener instance, the activity itself, serves every row, so routing depends only on view
 * ids.
 */
class SettingsActivity : BaseActivity(),
    View.OnClickListener {

    private lateinit var binding: SettingsBinding2
    /**
     * Stays false until a child screen opened with code 834 returns RESULT_OK, and nothing resets
     * it afterwards.
     */
    private var hasChange = false

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both checks must pass, so a cancelled child or a screen opened without code 834 never
        // marks a change.
        if (resultCode == RESULT_OK && requestCode == 834) {
            hasChange = true
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (hasChange) {
            // Without a change no result is set, so the caller gets the default RESULT_CANCELED.
            setResult(RESULT_OK)
        }
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        when (v?.id) {
            R.id.iv_back -> {
                // The toolbar back icon goes through onBackPressed, so the result is reported just
                // as with the system back action.
                onBackPressed()
            }

            // Screens opened with startActivityForResult and code 834 can mark a change; those
            // opened through toActivity never affect hasChange.
            R.id.moreTV -> {
                startActivityForResult(
                    Intent(this, MoreSettingsActivity::class.java),
                    834
                )
            }
            R.id.privacyTv -> {
                val intent = Intent(this, WebActivity::class.java)
                // The current theme color is added to the page address as a hex query value, so
                // the page follows the app's color.
                intent.putExtra(
                    "url",
                    "https://docs.example/web/app/guide/privacy.html?color=%23" + AppUtils.colorToHex(
                        getThemeColor(
                            this
                        )
                    )
                )
                intent.putExtra("title", getString(R.string.privacy_policy))
                startActivity(intent)
            }
            R.id.gitHubTv -> toActivity(SponsorActivity::class.java)
            R.id.helpTv -> {
                val intent = Intent(this, WebActivity::class.java)
                // Unlike the privacy page, no title extra is passed here.
                intent.putExtra(
                    "url",
                    "https://docs.example/web/app/guide/help.html?color=%23" + AppUtils.colorToHex(
                        getThemeColor(
                            this
                        )
                    )
                )
                startActivity(intent)
            }
            R.id.openActions -> {
                startActivityForResult(Intent(this, OpenActionsActivity::class.java), 834)
            }
            R.id.tileSet -> {
                // Tile settings need API 25 (N_MR1) or later; older devices only see a short
                // toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    toActivity(TileSetActivity::class.java)
                } else {
                    Toast.makeText(this, R.string.only_for_7_1, Toast.LENGTH_SHORT).show()
                }
            }
            R.id.uiSettings -> {
                startActivityForResult(Intent(this, UiSettingsActivity::class.java), 834)
            }
            R.id.backups -> {
                startActivityForResult(Intent(this, BackupsActivity::class.java), 834)
            }
            R.id.sortTV -> {
                startActivityForResult(Intent(this, SortActivity::class.java), 834)
            }
            R.id.myWidgets -> {
                toActivity(MyWidgetsActivity::class.java)
            }
            R.id.shortcut2 -> {
                // Uses the same API 25 check and toast as the tile row.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    toActivity(Shortcut2Activity::class.java)
                } else {
                    Toast.makeText(this, R.string.only_for_7_1, Toast.LENGTH_SHORT).show()
                }
            }
            R.id.shortcut -> {
                toActivity(ShortcutActivity::class.java)
            }
            R.id.storage -> {
                toActivity(StorageActivity::class.java)
            }
            R.id.noti2 -> {
                toActivity(NotiActivity::class.java)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binding must be inflated before any view is read, since reading the lateinit field
        // earlier would throw.
        binding = SettingsBinding2.inflate(layoutInflater)
        setContentView(binding.root)

        val backImg: ImageView = binding.toolbar.ivBack
        val sortTV: TextView = binding.sortTV
        val backups: TextView = binding.backups
        val shortcut: TextView = binding.shortcut
        val shortcut2: TextView = binding.shortcut2
        val myWidgets: TextView = binding.myWidgets
        val helpTv: TextView = binding.helpTv
        val tileSet: TextView = binding.tileSet
        val uiSettings: TextView = binding.uiSettings
        val storage: TextView = binding.storage
        val privacyTv: TextView = binding.privacyTv
        val gitHubTv: TextView = binding.gitHubTv
        val noti2: TextView = binding.noti2

        val moreTV2: TextView = binding.moreTV
        val openActions: TextView = binding.openActions
        // Each row whose id onClick handles is passed here; a row added to onClick must also be
        // added here or its taps are ignored.
        AppUtils.setClickListeners(
            this,
            backImg,
            sortTV,
            backups,
            shortcut,
            shortcut2,
            myWidgets,
            helpTv,
            tileSet,
            uiSettings,
            storage, privacyTv, gitHubTv, noti2,
            moreTV2,
            openActions
        )
        binding.toolbar.tvTitle.setText(R.string.settings)
    }
}
