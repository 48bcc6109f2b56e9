/*
 * Mutable style settings read and written through plain accessors with no validation or clamping.
 * Fields without an initializer start at Java's defaults: 0 for the ints, false for the booleans
 * and null for bgFile.
 */
package com.renravik.quickpay.bean;

public class WidgetStyleBean {
    /**
     * On by default, like expandable; every other boolean here starts false.
     */
    private boolean showText = true;
    /**
     * Colors are stored as packed int literals, and the setters accept any int without checks.
     */
    private int textColor =0xFF212121;

    private int bgColor=0xD9FFFFFF;

    /**
     * Null until set; useBg is a separate flag and is not derived from whether bgFile is set.
     */
    private String bgFile;
    private int bgRadius;
    private int textSizeSp;
    /**
     * Starts at 0 and is stored as given, with no check against a set of allowed styles.
     */
    private int iconStyle;
    /**
     * Defaults to 1, unlike iconSize, textSizeSp and lineHeight, which start at 0.
     */
    private int spanCount=1;
    private int iconSize;
    private int iconRadius;
    private int lineHeight;
    /**
     * The four padding fields are set to 0 explicitly, the same value Java would give them.
     */
    private int paddingTop=0;
    private int paddingBtm=0;
    private int paddingLeft=0;
    private int paddingRight=0;
    /**
     * Starts at 100, while ints without an initializer start at 0; setItemAlpha stores any int,
     * including negatives or values above 100.
     */
    private int itemAlpha=100;
    private boolean useBg;
    private boolean expandable=true;
    private boolean heightMin;
    private boolean showAtLock;

    public int getBgColor() {
        return bgColor;
    }

    public String getBgFile() {
        return bgFile;
    }

    public int getBgRadius() {
        return bgRadius;
    }

    public int getIconRadius() {
        return iconRadius;
    }

    public int getIconSize() {
        return iconSize;
    }

    public int getIconStyle() {
        return iconStyle;
    }

    public int getItemAlpha() {
        return itemAlpha;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public int getPaddingBtm() {
        return paddingBtm;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSizeSp() {
        return textSizeSp;
    }


    public boolean isExpandable() {
        return expandable;
    }

    public boolean isHeightMin() {
        return heightMin;
    }

    public boolean isShowAtLock() {
        return showAtLock;
    }

    public boolean isShowText() {
        return showText;
    }

    public boolean isUseBg() {
        return useBg;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgFile(String bgFile) {
        this.bgFile = bgFile;
    }

    public void setBgRadius(int bgRadius) {
        this.bgRadius = bgRadius;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public void setHeightMin(boolean heightMin) {
        this.heightMin = heightMin;
    }

    public void setIconRadius(int iconRadius) {
        this.iconRadius = iconRadius;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public void setIconStyle(int iconStyle) {
        this.iconStyle = iconStyle;
    }

    public void setItemAlpha(int itemAlpha) {
        this.itemAlpha = itemAlpha;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setPaddingBtm(int paddingBtm) {
        this.paddingBtm = paddingBtm;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setShowAtLock(boolean showAtLock) {
        this.showAtLock = showAtLock;
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSizeSp(int textSizeSp) {
        this.textSizeSp = textSizeSp;
    }

    public void setUseBg(boolean useBg) {
        this.useBg = useBg;
    }
}
