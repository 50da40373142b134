/*
 * Holds a point-of-sale configuration as Gson maps it: an id, name and parent, an active flag,
 * payment-provider merchant ids and a public key, four payment-type strings, a workstation code
 * and coordinates. Every field starts with a non-null default, so a key missing from JSON leaves 0
 * or an empty string. getJson serializes through the shared Gson from Utilities.
 * isExistPaymentMethod reports whether any of the first three payment types is set.
 */
package com.norrevik.restaurant.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norrevik.restaurant.util.Utilities;

import java.io.Serializable;

public class FoodBookPosConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("Id")
	private long Id = 0;
	@SerializedName("Pos_Name")
	private String Pos_Name = "";
	@SerializedName("Pos_Parent")
	private String Pos_Parent = "";
	/**
	 * An int flag defaulting to 0, unlike the Boolean Active in DmTable.
	 */
	@SerializedName("Active")
	private int Active = 0;
	@SerializedName("Momo_Merchant_Id")
	private String Momo_Merchant_Id = "";
	/**
	 * Kept as the text received; nothing here parses or checks it as a key.
	 */
	@SerializedName("Momo_Public_Key")
	private String Momo_Public_Key = "";
	@SerializedName("Moca_Merchant_Id")
	private String Moca_Merchant_Id = "";
	@SerializedName("Merchant_Id")
	private String merchantId = "";
	@SerializedName("payment_type_1")
	private String paymentType1 = "";
	@SerializedName("payment_type_2")
	private String paymentType2 = "";
	@SerializedName("payment_type_3")
	private String paymentType3 = "";
	@SerializedName("payment_type_4")
	private String paymentType4 = "";
	@SerializedName("workstation_code")
	private String workstationCode = "";
	/**
	 * Coordinates default to 0 when absent, so 0 cannot be told apart from a missing value.
	 */
	@SerializedName("Pos_Longitude")
	private double posLongitude = 0;
	@SerializedName("Pos_Latitude")
	private double posLatitude = 0;

	public FoodBookPosConfig() {
		super();
	}

	public long getId() {
		return Id;
	}

	public void setId(long id) {
		this.Id = id;
	}

	public String getPosName() {
		return Pos_Name;
	}

	public void setPosName(String posName) {
		this.Pos_Name = posName;
	}

	public String getPosParent() {
		return Pos_Parent;
	}

	public String getPaymentType4() {
		return paymentType4;
	}

	public void setPaymentType4(String paymentType4) {
		this.paymentType4 = paymentType4;
	}

	public void setPosParent(String posParent) {
		this.Pos_Parent = posParent;
	}

	public int getActive() {
		return Active;
	}

	public void setActive(int active) {
		this.Active = active;
	}

	public String getMomoMerchantId() {
		return Momo_Merchant_Id;
	}

	public void setMomoMerchantId(String momoMerchantId) {
		this.Momo_Merchant_Id = momoMerchantId;
	}

	public String getMomoPublicKey() {
		return Momo_Public_Key;
	}

	public void setMomoPublicKey(String momoPublicKey) {
		this.Momo_Public_Key = momoPublicKey;
	}

	public String getMocaMerchantId() {
		return Moca_Merchant_Id;
	}

	public void setMocaMerchantId(String mocaMerchantId) {
		this.Moca_Merchant_Id = mocaMerchantId;
	}

	/**
	 * Reads the same Pos_Name field as getPosName; both accessor pairs share one value, so a write
	 * through either name shows through the other.
	 */
	public String getPos_Name() {
		return Pos_Name;
	}

	public void setPos_Name(String pos_Name) {
		Pos_Name = pos_Name;
	}

	/**
	 * Same field as getPosParent/setPosParent, so the two pairs are interchangeable.
	 */
	public String getPos_Parent() {
		return Pos_Parent;
	}

	public void setPos_Parent(String pos_Parent) {
		Pos_Parent = pos_Parent;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getPaymentType1() {
		return paymentType1;
	}

	public void setPaymentType1(String paymentType1) {
		this.paymentType1 = paymentType1;
	}

	public String getPaymentType2() {
		return paymentType2;
	}

	public void setPaymentType2(String paymentType2) {
		this.paymentType2 = paymentType2;
	}

	public String getPaymentType3() {
		return paymentType3;
	}

	public String getWorkstationCode() {
		return workstationCode;
	}

	public void setWorkstationCode(String workstationCode) {
		this.workstationCode = workstationCode;
	}

	public double getPosLongitude() {
		return posLongitude;
	}

	public void setPosLongitude(double posLongitude) {
		this.posLongitude = posLongitude;
	}

	public double getPosLatitude() {
		return posLatitude;
	}

	public void setPosLatitude(double posLatitude) {
		this.posLatitude = posLatitude;
	}

	/**
	 * Serializes through the Gson instance returned by Utilities.getGsonNet(), so that instance's
	 * settings decide key naming and null handling.
	 */
	public String getJson() {
		return Utilities.getGsonNet().toJson(this);
	}

	/**
	 * TextUtils.isEmpty is true for null as well as an empty string, so a null field counts as
	 * unset. Only paymentType1 to paymentType3 are checked. Example: paymentType1 empty and
	 * paymentType2 "x" give true; all three empty give false even when paymentType4 is set.
	 */
	public boolean isExistPaymentMethod() {
		return !TextUtils.isEmpty(paymentType1) || !TextUtils.isEmpty(paymentType2) || !TextUtils.isEmpty(paymentType3);
	}
}
