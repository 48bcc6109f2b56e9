/*
 * Transparent activity that finishes right after its base setup in onCreate and shows nothing of
 * its own.
 */
package com.renravik.quickpay.act;

import android.os.Bundle;

public class FinishActivity extends TransparentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
