/*
 * Wraps a single access token read from the "pda_access_token" key. The field starts non-null, so
 * a missing key does not leave it null.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DmTokenHV implements Serializable {
    
    @SerializedName("pda_access_token")
    private String pdaAccessToken = "";

    /**
     * @return the pdaAccessToken
     */
    public String getPdaAccessToken() {
        return pdaAccessToken;
    }

    /**
     * @param pdaAccessToken the pdaAccessToken to set
     */
    public void setPdaAccessToken(String pdaAccessToken) {
        this.pdaAccessToken = pdaAccessToken;
    }
    
}
