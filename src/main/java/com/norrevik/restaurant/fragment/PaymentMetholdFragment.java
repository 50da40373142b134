/*
 * Builds the list of payment methods a cashier can pick for the current sale and sends each pick
 * to the matching payment flow. onAttach fills mData from the system card list, adding a cash
 * entry when it is missing and filtering by table type or by saved payment config. initView binds
 * mData to a grid and routes clicks by the card's type string. The online types first ask the
 * server whether the sale is already charged; a success is written into mSaleInfo, a failure opens
 * a dedicated QR screen. Cash opens a cash screen directly, and every screen swap replaces
 * R.id.content and is kept on the back stack.
 */
package com.norrevik.restaurant.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.GA;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.CartandPayActivity;
import com.norrevik.restaurant.adapter.PaymentMetholdAdapter;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.customview.ItemOffsetDecoration;
import com.norrevik.restaurant.fragment.dialog.DialogVietQRFragment;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.holder.PayMetholdHolder;
import com.norrevik.restaurant.model.CardInfo;
import com.norrevik.restaurant.model.ChargeResult;
import com.norrevik.restaurant.restful.AbsRestful;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.ToastUtil;
import com.norrevik.restaurant.util.Utilities;

import java.util.ArrayList;

/**
 * Hosted by CartandPayActivity: onAttach casts the activity to it, and a different host fails that
 * cast and sends the user back. Amounts such as totalAmount, remainingAmount and paymentAmount,
 * plus the progress dialog, come from the base class. They are set by newInstance or by that
 * class.
 */
public class PaymentMetholdFragment extends BasePaymentFragment {
    protected RecyclerView mRecyclerView;
    protected PaymentMetholdAdapter mAdapter;
    protected TextView mCartPrice;
    protected View mViewQR;

