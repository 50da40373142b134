package com.norrevik.restaurant.customview;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's loading dialog. Callers open it through the inherited static
 * ProgressDialog.show(context, title, message, indeterminate, cancelable).
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }
}
