package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

/**
 * Carries four string identifiers bound by Gson to capitalized JSON keys, each starting as an
 * empty string.
 */
public class DmRequirePriceTimeFrame2 {
    @SerializedName("TranType")
    protected String TranType = "";
    @SerializedName("ItemId")
    protected String ItemId = "";
    @SerializedName("TypeId")
    protected String TypeId = "";
    @SerializedName("AreaId")
    protected String AreaId = "";

    public String getTranType() {
        return TranType;
    }

    public void setTranType(String tranType) {
        // The field name starts with a capital letter and the parameter does not, so this bare
        // assignment reaches the field; giving the parameter the field's exact name would make it
        // assign to itself.
        TranType = tranType;
    }

    public String getItemId() {
        return ItemId;
    }

    public void setItemId(String itemId) {
        ItemId = itemId;
    }

    public String getTypeId() {
        return TypeId;
    }

    public void setTypeId(String typeId) {
        TypeId = typeId;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }
}
