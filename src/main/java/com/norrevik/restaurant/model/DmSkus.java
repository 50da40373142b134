/*
 * Carries a skus string with a device id and a cashier id, and turns itself into JSON through
 * toJson.
 */
package com.norrevik.restaurant.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DmSkus {
    @SerializedName("skus")
    @Expose
    private String skus;
    @SerializedName("device_id")
    @Expose
    private String device_id;
    @SerializedName("cashier_id")
    @Expose
    private String cashier_id;

    public String getSkus() {
        return skus;
    }

    public void setSkus(String skus) {
        this.skus = skus;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getCashier_id() {
        return cashier_id;
    }

    public void setCashier_id(String cashier_id) {
        this.cashier_id = cashier_id;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
