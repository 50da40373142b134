package com.norrevik.restaurant.util;

/**
 * The app's logging entry point: every call goes straight to android.util.Log with the same tag
 * and message.
 */
public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
