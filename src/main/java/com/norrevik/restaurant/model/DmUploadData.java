package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DmUploadData implements Serializable {
    
    private static final long serialVersionUID = 1L;

    @SerializedName("data")
    private ArrayList<String> data;

    /**
     * @return the data
     */
    public ArrayList<String> getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(ArrayList<String> data) {
        this.data = data;
    }

    @SerializedName("error")
    private DmErrorModel error;

    /**
     * @return the error
     */
    public DmErrorModel getError() {
        return error;
    }

    /**
     * @param error the error to set
     */
    public void setError(DmErrorModel error) {
        this.error = error;
    }

}
