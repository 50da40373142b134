/*
 * Cart panel of the tablet payment screen. PaymentTabletActivity shows it in R.id.content2 beside
 * the payment methods. It lists the sale lines of the hosting CartandPayActivity's CartBussiness
 * for the current bill number, and under them the CartFooterView rows (subtotal, discount, service
 * charge, VAT, voucher and note), as OrderCartFragment does on the phone, and below them the
 * pre-bill control (CartandPayActivity.tempCaculate). A footer edit changes the cart, and the new
 * amount to pay goes to the activity's header price. While a payment method
 * screen is open the activity locks the cart, so the footer refuses edits until unLockCart.
 */
package com.norrevik.restaurant.fragment.tablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.CartandPayActivity;
import com.norrevik.restaurant.adapter.SaleDetailAdapter;
import com.norrevik.restaurant.bussiness.CartBussiness;
import com.norrevik.restaurant.customview.CartFooterView;
import com.norrevik.restaurant.fragment.BaseFragment;
import com.norrevik.restaurant.fragment.OrderCartFragment;
import com.norrevik.restaurant.util.FormatNumberUtil;
import com.norrevik.restaurant.util.Log;

public class CartTabletFragment extends BaseFragment {
    private ListView mListViewCart;
    private SaleDetailAdapter mSaleDetailAdapter;
    private CartFooterView mCartFooterView;
    private CartBussiness mCartBussiness;
    /**
     * Kept here too: the activity may lock or unlock before the footer has been built.
     */
    private boolean isLockCart = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCartBussiness = ((CartandPayActivity) mActivity).getmCartBussiness();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = super.onCreateView(inflater, container, savedInstanceState);
        mListViewCart = mView.findViewById(R.id.listview);
        mListViewCart.setDividerHeight(0);
        mView.findViewById(R.id.printer_pre_cal).setOnClickListener(v -> ((CartandPayActivity) mActivity).tempCaculate());
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        // CartFooterView reports each of its edits to an OrderCartFragment's validPriceAndQuantity;
        // here that call is passed on to this panel.
        mCartFooterView = new CartFooterView(mActivity, new OrderCartFragment() {
            @Override
            public void validPriceAndQuantity() {
                CartTabletFragment.this.validPriceAndQuantity();
            }
        }, mCartBussiness);
        if (isLockCart) {
            mCartFooterView.lockCart();
        }
        // The footer is added before the adapter is set, as OrderCartFragment does.
        mListViewCart.addFooterView(mCartFooterView.getView());

        // Lines are shown without click handlers, so they cannot be edited here. The filter uses
        // the bill number the totals use, so the list and the footer agree.
        mSaleDetailAdapter = new SaleDetailAdapter(mActivity, mCartBussiness.getSaleDetails(), 2);
        mSaleDetailAdapter.setNumberFilter(mCartBussiness.getCurrentBillNumber());
        mListViewCart.setAdapter(mSaleDetailAdapter);
        mSaleDetailAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the cart's current amount to pay in the activity's header.
     */
    public void validPriceAndQuantity() {
        ((CartandPayActivity) mActivity).setCartPrice(FormatNumberUtil.formatCurrency(mCartBussiness.getPayAmount()));
    }

    public void refresh() {
        if (mCartFooterView != null) {
            mCartFooterView.refresh();
        }
        validPriceAndQuantity();
    }

    public void lockCart() {
        Log.i(TAG, "lockCart");
        isLockCart = true;
        if (mCartFooterView != null) {
            mCartFooterView.lockCart();
        }
    }

    public void unLockCart() {
        Log.i(TAG, "unLockCart");
        isLockCart = false;
        if (mCartFooterView != null) {
            mCartFooterView.unLockCart();
        }
    }

    public static CartTabletFragment newInstance() {
        return new CartTabletFragment();
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_cart_tablet;
    }
}
