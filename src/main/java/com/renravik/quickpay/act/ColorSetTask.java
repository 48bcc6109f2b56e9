/*
 * A Runnable that hands the stored int point to a ColorPickerView, choosing by kind which code
 * applies it. Kinds 0 to 6 delegate to static helpers on the notification and widget editor
 * screens. Kind 7, and every other kind, call the picker's own g method directly.
 */
package com.renravik.quickpay.act;

import com.skydoves.colorpickerview.ColorPickerView;

public final class ColorSetTask implements Runnable {
    public final int kind;
    public final ColorPickerView view;
    public final int point;
    
    public ColorSetTask(ColorPickerView view, int point, int kind) {
        this.kind = kind;
        this.view = view;
        this.point = point;
    }
    
    @Override
    public final void run() {
        // The view and value are copied to locals once, so every branch passes the same pair.
        ColorPickerView colorPickerView = view;
        int i = point;
        switch (kind) {
            case 0:
                EditNotiActivity.setPickerColor(colorPickerView, i);
                break;
            case 1:
                EditWidgetBaseActivity.setPickerColor(colorPickerView, i);
                break;
            case 2:
                EditWidgetGridActivity.setTextPickerColor(colorPickerView, i);
                break;
            case 3:
                EditWidgetGridActivity.setBgPickerColor(colorPickerView, i);
                break;
            case 4:
                EditWidgetSingleActivity.applyPickedColor(colorPickerView, i);
                break;
            case 5:
                EditWidgetTextActivity.setPickerColor(colorPickerView, i);
                break;
            case 6:
                EditWidgetTextActivity.setBgPickerColor(colorPickerView, i);
                break;
            // Kind 7 and the default branch run identical code, so 7 and any unlisted kind behave
            // the same.
            case 7: {
                int v = ColorPickerView.v;
                try {
                    colorPickerView.g(i);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
            default: {
                int v = ColorPickerView.v;
                try {
                    colorPickerView.g(i);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
