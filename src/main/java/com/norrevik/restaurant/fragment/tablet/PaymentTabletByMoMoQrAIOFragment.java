/*
 * Shows the tablet screen for an all-in-one QR payment on top of the shared Moca payment fragment.
 * The amount field is prefilled from the cart activity's pay amount and made unfocusable, so the
 * pad cannot edit it. Pay and cancel both go through the inherited checkChargeResult, with true
 * passed for cancel. When the payment is summarised, this screen is replaced by the tablet summary
 * fragment.
 */
package com.norrevik.restaurant.fragment.tablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.fragment.PaymentByMocaFragment;
import com.norrevik.restaurant.model.CardInfo;
import com.norrevik.restaurant.model.DmSale;
import com.norrevik.restaurant.model.FoodBookPosConfig;
import com.norrevik.restaurant.util.FormatNumberUtil;

public class PaymentTabletByMoMoQrAIOFragment extends PaymentByMocaFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // No options menu, and the fragment is not retained across activity recreation.
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mBottom = view.findViewById(R.id.bottom);
        mbtnPay = view.findViewById(R.id.btn_ok);
        mbtnCancel = view.findViewById(R.id.btn_cancel);
        return view;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_tablet_payment_method_momo_qr_aio;

    }

    @Override
    protected void setupToolbar() {
    }

    @Override
    protected void initView() {
        // Locks the amount field and starts with the number pad hidden.
        mInput.setFocusable(false);
        mNumberKeyBoardView.setHide();

        // A tap on the QR area closes the pad.
        mWrap_Qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNumberKeyBoardView.setHide();
            }
        });
        // click pay
        mbtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // false marks pay; the cancel listener below passes true to the same check.
                checkChargeResult(false);
            }
        });

        // click cancel
        mbtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkChargeResult(true);
            }
        });
    }

    @Override
    protected void summaryPayment() {
        // Replaces whatever is in R.id.content with a summary built from the total and remaining
        // amounts. Adding the transaction to the back stack lets back return to this screen.
        PaymentTabletSummaryFragment frm = PaymentTabletSummaryFragment.newInstance(totalAmount, remainingAmount);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content, frm);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    protected void initData() {
        // The amount shown is the cart's current pay amount, not the remainingAmount given to
        // newInstance.
        double remain = getCartActivy().getmCartBussiness().getPayAmount();
        String amout = FormatNumberUtil.getStringFromDecimalNumber(remain);
        mInput.setText(amout);
        mPaymentName.setText(mPaymentMethod.getId());
        mImageLoader.setImageFresco(mPaymentMethod.getImage(), mImage);
    }

    public static PaymentTabletByMoMoQrAIOFragment newInstance(double totalAmount, double remainingAmount, CardInfo paymentMethod, FoodBookPosConfig posConfig, DmSale saleInfo) {

        PaymentTabletByMoMoQrAIOFragment fragment = new PaymentTabletByMoMoQrAIOFragment();
        // Fields are set directly instead of through an arguments bundle.
        fragment.totalAmount = totalAmount;
        fragment.remainingAmount = remainingAmount;
        fragment.mPaymentMethod = paymentMethod;
        fragment.posConfig = posConfig;
        fragment.mSaleInfo = saleInfo;

        return fragment;
    }


}
