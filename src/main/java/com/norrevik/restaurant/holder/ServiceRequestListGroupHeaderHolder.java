/*
 * Binds the title row that heads a group of service requests. newInstance inflates the header
 * layout without a parent, so it sets full-width, content-height RecyclerView params itself. The
 * adapter then calls setElement on each bind, and setData chooses between two fixed titles by the
 * item's group detail type.
 */
package com.norrevik.restaurant.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.Constants;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.model.DmServiceRequest;

public class ServiceRequestListGroupHeaderHolder extends AbsRecyleHolder {



    private TextView  mName;

    public ServiceRequestListGroupHeaderHolder(Context mContext, View inflate, OnItemClickHeader onItemClick) {
        super(mContext, inflate);
        this.onItemClick = onItemClick;
        findViewd(getConvertView());
    }

    private OnItemClickHeader onItemClick;
    public static ServiceRequestListGroupHeaderHolder newInstance(Context mContext, LayoutInflater inflater, OnItemClickHeader onItemClick) {
        View inflate = inflater.inflate(getItemLayout(), null);
        inflate.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ServiceRequestListGroupHeaderHolder(mContext, inflate, onItemClick);
    }

    private void findViewd(View view) {
        mName = view.findViewById(R.id.mName);
        // Stores the holder on the root view so that it can be recovered from the view alone.
        getConvertView().setTag(this);
    }

    @Override
    public void setElement(Object item) {
        // The item must be a DmServiceRequest, since the cast is unchecked; only its group detail
        // type is read.
        setData((DmServiceRequest) item);
    }

    private void setData(DmServiceRequest item) {
        // Either the order group type or the waiter group type gives the tonghop_yeucau title; any
        // other group type gives danhsach_canxacthuc.
        if (item.getTypeGroupDetail()==Constants.REQUEST_SERVICE_GROUP_TYPE_ORDER||item.getTypeGroupDetail()==Constants.REQUEST_SERVICE_GROUP_TYPE_WAITER){
            mName.setText(mContext.getString(R.string.tonghop_yeucau));
        }else mName.setText(mContext.getString(R.string.danhsach_canxacthuc));
    }

    public interface OnItemClickHeader {
        void onItemClick(DmServiceRequest key);
    }
    private static int getItemLayout() {
        return R.layout.adapter_service_request_group_header;
    }
}
