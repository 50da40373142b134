/*
 * Carries an area id and name, a table id and name, and a user id, all mapped to JSON keys by
 * Gson. The values are set once in the constructor and only read afterwards through getters, since
 * there are no setters.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

public class DmOpeningTableInfo {
    @SerializedName("Area_Id")
    private String mArea_Id;
    @SerializedName("Area_Name")
    private String mArea_Name;
    @SerializedName("Dinner_Table_Id")
    private String mDinner_Table_Id;
    @SerializedName("Dinner_Table_Name")
    private String mDinner_Table_Name;
    @SerializedName("User_Id")
    private String mUser_Id;

    /**
     * Without a no-argument constructor, Gson creates instances without running this constructor,
     * so keys missing from parsed JSON leave their fields null.
     */
    public DmOpeningTableInfo(String area_Id, String area_Name, String dinner_Table_id, String dinner_Table_Name, String user_Id) {
        this.mArea_Id = area_Id;
        this.mArea_Name = area_Name;
        this.mDinner_Table_Id = dinner_Table_id;
        this.mDinner_Table_Name = dinner_Table_Name;
        this.mUser_Id = user_Id;
    }

    public String getAreaId() {
        return mArea_Id;
    }

    public String getAreaName() {
        return mArea_Name;
    }

    public String getDinnerTableId() {
        return mDinner_Table_Id;
    }

    public String getDinnerTableName() {
        return mDinner_Table_Name;
    }

    public String getUserId() {
        return mUser_Id;
    }

}
