/*
 * Implements ActionCallback by forwarding every call to the static openAccessibilitySettings
 * helper, keeping no state of its own.
 */
package com.renravik.quickpay.act;

import app.callback.ActionCallback;

public final class AcbtLockScreenCall implements ActionCallback {
    @Override
    public final void call() {
        AcbtLockScreenActivity$onCreate$1.openAccessibilitySettings();
    }
}
