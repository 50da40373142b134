/*
 * Shows the tablet screen for paying part of a bill in cash, or by another method that reuses it,
 * on top of the shared cash payment fragment. newInstance stores the total, the remaining amount
 * and the payment method in fields. initData prefills the amount field with the remaining amount,
 * and initView wires the on-screen number pad and the pay and cancel buttons. For the method whose
 * id is "CASH" the amount is typed with the pad and reformatted on each change; for any other id
 * the field is disabled. Pay hands over to the inherited checkRemainingAmount.
 */
package com.norrevik.restaurant.fragment.tablet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.customview.NumberKeyBoardView;
import com.norrevik.restaurant.fragment.PaymentByCashFragment;
import com.norrevik.restaurant.model.CardInfo;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.Utilities;

public class PaymentTabletByCashFragment extends PaymentByCashFragment {

    private View mRoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No options menu on the tablet screen, and the fragment is not retained, so it is
        // destroyed and rebuilt along with its activity.
        setHasOptionsMenu(false);
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The bottom bar, pay and cancel buttons and root are looked up in the view the base class
        // returns; the listeners in initView attach to these.
        mBottom = view.findViewById(R.id.bottom);
        mbtnPay = view.findViewById(R.id.btn_ok);
        mbtnCancel = view.findViewById(R.id.btn_cancel);
        mRoot = view.findViewById(R.id.root);
        return view;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_tablet_payment_method_cash;
    }

    @Override
    protected void setupToolbar() {
    }

    @Override
    protected void initView() {
        // Cleared so the first keypad press replaces the prefilled amount instead of appending to
        // it. For example, with the field prefilled by initData, pressing 5 first empties the
        // field and then enters 5, while later presses go straight to processKeyNumber.
        isUsingKey = false;
        if (mPaymentMethod.getId().equals("CASH")) {
            mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
                @Override
                public void OnCallNumberKeyboard(int number) {
                    // Keypad presses are ignored unless the field is focusable.
                    if (mInput.isFocusable()) {
                        if (!isUsingKey) {
                            isUsingKey = true;
                            mInput.setText("");
                        }
                        mNumberKeyBoardView.processKeyNumber(mInput, number);
                    }
                }
            });

            // edit text number payment
            mInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        // The system keyboard is hidden in a posted runnable so it runs after the
                        // focus change is handled, and the custom pad is shown instead; the pad is
                        // hidden again when focus leaves.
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
            // edit text number payment
            mInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Hiding the soft keyboard and showing the pad are posted to run after the
                    // touch. Returning false leaves the touch to the field itself, so it can still
                    // take focus and place the cursor.
                    mInput.post(new Runnable() {
                        @Override
                        public void run() {
                            Utilities.hideKeyboard(mInput, mActivity);
                            mInput.setFocusable(true);
                            mNumberKeyBoardView.setShow();
                        }
                    });
                    return false;
                }
            });
            // text watcher
            mInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Empty text is left alone so the field can be cleared. Otherwise the text is
                    // parsed, a negative value is clamped to 0, and the formatted number is
                    // written back.
                    if (!TextUtils.isEmpty(editable.toString())) {
                        double newValue = FormatNumberUtil.getDecimalNumberFromString(editable.toString());
                        if (newValue<0) {
                            newValue = 0;
                        }
                        // The watcher is detached while writing back, because setText would
                        // otherwise fire afterTextChanged again and reformat without end.
                        mInput.removeTextChangedListener(this);
                        mInput.setText(FormatNumberUtil.getStringFromDecimalNumber(newValue));
                        mInput.addTextChangedListener(this);
                    }
                }
            });
        }

        // This and the button listeners below are wired for every payment method, not only "CASH";
        // a tap on the root closes the pad.
        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNumberKeyBoardView.setHide();
            }
        });
        mNumberKeyBoardView.showHideKey(true);

        // click pay
        mbtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checking the amount and paying are left to the inherited checkRemainingAmount.
                checkRemainingAmount();
            }
        });

        // click cancel
        mbtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPress();
            }
        });
    }

    @Override
    protected void initData() {
        // The field starts at the remaining amount passed to newInstance, formatted for display.
        String amout = FormatNumberUtil.getStringFromDecimalNumber(remainingAmount);
        mInput.setText(amout);
        mPaymentName.setText(mPaymentMethod.getId());
        mImageLoader.setImageFresco(mPaymentMethod.getImage(), mImage);
        // Any method other than "CASH" gets an amount that cannot be edited.
        if (!mPaymentMethod.getId().equals("CASH")) {
            mInput.setEnabled(false);
        }
    }

    protected void validRemain(){
        // Parses the field and only logs the value; nothing is changed or returned.
        double remain = FormatNumberUtil.getDecimalNumberFromString(mInput.getText().toString());
        Log.d(TAG, "Valiad remain " + remain);
    }

    public static PaymentTabletByCashFragment newInstance(double totalAmount, double remainingAmount, CardInfo paymentMethod) {

        PaymentTabletByCashFragment fragment = new PaymentTabletByCashFragment();
        // The values are set straight on fields, not through an arguments bundle.
        fragment.totalAmount = totalAmount;
        fragment.remainingAmount = remainingAmount;
        fragment.mPaymentMethod = paymentMethod;

        return fragment;
    }

}
