/*
 * Shows a list of Package2Detail entries in a RecyclerView, one SpecialComboHolder per entry, and
 * passes combo changes back to the screen. Each holder is created with a reference to this
 * adapter, so a holder can call refreshCombo, which forwards the entry, quantity and delete flag
 * to the onAdapterComboRefresh callback given at construction.
 */
package com.norrevik.restaurant.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.activities.BaseActivity;
import com.norrevik.restaurant.holder.SpecialComboHolder;
import com.norrevik.restaurant.model.Package2Detail;

import java.util.List;

public class SpecialComboAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private BaseActivity mainActivity;
    private List<Package2Detail> mData;
    /**
     * Receives every refreshCombo call without a null check, so the constructor needs a non-null
     * callback.
     */
    private onAdapterComboRefresh onAdapterComboRefresh;

    public SpecialComboAdapter(BaseActivity mainActivity, List<Package2Detail> dataList, SpecialComboAdapter.onAdapterComboRefresh OnAdapterComboRefresh) {
        mData = dataList;
        this.mainActivity = mainActivity;
        onAdapterComboRefresh = OnAdapterComboRefresh;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SpecialComboHolder.newInstance(mainActivity, parent, this);
    }

    /**
     * The cast relies on onCreateViewHolder creating every holder through
     * SpecialComboHolder.newInstance.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SpecialComboHolder) holder).setElement(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return  mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void refreshCombo(Package2Detail pack2Detail, double quantity, Boolean isDelete) {
        onAdapterComboRefresh.OnRefresh(pack2Detail,quantity,isDelete);
    }

    /**
     * Ids equal positions, so an entry's id changes when entries before it are inserted or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface onAdapterComboRefresh {
        void OnRefresh(Package2Detail pack2Detail, double quantity, Boolean isDelete);
    }
}
