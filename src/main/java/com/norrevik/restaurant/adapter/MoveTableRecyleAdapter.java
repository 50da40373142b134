/*
 * Lists DmTable rows for picking a target table, drawing each with TableRecyleHolder. Instead of a
 * flag on each table, one table id is held in the adapter, and each bind checks the rows whose id
 * equals it and unchecks all others.
 */
package com.norrevik.restaurant.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.holder.TableRecyleHolder;
import com.norrevik.restaurant.model.DmTable;

import java.util.ArrayList;

public class MoveTableRecyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<DmTable> data;
    private LayoutInflater inflater;
    private Activity mActivity;
    private TableRecyleHolder.OnItemClickTableHolder mOnItemClickTableHolder;
    /**
     * Id of the chosen table, set through setSelectedPosition.
     */
    private String selectedTableID = "";

    public MoveTableRecyleAdapter(Activity activity, ArrayList<DmTable> data, TableRecyleHolder.OnItemClickTableHolder onItemClickRycle) {
        this.mActivity = activity;
        this.data = data;
        this.mOnItemClickTableHolder = onItemClickRycle;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return TableRecyleHolder.newInstance(mActivity, inflater, mOnItemClickTableHolder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TableRecyleHolder linearHolder = (TableRecyleHolder) holder;
        DmTable dmTable = data.get(position);
        linearHolder.setElement(dmTable);
        // Calls equals on the table's id, so every DmTable here needs a non-null id.
        if (dmTable.getTableId().equals(selectedTableID)) {
            linearHolder.setChecked(true);
        } else {
            linearHolder.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Takes a table id despite the name; rows already on screen keep their old check until the
     * adapter is notified and rebinds them.
     */
    public void setSelectedPosition(String position) {
        selectedTableID = position;
    }
}
