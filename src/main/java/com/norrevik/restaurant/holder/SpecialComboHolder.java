/*
 * Renders one Package2Detail combo group: a title built from the group key, the required and
 * already-selected counts, and a four-column grid of the group's items. Each bind builds a new
 * SpecialComboChildAdapter for the group and hands it the outer SpecialComboAdapter. Taps in the
 * grid therefore reach refreshCombo on the same adapter that owns this row.
 */
package com.norrevik.restaurant.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.R;
import com.norrevik.restaurant.activities.BaseActivity;
import com.norrevik.restaurant.adapter.SpecialComboAdapter;
import com.norrevik.restaurant.adapter.SpecialComboChildAdapter;
import com.norrevik.restaurant.model.Package2Detail;

public class SpecialComboHolder extends AbsRecyleHolder {

    private BaseActivity mActivity;
    private TextView lblQuantity;
    private TextView lblName;
    private TextView quantitySelected;
    private RecyclerView mRecyclerView;
    private SpecialComboAdapter adapter;
    private SpecialComboChildAdapter SpecialComboChildAdapter;
    private View view2;
    private View view;


    public SpecialComboHolder(BaseActivity context, View itemView, SpecialComboAdapter adapter) {
        super(context, itemView);

        this.mActivity = context;
        this.adapter = adapter;
        lblName = itemView.findViewById(R.id.name);
        lblQuantity = itemView.findViewById(R.id.quantity);
        quantitySelected = itemView.findViewById(R.id.quantitySelected);
        mRecyclerView = itemView.findViewById(R.id.mRecyclerView);
        view = itemView.findViewById(R.id.view);
        view2 = itemView.findViewById(R.id.view2);
        getConvertView().setTag(this);
    }

    /**
     * Inflating against the parent without attaching keeps the parent's layout params for the row.
     */
    public static SpecialComboHolder newInstance(BaseActivity mActivity, ViewGroup parent, SpecialComboAdapter adapter) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        final View view = inflater.inflate(getItemLayout(), parent, false);
        return new SpecialComboHolder(mActivity, view, adapter);
    }

    @Override
    public void setElement(Object obj) {
        Package2Detail data = ((Package2Detail) obj);
        setData(data);
    }

    private void setData(Package2Detail group) {
        // A group that requires no items hides both views. Both branches set visibility, so a
        // recycled row shows them again for a group with a nonzero quantity.
        if (group.getQuantity() == 0) {
            view2.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        } else {
            view2.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }

        this.lblName.setText(mContext.getString(R.string.group) + " " + group.getPr_Key());

        // The string resources carry a #value placeholder that is replaced with the count.
        // intValue drops any fraction, so 2.5 shows as 2.
        lblQuantity.setText(mContext.getString(R.string.quantity_require).replace("#value", group.getQuantity().intValue() + ""));
        quantitySelected.setText(mContext.getString(R.string.quantity_selected).replace("#value", group.getmGroupSelected().intValue() + ""));
        // A fresh layout manager and child adapter are set on every bind, so the grid never shows
        // items from the group a recycled row held before.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        SpecialComboChildAdapter = new SpecialComboChildAdapter(mActivity, group, this.adapter);
        mRecyclerView.setAdapter(SpecialComboChildAdapter);
    }

    protected static int getItemLayout() {
        return R.layout.adapter_item_special_group;
    }

}
