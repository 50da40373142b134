/*
 * Lists LstItem_Options for a special combo through CustomizationComboSpecialHolder, pairing each
 * option on bind with the one Package2DetailSplit given to the constructor. Unlike the other
 * customization lists it passes no table or business object into holders: they get only the
 * activity and parent at creation, and the split arrives with each option at bind time.
 */
package com.norrevik.restaurant.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.holder.CustomizationComboSpecialHolder;
import com.norrevik.restaurant.model.LstItem_Options;
import com.norrevik.restaurant.model.Package2DetailSplit;

import java.util.ArrayList;

public class RecyclerCustomizationComboSpecialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<LstItem_Options> data;
    private Activity mContext;
    private Package2DetailSplit package2DetailSplit;

    public RecyclerCustomizationComboSpecialAdapter(Activity context, ArrayList<LstItem_Options> data, Package2DetailSplit package2DetailSplit) {
        this.data = data;
        this.mContext = context;
        this.package2DetailSplit = package2DetailSplit;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return CustomizationComboSpecialHolder.newInstance(mContext, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CustomizationComboSpecialHolder linearHolder = (CustomizationComboSpecialHolder) holder;
        // setElement2 takes both values, so all rows read the same split alongside their own
        // option.
        linearHolder.setElement2(data.get(position), package2DetailSplit);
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
        // Position doubles as id, so ids move with inserted or removed rows.
        return position;
    }
}
