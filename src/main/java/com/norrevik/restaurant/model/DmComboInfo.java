/*
 * Holds a combo's package id and its list of ItemPackageInfo entries. The defaults are the id
 * "Unknown" and an empty list.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DmComboInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("Package_Id")
    private String PackageId = "Unknown";

    @SerializedName("ListItemPackage")
    private ArrayList<ItemPackageInfo> lstItem = new ArrayList<>();


    /**
     * Keeps this object's own list instance and refills it from the other combo. The items
     * themselves are shared with it, not copied.
     */
    public void copyCombo(DmComboInfo comboInfo) {
        this.PackageId = comboInfo.getPackageId();
        lstItem.clear();
        lstItem.addAll(comboInfo.getListItem());
    }

    public void setPackgeId(String id) {
        this.PackageId = id;
    }

    /**
     * Replaces the list reference, unlike copyCombo, so later changes to the passed list show
     * here.
     */
    public void setListItem(ArrayList<ItemPackageInfo> listItems) {
        lstItem = listItems;
    }

    public String getPackageId() {
        return PackageId;
    }

    public ArrayList<ItemPackageInfo> getListItem() {
        return lstItem;
    }

}
