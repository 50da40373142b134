package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Which items are priced by time frame: all of them, or the comma lists of item ids and item
 * type ids.
 */
public class DmPriceTimeFrameContent implements Serializable {
    @SerializedName("Is_All_Item")
    protected boolean isAllItem = false;
    @SerializedName("Item_Id")
    protected String itemId = "";
    @SerializedName("Item_Type_Id")
    protected String itemTypeId = "";

    public boolean getIsAllItem() {
        return isAllItem;
    }

    public void setIsAllItem(boolean isAllItem) {
        this.isAllItem = isAllItem;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemTypeId() {
        return itemTypeId;
    }

    public void setItemTypeId(String itemTypeId) {
        this.itemTypeId = itemTypeId;
    }
}
