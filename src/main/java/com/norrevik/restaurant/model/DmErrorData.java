/*
 * Wraps the DmErrorModel found under the JSON key "error"; the field is null when that key is
 * absent.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DmErrorData implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("error")
    private DmErrorModel error;

    public DmErrorModel getError() {
        return error;
    }

    public void setError(DmErrorModel error) {
        this.error = error;
    }
}
