/*
 * Shows every DmSaleDetail in the caller's list through SpilitingRecyleHolder, with no filtering.
 * The adapter keeps the list reference, so the caller's later additions or removals appear once
 * the caller notifies this adapter. Holders are built from a LayoutInflater fetched once from the
 * activity.
 */
package com.norrevik.restaurant.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.holder.SpilitingRecyleHolder;
import com.norrevik.restaurant.model.DmSaleDetail;

import java.util.ArrayList;

public class SpilitingRecylerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<DmSaleDetail> data;
    private Activity mActivity;
    private SpilitingRecyleHolder.OnItemClickTableHolder mOnItemClickTableHolder;
    private LayoutInflater inflater;

    public SpilitingRecylerAdapter(Activity mActivity, ArrayList<DmSaleDetail> data, SpilitingRecyleHolder.OnItemClickTableHolder onItemClickTableHolder) {
        this.mActivity = mActivity;
        this.data = data;
        mOnItemClickTableHolder = onItemClickTableHolder;
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SpilitingRecyleHolder.newInstance(mActivity, inflater, mOnItemClickTableHolder);
    }

    /**
     * The position indexes straight into the caller's list, so that list must not shrink without a
     * notify call before the next bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SpilitingRecyleHolder) holder).setElement(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
