/*
 * Binds one customization option group of a combo row. It shows the group name and a min/max hint,
 * then rebuilds the group's result list from its item ids as fresh zero-quantity copies of the
 * menu foods. The group is then handed to a RecyclerCustomizationFoodAdapter shown in a
 * three-column grid. The table and CheckOffItemBussiness passed to newInstance are kept for the
 * adapter and for skipping items that are off. Each bind resets the group's total quantity and
 * result list, so picks stored earlier on the LstItem_Options are replaced.
 */
package com.norrevik.restaurant.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.adapter.RecyclerCustomizationFoodAdapter;
import com.norrevik.restaurant.bussiness.CheckOffItemBussiness;
import com.norrevik.restaurant.model.DmItemFood;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.model.LstItem_Options;
import com.norrevik.restaurant.util.SharedPref;

import java.util.ArrayList;

public class CustomizationComboHolder extends AbsRecyleHolder {
    private TextView mName, mMinMax;
    private RecyclerCustomizationFoodAdapter mAdapter;
    private RecyclerView recyclerView;
    public int numberSelected;
    private LstItem_Options mObject;
    private DmTable mDmTable;
    private CheckOffItemBussiness mCheckOffItemBussiness;
    private ArrayList<DmSaleDetail> result = new ArrayList<>();

    public CustomizationComboHolder(Context context, View convertView, DmTable dmTable, CheckOffItemBussiness checkOffItemBussiness) {
        super(context, convertView);
        mMinMax = convertView.findViewById(R.id.minmax);
        mName = convertView.findViewById(R.id.name);
        recyclerView = convertView.findViewById(R.id.recyclerView);
        this.mDmTable = dmTable;
        this.mCheckOffItemBussiness = checkOffItemBussiness;
        getConvertView().setTag(this);
        getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public static CustomizationComboHolder newInstance(Context context, ViewGroup parent, DmTable dmTable, CheckOffItemBussiness checkOffItemBussiness) {
        View view = LayoutInflater.from(context).inflate(getItemLayout(), parent, false);
        return new CustomizationComboHolder(context, view, dmTable, checkOffItemBussiness);
    }

    @Override
    public void setElement(Object o) {
        setData((LstItem_Options) o);
    }

    private void setData(LstItem_Options object) {
        this.mObject = object;
        mName.setText(object.getName());
        // The hint text is chosen in order. Equal nonzero limits, e.g. 2 and 2, use customization2
        // with #number replaced. A lower minimum, e.g. 1 and 3, uses customization with #min and
        // #max replaced. Both zero uses customization1. Any other pair leaves the text unchanged.
        if (object.getMinPermitted() != 0 && object.getMinPermitted() == object.getMaxPermitted()) {
            String minmax = mContext.getResources().getString(R.string.customization2).replace("#number", "" + object.getMinPermitted());
            mMinMax.setText(minmax);
        } else if(object.getMinPermitted() < object.getMaxPermitted()) {
            String minmax = mContext.getResources().getString(R.string.customization).replace("#min", "" + object.getMinPermitted()).replace("#max", "" + object.getMaxPermitted());
            mMinMax.setText(minmax);
        }else if(object.getMinPermitted() == 0 && object.getMaxPermitted() == 0){
            String minmax = mContext.getResources().getString(R.string.customization1);
            mMinMax.setText(minmax);
        }

        this.mObject.setTotalQuantity(0);
        this.mObject.getResult().clear();
        // Each id is looked up in the global menu and copied into a new DmItemFood, so quantities
        // set in this group are kept on the copy. An exception for one id skips only that item and
        // the rest still load.
        for (String s: object.getLstItemId()) {
            try {
                DmItemFood mItemMenuFood = App.getInstance().getmGlobalVariable().getFoodById(s);
                DmItemFood itemMenuFood = new DmItemFood();
                itemMenuFood.setItemId(mItemMenuFood.getItemId());
                itemMenuFood.setItemName(mItemMenuFood.getItemName());
                itemMenuFood.setItemImage(mItemMenuFood.getItemImage());
                itemMenuFood.setQuantity(0);
                // The item price shows only when the system setting for prices on package
                // customizations is on; otherwise the copy carries a price of zero.
                if(App.getInstance().getmGlobalVariable().getSystemvar(mContext).getShow_Price_On_Cusmiza_In_Package()) {
                    itemMenuFood.setItemPrice(mItemMenuFood.getItemPrice());
                } else {
                    itemMenuFood.setItemPrice(0);
                }
                this.mObject.getResult().add(itemMenuFood);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // With a single choice the group's minimum is preselected, e.g. a minimum of 2 gives that
        // item quantity 2 and a group total of 2. When the KEY_EMPTY_FOOD preference is on and the
        // item is reported off, it stays at 0 and adds nothing.
        if(this.mObject.getResult().size() == 1) {
            int totalQuantity = 0;
            for (DmItemFood itemMenuFood: this.mObject.getResult()) {
                boolean isOffSsItem = new SharedPref(mContext).getBoolean("KEY_EMPTY_FOOD", false);
                if (isOffSsItem && mCheckOffItemBussiness.isItemOff(itemMenuFood.getItemId())) {
                    continue;
                }
                itemMenuFood.setQuantity(object.getMinPermitted());
                totalQuantity += object.getMinPermitted();
            }

            this.mObject.setTotalQuantity(totalQuantity);
        }

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mAdapter = new RecyclerCustomizationFoodAdapter(mContext, this.mObject, mDmTable);
        recyclerView.setAdapter(mAdapter);
    }

    protected static int getItemLayout() {
        return R.layout.holder_customization;
    }
}
