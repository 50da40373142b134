/*
 * Lists LstItem_Options customization rows in a RecyclerView through CustomizationHolder. The
 * table and the CheckOffItemBussiness object given to the constructor are passed unchanged into
 * every holder, so each row works against that same table and business object. No LayoutInflater
 * is kept here; the holder receives the parent ViewGroup instead.
 */
package com.norrevik.restaurant.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.bussiness.CheckOffItemBussiness;
import com.norrevik.restaurant.holder.CustomizationHolder;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.model.LstItem_Options;

import java.util.ArrayList;

public class RecyclerCustomizationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<LstItem_Options> data;
    private Activity mContext;
    private DmTable dmTable;
    private CheckOffItemBussiness checkOffItemBussiness;

    public RecyclerCustomizationAdapter(Activity context, ArrayList<LstItem_Options> data, DmTable dmTable, CheckOffItemBussiness checkOffItemBussiness) {
        this.data = data;
        this.mContext = context;
        this.dmTable = dmTable;
        this.checkOffItemBussiness = checkOffItemBussiness;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return CustomizationHolder.newInstance(mContext, parent,dmTable,checkOffItemBussiness);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CustomizationHolder linearHolder = (CustomizationHolder) holder;
        linearHolder.setElement(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Default view type for every row, so any holder can be reused at any position.
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // An id is just the row's position, so it changes when rows shift.
        return position;
    }
}
