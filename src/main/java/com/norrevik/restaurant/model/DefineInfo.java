package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An item put into the cart by default when a listed table is opened: item id, the comma list
 * of table ids it applies to, and its quantity.
 */
public class DefineInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("Item_Id")
    private String itemID = "";
    @SerializedName("Table_Id_List")
    private String tableIdList = "";
    @SerializedName("Quantity")
    private double quantity = 0;

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getTableIdList() {
        return tableIdList;
    }

    public void setTableIdList(String tableIdList) {
        this.tableIdList = tableIdList;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }
}
