/*
 * Shows DmTable entries from the caller's list, one TableRecyleHolder each, and wires every holder
 * to the click callback given at construction. The list is held by reference, so changes the
 * caller makes appear after it notifies the adapter. Holders come from an inflater fetched once
 * from the activity.
 */
package com.norrevik.restaurant.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.holder.TableRecyleHolder;
import com.norrevik.restaurant.model.DmTable;

import java.util.ArrayList;

public class TableRecyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<DmTable> data;
    private Activity mActivity;
    private TableRecyleHolder.OnItemClickTableHolder mOnItemClickTableHolder;
    private LayoutInflater inflater;

    public TableRecyleAdapter(Activity mActivity, ArrayList<DmTable> data, TableRecyleHolder.OnItemClickTableHolder onItemClickTableHolder) {
        this.mActivity = mActivity;
        this.data = data;
        mOnItemClickTableHolder = onItemClickTableHolder;
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return TableRecyleHolder.newInstance(mActivity, inflater, mOnItemClickTableHolder);
    }

    /**
     * The cast relies on onCreateViewHolder creating every holder through
     * TableRecyleHolder.newInstance.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TableRecyleHolder) holder).setElement(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
