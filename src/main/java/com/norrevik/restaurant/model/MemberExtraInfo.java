/*
 * Carries a member's visit statistics read from snake-case JSON keys via @SerializedName: visit
 * frequency and count, first and last visit dates as strings, the last sale text and an order
 * rate. Every field has a default, so keys absent from the JSON leave zeros and empty strings.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MemberExtraInfo implements Serializable {
	/**
	 * Fixed version id for Java serialization; changing it makes instances serialized earlier
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;
	@SerializedName("eat_frequency")
	private double eatFrequency = 0;
	@SerializedName("last_sale_desc")
	private String lastBill = "";
	@SerializedName("eat_last_date")
	private String lastDate = "";
	@SerializedName("eat_first_date")
	private String firstDate = "";
	@SerializedName("order_rate")
	private float orderRate = 0;
	@SerializedName("eat_count")
	private int eatCount = 0;

	public double getEatFrequency() {
		return eatFrequency;
	}

	public void setEatFrequency(double eatFrequency) {
		this.eatFrequency = eatFrequency;
	}

	public String getLastBill() {
		return lastBill;
	}

	public void setLastBill(String lastBill) {
		this.lastBill = lastBill;
	}

	public String getLastDate() {
		return lastDate;
	}

	public void setLastDate(String lastDate) {
		this.lastDate = lastDate;
	}

	public String getFirstDate() {
		return firstDate;
	}

	public void setFirstDate(String firstDate) {
		this.firstDate = firstDate;
	}

	public float getOrderRate() {
		return orderRate;
	}

	public void setOrderRate(float orderRate) {
		this.orderRate = orderRate;
	}

	public int getEatCount() {
		return eatCount;
	}

	public void setEatCount(int eatCount) {
		this.eatCount = eatCount;
	}
}
