// Stand-in for sardine-android (com.thegrizzlylabs.sardineandroid, JitPack only): the <D:allprop/> element of a PROPFIND.
package com.thegrizzlylabs.sardineandroid.model;

public class Allprop {
}
