package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A sub item of a parent food (DmItemFood.ListItemSub): the sub food's id and name.
 */
public class ItemSub implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("ItemId")
    private String id = "";
    @SerializedName("ItemName")
    private String name = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
