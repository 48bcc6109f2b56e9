/*
 * Two independent flags, both false until set; nothing here prevents both being true together.
 */
package com.renravik.quickpay.bean;

/*
外部文件参数
 */
public class CustomFileBean {
    //指令分享
    private boolean shareMode;
    //文字
    private boolean textMode;

    public boolean isShareMode() {
        return shareMode;
    }

    public boolean isTextMode() {
        return textMode;
    }

    public void setShareMode(boolean shareMode) {
        this.shareMode = shareMode;
    }

    public void setTextMode(boolean textMode) {
        this.textMode = textMode;
    }
}
