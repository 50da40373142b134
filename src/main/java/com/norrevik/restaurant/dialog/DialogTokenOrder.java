/*
 * Takes an order token, asks the server for the matching orders, and hands the parsed result to
 * the subclass. The sale, bill number and multi-number value given to the main constructor are
 * forwarded unchanged, together with the token, to WSRestFull.getOrdersByToken. Pressing OK with a
 * non-empty token shows a progress dialog and starts the request. The response or error callback
 * closes that progress dialog and then either calls setActionYes or shows a toast. This class does
 * not dismiss the input dialog after a successful lookup; that is left to setActionYes.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.model.DmSale;
import com.norrevik.restaurant.paser.OrderByTokenParser;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;

public abstract class DialogTokenOrder extends Dialog implements
        View.OnClickListener {

    private TextView tvHeader;
    private EditText mContent;
    /**
     * Reassigned on each lookup and closed from the request callbacks through this field.
     */
    private ProgressDialog dialog;
    /**
     * Passed through unchanged to the token request; they stay 0 when one of the first two
     * constructors is used.
     */
    private int billNumber, isMultiNumber;

    private TextView btnCancel, btnOk;
    /**
     * Sale context for the request; it is null when created through the first two constructors.
     */
    private DmSale saleInfo;

    public DialogTokenOrder(Context context, boolean cancelable,
                      OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public DialogTokenOrder(Context context, int theme) {
        super(context, theme);
        init();
    }

    public DialogTokenOrder(Context context, DmSale saleInfo, int billNumber, int isMultiNumber) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(1);
        setContentView(R.layout.dialog_input_token);
        this.saleInfo = saleInfo;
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
                imm.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
            }
        });
        // A phone-style keypad is shown for entering the token.
        mContent.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public abstract void setActionYes(OrderByTokenParser parser);

    public abstract void setActionNo();

    /**
     * Tai order theo token, bao loi neu token khong dung
     *
     * @param token
     */
    private void checkTokenOrder(String token) {
        final WSRestFull wsRestFull = new WSRestFull(getContext());
        // The progress dialog stays up until one of the two callbacks below dismisses it.
        dialog = CustomProgressDialog.show(getContext(), "", getContext().getString(R.string.loading),
                true, true);
        wsRestFull.getOrdersByToken(token, saleInfo, billNumber, isMultiNumber, new Response.Listener<OrderByTokenParser>() {
            @Override
            public void onResponse(OrderByTokenParser response) {
                dialog.dismiss();
                // A null result only closes the progress dialog: no callback runs and no toast is
                // shown.
                if (response != null) {
                    setActionYes(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error, network failures included, is reported with the same
                // invalid-or-expired token message.
                dialog.dismiss();
                ToastUtil.makeText(getContext(),
                        "TOKEN không đúng hoặc đã hết hạn!");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                setActionNo();
                this.dismiss();
                break;
            case R.id.btn_ok:
                String token = mContent.getText().toString().trim();
                // Input that is empty after trimming gets a prompt toast and no request. What
                // counts as present is decided by Utilities.isNotNull.
                if (Utilities.isNotNull(token)) {
                    checkTokenOrder(token);
                } else {
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.pls_input_token));
                }

                break;
            default:
                break;
        }
    }
}
