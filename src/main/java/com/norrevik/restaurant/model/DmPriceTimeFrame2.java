/*
 * Holds a promotion id, a price, a discount and an exists flag, bound by Gson to capitalized JSON
 * keys; Serializable lets the object go through Java object serialization.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DmPriceTimeFrame2 implements Serializable {
    @SerializedName("Promotion_Id")
    protected String promotionId = "";
    @SerializedName("Price")
    protected Double price = 0d;
    @SerializedName("Discount")
    protected Double discount = 0d;
    @SerializedName("Exists")
    protected Boolean exists = false;

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public Boolean getExists() {
        return exists;
    }

    public void setExists(Boolean exists) {
        this.exists = exists;
    }
}
