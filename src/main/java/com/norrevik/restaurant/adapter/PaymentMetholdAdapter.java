/*
 * Shows a list of CardInfo payment entries in a RecyclerView, creating each row with
 * PayMetholdHolder and the callback given to the constructor. Binding goes through the
 * AbsRecyleHolder type, so the holder's own setElement decides how a CardInfo is drawn.
 */
package com.norrevik.restaurant.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.holder.AbsRecyleHolder;
import com.norrevik.restaurant.holder.PayMetholdHolder;
import com.norrevik.restaurant.model.CardInfo;

import java.util.ArrayList;

public class PaymentMetholdAdapter extends BaseRecycleAdapter {

    private ArrayList<CardInfo> data;
    private LayoutInflater inflater;
    private final Activity mActivity;
    private PayMetholdHolder.OnItemRecyle mOnItemRecyle;

    public PaymentMetholdAdapter(Activity activity, ArrayList<CardInfo> data, PayMetholdHolder.OnItemRecyle onItemClickRycle) {
        this.mActivity = activity;
        this.data = data;
        this.mOnItemRecyle = onItemClickRycle;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same holder kind.
        return PayMetholdHolder.newInstance(mActivity, inflater, mOnItemRecyle);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds only because onCreateViewHolder returns PayMetholdHolder instances, which
        // must be AbsRecyleHolder subtypes.
        AbsRecyleHolder linearHolder = (AbsRecyleHolder) holder;
        linearHolder.setElement(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

}
