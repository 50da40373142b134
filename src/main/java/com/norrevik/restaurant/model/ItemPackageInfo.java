package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Bean of package when choose package in cashier
 */
public class ItemPackageInfo implements Serializable {

    
    private static final long serialVersionUID = 1L;
    @SerializedName("ItemId")
    private String id;
    @SerializedName("note")
    private String note;
    @SerializedName("Price")
    private Double Price = 0.0;
    @SerializedName("Quantity")
    private Double Quantity = 0.0;
    @SerializedName("Discount")
    private Double Discount = 0.0;
    @SerializedName("PromotionId")
    private String promotionId;
    @SerializedName("Price_By_Menu")
    private int mPrice_By_Menu = 0;
    @SerializedName("Fix")
    private int Fix = 0;
    @SerializedName("Is_Main")
    private int Is_Main = 0;
    private ArrayList<DmItemFood> dmItemFoods = new ArrayList<>();

    /**
     * @return the note
     */
    public String getNote() {
        return note;
    }

    /**
     * @param note the note to set
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * @return the dmItemFoods
     */
    public ArrayList<DmItemFood> getDmItemFoods() {
        return dmItemFoods;
    }

    /**
     * @param dmItemFoods the dmItemFoods to set
     */
    public void setDmItemFoods(ArrayList<DmItemFood> dmItemFoods) {
        this.dmItemFoods = dmItemFoods;
    }

    /**
     * @return the mPrice_By_Menu
     */
    public int getmPrice_By_Menu() {
        return mPrice_By_Menu;
    }

    /**
     * @param mPrice_By_Menu the mPrice_By_Menu to set
     */
    public void setmPrice_By_Menu(int mPrice_By_Menu) {
        this.mPrice_By_Menu = mPrice_By_Menu;
    }

    /**
     * @param Price the Price to set
     */
    public void setPrice(Double Price) {
        this.Price = Price;
    }

    /**
     * @param Quantity the Quantity to set
     */
    public void setQuantity(Double Quantity) {
        this.Quantity = Quantity;
    }

    /**
     * @param Discount the Discount to set
     */
    public void setDiscount(Double Discount) {
        this.Discount = Discount;
    }

    /**
     * @param promotionId the promotionId to set
     */
    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    /**
     * @param Fix the Fix to set
     */
    public void setFix(int Fix) {
        this.Fix = Fix;
    }

    /**
     * @param Is_Main the Is_Main to set
     */
    public void setIsMain(int Is_Main) {
        this.Is_Main = Is_Main;
    }

    /**
     * @return the id
     */
    public String getItemId() {
        return id;
    }

    /**
     * @return the Price
     */
    public Double getPrice() {
        return Price;
    }

    /**
     * @return the Quantity
     */
    public Double getQuantity() {
        return Quantity;
    }

    /**
     * @return the Discount
     */
    public Double getDiscount() {
        return Discount;
    }

    /**
     * @return the promotionId
     */
    public String getPromotionId() {
        return promotionId;
    }

    /**
     * @return the Fix
     */
    public int getFix() {
        return Fix;
    }

    /**
     * @return the Is_Main
     */
    public int getIs_Main() {
        return Is_Main;
    }

    /**
     * Does not change the stored item id.
     */
    public void setItemId(String itemId) {}
}
