/*
 * Carries voucher data between Gson JSON and Java objects: order lines, membership and campaign
 * ids, a voucher id, amount, key, user, machine and an error text. No field has an initial value,
 * so every key absent from the JSON leaves its field null.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class VoucherModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The list is stored and returned as the same reference, so changes made by a caller show up
	 * in this object.
	 */
	@SerializedName("ListOrderDetail")
	private ArrayList<DmSaleDetail> ListOrderDetail;

	@SerializedName("Membership_Id")
	private String Membership_Id;

	@SerializedName("Source_Fb_Id")
	private String Source_Fb_Id;

	@SerializedName("Voucher_Campaign_Id")
	private String Voucher_Campaign_Id;

	@SerializedName("Voucher_Id")
	private String Voucher_Id;
	/**
	 * Integer rather than int, so a missing Is_Before_Vat key stays null instead of becoming 0;
	 * callers must check for null before unboxing.
	 */
	@SerializedName("Is_Before_Vat")
	private Integer is_before_vat;

	/**
	 * Long and Double below follow the same rule: null means the key was absent, which a primitive
	 * could not tell apart from zero.
	 */
	@SerializedName("Pr_Key")
	private Long pr_key;

	@SerializedName("Amount")
	private Double amount;

	/**
	 * The Java field name differs from the JSON key Error_Message; Gson goes by the annotation, so
	 * renaming the field does not change the wire format.
	 */
	@SerializedName("Error_Message")
	private String error_messing;

	@SerializedName("UserId")
	private String userId;

	@SerializedName("MachineId")
	private Integer machineId;
	@SerializedName("PrUrl")
	private String prUrl;

	public String getMembership_Id() {
		return Membership_Id;
	}

	public void setMembership_Id(String Membership_Id) {
		this.Membership_Id = Membership_Id;
	}


	public ArrayList<DmSaleDetail> getListOrderDetail() {
		return ListOrderDetail;
	}

	public void setListOrderDetail(ArrayList<DmSaleDetail> ListOrderDetail) {
		this.ListOrderDetail = ListOrderDetail;
	}

	public String getSource_Fb_Id() {
		return Source_Fb_Id;
	}

	public void setSource_Fb_Id(String Source_Fb_Id) {
		this.Source_Fb_Id = Source_Fb_Id;
	}

	public String getVoucher_Campaign_Id() {
		return Voucher_Campaign_Id;
	}

	public void setVoucher_Campaign_Id(String Voucher_Campaign_Id) {
		this.Voucher_Campaign_Id = Voucher_Campaign_Id;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Integer getIs_before_vat() {
		return is_before_vat;
	}

	public void setIs_before_vat(Integer is_before_vat) {
		this.is_before_vat = is_before_vat;
	}

	public String getError_messing() {
		return error_messing;
	}

	public void setError_messing(String error_messing) {
		this.error_messing = error_messing;
	}

	public String getVoucher_Id() {
		return Voucher_Id;
	}

	public void setVoucher_Id(String Voucher_Id) {
		this.Voucher_Id = Voucher_Id;
	}

	public Long getPr_key() {
		return pr_key;
	}

	public void setPr_key(Long pr_key) {
		this.pr_key = pr_key;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Integer getMachineId() {
		return machineId;
	}

	public String getPrUrl() {
		return prUrl;
	}

	public void setPrUrl(String prUrl) {
		this.prUrl = prUrl;
	}

	public void setMachineId(Integer machineId) {
		this.machineId = machineId;
	}
}
