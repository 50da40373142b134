/*
 * Lists BuffetChoiceModel entries in a RecyclerView, creating each row with ChoiceBuffetHolder and
 * one shared click callback, then binding the entry at each position. It takes a plain Context
 * rather than an Activity, and reports a single view type and position-based ids.
 */
package com.norrevik.restaurant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.holder.ChoiceBuffetHolder;
import com.norrevik.restaurant.model.BuffetChoiceModel;

import java.util.ArrayList;

public class RecyclerChoiceBuffetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<BuffetChoiceModel> data;
    private LayoutInflater inflater;
    private Context mContext;
    private ChoiceBuffetHolder.OnItemClick mOnItemClick;

    public RecyclerChoiceBuffetAdapter(Context context,
                                       ArrayList<BuffetChoiceModel> data,
                                       ChoiceBuffetHolder.OnItemClick onItemClick) {
        this.data = data;
        this.mContext = context;
        this.mOnItemClick = onItemClick;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, since getItemViewType below only defers to the default.
        return ChoiceBuffetHolder.newInstance(mContext, inflater, mOnItemClick);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChoiceBuffetHolder linearHolder = (ChoiceBuffetHolder) holder;
        linearHolder.setElement(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView's default is 0 for every position, so all rows share one holder pool.
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions: after an insert at 0, the entry that had id 0 gets id 1, so ids
        // follow slots, not entries.
        return position;
    }
}