    /**
     * The cards shown in the grid, in display order. The adapter is built on this same list
     * object, so it must be filled before initView runs.
     */
    protected ArrayList<CardInfo> mData = new ArrayList<>();
    protected GlobalVariable mGlobalVariable;
    /**
     * Column count of the grid. Subclasses can change it before onCreateView builds the layout
     * manager.
     */
    protected int mNumberCol = 2;
    /**
     * May be absent from the layout, so every use is null-checked.
     */
    protected TextView mErrorPayment;
    /**
     * Runs before onCreate and onCreateView, so mData is complete by the time initView hands it to
     * the adapter. Any exception here, including a failed cast of the host or a null system list,
     * shows a toast and backs out of the screen.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCartBussiness = getCartActivy().getmCartBussiness();
            // The sale taken from the cart (BasePaymentFragment's mSaleInfo). The online checks read
            // its flags and key, and a successful charge writes the method, type and trace number into it.
            mSaleInfo = mCartBussiness.getSaleInfo();
            mGlobalVariable = App.getInstance().getmGlobalVariable();
            posConfig = mGlobalVariable.getSystemvar(mActivity).getPosConfig();
            // The cash card goes in first, so it sits at the top of the grid whenever the system
            // list lacks an id equal to "CASH". Its type is empty, so a click falls to the default
            // branch of the type switch.
            if (!isHasPaymentByCashMethod()) { //NẾU KHÔNG CÒN PHƯƠNG THỨC THANH TOÁN BẰNG TIỀN MẶT THI THÊM VÀO.
                CardInfo cardInfo = new CardInfo(null);
                cardInfo.setId("CASH");
                cardInfo.setName(getResources().getString(R.string.payment_cash));
                cardInfo.setImage("AAAAAAAA");
                cardInfo.setType("");
                mData.add(cardInfo);
            }
          // Logs each configured card as JSON. The list itself is left unchanged.
          for (CardInfo cardInfo: mGlobalVariable.getSystemvar(mActivity).getLstCardInfo()){
                Log.e("data: ", "json: " + new Gson().toJson(cardInfo));
            }
            // Three ways to fill the list, tried in order. A table whose getType() is true gets
            // only TYPE0 cards. Otherwise a non-empty saved payment config keeps only cards whose
            // id appears in it. Otherwise every system card is shown.
            if (mCartBussiness.getTable().getType()) {
                for (CardInfo cardInfo: mGlobalVariable.getSystemvar(mActivity).getLstCardInfo()){
                    if (cardInfo.getType().equals("TYPE0")){
                        mData.add(new CardInfo(cardInfo));
                    }
                }
            } else if (Utilities.loadPaymentConfig(mActivity)!=null && Utilities.loadPaymentConfig(mActivity).size() > 0) {
                for (CardInfo cardInfo: mGlobalVariable.getSystemvar(mActivity).getLstCardInfo()){
                    for (String json : Utilities.loadPaymentConfig(mActivity)){
                        if (cardInfo.getId().equals(json)){
                            mData.add(new CardInfo(cardInfo));
                        }
                    }
                }
            } else {
                // Unlike the filtered branches, this adds the system CardInfo objects themselves
                // rather than new copies.
                mData.addAll(mGlobalVariable.getSystemvar(mActivity).getLstCardInfo());
            }
        } catch (Exception e) {
            // The toast text is "Data error" followed by the exception message.
            Toast.makeText(getActivity(), "Data error" + e.getMessage(), Toast.LENGTH_SHORT).show();
            mActivity.onBackPressed();
        }

    }
    /**
     * Linear scan of the system card list. It returns true on the first card whose id equals
     * "CASH" and false for an empty list.
     */
    private boolean isHasPaymentByCashMethod() {
        for (CardInfo cardInfo: mGlobalVariable.getSystemvar(mActivity).getLstCardInfo())
            if (cardInfo.getId().equals("CASH"))
                return true;
        return false;
    }
    /**
     * A retained instance keeps mData and the amounts when the host activity is recreated.
     * setHasOptionsMenu lets the toolbar's home button reach onOptionsItemSelected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }
    /**
     * Inflates without a parent, so layout params on the root are not applied from a container.
     * The grid uses mNumberCol columns with spacing taken from standard_margin_6.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(getItemLayout(), null);

        toolbar = mView.findViewById(R.id.toolbar);
        mCartPrice = mView.findViewById(R.id.cart_price);
        mRecyclerView = mView.findViewById(R.id.listRecyle);
        mViewQR = mView.findViewById(R.id.mViewQR);
        mErrorPayment = mView.findViewById(R.id.error_payment);

        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, mNumberCol);
        mRecyclerView.setLayoutManager(layoutManager);
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(mActivity, R.dimen.standard_margin_6);
        mRecyclerView.addItemDecoration(itemOffsetDecoration);
        mRecyclerView.setLayoutManager(layoutManager);
        return mView;
    }

    /**
     * The toolbar, adapter and price text are set up only here, after the view exists and onAttach
     * has filled mData.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
        initView();
        initData();
        // The error label shows only when no card survived the filtering. Example: a table with
        // getType() true, no TYPE0 cards and "CASH" already in the system list leaves mData empty.
        if(mErrorPayment != null){
            if(mData.size() == 0){
                mErrorPayment.setVisibility(View.VISIBLE);
            }else{
                mErrorPayment.setVisibility(View.GONE);
            }
        }
    }
    @Override
    protected int getItemLayout() {
        return R.layout.fragment_select_payment_method;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Home finishes the whole host activity instead of popping this fragment's back stack. The
     * item is still passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            mActivity.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Unchecked cast of mActivity. onAttach relies on it, and a wrong host throws there.
     */
    @Override
    public CartandPayActivity getCartActivy() {
        return (CartandPayActivity) mActivity;
    }

