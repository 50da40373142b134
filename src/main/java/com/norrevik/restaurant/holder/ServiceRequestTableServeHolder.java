/*
 * Binds one table into a row with its name and an action button, using the serve layout.
 * newInstance inflates that layout without a parent and sets full-width, content-height
 * RecyclerView params. The constructor keeps the callback and finds the views, and setElement is
 * called with a DmTable on each bind. A tap on the button passes the table now shown to the
 * callback.
 */
package com.norrevik.restaurant.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.model.DmTable;

public class ServiceRequestTableServeHolder extends AbsRecyleHolder {
    private TextView button, mTableName;

    public ServiceRequestTableServeHolder(Context mContext, View inflate, OnItemClick onItemClick) {
        super(mContext, inflate);
        this.onItemClick = onItemClick;
        findViewd(getConvertView());
    }

    private OnItemClick onItemClick;

    public static ServiceRequestTableServeHolder newInstance(Context mContext, LayoutInflater inflater, OnItemClick onItemClick) {
        View inflate = inflater.inflate(getItemLayout(), null);
        inflate.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ServiceRequestTableServeHolder(mContext, inflate, onItemClick);
    }

    private void findViewd(View view) {
        button = (TextView) view.findViewById(R.id.button);
        mTableName = view.findViewById(R.id.mTableName);
        getConvertView().setTag(this);
    }

    @Override
    public void setElement(Object item) {
        // The cast is unchecked, so the adapter must pass a DmTable here.
        setData((DmTable) item);
    }

    private void setData(DmTable item) {
        // Concatenating with the empty string shows a null name as "null" instead of throwing.
        mTableName.setText("" + item.getTableName());
        // The listener is replaced on every bind so that it captures the current table after
        // recycling.
        button.setOnClickListener(v -> {
            onItemClick.onItemClick(item);
        });
    }

    private static int getItemLayout() {
        return R.layout.adapter_service_request_table_serve;
    }

    public interface OnItemClick {
        void onItemClick(DmTable item);
    }
}
