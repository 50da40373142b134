/*
 * Reads membership details and the LstOrderInfo order lines from a Gson response. Membership ids
 * default to empty strings and the birthday value to 0, so absent keys do not produce null there.
 */
package com.norrevik.restaurant.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.restaurant.model.DmSaleDetail;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderByTokenParser implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("Membership_Type_Id")
	private String membershipTypeId = "";

	@SerializedName("Membership_Id")
	private String membershipId = "";

	/**
	 * A primitive int, so an absent key and an explicit 0 look the same to callers.
	 */
	@SerializedName("Membership_Birthday")
	private int membershipBirthday = 0;

	@SerializedName("LstOrderInfo")
	private ArrayList<DmSaleDetail> datas = new ArrayList<DmSaleDetail>();

	/**
	 * Unlike the other fields it has no default and stays null when missing; the lowercase key
	 * source_fb_id does not match Source_Fb_Id, since Gson keys are case-sensitive.
	 */
	@SerializedName("source_fb_id")
	private String sourceFbId;

	public ArrayList<DmSaleDetail> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<DmSaleDetail> datas) {
		this.datas = datas;
	}

	public String getMembershipTypeId() {
		return membershipTypeId;
	}

	public void setMembershipTypeId(String membershipTypeId) {
		this.membershipTypeId = membershipTypeId;
	}

	public String getMembershipId() {
		return membershipId;
	}

	public void setMembershipId(String membershipId) {
		this.membershipId = membershipId;
	}

	public int getMembershipBirthday() {
		return membershipBirthday;
	}

	public void setMembershipBirthday(int membershipBirthday) {
		this.membershipBirthday = membershipBirthday;
	}

	public String getSourceFbId() {
		return sourceFbId;
	}

	public void setSourceFbId(String sourceFbId) {
		this.sourceFbId = sourceFbId;
	}

}
