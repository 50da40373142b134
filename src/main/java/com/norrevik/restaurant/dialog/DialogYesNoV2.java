/*
 * Keeps the header and message given to the factory and returns them to DialogYesNo, which reads
 * them in onStart when the dialog is shown. Each button first dismisses the dialog and then calls
 * the listener.
 */
package com.norrevik.restaurant.dialog;

import android.app.Activity;

/**
 * Yes/no dialog that reports the pressed button to an OnDialogClickListener; the button labels
 * can be changed with string resources.
 */
public class DialogYesNoV2 extends DialogYesNo {

    private String mHeaderText;
    private String mMessageText;
    private OnDialogClickListener mOnDialogClickListener;

    public interface OnDialogClickListener {
        void isOk();

        void isCancel();
    }

    private DialogYesNoV2(Activity activity, String header, String message, OnDialogClickListener listener) {
        super(activity);
        mHeaderText = header;
        mMessageText = message;
        mOnDialogClickListener = listener;
    }

    public static DialogYesNoV2 newInstance(Activity activity, String header, String message, OnDialogClickListener listener) {
        return new DialogYesNoV2(activity, header, message, listener);
    }

    /**
     * The buttons exist from the DialogYesNo constructor on, so the labels can be changed before
     * show is called.
     */
    public void setNameButtonYes(int resId) {
        mBtnYes.setText(resId);
    }

    public void setNameButtonNo(int resId) {
        mBtnNo.setText(resId);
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
        // The listener is called without a null check, so newInstance needs a listener.
        mOnDialogClickListener.isOk();
    }

    @Override
    public void setActionNo() {
        dismiss();
        mOnDialogClickListener.isCancel();
    }
}