    /**
     * Click handling is checked in order: payment permission, then recording the method on the
     * cart, then dispatch on the card's type string.
     */
    protected void initView() {
        mAdapter = new PaymentMetholdAdapter(mActivity, mData, new PayMetholdHolder.OnItemRecyle() {
            @Override
            public void onItemClick(CardInfo bean) {
                Log.i(TAG, "ONCLICK=====" + bean.getId() + "/" + bean.getName() + "/" + bean.getType());
                // A user without payment permission gets a toast and an analytics event, and
                // nothing is recorded on the cart.
                if (!mGlobalVariable.getCurrentUser(getContext()).getPermissionPayment()) {
                    Utilities.countlyEvent(GA.EXCEPTION, "PAYMENT", "PAYMENT", "NO_PERMISSION", "");
                    ToastUtil.makeText(getContext(), getString(R.string.err_per_payment));
                    return;
                }
                // The method id is recorded on the cart before any online check runs, so it stays
                // recorded even if validPaymentOnline then refuses.
                mCartBussiness.addPaymentTypeWhenPayment(bean.getId());
                // The string switch calls equals on the type, so a card with a null type throws
                // here. The cash card has an empty type, so it takes the default branch.
                switch (bean.getType()) {
                    case "TYPE1":
                        if (!validPaymentOnline()) return;
                        Utilities.countlyEvent(GA.FEATURE, "SHOW_QR_CODE_PAYMENT", "SHOW_QR_CODE_PAYMENT", "", "");
                        if (bean.getId().equals("MOMO")) {
                            paymentByMomo(bean);
                        } else {
                            paymentByType1(bean);
                        }
                        break;
                    case "TYPE2":
                        if (!validPaymentOnline()) return;
                        Utilities.countlyEvent(GA.FEATURE, "SHOW_QR_CODE_PAYMENT", "SHOW_QR_CODE_PAYMENT", "", "");
                        if (bean.getId().equals("MOCA")) {
                            paymentByMoca(bean);
                        } else {
                            paymentByType2(bean);
                        }
                        break;
                    case "TYPE3":
                        if (!validPaymentOnline()) return;
                        Utilities.countlyEvent(GA.FEATURE, "SHOW_QR_CODE_PAYMENT", "SHOW_QR_CODE_PAYMENT", "", "");
                        paymentByType3(bean);
                        break;
                    case "TYPE4":
                        if (!validPaymentOnline()) return;
                        Utilities.countlyEvent(GA.FEATURE, "SHOW_QR_CODE_PAYMENT", "SHOW_QR_CODE_PAYMENT", "", "");
                        // TYPE4 goes through the same flow as TYPE2: paymentByType2 sends the cart
                        // pay amount and runs summaryPayment on success.
                        paymentByType2(bean);
                        break;
                    // Any type not listed above, including "TYPE0", the empty type of the added
                    // cash card and unknown values, opens the cash screen.
                    default://CASH
                        paymentByCash(bean);
                        break;
                }

            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // The QR view is optional. Tapping it opens a VietQR dialog for the cart's current pay
        // amount, without the permission or online checks used for cards.
        if (mViewQR != null) {
            mViewQR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogVietQRFragment dialogVietQRFragment = DialogVietQRFragment.newInstance(mCartBussiness.getPayAmount());
                    dialogVietQRFragment.show(getFragmentManager(), TAG);
                }
            });

        }
    }


