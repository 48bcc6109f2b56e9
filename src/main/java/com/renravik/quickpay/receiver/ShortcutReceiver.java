/*
 * Receives broadcasts and ignores them: onReceive returns at once without reading the context or
 * the intent.
 */
package com.renravik.quickpay.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShortcutReceiver extends BroadcastReceiver
{
   @Override
   public final void onReceive(Context context, Intent intent)
   {
      // 不做任何处理
   }
}
