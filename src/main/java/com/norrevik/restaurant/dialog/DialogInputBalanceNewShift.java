/*
 * Asks for the opening balance of a new shift in a single text field and hands control to subclass
 * callbacks on OK or Cancel. init finds the views and sets a fixed header. It also ties the soft
 * keyboard to the dialog lifecycle: the keyboard is requested when the dialog appears and hidden
 * when it is dismissed. On either button the abstract action runs first and the dialog is
 * dismissed afterwards, so setActionYes can still read the entered value through
 * getBalanceNewShift.
 */
package com.norrevik.restaurant.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.util.Utilities;

public abstract class DialogInputBalanceNewShift extends Dialog implements
        View.OnClickListener {

    private TextView tvHeader;
    private EditText mContent;
    private ProgressDialog dialog;

    private TextView btnCancel, btnOk;
    /**
     * Last parsed balance, starting at 0. It is updated only when getBalanceNewShift is called.
     */
    private double ballance=0;

    public DialogInputBalanceNewShift(Context context, boolean cancelable,
                               OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        // The window feature request must come before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.dialog_input_token);
        init();
    }

    public DialogInputBalanceNewShift(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(1);
        setContentView(R.layout.dialog_input_token);
        init();
    }

    public DialogInputBalanceNewShift(Context context) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(1);
        setContentView(R.layout.dialog_input_token);
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void init() {
        tvHeader = (TextView) findViewById(R.id.lbl_dialog_header);
        mContent = (EditText) findViewById(R.id.add_sale);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnOk = (TextView) findViewById(R.id.btn_ok);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        tvHeader.setText(getContext().getString(R.string.nhap_so_du_dau_ca));
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm =
                        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mContent, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager imm =
                        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The field's window token identifies the keyboard to close. This listener runs on
                // every dismiss path, including an outside touch.
                imm.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
            }
        });
        // The phone input type shows a phone-style keypad, so the text is not guaranteed to be a
        // plain number when it is parsed.
        mContent.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public abstract void setActionYes();

    public abstract void setActionNo();

    public double getBalanceNewShift(){
        // Reads and trims the field on each call, so the result always reflects the current text.
        // How empty or malformed text becomes a double is decided by Utilities.parseDouble.
        ballance = Utilities.parseDouble(mContent.getText().toString().trim());
        return ballance;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                setActionNo();
                this.dismiss();
                break;
            case R.id.btn_ok:
                // The callback runs before dismiss, so the field and getBalanceNewShift still hold
                // the typed value inside it.
                setActionYes();
                this.dismiss();
                break;
            default:
                break;
        }
    }
}
