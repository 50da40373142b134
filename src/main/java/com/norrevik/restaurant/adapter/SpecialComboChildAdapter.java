/*
 * Shows the Package2DetailSplit entries of one Package2Detail group as rows, one
 * SpecialComboChildHolder each. Each holder receives the parent SpecialComboAdapter and the group,
 * which ties the nested rows to the outer adapter and its refreshCombo callback.
 */
package com.norrevik.restaurant.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.activities.BaseActivity;
import com.norrevik.restaurant.holder.SpecialComboChildHolder;
import com.norrevik.restaurant.model.Package2Detail;
import com.norrevik.restaurant.model.Package2DetailSplit;

import java.util.List;

public class SpecialComboChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private BaseActivity mainActivity;
    private Package2Detail mGroup;
    private List<Package2DetailSplit> mData;
    private SpecialComboAdapter specialComboAdapter;


    public SpecialComboChildAdapter(BaseActivity mainActivity, Package2Detail group, SpecialComboAdapter specialComboAdapter) {
        mGroup = group;
        // The split list is fetched once here, and item count and binding both use this reference,
        // so the group must return a non-null list.
        mData = mGroup.getmLstPackage2DetailSplit();
        this.mainActivity = mainActivity;
        this.specialComboAdapter = specialComboAdapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SpecialComboChildHolder.newInstance(mainActivity, parent,specialComboAdapter, mGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SpecialComboChildHolder) holder).setElement(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return  mData.size();
    }

    /**
     * Delegating to the default gives one view type, so any holder can be reused for any row.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

}
