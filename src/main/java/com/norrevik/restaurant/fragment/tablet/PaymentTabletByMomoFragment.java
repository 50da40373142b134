/*
 * Shows the tablet screen for a MoMo payment on top of the shared MoMo payment fragment. The
 * amount field is prefilled with the cart's pay amount and edited through the on-screen number
 * pad. The payment code and promotion code fields use the text keyboard helpers, and the payment
 * code is prefilled from the cart activity or filled from the scan button. Pay and cancel both
 * call the inherited chargeByMomo, with true passed for cancel.
 */
package com.norrevik.restaurant.fragment.tablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.customview.NumberKeyBoardView;
import com.norrevik.restaurant.fragment.PaymentByMomoFragment;
import com.norrevik.restaurant.model.CardInfo;
import com.norrevik.restaurant.model.DmSale;
import com.norrevik.restaurant.model.FoodBookPosConfig;
import com.norrevik.restaurant.util.FormatNumberUtil;

public class PaymentTabletByMomoFragment extends PaymentByMomoFragment {

    private View mRoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // No options menu, and the fragment is rebuilt rather than retained when its activity is
        // recreated.
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mBottom = view.findViewById(R.id.bottom);
        mbtnPay = view.findViewById(R.id.btn_ok);
        mbtnCancel = view.findViewById(R.id.btn_cancel);
        mRoot = view.findViewById(R.id.root);
        return view;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_tablet_payment_method_momo;
    }

    @Override
    protected void setupToolbar() {
    }

    @Override
    protected void initView() {
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning opens the inherited barcode scanner fragment.
                initScanBarcodeFragment();
            }
        });
        // The payment and promotion codes use the keyboard helper; the amount uses the number pad
        // helper below.
        setListenerForKeyboardEditText(mPaymentCode);
        setListenerForKeyboardEditText(mPromotionCode);

        setListenerForNumberpadEditText(mInput);
        mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
            @Override
            public void OnCallNumberKeyboard(int number) {
                // Pad presses reach the amount field only while it is focusable.
                if (mInput.isFocusable()) {
                    mNumberKeyBoardView.processKeyNumber(mInput, number);
                }
            }
        });

        mNumberKeyBoardView.setmOnShowAndHide(new NumberKeyBoardView.OnShowAndHide() {
            @Override
            public void onShow() {
                // The pay and cancel bar is hidden while the pad is on screen and shown again when
                // the pad closes.
                mBottom.setVisibility(View.GONE);
            }

            @Override
            public void onHide() {
                mBottom.setVisibility(View.VISIBLE);
            }
        });

        mNumberKeyBoardView.showHideKey(true);
        // The pad starts hidden.
        mNumberKeyBoardView.setHide();

        // click pay
        mbtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // false marks pay; cancel passes true to the same charge call.
                chargeByMomo(false);
            }
        });

        // click cancel
        mbtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chargeByMomo(true);
            }
        });

        // A tap on the root view closes the pad.
        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNumberKeyBoardView.setHide();
            }
        });
    }

    @Override
    protected void initData() {
        // The amount comes from the cart's current pay amount rather than the remainingAmount
        // field.
        double remain = getCartActivy().getmCartBussiness().getPayAmount();
        String amout = FormatNumberUtil.getStringFromDecimalNumber(remain);
        mInput.setText(amout);
        mPaymentName.setText(mPaymentMethod.getId());
        mImageLoader.setImageFresco(mPaymentMethod.getImage(), mImage);
        // A payment code kept by the cart activity is restored into the field.
        mPaymentCode.setText(getCartActivy().getmMomoPaymentCode());
    }


    public static PaymentTabletByMomoFragment newInstance(double totalAmount, double remainingAmount, CardInfo paymentMethod, FoodBookPosConfig posConfig, DmSale saleInfo) {

        PaymentTabletByMomoFragment fragment = new PaymentTabletByMomoFragment();
        // Fields are set directly, not through an arguments bundle.
        fragment.totalAmount = totalAmount;
        fragment.remainingAmount = remainingAmount;
        fragment.mPaymentMethod = paymentMethod;
        fragment.posConfig = posConfig;
        fragment.mSaleInfo = saleInfo;

        return fragment;
    }

}
