// Stand-in for sardine-android (com.thegrizzlylabs.sardineandroid, JitPack only): one <D:response> of a multistatus.
package com.thegrizzlylabs.sardineandroid.model;

import java.util.ArrayList;
import java.util.List;

public class Response {
    private final List<String> href = new ArrayList<>();
    private final List<Propstat> propstat = new ArrayList<>();
    private String status;

    public List<String> getHref() {
        return href;
    }

    public List<Propstat> getPropstat() {
        return propstat;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
