/*
 * Lets the user choose a quantity to split off a sale line, capped by a maximum that the subclass
 * supplies through getQuantity. A text watcher on the quantity field clamps edits as they are
 * typed. The OK handler then parses the field again, checks it against the sale detail given in
 * setData, and passes the number to setActionYes. Neither button dismisses the dialog: each only
 * hides the soft keyboard after its action, and closing is left to the subclass. The header comes
 * from getHeader during construction.
 */
package com.norrevik.restaurant.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.util.FormatNumberUtil;

public abstract class DialogSpilitQuantity extends Dialog implements View.OnClickListener {

    /**
     * Optional. When setData has supplied it, its quantity is a second upper bound checked on OK;
     * when it is null, that check is skipped.
     */
    DmSaleDetail dmSaleDetail;
    TextView tvHeader;
    EditText edQuantity;
    TextView btnCancel, btnOk;

    public DialogSpilitQuantity(Context context, boolean cancelable,
                           OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public DialogSpilitQuantity(Context context, int theme) {
        super(context, theme);
        init();
    }

    public DialogSpilitQuantity(Context context) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(1);
        setContentView(R.layout.dialog_spilit_quantity);
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Can be called any time after construction, because the value is read only when OK is
     * pressed.
     */
    public void setData(DmSaleDetail dmSaleDetail) {
        this.dmSaleDetail = dmSaleDetail;
    }

    public abstract void setActionYes(double number);

    public abstract void setActionNo();

    public abstract String getHeader();

    public abstract String getMessage();

    /**
     * Upper limit for the typed quantity, read on every text change. It is compared as a
     * primitive, so it must not return null.
     */
    public abstract Double getQuantity();

    public void setOneButton() {
        btnCancel.setVisibility(View.GONE);
        // Replaces OK's layout params with wrap-content LinearLayout params centered by gravity,
        // so the lone button sits in the middle once Cancel is gone.
        LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) new LinearLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
        layoutParams.gravity = Gravity.CENTER;
        btnOk.setLayoutParams(layoutParams);
        btnOk.setGravity(Gravity.CENTER);
        // Horizontal padding from a dimension resource widens the now wrap-content button.
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.action_bar_height_40);
        btnOk.setPadding(padding, 0, padding, 0);
    }

    private void init() {
        tvHeader = (TextView) findViewById(R.id.lbl_dialog_header);
        edQuantity = (EditText) findViewById(R.id.add_quantity);
        // Runs from the constructor, so getHeader cannot rely on subclass fields, which are not
        // yet assigned.
        if (getHeader() != null) {
            tvHeader.setText(getHeader());
        }
        edQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.equals("")) {
                    edQuantity.setText("1");
                }
                double m = FormatNumberUtil.getDecimalNumberFromString(s.toString());
                // The watcher removes itself before any setText, because setText would otherwise
                // fire afterTextChanged again and recurse; it is re-added at the end.
                edQuantity.removeTextChangedListener(this);
                // Example: with getQuantity() returning 3.0, typing 5 replaces the text with
                // "3.0", while a parsed value of -2 becomes "1". Values from 0 to 3.0 are left as
                // typed.
                if (m < 0) {
                    edQuantity.setText("1");
                } else if (m > getQuantity()) {
                    edQuantity.setText("" + getQuantity());
                }
                edQuantity.addTextChangedListener(this);
            }
        });
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnOk = (TextView) findViewById(R.id.btn_ok);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                setActionNo();
                // Uses the application context to reach the input method service. The dialog
                // itself stays showing unless setActionNo dismisses it.
                InputMethodManager imm = (InputMethodManager) App.getInstance().getSystemService(Activity.INPUT_METHOD_SERVICE);
                IBinder iBinder = edQuantity.getWindowToken();
                imm.hideSoftInputFromWindow(iBinder, 0);
                break;
            case R.id.btn_ok:
                // The default of 1 stays when the field is empty or fails to parse, so OK always
                // passes a number.
                double quantity = 1;
                try {
                    if (!TextUtils.isEmpty(edQuantity.getText().toString())) {
                        quantity= Double.parseDouble(edQuantity.getText().toString());
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                // Example: with a detail quantity of 2, entering 2.5 shows the toast and stops
                // here, keeping the dialog and keyboard up, while entering 2 goes on to
                // setActionYes.
                if (dmSaleDetail != null && quantity > dmSaleDetail.getQuantity()) {
                    Toast.makeText(App.getInstance(), App.getInstance().getString(R.string.quantity_valid), Toast.LENGTH_SHORT).show();
                    break;
                }
                setActionYes(quantity);
                IBinder okBinder = edQuantity.getWindowToken();
                InputMethodManager imn =
                        (InputMethodManager) App.getInstance().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imn.hideSoftInputFromWindow(okBinder, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Set lai ten button ok
     *
     * @param stringResourceId
     */
    public void setNameButtonYes(int stringResourceId) {
        btnOk.setText(stringResourceId);

    }

    /**
     * Set lai ten button cancel
     *
     * @param stringResourceId
     */
    public void setNameButtonNo(int stringResourceId) {
        btnCancel.setText(stringResourceId);

    }
}
