/*
 * Holds one sale record as Gson reads it from JSON and writes it back: each annotated field is
 * bound to a snake_case key by @SerializedName, and the getters and setters give plain read/write
 * access with no checks or conversion. The sale's lines arrive as a nested list of DmHvItem, so
 * parsing one sale also parses its items. Being Serializable, the whole object can also pass
 * through Java serialization, which then needs every nested value, items and the Object-typed
 * fields included, to be serializable as well.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DmHvSale implements Serializable {
    /**
     * Two separate keys, "id" and "_id", land in two fields; both may be filled at once and
     * nothing here reconciles them.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("_id")
    @Expose
    private String _id;
    @SerializedName("app_id")
    @Expose
    private String appId;
    @SerializedName("partner_id")
    @Expose
    private String partnerId;
    @SerializedName("table_id")
    @Expose
    private String tableId;
    @SerializedName("table_name")
    @Expose
    private String tableName;
    @SerializedName("foodbook_code")
    @Expose
    private String foodbookCode;
    @SerializedName("membership_id")
    @Expose
    private String membershipId;
    @SerializedName("membership_name")
    @Expose
    private String membershipName;
    @SerializedName("membership_avatar")
    @Expose
    private String membershipAvatar;
    @SerializedName("contact_fullname")
    @Expose
    private String contactFullname;
    @SerializedName("contact_phone_number")
    @Expose
    private String contactPhoneNumber;
    @SerializedName("membership_phone_number")
    @Expose
    private String membershipPhoneNumber;
    @SerializedName("order_state")
    @Expose
    private String orderState;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * The JSON key is spelled "reason_cancelled" while the field and its accessors use
     * reason_canceled; the annotation alone decides the mapping, so changing its string breaks
     * reading existing data.
     */
    @SerializedName("reason_cancelled")
    @Expose
    private String reason_canceled;
    /**
     * Typed as Object, so Gson fills it with whatever shape arrives: a String, a Double for any
     * number, a Boolean, a LinkedTreeMap for an object or an ArrayList for an array; callers must
     * check the type before casting.
     */
    @SerializedName("updated_servant")
    @Expose
    private Object updatedServant;
    /**
     * Same Object handling as updatedServant: a numeric device id comes back as a Double, for
     * example 42 reads as 42.0.
     */
    @SerializedName("updated_device_id")
    @Expose
    private Object updatedDeviceId;
    /**
     * Stays null when "items" is absent or null in the JSON, so code that loops over the items
     * must guard against null.
     */
    @SerializedName("items")
    @Expose
    private List<DmHvItem> items = null;
    @SerializedName("doc_type")
    @Expose
    private String docType;
    /**
     * A primitive long, so a missing "created_at" leaves 0, which cannot be told apart from a real
     * zero timestamp.
     */
    @SerializedName("created_at")
    @Expose
    private long createdAt;
    /**
     * Boxed Integer, so a missing "updated_at" leaves null; a number beyond int range, such as
     * 2147483648, makes Gson fail to parse the whole sale.
     */
    @SerializedName("updated_at")
    @Expose
    private Integer updatedAt;
    @SerializedName("area_id")
    @Expose
    private String areaId;
    @SerializedName("area_name")
    @Expose
    private String areaName;
    /**
     * The "" default comes from the field initializer, which runs because Gson builds the object
     * through the no-arg constructor; an absent key keeps "", but an explicit JSON null replaces
     * it with null.
     */
    @SerializedName("staff_id")
    @Expose
    private String staffId="";
    @SerializedName("staff_name")
    @Expose
    private String staffName="";
    /**
     * Object-typed like updatedServant, so its runtime type follows the JSON value.
     */
    @SerializedName("sale_sign")
    @Expose
    private Object saleSign;
    @SerializedName("membership_wallet_id")
    @Expose
    private String membershipWalletId;
    @SerializedName("brand_id")
    @Expose
    private String brandId;
    @SerializedName("store_id")
    @Expose
    private String storeId;
    /**
     * Boxed Integer, null when the key is absent.
     */
    @SerializedName("send_order_to")
    @Expose
    private Integer sendOrderTo;
    /**
     * Snake_case field names here and below match the JSON keys, and their accessors keep the
     * underscores.
     */
    @SerializedName("process_device_name")
    @Expose
    private String process_device_name;
    @SerializedName("process_device_avatar")
    @Expose
    private String process_device_avatar;
    private String orderTime = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReason_canceled() {
        return reason_canceled;
    }

    public void setReason_canceled(String reason_canceled) {
        this.reason_canceled = reason_canceled;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getMembershipAvatar() {
        return membershipAvatar;
    }

    public void setMembershipAvatar(String membershipAvatar) {
        this.membershipAvatar = membershipAvatar;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getContactFullname() {
        return contactFullname;
    }

    public void setContactFullname(String contactFullname) {
        this.contactFullname = contactFullname;
    }

    public String getMembershipPhoneNumber() {
        return membershipPhoneNumber;
    }

    public void setMembershipPhoneNumber(String membershipPhoneNumber) {
        this.membershipPhoneNumber = membershipPhoneNumber;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getMembershipWalletId() {
        return membershipWalletId;
    }

    public void setMembershipWalletId(String membershipWalletId) {
        this.membershipWalletId = membershipWalletId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    public String getContactPhoneNumber() {
        return contactPhoneNumber;
    }

    public void setContactPhoneNumber(String contactPhoneNumber) {
        this.contactPhoneNumber = contactPhoneNumber;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getMembershipName() {
        return membershipName;
    }

    public void setMembershipName(String membershipName) {
        this.membershipName = membershipName;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * sale.
     */
    public List<DmHvItem> getItems() {
        return items;
    }

    public void setItems(List<DmHvItem> items) {
        this.items = items;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public Object getUpdatedServant() {
        return updatedServant;
    }

    public void setUpdatedServant(Object updatedServant) {
        this.updatedServant = updatedServant;
    }

    public Object getUpdatedDeviceId() {
        return updatedDeviceId;
    }

    public void setUpdatedDeviceId(Object updatedDeviceId) {
        this.updatedDeviceId = updatedDeviceId;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getFoodbookCode() {
        return foodbookCode;
    }

    public void setFoodbookCode(String foodbookCode) {
        this.foodbookCode = foodbookCode;
    }

    /**
     * Reads the "_id" key; getId below reads the separate "id" key.
     */
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns 0 when the JSON had no "created_at".
     */
    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * May return null; unboxing the result into an int then throws NullPointerException.
     */
    public Integer getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Integer updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Object getSaleSign() {
        return saleSign;
    }

    public void setSaleSign(Object saleSign) {
        this.saleSign = saleSign;
    }

    /**
     * May return null when "send_order_to" was absent, so unboxing needs a null check first.
     */
    public Integer getSendOrderTo() {
        return sendOrderTo;
    }

    public void setSendOrderTo(Integer sendOrderTo) {
        this.sendOrderTo = sendOrderTo;
    }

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
}
