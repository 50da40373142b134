/*
 * Shows a QR code that the customer scans to pay for the current sale, then asks the server
 * whether that charge has completed. newInstance fills the amounts, payment method, POS config and
 * sale; once the activity exists, onActivityCreated sets up the views and sends the first charge
 * request through getQrcodeString. That response goes to chargeResult, which either records a
 * finished payment on mSaleInfo or draws the returned QR image. The toolbar's up and check items
 * both call checkChargeResult, which polls the server and either navigates on success or goes back
 * or shows a toast.
 */
package com.norrevik.restaurant.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.GA;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.CartandPayActivity;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.customview.NumberKeyBoardView;
import com.norrevik.restaurant.model.CardInfo;
import com.norrevik.restaurant.model.ChargeResult;
import com.norrevik.restaurant.model.DmSale;
import com.norrevik.restaurant.model.FoodBookPosConfig;
import com.norrevik.restaurant.restful.AbsRestful;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;

public class PaymentByMocaFragment extends BasePaymentFragment {
    protected ImageView mQrCode;
    protected EditText mInput;
    protected TextView mPaymentName;
    protected TextView mCartPrice;
    protected TextView mCurrentcy;
    protected SimpleDraweeView mImage;

    /**
     * The method chosen for this screen, set only by newInstance. Its id goes to every server
     * call, its name fills messages, and its type picks the branch in chargeResult.
     */
    protected CardInfo mPaymentMethod;
    protected static final int SIZE_QR_CODE = 250;
    protected View mWrap_Qr;
    protected String qrCodeString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // newInstance sets fields directly rather than through an arguments Bundle, so keeping the
        // instance is what carries them across a configuration change.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getItemLayout(),
                null);

        toolbar = view.findViewById(R.id.toolbar);
        mCartPrice = view.findViewById(R.id.cart_total_label);
        // Wraps the included keypad layout and is stored in the inherited field, so base-class
        // code can show or hide it.
        mNumberKeyBoardView = new NumberKeyBoardView(view.findViewById(R.id.number_keyboard));
        mInput = view.findViewById(R.id.amount);
        mImage = view.findViewById(R.id.payment_method_image);
        mPaymentName = view.findViewById(R.id.payment_method_name);
        mQrCode = view.findViewById(R.id.qr_code);
        mWrap_Qr = view.findViewById(R.id.wrap_qr_code);
        mCurrentcy = view.findViewById(R.id.currency);
        mCurrentcy.setText(FormatNumberUtil.getSymbolCurrentcy());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
        initView();
        initData();
        // This runs on every onActivityCreated, so when the view is rebuilt around the retained
        // instance a fresh charge request is sent and a new QR code is shown.
        getQrcodeString();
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

        // Both items poll for the charge status; true makes failures lead back out of the screen
        // instead of showing a toast.
        if (item.getItemId() == android.R.id.home) {
            checkChargeResult(true);
        } else if (item.getItemId() == R.id.check) {
            checkChargeResult(false);
        }
        return super.onOptionsItemSelected(item);
    }

    protected void initView() {
        // The amount field is display only, so the keypad has nothing to edit here and a tap on
        // the QR area simply hides it.
        mInput.setFocusable(false);
        mNumberKeyBoardView.setHide();
        mWrap_Qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNumberKeyBoardView.setHide();
            }
        });
    }

    /**
     * The argument shadows the qrCodeString field; it is treated as a base64 image and decoded
     * into a bitmap for the view.
     */
    protected void initQrCodeView(String qrCodeString) {
        Bitmap qrBitmap = Utilities.base64ToBitmap(qrCodeString);
        mQrCode.setImageBitmap(qrBitmap);
    }

    protected void getQrcodeString() {
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        // Charges the cart's pay amount, not totalAmount, with empty strings for the two code
        // arguments. The error listener passes null so chargeResult shows the network toast, and
        // both paths dismiss the progress dialog first.
        rest.charge(mSaleInfo.getPr_Key(), posConfig.getJson(), mPaymentMethod.getId(),
                mCartBussiness.getPayAmount(), "", "", mSaleInfo.getAddress_Delivery(),
                mSaleInfo.getCurrency_Type_Id(), null, mCartBussiness.getSkus(),
                new Response.Listener<ChargeResult>() {
                    @Override
                    public void onResponse(ChargeResult chargeResult) {
                        dialog.dismiss();
                        chargeResult(chargeResult);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        chargeResult(null);
                    }
                });
    }

    protected void checkChargeResult(Boolean checkBackPress) {
        // Uses a fresh WSRestFull for this call instead of the inherited rest field.
        WSRestFull rest = new WSRestFull(mActivity);
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        // The feature event is logged on every check, before the result is known.
        Utilities.countlyEvent(GA.FEATURE, "PAYMENT", "PAYMENT", "", "");
        rest.checkChargeResult(mSaleInfo.getPr_Key(), posConfig.getJson(),
                mPaymentMethod.getId(), getCartActivy().getmCartBussiness().getPayAmount(),
                new Response.Listener<ChargeResult>() {
                    @Override
                    public void onResponse(ChargeResult chargeResult) {
                        dialog.dismiss();
                        // A null body is handled like a service error: leave when going back,
                        // otherwise show a network toast and log a SERVICE_ERROR exception event.
                        if (chargeResult == null) {
                            if (checkBackPress) {
                                onBackPress();
                            } else {
                                ToastUtil.makeText(mActivity, R.string.error_network2);
                                Utilities.countlyEvent(GA.EXCEPTION, "PAYMENT", "PAYMENT", "SERVICE_ERROR", "");
                            }
                        } else {
                            if (chargeResult.getSuccess()) {
                                if (checkBackPress) {
                                    // When leaving through the up button, a confirm dialog comes
                                    // first, and its callback is what runs the success navigation.
                                    showDialogBackAfterPay(() -> navigateWhenPaySuccess(mPaymentMethod, chargeResult));
                                } else {
                                    navigateWhenPaySuccess(mPaymentMethod, chargeResult);
                                }
                            } else {
                                if (checkBackPress) {
                                    onBackPress();
                                } else {
                                    Utilities.countlyEvent(GA.EXCEPTION, "PAYMENT", "PAYMENT", "SERVICE_ERROR", "");
                                    // The template's "#name" marker is replaced with the method
                                    // name; for a method named "Wallet", every "#name" becomes
                                    // "Wallet".
                                    String message = getString(R.string.payment_not_successful_by).replace("#name", mPaymentMethod.getName());
                                    ToastUtil.makeText(mActivity, message);
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A transport error is logged as NO_INTERNET, unlike the SERVICE_ERROR
                        // used for a null or unsuccessful body.
                        dialog.dismiss();
                        if (checkBackPress) {
                            onBackPress();
                        } else {
                            ToastUtil.makeText(mActivity, R.string.error_network2);
                            Utilities.countlyEvent(GA.EXCEPTION, "PAYMENT", "PAYMENT", "NO_INTERNET", "");
                        }
                    }
                });
    }

    /**
     * For TYPE2, success means the payment is already done, so the trace number, type and method
     * are stored on the sale and no QR is shown; failure means a QR code should be displayed. For
     * TYPE4 it is the other way round: success carries the QR code and failure shows pay_error.
     * Any other type does nothing, and a null result shows the network toast.
     */
    protected void chargeResult(ChargeResult chargeResult) {
        if (chargeResult != null) {
            if (mPaymentMethod.getType().equals("TYPE2")) {

                if (chargeResult.getSuccess()) {
                    String message = mActivity.getString(R.string.payment_scc_type).replace("#name", mPaymentMethod.getName());
                    ToastUtil.makeText(mActivity, message);
                    mSaleInfo.setPayment_Trace_No(chargeResult.getTranId());
                    mSaleInfo.setPayment_Type(mPaymentMethod.getType());
                    mSaleInfo.setPayment_Method(mPaymentMethod.getId());
                } else {
                    // A missing QR string is logged and reported as a network error, since without
                    // it the screen has nothing to show.
                    if (Utilities.isNotNull(chargeResult.getQrCode())) {
                        initQrCodeView(chargeResult.getQrCode());
                    } else {
                        Log.i(TAG, "QR Code NULL");
                        ToastUtil.makeText(mActivity, R.string.error_network2);
                    }
                }
            } else if (mPaymentMethod.getType().equals("TYPE4")) {
                if (!chargeResult.getSuccess()) {
                    ToastUtil.makeText(mActivity, R.string.pay_error);
                } else {
                    if (Utilities.isNotNull(chargeResult.getQrCode())) {
                        initQrCodeView(chargeResult.getQrCode());
                    } else {
                        Log.i(TAG, "QR Code NULL");
                        ToastUtil.makeText(mActivity, R.string.error_network2);
                    }
                }
            }
        } else {
            ToastUtil.makeText(mActivity, R.string.error_network2);
        }

    }

    protected void initData() {
        // The label gets the currency-formatted total, while the read-only field gets the plain
        // decimal string of the same value.
        mCartPrice.setText(FormatNumberUtil.formatCurrency(totalAmount));
        String amount = FormatNumberUtil.getStringFromDecimalNumber(totalAmount);
        mInput.setText(amount);
        // The name label is filled with the method id.
        mPaymentName.setText(mPaymentMethod.getId());
        mImageLoader.setImageFresco(mPaymentMethod.getImage(), mImage);
    }

    protected void setupToolbar() {
        mActivity.setSupportActionBar(toolbar);
        ActionBar actionBar = mActivity.getSupportActionBar();
        // The up arrow sends android.R.id.home, which onOptionsItemSelected turns into a status
        // check with checkBackPress set to true.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void summaryPayment() {
        // Replaces the content container with the summary for the same total and remaining
        // amounts; the back-stack entry lets back return to this screen.
        PaymentSummaryFragment fragment = PaymentSummaryFragment.newInstance(totalAmount,
                remainingAmount);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroy() {
        // Cancels requests still queued under the check-charge tag before the fragment is torn
        // down.
        App.getInstance().cancelPendingRequests(AbsRestful.TAG_CHECK_CHARGE);
        super.onDestroy();
    }


    /**
     * Fills the fields directly on a new instance; the lifecycle methods expect all five to be set
     * before the fragment is attached.
     */
    public static PaymentByMocaFragment newInstance(double total,
                                                    double remaining,
                                                    CardInfo paymentMethod,
                                                    FoodBookPosConfig posConfig,
                                                    DmSale saleInfo) {
        PaymentByMocaFragment fragment = new PaymentByMocaFragment();
        fragment.totalAmount = total;
        fragment.remainingAmount = remaining;
        fragment.mPaymentMethod = paymentMethod;
        fragment.posConfig = posConfig;
        fragment.mSaleInfo = saleInfo;
        return fragment;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_payment_method_moca;
    }
}
