/*
 * A dialog that asks for a new bill number and passes it to the subclass only if it is usable. OK
 * trims the text and checks it is not empty. It then parses the text with Utilities.parseInteger
 * and rejects 0 or any number already in the list given to the constructor. Otherwise it calls
 * setActionYes with the number. Cancel calls setActionNo and dismisses. The keyboard is shown and
 * hidden with the dialog, as in the token dialog.
 */
package com.norrevik.restaurant.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;

import java.util.ArrayList;

public abstract class DialogAddNumberBill extends Dialog implements View.OnClickListener {
    private TextView tvHeader;
    private EditText mContent;
    private TextView btnCancel;
    private TextView btnOk;
    private ProgressDialog dialog;
    /**
     * Starts empty, so the constructors that take no list accept any nonzero number. The list
     * constructor swaps in the caller's list object, so later changes the caller makes to that
     * list also count here.
     */
    private ArrayList<Integer> mListBill = new ArrayList<>();

    public DialogAddNumberBill(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_input_token);
        init();
    }

    public DialogAddNumberBill(Context context,ArrayList<Integer> lstNumberBill) {
        super(context, R.style.style_dialog2);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_token);
        mListBill = lstNumberBill;
        init();
    }

    public DialogAddNumberBill(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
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

        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).
                        showSoftInput(mContent, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
            }
        });
        mContent.setInputType(InputType.TYPE_CLASS_PHONE);

        // The header is set in code because this dialog shares the dialog_input_token layout.
        tvHeader.setText(getContext().getString(R.string.input_new_bill_number));
    }

    private void checkBillNumber(String number) {
        int billNumber = Utilities.parseInteger(number);
        // A parsed value of 0 is treated as an invalid bill number and stops here with a toast.
        if (billNumber == 0){
            ToastUtil.makeText(getContext(),getContext().getString(R.string.bill_number_not_valid));
            return;
        }
        // Integer.equals compares values, so with a list of [3, 5], entering "5" is refused as a
        // duplicate while "7" goes on to setActionYes(7).
        if (mListBill.contains(billNumber)){
            ToastUtil.makeText(getContext(),getContext().getString(R.string.bill_number_exists));
            return;
        }
        // The dialog stays open. Dismissing it is left to the subclass.
        setActionYes(billNumber);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                setActionNo();
                dismiss();
                break;
            case R.id.btn_ok:
                String billNumber = mContent.getText().toString().trim();
                if(Utilities.isNotNull(billNumber)){
                    checkBillNumber(billNumber);
                }else {
                    ToastUtil.makeText(getContext(),getContext().getResources().getString(R.string.pls_input_bill_number));
                }
                break;
        }
    }


    public abstract void setActionNo();
    public abstract void setActionYes(int number);
}
