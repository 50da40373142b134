/*
 * Holds one item line with quantity, price, discount, membership, staff, package and note fields
 * mapped to JSON by Gson. Every field is marked @Expose, so all of them are kept even when Gson is
 * set to skip fields without that mark. Defaults are zero, false or an empty string, except
 * membershipAvatar, which starts null. The copy constructor duplicates every field, and the
 * setters store values unchecked. Every field is a primitive, a boxed number or Boolean, or a
 * String, so a copy shares no mutable state with its source.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DmHvItem implements Serializable {

    /**
     * Boxed types let a setter store null, and callers that unbox the result then fail.
     */
    @Expose
    @SerializedName("amount")
    private Integer amount = 0;
    @Expose
    @SerializedName("quantity")
    private Double quantity = 0.0;
    @Expose
    @SerializedName("is_submit")
    private Boolean isSubmit = false;
    @Expose
    @SerializedName("item_type_id")
    private String itemTypeId = "";
    @Expose
    @SerializedName("item_name")
    private String itemName = "";
    @Expose
    @SerializedName("price")
    private Integer price = 0;
    @Expose
    @SerializedName("discount")
    private Double discount = 0.0;
    @Expose
    @SerializedName("foc")
    private Integer foc = 0;
    @Expose
    @SerializedName("row_state")
    private Integer rowState = 0;
    @Expose
    @SerializedName("is_eat_with")
    private Integer isEatWith = 0;
    @Expose
    @SerializedName("item_id")
    private String itemId = "";
    @Expose
    @SerializedName("membership_id")
    private String membershipId = "";
    @Expose
    @SerializedName("membership_name")
    private String membershipName = "";

    /**
     * The only field with no initializer, so it is null when the JSON lacks the key.
     */
    @Expose
    @SerializedName("membership_avatar")
    private String membershipAvatar;
    @Expose
    @SerializedName("staff_id")
    private String staffId = "";
    @Expose
    @SerializedName("staff_name")
    private String staffName = "";

    @Expose
    @SerializedName("package_id")
    private String packageId = "";

    @Expose
    @SerializedName("source")
    private String source = "";

    @Expose
    @SerializedName("note")
    private String note = "";

    /**
     * A primitive, so it is never null and is 0 when absent.
     */
    @Expose
    @SerializedName("fix")
    private int fix = 0;


    /**
     * A primitive long with no initializer, so it is 0 when the JSON lacks the key.
     */
    @Expose
    @SerializedName("create_at")
    private long createdAt;

    /**
     * Runs the field initializers, so Gson leaves the defaults in place for any key missing from
     * the JSON.
     */
    public DmHvItem() {

    }

    /**
     * Copies all 21 fields one by one. info must not be null. A field added to the class must also
     * be added here or the copy loses it.
     */
    public DmHvItem(DmHvItem info) {

        this.amount = info.getAmount();

        this.quantity = info.getQuantity();

        this.isSubmit = info.getIsSubmit();

        this.itemTypeId = info.getItemTypeId();

        this.itemName = info.getItemName();

        this.price = info.getPrice();

        this.discount = info.getDiscount();

        this.foc = info.getFoc();

        this.rowState = info.getRowState();

        this.isEatWith = info.getIsEatWith();

        this.itemId = info.getItemId();

        this.membershipId = info.getMembershipId();

        this.membershipName = info.getMembershipName();

        this.createdAt = info.getCreatedAt();

        this.staffId = info.getStaffId();

        this.staffName = info.getStaffName();

        this.note = info.getNote();

        this.packageId = info.getPackageId();

        this.source = info.getSource();

        this.fix = info.getFix();

        this.membershipAvatar = info.getMembershipAvatar();

    }


    public int getFix() {
        return fix;
    }

    public void setFix(int fix) {
        this.fix = fix;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSource() {
        return source;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setSource(String source) {
        this.source = source;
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

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public Boolean getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(Boolean isSubmit) {
        this.isSubmit = isSubmit;
    }

    public String getItemTypeId() {
        return itemTypeId;
    }

    public void setItemTypeId(String itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getMembershipAvatar() {
        return membershipAvatar;
    }

    public void setMembershipAvatar(String membershipAvatar) {
        this.membershipAvatar = membershipAvatar;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public Integer getFoc() {
        return foc;
    }

    public void setFoc(Integer foc) {
        this.foc = foc;
    }

    public Integer getRowState() {
        return rowState;
    }

    public void setRowState(Integer rowState) {
        this.rowState = rowState;
    }

    public Integer getIsEatWith() {
        return isEatWith;
    }

    public void setIsEatWith(Integer isEatWith) {
        this.isEatWith = isEatWith;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    public String getMembershipName() {
        return membershipName;
    }

    public void setMembershipName(String membershipName) {
        this.membershipName = membershipName;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
