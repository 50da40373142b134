/*
 * Shows DmSaleDetail rows through SpilitTableRecyleHolder, filtered by getNumber into dataShow.
 * setNumberFilter only stores the value, and refreshData rebuilds dataShow and notifies the view.
 * Nothing appears until refreshData runs, and both a new filter and changes to the caller's list
 * need another call. Holders are created with the parent ViewGroup and the click callback.
 */
package com.norrevik.restaurant.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.holder.SpilitTableRecyleHolder;
import com.norrevik.restaurant.model.DmSaleDetail;

import java.util.ArrayList;

public class SpilitTableRecylerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<DmSaleDetail> data;
    private ArrayList<DmSaleDetail>  dataShow = new ArrayList<>();
    private Activity mActivity;
    private SpilitTableRecyleHolder.OnItemClickTableHolder mOnItemClickTableHolder;
    /**
     * 0 shows every detail; a non-zero value shows only details whose number equals it.
     */
    private int numberFilter = 0;

    public SpilitTableRecylerAdapter(Activity mActivity, ArrayList<DmSaleDetail> data, SpilitTableRecyleHolder.OnItemClickTableHolder onItemClickTableHolder) {
        this.mActivity = mActivity;
        this.data = data;
        mOnItemClickTableHolder = onItemClickTableHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SpilitTableRecyleHolder.newInstance(mActivity, parent, mOnItemClickTableHolder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SpilitTableRecyleHolder) holder).setElement(dataShow.get(position));
    }

    @Override
    public int getItemCount() {
        return dataShow.size();
    }

    public void setNumberFilter(int number){
        this.numberFilter = number;
    }

    public void refreshData(){
        filterSaleDetail();
        notifyDataSetChanged();
    }

    private void filterSaleDetail(){
        // Clearing first keeps a repeated refreshData from adding the same details twice.
        dataShow.clear();
        if (numberFilter == 0){
            // With filter 0, dataShow holds the same elements as data, in the same order, but
            // later changes to data appear only after refreshData.
            dataShow.addAll(data);
        }else {
            for (DmSaleDetail saleDetail : data){
                if (saleDetail.getNumber() == numberFilter){
                    dataShow.add(saleDetail);
                }
            }
        }
    }
}
