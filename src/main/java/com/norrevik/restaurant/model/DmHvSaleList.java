/*
 * Wraps a JSON response whose "objects" array Gson reads into a list of DmHvSale; the list stays
 * null when that key is absent.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DmHvSaleList implements Serializable {
    @Expose
    @SerializedName("objects")
    private ArrayList<DmHvSale> listSale;

    public ArrayList<DmHvSale> getListSale() {
        return listSale;
    }

    public void setListSale(ArrayList<DmHvSale> listSale) {
        this.listSale = listSale;
    }
}
