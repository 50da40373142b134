/*
 * Holds a sale save result read from JSON: a message, a Pr_Key, a Sale_Sign, a success flag and
 * the returned DmSaleDetail lines. Field initializers supply empty or zero defaults.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SetSaleResult2 implements Serializable {
    @SerializedName("Message")
    protected String message = "";

    @SerializedName("Pr_Key")
    protected double prKey = 0.0;

    @SerializedName("Sale_Sign")
    protected double saleSign = 0.0;

    @SerializedName("Result")
    protected boolean result = false;

    /**
     * Package-private, unlike the protected fields, so only code in the same package reaches it
     * directly.
     */
    @SerializedName("SaleDetail")
    ArrayList<DmSaleDetail> saleDetails = new ArrayList<>();

    /**
     * Turns a null message, whether from a JSON null or from setMessage(null), into empty text, so
     * callers need no null check.
     */
    public String getMessage() {
        return message == null ? "" : message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public double getPrKey() {
        return prKey;
    }

    public void setPrKey(double prKey) {
        this.prKey = prKey;
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public ArrayList<DmSaleDetail> getSaleDetails() {
        return saleDetails;
    }

    public double getSaleSign() {
        return saleSign;
    }

    public void setSaleSign(double saleSign) {
        this.saleSign = saleSign;
    }

    public void setSaleDetails(ArrayList<DmSaleDetail> saleDetails) {
        this.saleDetails = saleDetails;
    }
}
