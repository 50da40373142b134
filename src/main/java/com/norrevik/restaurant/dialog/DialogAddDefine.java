/*
 * A dialog that asks for a token, looks up orders for it through WSRestFull, and hands the parsed
 * result to the subclass through setActionYes. OK trims the input and rejects it if empty.
 * Otherwise it shows a progress dialog and sends the token together with the sale info, bill
 * number and multi flag given to the constructor. Cancel calls setActionNo and then closes. The
 * soft keyboard opens when the dialog is shown and closes when it is dismissed.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.model.DmSale;
import com.norrevik.restaurant.paser.OrderByTokenParser;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;

public abstract class DialogAddDefine extends Dialog implements View.OnClickListener{
    private TextView tvHeader;
    private EditText mContent;
    private TextView btnCancel;
    private TextView btnOk;
    private ProgressDialog dialog;
    /**
     * These three values are set only by the four-argument constructor. The other constructors
     * leave saleInfo null and both ints at 0, and those values go into the token request
     * unchanged.
     */
    private DmSale saleInfo;
    private int billNumber;
    private int isMultiNumber;

    public DialogAddDefine(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setContentView(R.layout.dialog_add_define);
        init();
    }

    public DialogAddDefine(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_add_define);
        init();
    }

    public DialogAddDefine(Context context, DmSale dmSale, int billNumber, int isMultiNumber) {
        super(context, R.style.style_dialog2);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_define);
        this.saleInfo = dmSale;
        this.billNumber = billNumber;
        this.isMultiNumber = isMultiNumber;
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
        // Opens the keyboard once the window is visible, so the user can type straight into the
        // token field.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).
                        showSoftInput(mContent, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Hides the keyboard using the input's window token. Without this the keyboard can stay on
        // screen after the dialog closes.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
            }
        });
        // The phone input type brings up a dial-pad style keyboard for the token.
        mContent.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    private void checkTokenOrder(String token) {

        WSRestFull restFull = new WSRestFull(getContext());
        // Kept in a field so that both the success callback and the error callback can close it.
        dialog = CustomProgressDialog.show(getContext(), "", getContext().getString(R.string.loading), true, true);
        restFull.getOrdersByToken(token,saleInfo, billNumber,isMultiNumber, new Response.Listener<OrderByTokenParser>() {
                    @Override
                    public void onResponse(OrderByTokenParser response) {
                        dialog.dismiss();
                        // A null response only closes the progress dialog. No callback runs and
                        // this dialog stays open.
                        if(response != null){
                            setActionYes(response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        // Any network or parse failure lands here. The user sees a toast and this
                        // dialog stays open for another try.
                        ToastUtil.makeText(getContext(),"TOKEN không đúng hoặc đã hết hạn!");
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                setActionNo();
                dismiss();
                break;
            case R.id.btn_ok:
                // Trimming turns an all-space entry into an empty string before the
                // Utilities.isNotNull check.
                String code = mContent.getText().toString().trim();
                if(Utilities.isNotNull(code)){
                    // This dialog is not dismissed on OK. Closing it after success is up to the
                    // setActionYes implementation.
                    checkTokenOrder(code);
                }else {
                    ToastUtil.makeText(getContext(),getContext().getResources().getString(R.string.pls_input_token));
                }
                break;
        }
    }


    public abstract void setActionNo();
    public abstract void setActionYes(OrderByTokenParser orderByTokenParser);

}
