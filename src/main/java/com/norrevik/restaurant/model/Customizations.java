/*
 * Wraps the list of LstItem_Options read from the JSON key of the same name.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Customizations  implements Serializable {
    @SerializedName("LstItem_Options")
    private ArrayList<LstItem_Options> LstItem_Options;

    /**
     * Returns the stored list itself, so changes made through it show up here; it is null until
     * set or deserialized.
     */
    public ArrayList<LstItem_Options> getLstItem_Options() {
        return LstItem_Options;
    }

    public void setLstItem_Options(ArrayList<LstItem_Options> lstItem_Options) {
        LstItem_Options = lstItem_Options;
    }

}
