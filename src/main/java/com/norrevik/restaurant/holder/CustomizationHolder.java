/*
 * Shows one customization group of a menu item: its name, a line stating how many choices are
 * allowed, and a three-column grid of the foods that can be picked. On the first bind of a group
 * it builds the list of choices from the global food lookup and stores it on the group object, so
 * quantities survive later rebinds. When the group has exactly one choice, that choice is
 * pre-filled with the minimum count. The grid's adapter receives the same group object and works
 * on its list of choices.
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

public class CustomizationHolder extends AbsRecyleHolder {

    private RecyclerView recyclerView;
    private TextView mName;
    private TextView mMinMax;
    private RecyclerCustomizationFoodAdapter mAdapter;
    private LstItem_Options mObject;
    private ArrayList<DmSaleDetail> result = new ArrayList<>();
    private DmTable dmTable;

    private CheckOffItemBussiness checkOffItemBussiness;
    public int numberSelected ;
    /**
     * The table and the item-off checker are kept so each bind can pass the table to the adapter
     * and flag foods that are marked off.
     */
    public CustomizationHolder(Context mContext, View convertView,
                               DmTable dmTable,
                               CheckOffItemBussiness checkOffItemBussiness) {
        super(mContext, convertView);
        mMinMax = (TextView) convertView.findViewById(R.id.minmax);
        mName = (TextView) convertView.findViewById(R.id.name);
        recyclerView = (RecyclerView) convertView.findViewById(R.id.recyclerView);
        this.dmTable = dmTable;
        this.checkOffItemBussiness = checkOffItemBussiness;
        getConvertView().setTag(this);

        getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Inflates against the parent with attachToRoot false, so the parent's layout rules apply
     * while the RecyclerView still adds the view itself; the params make the row full width and as
     * tall as its content.
     */
    public static CustomizationHolder newInstance(Context mContext, ViewGroup parent,
                                                  DmTable dmTable,
                                                  CheckOffItemBussiness checkOffItemBussiness) {
        View convertView = LayoutInflater.from(mContext).inflate(getItemLayout(), parent, false);
        convertView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new CustomizationHolder(mContext, convertView, dmTable, checkOffItemBussiness);
    }


    @Override
    public void setElement(Object object) {
        setData((LstItem_Options) object);
    }

    /**
     * Rebuilds everything on each bind: the label, the choices on a first bind, and a new layout
     * manager and adapter.
     */
    private void setData(LstItem_Options dmItemFood) {
        this.mObject = dmItemFood;
        mName.setText(dmItemFood.getName());
        String stringSource = null;
        String stringSubReplace = null;
        String stringModified = null;
        // A fixed count, e.g. min 2 and max 2, puts "2" in place of "#number" in customization2;
        // min and max are boxed, so they are compared by intValue.
        if(dmItemFood.getMinPermitted() != 0 && dmItemFood.getMinPermitted().intValue() == dmItemFood.getMaxPermitted().intValue()){
            stringSource = mContext.getResources().getString(R.string.customization2);
            stringSubReplace = "#number";
            stringModified = stringSource.replace(stringSubReplace,dmItemFood.getMinPermitted()+"");
            mMinMax.setText(stringModified);
        } else if (dmItemFood.getMinPermitted() < dmItemFood.getMaxPermitted()){
            stringSource = mContext.getResources().getString(R.string.customization);
            stringSubReplace = "#min";
            stringModified = stringSource.replace(stringSubReplace,dmItemFood.getMinPermitted()+"");
            String stringSubReplace1 = "#max";
            String stringModified1 = stringModified.replace(stringSubReplace1,dmItemFood.getMaxPermitted()+"");
            mMinMax.setText(stringModified1);
        } else if (dmItemFood.getMinPermitted() == 0 && dmItemFood.getMaxPermitted() == 0){
            mMinMax.setText(mContext.getResources().getString(R.string.customization1));
        }
        // An empty result list means the choices were never built for this group; once filled, the
        // same list is reused and user quantities are kept.
        boolean firstBind = mObject.getResult().isEmpty();
        if (firstBind) {
            mObject.setTotalQuantity(0);
            for (String itemId : mObject.getLstItemId()) {
                // A food id that fails to resolve, for instance when the lookup returns null, is
                // logged and skipped, so the grid can show fewer entries than there are ids.
                try {
                    DmItemFood foodById = App.getInstance().getmGlobalVariable().getFoodById(itemId);
                    DmItemFood d = new DmItemFood();
                    d.setItemId(foodById.getItemId());
                    d.setItemName(foodById.getItemName());
                    d.setItemImage(foodById.getItemImage());
                    d.setItemPrice(foodById.getItemPrice());
                    d.setPriceByTime(foodById.getPriceByTime());
                    d.setQuantity(0.0);
                    d.setEmptyFood(checkOffItemBussiness.isItemOff(d.getItemId()));
                    mObject.getResult().add(d);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A single choice gets the minimum count, e.g. min 2 gives quantity 2 and total 2; if the
        // empty-food setting is on and that food is off, it stays at 0 and the total is 0.
        if(firstBind && mObject.getResult().size() == 1){
            int totalQuantity = 0;
            for (DmItemFood dmFood : mObject.getResult()){
                SharedPref sharedPref = new SharedPref(mContext);
                if(sharedPref.getBoolean("KEY_EMPTY_FOOD", false) &&
                        checkOffItemBussiness.isItemOff(dmFood.getItemId())){
                    continue;
                }
                dmFood.setQuantity(mObject.getMinPermitted().intValue());
                totalQuantity += mObject.getMinPermitted().intValue();
            }
            mObject.setTotalQuantity(totalQuantity);
        }
        // The adapter reads and changes mObject's result list and totals directly, so no copy has
        // to be synced back.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mAdapter = new RecyclerCustomizationFoodAdapter(mContext, mObject, dmTable);
        recyclerView.setAdapter(mAdapter);
    }
    protected static int getItemLayout() {
        return R.layout.holder_customization;
    }
}
