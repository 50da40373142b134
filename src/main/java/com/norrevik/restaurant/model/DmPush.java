/*
 * Nine string fields, each filled by Gson from the data key named in its SerializedName. No field
 * has an initializer, so any key missing from a message leaves that getter returning null; callers
 * must check before using a value. The JSON keys are fixed by the annotations, not by the Java
 * names. Because of that, a Java field can be renamed without changing what is read, but changing
 * an annotation changes the key.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The data of a push message (FCM data keys of the same names).
 */
public class DmPush implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("title")
    private String title;
    @SerializedName("id")
    private String id;
    @SerializedName("tran_id")
    private String tranId;
    /**
     * Here the Java field name and its accessors keep the key's snake_case, unlike tranId,
     * foodbookCode and orderId, which use camelCase.
     */
    @SerializedName("push_type")
    private String push_type;
    @SerializedName("membership_image")
    private String membership_image;
    @SerializedName("sale_sign")
    private String sale_sign;
    @SerializedName("title_custom")
    private String title_custom;
    /**
     * The camelCase field is still read from the "foodbook_code" key.
     */
    @SerializedName("foodbook_code")
    private String foodbookCode;
    @SerializedName("order_id")
    private String orderId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTranId() {
        return tranId;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public String getPush_type() {
        return push_type;
    }

    public void setPush_type(String push_type) {
        this.push_type = push_type;
    }

    public String getMembership_image() {
        return membership_image;
    }

    public void setMembership_image(String membership_image) {
        this.membership_image = membership_image;
    }

    public String getSale_sign() {
        return sale_sign;
    }

    public void setSale_sign(String sale_sign) {
        this.sale_sign = sale_sign;
    }

    public String getTitle_custom() {
        return title_custom;
    }

    public void setTitle_custom(String title_custom) {
        this.title_custom = title_custom;
    }

    public String getFoodbookCode() {
        return foodbookCode;
    }

    public void setFoodbookCode(String foodbookCode) {
        this.foodbookCode = foodbookCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
