/*
 * Wraps android.util.Log so a null or empty message is logged as an empty string instead of being
 * passed through. Each level method takes the caller's tag. The one-argument e overload uses the
 * fixed tag LogUtil, and the three-argument e also logs the exception's stack trace.
 */
package com.blockchain.bbs.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void i(String tag, String text) {
        Log.i(tag, TextUtils.isEmpty(text) ? "" : text);
    }

    public static void d(String tag, String text) {
        Log.d(tag, TextUtils.isEmpty(text) ? "" : text);
    }

    public static void v(String tag, String text) {
        Log.v(tag, TextUtils.isEmpty(text) ? "" : text);
    }

    public static void w(String tag, String text) {
        Log.w(tag, TextUtils.isEmpty(text) ? "" : text);
    }

    public static void e(String tag, String text) {
        Log.e(tag, TextUtils.isEmpty(text) ? "" : text);
    }

    public static void e(String text) {
        Log.e(TAG, TextUtils.isEmpty(text) ? "" : text);
    }

    public static void e(String tag, String text, Exception e) {
        Log.e(tag, TextUtils.isEmpty(text) ? "" : text, e);
    }

}
