/*
 * Binds one call-for-waiter request into a row with an age badge, a customer name and avatar, an
 * optional new-customer marker, the note, and cancel and confirm buttons. newInstance inflates the
 * call-waiter layout with RecyclerView params, and the constructor keeps the callback and finds
 * the views once. setElement passes each bound item to setData. Each button calls its own callback
 * method with the item bound at the time of the tap.
 */
package com.norrevik.restaurant.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.model.DmServiceRequest;
import com.norrevik.restaurant.util.DateTimeUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class ServiceRequestTableCallWaiterHolder extends AbsRecyleHolder {
    private TextView mDate, button, buttonCancel, mContent, service, mNewCustomer;
    private CircleImageView imageView2;

    public ServiceRequestTableCallWaiterHolder(Context mContext, View inflate, OnItemClick onItemClick) {
        super(mContext, inflate);
        this.onItemClick = onItemClick;
        findViewd(getConvertView());
    }

    private OnItemClick onItemClick;

    public static ServiceRequestTableCallWaiterHolder newInstance(Context mContext, LayoutInflater inflater, OnItemClick onItemClick) {
        View inflate = inflater.inflate(getItemLayout(), null);
        inflate.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ServiceRequestTableCallWaiterHolder(mContext, inflate, onItemClick);
    }

    private void findViewd(View view) {
        service = (TextView) view.findViewById(R.id.service);
        mNewCustomer = (TextView) view.findViewById(R.id.mNewCustomer);
        mContent = (TextView) view.findViewById(R.id.mContent);
        mDate = (TextView) view.findViewById(R.id.time);
        buttonCancel = (TextView) view.findViewById(R.id.buttonCancel);
        button = (TextView) view.findViewById(R.id.button);
        imageView2 = (CircleImageView) view.findViewById(R.id.imageView2);
        // Stores the holder on its root view so that code holding only the view can reach it.
        getConvertView().setTag(this);
    }

    @Override
    public void setElement(Object item) {
        // The cast is unchecked, so the adapter must pass a DmServiceRequest.
        setData((DmServiceRequest) item);
    }

    /**
     * Every view touched here is refilled on each bind, so nothing shown for a previous item
     * survives recycling.
     */
    private void setData(DmServiceRequest item) {

        // Elapsed time since the request was created, colored by age
        if (DateTimeUtil.compareTimeGet(item.getCreatedAt()).getDay() < 0) {
            // The chain tests day, then hour, then minutes against -30, -10 and 0, then seconds,
            // and takes the first negative match, removing the minus sign for display. For
            // example, day 0 and hour -2 shows "2 " plus the gio_truoc text on the red badge.
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_3_service_equest));
            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.red2));
            mDate.setText(String.valueOf(DateTimeUtil.compareTimeGet(item.getCreatedAt()).getDay()).replace("-", "") + " " + mContext.getString(R.string.ngay_truoc).replace("-", ""));
        } else if (DateTimeUtil.compareTimeGet(item.getCreatedAt()).getHour() < 0) {
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_3_service_equest));
            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.red2));
            mDate.setText(String.valueOf(DateTimeUtil.compareTimeGet(item.getCreatedAt()).getHour()).replace("-", "") + " " + mContext.getString(R.string.gio_truoc).replace("-", ""));
        } else if (DateTimeUtil.compareTimeGet(item.getCreatedAt()).getMinus() < -30) {
            // More than 30 minutes: red badge.
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_3_service_equest));

            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.red2));
            mDate.setText(String.valueOf(DateTimeUtil.compareTimeGet(item.getCreatedAt()).getMinus()).replace("-", "") + " " + mContext.getString(R.string.phut_truoc).replace("-", ""));
        } else if (DateTimeUtil.compareTimeGet(item.getCreatedAt()).getMinus() < -10) {
            // 11 to 30 minutes: orange badge.
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_2_service_equest));

            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.orange2));
            mDate.setText(String.valueOf(DateTimeUtil.compareTimeGet(item.getCreatedAt()).getMinus()).replace("-", "") + " " + mContext.getString(R.string.phut_truoc).replace("-", ""));
        } else if (DateTimeUtil.compareTimeGet(item.getCreatedAt()).getMinus() < 0) {
            // 1 to 10 minutes: green badge.
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_1_service_equest));

            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.green2));
            mDate.setText(String.valueOf(DateTimeUtil.compareTimeGet(item.getCreatedAt()).getMinus()).replace("-", "") + " " + mContext.getString(R.string.phut_truoc).replace("-", ""));
        } else if (DateTimeUtil.compareTimeGet(item.getCreatedAt()).getSecond() < 0) {
            // Under a minute. The giay_truoc suffix skips the "-" removal that the other branches
            // apply.
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_1_service_equest));
            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.green2));
            mDate.setText(String.valueOf(DateTimeUtil.compareTimeGet(item.getCreatedAt()).getSecond()).replace("-", "") + " " + mContext.getString(R.string.giay_truoc));
        } else {
            // No component is negative, so a fixed "0 " seconds label is shown.
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_1_service_equest));
            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.green2));
            mDate.setText("0 " + mContext.getString(R.string.giay_truoc));
        }
        // With both membership name and phone present, the name is shown unless the phone contains
        // the fixed digit string, in which case the device order name is used; here the error
        // image is icon_haveuser. Without both fields, the device order name and icon_user are
        // used.
        if (item.getMembership_name() != null && item.getMembership_phone_number() != null) {
            if (item.getMembership_phone_number().contains("0999999999")) {
                service.setText("" + item.getDevice_order_name());
            } else {
                service.setText("" + item.getMembership_name());
            }
            // Glide loads the membership image and shows the error drawable only when the load
            // fails.
            Glide.with(mContext)
                    .load(item.getMembership_image_url())
                    .apply(new RequestOptions().error(R.drawable.icon_haveuser))
                    .into(imageView2);
        } else {
            service.setText("" + item.getDevice_order_name());
            Glide.with(mContext)
                    .load(item.getMembership_image_url())
                    .apply(new RequestOptions().error(R.drawable.icon_user))
                    .into(imageView2);
        }
        // Visibility is set in both cases, so a recycled row hides the marker for an item that is
        // not flagged.
        if (item.getIs_new_customer()) {
            mNewCustomer.setVisibility(View.VISIBLE);
        } else
            mNewCustomer.setVisibility(View.GONE);

        // A null note clears the text instead of leaving the previous item's note.
        if (item.getNote() != null) {
            mContent.setText("" + item.getNote());
        } else
            mContent.setText("");
        // Both listeners are replaced on each bind so that they capture the current item. The
        // callback is called without a null check.
        buttonCancel.setOnClickListener(v -> {
            onItemClick.cancel(item);
        });
        button.setOnClickListener(v -> {
            onItemClick.confirm(item);
        });
    }

    /**
     * Implemented by the list's owner; cancel and confirm each receive the request whose row
     * button was tapped.
     */
    public interface OnItemClick {
        void cancel(DmServiceRequest item);

        void confirm(DmServiceRequest item);
    }

    private static int getItemLayout() {
        return R.layout.adapter_service_request_call_waiter;
    }
}
