/*
 * Fills a RecyclerView with DmServiceRequestListTable entries, one ServiceRequestListTableHolder
 * per row. Each new holder gets the activity, an inflater fetched once in the constructor and the
 * caller's click callback. Binding hands the holder the entry at that position from the caller's
 * list, which is kept without copying. All rows share one view type.
 */
package com.norrevik.restaurant.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.holder.ServiceRequestListTableHolder;
import com.norrevik.restaurant.model.DmServiceRequestListTable;

import java.util.ArrayList;

public class RecyclerServiceRequestListTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private ServiceRequestListTableHolder.OnItemClick mOnItemClick;
    private Activity mContext;
    private ArrayList<DmServiceRequestListTable> data;

    public RecyclerServiceRequestListTableAdapter(Activity mContext, ArrayList<DmServiceRequestListTable> mData,
                                                  ServiceRequestListTableHolder.OnItemClick mOnItemClick) {
        data = mData;
        this.mContext = mContext;
        this.mOnItemClick = mOnItemClick;
        // Fetched once here and reused by every holder created later.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return ServiceRequestListTableHolder.newInstance(mContext, inflater, mOnItemClick);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ServiceRequestListTableHolder holder = (ServiceRequestListTableHolder) viewHolder;
        // Precondition: position is below data.size(), which RecyclerView keeps true as long as
        // list changes are notified.
        holder.setElement(data.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemCount() {
        // Counts the caller's list as it is now; an empty list gives no rows.
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

}
