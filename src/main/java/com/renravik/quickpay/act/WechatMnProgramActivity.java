/*
 * Opens a WeChat mini program named by intent extras, then closes. jump reads the program id, an
 * optional page path and a data id, and a null or empty id shows a toast and finishes at once.
 * Otherwise it registers with the WeChat SDK. 100 ms later, on a Handler bound to the current
 * thread's looper, it sends a release-type launch request, schedules a delayed task for the data
 * id and finishes.
 */
package com.renravik.quickpay.act;

import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.renravik.quickpay.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.launch.ItemLauncher;

public class WechatMnProgramActivity extends TransparentActivity {
    @Override
    public void jump() {
        super.jump();
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        String path = intent.getStringExtra("path");
        int dataId = getIntent().getIntExtra("dataid", 0);
        if (id == null || id.isEmpty()) {
            Toast.makeText(this, R.string.wx_xcx_id_null, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        final IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        new Handler().postDelayed(() -> {
            try {
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = id;
                if (path != null && !path.isEmpty()) req.path = path;
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);
                ItemLauncher.instance.scheduleDelayedTask(dataId);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.open_failed, Toast.LENGTH_SHORT).show();
            }
            // Reached after success or a caught exception, so the activity closes either way.
            finish();
        }, 100);
    }
}
