/*
 * Shows a list of DmListSource entries in a RecyclerView, building each row with ListSourceHolder
 * and passing the click callback given to the constructor into every holder. All rows share one
 * view type, and the adapter keeps the caller's list itself, so edits to that list show once the
 * adapter is notified.
 */
package com.norrevik.restaurant.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.holder.ListSourceHolder;
import com.norrevik.restaurant.model.DmListSource;

import java.util.ArrayList;

public class ListSourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<DmListSource> data;
    private LayoutInflater inflater;
    private Activity mActivity;
    private ListSourceHolder.OnItemClickTableHolder mOnItemClickTableHolder;

    public ListSourceAdapter(Activity activity, ArrayList<DmListSource> data,ListSourceHolder.OnItemClickTableHolder onItemClickRycle) {
        this.mActivity = activity;
        this.data = data;
        this.mOnItemClickTableHolder = onItemClickRycle;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder receives the same callback, so one handler serves all rows.
        return ListSourceHolder.newInstance(mActivity, inflater,mOnItemClickTableHolder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListSourceHolder linearHolder = (ListSourceHolder) holder;
        // position comes from RecyclerView and stays below getItemCount, which is the size of the
        // shared list.
        linearHolder.setElement(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


}
