/*
 * Five string fields that Gson writes under the snake_case keys given by SerializedName. Each
 * setter only replaces one field and checks nothing. With a default Gson, a field left null is
 * left out of the JSON body.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of the O2O device_login / device_update / device_logout calls.
 */
public class DmGetToken implements Serializable {

    /**
     * A fixed value, so Java serialization does not derive an id from the class shape.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("device_type")
    @Expose
    private String deviceType;

    @SerializedName("device_id")
    @Expose
    private String deviceId;

    @SerializedName("brand_id")
    @Expose
    private String brandId;

    @SerializedName("store_id")
    @Expose
    private String storeId;

    @SerializedName("notify_token")
    @Expose
    private String notifyToken;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getNotifyToken() {
        return notifyToken;
    }

    public void setNotifyToken(String notifyToken) {
        this.notifyToken = notifyToken;
    }
}
