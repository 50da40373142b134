/*
 * Holds a server reply parsed by Gson from keys such as Success, Message, QrCode and Tran_Id,
 * together with membership, membership type and source ids. The fields are boxed or String with no
 * initial values, so any key missing from the JSON leaves its field null.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DmJsonTraceNo {

	@Expose
	@SerializedName("Success")
	private Boolean success;

	@Expose
	@SerializedName("Message")
	private String message;


	@Expose
	@SerializedName("QrCode")
	private String qrCode;

	@Expose
	@SerializedName("Tran_Id")
	private String tranId;


	@Expose
	@SerializedName("Membership_Fb_Id")
	private String membershipFbId;

	@Expose
	@SerializedName("Source_Fb_Id")
	private String sourceFbId;


	@Expose
	@SerializedName("Membership_Type_Fb_Id")
	private String membershipTypeFbId;

	public String getMembershipTypeFbId() {
		return membershipTypeFbId;
	}

	public void setMembershipTypeFbId(String membershipTypeFbId) {
		this.membershipTypeFbId = membershipTypeFbId;
	}

	public String getMembershipFbId() {
		return membershipFbId;
	}

	public void setMembershipFbId(String membershipFbId) {
		this.membershipFbId = membershipFbId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSourceFbId() {
		return sourceFbId;
	}

	public void setSourceFbId(String sourceFbId) {
		this.sourceFbId = sourceFbId;
	}

	public Boolean getSuccess() {
		return success;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public String getTranId() {
		return tranId;
	}

	public void setTranId(String tranId) {
		this.tranId = tranId;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}
}
