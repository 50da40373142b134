/*
 * Binds the title row that heads a group in the phone service-request list. It picks one of two
 * title strings from the group detail type of the DmServiceRequest it is given. The row inflates
 * its own fixed layout and fills only the name label.
 */
package com.norrevik.restaurant.activities.O2O;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.Constants;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.holder.AbsRecyleHolder;
import com.norrevik.restaurant.model.DmServiceRequest;

public class ServiceRequestListGroupHeaderPhoneHolder extends AbsRecyleHolder {

    private static int getItemLayout() {
        return R.layout.adapter_service_request_group_phone_header;
    }

    private TextView mName;
    private OnItemClickHeader onItemClick;

    public ServiceRequestListGroupHeaderPhoneHolder(Context context, View convertView, OnItemClickHeader onItemClick) {
        super(context, convertView);
        this.onItemClick = onItemClick;
        findViewd(getConvertView());
    }

    public static ServiceRequestListGroupHeaderPhoneHolder newInstance(
            Context context, LayoutInflater inflater, OnItemClickHeader onItemClick) {
        // As with the content rows, inflating without a parent loses the XML root params, so
        // full-width, wrap-height params are applied here.
        View v = inflater.inflate(getItemLayout(), null);
        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ServiceRequestListGroupHeaderPhoneHolder(context, v, onItemClick);
    }

    private void findViewd(View view) {
        mName = (TextView) view.findViewById(R.id.mName);
        getConvertView().setTag(this);
    }

    @Override
    public void setElement(Object element) {
        // Throws ClassCastException for any element that is not a DmServiceRequest.
        DmServiceRequest dmServiceRequest = (DmServiceRequest) element;
        setData(dmServiceRequest);
    }

    private void setData(final DmServiceRequest dmServiceRequest) {
        // Order and waiter groups share the tonghop_yeucau title; any other group detail type gets
        // danhsach_canxacthuc.
        if (dmServiceRequest.getTypeGroupDetail() == Constants.REQUEST_SERVICE_GROUP_TYPE_ORDER || dmServiceRequest.getTypeGroupDetail() == Constants.REQUEST_SERVICE_GROUP_TYPE_WAITER){
            mName.setText(mContext.getString(R.string.tonghop_yeucau));
        }else{
            mName.setText(mContext.getString(R.string.danhsach_canxacthuc));
        }

    }

    public interface OnItemClickHeader {
        void onItemClick(DmServiceRequest dmServiceRequest);
    }
}
