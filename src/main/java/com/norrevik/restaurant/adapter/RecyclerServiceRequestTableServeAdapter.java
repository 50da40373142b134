/*
 * Lists tables in a RecyclerView, drawn by ServiceRequestTableServeHolder, and narrows them by an
 * area id search. The caller's list stays in data as the source, and dataSearched holds what is
 * displayed; both point to one list at first. The Filter from getFilter matches rows from data and
 * hands the result over. The shown list is then replaced and every row redrawn, and count and bind
 * use only dataSearched.
 */
package com.norrevik.restaurant.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.holder.ServiceRequestTableServeHolder;
import com.norrevik.restaurant.model.DmTable;

import java.util.ArrayList;

public class RecyclerServiceRequestTableServeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private LayoutInflater inflater;
    private ServiceRequestTableServeHolder.OnItemClick mOnItemClick;
    private Activity mContext;
    private ArrayList<DmTable> data;
    private ArrayList<DmTable> dataSearched;

    public RecyclerServiceRequestTableServeAdapter(Activity mContext, ArrayList<DmTable> mData, ServiceRequestTableServeHolder.OnItemClick mOnItemClick) {
        data = mData;
        // This starts as an alias of data, not a copy, so with no filter applied the view shows
        // the caller's list as it is.
        dataSearched = data;
        this.mContext = mContext;
        this.mOnItemClick = mOnItemClick;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return ServiceRequestTableServeHolder.newInstance(mContext, inflater, mOnItemClick);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ServiceRequestTableServeHolder holder = (ServiceRequestTableServeHolder) viewHolder;
        // This indexes the shown subset, whose positions differ from data's after filtering.
        holder.setElement(dataSearched.get(position));
    }

    @Override
    public int getItemCount() {
        return dataSearched.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<DmTable> result;
                // Empty search text means no filter, and the full source list is shown again.
                if (charString.isEmpty()) {
                    result = data;
                } else {
                    ArrayList<DmTable> filteredList = new ArrayList<>();
                    for (DmTable row : data) {

                        // case-insensitive match on the area id
                        if (row.getAreaId().toLowerCase().contains(charString.toLowerCase()) ) {
                            filteredList.add(row);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // performFiltering sets values to either data or a new ArrayList of DmTable, so
                // this cast holds.
                dataSearched = (ArrayList<DmTable>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
