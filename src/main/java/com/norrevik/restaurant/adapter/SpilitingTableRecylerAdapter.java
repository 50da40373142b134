/*
 * Shows every DmSaleDetail in the caller's list through SpilitingTableRecyleHolder, unfiltered,
 * and passes each holder the activity, the parent ViewGroup and the click callback. The adapter
 * keeps the caller's list reference, so the caller must notify it after changing that list.
 */
package com.norrevik.restaurant.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.holder.SpilitingTableRecyleHolder;
import com.norrevik.restaurant.model.DmSaleDetail;

import java.util.ArrayList;

public class SpilitingTableRecylerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<DmSaleDetail> data;
    private Activity mActivity;
    private SpilitingTableRecyleHolder.OnItemClickTableHolder mOnItemClickTableHolder;

    public SpilitingTableRecylerAdapter(Activity mActivity, ArrayList<DmSaleDetail> data, SpilitingTableRecyleHolder.OnItemClickTableHolder onItemClickTableHolder) {
        this.mActivity = mActivity;
        this.data = data;
        mOnItemClickTableHolder = onItemClickTableHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SpilitingTableRecyleHolder.newInstance(mActivity, parent, mOnItemClickTableHolder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SpilitingTableRecyleHolder) holder).setElement(data.get(position));
    }

    /**
     * The count comes straight from the shared list, so an empty list yields no rows.
     */
    @Override
    public int getItemCount() {
        return data.size();
    }
}
