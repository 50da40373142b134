package com.norrevik.restaurant.customview;

import android.view.View;
import android.widget.EditText;

import com.norrevik.restaurant.R;

/**
 * On-screen number pad (layout view_number_keyboard, included by the screens as number_keyboard).
 * A key press is handed to the OnCallNumber listener as a key code: 0..9 for the digits, KEY_DOT
 * and KEY_DELETE; the listener usually passes it on to processKeyNumber with its input field.
 * The hide key closes the pad.
 */
public class NumberKeyBoardView {

    public static final int KEY_DOT = 10;
    public static final int KEY_DELETE = 11;

    private static final int[] DIGIT_KEY_IDS = {
            R.id.keyboard_key_0, R.id.keyboard_key_1, R.id.keyboard_key_2, R.id.keyboard_key_3,
            R.id.keyboard_key_4, R.id.keyboard_key_5, R.id.keyboard_key_6, R.id.keyboard_key_7,
            R.id.keyboard_key_8, R.id.keyboard_key_9};

    private View mRoot;
    private View mKeyDot;
    private View mKeyHide;
    private OnCallNumber mOnCallNumber;
    private OnShowAndHide mOnShowAndHide;

    public interface OnCallNumber {
        void OnCallNumberKeyboard(int number);
    }

    public interface OnShowAndHide {
        void onShow();

        void onHide();
    }

    public NumberKeyBoardView(View root) {
        mRoot = root;
        for (int i = 0; i < DIGIT_KEY_IDS.length; i++) {
            final int number = i;
            mRoot.findViewById(DIGIT_KEY_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callNumber(number);
                }
            });
        }
        mKeyDot = mRoot.findViewById(R.id.keyboard_key_dot);
        mKeyDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callNumber(KEY_DOT);
            }
        });
        mRoot.findViewById(R.id.keyboard_key_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callNumber(KEY_DELETE);
            }
        });
        mKeyHide = mRoot.findViewById(R.id.keyboard_key_hide);
        mKeyHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHide();
            }
        });
        showDotKey(false);
        showHideKey(false);
    }

    private void callNumber(int number) {
        if (mOnCallNumber != null) {
            mOnCallNumber.OnCallNumberKeyboard(number);
        }
    }

    public void setmOnCallNumber(OnCallNumber onCallNumber) {
        this.mOnCallNumber = onCallNumber;
    }

    public void setmOnShowAndHide(OnShowAndHide onShowAndHide) {
        this.mOnShowAndHide = onShowAndHide;
    }

    public void setShow() {
        mRoot.setVisibility(View.VISIBLE);
        if (mOnShowAndHide != null) {
            mOnShowAndHide.onShow();
        }
    }

    public void setHide() {
        mRoot.setVisibility(View.GONE);
        if (mOnShowAndHide != null) {
            mOnShowAndHide.onHide();
        }
    }

    /**
     * The decimal point key; hidden for whole-number inputs (it keeps its place in the pad).
     */
    public void showDotKey(boolean isShow) {
        mKeyDot.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    public void showHideKey(boolean isShow) {
        mKeyHide.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies a key to a number field: a digit is appended (a lone 0 is replaced), the point is
     * added once, delete removes the last character. A formatting TextWatcher on the field
     * re-formats the result.
     */
    public void processKeyNumber(EditText editText, int key) {
        String text = editText.getText().toString();
        if (key == KEY_DELETE) {
            if (text.length() > 0) {
                text = text.substring(0, text.length() - 1);
            }
        } else if (key == KEY_DOT) {
            if (!text.contains(NumberTextWatcher.DECIMAL_SEPARATOR)) {
                text = (text.length() == 0 ? "0" : text) + NumberTextWatcher.DECIMAL_SEPARATOR;
            }
        } else {
            if (text.equals("0")) {
                text = "";
            }
            text = text + key;
        }
        setTextToEnd(editText, text);
    }

    /**
     * Applies a key to a phone number field: digits are appended as typed (leading zeros kept),
     * delete removes the last one, the point is ignored.
     */
    public void processPhoneKeyNumber(EditText editText, int key) {
        String text = editText.getText().toString();
        if (key == KEY_DELETE) {
            if (text.length() > 0) {
                text = text.substring(0, text.length() - 1);
            }
        } else if (key == KEY_DOT) {
            return;
        } else {
            text = text + key;
        }
        setTextToEnd(editText, text);
    }

    private void setTextToEnd(EditText editText, String text) {
        editText.setText(text);
        editText.setSelection(editText.getText().length());
    }
}
