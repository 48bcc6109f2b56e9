// Stand-in for sardine-android (com.thegrizzlylabs.sardineandroid, JitPack only): one <D:propstat> of a response.
package com.thegrizzlylabs.sardineandroid.model;

public class Propstat {
    private Prop prop;
    private String status;

    public Prop getProp() {
        return prop;
    }

    public void setProp(Prop prop) {
        this.prop = prop;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
