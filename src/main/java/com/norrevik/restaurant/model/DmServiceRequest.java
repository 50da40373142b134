/*
 * Holds one service request as Gson maps it from JSON. Each annotated field is bound to the
 * snake_case key named in its @SerializedName, and the class has only plain getters and setters
 * with no logic of its own. Three fields, typeGroupDetail, emptyData and count, carry no
 * annotation, so a Gson built to require @Expose neither reads nor writes them and their values
 * come from code. Boxed fields stay null when their key is absent, while the primitive createdAt
 * stays 0. DmServiceRequestListTable holds lists of these in its new_request field.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DmServiceRequest implements Serializable {

    /**
     * Bound to the key "_id". The key "id" goes to the separate field id further down, so get_id
     * and getId can return different values and setting one never changes the other.
     */
    @SerializedName("_id")
    @Expose
    private String _id;

    @SerializedName("state")
    @Expose
    private String state;

    /**
     * membership_avatar and membership_image_url are two distinct keys held in two fields; neither
     * getter falls back to the other when its own value is null.
     */
    @SerializedName("membership_avatar")
    @Expose
    private String membershipAvatar;

    public String getMembershipAvatar() {
        return membershipAvatar;
    }

    public void setMembershipAvatar(String membershipAvatar) {
        this.membershipAvatar = membershipAvatar;
    }

    /**
     * Kept as one raw string exactly as received; nothing here splits or parses it into separate
     * items.
     */
    @SerializedName("items")
    @Expose
    private String items;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("table_id")
    @Expose
    private String tableId;
    @SerializedName("table_name")
    @Expose
    private String tableName;

    /**
     * The membership id, name and phone number are independent strings; nothing here checks that
     * they belong to the same member.
     */
    @SerializedName("membership_id")
    @Expose
    private String membership_id;

    @SerializedName("membership_name")
    @Expose
    private String membership_name;

    @SerializedName("membership_phone_number")
    @Expose
    private String membership_phone_number;

    @SerializedName("membership_image_url")
    @Expose
    private String membership_image_url;

    private String typeGroupDetail;
    /**
     * Boxed, so it is null when the key is missing; callers that unbox getIs_new_customer()
     * without a null check would throw a NullPointerException.
     */
    @SerializedName("is_new_customer")
    @Expose
    private Boolean is_new_customer;
    /**
     * Unannotated local fields. An instance made through the no-argument constructor starts with
     * false and 0 rather than null, and Gson uses that constructor, so the defaults hold after
     * parsing too.
     */
    private Boolean emptyData = false;
    private Integer count = 0;

    public String getProcess_device_name() {
        return process_device_name;
    }

    public void setProcess_device_name(String process_device_name) {
        this.process_device_name = process_device_name;
    }

    public String getProcess_device_avatar() {
        return process_device_avatar;
    }

    public void setProcess_device_avatar(String process_device_avatar) {
        this.process_device_avatar = process_device_avatar;
    }

    /**
     * Declared after its accessors; field position has no effect on Gson's key mapping.
     */
    @SerializedName("process_device_name")
    @Expose
    private String process_device_name;

    @SerializedName("process_device_avatar")
    @Expose
    private String process_device_avatar;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @SerializedName("user_id")
    @Expose
    private String user_id;

    public String getMembership_image_url() {
        return membership_image_url;
    }

    public void setMembership_image_url(String membership_image_url) {
        this.membership_image_url = membership_image_url;
    }

    /**
     * Returns the boxed flag, which starts as false. Unboxing is still exposed to a null passed to
     * setEmptyData.
     */
    public Boolean getEmptyData() {
        return emptyData;
    }

    public void setEmptyData(Boolean emptyData) {
        this.emptyData = emptyData;
    }

    public Boolean getIs_new_customer() {
        return is_new_customer;
    }

    public void setIs_new_customer(Boolean is_new_customer) {
        this.is_new_customer = is_new_customer;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getTypeGroupDetail() {
        return typeGroupDetail;
    }

    public void setTypeGroupDetail(String typeGroupDetail) {
        this.typeGroupDetail = typeGroupDetail;
    }

    public String getDevice_order_name() {
        return device_order_name;
    }

    public void setDevice_order_name(String device_order_name) {
        this.device_order_name = device_order_name;
    }

    @SerializedName("device_order_name")
    @Expose
    private String device_order_name;

    @SerializedName("note")
    @Expose
    private String note;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public String getMembership_id() {
        return membership_id;
    }

    public void setMembership_id(String membership_id) {
        this.membership_id = membership_id;
    }

    public String getMembership_name() {
        return membership_name;
    }

    public void setMembership_name(String membership_name) {
        this.membership_name = membership_name;
    }

    public String getMembership_phone_number() {
        return membership_phone_number;
    }

    public void setMembership_phone_number(String membership_phone_number) {
        this.membership_phone_number = membership_phone_number;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @SerializedName("area_id")
    @Expose
    private String areaId;
    @SerializedName("area_name")
    @Expose
    private String areaName;
    @SerializedName("order_id")
    @Expose
    private String orderId;
    @SerializedName("foodbook_code")
    @Expose
    private String foodbookCode;
    @SerializedName("app_id")
    @Expose
    private String appId;
    /**
     * A primitive long, so a missing key leaves 0. updated_at below is a boxed Integer and stays
     * null in the same case, so the two timestamps need different empty checks.
     */
    @SerializedName("created_at")
    @Expose
    private long createdAt;
    @SerializedName("updated_at")
    @Expose
    private Integer updatedAt;
    @SerializedName("doc_type")
    @Expose
    private String docType;
    @SerializedName("store_id")
    @Expose
    private String storeId;
    @SerializedName("brand_id")
    @Expose
    private String brandId;
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Holds the cancellation text as received; nothing here ties it to the value of state.
     */
    @SerializedName("reason_canceled")
    @Expose
    private String reason_canceled;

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

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getFoodbookCode() {
        return foodbookCode;
    }

    public void setFoodbookCode(String foodbookCode) {
        this.foodbookCode = foodbookCode;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public Integer getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Integer updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getReason_canceled() {
        return reason_canceled;
    }

    public void setReason_canceled(String reason_canceled) {
        this.reason_canceled = reason_canceled;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
