// Stand-in for sardine-android (com.thegrizzlylabs.sardineandroid, JitPack only): the DAV: properties of one resource.
package com.thegrizzlylabs.sardineandroid.model;

public class Prop {
    public String creationdate;
    public String getlastmodified;
    public String getcontenttype;
    public String getcontentlength;
    public String getetag;
    public String displayname;
    /** True when <D:resourcetype> holds <D:collection/>. */
    public boolean collection;
}
