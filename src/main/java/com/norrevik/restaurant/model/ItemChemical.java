package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ItemChemical implements Serializable {
    
    private static final long serialVersionUID = 1L;
    private boolean isSelected = false;

    public ItemChemical(String itemId, String chemicalName) {
        ItemId = itemId;
        ChemicalName = chemicalName;
        isSelected = false;
    }

    /**
     * @param isSelected the isSelected to set
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * @return the isSelected
     */
    public boolean getSelected() {
        return isSelected;
    }
    
    @SerializedName("ItemId")
    private String ItemId;
    
    @SerializedName("ChemicalName")
    private String ChemicalName;

    /**
     * @return the ItemId
     */
    public String getItemId() {
        return ItemId;
    }

    /**
     * @param ItemId the ItemId to set
     */
    public void setItemId(String ItemId) {
        this.ItemId = ItemId;
    }

    /**
     * @return the ChemicalName
     */
    public String getChemicalName() {
        return ChemicalName;
    }

    /**
     * @param ChemicalName the ChemicalName to set
     */
    public void setChemicalName(String ChemicalName) {
        this.ChemicalName = ChemicalName;
    }
}
