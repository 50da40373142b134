package com.norrevik.restaurant.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast, from a string resource or from a ready text.
 */
public class ToastUtil {

    public static void makeText(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void makeText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
