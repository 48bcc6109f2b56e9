/*
 * Configures the shared custom-entry editor for a type-1 entry by adding an extra view, and moves
 * its path button into the path input row. Saving requires a non-empty app id before the base
 * checks run. The path button opens an input dialog. The confirmed text is URL-decoded, and the
 * value between "&pageid=" and the following "&from=" is written into the content field. Clicks on
 * the toolbar, save, test, encode, tip, icon and path views all arrive at onClick, which
 * dispatches on view id.
 */
package com.renravik.quickpay.act

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.ui.binding.MessageBinding
import app.helper.AppHelper
import dialog.AlertDialogBuilder
import app.util.AppUtils
import util.showView
import java.net.URLDecoder

class CustomXcxActivity : BaseCusActivity() {

    /**
     * Returned through saveType so the base class stores entries of this screen under type 1.
     */
    private val type = 1

    override val saveType: Int
        get() = type

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layoutInflater.inflate(2131492985, binding.extraContainer)
        // Binds the container the layout was just inflated into, so extraBinding must be set here
        // before setClickListeners reads messageView.
        extraBinding = MessageBinding.bind(binding.extraContainer)
        binding.extraContainer.visibility = View.VISIBLE
        AppUtils.setClickListeners(
            this,
            binding.tvSave,
            binding.toolbar.ivBack as ImageView,
            binding.ivIcon,
            binding.tvTest,
            binding.tvParamTip,
            binding.tvEncode,
            extraBinding.messageView
        )
        // Must run before the title is chosen, because the title depends on id; -1 selects the
        // first title and any other id the second.
        initIntent()
        (binding.toolbar.tvTitle as TextView).setText(
            if (id == -1) {
                2131820956
            } else {
                2131820963
            }
        )
        binding.tilPackage.setHint(2131820788)
        binding.tilPackage.helperText = getString(2131820789)
        binding.tilContent.setHint(2131820790)
        binding.tilContent.helperText = getText(2131820793)
        showView(binding.tvParamTip)
        showView(binding.tvEncode)
        // 把“获取路径”按钮移到路径输入行中
        val tvGetPath = extraBinding.messageView
        (tvGetPath.parent as? ViewGroup)?.removeView(tvGetPath)
        binding.llExtra.addView(tvGetPath)
        showView(tvGetPath)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // super.onClick runs first for every click; ids not listed here get no extra handling.
        when (v?.id) {
            2131296369 -> save()
            2131296606 -> onBackPressed()
            2131297115 -> encodeChoose()
            2131296370 -> test()
            2131296608 -> share()
            2131297065 -> showDynamicParamTip()
            2131297069 -> xcxGetPath()
            2131296604 -> startPick()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private lateinit var extraBinding: MessageBinding

    override val defIcon: Int get() = 2131230950

    override fun preCheck(
        name: String,
        subName: String,
        appId: String,
        url: String
    ): Boolean {
        // An empty app id stops the save with a toast and skips the base checks.
        if (appId.isEmpty()) {
            Toast.makeText(
                this,
                2131821296,
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        return super.preCheck(name, subName, appId, url)
    }


    private fun xcxGetPath() {
        val view =
            layoutInflater.inflate(2131492937, null).apply {
                findViewById<TextView>(2131297062).setText(2131820791)
            }
        val inputEdit = view.findViewById<EditText>(2131296477).apply {
            setHint(2131820792)
        }
        val dialog = AlertDialogBuilder(0, this)
            .title(2131820766)
            .setCancelable()
            .view(view)
            .positiveButton(2131821057) { dialogInterface, which ->
                onPathConfirmClick(inputEdit, this, dialogInterface, which)
            }
            .negativeButton(2131820704) { dialogInterface, which ->
                this.onKeyboardHideClick(inputEdit, dialogInterface, which)
            }
            .show()
        // Forces the keyboard open, and focus is posted so it is requested after the dialog view
        // is attached.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        inputEdit.post {
            inputEdit.requestFocusIfNeeded()
        }
    }

    private fun EditText.requestFocusIfNeeded() {
        if (!this.hasFocus()) {
            this.requestFocus()
        }
    }

    private fun onKeyboardHideClick(inputEdit: EditText, dialog: DialogInterface, which: Int) {
        AppUtils.hideKeyboard(inputEdit)
    }

    private fun onPathConfirmClick(
        inputEdit: EditText,
        activity: CustomXcxActivity,
        dialog: DialogInterface,
        which: Int
    ) {
        AppUtils.hideKeyboard(inputEdit)
        val input = inputEdit.text.toString()
        // Empty input is ignored silently, with no error shown.
        if (input.isEmpty()) {
            return
        }
        val decode = try {
            // Malformed percent escapes make decode throw IllegalArgumentException, which is
            // reported as an error.
            URLDecoder.decode(input, "UTF-8")
        } catch (e: IllegalArgumentException) {
            AppHelper.showErrorRes(2131821298)
            return
        }
        val pageIdName = "&pageid="
        val pageIdFromName = "&from="
        val pageIdIndex = decode.indexOf(pageIdName, 0)
        // The search for "&from=" starts after the pageid marker, so only a later "&from=" counts;
        // e.g. "a&pageid=home&from=x" gives pageIdIndex 1, value start 9 and fromIndex 13.
        val fromIndex = decode.indexOf(pageIdFromName, pageIdIndex + pageIdName.length)
        if (pageIdIndex == -1 || fromIndex == -1) {
            AppHelper.showErrorRes(2131821298)
            return
        }
        // With the example above, substring(9, 13) yields "home".
        val pageId = decode.substring(pageIdIndex + pageIdName.length, fromIndex)
        // Overwrites any existing content text.
        activity.binding.etContent.setText(pageId)
    }
}
