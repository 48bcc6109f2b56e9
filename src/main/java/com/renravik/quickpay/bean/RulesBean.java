/*
 * Wraps a list of rule records and converts each record to and from BaseItem. DataBean(BaseItem)
 * copies an item's type, names, package, path, extras and work mode. It also copies the icon only
 * when it is a web or resource icon, and the delayed-task settings only when present. toBaseItem
 * builds a new BaseItem from those same fields, so a record round-trips what both sides handle;
 * author, title, version, andVer and directly travel only through their accessors.
 */
package com.renravik.quickpay.bean;

import com.renravik.quickpay.room.BaseItem;

import java.util.List;

public class RulesBean {

    /**
     * Null until set; records stay in the order given.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String author;
        private String title;
        private String icon;
        private int version;
        private String extras;
        private String dlId;
        private int type;
        private String name;
        private String subname;
        private int workMode;
        private String pkg;
        private int andVer;
        private String path;
        private int delay;
        private int dlType;
        private String dlPath;
        private boolean directly;

        public DataBean() {
        }

        /**
         * Reads every value from baseItem, so it must be non-null; fields it leaves alone keep 0,
         * false or null.
         */
        public DataBean(BaseItem baseItem) {
            this.type = baseItem.getType();
            this.name = baseItem.getName();
            this.subname=baseItem.getSubName();
            this.pkg = baseItem.getAppId();
            this.path = baseItem.getPath();
            String icon_uri=baseItem.getIconPath();
            // Only icons starting with "http" or "android.resource" are kept; any other path, for
            // example "/sdcard/a.png", leaves icon null, and toBaseItem then sets a null icon
            // path.
            if (icon_uri!=null&&(icon_uri.startsWith("http")||icon_uri.startsWith("android.resource"))){
                this.icon=icon_uri;
            }

            this.extras = baseItem.getParam1();
            // Delay settings are copied only for an item that has a delayed task and a dlType
            // other than -1; otherwise delay and dlType stay 0 and dlId and dlPath stay null.
            if (baseItem.hasDelayTask()&&baseItem.getDlType()!=-1){
                this.delay=baseItem.getDelay();
                this.dlType=baseItem.getDlType();
                this.dlId=baseItem.getDlId();
                this.dlPath=baseItem.getDlPath();
            }
            this.workMode=baseItem.getWorkMode();
        }

        /**
         * Always creates a new BaseItem and sets the same fields the constructor reads; author,
         * title, version, andVer and directly are not passed on.
         */
        public BaseItem toBaseItem(){
            BaseItem baseItem = new BaseItem();
            baseItem.setType(type);
            baseItem.setName(name);
            baseItem.setSubName(subname);
            baseItem.setAppId(pkg);
            baseItem.setPath(path);
            baseItem.setIconPath(icon);
            baseItem.setParam1(extras);
            // Needs a target (dlId or dlPath non-null) and a dlType other than -1. A record built
            // from an item with no delayed task has dlType 0 but both targets null, so the check
            // fails and no delay settings are written.
            if ((dlId!=null||dlPath!=null)&&dlType!=-1){
                baseItem.setDelay(delay);
                baseItem.setDlType(dlType);
                baseItem.setDlId(dlId);
                baseItem.setDlPath(dlPath);
            }
            baseItem.setWorkMode(workMode);
            return baseItem;
        }

        public String getAuthor() {
            return author;
        }

        public int getWorkMode() {
            return workMode;
        }

        public int getDelay() {
            return delay;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public int getVersion() {
            return version;
        }

        public int getType() {
            return type;
        }

        public String getExtras() {
            return extras;
        }

        public String getPkg() {
            return pkg;
        }

        public int getAndVer() {
            return andVer;
        }

        public String getDlId() {
            return dlId;
        }

        public String getPath() {
            return path;
        }

        public String getDlPath() {
            return dlPath;
        }

        public int getDlType() {
            return dlType;
        }

        public boolean isDirectly() {
            return directly;
        }

        public String getName() {
            return name;
        }

        public String getSubname() {
            return subname;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setWorkMode(int workMode) {
            this.workMode = workMode;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        public void setDirectly(boolean directly) {
            this.directly = directly;
        }

        public void setDlId(String dlId) {
            this.dlId = dlId;
        }

        public void setDlPath(String dlPath) {
            this.dlPath = dlPath;
        }

        public void setDlType(int dlType) {
            this.dlType = dlType;
        }

        public void setExtras(String extras) {
            this.extras = extras;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSubname(String subName) {
            this.subname = subName;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setAndVer(int andVer) {
            this.andVer = andVer;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setPkg(String pkg) {
            this.pkg = pkg;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }




    }
}
