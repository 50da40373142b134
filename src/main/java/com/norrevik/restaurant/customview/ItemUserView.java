package com.norrevik.restaurant.customview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.bussiness.CartBussiness;
import com.norrevik.restaurant.model.Membership;
import com.norrevik.restaurant.util.FormatNumberUtil;

/**
 * Customer row of the cart (layout view_item_user, included as cart_add_customer): the sale's
 * member with phone and points, or an "add customer" prompt while the sale has no member. The
 * screen opens the member dialog when the row is tapped.
 */
public class ItemUserView {

    private Activity mActivity;
    private View mRoot;
    private CartBussiness mCartBussiness;
    private TextView mName;
    private TextView mPhone;
    private TextView mPoint;

    public ItemUserView(Activity activity, View root, Membership membership, CartBussiness cartBussiness) {
        mActivity = activity;
        mRoot = root;
        mCartBussiness = cartBussiness;
        mName = (TextView) root.findViewById(R.id.item_user_name);
        mPhone = (TextView) root.findViewById(R.id.item_user_phone);
        mPoint = (TextView) root.findViewById(R.id.item_user_point);
        setInfo(membership);
    }

    public void setInfo(Membership membership) {
        if (membership == null) {
            mName.setText(R.string.customviews_add_customer);
            mPhone.setVisibility(View.GONE);
            mPoint.setVisibility(View.GONE);
            return;
        }
        mName.setText(membership.getMembershipName());
        if (TextUtils.isEmpty(membership.getPhoneNumber())) {
            mPhone.setVisibility(View.GONE);
        } else {
            mPhone.setVisibility(View.VISIBLE);
            mPhone.setText(membership.getPhoneNumber());
        }
        double point = membership.getPoint() != null ? membership.getPoint() : 0.0;
        mPoint.setVisibility(View.VISIBLE);
        mPoint.setText(mActivity.getString(R.string.customviews_member_point, FormatNumberUtil.formatCurrency(point)));
    }
}
