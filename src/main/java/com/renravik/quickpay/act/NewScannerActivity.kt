/*
 * Offers each scanned string to LinkRouter as a URI. If an action matches, the action handles the
 * URI and the screen closes; otherwise ScannerActivity's own handling runs.
 */
package com.renravik.quickpay.act

import android.net.Uri
import app.util.LinkRouter

class NewScannerActivity : ScannerActivity() {

    override fun getDefFormat(): Int {
        return 0
    }

    override fun handleResult(rawResult: String) {
        if (rawResult == null) {
            finish()
            return
        }
        val uri = Uri.parse(rawResult)
        val action = LinkRouter.getInstance().resolve(uri)
        if (action != null) {
            action.handle(this, uri)
            finish()
        } else {
            super.handleResult(rawResult)
        }
    }
}
