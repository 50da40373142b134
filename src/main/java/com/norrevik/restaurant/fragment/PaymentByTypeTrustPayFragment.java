/*
 * A payment screen that charges the cart through one card method using a payment code, which is
 * typed in or filled from an NFC scan broadcast. newInstance sets the amounts, method and sale
 * data. onCreateView binds the views, and onActivityCreated then sets up the toolbar, listeners,
 * prefilled values and the broadcast receiver, in that order. The check menu item sends the
 * charge, and chargeResult either finishes the payment or reveals a token field for a second
 * attempt. onDestroy unregisters the receiver and cancels pending requests tagged
 * TAG_CHECK_CHARGE.
 */
package com.norrevik.restaurant.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.CartandPayActivity;
import com.norrevik.restaurant.activities.NfcTagViewerActivity;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.customview.NumberKeyBoardView;
import com.norrevik.restaurant.model.CardInfo;
import com.norrevik.restaurant.model.ChargeResult;
import com.norrevik.restaurant.model.DmSale;
import com.norrevik.restaurant.model.FoodBookPosConfig;
import com.norrevik.restaurant.restful.AbsRestful;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;

public class PaymentByTypeTrustPayFragment extends BasePaymentFragment {

    protected TextView mCartPrice;
    protected EditText mInput;
    protected EditText mPaymentCode;
    protected CardInfo mPaymentMethod;
    protected TextView mPaymentName;
    protected TextView mCurrentcy;
    protected EditText mPromtionCode;
    protected EditText mTokenCode;
    protected View scanButton;
    private View viewTokenCode;
    protected SimpleDraweeView mImage;
    private NfcBroadCast mBroadCast;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps the fields set directly in newInstance across configuration
        // changes, because they are never put into the arguments bundle.
        setRetainInstance(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(getItemLayout(), null);
        toolbar = (Toolbar) rootview.findViewById(R.id.toolbar);
        mCartPrice = (TextView) rootview.findViewById(R.id.cart_total_label);
        mNumberKeyBoardView = new NumberKeyBoardView(rootview.findViewById(R.id.number_keyboard));
        mInput = (EditText) rootview.findViewById(R.id.amount);
        mImage = (SimpleDraweeView) rootview.findViewById(R.id.payment_method_image);
        mPaymentName = (TextView) rootview.findViewById(R.id.payment_method_name);
        mPaymentCode = (EditText) rootview.findViewById(R.id.payment_code);
        mPromtionCode = (EditText) rootview.findViewById(R.id.promotion_code);
        mTokenCode = (EditText) rootview.findViewById(R.id.token_code);
        scanButton = rootview.findViewById(R.id.button_scan);
        viewTokenCode = rootview.findViewById(R.id.layout_token_code);
        mCurrentcy = (TextView) rootview.findViewById(R.id.currency);
        mCurrentcy.setText(FormatNumberUtil.getSymbolCurrentcy());
        // The token field stays hidden until a charge comes back successful with the transaction
        // id "PENDING".
        viewTokenCode.setVisibility(View.GONE);
        return rootview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
        initView();
        initData();
        initRegisterBroadCast();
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
        if (item.getItemId() == android.R.id.home) {
            onBackPress();
        } else if (item.getItemId() == R.id.check) {
            chargeByTrustPay();
        }
        // Both the home and check branches still fall through to the superclass, so its handling
        // runs as well.
        return super.onOptionsItemSelected(item);
    }

    protected void chargeByTrustPay() {

        // mInput is prefilled with the total and cannot take focus, so this value is normally the
        // cart total parsed back from its string form.
        double value = FormatNumberUtil.getDecimalNumberFromString(mInput.getText().toString());

        String promotionCode = mPromtionCode.getText().toString().trim();

        String tokenCode = mTokenCode.getText().toString();

        String paymentCode = mPaymentCode.getText().toString();

        // Only the payment code is required. The promotion and token codes may be empty, and the
        // token is empty on a first attempt.
        if (paymentCode.equals("")) {
            ToastUtil.makeText(mActivity, R.string.nha_paycode);
            return;
        }

        // The progress dialog is shown before the request, and both the success and error
        // callbacks dismiss it before handing off to chargeResult.
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        rest.charge(mSaleInfo.getPr_Key(), posConfig.getJson(), mPaymentMethod.getId(), value, paymentCode, promotionCode, mSaleInfo.getAddress_Delivery(),
                mSaleInfo.getCurrency_Type_Id(), tokenCode, mCartBussiness.getSkus(), new Response.Listener<ChargeResult>() {
                    @Override
                    public void onResponse(ChargeResult pResult) {
                        dialog.dismiss();
                        chargeResult(pResult);

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        chargeResult(null);
                    }
                });
    }