    /**
     * Shared gate for every online type. It returns false after a toast at the first failed rule
     * and true only when all three rules pass.
     */
    private boolean validPaymentOnline() {
        // A sale with getIs_Pay_Qr4() equal to 0 cannot be paid online.
        if (mSaleInfo.getIs_Pay_Qr4() == 0) {
            Toast.makeText(getActivity(), getString(R.string.is_pay_qr4), Toast.LENGTH_SHORT).show();
            return false;
        }
        Log.e(TAG, "mSaleInfo.getPr_Key(): " + mSaleInfo.getPr_Key());
        // A zero Pr_Key is refused, since that key is what the charge check sends to the server.
        if (mSaleInfo.getPr_Key() == 0) {
            Toast.makeText(mActivity, getString(R.string.checkPrKey), Toast.LENGTH_SHORT).show();
            return false;
        }
        // With more than one bill number, online payment is allowed only while the current bill
        // number is 0. Example: bills [0, 1] with current 1 is refused, and with current 0 it
        // passes.
        if (mCartBussiness.getmListNumberBill().size() > 1 && mCartBussiness.getCurrentBillNumber() != 0) {
            Toast.makeText(getActivity(), getString(R.string.khong_the_thanh_toan_onl_cho_ban_nhieu_so), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Passes the real remainingAmount, whereas the online screens below always get 0.0 in that
     * slot. Back returns to this list.
     */
    protected void paymentByCash(CardInfo bean) {
        PaymentByCashFragment fragment = PaymentByCashFragment.newInstance(totalAmount, remainingAmount, bean);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Asks the server for the charge state of this sale with the card id and paymentAmount. A
     * success is written into mSaleInfo and this screen stays open. A non-success opens the Moca
     * QR screen, and a null result or a network error only shows a toast.
     */
    protected void paymentByMoca(final CardInfo bean) {
        WSRestFull wsRestFull = new WSRestFull(mActivity);
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        Utilities.countlyEvent(GA.FEATURE, "PAYMENT", "PAYMENT", "", "");
        wsRestFull.checkChargeResult(mSaleInfo.getPr_Key(),
                mGlobalVariable.getSystemvar(
                        mActivity).getPosConfig().getJson(), bean.getId(), paymentAmount,
                new Response.Listener<ChargeResult>() {
                    @Override
                    public void onResponse(ChargeResult result) {
                        // Each callback dismisses the shared progress dialog first, so it closes
                        // whatever the outcome.
                        dialog.dismiss();
                        if (result != null) {
                            if (result.getSuccess()) {
                                String msg = mActivity.getString(R.string.payment_scc_type).replace("#name", bean.getName());
                                ToastUtil.makeText(mActivity, msg);
                                // These three fields are what mark the sale as paid by this
                                // method, with the server's transaction id as trace number.
                                mSaleInfo.setPayment_Method(bean.getId());
                                mSaleInfo.setPayment_Type(bean.getType());
                                mSaleInfo.setPayment_Trace_No(result.getTranId());
                            } else {
                                // A non-success result means the sale is not charged yet, so the
                                // QR screen is opened for a new payment.
                                toPaymentMocaFragment(bean);
                            }

                        } else {
                            ToastUtil.makeText(mActivity, R.string.error_network2);
                            Utilities.countlyEvent(GA.EXCEPTION, "PAYMENT", "PAYMENT", "SERVICE_ERROR", "");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures give the same toast as a null result and differ only in
                        // the analytics label.
                        dialog.dismiss();
                        ToastUtil.makeText(mActivity, R.string.error_network2);
                        Utilities.countlyEvent(GA.EXCEPTION, "PAYMENT", "PAYMENT", "NO_INTERNET", "");
                        return;
                    }
                });
    }

    /**
     * Same check as paymentByMoca with paymentAmount, but a non-success opens the MoMo QR screen
     * instead.
     */
    protected void paymentByMomo(final CardInfo bean) {
        WSRestFull wsRestFull = new WSRestFull(mActivity);
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        Utilities.countlyEvent(GA.FEATURE, "PAYMENT", "PAYMENT", "", "");
        wsRestFull.checkChargeResult(mSaleInfo.getPr_Key(),
                mGlobalVariable.getSystemvar(
                        mActivity).getPosConfig().getJson(), bean.getId(), paymentAmount,
                new Response.Listener<ChargeResult>() {
                    @Override
                    public void onResponse(ChargeResult result) {
                        dialog.dismiss();
                        if (result != null) {
                            if (result.getSuccess()) {
                                String msg = mActivity.getString(R.string.payment_scc_type).replace("#name", bean.getName());
                                ToastUtil.makeText(mActivity, msg);
                                mSaleInfo.setPayment_Method(bean.getId());
                                mSaleInfo.setPayment_Type(bean.getType());
                                mSaleInfo.setPayment_Trace_No(result.getTranId());
                            } else {
                                toPaymentMomoFragment(bean);
                            }

                        } else {
                            ToastUtil.makeText(mActivity, R.string.error_network2);
                            Utilities.countlyEvent(GA.EXCEPTION, "PAYMENT", "PAYMENT", "SERVICE_ERROR", "");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        ToastUtil.makeText(mActivity, R.string.error_network2);
                        Utilities.countlyEvent(GA.EXCEPTION, "PAYMENT", "PAYMENT", "NO_INTERNET", "");
                        return;
                    }
                });
    }

    /**
     * Each of these screen helpers passes totalAmount, 0.0, the card, posConfig and the shared
     * mSaleInfo. The next screen works on the same sale object, and back returns to this list.
     */
    protected void toPaymentMocaFragment(CardInfo bean) {
        PaymentByMocaFragment fragment = PaymentByMocaFragment.newInstance(totalAmount, 0.0, bean, posConfig, mSaleInfo);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Reached only from paymentByType2, when the card id is "MOMO_QR_AIO".
     */
    protected void toPaymentMoMoQrAIOFragment(CardInfo bean) {
        PaymentByMoMoQrAIOFragment fragment = PaymentByMoMoQrAIOFragment.newInstance(totalAmount, 0.0, bean, posConfig, mSaleInfo);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    protected void toPaymentMomoFragment(CardInfo bean) {
        PaymentByMomoFragment fragment = PaymentByMomoFragment.newInstance(totalAmount, 0.0, bean, posConfig, mSaleInfo);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Opens the screen for TYPE3 cards. It is reached only when the paymentByType3 check does not
     * report success.
     */
    protected void toPaymentByTypeThree(CardInfo bean) {
        PaymentByTypeTrustPayFragment fragment = PaymentByTypeTrustPayFragment.newInstance(totalAmount, 0.0, bean, posConfig, mSaleInfo);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }


    /**
     * Handles TYPE1 cards other than "MOMO". The flow matches paymentByMomo step for step,
     * including its fallback screen.
     */
    protected void paymentByType1(final CardInfo bean) {
        WSRestFull wsRestFull = new WSRestFull(mActivity);
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        Utilities.countlyEvent(GA.FEATURE, "PAYMENT", "PAYMENT", "", "");
        wsRestFull.checkChargeResult(mSaleInfo.getPr_Key(),
                mGlobalVariable.getSystemvar(
                        mActivity).getPosConfig().getJson(), bean.getId(), paymentAmount,
                new Response.Listener<ChargeResult>() {
                    @Override
                    public void onResponse(ChargeResult result) {
                        dialog.dismiss();
                        if (result != null) {
                            if (result.getSuccess()) {
                                String msg = mActivity.getString(R.string.payment_scc_type).replace("#name", bean.getName());
                                ToastUtil.makeText(mActivity, msg);
                                mSaleInfo.setPayment_Method(bean.getId());
                                mSaleInfo.setPayment_Type(bean.getType());
                                mSaleInfo.setPayment_Trace_No(result.getTranId());
                            } else {
                                // A non-success here opens the MoMo QR screen, the same screen
                                // paymentByMomo uses.
                                toPaymentMomoFragment(bean);
                            }

                        } else {
                            ToastUtil.makeText(mActivity, R.string.error_network2);
                            Utilities.countlyEvent(GA.EXCEPTION, "PAYMENT", "PAYMENT", "SERVICE_ERROR", "");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        Utilities.countlyEvent(GA.EXCEPTION, "PAYMENT", "PAYMENT", "NO_INTERNET", "");
                        ToastUtil.makeText(mActivity, R.string.error_network2);
                        return;
                    }
                });
    }

    /**
     * Used for TYPE2 cards other than "MOCA" and for all TYPE4 cards. Unlike the other checks, it
     * sends mCartBussiness.getPayAmount() instead of paymentAmount.
     */
    protected void paymentByType2(final CardInfo bean) {
        WSRestFull wsRestFull = new WSRestFull(mActivity);
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        Utilities.countlyEvent(GA.FEATURE, "PAYMENT", "PAYMENT", "", "");
        wsRestFull.checkChargeResult(mSaleInfo.getPr_Key(),
                mGlobalVariable.getSystemvar(
                        mActivity).getPosConfig().getJson(), bean.getId(), mCartBussiness.getPayAmount(),
                new Response.Listener<ChargeResult>() {
                    @Override
                    public void onResponse(ChargeResult result) {
                        dialog.dismiss();
                        if (result != null) {
                            if (result.getSuccess()) {
                                String msg = mActivity.getString(R.string.payment_scc_type).replace("#name", bean.getName());
                                ToastUtil.makeText(mActivity, msg);
                                // Only this flow goes on to the summary after a success, with a
                                // payment line of the whole bill and no change. The other flows
                                // just record the payment and stay on this screen.
                                remainingAmount = 0;
                                navigateWhenPaySuccess(bean, result);
                            } else {
                                // The fallback screen depends on the card id: "MOMO_QR_AIO" gets
                                // its own screen, and every other id gets the Moca screen.
                                if (bean.getId().equals("MOMO_QR_AIO")) {
                                    toPaymentMoMoQrAIOFragment(bean);
                                } else {
                                    toPaymentMocaFragment(bean);
                                }
                            }

                        } else {
                            ToastUtil.makeText(mActivity, R.string.error_network2);
                            Utilities.countlyEvent(GA.EXCEPTION, "PAYMENT", "PAYMENT", "SERVICE_ERROR", "");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        ToastUtil.makeText(mActivity, R.string.error_network2);
                        Utilities.countlyEvent(GA.EXCEPTION, "PAYMENT", "PAYMENT", "NO_INTERNET", "");
                        return;
                    }
                });
    }

    /**
     * Private, unlike the other flows, so subclasses cannot override the TYPE3 path. A non-success
     * opens the screen from toPaymentByTypeThree.
     */
    private void paymentByType3(final CardInfo bean) {
        WSRestFull wsRestFull = new WSRestFull(mActivity);
        dialog = CustomProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        Utilities.countlyEvent(GA.FEATURE, "PAYMENT", "PAYMENT", "", "");
        wsRestFull.checkChargeResult(mSaleInfo.getPr_Key(),
                mGlobalVariable.getSystemvar(
                        mActivity).getPosConfig().getJson(), bean.getId(), paymentAmount,
                new Response.Listener<ChargeResult>() {
                    @Override
                    public void onResponse(ChargeResult result) {
                        dialog.dismiss();
                        if (result != null) {
                            if (result.getSuccess()) {
                                String msg = mActivity.getString(R.string.payment_scc_type).replace("#name", bean.getName());
                                ToastUtil.makeText(mActivity, msg);
                                mSaleInfo.setPayment_Method(bean.getId());
                                mSaleInfo.setPayment_Type(bean.getType());
                                mSaleInfo.setPayment_Trace_No(result.getTranId());
                            } else {
                                toPaymentByTypeThree(bean);
                            }

                        } else {
                            ToastUtil.makeText(mActivity, R.string.error_network2);
                            Utilities.countlyEvent(GA.EXCEPTION, "PAYMENT", "PAYMENT", "SERVICE_ERROR", "");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        ToastUtil.makeText(mActivity, R.string.error_network2);
                        Utilities.countlyEvent(GA.EXCEPTION, "PAYMENT", "PAYMENT", "NO_INTERNET", "");
                        return;
                    }
                });
    }

    /**
     * Shows totalAmount rather than remainingAmount, so the header shows the full bill even after
     * a partial payment.
     */
    protected void initData() {
        mCartPrice.setText(FormatNumberUtil.formatCurrency(totalAmount));
        Log.i(TAG, "Remain total " + remainingAmount + "/ " + totalAmount + "/ " + this);
    }

    /**
     * Requires the host to be an activity with support action bar calls, since
     * mActivity.setSupportActionBar is used. The toolbar field is set in onCreateView, which must
     * run first.
     */
    protected void setupToolbar() {
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Drops pending requests filed under the check-charge tag, so leaving the screen ends any
     * server check still in flight.
     */
    @Override
    public void onDestroy() {
        App.getInstance().cancelPendingRequests(AbsRestful.TAG_CHECK_CHARGE);
        super.onDestroy();
    }

    /**
     * Sets the amounts as fields, not as arguments, so they survive a rotation only because the
     * instance is retained.
     */
    public static PaymentMetholdFragment newInstance(double totalAmount, double remainingAmount) {
        PaymentMetholdFragment fragment = new PaymentMetholdFragment();
        fragment.totalAmount = totalAmount;
        fragment.remainingAmount = remainingAmount;
        Log.i("PaymentMetholdFragment", "Remain total New " + remainingAmount + "/ " + totalAmount + "/ " + fragment);
        return fragment;
    }
}
