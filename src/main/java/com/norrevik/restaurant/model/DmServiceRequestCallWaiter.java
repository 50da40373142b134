/*
 * Gson-mapped count, notes and first_time of a call-waiter request, defaulting to 0, "" and 0 when
 * keys are missing.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable without a serialVersionUID, so the JVM derives one from the class shape; adding or
 * changing fields changes it.
 */
public class DmServiceRequestCallWaiter implements Serializable {
    @SerializedName("count")
    @Expose
    private int count = 0;

    @SerializedName("notes")
    @Expose
    private String notes = "";

    @SerializedName("first_time")
    @Expose
    private long first_time = 0;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public long getFirst_time() {
        return first_time;
    }

    public void setFirst_time(long first_time) {
        this.first_time = first_time;
    }
}
