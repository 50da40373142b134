/*
 * Holds an area id and name mapped from JSON by Gson, with a fixed serialVersionUID.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DmAreas implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("AreaId")
    private String AreaId;

    @SerializedName("AreaName")
    private String AreaName;


    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    /**
     * The only constructor, so code that builds an area must supply both values, though the
     * setters can change them later.
     */
    public DmAreas(String areaId, String areaName) {
        AreaId = areaId;
        AreaName = areaName;
    }
}
