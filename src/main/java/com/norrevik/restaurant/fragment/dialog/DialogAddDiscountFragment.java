/*
 * A dialog for entering one numeric value through an on-screen number pad, used as a percentage
 * (discount, service charge, VAT) or as an amount (get amount, discount in đ), depending on type.
 * newInstance supplies the type, the starting value, a total and the callback. onCreateView builds
 * the views and wires them, and onActivityCreated connects the pad keys to the input. Percentage
 * types keep mDiscount as a fraction but show and accept it times 100, and they are capped at 100.
 * TYPE_CHIET_KHAU_VND is capped at mTotalAmount. Save parses the text, scales it back and hands it
 * to OnAddDiscount.
 */
package com.norrevik.restaurant.fragment.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.customview.NumberKeyBoardView;
import com.norrevik.restaurant.customview.NumberTextWatcher;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.Log;

public class DialogAddDiscountFragment extends BaseDialogFragment {

    /**
     * These constants decide the title, hint, dot key, clamping, display scaling and result
     * scaling below.
     */
    public static final int TYPE_DISCOUNT = 1;
    public static final int TYPE_SERVICE_CHARGE = 2;
    public static final int TYPE_VAT = 3;
    public static final int TYPE_GET_AMOUNT = 4;
    public static final int TYPE_CHIET_KHAU_VND = 5;

