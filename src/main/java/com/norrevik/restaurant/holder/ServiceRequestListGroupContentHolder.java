/*
 * Binds one service-request entry into a row of a grouped list, and the view type passed in at
 * creation chooses both the layout and the content. newInstance inflates the layout that
 * getItemLayoutCustome picks. The constructor stores the callback and view type and looks up the
 * child views once. The adapter then calls setElement on each bind, which casts the item and fills
 * the views in setData. Types 0 and 1 show a request summary with a count, and any other type
 * shows a customer row with a name and an avatar.
 */
package com.norrevik.restaurant.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norrevik.restaurant.Constants;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.model.DmServiceRequest;
import com.norrevik.restaurant.util.DateTimeUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServiceRequestListGroupContentHolder extends AbsRecyleHolder {

    /**
     * View-type codes; 0 and 1 share one layout and one branch, and every other value, not only 2,
     * takes the items layout and the customer branch.
     */
    private static int TYPE_ORDER=0;
    private static int TYPE_WAITER=1;
    private static int TYPE_ITEMS=2;
    /**
     * Set once in the constructor; setData reads it so that it takes the same branch that
     * getItemLayoutCustome took when choosing the inflated layout.
     */
    private int viewType=0;


    /**
     * Looked up once in findViewd. service, mContent, mDate, button and mNoData are used for every
     * type, imageView only for types 0 and 1, and mName and imageView2 only for the other types.
     */
    private TextView mDate, button, mContent, service, mName, mNoData;
    private ImageView imageView;
    private CircleImageView imageView2;

    public ServiceRequestListGroupContentHolder(Context mContext, View inflate, int viewType, OnItemClick onItemClick) {
        super(mContext, inflate);
        this.onItemClick = onItemClick;
        this.viewType = viewType;
        findViewd(getConvertView());
    }

    private OnItemClick onItemClick;
    public static ServiceRequestListGroupContentHolder newInstance(Context mContext, LayoutInflater inflater, int viewType, OnItemClick onItemClick) {
        // Inflated with no parent, so the root's own layout params are dropped; the next line sets
        // full width and content height for RecyclerView.
        View inflate = inflater.inflate(getItemLayoutCustome(viewType), null);
        inflate.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ServiceRequestListGroupContentHolder(mContext, inflate,viewType, onItemClick);
    }

    /**
     * Maps a view type to a layout: 0 or 1 gives the service layout, and any other value, for
     * example 2 or 5, gives the order-items layout.
     */
    public static int getItemLayoutCustome(int viewType) {
        if (viewType==TYPE_ORDER||viewType==TYPE_WAITER) return R.layout.adapter_service_request_group_service;
        else return R.layout.adapter_service_request_group_order_items;
    }

    private void findViewd(View view) {
        service = (TextView) view.findViewById(R.id.service);
        imageView2 = (CircleImageView) view.findViewById(R.id.imageView2);
        imageView = (ImageView) view.findViewById(R.id.imageView);

        mContent = (TextView) view.findViewById(R.id.mContent);
        mDate = (TextView) view.findViewById(R.id.time);
        button = (TextView) view.findViewById(R.id.button);

        mName = view.findViewById(R.id.mName);
        mNoData = view.findViewById(R.id.mNoData);
        // Stores the holder on its root view so that code holding only the view can reach this
        // holder.
        getConvertView().setTag(this);
    }

    @Override
    public void setElement(Object item) {
        // The cast is unchecked, so anything other than a DmServiceRequest throws
        // ClassCastException here.
        setData((DmServiceRequest) item);
    }

    /**
     * Fills the row in order: the age badge, then the note, then the type-specific content, and
     * last, for every type, the empty-data marker and the button listener.
     */
    private void setData(DmServiceRequest item) {




        // Elapsed time since the request was created, colored by age
        if (DateTimeUtil.compareTimeGet(item.getCreatedAt()).getDay() < 0) {
            // The chain tests day, then hour, then minutes against -30, -10 and 0, then seconds,
            // and takes the first negative match, stripping the minus sign for display. For
            // example, day 0, hour 0 and minutes -15 skip the -30 test and match -10, which shows
            // "15 " plus the phut_truoc text on the orange badge.
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_3_service_equest));
            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.red2));
            mDate.setText(String.valueOf(DateTimeUtil.compareTimeGet(item.getCreatedAt()).getDay()).replace("-", "") + " " + mContext.getString(R.string.ngay_truoc).replace("-", ""));
        } else if (DateTimeUtil.compareTimeGet(item.getCreatedAt()).getHour() < 0) {
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_3_service_equest));
            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.red2));
            mDate.setText(String.valueOf(DateTimeUtil.compareTimeGet(item.getCreatedAt()).getHour()).replace("-", "") + " " + mContext.getString(R.string.gio_truoc).replace("-", ""));
        } else if (DateTimeUtil.compareTimeGet(item.getCreatedAt()).getMinus() < -30) {
            // More than 30 minutes: red badge, the same as the day and hour cases.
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
            // Under a minute. Unlike the other branches, the giay_truoc suffix is not passed
            // through the "-" removal.
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_1_service_equest));
            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.green2));
            mDate.setText(String.valueOf(DateTimeUtil.compareTimeGet(item.getCreatedAt()).getSecond()).replace("-", "") + " " + mContext.getString(R.string.giay_truoc));
        } else {
            // No component is negative, so a fixed "0 " seconds label is shown.
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_1_service_equest));
            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.green2));
            mDate.setText("0 " + mContext.getString(R.string.giay_truoc));
        }




        // A note that splits into fewer than four comma parts is shown whole. Otherwise the first
        // three parts are joined by ", ", followed by ",..." and a blue "+N" count of the
        // remaining parts. For example, "a,b,c,d,e" splits into 5 parts and shows "a, b, c,..."
        // with +2 and the fixed word from the markup.
        if (item.getNote()!=null){
            String types[]=item.getNote().split(",");
            List<String> typesList = new ArrayList<String>(Arrays.asList(types));
            if (typesList.size()<4){
                // This also covers an empty note, which splits into one empty part and so is set
                // unchanged.
                mContent.setText(""+item.getNote());
            }else {
                String type=typesList.get(0)+", "+typesList.get(1)+", "+typesList.get(2)+",... <font color='blue'>+"+(typesList.size()-3)+" khác </font>";
                // Parsed as HTML so that the font tag colors the count blue.
                mContent.setText(Html.fromHtml(type));
            }
        }else {
            // Cleared explicitly so that a recycled row does not keep the previous item's note.
            mContent.setText("");
        }
        // Types 0 and 1 show a type icon and a summary line, with the "#value" placeholder in the
        // string replaced by the item's count.
        if (viewType==TYPE_ORDER){
            imageView.setBackgroundResource(R.drawable.icon_order);
            service.setText(""+mContext.getString(R.string.co_yeucau_goimon).replace("#value",""+item.getCount()));
        }else if (viewType==TYPE_WAITER){
            imageView.setBackgroundResource(R.drawable.icon_waiter);
            service.setText(""+mContext.getString(R.string.co_yeucau_phucvu).replace("#value",""+item.getCount()));
        }else {

            // The membership name is used only when both name and phone are non-null and the phone
            // does not contain the fixed digit string; every other case shows the device order
            // name.
            if (item.getMembership_name()!=null&&item.getMembership_phone_number()!=null){
                    if (item.getMembership_phone_number().contains("0999999999")){
                        mName.setText("" + item.getDevice_order_name());
                    } else {
                        mName.setText("" + item.getMembership_name());
                    }
            } else mName.setText("" + item.getDevice_order_name());
            // Only an exact Constants.ORDER type picks the goimon label and the icon_haveuser
            // error image; a null type or any other type picks goi_phucvu and icon_user. Glide
            // shows the error drawable when the image load fails.
            if (item.getType() != null && item.getType().equals(Constants.ORDER)) {
                service.setText(mContext.getString(R.string.goimon));
                Glide.with(mContext)
                        .load(item.getMembership_image_url())
                        .apply(new RequestOptions().error(R.drawable.icon_haveuser))
                        .into(imageView2);
            } else {
                service.setText(mContext.getString(R.string.goi_phucvu));
                Glide.with(mContext)
                        .load(item.getMembership_image_url())
                        .apply(new RequestOptions().error(R.drawable.icon_user))
                        .into(imageView2);
            }

            // The button's style and label are set on every bind in this branch, so recycled rows
            // always get the same look.
            button.setBackgroundResource(R.drawable.circle_red_tran);
            button.setTextColor(Color.parseColor("#DD4040"));
            button.setText(mContext.getString(R.string.khongoquan));
        }
        Log.e( "emptyData: ", "aaa: "+item.getEmptyData() );
        // Shown or hidden on every bind, so a recycled row never carries the previous item's
        // state.
        if (item.getEmptyData()){
            mNoData.setVisibility(View.VISIBLE);
        }else mNoData.setVisibility(View.GONE);
        // Replaces any earlier listener, so after recycling a click reports the item bound last.
        // onItemClick is called without a null check.
        button.setOnClickListener(v -> {
            onItemClick.onItemClick(item);
        });
    }

    /**
     * Supplied by the list's owner; it receives the bound request when the row's button is tapped.
     */
    public interface OnItemClick {
        void onItemClick(DmServiceRequest item);
    }
}
