/*
 * Binds an item id and its Is_Featured value from JSON, both kept as strings. Neither field has an
 * initial value, so absent keys leave them null.
 */
package com.norrevik.restaurant.paser;

import com.google.gson.annotations.SerializedName;

public class OffItem {

    @SerializedName("Item_Id")
    String id;

    @SerializedName("Is_Featured")
    String isFeature;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsFeature() {
        return isFeature;
    }

    public void setIsFeature(String isFeature) {
        this.isFeature = isFeature;
    }
}
