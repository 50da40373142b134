/*
 * Shows the amount paid and the change due for a sale as currency text, under a toolbar with a
 * confirm menu action. The amounts are set by newInstance and drawn once the host activity exists.
 * On confirm, the amount handed over (paid plus change) and the change go to the cart business
 * object, then the host activity's payment step runs. Going back rebuilds the payment-method
 * screen, but only when the sale's payment type equals "TYPE0".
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.CartandPayActivity;
import com.norrevik.restaurant.customview.ItemUserView;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.Utilities;

public class PaymentSummaryFragment extends BasePaymentFragment {
    protected boolean isEndOrder = false;
    private ItemUserView mItemUserView;
    protected TextView mChangeDue;
    protected TextView mTotalPaid;
    private View mCreateCustomer;

    protected EditText mNote;

    /**
     * Set only by newInstance, not through fragment arguments; setRetainInstance(true) in onCreate
     * keeps this same instance across activity recreation, so the values survive it.
     */
    protected double totalPaidAmount;
    protected double changeDueAmount;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public CartandPayActivity getCartActivy(){
        return (CartandPayActivity) mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getItemLayout(), null);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        mTotalPaid = (TextView) v.findViewById(R.id.total_paid);
        mChangeDue = (TextView) v.findViewById(R.id.change_due);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: setupToolbar needs the toolbar found in onCreateView, and initData writes
        // into the text views found there.
        setupToolbar();
        initView();
        initData();
    }

    /**
     * Empty hook for subclasses; it runs after the toolbar is set up and before the amounts are
     * shown.
     */
    protected void initView() {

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
        } else if(item.getItemId()==R.id.check){
            // The first argument is recomputed as paid plus change: paid 50.00 with change 5.00
            // passes 55.00 and 5.00.
            mCartBussiness.saveGetAndReturnAmount(totalPaidAmount+changeDueAmount,changeDueAmount);
            getCartActivy().payment();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void initData() {
        mTotalPaid.setText(FormatNumberUtil.formatCurrency(totalPaidAmount));
        mChangeDue.setText(FormatNumberUtil.formatCurrency(changeDueAmount));
    }

    protected void setupToolbar() {
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utilities.hideKeyboard(mNote,mActivity);

    }

    protected void backToPaymentMethodFragment(){
        // For any other payment type this method, and so onBackPress, has no effect.
        if(mCartBussiness.getSaleInfo().getPayment_Type().equals("TYPE0")){
            // Both newInstance arguments are the total paid amount.
            PaymentMetholdFragment fragment = PaymentMetholdFragment.newInstance(totalPaidAmount,totalPaidAmount);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content,fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            replaceFragment(fragment);
        }
    }

    @Override
    public void onBackPress() {
        backToPaymentMethodFragment();

    }

    public static PaymentSummaryFragment newInstance(double totalPaidAmount,double changeDueAmount){
        PaymentSummaryFragment paymentSummaryFragment=new PaymentSummaryFragment();
        paymentSummaryFragment.totalPaidAmount=totalPaidAmount;
        paymentSummaryFragment.changeDueAmount=changeDueAmount;
        return paymentSummaryFragment;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_payment_summary;
    }

}
