// Stand-in for com.huawei.hms.hmsscankit.OnResultCallback of Huawei HMS Scan Kit: receives the
// codes a RemoteView found.
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
