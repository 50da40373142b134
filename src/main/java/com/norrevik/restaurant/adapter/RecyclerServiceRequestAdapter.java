/*
 * Shows DmHvSale records in a RecyclerView, one ServiceRequestHolder per row. The constructor gets
 * the inflater once from the activity, and every holder shares it along with the caller's click
 * callback. The adapter keeps the caller's list by reference, not a copy, so after changing that
 * list the caller has to notify the adapter.
 */
package com.norrevik.restaurant.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.holder.ServiceRequestHolder;
import com.norrevik.restaurant.model.DmHvSale;

import java.util.ArrayList;

public class RecyclerServiceRequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private ServiceRequestHolder.OnItemClick mOnItemClick;
    private Activity mContext;
    private ArrayList<DmHvSale> data;

    public RecyclerServiceRequestAdapter(Activity mContext, ArrayList<DmHvSale> mData, ServiceRequestHolder.OnItemClick mOnItemClick) {
        data = mData;
        this.mContext = mContext;
        this.mOnItemClick = mOnItemClick;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return ServiceRequestHolder.newInstance(mContext, inflater, mOnItemClick);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ServiceRequestHolder holder = (ServiceRequestHolder) viewHolder;
        holder.setElement(data.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an id belongs to a slot and not to a record.
        return position;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

}
