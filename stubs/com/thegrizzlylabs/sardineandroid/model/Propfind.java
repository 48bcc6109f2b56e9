// Stand-in for sardine-android (com.thegrizzlylabs.sardineandroid, JitPack only): the body of a PROPFIND request.
package com.thegrizzlylabs.sardineandroid.model;

public class Propfind {
    private Allprop allprop;

    public Allprop getAllprop() {
        return allprop;
    }

    public void setAllprop(Allprop allprop) {
        this.allprop = allprop;
    }
}
