/*
 * Color picker listener that forwards each selection, with its fromUser flag, to a static
 * UiSettingsActivity handler.
 */
package com.renravik.quickpay.act;

import colorlistener.ColorListener;
import colorpicker.ColorEnvelope;

public final class UiSettingsCheckListener implements ColorListener {

  /**
   * Fixed at construction and passed unchanged to the handler with every selection.
   */
  public final boolean checked;
  public final UiSettingsActivity activity;

  public UiSettingsCheckListener(UiSettingsActivity activity, boolean checked) {
    this.checked = checked;
    this.activity = activity;
  }

  @Override
  public final void onColorSelected(ColorEnvelope colorEnvelope, boolean fromUser) {
    UiSettingsActivity.onColorSelected(checked, activity, colorEnvelope, fromUser);
  }
}
