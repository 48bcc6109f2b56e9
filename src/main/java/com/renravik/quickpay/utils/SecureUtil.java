/*
 * Static bridge to a native library that encrypts, decrypts and signs data, plus two toast
 * helpers. Each public crypto method passes the global App.instance as the Context to its private
 * native twin, so App.instance must be set before any of them runs.
 */
package com.renravik.quickpay.utils;

import app.helper.AppHelper;

import app.main.DispatchRunnable;

import android.content.Context;

import com.renravik.quickpay.App;

import app.handler.ViewFinder2;

public class SecureUtil {

    static {
        // Loading in the static initializer binds the native methods before any public method can
        // call them; if the library is missing, class initialization fails instead.
        System.loadLibrary("native-lib");
    }

    public static void toast(String msg) {
        AppHelper.showPlainToast(msg);
    }

    public static byte[] decryptData(byte[] base64String) {
        return decryptData(App.instance, base64String);
    }

    private static native byte[] decryptData(Context context, byte[] base64String);

    public static byte[] encryptData(byte[] bytes) {
        return encryptData(App.instance, bytes);
    }

    private static native byte[] encryptData(Context context, byte[] bytes);

    public static String getSign(String param) {
        return getSign(App.instance, param);
    }

    private static native String getSign(Context context, String param);

    public static boolean isDebug() {
        return false;
    }

    public static void showToast(String msg) {
        App app = App.instance;
        // Unlike toast, this goes through a posted DispatchRunnable with zero delay rather than
        // calling AppHelper directly.
        ViewFinder2.postDelayed(new DispatchRunnable(2, msg), 0L);
    }
}
