/*
 * RecyclerView adapter over a list of DmServiceRequest items. Each row is a
 * ServiceRequestTableCallWaiterPhoneHolder, and its confirm and cancel taps go to the OnItemClick
 * passed in. The adapter keeps the caller's own list instance, so the caller edits that list and
 * then calls notifyDataSetChanged.
 */
package com.norrevik.restaurant.activities.O2O.waiter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.model.DmServiceRequest;

import java.util.ArrayList;

public class RecyclerServiceRequestCallWaiterPhoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<DmServiceRequest> data;
    private Activity mContext;
    private ServiceRequestTableCallWaiterPhoneHolder.OnItemClick mOnItemClick;
    private LayoutInflater inflater;

    public RecyclerServiceRequestCallWaiterPhoneAdapter(Activity mContext, ArrayList<DmServiceRequest> data, ServiceRequestTableCallWaiterPhoneHolder.OnItemClick mOnItemClick) {
        this.data = data;
        this.mContext = mContext;
        this.mOnItemClick = mOnItemClick;
        // The inflater is taken once from the activity and passed to every holder.
        this.inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one row type: every row comes from the holder's factory with the shared
        // inflater and callback, and viewType is not used.
        return ServiceRequestTableCallWaiterPhoneHolder.newInstance(mContext, inflater, mOnItemClick);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ServiceRequestTableCallWaiterPhoneHolder) holder).setElement(data.get(position));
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
     * The item id equals the position, so ids do not stay with an item when rows are inserted or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
