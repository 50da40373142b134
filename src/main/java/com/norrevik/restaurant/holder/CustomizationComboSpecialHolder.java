/*
 * Variant of the combo customization row that restores earlier picks. setElement2 takes the option
 * group together with a Package2DetailSplit and seeds each item's quantity from the split's foods,
 * scaled to one unit of the split. The plain setElement does nothing, so this holder is only
 * filled through setElement2. Like the regular combo row, it writes the hint text and resets and
 * refills the group's result list and total. It then attaches a RecyclerCustomizationFoodAdapter
 * in a three-column grid, here with no table.
 */
package com.norrevik.restaurant.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.adapter.RecyclerCustomizationFoodAdapter;
import com.norrevik.restaurant.model.DmItemFood;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.LstItem_Options;
import com.norrevik.restaurant.model.Package2DetailSplit;

import java.util.ArrayList;

public class CustomizationComboSpecialHolder extends AbsRecyleHolder {
    private TextView mName, mMinMax;
    private RecyclerCustomizationFoodAdapter mAdapter;
    private RecyclerView recyclerView;
    public int numberSelected;
    private LstItem_Options mObject;
    private ArrayList<DmSaleDetail> result = new ArrayList<>();

    public CustomizationComboSpecialHolder(Context context, View convertView) {
        super(context, convertView);
        mMinMax = convertView.findViewById(R.id.minmax);
        mName = convertView.findViewById(R.id.name);
        recyclerView = convertView.findViewById(R.id.recyclerView);
        getConvertView().setTag(this);
        getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public static CustomizationComboSpecialHolder newInstance(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(getItemLayout(), parent, false);
        return new CustomizationComboSpecialHolder(context, view);
    }

    @Override
    public void setElement(Object o) {

    }

    public void setElement2(Object o, Package2DetailSplit package2DetailSplit) {
        setData((LstItem_Options) o, package2DetailSplit);
    }

    private void setData(LstItem_Options object, Package2DetailSplit package2DetailSplit) {
        this.mObject = object;
        mName.setText(object.getName());
        // The hint follows the same order as the regular combo row: equal nonzero limits, then a
        // lower minimum, then both zero; other pairs keep the current text.
        if (object.getMinPermitted() != 0 && object.getMinPermitted() == object.getMaxPermitted()) {
            String minmax = mContext.getResources().getString(R.string.customization2).replace("#number", "" + object.getMinPermitted());
            mMinMax.setText(minmax);
        } else if (object.getMinPermitted() < object.getMaxPermitted()) {
            String minmax = mContext.getResources().getString(R.string.customization).replace("#min", "" + object.getMinPermitted()).replace("#max", "" + object.getMaxPermitted());
            mMinMax.setText(minmax);
        } else if (object.getMinPermitted() == 0 && object.getMaxPermitted() == 0) {
            String minmax = mContext.getResources().getString(R.string.customization1);
            mMinMax.setText(minmax);
        }

        this.mObject.setTotalQuantity(0);
        this.mObject.getResult().clear();

        // Running sum of the seeded per-unit quantities across all items, stored as the group
        // total after each item.
        int total = 0;
        for (String lstId : object.getLstItemId()) {
            try {
                DmItemFood itemMenuFood = new DmItemFood();
                // The menu entry is copied through the DmItemFood constructor and then into a
                // second fresh object whose quantity starts at 0. A failed lookup or copy skips
                // just that id.
                DmItemFood mItemMenuFood = new DmItemFood(App.getInstance().getmGlobalVariable().getFoodById(lstId));

                itemMenuFood.setItemId(mItemMenuFood.getItemId());
                itemMenuFood.setItemName(mItemMenuFood.getItemName());
                itemMenuFood.setItemImage(mItemMenuFood.getItemImage());
                itemMenuFood.setQuantity(0);

                // Take the preselected quantity of this item from the split, per unit of the split
                for (DmItemFood mDmItemFood : package2DetailSplit.getDmItemFoods()) {
                    if (TextUtils.equals(mDmItemFood.getItemId(), itemMenuFood.getItemId())) {
                        // A split quantity of 0 leaves the item at 0 and avoids dividing by zero.
                        // Otherwise, e.g., 6 of an item in a split of quantity 3 gives 2 per unit,
                        // which is also added to the total.
                        if (package2DetailSplit.getQuantity() != 0) {
                            itemMenuFood.setQuantity(mDmItemFood.getQuantity() / package2DetailSplit.getQuantity());
                            total += mDmItemFood.getQuantity() / package2DetailSplit.getQuantity();
                        }
                    }
                }

                this.mObject.setTotalQuantity(total);

                if (App.getInstance().getmGlobalVariable().getSystemvar(mContext).getShow_Price_On_Cusmiza_In_Package()) {
                    // The price is read again from the global menu entry, but only when the
                    // package price display setting is on; otherwise it is zero.
                    itemMenuFood.setItemPrice(App.getInstance().getmGlobalVariable().getFoodById(lstId).getItemPrice());
                } else {

                    itemMenuFood.setItemPrice(0);
                }

                this.mObject.getResult().add(itemMenuFood);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (this.mObject.getResult().size() == 1) {
            int totalQuantity = 0;
            for (DmItemFood itemMenuFood : this.mObject.getResult()) {
                // With a single choice, seeded quantities win whenever the split lists any foods,
                // so the total is just that item's quantity. Only a split with no foods falls back
                // to preselecting the group minimum.
                if (package2DetailSplit.getDmItemFoods() != null && !package2DetailSplit.getDmItemFoods().isEmpty()) {
                    totalQuantity += itemMenuFood.getQuantity();
                    continue;
                }
                itemMenuFood.setQuantity(object.getMinPermitted());
                totalQuantity += object.getMinPermitted();
            }

            this.mObject.setTotalQuantity(totalQuantity);
        }

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mAdapter = new RecyclerCustomizationFoodAdapter(mContext, this.mObject, null);
        recyclerView.setAdapter(mAdapter);
    }

    protected static int getItemLayout() {
        return R.layout.holder_customization;
    }
}
