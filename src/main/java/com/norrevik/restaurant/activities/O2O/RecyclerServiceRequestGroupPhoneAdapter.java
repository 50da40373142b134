/*
 * Feeds a RecyclerView with service requests grouped under sticky headers, one row per
 * DmServiceRequest in the list given to the constructor. Each row's type group detail decides two
 * things: its view type, which is passed to the content holder factory, and which of two header
 * strings it falls under. The sticky-headers library merges equal header ids into one header, and
 * that header is bound from a row of its group. The list is kept by reference, so later changes to
 * it appear once the adapter is notified.
 */
package com.norrevik.restaurant.activities.O2O;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.Constants;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.model.DmServiceRequest;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;

public class RecyclerServiceRequestGroupPhoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    /*---------- Variable ----------*/
    private int TYPE_ORDER = 0;
    private int TYPE_WAITER = 1;
    private int TYPE_ITEMS = 2;
    private ArrayList<DmServiceRequest> data;
    private Activity mContext;
    private LayoutInflater inflater;
    private ServiceRequestListGroupContentPhoneHolder.OnItemClick mOnItemClick;
    private ServiceRequestListGroupHeaderPhoneHolder.OnItemClickHeader mOnHeaderClick;

    /*---------- Init ----------*/
    public RecyclerServiceRequestGroupPhoneAdapter(Activity mContext, ArrayList<DmServiceRequest> dataList, ServiceRequestListGroupContentPhoneHolder.OnItemClick mOnItemClick, ServiceRequestListGroupHeaderPhoneHolder.OnItemClickHeader mOnHeaderClick) {
        this.data = dataList;
        this.mContext = mContext;
        this.mOnItemClick = mOnItemClick;
        this.mOnHeaderClick = mOnHeaderClick;
        // One inflater from the activity, shared by the content and header holder factories.
        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ServiceRequestListGroupContentPhoneHolder.newInstance(mContext, inflater, viewType, mOnItemClick);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every row uses the content holder whatever its view type, so this cast holds as long as
        // the factory returns that class.
        ServiceRequestListGroupContentPhoneHolder recyclerViewHolder = (ServiceRequestListGroupContentPhoneHolder) holder;
        recyclerViewHolder.setElement(this.data.get(position));
    }

    @Override
    public long getHeaderId(int position) {
        String headerLetter = this.data.get(position).getTypeGroupDetail();
        // Order and waiter requests share the tonghop_yeucau header, and every other type goes
        // under danhsach_canxacthuc, so only two header ids occur.
        if (headerLetter == Constants.REQUEST_SERVICE_GROUP_TYPE_ORDER || headerLetter == Constants.REQUEST_SERVICE_GROUP_TYPE_WAITER) {
            headerLetter = mContext.getString(R.string.tonghop_yeucau);
        } else {
            headerLetter = mContext.getString(R.string.danhsach_canxacthuc);
        }
        // The header text's hashCode is the id, so rows with the same text share one header; a
        // negative hash is flipped in long arithmetic, e.g. -123 becomes 123.
        long hdrId = headerLetter.hashCode();
        if (hdrId < 0) {
            return hdrId * -1;
        }
        return hdrId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return ServiceRequestListGroupHeaderPhoneHolder.newInstance(mContext, inflater, mOnHeaderClick);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ServiceRequestListGroupHeaderPhoneHolder recyclerViewHolder = (ServiceRequestListGroupHeaderPhoneHolder) holder;
        // The header takes its content from the row at this position.
        recyclerViewHolder.setElement(this.data.get(position));
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    @Override
    public int getItemViewType(int position) {
        DmServiceRequest item = data.get(position);
        // ORDER maps to 0, WAITER to 1, and anything else to 2.
        if (item.getTypeGroupDetail() == Constants.REQUEST_SERVICE_GROUP_TYPE_ORDER) {
            return TYPE_ORDER;
        } else if (item.getTypeGroupDetail() == Constants.REQUEST_SERVICE_GROUP_TYPE_WAITER) {
            return TYPE_WAITER;
        } else {
            return TYPE_ITEMS;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it follows the position rather than the item.
        return position;
    }

}
