/*
 * Lists sale lines in a RecyclerView and narrows them by a search text. data holds the full list
 * and dataFilter holds the rows on screen, and both start as the same list. Each filter result
 * replaces dataFilter, which both the item count and binding read. SubItemFoodRecyleHolder creates
 * and fills each row, using the activity and the table.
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

import com.norrevik.restaurant.holder.SubItemFoodRecyleHolder;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.util.Utilities;

import java.util.ArrayList;

public class EatWithItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private Activity mActivity;
    private ArrayList<DmSaleDetail> data, dataFilter;
    private LayoutInflater inflater;
    private ArrayList<Integer> listSelected = new ArrayList<>();
    private DmTable dmTable;

    public EatWithItemAdapter(Activity activity, ArrayList<DmSaleDetail> datas, DmTable dmTable) {
        this.mActivity = activity;
        this.data = datas;
        // The two fields share one list until a filter runs, so changes made to the caller's list
        // show up directly.
        this.dataFilter = datas;
        this.dmTable = dmTable;
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every row gets the same kind of holder, built from the activity,
        // the inflater and the table.
        return SubItemFoodRecyleHolder.newInstance(mActivity, inflater, dmTable);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SubItemFoodRecyleHolder subItemFoodRecyleHolder = (SubItemFoodRecyleHolder) holder;
        // Positions index the filtered list, not the full one.
        DmSaleDetail itemFood = dataFilter.get(position);
        subItemFoodRecyleHolder.setElement(itemFood);
    }

    @Override
    public int getItemCount() {
        return dataFilter.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Filter runs this method on a worker thread, so it only reads data and builds a
                // new list; charSequence must not be null.
                String charString = charSequence.toString();
                ArrayList<DmSaleDetail> result;
                if (charString.isEmpty()) {
                    // An empty query brings back the full list itself rather than a copy.
                    result = data;
                } else {
                    ArrayList<DmSaleDetail> filteredList = new ArrayList<>();
                    for (DmSaleDetail row : data) {
                        // A row matches when Utilities.contains returns true for the lowercased
                        // query against the row's lowercased item id or item name; both getters
                        // must return non-null values for the lowercasing to work.
                        if (Utilities.contains(charString.toLowerCase(), row.getItem_Id().toLowerCase())
                                || Utilities.contains(charString.toLowerCase(), row.getItemName().toLowerCase())) {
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
                // Runs on the UI thread after filtering finishes; swapping the list and then
                // redrawing keeps the count and the bound rows in step.
                dataFilter = (ArrayList<DmSaleDetail>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


}
