/*
 * Three display settings with defaults tapQuit true, landType 0 and alertShow false; the setters
 * store any value, and landType is an unchecked int.
 */
package com.renravik.quickpay.bean;

public class ImageStyleBean {
    private boolean tapQuit=true;
    private int landType=0;
    private boolean alertShow=false;

    public int getLandType() {
        return landType;
    }

    public boolean isAlertShow() {
        return alertShow;
    }

    public boolean isTapQuit() {
        return tapQuit;
    }

    public void setAlertShow(boolean alertShow) {
        this.alertShow = alertShow;
    }

    public void setLandType(int landType) {
        this.landType = landType;
    }

    public void setTapQuit(boolean tapQuit) {
        this.tapQuit = tapQuit;
    }
}
