/*
 * Sets a device-control builder's status to the OK value and returns that builder for chaining.
 */
package com.renravik.quickpay.service;

import android.service.controls.Control;

public abstract class ControlStatusHelper {
    public static Control.StatefulBuilder applyActiveStatus(Control.StatefulBuilder builder) {
        // 1 is Control.STATUS_OK
        return builder.setStatus(1);
    }
}
