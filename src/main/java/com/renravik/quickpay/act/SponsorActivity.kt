/*
 * Shows a sponsor screen with two payment images, two buttons and a link, all served by one click
 * listener. setViewBinding inflates the layout and assembles SponsorBinding by hand, failing at
 * once if a required child view is absent. initView registers the click targets, sets the title
 * and has Glide fetch both remote images with rounded corners. onClick routes by view id to going
 * back, launching a parsed intent URI, starting a download task plus WechatScanner, or opening
 * WebActivity on a theme-coloured sponsor list.
 */
package com.renravik.quickpay.act

import androidx.viewbinding.ViewBindings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.ui.binding.TitleBarBinding

import binding.SponsorBinding
import com.bumptech.glide.load.resource.bitmap.CenterCrop as BitmapTransform
import app.transform.RadiusTransformation
import util.QrDownloadTask
import util.applyGiteeHeaders
import app.util.AppUtils
import util.dpToPx
import util.getThemeColor

import com.bumptech.glide.Glide
import com.renravik.quickpay.R
import com.renravik.quickpay.view.StateBarView

class SponsorActivity : BaseBindingActivity<SponsorBinding>(), View.OnClickListener {
    /**
     * Remote image for alipayImage; a local drawable covers loading and failure.
     */
    private val aliUrl =
            "https://gitee.com/sample-user/filebackup/raw/master/quickpay/icon/alipay.jpg"
    /**
     * Loaded into wechatImage and also handed to QrDownloadTask when wechatButton is clicked.
     */
    private val wxpayUrl =
            "https://gitee.com/sample-user/filebackup/raw/master/quickpay/icon/wechatpay.png"

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // Registers this activity as listener for all four views, so every tap lands in onClick.
        AppUtils.setClickListeners(
                this,
                binding.toolbar.ivBack as ImageView,
                binding.alipayButton,
                binding.wechatButton,
                binding.sponsorLink
        )
        (binding.toolbar.tvTitle as TextView).setText(R.string.menu_sponsor)
        // The bitmap is center-cropped first, then rounded with a 6 dp radius converted to pixels.
        Glide.with(this)
                .load(aliUrl.applyGiteeHeaders())
                .placeholder(R.drawable.ic_alipay)
                .error(R.drawable.ic_alipay)
                .transform(BitmapTransform(), RadiusTransformation(6.dpToPx(this)))
                .into(binding.alipayImage)

        Glide.with(this)
                .load(wxpayUrl.applyGiteeHeaders())
                .placeholder(R.drawable.ic_wechat)
                .error(R.drawable.ic_wechat)
                .transform(BitmapTransform(), RadiusTransformation(6.dpToPx(this)))
                .into(binding.wechatImage)
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so the click is ignored.
        when (v?.id) {
            R.id.iv_back -> onBackPressed()
            R.id.alipay_button -> {
                // Intent URI text whose {urlCode} token is substituted below; the part after
                // #Intent carries the scheme and package that parseUri reads.
                val intent = "intent://platformapi/startapp?" +
                        "saId=10000007&" +
                        "clientVersion=3.7.0.0718&" +
                        "qrcode=https%3A%2F%2Fqr.alipay.com%2F{urlCode}%3F_s" +
                        "%3Dweb-other&_t=1472443966571#Intent" +
                        ";scheme=alipayqr;package=com.eg.android.AlipayGphone;end"
                val urlCode = "YOUR_ALIPAY_CODE"
                val schemeUrl = intent.replace("{urlCode}", urlCode, false)
                // parseUri throws on malformed text and startActivity throws when no app handles
                // the intent; both are only logged, so the screen stays as it is.
                try {
                    startActivity(Intent.parseUri(schemeUrl, Intent.URI_INTENT_SCHEME))
                } catch (anException: Exception) {
                    anException.printStackTrace()
                }
            }

            R.id.wechat_button -> {
                val task = QrDownloadTask()
                // The task gets applicationContext before execute starts it with wxpayUrl.
                task.context = applicationContext
                task.execute(wxpayUrl)
                //直接唤起扫码界面
                toActivity(WechatScanner::class.java)
            }
            R.id.sponsor_link -> {
                // Inside apply, this is the Intent, so the activity is named as
                // this@SponsorActivity for the theme colour, and startActivity(this) launches the
                // Intent.
                Intent(this, WebActivity::class.java).apply {
                    // %23 is an encoded '#': a colorToHex result of FF5722 gives color=%23FF5722,
                    // which decodes to #FF5722.
                    putExtra(
                            "url",
                            "https://sponsor-site.example/web/guide/" +
                                    "sponsorlist.html?color=%23${AppUtils.colorToHex(getThemeColor(this@SponsorActivity))}"
                    )
                    putExtra("title", getString(R.string.menu_sponsor_list))
                    startActivity(this)
                }
            }
        }
    }

    override fun setViewBinding(): SponsorBinding {
        // Inflated without a parent; the root must be a LinearLayout or the cast at the end
        // throws.
        val view = layoutInflater.inflate(R.layout.sponsor, null, false)
        val id = R.id.alipay_button
        // Each lookup throws NullPointerException naming the missing resource, so a layout lacking
        // a required child fails when the binding is built.
        val alipayButton = ViewBindings.findChildViewById<View>(view, id) as Button? ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.resources.getResourceName(id))
        )
        val id2 = R.id.wechat_button
        val wechatButton = ViewBindings.findChildViewById<View>(view, id2) as Button? ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.resources.getResourceName(id2))
        )
        val id3 = R.id.alipay_image
        val alipayImage = ViewBindings.findChildViewById<View>(view, id3) as ImageView? ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.resources.getResourceName(id3))
        )
        val id4 = R.id.wechat_image
        val wechatImage = ViewBindings.findChildViewById<View>(view, id4) as ImageView? ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.resources.getResourceName(id4))
        )
        val id5 = R.id.toolbar
        val toolbar = ViewBindings.findChildViewById<View>(view, id5) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.resources.getResourceName(id5))
        )
        val bindToolbar = TitleBarBinding.bind(toolbar)
        val id6 = R.id.statusBar
        // statusBar and thank_text are only checked for presence and are not kept in
        // SponsorBinding.
        ViewBindings.findChildViewById<View>(view, id6) as StateBarView? ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.resources.getResourceName(id6))
        )
        val id7 = R.id.sponsor_link
        val sponsorLink = ViewBindings.findChildViewById<View>(view, id7) as TextView? ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.resources.getResourceName(id7))
        )
        val id8 = R.id.thank_text
        ViewBindings.findChildViewById<View>(view, id8) as TextView? ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.resources.getResourceName(id8))
        )
        return SponsorBinding(
                view as LinearLayout,
                alipayButton,
                wechatButton,
                alipayImage,
                wechatImage,
                bindToolbar,
                sponsorLink
        )
    }
}
