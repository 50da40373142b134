package com.norrevik.restaurant.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Names of the tables whose requests this device is notified of (O2O device_tables).
 */
public class DmListTableGetNotify implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("object")
    @Expose
    private ArrayList<String> object = new ArrayList<>();

    public ArrayList<String> getObject() {
        return object;
    }

    public void setObject(ArrayList<String> object) {
        this.object = object;
    }
}
