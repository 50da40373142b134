/*
 * Shows the tablet screen for a TrustPay payment on top of the shared TrustPay fragment. initData
 * caps the payment at the remaining amount passed to newInstance, shows the cart's pay amount in a
 * field that cannot take focus, and prefills the payment code from the cart activity. The scan
 * button opens the NFC tag viewer activity rather than a barcode scanner. Pay calls the inherited
 * chargeByTrustPay, and cancel only goes back.
 */
package com.norrevik.restaurant.fragment.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.NfcTagViewerActivity;
import com.norrevik.restaurant.customview.NumberKeyBoardView;
import com.norrevik.restaurant.fragment.PaymentByTypeTrustPayFragment;
import com.norrevik.restaurant.model.CardInfo;
import com.norrevik.restaurant.model.DmSale;
import com.norrevik.restaurant.model.FoodBookPosConfig;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.Log;

public class PaymentTabletByTrustPayFragment extends PaymentByTypeTrustPayFragment {

    private View mRoot;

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
        mRoot = view.findViewById(R.id.root);
        return view;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_tablet_payment_method_trustpay;
    }

    @Override
    protected void setupToolbar() {
    }

    @Override
    protected void initView() {
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "SCAN2================");
                // Opens the NFC tag viewer with no transition animation and passes
                // ACTION_DISCOVERY_NFC_TAG under KEY_SUBJECT.
                Intent intent = new Intent(mActivity, NfcTagViewerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("KEY_SUBJECT", "ACTION_DISCOVERY_NFC_TAG");
                startActivity(intent);
            }
        });
        // Only the payment code gets the text keyboard helper; the amount gets no number pad
        // helper.
        setListenerForKeyboardEditText(mPaymentCode);
        mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
            @Override
            public void OnCallNumberKeyboard(int number) {
                // Because the amount field is made unfocusable just below, pad presses never
                // change it.
                if (mInput.isFocusable()) {
                    mNumberKeyBoardView.processKeyNumber(mInput, number);
                }
            }
        });
        mInput.setFocusable(false);
        mNumberKeyBoardView.setmOnShowAndHide(new NumberKeyBoardView.OnShowAndHide() {
            @Override
            public void onShow() {
                // Both callbacks keep the bottom bar visible, so pay and cancel stay reachable
                // whether or not the pad is shown.
                mBottom.setVisibility(View.VISIBLE);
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
                chargeByTrustPay();
            }
        });

        // click cancel
        mbtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves the screen without any charge call.
                onBackPress();
            }
        });

        // Tapping the root view closes the pad.
        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNumberKeyBoardView.setHide();
            }
        });
    }

    @Override
    protected void initData() {
        // maxAmount takes the remainingAmount from newInstance, while the amount shown below comes
        // from the cart, so the two can differ.
        maxAmount = remainingAmount;
        double remain = getCartActivy().getmCartBussiness().getPayAmount();
        Log.i(TAG, "SCAN1================" + remain);
        String amout = FormatNumberUtil.getStringFromDecimalNumber(remain);

        mInput.setText(amout);
        mPaymentName.setText(mPaymentMethod.getId());
        mImageLoader.setImageFresco(mPaymentMethod.getImage(), mImage);
        // The payment code is restored from the value the cart activity returns from
        // getmMomoPaymentCode.
        mPaymentCode.setText(getCartActivy().getmMomoPaymentCode());
    }


    public static PaymentTabletByTrustPayFragment newInstance(double totalAmount, double remainingAmount, CardInfo paymentMethod, FoodBookPosConfig posConfig, DmSale saleInfo) {

        PaymentTabletByTrustPayFragment fragment = new PaymentTabletByTrustPayFragment();
        // Fields are set directly rather than through an arguments bundle.
        fragment.totalAmount = totalAmount;
        fragment.remainingAmount = remainingAmount;
        fragment.mPaymentMethod = paymentMethod;
        fragment.posConfig = posConfig;
        fragment.mSaleInfo = saleInfo;

        return fragment;
    }

}
