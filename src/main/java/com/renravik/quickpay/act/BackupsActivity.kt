/*
 * Shows the backups and sync screen inside a shared toolbar layout. initView wires the back and
 * right toolbar icons to this activity's click handler and shows the question icon. Going back
 * reports a result only when hasChange is set.
 */
package com.renravik.quickpay.act

import util.showView

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.renravik.quickpay.App
import com.renravik.quickpay.R
import app.ui.binding.ActivityBackupsBinding as ToolbarBinding
import app.util.AppUtils

class BackupsActivity :
    BaseBindingActivity<ToolbarBinding>(),
    View.OnClickListener {

    override fun getTitleStr(): String {
        return getString(R.string.backups_and_sync)
    }

    /**
     * When true, going back reloads the app's preferences and returns RESULT_OK to the caller
     * before finishing.
     */
    var hasChange = false
    override fun initView(savedInstanceState: Bundle?) {
        // The super call inflates and attaches the binding, so the toolbar views below exist only
        // after it returns.
        super.initView(savedInstanceState)
        AppUtils.setClickListeners(this, binding.toolbarHolder.ivBack, binding.toolbarHolder.rightIcon)
        binding.toolbarHolder.rightIcon.setImageResource(R.drawable.ic_question)
        showView(binding.toolbarHolder.rightIcon)
        binding.toolbarHolder.tvTitle.text = getTitleStr()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (hasChange) {
            App.instance?.loadPrefs()
            setResult(RESULT_OK)
        }
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        v ?: return
        when (v.id) {
            R.id.iv_back -> onBackPressed()
            R.id.add_icon -> {
                // Opens the help page in the in-app web screen, passing its address as the url
                // extra.
                Intent(this, WebActivity::class.java).apply {
                    putExtra("url", "https://help.example/guide/webdavHelp.html")
                }.also {
                    startActivity(it)
                }
            }
        }
    }

    override fun setViewBinding(): ToolbarBinding {
        return ToolbarBinding.inflate(layoutInflater)
    }
}
