/*
 * Binds one table entry in a selectable table list, showing its name, a request count, and a
 * selected or unselected style. newInstance inflates the row layout and gives it RecyclerView
 * params, and the constructor stores the click callback and finds the views. setElement is called
 * on each bind. A tap anywhere on the row reports the table and its current adapter position.
 */
package com.norrevik.restaurant.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.model.DmServiceRequestListTable;

public class ServiceRequestListTableHolder extends AbsRecyleHolder {


    private OnItemClick onItemClick;

    private TextView mCountRequest, mTableName;
    private View mBackGround;

    public ServiceRequestListTableHolder(Context mContext, View inflate, OnItemClick onItemClick) {
        super(mContext, inflate);
        this.onItemClick = onItemClick;
        findViewd(getConvertView());
    }

    public static ServiceRequestListTableHolder newInstance(Context mContext, LayoutInflater inflater, OnItemClick onItemClick) {
        View inflate = inflater.inflate(getItemLayout(), null);
        inflate.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ServiceRequestListTableHolder(mContext, inflate, onItemClick);
    }

    private void findViewd(View view) {
        mCountRequest = view.findViewById(R.id.mCountRequest);
        mBackGround = view.findViewById(R.id.mBackGround);
        mTableName = view.findViewById(R.id.mTableName);
        getConvertView().setTag(this);
    }

    @Override
    public void setElement(Object item) {
        setData((DmServiceRequestListTable) item);
    }

    private void setData(DmServiceRequestListTable item) {
        mTableName.setText(""+item.getTable_name());
        // The total is wrapped in parentheses; for example, a total of 3 shows "(3)".
        mCountRequest.setText("("+item.getTotal()+")");
        // Both branches set the text color and the background, so a recycled row never keeps the
        // other state's style. Selected shows blue text on white, and unselected shows dark gray
        // text on grayF5.
        if (item.isSelected()){
            mTableName.setTextColor(Color.parseColor("#0560A6"));
            mBackGround.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }else {
            mTableName.setTextColor(Color.parseColor("#363636"));
            mBackGround.setBackgroundColor(mContext.getResources().getColor(R.color.grayF5));
        }

getConvertView().setOnClickListener(v->{
        // getAdapterPosition is read when the click happens, not at bind time, so it reflects
        // later list changes; it can be RecyclerView.NO_POSITION while the row is being removed.
        onItemClick.onItemClick(item, getAdapterPosition());
        });
    }

    public interface OnItemClick {
        void onItemClick(DmServiceRequestListTable item, int position);
    }
    
    private static int getItemLayout() {
        return R.layout.adapter_service_request_list_table;
    }
}
