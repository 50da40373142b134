/*
 * Lets the user confirm or type the amount paid with one payment method, and records a payment
 * entry on the cart once that amount covers what is still owed. newInstance sets the totals and
 * the method. onActivityCreated then runs setupToolbar, initView and initData in that order,
 * against the views bound in onCreateView. Only a method whose id is "CASH" gets the custom number
 * keyboard and an editable amount; for any other method the field shows the total and is disabled.
 * The toolbar check item runs checkRemainingAmount, which either warns or adds the payment and
 * hands on to checkReaminAmout.
 */
package com.norrevik.restaurant.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.CartandPayActivity;
import com.norrevik.restaurant.customview.NumberKeyBoardView;
import com.norrevik.restaurant.model.CardInfo;
import com.norrevik.restaurant.model.DmSalePaymentMethod;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;

public class PaymentByCashFragment extends BasePaymentFragment {
    /**
     * Becomes true on the first key press after initView, so only that first press clears the
     * prefilled amount.
     */
    protected boolean isUsingKey = false;
    protected CardInfo mPaymentMethod;
    protected TextView mCartPrice, mPaymentName;
    protected EditText mInput;
    protected SimpleDraweeView mImage;
    protected TextView mCurrentcy;

    public PaymentByCashFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without setHasOptionsMenu the menu callbacks below are never called; retaining the
        // instance keeps the fields set by newInstance when the activity is recreated.
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getItemLayout(), null);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mCartPrice = (TextView) view.findViewById(R.id.cart_total_label);
        mNumberKeyBoardView = new NumberKeyBoardView(view.findViewById(R.id.number_keyboard));
        mInput = (EditText) view.findViewById(R.id.amount);
        mImage = (SimpleDraweeView) view.findViewById(R.id.payment_method_image);
        mPaymentName = (TextView) view.findViewById(R.id.payment_method_name);
        mCurrentcy = (TextView) view.findViewById(R.id.currency);
        mCurrentcy.setText(FormatNumberUtil.getSymbolCurrentcy());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs before initData, so for CASH the TextWatcher is already attached when
        // initData sets the total and also reformats it.
        setupToolbar();
        initView();
        initData();
    }

    @Override
    public CartandPayActivity getCartActivy() {
        return (CartandPayActivity) mActivity;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_payment_flow, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home leaves without recording anything; the check item validates the amount and records
        // the payment.
        if (item.getItemId() == android.R.id.home) {
            onBackPress();
        } else if (item.getItemId() == R.id.check) {
            checkRemainingAmount();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * If parsing throws, the error is only printed and paymentAmount keeps whatever value it held
     * before.
     */
    protected void checkRemainingAmount() {
        try {
            String mTemp = mInput.getText().toString();
            paymentAmount = FormatNumberUtil.getDecimalNumberFromString(mTemp);
            Log.d(TAG, "TEMp " + mTemp + "/ " + paymentAmount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A positive difference means the entry falls short: remaining 100 and entered 80 gives 20
        // and a warning, while entered 150 gives -50, which is passed on to checkReaminAmout.
        double mTemp = remainingAmount - paymentAmount;

        if (mTemp > 0) {
            ToastUtil.makeText(mActivity, mActivity.getString(R.string.payment_not_enough));
        } else {
            Log.d(TAG, "Amount " + paymentAmount + "/ " + totalAmount + "/ " + remainingAmount);
            mCartBussiness.getSaleInfo().setPayment_Type(mPaymentMethod.getType());
            // The entry stores totalAmount cast to int (99.5 becomes 99) for both amounts, an
            // exchange rate of 1 and an empty trace number.
            DmSalePaymentMethod item = new DmSalePaymentMethod();
            item.setExchangeRate(1);
            item.setAmount((int) totalAmount);
            item.setPaymentMethodId(mPaymentMethod.getId());
            item.setTraceNo("");
            item.setAmountOrig((int) totalAmount);
            // The entry is appended to the existing list, which is then set on the cart business
            // object along with the method id on the sale info.
            mDmSalePaymentMethod.add(item);

            mCartBussiness.getSaleInfo().setPayment_Method(mPaymentMethod.getId());

            mCartBussiness.setmDmSalePaymentMethods(mDmSalePaymentMethod);
            checkReaminAmout(mPaymentMethod, mTemp);
        }
    }

    protected void initView() {
        isUsingKey = false;
        // The keyboard and listeners are wired only for CASH; other methods keep the field that
        // initData disables.
        if (mPaymentMethod.getId().equals("CASH")) {
            mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
                @Override
                public void OnCallNumberKeyboard(int value) {
                    // Keys are ignored while the field cannot take focus, and the first accepted
                    // key replaces the prefilled total rather than appending to it.
                    if (mInput.isFocusable()) {
                        if (!isUsingKey) {
                            isUsingKey = true;
                            mInput.setText("");
                        }
                        mNumberKeyBoardView.processKeyNumber(mInput, value);
                    }
                }
            });
            mInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean focus) {
                    if (focus) {
                        // Posting defers hiding the system keyboard to a later pass of the UI
                        // thread, after the focus change is handled, so only the custom keyboard
                        // stays up.
                        mInput.post(new Runnable() {

                            @Override
                            public void run() {
                                Utilities.hideKeyboard(mInput, mActivity);

                            }
                        });
                        mNumberKeyBoardView.setShow();
                    } else {
                        mNumberKeyBoardView.setHide();
                    }
                }
            });
            mInput.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mInput.post(new Runnable() {

                        @Override
                        public void run() {
                            Utilities.hideKeyboard(mInput, mActivity);
                            mInput.setFocusable(true);
                            mNumberKeyBoardView.setShow();
                        }
                    });
                    // Returning false leaves the touch to the EditText, while the posted work
                    // hides the system keyboard and shows the custom one on every touch.
                    return false;
                }
            });

            mInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An empty field is left alone; otherwise the text is parsed, clamped to 0 if
                    // negative and rewritten in number format.
                    if (!TextUtils.isEmpty(s.toString())) {
                        double mTemp = FormatNumberUtil.getDecimalNumberFromString(s.toString());
                        if (mTemp < 0)
                            mTemp = 0;
                        // setText would call afterTextChanged again, so the watcher detaches
                        // around it to avoid endless recursion.
                        mInput.removeTextChangedListener(this);
                        mInput.setText(FormatNumberUtil.getStringFromDecimalNumber(mTemp));
                        mInput.addTextChangedListener(this);
                    }

                }
            });
        }
    }

    protected void initData() {
        mCartPrice.setText(FormatNumberUtil.formatCurrency(totalAmount));

        // The field starts at the full total, so pressing check without typing pays the total.
        String mTemp = FormatNumberUtil.getStringFromDecimalNumber(totalAmount);
        mInput.setText(mTemp);
        mPaymentName.setText(mPaymentMethod.getId());
        mImageLoader.setImageFresco(mPaymentMethod.getImage(), mImage);

        if (!mPaymentMethod.getId().equals("CASH")) {
            mInput.setEnabled(false);
        }
    }

    protected void setupToolbar() {
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_payment_method_cash;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    /**
     * Values go straight into fields rather than an arguments Bundle; the retained instance keeps
     * them when the activity is recreated.
     */
    public static PaymentByCashFragment newInstance(double totalAmount, double remainingAmount, CardInfo paymentMethod) {
        PaymentByCashFragment mFragment = new PaymentByCashFragment();
        mFragment.totalAmount = totalAmount;
        mFragment.remainingAmount = remainingAmount;
        mFragment.mPaymentMethod = paymentMethod;
        return mFragment;
    }
}
