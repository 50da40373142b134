/*
 * Shows DmSaleDetail rows from a caller's list, optionally narrowed to those whose getNumber
 * matches a filter value. The RecyclerView reads the copy dataShow, which only refreshData
 * rebuilds, so the list stays empty until refreshData is first called and a value from
 * setNumberFilter takes effect only at the next refreshData. Holders are built from an inflater
 * fetched once in the constructor.
 */
package com.norrevik.restaurant.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.holder.SpilitRecyleHolder;
import com.norrevik.restaurant.model.DmSaleDetail;

import java.util.ArrayList;

public class SpilitRecylerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<DmSaleDetail> data;
    private ArrayList<DmSaleDetail>  dataShow = new ArrayList<>();
    private Activity mActivity;
    private SpilitRecyleHolder.OnItemClickTableHolder mOnItemClickTableHolder;
    private LayoutInflater inflater;
    /**
     * Zero means no filter; any other value keeps only details with that number.
     */
    private int numberFilter = 0;

    public SpilitRecylerAdapter(Activity mActivity, ArrayList<DmSaleDetail> data, SpilitRecyleHolder.OnItemClickTableHolder onItemClickTableHolder) {
        this.mActivity = mActivity;
        this.data = data;
        mOnItemClickTableHolder = onItemClickTableHolder;
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SpilitRecyleHolder.newInstance(mActivity, inflater, mOnItemClickTableHolder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SpilitRecyleHolder) holder).setElement(dataShow.get(position));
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
        dataShow.clear();
        // Example: with numbers 1, 2, 2 in data and numberFilter 2, dataShow gets the two details
        // numbered 2, in their original order.
        if (numberFilter == 0){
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
