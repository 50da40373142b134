/*
 * Tablet payment summary. It shows the total paid and the change due, both supplied through
 * newInstance, and replaces the cart header price with a completion label. Pressing OK stores the
 * received and returned amounts on mCartBussiness, then asks CartandPayActivity to run the
 * payment. Going back rebuilds the tablet method picker, but only for sales whose payment type is
 * "TYPE0".
 */
package com.norrevik.restaurant.fragment.tablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.CartandPayActivity;
import com.norrevik.restaurant.fragment.PaymentSummaryFragment;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.Log;

public class PaymentTabletSummaryFragment extends PaymentSummaryFragment {

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_tablet_payment_summary;
    }

    @Override
    protected void setupToolbar() {
    }

    @Override
    public CartandPayActivity getCartActivy() {
        // This cast throws ClassCastException if the fragment is hosted by any activity other than
        // CartandPayActivity.
        return (CartandPayActivity) mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        setRetainInstance(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // These lookups run on the view the base class inflated from getItemLayout. The tablet
        // layout must therefore contain btn_ok and btn_cancel, because initView dereferences
        // mbtnPay.
        mbtnPay = rootView.findViewById(R.id.btn_ok);
        mbtnCancel = rootView.findViewById(R.id.btn_cancel);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        mbtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Get Amount: " + totalPaidAmount + "/ReturnAMount: " + changeDueAmount);
                // The amount received is the paid total plus the change. For example, paid 200000
                // and change 50000 are saved as 250000 received and 50000 returned.
                mCartBussiness.saveGetAndReturnAmount(totalPaidAmount + changeDueAmount, changeDueAmount);
                // Payment runs only after the amounts are saved, so the activity sees the updated
                // cart values.
                getCartActivy().payment();
            }
        });
    }

    @Override
    protected void initData() {
        mTotalPaid.setText(FormatNumberUtil.formatCurrency(totalPaidAmount));
        mChangeDue.setText(FormatNumberUtil.formatCurrency(changeDueAmount));
        getCartActivy().setCartPrice(mActivity.getString(R.string.btn_hoanthanh));
    }

    @Override
    protected void backToPaymentMethodFragment() {
        // For any other payment type this method does nothing.
        if (mCartBussiness.getSaleInfo().getPayment_Type().equals("TYPE0")) {
            // totalPaidAmount is passed as both the total and the remaining amount of the new
            // picker.
            PaymentTabletMetholdFragment paymentMethodFragment = PaymentTabletMetholdFragment.newInstance(totalPaidAmount, totalPaidAmount);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.content, paymentMethodFragment);
            ft.addToBackStack(null);
            ft.commit();
            replaceFragment(paymentMethodFragment);
        }
    }

    /**
     * As with the picker, both values live only in fields and are lost if the system recreates the
     * fragment.
     */
    public static PaymentTabletSummaryFragment newInstance(double totalPaidAmount, double changeDueAmount) {
        PaymentTabletSummaryFragment fragment = new PaymentTabletSummaryFragment();
        fragment.totalPaidAmount = totalPaidAmount;
        fragment.changeDueAmount = changeDueAmount;
        return fragment;
    }
}
