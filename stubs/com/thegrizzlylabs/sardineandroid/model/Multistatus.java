// Stand-in for sardine-android (com.thegrizzlylabs.sardineandroid, JitPack only): the <D:multistatus> answer of a PROPFIND.
package com.thegrizzlylabs.sardineandroid.model;

import java.util.ArrayList;
import java.util.List;

public class Multistatus {
    private final List<Response> response = new ArrayList<>();

    public List<Response> getResponse() {
        return response;
    }
}
