/*
 * Describes one group of item options. Gson fills the item ids, the name and the min/max bounds
 * from JSON keys. totalQuantity and result carry no annotation and hold state kept by callers
 * while options are chosen. checkQuantityLimit compares that running total with the minimum.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class LstItem_Options implements Serializable {

    @SerializedName("LstItem_Id")
    @Expose
    private ArrayList<String> lstItemId = null;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Min_Permitted")
    @Expose
    private Integer minPermitted;
    @SerializedName("Max_Permitted")
    @Expose
    private Integer maxPermitted;
    private int totalQuantity;
    /**
     * Starts as an empty list rather than null, so callers can add to it at once.
     */
    private ArrayList<DmItemFood> result= new ArrayList<>();

    public ArrayList<DmItemFood> getResult() {
        return result;
    }

    public void setResult(ArrayList<DmItemFood> result) {
        this.result = result;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public ArrayList<String> getLstItemId() {
        return lstItemId;
    }

    public void setLstItemId(ArrayList<String> lstItemId) {
        this.lstItemId = lstItemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getMinPermitted() {
        return minPermitted;
    }

    public void setMinPermitted(Integer minPermitted) {
        this.minPermitted = minPermitted;
    }

    public Integer getMaxPermitted() {
        return maxPermitted;
    }

    public void setMaxPermitted(Integer maxPermitted) {
        this.maxPermitted = maxPermitted;
    }

    /**
     * minPermitted must be set before this call, because the comparison unboxes it. Returns true
     * once totalQuantity reaches the minimum: a total of 2 with a minimum of 2 passes, and a total
     * of 1 fails. maxPermitted is not checked here.
     */
    public boolean checkQuantityLimit( ) {
        if(getTotalQuantity() < getMinPermitted()){
            return false;
        }else{
            return true;
        }
    }
}
