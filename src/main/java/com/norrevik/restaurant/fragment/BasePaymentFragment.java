/*
 * Shared base for payment screens hosted by CartandPayActivity. On attach it takes the activity's
 * cart business and a REST client, and subclasses use its helpers to route entry fields either to
 * an on-screen number pad or to the system keyboard. After a charge succeeds,
 * navigateWhenPaySuccess fills the sale's payment fields, appends a payment line and hands the
 * lines to the cart. summaryPayment then swaps in a summary fragment built from totalAmount and
 * remainingAmount. The number pad view must be assigned before any field gains focus.
 */
package com.norrevik.restaurant.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.CartandPayActivity;
import com.norrevik.restaurant.bussiness.CartBussiness;
import com.norrevik.restaurant.customview.NumberKeyBoardView;
import com.norrevik.restaurant.dialog.DialogYesNoV2;
import com.norrevik.restaurant.fragment.tablet.PaymentTabletSummaryFragment;
import com.norrevik.restaurant.model.CardInfo;
import com.norrevik.restaurant.model.ChargeResult;
import com.norrevik.restaurant.model.DmSale;
import com.norrevik.restaurant.model.DmSalePaymentMethod;
import com.norrevik.restaurant.model.FoodBookPosConfig;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.Utilities;

import java.util.ArrayList;

public class BasePaymentFragment extends BaseFragment {
    protected CartBussiness mCartBussiness;
    protected Toolbar toolbar;
    protected View mbtnCancel;
    protected View mbtnPay;

    /**
     * Both amounts are passed as they are to the summary fragment, so they must be set before
     * summaryPayment runs.
     */
    protected double remainingAmount;
    protected double totalAmount;
    protected double paymentAmount = 0;
    protected double maxAmount;

    protected DmSale mSaleInfo;
    protected WSRestFull rest;
    protected ProgressDialog dialog;

    /**
     * Payment lines gathered for the sale; this class only appends to it, so each successful
     * charge adds one more line.
     */
    protected ArrayList<DmSalePaymentMethod> mDmSalePaymentMethod = new ArrayList<>();
    protected View mBottom;
    protected NumberKeyBoardView mNumberKeyBoardView;

    protected FoodBookPosConfig posConfig = null;

    public interface dialogBackAfterPayCallBack
    {
        void isOk();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casts the host to CartandPayActivity, so attaching to any other activity throws
        // ClassCastException; the cart business is fetched once here and reused afterwards.
        mCartBussiness = getCartActivy().getmCartBussiness();
        rest = new WSRestFull(mActivity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public CartandPayActivity getCartActivy() {
        return (CartandPayActivity) mActivity;
    }

    /**
     * Shows a one-button notice; only confirming runs the callback, and the cancel path does
     * nothing.
     */
    public void showDialogBackAfterPay(dialogBackAfterPayCallBack callBack){
        DialogYesNoV2 dialogYesNo = DialogYesNoV2.newInstance(getActivity(), App.getInstance().getString(R.string.thongbao),
                getString(R.string.msg_back_after_pay), new DialogYesNoV2.OnDialogClickListener() {
                    @Override
                    public void isOk() {
                        callBack.isOk();
                    }

                    @Override
                    public void isCancel() {

                    }


                });
        dialogYesNo.setNameButtonYes(R.string.dong);
        dialogYesNo.setOneButton();
        dialogYesNo.show();
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    protected void addMorePayment(){}

    protected void summaryPayment(){
        PaymentSummaryFragment summaryFragment;
        // Tablets get the tablet summary fragment, which must be a PaymentSummaryFragment subtype
        // to fit this variable.
        if(App.getInstance().isTablet())
        {
            summaryFragment =  PaymentTabletSummaryFragment.newInstance(totalAmount,remainingAmount);
        }
        else
        {
            summaryFragment =  PaymentSummaryFragment.newInstance(totalAmount,remainingAmount);
        }

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content, summaryFragment);
        // Adding to the back stack lets Back undo the replace and show this payment screen again.
        ft.addToBackStack(null);
        ft.commit();
    }

    protected void setListenerForNumberpadEditText(final EditText edt)
    {
        // On focus the custom number pad opens and its keys are routed into this field; when focus
        // is lost the pad hides.
        edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG,"Has focus " + v+"/ "+hasFocus);
                if(hasFocus)
                {
                    mNumberKeyBoardView.setShow();
                    mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
                        @Override
                        public void OnCallNumberKeyboard(int keysNumber) {
                            mNumberKeyBoardView.processKeyNumber(edt,keysNumber);
                        }
                    });
                    // Hides the soft keyboard now and again on a later pass of the message queue,
                    // so a keyboard that appears after this call returns is closed too.
                    edt.post(new Runnable() {
                        @Override
                        public void run() {
                            Utilities.hideKeyboard(edt,mActivity);
                        }
                    });

                    Utilities.hideKeyboard(edt,mActivity);
                } else {
                    mNumberKeyBoardView.setHide();
                }
            }
        });
        // TYPE_NULL keeps the system keyboard from being used for text entry, so text reaches the
        // field through the number pad instead.
        edt.setInputType(InputType.TYPE_NULL);

        edt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edt.post(new Runnable() {
                    @Override
                    public void run() {

                        Utilities.hideKeyboard(edt,mActivity );
                        edt.setFocusable(true);
                        mNumberKeyBoardView.setShow();
                    }
                });

                // Returning false leaves the touch unconsumed, so the EditText still handles it
                // and can take focus, which fires the focus listener above.
                return false;
            }
        });
    }

    /**
     * For fields that need the system keyboard: on focus it shows the keyboard in a posted call
     * and hides the number pad; losing focus changes nothing.
     */
    protected void setListenerForKeyboardEditText(final EditText editText){
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    editText.post(new Runnable() {
                        @Override
                        public void run() {
                            Utilities.showKeyboard(editText,mActivity);

                        }
                    });

                    mNumberKeyBoardView.setHide();
                }
            }
        });
    }

    /** A charge found paid: the sale takes the card's method and trace number and a payment line of the whole amount. */
    protected void navigateWhenPaySuccess(CardInfo paymentMethod, ChargeResult chargeResult) {
        mSaleInfo.setPayment_Method(paymentMethod.getId());
        mSaleInfo.setPayment_Type(paymentMethod.getType());
        mSaleInfo.setPayment_Trace_No(chargeResult.getTranId());
        DmSalePaymentMethod dmSalePaymentMethod = new DmSalePaymentMethod();
        dmSalePaymentMethod.setExchangeRate(1);
        // The int cast drops the fraction, so a totalAmount of 125000.75 is recorded as 125000;
        // with an exchange rate of 1 the original amount equals the amount.
        dmSalePaymentMethod.setAmount((int) totalAmount);
        dmSalePaymentMethod.setPaymentMethodId(paymentMethod.getId());
        dmSalePaymentMethod.setTraceNo(chargeResult.getTranId());
        dmSalePaymentMethod.setAmountOrig((int) totalAmount);
        mDmSalePaymentMethod.add(dmSalePaymentMethod);
        // The cart receives the whole accumulated list, not just this line.
        mCartBussiness.setmDmSalePaymentMethods(mDmSalePaymentMethod);
        summaryPayment();
    }

    protected void checkReaminAmout(CardInfo cardInfo, double payAmount){
        // Stores the negated payment as the remaining amount, so a payAmount of 50000 gives a
        // remainingAmount of -50000, then opens the summary with it.
        remainingAmount = -payAmount;
        summaryPayment();
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    protected void checkPosConfig(){}

}
