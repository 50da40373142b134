/*
 * Lists service requests in a RecyclerView split into sticky sections by the timehop
 * sticky-headers library. Each request's group detail type picks its row view type, which is
 * passed to ServiceRequestListGroupContentHolder when rows are created. The same type picks its
 * header id, which decides the section it falls under. Rows that share a header id sit under one
 * header, built by ServiceRequestListGroupHeaderHolder with its own click callback. The list is
 * the caller's own, indexed directly by position.
 */
package com.norrevik.restaurant.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.Constants;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.holder.ServiceRequestListGroupContentHolder;
import com.norrevik.restaurant.holder.ServiceRequestListGroupHeaderHolder;
import com.norrevik.restaurant.model.DmServiceRequest;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;

public class RecyclerServiceRequestGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * View type codes that getItemViewType returns and that are handed to the content holder's
     * factory.
     */
    private int TYPE_ORDER = 0;
    private int TYPE_WAITER = 1;
    private int TYPE_ITEMS = 2;
    private ServiceRequestListGroupContentHolder.OnItemClick mOnItemClick;
    private ServiceRequestListGroupHeaderHolder.OnItemClickHeader mOnHeaderClick;
    private Activity mContext;
    private ArrayList<DmServiceRequest> data;

    public RecyclerServiceRequestGroupAdapter(Activity mContext, ArrayList<DmServiceRequest> mData,
                                              ServiceRequestListGroupContentHolder.OnItemClick mOnItemClick,
                                              ServiceRequestListGroupHeaderHolder.OnItemClickHeader mOnHeaderClick) {
        data = mData;
        this.mContext = mContext;
        this.mOnItemClick = mOnItemClick;
        this.mOnHeaderClick = mOnHeaderClick;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return ServiceRequestListGroupContentHolder.newInstance(mContext, inflater, viewType, mOnItemClick);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ServiceRequestListGroupContentHolder holder = (ServiceRequestListGroupContentHolder) viewHolder;
        DmServiceRequest dm = data.get(position);
        holder.setElement(dm);
    }

    @Override
    public long getHeaderId(int position) {
        // Order and waiter requests share one header, everything else goes under the other
        DmServiceRequest dm = data.get(position);
        String str = null;

        if (dm.getTypeGroupDetail() == Constants.REQUEST_SERVICE_GROUP_TYPE_ORDER || dm.getTypeGroupDetail() == Constants.REQUEST_SERVICE_GROUP_TYPE_WAITER)
            str = mContext.getString(R.string.tonghop_yeucau);
        else
            str = mContext.getString(R.string.danhsach_canxacthuc);

        // The header id is the hash of the section title, so equal titles give equal ids and their
        // rows group together. A different localized title gives a different id.
        long headerId = str.hashCode();

        // hashCode may be negative. Flipping the sign after widening to long keeps the id
        // non-negative: -7 becomes 7, and Integer.MIN_VALUE becomes 2147483648 without overflow.
        if (headerId < 0) {
            headerId *= -1;
        }
        return headerId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return ServiceRequestListGroupHeaderHolder.newInstance(mContext, inflater, mOnHeaderClick);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The header is bound with the request at the position the library supplies for that
        // header.
        ServiceRequestListGroupHeaderHolder holder = (ServiceRequestListGroupHeaderHolder) viewHolder;
        DmServiceRequest dm = data.get(position);
        holder.setElement(dm);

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
        // Order and waiter requests each get their own view type. Any other group type falls to
        // TYPE_ITEMS, so all of them share the third layout.
        DmServiceRequest dm = data.get(position);
        if (dm.getTypeGroupDetail() == Constants.REQUEST_SERVICE_GROUP_TYPE_ORDER)
            return TYPE_ORDER;
        else if (dm.getTypeGroupDetail() == Constants.REQUEST_SERVICE_GROUP_TYPE_WAITER)
            return TYPE_WAITER;
        else
            return TYPE_ITEMS;
    }

}
