/*
 * Summarises a table's pending order as Gson maps it: a first_time value, a count, a raw items
 * string and a membership id. Every field starts non-null (0 or an empty string), so a missing key
 * leaves that default. DmServiceRequestListTable.getTotalRequest adds this count into its total.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DmServiceRequestOrder implements Serializable {
    @SerializedName("first_time")
    @Expose
    private long first_time=0;

    public long getFirst_time() {
        return first_time;
    }

    public void setFirst_time(long first_time) {
        this.first_time = first_time;
    }

    @SerializedName("count")
    @Expose
    private int count =0;

    @SerializedName("items")
    @Expose
    private String items ="";

    @SerializedName("membership_id")
    @Expose
    private String membership_id ="";

    public String getMembership_id() {
        return membership_id;
    }

    public void setMembership_id(String membership_id) {
        this.membership_id = membership_id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }
}
