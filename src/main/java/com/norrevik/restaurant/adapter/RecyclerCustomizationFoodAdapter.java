/*
 * Binds the food entries of one option group to RecyclerView rows, each drawn by a
 * CustomizationFoodHolder that also receives this adapter and the table. The row list is taken
 * from the options object once, at construction. The running quantity total and the maximum
 * permitted are read from and written to that same options object, so the adapter keeps no count
 * of its own.
 */
package com.norrevik.restaurant.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.holder.CustomizationFoodHolder;
import com.norrevik.restaurant.model.DmItemFood;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.model.LstItem_Options;

import java.util.ArrayList;

public class RecyclerCustomizationFoodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LstItem_Options mOjbect;
    private ArrayList<DmItemFood> data;
    private DmTable dmTable;

    public RecyclerCustomizationFoodAdapter(    Context mContext, LstItem_Options mOjbect, DmTable dmTable) {
        // The row list is read once here; getItemCount and onBindViewHolder index straight into
        // it.
        data=mOjbect.getResult();
        this.mContext=mContext;
        this.mOjbect=mOjbect;
        this.dmTable=dmTable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The adapter passes itself, so the holder can reach the quantity methods below.
        return CustomizationFoodHolder.newInstance(mContext, viewGroup, this, dmTable);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        CustomizationFoodHolder holder = (CustomizationFoodHolder) viewHolder;
        holder.setElement(data.get(position));
    }

    public int getTotalQuantity(){
        return mOjbect.getTotalQuantity();
    }

    public int getMaxPer(){
        return mOjbect.getMaxPermitted();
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
    /**
     * Writes through to the options object, so getTotalQuantity returns the new value at once.
     */
    public void setTotalQuantity(int totalQuantity) {
        mOjbect.setTotalQuantity(totalQuantity);
    }

}