    private OnAddDiscount mOnAddDiscount;
    private EditText mValue;
    /**
     * Holds a fraction for percentage types, for example 0.1 for 10%, and a plain amount for
     * TYPE_GET_AMOUNT and TYPE_CHIET_KHAU_VND.
     */
    private double mDiscount;
    /**
     * Used only as the upper limit for TYPE_CHIET_KHAU_VND input.
     */
    private double mTotalAmount;
    private TextInputLayout inputDiscount;
    private int type;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("type", type);
            mDiscount = args.getDouble("discount", mDiscount);
            mTotalAmount = args.getDouble("total_amount", mTotalAmount);
        }
        initTheme();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRoot = inflater.inflate(getItemLayout(), null);
        mNumberKeyBoardView = new NumberKeyBoardView(mRoot.findViewById(R.id.number_keyboard));
        mValue = (EditText) mRoot.findViewById(R.id.input_discount_value);
        mSave = (ImageView) mRoot.findViewById(R.id.page_header_more);
        mClose = mRoot.findViewById(R.id.page_header_close);
        mTitle = (TextView) mRoot.findViewById(R.id.page_header_text);
        inputDiscount = (TextInputLayout) mRoot.findViewById(R.id.input_layout_discount);
        // Wiring happens in onCreateView, so type and mDiscount must already be set by newInstance
        // at this point.
        initView();
        initData();
        checkKeyboardHeight(mRoot);
        return mRoot;
    }


    private void initView() {
        // For a type outside the five constants, the title and hint stay as in the layout and the
        // dot key is left unchanged.
        switch (type) {
            case TYPE_DISCOUNT:
                String discount = getResources().getString(R.string.hint_discount);
                mTitle.setText(discount);
                inputDiscount.setHint(discount + " (%)");
                // Only the percentage types offer a decimal point. The two amount types accept
                // whole numbers only.
                mNumberKeyBoardView.showDotKey(true);
                break;
            case TYPE_SERVICE_CHARGE:
                String service_charge = getResources().getString(R.string.service_charge);
                mTitle.setText(service_charge);
                inputDiscount.setHint(service_charge + " (%)");
                mNumberKeyBoardView.showDotKey(true);
                break;
            case TYPE_VAT:
                String vat = getResources().getString(R.string.vat);
                mTitle.setText(vat);
                inputDiscount.setHint(vat + " (%)");
                mNumberKeyBoardView.showDotKey(true);
                break;
            case TYPE_GET_AMOUNT:
                String get_amount = getResources().getString(R.string.get_amount);
                mTitle.setText(get_amount);
                inputDiscount.setHint(get_amount + " (₫)");
                mNumberKeyBoardView.showDotKey(false);
                break;
            case TYPE_CHIET_KHAU_VND:
                String chiet_khau = getResources().getString(R.string.hint_discount);
                mTitle.setText(chiet_khau);
                inputDiscount.setHint(chiet_khau + " (đ)");
                mNumberKeyBoardView.showDotKey(false);
                break;
        }

        setListenerForNumberpadEditText(mValue);
        mClose.setOnClickListener(v -> dismiss());

        // With no callback, the value is not read and the dialog just closes.
        mSave.setOnClickListener(v -> {
            if (mOnAddDiscount != null) {
                getDiscountFromView();
                if (type == TYPE_GET_AMOUNT) {
                    mOnAddDiscount.onAddDiscount(mDiscount);
                } else if(type == TYPE_CHIET_KHAU_VND) {
                    mOnAddDiscount.onAddDiscount(mDiscount);
                } else {
                    // Percentage input is turned back into a fraction: typing 12.5 sends 0.125.
                    mOnAddDiscount.onAddDiscount(mDiscount / 100);
                }

            }
            dismiss();
        });

        // This formatting watcher is registered first, so it handles each change before the
        // clamping watcher below.
        mValue.addTextChangedListener(new NumberTextWatcher(mValue));
        mValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String strValue = s.toString();
                double value = FormatNumberUtil.getDecimalNumberFromString(strValue);
                // Percentage types are capped at 100. For example, typing 150 for VAT resets the
                // text to 100. That setText fires the watchers again, but 100 is not above 100, so
                // the loop stops.
                if (type != TYPE_GET_AMOUNT && type != TYPE_CHIET_KHAU_VND) {
                    if (value > 100) {
                        mValue.setText(FormatNumberUtil.getStringFromDecimalNumber(100.0));
                    }
                }

                // An amount discount cannot exceed the total. With a total of 50000, typing 60000
                // resets the text to 50000.
                if(type == TYPE_CHIET_KHAU_VND) {
                    if (value > mTotalAmount) {
                        mValue.setText(FormatNumberUtil.getStringFromDecimalNumber(mTotalAmount));
                    }
                    
                }
                Log.i("value", "type: "+type);
                Log.i("value", "value: "+value);

            }
        });
    }


    /**
     * notifi value discount
     */
    private void notifiChangeValue() {
        // The reverse of the scaling on save: a stored 0.1 for a percentage type is shown as 10,
        // while amounts are shown as they are.
        if(type == TYPE_CHIET_KHAU_VND || type == TYPE_GET_AMOUNT) {
            mValue.setText(FormatNumberUtil.getStringFromDecimalNumber(mDiscount));
        } else {
            mValue.setText(FormatNumberUtil.getStringFromDecimalNumber(mDiscount * 100.0));
        }
    }

    private void initData() {
        notifiChangeValue();
    }

    private void getDiscountFromView() {
        String strValue = mValue.getText().toString();
        mDiscount = FormatNumberUtil.getDecimalNumberFromString(strValue);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keys from the number pad only reach the input while it is focusable.
        mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
            @Override
            public void OnCallNumberKeyboard(int value) {
                if (mValue.isFocusable()) {
                    mNumberKeyBoardView.processKeyNumber(mValue, value);
                }
            }
        });
    }


    protected int getItemLayout() {
        return R.layout.dialog_input_value;
    }


    /**
     * The base keyboard hooks are overridden here: showKeyboard hides the number pad, and
     * hidenKeyboard does nothing.
     */
    @Override
    protected void showKeyboard() {
        mNumberKeyBoardView.setHide();
    }

    @Override
    protected void hidenKeyboard() {

    }


    public interface OnAddDiscount {
        void onAddDiscount(double discount);
    }

    /**
     * The discount given here must use mDiscount's units: a fraction for percentage types and an
     * amount for the two amount types.
     */
    public static DialogAddDiscountFragment newInstance(int type, double discount, double mTotalAmount, OnAddDiscount onAddDiscount) {
        DialogAddDiscountFragment onAddDiscountFragment = new DialogAddDiscountFragment();
        onAddDiscountFragment.mOnAddDiscount = onAddDiscount;
        onAddDiscountFragment.mDiscount = discount;
        onAddDiscountFragment.mTotalAmount = mTotalAmount;
        onAddDiscountFragment.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putDouble("discount", discount);
        args.putDouble("total_amount", mTotalAmount);
        onAddDiscountFragment.setArguments(args);
        return onAddDiscountFragment;
    }
}