    /**
     * A null result stands for a request error, because the error listener passes null. A
     * successful result with tranId "PENDING" needs a second step: the token field is shown and
     * focused, and pressing check again resends the same charge with the token filled in. Any
     * other successful result moves on through navigateWhenPaySuccess.
     */
    protected void chargeResult(ChargeResult chargeResult) {

        if (chargeResult != null) {
            if (chargeResult.getSuccess()) {
                if (chargeResult.getTranId().equals("PENDING")) {
                    String text = mActivity.getString(R.string.requied_input_token);
                    ToastUtil.makeText(mActivity, text);
                    viewTokenCode.setVisibility(View.VISIBLE);
                    mTokenCode.requestFocus();
                    Utilities.showKeyboard(mTokenCode, mActivity);
                } else {
                    navigateWhenPaySuccess(mPaymentMethod, chargeResult);
                }
            } else {
                ToastUtil.makeText(mActivity, R.string.payment_not_successful);
            }
        } else {
            ToastUtil.makeText(mActivity, R.string.error_network);
        }
        dialog.dismiss();
    }

    protected void initView() {
        // The amount field cannot be focused, so neither the user nor the system keyboard can edit
        // the prefilled total directly.
        mInput.setFocusable(false);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG,"SCAN1================");
                // The scan screen gets KEY_SUBJECT set to the same action string that the receiver
                // registered in initRegisterBroadCast filters on.
                Intent intent = new Intent(mActivity, NfcTagViewerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("KEY_SUBJECT", "ACTION_DISCOVERY_NFC_TAG");
                startActivity(intent);
            }
        });

        // Only the payment code field gets the shared keyboard listener from the base class.
        setListenerForKeyboardEditText(mPaymentCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The custom number keyboard is hidden every time the fragment resumes.
        if (mNumberKeyBoardView != null)
            mNumberKeyBoardView.setHide();
    }

    protected void initData() {
        mCartPrice.setText(FormatNumberUtil.formatCurrency(totalAmount));
        // The label shows the total formatted as currency, while the input gets a plain number
        // string so it can be parsed again in chargeByTrustPay.
        String str2 = FormatNumberUtil.getStringFromDecimalNumber(totalAmount);
        mInput.setText(str2);
        // The name label shows the method id rather than a display name.
        mPaymentName.setText(mPaymentMethod.getId());
        mImageLoader.setImageFresco(mPaymentMethod.getImage(), mImage);

    }

    protected void setupToolbar() {
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The values are assigned to fields instead of arguments, so they survive rotation only
     * because the instance is retained, and they are lost if the process is recreated.
     */
    public static PaymentByTypeTrustPayFragment newInstance(double totalAmount, double remainingAmount, CardInfo paymentMethod, FoodBookPosConfig room, DmSale deliveryInfo) {
        PaymentByTypeTrustPayFragment fragment = new PaymentByTypeTrustPayFragment();
        fragment.totalAmount = totalAmount;
        fragment.remainingAmount = remainingAmount;
        fragment.mPaymentMethod = paymentMethod;
        fragment.posConfig = room;
        fragment.mSaleInfo = deliveryInfo;
        return fragment;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_payment_method_trustpay;
    }

    @Override
    public void onDestroy() {
        hideKeyboard();
        unRegisterBroadCast();
        App.getInstance().cancelPendingRequests(AbsRestful.TAG_CHECK_CHARGE);
        super.onDestroy();
    }

    private void hideKeyboard() {
        Utilities.hideKeyboard(mPaymentCode, mActivity);
    }

    private void initRegisterBroadCast() {
        // Because the instance is retained, onActivityCreated can run again after the view is
        // rebuilt, so any earlier receiver is unregistered before a new one is made.
        if (mBroadCast != null) {
            mActivity.getApplicationContext().unregisterReceiver(mBroadCast);
        }
        mBroadCast = new NfcBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_DISCOVERY_NFC_TAG");
        // Registering on the application context ties the receiver to the app rather than the
        // activity. RECEIVER_NOT_EXPORTED stops other apps from delivering this action to it.
        ContextCompat.registerReceiver(mActivity.getApplicationContext(), mBroadCast, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void unRegisterBroadCast() {
        Log.i(TAG, "UNRegister broad cast");
        // Unregistering uses the application context, which matches the context used to register.
        mActivity.getApplicationContext().unregisterReceiver(mBroadCast);
    }

    protected void onReceiveBroad(Context context, Intent intent) {
        // The scanned payment code arrives in the KEY_SUBJECT extra of the broadcast.
        final String paymentCode = intent.getStringExtra("KEY_SUBJECT");
        Log.d(TAG, "NFC payment code received");
        // The field update is posted to the UI thread. The null check skips it when the views are
        // not bound.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPaymentCode == null)
                    return;
                mPaymentCode.setText(paymentCode);
            }
        });
    }

    /**
     * The receiver is an inner, non-static class so it can pass each broadcast to this fragment's
     * onReceiveBroad.
     */
    public class NfcBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onReceiveBroad(context, intent);
        }
    }

}
