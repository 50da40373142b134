/*
 * Feeds a BaseAdapter list with sale detail rows, optionally followed by one footer view. The
 * caller's list is kept in data, and dataShow holds the rows actually displayed. filterSaleDetail
 * rebuilds dataShow from data each time notifyDataSetChanged runs, so setNumberFilter and list
 * edits take effect only after that call.
 */
package com.norrevik.restaurant.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrevik.restaurant.holder.SaleDetailHolder;
import com.norrevik.restaurant.model.DmSaleDetail;

import java.util.ArrayList;

public class SaleDetailAdapter extends BaseAdapter {
    private static final String TAG = "SaleDetailAdapter";

    private Activity mActivity;
    /**
     * Starts empty, so until the first notifyDataSetChanged the adapter reports no rows even if
     * data has entries.
     */
    private ArrayList<DmSaleDetail> dataShow = new ArrayList<>();
    private ArrayList<DmSaleDetail> data;
    private LayoutInflater inflater;

    private SaleDetailHolder.OnItemClickSaldetail mOnItemClickSaldetail;

    private View mFooterView;
    private int mType = 0;
    /**
     * Zero means no filtering; any other value keeps only details whose getNumber equals it.
     */
    private int numberFilter = 0;

    public SaleDetailAdapter(Activity mActivity, ArrayList<DmSaleDetail> data, int mType) {
        this.mActivity = mActivity;
        this.data = data;
        this.mType = mType;
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setmOnItemClickSaldetail(SaleDetailHolder.OnItemClickSaldetail mOnItemClickSaldetail) {
        this.mOnItemClickSaldetail = mOnItemClickSaldetail;
    }

    public void setNumberFilter(int numberFilter) {
        this.numberFilter = numberFilter;
    }

    public void setmFooterView(View mFooterView) {
        this.mFooterView = mFooterView;
    }

    @Override
    public int getCount() {
        // The footer adds a row only when there is at least one detail. Three details give 4 rows
        // with the footer at position 3, while 0 details give 0 rows.
        return mFooterView == null ? dataShow.size() : (dataShow.size() > 0 ? dataShow.size() + 1 : dataShow.size());
    }

    @Override
    public Object getItem(int position) {
        // Valid only for detail positions; the footer position lies past the end of dataShow.
        return dataShow.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks detail rows and type 1 the footer, so recycled detail views are never
        // handed to the footer slot.
        return position < dataShow.size() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (position < dataShow.size()) {
            SaleDetailHolder holder;
            if (convertView == null) {
                holder = new SaleDetailHolder(mActivity, mOnItemClickSaldetail, mType);
                holder.iniHolder(position, convertView, parent, inflater);
                convertView = holder.getConvertView();

            } else {
                // Reuses the holder stored in the recycled view's tag.
                holder = (SaleDetailHolder) convertView.getTag();
            }
            DmSaleDetail dm = dataShow.get(position);
            holder.setElement(dm);
            holder.setmPosition(position);
        } else {
            return mFooterView;
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds the shown rows before the base class tells the list to redraw, so getCount
        // matches the current filter.
        filterSaleDetail();
        super.notifyDataSetChanged();
    }

    private void filterSaleDetail() {
        dataShow.clear();
        if (numberFilter == 0) {
            dataShow.addAll(data);
            return;
        }
        for (DmSaleDetail dm : data) {
            if (dm.getNumber() == numberFilter)
                dataShow.add(dm);
        }
    }
}
