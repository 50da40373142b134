/*
 * Shows a QR code for a wallet payment and asks the server whether the payment went through.
 * onActivityCreated sets up the toolbar and views and fills in the amount and method. It then
 * calls getQrcodeString, which sends a charge request and passes the response, or null on error,
 * to chargeResult. chargeResult either records a completed TYPE2 payment on the sale or draws the
 * returned QR image. Both toolbar items call checkChargeResult, which queries the charge status
 * and then navigates on success or goes back or warns otherwise, and onDestroy cancels pending
 * status requests.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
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

public class PaymentByMoMoQrAIOFragment extends BasePaymentFragment {
    protected String qrCodeString;
    protected CardInfo mPaymentMethod;
    protected TextView mCartPrice, mPaymentName;
    protected EditText mInput;
    protected SimpleDraweeView mImage;
    protected TextView mCurrentcy;
    protected ImageView mQrCode;
    protected View mWrap_Qr;

    protected static final int SIZE_QR_CODE = 250;

    public PaymentByMoMoQrAIOFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        mQrCode = (ImageView) view.findViewById(R.id.qr_code);
        mWrap_Qr = view.findViewById(R.id.wrap_qr_code);
        mCurrentcy = (TextView) view.findViewById(R.id.currency);
        mCurrentcy.setText(FormatNumberUtil.getSymbolCurrentcy());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
        initView();
        initData();
        getQrcodeString();
    }

    @Override
    public CartandPayActivity getCartActivy() {
        return (CartandPayActivity) mActivity;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_payment_flow, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Home still checks the status first; with isClose true every failure ends in a plain
            // back navigation instead of a message.
            checkChargeResult(true);
        } else if (item.getItemId() == R.id.check) {
            checkChargeResult(false);

        }

        return super.onOptionsItemSelected(item);
    }

    protected void initView() {
        // The amount cannot be edited here: the field takes no focus, the number keyboard starts
        // hidden, and tapping the QR area hides it again.
        mInput.setFocusable(false);
        mNumberKeyBoardView.setHide();
        mWrap_Qr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mNumberKeyBoardView.setHide();
            }
        });
    }

    protected void initQrCodeView(String qr) {
        // The charge response carries the QR as a Base64 string, decoded here into a bitmap.
        mQrCode.setImageBitmap(Utilities.base64ToBitmap(qr));
    }

    protected void getQrcodeString() {
        // The dialog is shown before the request and dismissed in both callbacks; the amount
        // charged is the cart's pay amount rather than the field's text.
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        rest.charge(mSaleInfo.getPr_Key(), posConfig.getJson(), mPaymentMethod.getId(), mCartBussiness.getPayAmount(), "", "", mSaleInfo.getAddress_Delivery(),
                mSaleInfo.getCurrency_Type_Id(), null, mCartBussiness.getSkus(), new Response.Listener<ChargeResult>() {
                    @Override
                    public void onResponse(ChargeResult response) {
                        dialog.dismiss();
                        chargeResult(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        // Errors become null, so chargeResult shows a single network error message
                        // for them.
                        chargeResult(null);
                    }
                });
    }

    protected void checkChargeResult(final Boolean isClose) {
        WSRestFull mService = new WSRestFull(mActivity);
        // The status request uses the same sale key, config and method id as the charge request.
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        Utilities.countlyEvent(GA.FEATURE, "PAYMENT", "PAYMENT","","");
        mService.checkChargeResult(mSaleInfo.getPr_Key(), posConfig.getJson(), mPaymentMethod.getId(), getCartActivy().getmCartBussiness().getPayAmount(),
                new Response.Listener<ChargeResult>() {
                    @Override
                    public void onResponse(ChargeResult response) {
                        dialog.dismiss();
                        // With isClose, a null or unsuccessful response just goes back, and a
                        // success first asks through showDialogBackAfterPay before navigating.
                        // Without isClose, null and unsuccessful responses show a toast and log a
                        // SERVICE_ERROR event.
                        if (response == null) {
                            if (isClose) {
                                onBackPress();
                            } else {
                                ToastUtil.makeText(mActivity, R.string.error_network2);
                                Utilities.countlyEvent(GA.EXCEPTION, "PAYMENT", "PAYMENT","SERVICE_ERROR","");
                            }
                        } else {
                            if (response.getSuccess()) {
                                if(isClose) {
                                    showDialogBackAfterPay(()-> navigateWhenPaySuccess(mPaymentMethod, response));
                                }else {
                                    navigateWhenPaySuccess(mPaymentMethod, response);
                                }
                            } else {
                                if (isClose) {
                                    onBackPress();
                                } else {
                                    Utilities.countlyEvent(GA.EXCEPTION, "PAYMENT", "PAYMENT","SERVICE_ERROR","");
                                    // The #name placeholder in the message is replaced with the
                                    // method's display name.
                                    String mTemp = getString(R.string.payment_not_successful_by).replace("#name", mPaymentMethod.getName());
                                    ToastUtil.makeText(mActivity, mTemp);
                                }
                            }
                        }
                    }
                }, error -> {
                    // Network failures follow the same split and are logged as NO_INTERNET only
                    // when check was pressed.
                    dialog.dismiss();
                    if (isClose) {
                        onBackPress();
                    } else {
                        ToastUtil.makeText(mActivity, R.string.error_network2);
                        Utilities.countlyEvent(GA.EXCEPTION, "PAYMENT", "PAYMENT","NO_INTERNET","");
                    }
                });
    }

    protected void chargeResult(ChargeResult charge) {
        if (charge == null) {
            ToastUtil.makeText(mActivity, R.string.error_network2);
        } else {
            // TYPE2 and TYPE4 read success in opposite ways. For TYPE2, success means already paid
            // and a failure carries the QR to scan; for TYPE4, success carries the QR and failure
            // is an error. Any other type gets no feedback at all.
            if (mPaymentMethod.getType().equals("TYPE2")) {
                if (charge.getSuccess()) {// Success
                    String mTemp = mActivity.getString(R.string.payment_scc_type).replace("#name", mPaymentMethod.getName());
                    ToastUtil.makeText(mActivity, mTemp);
                    // Trace number, type and method are written to the sale only here, once a
                    // TYPE2 charge reports success.
                    mSaleInfo.setPayment_Trace_No(charge.getTranId());
                    mSaleInfo.setPayment_Type(mPaymentMethod.getType());
                    mSaleInfo.setPayment_Method(mPaymentMethod.getId());
                } else {
                    if(Utilities.isNotNull(charge.getQrCode())) {
                        initQrCodeView(charge.getQrCode());
                    }else{
                        Log.i(TAG,"QR Code NULL");
                        ToastUtil.makeText(mActivity, R.string.error_network2);
                    }
                }
            } else if (mPaymentMethod.getType().equals("TYPE4")) {
                if (!charge.getSuccess()) {
                    ToastUtil.makeText(mActivity, R.string.pay_error);
                } else {
                    if(Utilities.isNotNull(charge.getQrCode())) {
                        initQrCodeView(charge.getQrCode());
                    }else{
                        Log.i(TAG,"QR Code NULL");
                        ToastUtil.makeText(mActivity, R.string.error_network2);
                    }
                }
            }
        }
    }

    protected void initData() {
        mCartPrice.setText(FormatNumberUtil.formatCurrency(totalAmount));

        String mTemp = FormatNumberUtil.getStringFromDecimalNumber(totalAmount);
        mInput.setText(mTemp);
        // The name label shows the method id, as on the cash screen.
        mPaymentName.setText(mPaymentMethod.getId());
        mImageLoader.setImageFresco(mPaymentMethod.getImage(), mImage);
    }

    protected void setupToolbar() {
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void summaryPayment() {
        Fragment mFragment = PaymentSummaryFragment.newInstance(totalAmount, remainingAmount);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content, mFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_payment_method_momo_qr_aio;
    }

    @Override
    public void onDestroy() {
        // Cancels queued requests tagged TAG_CHECK_CHARGE so their callbacks are not delivered
        // after the fragment is destroyed.
        App.getInstance().cancelPendingRequests(AbsRestful.TAG_CHECK_CHARGE);
        super.onDestroy();

    }

    /**
     * Unlike the cash screen, this one also takes the POS config and the sale, which the charge
     * and status requests read.
     */
    public static PaymentByMoMoQrAIOFragment newInstance(double totalAmount, double remainingAmount, CardInfo paymentMethod,
                                                         FoodBookPosConfig posConfig, DmSale saleInfo) {
        PaymentByMoMoQrAIOFragment mFragment = new PaymentByMoMoQrAIOFragment();
        mFragment.totalAmount = totalAmount;
        mFragment.remainingAmount = remainingAmount;
        mFragment.mPaymentMethod = paymentMethod;
        mFragment.posConfig = posConfig;
        mFragment.mSaleInfo = saleInfo;
        return mFragment;
    }
}
