/*
 * Shows one service request (DmHvSale) in a RecyclerView row: its table name, its code placed into
 * a template string, and how long ago it was created, in a colour that changes with age.
 * newInstance inflates the row and the constructor looks up the child views. setElement then fills
 * the row and connects the process and cancel buttons to the OnItemClick callback for the bound
 * item. The age label is chosen by testing the difference fields from DateTimeUtil.compareTimeGet
 * from the largest unit to the smallest, and the first negative field sets the text and colour.
 */
package com.norrevik.restaurant.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.model.DmHvSale;
import com.norrevik.restaurant.util.DateTimeUtil;

public class ServiceRequestHolder extends AbsRecyleHolder {
    private TextView mService;
    private TextView mDate;
    private TextView mButton,mTableName;
    private TextView cancel;
    private DmHvSale object;
    private OnItemClick onItemClick;


    /**
     * Both methods receive the item last bound to this holder, and the listener is called without
     * a null check, so it must be non-null.
     */
    public interface OnItemClick {
        void onItemClick(DmHvSale item);

        void onCancel(DmHvSale item);
    }

    public ServiceRequestHolder(Context ctx, View convertView, OnItemClick onItemClick) {
        super(ctx, convertView);
        this.onItemClick = onItemClick;
        this.findViewd(getConvertView());
    }

    public static ServiceRequestHolder newInstance(Context ctx, LayoutInflater inflater, OnItemClick onItemClick) {
        // The view is inflated without a parent, so layout params are set by hand to fill the list
        // width and wrap the content height.
        View view = inflater.inflate(getItemLayout(), null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ServiceRequestHolder(ctx, view, onItemClick);
    }

    private void findViewd(View view) {
        mService = view.findViewById(R.id.service);
        mDate = view.findViewById(R.id.time);
        mButton = view.findViewById(R.id.button);
        cancel = view.findViewById(R.id.cancel);
        mTableName = view.findViewById(R.id.mTableName);
        getConvertView().setTag(ServiceRequestHolder.this);
        // An empty listener marks the row as clickable without doing anything on a tap.
        getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void setElement(Object x) {
        this.setData((DmHvSale) x);
    }

    private void setData(DmHvSale item) {
        object = item;
        // The cancel button is hidden and then shown again below, so it always ends up visible
        // after binding.
        cancel.setVisibility(View.GONE);
        mTableName.setText(""+item.getTableName());
        // The "#id" placeholder in R.string.service2 is replaced with "#" plus the item's foodbook
        // code; for example, code 57 puts "#57" in its place.
        mService.setText(mContext.getResources().getString(R.string.service2).replace("#id", "#" + item.getFoodbookCode()));
        mButton.setText(mContext.getResources().getString(R.string.xuly));
        cancel.setVisibility(View.VISIBLE);
        // A negative day difference shows the day count with its minus sign removed, in red; the
        // hour difference is checked next and uses the same styling.
        if (DateTimeUtil.compareTimeGet(item.getCreatedAt()).getDay() < 0) {
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_3_service_equest));
            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.red2));
            String time = String.valueOf(DateTimeUtil.compareTimeGet(Long.valueOf(item.getCreatedAt())).getDay()).replace("-", "") + " " + mContext.getString(R.string.ngay_truoc).replace("-", "");
            mDate.setText(time);
        } else if (DateTimeUtil.compareTimeGet(item.getCreatedAt()).getHour() < 0) {
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_3_service_equest));
            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.red2));
            String time = String.valueOf(DateTimeUtil.compareTimeGet(Long.valueOf(item.getCreatedAt())).getHour()).replace("-", "") + " " + mContext.getString(R.string.gio_truoc).replace("-", "");
            mDate.setText(time);
        } else if (DateTimeUtil.compareTimeGet(item.getCreatedAt()).getMinus() < -30) {
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_3_service_equest));
            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.red2));
            String time = String.valueOf(DateTimeUtil.compareTimeGet(Long.valueOf(item.getCreatedAt())).getMinus()).replace("-", "") + " " + mContext.getString(R.string.phut_truoc).replace("-", "");
            mDate.setText(time);
        } else if (DateTimeUtil.compareTimeGet(item.getCreatedAt()).getMinus() < -10) {
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_2_service_equest));
            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.orange2));
            String time = String.valueOf(DateTimeUtil.compareTimeGet(Long.valueOf(item.getCreatedAt())).getMinus()).replace("-", "") + " " + mContext.getString(R.string.phut_truoc).replace("-", "");
            mDate.setText(time);
        } else if (DateTimeUtil.compareTimeGet(item.getCreatedAt()).getMinus() < 0) {
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_1_service_equest));
            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.green2));
            String time = String.valueOf(DateTimeUtil.compareTimeGet(Long.valueOf(item.getCreatedAt())).getMinus()).replace("-", "") + " " + mContext.getString(R.string.phut_truoc).replace("-", "");
            mDate.setText(time);
        } else if (DateTimeUtil.compareTimeGet(item.getCreatedAt()).getSecond() < 0) {
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_1_service_equest));
            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.green2));
            String time = String.valueOf(DateTimeUtil.compareTimeGet(Long.valueOf(item.getCreatedAt())).getSecond()).replace("-", "") + " " + mContext.getString(R.string.giay_truoc);
            mDate.setText(time);
        } else {
            mDate.setBackground(mContext.getResources().getDrawable(R.drawable.time_1_service_equest));
            mDate.setTextColor(ContextCompat.getColor(mContext, R.color.green2));
            mDate.setText("0 " + mContext.getString(R.string.giay_truoc));
        }
        // The listeners are replaced on each bind and read the object field, so they always act on
        // the current item.
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.onItemClick(object);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.onCancel(object);
            }
        });
    }

    private static int getItemLayout() {
        return R.layout.adapter_service_request;
    }
}
