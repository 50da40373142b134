/*
 * Carries one request message tied to a dinner table. It names the user, the table and its area,
 * the requesting user and a request code, plus a prurl value and a machine id, all under JSON keys
 * set by @SerializedName. The class-level codes name the values the request field takes. Only
 * request has a default: 1, equal to REQUEST_PAYMENT. The other fields stay null until set, and
 * Gson leaves null fields out of its output unless configured otherwise.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

public class MessageRequest {
    /**
     * Values used for the request field: 1, 2 and 3, as named. Code that builds a message compares
     * against or assigns these.
     */
    public static int REQUEST_PAYMENT = 1;
    public static int REQUEST_PRECAL = 2;
    public static int REQUEST_PRINTER_CHECK = 3;
    @SerializedName("User_Id")
    String userId;
    @SerializedName("Dinner_Table_Id")
    String dinnerTableId;
    @SerializedName("Dinner_Table_Name")
    String dinnerTableName;
    @SerializedName("Area_Id")
    String areaId;
    @SerializedName("Area_Name")
    String areaName;
    @SerializedName("Request_User_Id")
    String requestUserId;
    @SerializedName("Request")
    int request = 1; //yeu cau
    @SerializedName("prurl")
    String prUrl;
    @SerializedName("machineid")
    String machineId;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getDinnerTableId() {
        return dinnerTableId;
    }

    public void setDinnerTableId(String dinnerTableId) {
        this.dinnerTableId = dinnerTableId;
    }

    public String getDinnerTableName() {
        return dinnerTableName;
    }

    public void setDinnerTableName(String dinnerTableName) {
        this.dinnerTableName = dinnerTableName;
    }

    public String getRequestUserId() {
        return requestUserId;
    }

    public void setRequestUserId(String requestUserId) {
        this.requestUserId = requestUserId;
    }

    public int getRequest() {
        return request;
    }

    public void setRequest(int request) {
        this.request = request;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPrUrl() {
        return prUrl;
    }

    public void setPrUrl(String prUrl) {
        this.prUrl = prUrl;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }
}
