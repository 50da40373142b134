/*
 * One payment line of a sale, mapped by Gson to the Payment_Method_Id, Amount, Amount_Orig,
 * Exchange_Rate and Trace_No keys. Every field starts at "" or 0. Because the class has a no-arg
 * constructor, Gson keeps those defaults for keys missing from the JSON, so getters give empty
 * strings and zeros rather than null. An explicit JSON null still sets a string field to null.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DmSalePaymentMethod implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("Payment_Method_Id")
    private String paymentMethodId = "";
    @SerializedName("Amount")
    private double amount = 0;
    @SerializedName("Amount_Orig")
    private double amountOrig = 0;
    /**
     * The default exchange rate is 0, so a line built without setExchangeRate carries 0.
     */
    @SerializedName("Exchange_Rate")
    private double exchangeRate = 0;
    @SerializedName("Trace_No")
    private String traceNo = "";

    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    public void setPaymentMethodId(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getAmountOrig() {
        return amountOrig;
    }

    public void setAmountOrig(double amountOrig) {
        this.amountOrig = amountOrig;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }
}
