/*
 * Gson maps user_id, full_name, mobile, source_fb_id and extra_info onto the fields. The four
 * strings start as "" and stay so when their keys are missing. extraInfo has no initializer and is
 * null unless the answer holds an extra_info object. An explicit JSON null for any key also sets
 * that field to null, so callers should check getExtraInfo before reading from it.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A member found by a check-in token (/PdaMembership), with the member's visit statistics.
 */
public class MembershipInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("user_id")
    private String userId = "";
    @SerializedName("full_name")
    private String fullName = "";
    @SerializedName("mobile")
    private String mobile = "";
    @SerializedName("source_fb_id")
    private String sourceFbId = "";
    /**
     * Parsed from a nested JSON object into MemberExtraInfo.
     */
    @SerializedName("extra_info")
    private MemberExtraInfo extraInfo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSourceFbId() {
        return sourceFbId;
    }

    public void setSourceFbId(String sourceFbId) {
        this.sourceFbId = sourceFbId;
    }

    public MemberExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(MemberExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }
}
