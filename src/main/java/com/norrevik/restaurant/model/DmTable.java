/*
 * Describes one table as Gson maps it, mostly from PascalCase keys such as TableId and Active,
 * plus an order_id key. Amount, type and selected have no @SerializedName, so Gson binds them by
 * their field names; type and selected start as false. Only orderId carries @Expose, so a Gson
 * built to require @Expose would bind just that one field.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DmTable implements Serializable {

	@SerializedName("AreaId")
	private String AreaId;
	@SerializedName("TableId")
	private String TableId;
	@SerializedName("TableName")
	private String TableName;
	/**
	 * Boxed, so it is null when the key is missing; unboxing getActive() needs a null check.
	 */
	@SerializedName("Active")
	private Boolean Active;
	private String Amount;
	@Expose
	@SerializedName("order_id")
	private String orderId;

	@SerializedName("Is_Temp")
	private Boolean Is_Temp;

	/**
	 * Returns the primitive flag declared below. It is false until setType is called or a "type"
	 * key sets it.
	 */
	public boolean getType() {
		return type;
	}

	public void setType(boolean type) {
		this.type = type;
	}

	private boolean type=false;

	/**
	 * The key "Bookings" fills isBooking and "TimeBookings" fills TimeBooking; both stay null when
	 * absent.
	 */
	@SerializedName("Bookings")
	private Boolean isBooking;
	@SerializedName("TimeBookings")
	private String TimeBooking;
	private boolean selected=false;


	public String getAreaId() {
		return AreaId;
	}

	public void setAreaId(String areaId) {
		this.AreaId = areaId;
	}

	public String getTableId() {
		return TableId;
	}

	public void setTableId(String tableId) {
		TableId = tableId;
	}

	public String getTableName() {
		return TableName;
	}

	public void setTableName(String tableName) {
		TableName = tableName;
	}

	public Boolean getActive() {
		return Active;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}


	public void setActive(Boolean active) {
		Active = active;
	}

	public Boolean getIsBooking() {
		return isBooking;
	}

	public void setIsBooking(Boolean isBooking) {
		this.isBooking = isBooking;
	}

	public String getTimeBooking() {
		return TimeBooking;
	}

	public void setTimeBooking(String timeBooking) {
		this.TimeBooking = timeBooking;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		this.Amount = amount;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}


	public Boolean getIs_Temp() {
		return Is_Temp;
	}

	public void setIs_Temp(Boolean is_Temp) {
		Is_Temp = is_Temp;
	}
}
