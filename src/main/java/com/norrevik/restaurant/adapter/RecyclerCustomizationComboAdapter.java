/*
 * Lists the LstItem_Options of a food inside a combo, using CustomizationComboHolder for each row.
 * It mirrors the plain customization list with its own holder type, and the table and
 * CheckOffItemBussiness given to the constructor reach every holder unchanged.
 * RecyclerCustomizationComboNormalAdapter builds one of these for each combo page.
 */
package com.norrevik.restaurant.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.bussiness.CheckOffItemBussiness;
import com.norrevik.restaurant.holder.CustomizationComboHolder;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.model.LstItem_Options;

import java.util.ArrayList;

public class RecyclerCustomizationComboAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<LstItem_Options> data;
    private Activity mContext;
    private DmTable table;
    private CheckOffItemBussiness mCheckOffItemBussiness;

    public RecyclerCustomizationComboAdapter(Activity context, ArrayList<LstItem_Options> data, DmTable table, CheckOffItemBussiness checkOffItemBussiness) {
        this.data = data;
        this.mContext = context;
        this.table = table;
        this.mCheckOffItemBussiness = checkOffItemBussiness;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent ViewGroup goes to the holder; viewType is not used.
        return CustomizationComboHolder.newInstance(mContext, parent,table, mCheckOffItemBussiness);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CustomizationComboHolder linearHolder = (CustomizationComboHolder) holder;
        // Each bind hands the option at that position to the holder; its table and business object
        // were fixed at creation.
        linearHolder.setElement(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
