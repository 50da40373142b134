/*
 * Holds a food category id and name from JSON, plus a display flag.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DmFoodCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("ItemTypeId")
    private String ItemTypeId;

    @SerializedName("ItemTypeName")
    private String ItemTypeName;

    /**
     * Has no SerializedName and the constructor does not set it, so every new category starts
     * shown (true) until setIsShow changes it.
     */
    private boolean isShow = true;

    /**
     * Leaves isShow at its default of true.
     */
    public DmFoodCategory(String itemTypeId, String itemTypeName) {
        this.ItemTypeId = itemTypeId;
        this.ItemTypeName = itemTypeName;
    }

    public String getItemTypeId() {
        return ItemTypeId;
    }

    public void setItemTypeId(String itemTypeId) {
        ItemTypeId = itemTypeId;
    }

    public String getItemTypeName() {
        return ItemTypeName;
    }

    public void setItemTypeName(String itemTypeName) {
        ItemTypeName = itemTypeName;
    }

    /**
     * Named getIsShow, not isShow, so callers must use that spelling.
     */
    public boolean getIsShow() {
        return isShow;
    }

    public void setIsShow(boolean show) {
        isShow = show;
    }
}
