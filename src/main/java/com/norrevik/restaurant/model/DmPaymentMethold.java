/*
 * Holds one payment method as Gson maps it to and from JSON. Each private field is bound to a
 * lower-case snake_case key by @SerializedName, and the paired getters and setters read or replace
 * values without any check or conversion.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

public class DmPaymentMethold {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("is_trace_no")
    private int isTraceNo;
    @SerializedName("image")
    private String image;
    @SerializedName("foodbook_id")
    private String foodbookId;
    @SerializedName("is_return_money")
    private int isReturnMoney;
    @SerializedName("payment_type")
    private int paymentType;
    /**
     * Because it is static, Gson's default field exclusion skips this constant and it never
     * appears in the JSON.
     */
    public static final String COD="COD";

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIsTraceNo() {
        return isTraceNo;
    }

    public void setIsTraceNo(int isTraceNo) {
        this.isTraceNo = isTraceNo;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFoodbookId() {
        return foodbookId;
    }

    public void setFoodbookId(String foodbookId) {
        this.foodbookId = foodbookId;
    }

    public int getIsReturnMoney() {
        return isReturnMoney;
    }

    public void setIsReturnMoney(int isReturnMoney) {
        this.isReturnMoney = isReturnMoney;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }
}
