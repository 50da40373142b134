/*
 * Feeds a RecyclerView from an untyped list of rows, building every row view through
 * ItemRecycleHolder and handing each holder its row object on bind. The click listener and the
 * order type are read only when a holder is created, so the listener should be set before the list
 * first lays out its rows.
 */
package com.norrevik.restaurant.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.holder.ItemRecycleHolder;
import com.norrevik.restaurant.util.Log;

import java.util.ArrayList;

public class ItemRecyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = ItemRecyleAdapter.class.getName();
    private ArrayList<Object> data;
    private LayoutInflater inflater;
    private Activity mActivity;
    private int mTypeOrder = 1;
    /**
     * Captured by each holder at creation; setting it later does not reach holders already built.
     */
    private ItemRecycleHolder.OnItemClickRycle mOnItemClickRycle;

    public ItemRecyleAdapter(Activity activity, ArrayList<Object> data) {
        this.mActivity = activity;
        this.data = data;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setmOnItemClickRycle(ItemRecycleHolder.OnItemClickRycle onItemClickRycle) {
        this.mOnItemClickRycle = onItemClickRycle;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder ItemRecycleHolder");
        // mTypeOrder stays 1 in this class, so every holder is built with that value.
        return ItemRecycleHolder.newInstance(mActivity, inflater, mTypeOrder, mOnItemClickRycle);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder ItemRecycleHolder " + position);
        ItemRecycleHolder linearHolder = (ItemRecycleHolder) holder;
        // The row goes in as a plain Object, and the holder decides how to read it.
        linearHolder.setElement(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

}
