/*
 * Turns two broadcast actions into on-screen feedback, and each is gated by a boolean preference
 * that defaults to off. The toast action passes the content, type and duration extras to a toast
 * helper. The alert action starts a dialog activity carrying the title and content.
 */
package com.renravik.quickpay.receiver;

import app.helper.AppHelper;

import app.util.AppUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renravik.quickpay.act.DialogActivity;

public class ToastReceiver extends BroadcastReceiver
{
   @Override
   public final void onReceive(Context context, Intent intent)
   {
      String action=intent.getAction();
      if("com.renravik.quickpay.toast".equals(action))
      {
         if(!AppUtils.getBooleanPref("toast_interface",false)) return;
         String content=intent.getStringExtra("content");
         // A missing type extra falls back to 4, and a missing duration falls back to 0.
         int type=intent.getIntExtra("type", 4);
         int duration= intent.getIntExtra("duration", 0);
         // A failing toast is printed and swallowed, so it does not escape onReceive.
         try {
            AppHelper.showToast(context,type, content, duration);
         } catch(Exception e) {
            e.printStackTrace();
         }
      }
      else if("com.renravik.quickpay.alert".equals(action))
      {
         if(!AppUtils.getBooleanPref("alert_interface",false)) return;
         String title=intent.getStringExtra("title");
         String content=intent.getStringExtra("content");

         Intent intent1=new Intent(context, DialogActivity.class);
         // The flag is required because a receiver's context is not an activity.
         intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         intent1.putExtra("title",title);
         intent1.putExtra("message",content);
         context.startActivity(intent1);
      }
   }
}
