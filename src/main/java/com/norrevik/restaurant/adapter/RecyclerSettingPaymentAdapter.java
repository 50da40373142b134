/*
 * Shows a list of strings in a RecyclerView. Each row is created by SettingPaymentHolder with the
 * activity, a shared inflater and the caller's click callback. The strings are taken by reference
 * from the caller and bound to holders one per position; there is a single view type, and ids
 * equal positions.
 */
package com.norrevik.restaurant.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.holder.SettingPaymentHolder;

import java.util.ArrayList;

public class RecyclerSettingPaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private SettingPaymentHolder.OnItemClick mOnItemClick;
    private Activity mContext;
    private ArrayList<String> data;

    public RecyclerSettingPaymentAdapter(Activity mContext, ArrayList<String> mData, SettingPaymentHolder.OnItemClick mOnItemClick) {
        data = mData;
        this.mContext = mContext;
        this.mOnItemClick = mOnItemClick;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return SettingPaymentHolder.newInstance(mContext, inflater, mOnItemClick);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        SettingPaymentHolder holder = (SettingPaymentHolder) viewHolder;
        // Hands the string at this position to the holder. The list is not copied, so it reflects
        // later edits by the caller.
        holder.setElement(data.get(position));
    }

    @Override
    public long getItemId(int position) {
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
