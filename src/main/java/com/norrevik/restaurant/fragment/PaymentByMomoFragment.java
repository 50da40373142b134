/*
 * Charges a sale using a payment code and an optional promotion code that the user types or scans.
 * newInstance sets the amounts, method, config and sale; onActivityCreated fills the views, and
 * onResume copies the payment code held by CartandPayActivity into its field. No request is sent
 * until a toolbar item is chosen: chargeByMomo reads the three fields, sends one charge request,
 * and chargeResult either navigates on success or goes back or shows a toast, depending on which
 * item started it.
 */
package com.norrevik.restaurant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.CartandPayActivity;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.customview.NumberKeyBoardView;
import com.norrevik.restaurant.model.CardInfo;
import com.norrevik.restaurant.model.ChargeResult;
import com.norrevik.restaurant.model.DmSale;
import com.norrevik.restaurant.model.FoodBookPosConfig;
import com.norrevik.restaurant.restful.AbsRestful;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;

public class PaymentByMomoFragment extends BasePaymentFragment {
    protected EditText mInput;
    protected TextView mPaymentName;
    protected TextView mCartPrice;
    protected TextView mCurrentcy;
    protected CardInfo mPaymentMethod;
    protected SimpleDraweeView mImage;
    protected View scanButton;
    protected EditText mPromotionCode;
    /**
     * Refilled from the activity on each onResume, so a value typed here is replaced whenever the
     * screen resumes.
     */
    protected EditText mPaymentCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Keeps the directly set fields from newInstance across configuration changes, since they
        // are not in an arguments Bundle.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getItemLayout(),
                null);

        toolbar = view.findViewById(R.id.toolbar);
        mCartPrice = view.findViewById(R.id.cart_total_label);
        mNumberKeyBoardView = new NumberKeyBoardView(view.findViewById(R.id.number_keyboard));
        mInput = view.findViewById(R.id.amount);
        mImage = view.findViewById(R.id.payment_method_image);
        mPaymentName = view.findViewById(R.id.payment_method_name);
        mPaymentCode = view.findViewById(R.id.payment_code);
        mPromotionCode = view.findViewById(R.id.promotion_code);
        scanButton = view.findViewById(R.id.button_scan);
        mCurrentcy = view.findViewById(R.id.currency);
        mCurrentcy.setText(FormatNumberUtil.getSymbolCurrentcy());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onActivityCreated on first display, so this code overrides any earlier value
        // in the field.
        mPaymentCode.setText(getCartActivy().getmMomoPaymentCode());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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

        // Up and check both submit the charge; true makes a failure navigate back rather than show
        // a toast.
        if (item.getItemId() == android.R.id.home) {
            chargeByMomo(true);
        } else if (item.getItemId() == R.id.check) {
            chargeByMomo(false);
        }
        return super.onOptionsItemSelected(item);
    }

    protected void chargeByMomo(Boolean checkBackPress) {
        // The amount is parsed back from the read-only field, which initData filled from
        // totalAmount.
        double amount = FormatNumberUtil.getDecimalNumberFromString(mInput.getText().toString());
        String promotionCode = mPromotionCode.getText().toString();
        String momoPaymentCode = mPaymentCode.getText().toString();
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        // Unlike the QR flow, this passes the field amount together with the payment and promotion
        // codes, and the result is handled directly without a separate status check.
        rest.charge(mSaleInfo.getPr_Key(), posConfig.getJson(), mPaymentMethod.getId(), amount, momoPaymentCode,
                promotionCode, mSaleInfo.getAddress_Delivery(), mSaleInfo.getCurrency_Type_Id(),
                null, mCartBussiness.getSkus(),
                new Response.Listener<ChargeResult>() {
                    @Override
                    public void onResponse(ChargeResult chargeResult) {
                        dialog.dismiss();
                        chargeResult(chargeResult, checkBackPress);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        // A transport error reaches chargeResult as null, so it is handled the
                        // same way as an empty response.
                        chargeResult(null, checkBackPress);
                    }
                });
    }

    /**
     * Success navigates, first through the confirm dialog when the charge came from the up button.
     * Failure or a null result goes back when leaving, and otherwise shows a toast naming the
     * method or a network error.
     */
    protected void chargeResult(ChargeResult chargeResult, Boolean checkBackPress) {
        if (chargeResult != null) {
            if (chargeResult.getSuccess()) {
                if (checkBackPress) {
                    showDialogBackAfterPay(() -> navigateWhenPaySuccess(mPaymentMethod, chargeResult));
                } else {
                    navigateWhenPaySuccess(mPaymentMethod, chargeResult);
                }

            } else {
                if (checkBackPress) {
                    onBackPress();
                } else {
                    String message = getString(R.string.payment_not_successful_by).replace("#name", mPaymentMethod.getName());
                    ToastUtil.makeText(mActivity, message);
                }
            }
        } else {
            if (checkBackPress) {
                onBackPress();
            } else {
                ToastUtil.makeText(mActivity, R.string.error_network2);
            }
        }
    }

    protected void initView() {
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initScanBarcodeFragment();
            }
        });
        // Made non-focusable here, so the keypad callback below skips it unless something makes
        // the field focusable again.
        mInput.setFocusable(false);
        // Binds both text fields to the base-class keyboard handling, so the code fields can be
        // typed in.
        setListenerForKeyboardEditText(mPaymentCode);
        setListenerForKeyboardEditText(mPromotionCode);
        mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
            @Override
            public void OnCallNumberKeyboard(int key) {
                if (mInput.isFocusable()) {
                    mNumberKeyBoardView.processKeyNumber(mInput, key);
                }
            }
        });
    }

    /**
     * Hides the soft keyboards first, then starts the ZXing scanner through the host activity with
     * the orientation locked.
     */
    protected void initScanBarcodeFragment() {
        hideKeyboard();
        IntentIntegrator integrator = new IntentIntegrator(mActivity);
        integrator.setOrientationLocked(true);
        integrator.initiateScan();
    }

    protected void initData() {
        mCartPrice.setText(FormatNumberUtil.formatCurrency(totalAmount));
        String amount = FormatNumberUtil.getStringFromDecimalNumber(totalAmount);
        mInput.setText(amount);
        // The name label shows the method id.
        mPaymentName.setText(mPaymentMethod.getId());
        mImageLoader.setImageFresco(mPaymentMethod.getImage(), mImage);
    }

    protected void setupToolbar() {
        mActivity.setSupportActionBar(toolbar);
        ActionBar actionBar = mActivity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onDestroy() {
        // Closes any open soft keyboard before cancelling queued check-charge requests and
        // destroying the fragment.
        hideKeyboard();
        App.getInstance().cancelPendingRequests(AbsRestful.TAG_CHECK_CHARGE);
        super.onDestroy();
    }


    private void hideKeyboard() {
        Utilities.hideKeyboard(mPaymentCode, mActivity);
        Utilities.hideKeyboard(mPromotionCode, mActivity);
    }

    /**
     * Assigns the five values directly; everything else in the fragment expects them to be set
     * before it is attached.
     */
    public static PaymentByMomoFragment newInstance(double total,
                                                    double remaining,
                                                    CardInfo paymentMethod,
                                                    FoodBookPosConfig posConfig,
                                                    DmSale saleInfo) {
        PaymentByMomoFragment fragment = new PaymentByMomoFragment();
        fragment.totalAmount = total;
        fragment.remainingAmount = remaining;
        fragment.mPaymentMethod = paymentMethod;
        fragment.posConfig = posConfig;
        fragment.mSaleInfo = saleInfo;
        return fragment;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_payment_method_momo;
    }
}
