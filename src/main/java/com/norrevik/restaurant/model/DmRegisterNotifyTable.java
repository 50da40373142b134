/*
 * Gson writes the three @Expose fields under brand_id, store_id and object. setObject stores the
 * list by reference, so changes made to that list afterwards still show in a body serialized
 * later.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Body of the O2O device_tables registration: the store and the names of the tables this device
 * serves (empty = all tables).
 */
public class DmRegisterNotifyTable implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("brand_id")
    @Expose
    private String brand_id;

    @SerializedName("store_id")
    @Expose
    private String store_id;

    /**
     * No initializer: object stays null until setObject is called, and a default Gson then leaves
     * the "object" key out of the JSON.
     */
    @SerializedName("object")
    @Expose
    private ArrayList<String> object;

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public ArrayList<String> getObject() {
        return object;
    }

    public void setObject(ArrayList<String> object) {
        this.object = object;
    }
}
