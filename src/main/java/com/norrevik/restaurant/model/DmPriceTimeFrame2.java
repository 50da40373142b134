package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DmPriceTimeFrame2 implements Serializable {
    @SerializedName("Promotion_Id")
    protected String promotionId = "";
    @SerializedName("Price")
    protected Number price = 0;
    @SerializedName("Discount")
    protected Number discount = 0;
    @SerializedName("Exists")
    protected Boolean exists = false;

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public Number getPrice() {
        return price;
    }

    public void setPrice(Number price) {
        this.price = price;
    }

    public Number getDiscount() {
        return discount;
    }

    public void setDiscount(Number discount) {
        this.discount = discount;
    }

    public Boolean getExists() {
        return exists;
    }

    public void setExists(Boolean exists) {
        this.exists = exists;
    }
}
