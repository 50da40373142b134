/*
 * Pairs an area id and a membership type id with an amount as a Gson-mapped value; every field
 * carries @Expose, so it is still read and written when Gson excludes unannotated fields.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DmServiceCharge {
    @Expose
    @SerializedName("areaid")
    private String areaId;

    @Expose
    @SerializedName("membershiptypeid")
    private String memberShiptypeId;

    /**
     * Boxed Double: null after the no-argument constructor or when the key is absent, and unboxing
     * it then throws NullPointerException.
     */
    @Expose
    @SerializedName("amount")
    private Double amount;

    public DmServiceCharge(String areaId, String memberShiptypeId, Double amount) {
        this.areaId = areaId;
        this.memberShiptypeId = memberShiptypeId;
        this.amount = amount;
    }

    public DmServiceCharge() {
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getMemberShiptypeId() {
        return memberShiptypeId;
    }

    public void setMemberShiptypeId(String memberShiptypeId) {
        this.memberShiptypeId = memberShiptypeId;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }
}
