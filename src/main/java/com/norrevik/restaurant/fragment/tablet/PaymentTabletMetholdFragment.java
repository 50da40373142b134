/*
 * Tablet version of the payment-method picker. It lays the methods out in three columns and shows
 * the amount due in the cart header. Choosing a method swaps a matching tablet payment screen into
 * R.id.content and adds it to the back stack. Every forward move locks the cart through the
 * hosting activity, and onResume unlocks it. Pressing back to return here therefore lets the cart
 * be edited again. Each screen receives mCartBussiness.getPayAmount(), read at the moment the
 * method is chosen.
 */
package com.norrevik.restaurant.fragment.tablet;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.fragment.PaymentMetholdFragment;
import com.norrevik.restaurant.model.CardInfo;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.Log;

public class PaymentTabletMetholdFragment extends PaymentMetholdFragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set in onAttach, the earliest callback here, so the value is already in place when later
        // lifecycle steps of the base class run.
        mNumberCol = 3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No options menu, and the instance is not retained, so a configuration change rebuilds
        // this fragment from scratch.
        setHasOptionsMenu(false);
        setRetainInstance(false);

    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_tablet_select_payment_method;
    }

    @Override
    protected void setupToolbar() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are wired before data is written. initData reaches the activity through
        // getCartActivy, which is only dependable once the activity exists.
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "RESUME=======UNLOCKCART===");
        // This pairs with the lockCart call at the end of every navigation method. Popping the
        // back stack resumes this fragment, and that is the only place shown here where the cart
        // is unlocked again.
        getCartActivy().unLockCart();
    }

    @Override
    protected void paymentByCash(CardInfo cardInfo) {
        // The cash screen gets the pay amount in both of its amount arguments.
        PaymentTabletByCashFragment paymentByCashFragment = PaymentTabletByCashFragment.newInstance(
                mCartBussiness.getPayAmount(), mCartBussiness.getPayAmount(), cardInfo);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.content, paymentByCashFragment);
        // A null back-stack name makes back undo only this replace, which returns the user to the
        // method list.
        ft.addToBackStack(null);
        ft.commit();
        // The cart is locked right after commit. commit only schedules the transaction, so the
        // lock takes effect before the new screen is shown.
        getCartActivy().lockCart();
    }


    @Override
    protected void toPaymentMocaFragment(CardInfo cardInfo) {
        // Moca, MoMo QR, MoMo and TrustPay all share this argument pattern: the pay amount, a
        // second amount of 0, the card, posConfig and mSaleInfo.
        PaymentTabletByMocaFragment paymentByMocaFragment = PaymentTabletByMocaFragment.newInstance(
                mCartBussiness.getPayAmount(), 0, cardInfo, posConfig, mSaleInfo);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.content, paymentByMocaFragment);
        ft.addToBackStack(null);
        ft.commit();
        getCartActivy().lockCart();
    }

    @Override
    protected void toPaymentMoMoQrAIOFragment(CardInfo cardInfo) {
        PaymentTabletByMoMoQrAIOFragment paymentByMocaFragment = PaymentTabletByMoMoQrAIOFragment.newInstance(
                mCartBussiness.getPayAmount(), 0, cardInfo, posConfig, mSaleInfo);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.content, paymentByMocaFragment);
        ft.addToBackStack(null);
        ft.commit();
        getCartActivy().lockCart();
    }

    @Override
    protected void summaryPayment() {
        // The summary is opened directly with the pay amount and the change that the paying
        // step set. No method-specific screen is involved.
        PaymentTabletSummaryFragment paymentByCashFragment = PaymentTabletSummaryFragment.newInstance(
                mCartBussiness.getPayAmount(),
                remainingAmount);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.content, paymentByCashFragment);
        ft.addToBackStack(null);
        ft.commit();
        getCartActivy().lockCart();
    }

    @Override
    protected void toPaymentMomoFragment(CardInfo cardInfo) {
        PaymentTabletByMomoFragment paymentByMomoFragment = PaymentTabletByMomoFragment.newInstance(mCartBussiness.getPayAmount(), 0, cardInfo, posConfig, mSaleInfo);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.content, paymentByMomoFragment);
        ft.addToBackStack(null);
        ft.commit();
        getCartActivy().lockCart();
    }

    @Override
    protected void toPaymentByTypeThree(CardInfo cardInfo) {
        // Payment type three is handled by the TrustPay tablet screen.
        PaymentTabletByTrustPayFragment paymentByTrustPayFragment = PaymentTabletByTrustPayFragment.newInstance(mCartBussiness.getPayAmount(), 0, cardInfo, posConfig, mSaleInfo);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.content, paymentByTrustPayFragment);
        ft.addToBackStack(null);
        ft.commit();
        getCartActivy().lockCart();
    }

    @Override
    protected void initData() {
        // The header shows the formatted amount due. It is re-read from the cart business object
        // every time initData runs.
        getCartActivy().setCartPrice(FormatNumberUtil.formatCurrency(mCartBussiness.getPayAmount()));
    }

    /**
     * The amounts are stored only in fields, not in an arguments Bundle. A fragment recreated by
     * the system therefore starts with their default values.
     */
    public static PaymentTabletMetholdFragment newInstance(double totalAmount, double remainingAmount) {
        PaymentTabletMetholdFragment fragment = new PaymentTabletMetholdFragment();
        fragment.totalAmount = totalAmount;
        fragment.remainingAmount = remainingAmount;
        return fragment;
    }
}
