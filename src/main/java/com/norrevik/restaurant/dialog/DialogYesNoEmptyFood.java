package com.norrevik.restaurant.dialog;

import android.content.Context;

import com.norrevik.restaurant.abs.OnValidItemEmpty;

/**
 * Asks whether to go on although an item of the combo is out of stock: yes runs the
 * OnValidItemEmpty callback, no just closes.
 */
public class DialogYesNoEmptyFood extends DialogYesNo {

    private String mHeaderText;
    private String mMessageText;
    private OnValidItemEmpty mOnValidItemEmpty;

    private DialogYesNoEmptyFood(Context context, String header, String message, OnValidItemEmpty onValidItemEmpty) {
        super(context);
        mHeaderText = header;
        mMessageText = message;
        mOnValidItemEmpty = onValidItemEmpty;
    }

    public static DialogYesNoEmptyFood newInstance(Context context, String header, String message, OnValidItemEmpty onValidItemEmpty) {
        return new DialogYesNoEmptyFood(context, header, message, onValidItemEmpty);
    }

    @Override
    public String getHeader() {
        return mHeaderText;
    }

    @Override
    public String getMessage() {
        return mMessageText;
    }

    @Override
    public void setActionYes() {
        dismiss();
        mOnValidItemEmpty.isOk();
    }

    @Override
    public void setActionNo() {
        dismiss();
    }
}
