/*
 * Base for the app's dialogs, which fill the screen over a translucent dark backdrop on phones and
 * a transparent one on tablets. It gives subclasses input helpers: one sends an EditText's input
 * to the in-app number keypad and keeps the system keyboard away, another opens the system
 * keyboard and hides the keypad. A layout listener tracks whether the system keyboard is on screen
 * and calls the showKeyboard and hidenKeyboard hooks when that changes. mActivity is set in
 * onAttach, but mNumberKeyBoardView and mSave are not assigned in this class, so a subclass must
 * set them before using the helpers that touch them.
 */
package com.norrevik.restaurant.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.BaseActivity;
import com.norrevik.restaurant.customview.NumberKeyBoardView;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.Utilities;

public class BaseDialogFragment extends DialogFragment {
    protected static final String TAG = BaseDialogFragment.class.getName();
    protected BaseActivity mActivity;
    protected boolean isKeyBoard = false;
    protected int keyboardHeight;
    protected boolean isKeyBoardVisible;
    protected View mClose;
    protected TextView mTitle;
    protected ImageView mSave;
    protected boolean isActiveSave = false;
    protected NumberKeyBoardView mNumberKeyBoardView;
    protected ImageView mRemoveSpilited;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (BaseActivity) activity;
    }


    /**
     * Not called in this class; setStyle only takes effect if it runs before the dialog is
     * created. Tablets keep the default style.
     */
    protected void initTheme() {
        if (!App.getInstance().isTablet()) {
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        initDialog(dialog);

        return dialog;
    }

    protected void initDialog(Dialog dialog) {
        // requestFeature must run before the window gets its content, so it is done right after
        // the dialog is built.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (!App.getInstance().isTablet()) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        } else {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;//style id


    }


    protected void setListenerForNumberpadEditText(final EditText edt) {

        edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mNumberKeyBoardView.setShow();
                    // The callback is bound again on each focus gain, so keypad presses go to
                    // whichever field gained focus last.
                    mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
                        @Override
                        public void OnCallNumberKeyboard(int whichNumber) {
                            mNumberKeyBoardView.processKeyNumber(edt, whichNumber);
                        }
                    });
                    // The keyboard is hidden now and again on a later message-queue pass, in case
                    // the system opens it while focus handling is still running.
                    edt.post(new Runnable() {
                        @Override
                        public void run() {
                            Utilities.hideKeyboard(edt, mActivity);
                        }
                    });
                    Utilities.hideKeyboard(edt, mActivity);
                } else {
                    mNumberKeyBoardView.setHide();
                }
            }
        });
        // TYPE_NULL stops the system keyboard from opening for this field by itself, and the
        // cursor is hidden because typing comes from the keypad.
        edt.setInputType(InputType.TYPE_NULL);
        edt.setCursorVisible(false);
        edt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                // After a 500 ms delay the field is made focusable and the keypad is shown again.
                // This covers a touch on a field that already has focus and so gets no new focus
                // event.
                edt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        edt.setFocusable(true);
                        mNumberKeyBoardView.setShow();
                    }

                }, 500);


                // Returning false leaves the touch to the field's normal handling, so the field
                // can still take focus.
                return false;
            }
        });
    }

    protected void setListenerForKeyboardEditText(final EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Posted so the keyboard request runs after the focus change finishes; losing
                    // focus does nothing here.
                    editText.post(new Runnable() {
                        @Override
                        public void run() {
                            Utilities.showKeyboard(editText, mActivity);
                        }
                    });
                    mNumberKeyBoardView.setHide();
                }
            }
        });
    }

    /**
     * Sets isActiveSave together with the enabled check icon; setDisableCheck does the reverse.
     */
    protected void setActiveCheck() {
        isActiveSave = true;
        mSave.setImageDrawable(getResources().getDrawable(R.drawable.ic_check));
    }

    protected void setDisableCheck() {
        mSave.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_off));
        isActiveSave = false;
    }

    private void changeKeyboardHeight(int height) {
        // Heights of 100 px or less are ignored, so keyboardHeight keeps the last real keyboard
        // height after the keyboard closes: 840 is stored, and a later 0 leaves it at 840.
        if (height > 100) {
            keyboardHeight = height;
        }
    }

    int previousHeightDiffrence = 0;

    protected void checkKeyboardHeight(final View parentLayout) {
        // Each call adds another listener, and that listener runs on every layout pass of the view
        // tree.
        parentLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        parentLayout.getWindowVisibleDisplayFrame(r);
                        int screenHeight = parentLayout.getRootView().getHeight();
                        // This is how many pixels lie below the visible window area. With a root
                        // height of 1920 and a visible bottom of 1080 it is 840, so the keyboard
                        // counts as shown and 840 becomes keyboardHeight.
                        int heightDiff = screenHeight - r.bottom;
                        previousHeightDiffrence = heightDiff;
                        if (heightDiff > 100) { // a large height difference is treated as the soft keyboard being shown
                            isKeyBoardVisible = true;
                            changeKeyboardHeight(heightDiff);
                            // isKeyBoard holds the last reported state, so showKeyboard and
                            // hidenKeyboard run once per change, not on every layout pass;
                            // isKeyBoardVisible is only the latest reading.
                            if (!isKeyBoard) {
                                isKeyBoard = true;
                                Log.i(TAG, " Keyboard show");
                                showKeyboard();
                            }
                        } else {
                            if (isKeyBoard == true) {
                                isKeyBoard = false;
                                Log.i(TAG, "Keyboard Off");
                                hidenKeyboard();
                            }
                            isKeyBoardVisible = false;
                        }
                    }
                });
    }

    /**
     * Empty hooks for subclasses, called from checkKeyboardHeight when the keyboard is seen to
     * close or open.
     */
    protected void hidenKeyboard() {
    }

    protected void showKeyboard() {
    }

}
