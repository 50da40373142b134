/*
 * Binds one row of a grouped service-request list on phones, choosing between two layouts by the
 * view type the adapter passes in. Types 0 and 1 are order and waiter summary rows that show an
 * icon and a count message. Any other type is a detail row with the requester's name, avatar and a
 * red action button. Every row also gets an elapsed-time badge colored by age, a shortened note
 * and a no-data marker. Its button hands the bound DmServiceRequest to the OnItemClick callback.
 */
package com.norrevik.restaurant.activities.O2O;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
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
import com.norrevik.restaurant.holder.AbsRecyleHolder;
import com.norrevik.restaurant.model.DmServiceRequest;
import com.norrevik.restaurant.util.DateTimeUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServiceRequestListGroupContentPhoneHolder extends AbsRecyleHolder {
    /**
     * View-type codes shared by getItemLayoutCustome and setData; 0 and 1 share the summary
     * layout, while 2 or any other value falls to the items layout.
     */
    private static int TYPE_ORDER = 0;
    private static int TYPE_WAITER = 1;
    private static int TYPE_ITEMS = 2;

    public static int getItemLayoutCustome(int viewType) {
        if (viewType == TYPE_ORDER || viewType == TYPE_WAITER) {
            return R.layout.adapter_service_request_group_phone_service;
        }
        return R.layout.adapter_service_request_group_order_phone_items;
    }

    private TextView service;
    private CircleImageView imageView2;
    private ImageView imageView;
    private TextView mContent;
    private TextView mDate;
    private TextView mKhongOQuan;
    private TextView button;
    private TextView mName;
    private TextView mNoData;
    private OnItemClick onItemClick;
    /**
     * Fixed at construction because the inflated layout depends on it; setData branches on it for
     * every bind.
     */
    private int viewType = 0;

    public ServiceRequestListGroupContentPhoneHolder(
            Context context, View convertView, int viewType, OnItemClick onItemClick) {
        super(context, convertView);
        this.onItemClick = onItemClick;
        this.viewType = viewType;
        findViewd(getConvertView());
    }

    public static ServiceRequestListGroupContentPhoneHolder newInstance(
            Context context, LayoutInflater inflater, int viewType, OnItemClick onItemClick) {
        // Inflating with a null parent drops the root layout params from the XML, so full-width,
        // wrap-height RecyclerView params are set by hand before the holder is built.
        View v = inflater.inflate(getItemLayoutCustome(viewType), null);
        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ServiceRequestListGroupContentPhoneHolder(context, v, viewType, onItemClick);
    }

    private void findViewd(View view) {
        service = (TextView) view.findViewById(R.id.service);
        imageView2 = (CircleImageView) view.findViewById(R.id.imageView2);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        mContent = (TextView) view.findViewById(R.id.mContent);
        mDate = (TextView) view.findViewById(R.id.time);
        button = (TextView) view.findViewById(R.id.button);
        mName = (TextView) view.findViewById(R.id.mName);
        mNoData = (TextView) view.findViewById(R.id.mNoData);
        // Tags the row view with its holder so code holding only the view can get back to it.
        getConvertView().setTag(this);
    }

    @Override
    public void setElement(Object element) {
        // Throws ClassCastException if the adapter passes anything other than a DmServiceRequest.
        DmServiceRequest dmServiceRequest = (DmServiceRequest) element;
        setData(dmServiceRequest);
    }

    private void setData(final DmServiceRequest dmServiceRequest) {
        // set time
        if (DateTimeUtil.compareTimeGet(dmServiceRequest.getCreatedAt()).getDay() < 0) {  //ngay
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_3_service_equest));
            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.red2));
            // compareTimeGet is called again for the text, and the minus sign is stripped from
            // both the number and the unit string, so only the magnitude shows.
            String time = String.valueOf(DateTimeUtil.compareTimeGet(Long.valueOf(dmServiceRequest.getCreatedAt())).getDay()).replace("-", "");
            time += " " + (mContext.getString(R.string.ngay_truoc).replace("-", ""));
            mDate.setText(time);
        } else if (DateTimeUtil.compareTimeGet(dmServiceRequest.getCreatedAt()).getHour() < 0) {  //gio
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_3_service_equest));
            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.red2));
            String time = String.valueOf(DateTimeUtil.compareTimeGet(Long.valueOf(dmServiceRequest.getCreatedAt())).getHour()).replace("-", "");
            time += " " + (mContext.getString(R.string.gio_truoc).replace("-", ""));
            mDate.setText(time);
        } else if (DateTimeUtil.compareTimeGet(dmServiceRequest.getCreatedAt()).getMinus() < -30) {  //phut
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_3_service_equest));
            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.red2));
            String time = String.valueOf(DateTimeUtil.compareTimeGet(Long.valueOf(dmServiceRequest.getCreatedAt())).getMinus()).replace("-", "");
            time += " " + (mContext.getString(R.string.phut_truoc).replace("-", ""));
            mDate.setText(time);
        } else if (DateTimeUtil.compareTimeGet(dmServiceRequest.getCreatedAt()).getMinus() < -10) {  //phut
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_2_service_equest));
            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.orange2));
            String time = String.valueOf(DateTimeUtil.compareTimeGet(Long.valueOf(dmServiceRequest.getCreatedAt())).getMinus()).replace("-", "");
            time += " " + (mContext.getString(R.string.phut_truoc).replace("-", ""));
            mDate.setText(time);
        } else if (DateTimeUtil.compareTimeGet(dmServiceRequest.getCreatedAt()).getMinus() < 0) {  //phut
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_1_service_equest));
            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.green2));
            String time = String.valueOf(DateTimeUtil.compareTimeGet(Long.valueOf(dmServiceRequest.getCreatedAt())).getMinus()).replace("-", "");
            time += " " + (mContext.getString(R.string.phut_truoc).replace("-", ""));
            mDate.setText(time);
        } else if (DateTimeUtil.compareTimeGet(dmServiceRequest.getCreatedAt()).getSecond() < 0) {  //giay
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_1_service_equest));
            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.green2));
            String time = String.valueOf(DateTimeUtil.compareTimeGet(Long.valueOf(dmServiceRequest.getCreatedAt())).getSecond()).replace("-", "");
            // Here the sign is stripped from the number only, not from the giay_truoc text.
            time += " " + (mContext.getString(R.string.giay_truoc));
            mDate.setText(time);
        } else {
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_1_service_equest));
            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.green2));
            mDate.setText("0 " + mContext.getString(R.string.giay_truoc));
        }


        if (dmServiceRequest.getNote() != null) {
            String note = dmServiceRequest.getNote();
            // Up to three comma-separated parts show the raw note; from four parts on, only the
            // first three are kept and the rest are counted in blue. For example, "a,b,c,d,e"
            // splits into five parts and becomes "a, b, c,... +2 khác". An empty note splits into
            // one empty part and shows blank.
            List<String> lstString = new ArrayList<>(Arrays.asList(note.split(",")));
            if(lstString.size()<4){
                mContent.setText(""+dmServiceRequest.getNote());
            }else{
                String text = lstString.get(0) + ", " + lstString.get(1) + ", " + lstString.get(2) + ",... <font color='blue'>+"+(lstString.size() - 3)+" khác" +" </font>";
                mContent.setText(Html.fromHtml(text));
            }
        } else {
            mContent.setText("");
        }

        if(viewType == TYPE_ORDER){
            imageView.setBackgroundResource(R.drawable.icon_order);
            // Summary rows put the request count in place of the #value marker in the message
            // text.
            service.setText(""+mContext.getString(R.string.co_yeucau_goimon).replace("#value", ""+dmServiceRequest.getCount()));
        }else if(viewType == TYPE_WAITER){
            imageView.setBackgroundResource(R.drawable.icon_waiter);
            service.setText(""+mContext.getString(R.string.co_yeucau_phucvu).replace("#value", ""+dmServiceRequest.getCount()));
        } else {
            // The member name is used only when both name and phone are present and the phone does
            // not contain the fixed number in the check; otherwise the device order name is shown.
            if(dmServiceRequest.getMembership_name() != null && dmServiceRequest.getMembership_phone_number() != null){
                if(dmServiceRequest.getMembership_phone_number().contains("0999999999")){
                    mName.setText(""+dmServiceRequest.getDevice_order_name());
                }else{
                    mName.setText(""+dmServiceRequest.getMembership_name());
                }
            }else{
                mName.setText(""+dmServiceRequest.getDevice_order_name());
            }


            // A null type falls to the second branch; both branches load the membership image into
            // the round avatar, each with a different fallback drawable on error.
            if (dmServiceRequest.getType() != null && dmServiceRequest.getType().equals(Constants.ORDER)) {
                service.setText(mContext.getString(R.string.goimon));
                Glide.with(mContext)
                        .load(dmServiceRequest.getMembership_image_url())
                        .apply(new RequestOptions().error(R.drawable.icon_haveuser))
                        .into(imageView2);
            } else {
                service.setText(mContext.getString(R.string.goi_phucvu));
                Glide.with(mContext)
                        .load(dmServiceRequest.getMembership_image_url())
                        .apply(new RequestOptions().error(R.drawable.icon_user))
                        .into(imageView2);
            }

            // Only detail rows restyle the button as a red action with the khongoquan text.
            button.setBackgroundResource(R.drawable.circle_red_tran);
            button.setTextColor(Color.parseColor("#DD4040"));
            button.setText(mContext.getString(R.string.khongoquan));
        }

        if(dmServiceRequest.getEmptyData()){
            mNoData.setVisibility(View.VISIBLE);
        }else{
            mNoData.setVisibility(View.GONE);
        }


        // Set on every bind so that a recycled holder reports the request it currently shows, not
        // the one it held before.
        button.setOnClickListener(
                v -> onItemClick.onItemClick(dmServiceRequest));
    }

    /**
     * Receives the request whose row button was tapped.
     */
    public interface OnItemClick {
        void onItemClick(DmServiceRequest dmServiceRequest);
    }
}
