/*
 * Holds four int settings with fixed defaults (4, 80, -1 and 0) and a blur flag. The blur flag's
 * initial value is read once per instance, at construction, from AppUtils.getBooleanPref with key
 * "main_blur" and false as the second argument.
 */
package com.renravik.quickpay.bean;

import app.util.AppUtils;

public class CollectStyleBean {
    private int spanCount = 4;
    private int bgPos = 80;
    private int connectGroup = -1;
    private int mainShowText = 0;


    /**
     * Later changes to that preference do not reach existing instances; setBgBlur changes only
     * this object.
     */
    private boolean bgBlur = AppUtils.getBooleanPref("main_blur",false);

    public int getBgPos() {
        return bgPos;
    }

    public int getConnectGroup() {
        return connectGroup;
    }

    public int getMainShowText() {
        return mainShowText;
    }

    public int getSpanCount() {
        return spanCount;
    }



    public boolean isBgBlur() {
        return bgBlur;
    }

    public void setBgBlur(boolean bgBlur) {
        this.bgBlur = bgBlur;
    }

    public void setBgPos(int bgPos) {
        this.bgPos = bgPos;
    }

    public void setConnectGroup(int connectGroup) {
        this.connectGroup = connectGroup;
    }

    public void setMainShowText(int mainShowText) {
        this.mainShowText = mainShowText;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

}
