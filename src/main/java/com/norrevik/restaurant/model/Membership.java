/*
 * Holds a member's profile as exchanged in JSON: identity and code, contact details, member type,
 * card id, point balance, active flag, birthday and expiry flags, and two display strings. Each
 * field is bound to a key by @SerializedName, and several Java names differ from their keys, so
 * match accessors to keys by the annotation, not by name. Every field starts non-null, and no
 * method computes anything; each accessor reads or writes one field.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Membership implements Serializable {

	@SerializedName("Membership_Id")
	private String MembershipId = "";
	@SerializedName("Membership_Name")
	private String MembershipName = "";
	/**
	 * The key Dob lands in DOB, which is reached through setBirthday and getBirthday rather than a
	 * DOB accessor.
	 */
	@SerializedName("Dob")
	private String DOB = "";
	@SerializedName("Phone")
	private String PhoneNumber = "";
	@SerializedName("Address")
	private String Address = "";
	@SerializedName("Email")
	private String Email = "";
	@SerializedName("Note")
	private String Note = "";
	@SerializedName("Membership_Type_Id")
	private String MemberTypeId = "";
	@SerializedName("Membership_Type_Name")
	private String MemberTypeName = "";
	/**
	 * The key Shelf lands in LimitedDay, read through getLimitedDay; it is a separate field from
	 * Shelf_string, which holds the key Shelf_String.
	 */
	@SerializedName("Shelf")
	private String LimitedDay = "";
	/**
	 * Active is an int rather than a boolean and starts at 0; this class gives no meaning to other
	 * values.
	 */
	@SerializedName("Active")
	private int Active = 0;
	@SerializedName("User_Id")
	private String UserId = "";
	@SerializedName("Workstation_Id")
	private String WorkstationId = "";
	@SerializedName("Membership_Code")
	private String MembershipCode = "";
	@SerializedName("Membership_Password")
	private String MembershipPassword = "";
	@SerializedName("Card_Info_Id")
	private String CardInfoId = "";
	/**
	 * A boxed Double starting at 0. setPoint accepts null, so a caller that passes one makes
	 * getPoint return null.
	 */
	@SerializedName("Point")
	private Double Point = 0d;
	/**
	 * The key BirthDay maps to isBirthday, reached through getIsBirthday and setIsBirthday; Expire
	 * works the same way through isExpire.
	 */
	@SerializedName("BirthDay")
	private Boolean isBirthday = false;
	@SerializedName("Expire")
	private Boolean isExpire = false;
	/**
	 * A second, string-typed birth date kept apart from DOB; this class never syncs the two.
	 */
	@SerializedName("Dob_String")
	private String DOB_string = "";
	@SerializedName("Shelf_String")
	private String Shelf_string = "";

	public void setMembershipId(String MembershipId) {
		this.MembershipId = MembershipId;
	}

	public String getMembershipId() {
		return this.MembershipId;
	}

	public void setMembershipName(String MembershipName) {
		this.MembershipName = MembershipName;
	}

	public String getMembershipName() {
		return this.MembershipName;
	}

	public void setMemberTypeId(String MemberTypeId) {
		this.MemberTypeId = MemberTypeId;
	}

	/**
	 * Callers must use this exact spelling with a lower-case t, while the matching setter is
	 * setMemberTypeId with an upper-case T.
	 */
	public String getMembertypeId() {
		return this.MemberTypeId;
	}

	public void setMemberTypeName(String MemberTypeName) {
		this.MemberTypeName = MemberTypeName;
	}

	public String getMemberTypeName() {
		return this.MemberTypeName;
	}

	/**
	 * Writes DOB, the field bound to the key Dob.
	 */
	public void setBirthday(String Birthday) {
		this.DOB = Birthday;
	}

	public String getBirthday() {
		return this.DOB;
	}

	public void setPhoneNumber(String PhoneNumber) {
		this.PhoneNumber = PhoneNumber;
	}

	public String getPhoneNumber() {
		return this.PhoneNumber;
	}

	public void setAddress(String Address) {
		this.Address = Address;
	}

	public String getAddress() {
		return this.Address;
	}

	public void setEmail(String Email) {
		this.Email = Email;
	}

	public String getEmail() {
		return this.Email;
	}

	public void setNote(String Note) {
		this.Note = Note;
	}

	public String getNote() {
		return this.Note;
	}

	public void setActive(int Active) {
		this.Active = Active;
	}

	public int getActive() {
		return this.Active;
	}

	public void setUserId(String UserId) {
		this.UserId = UserId;
	}

	public String getUserId() {
		return this.UserId;
	}

	public void setWorkstationId(String WorkstationId) {
		this.WorkstationId = WorkstationId;
	}

	public String getWorkstationId() {
		return this.WorkstationId;
	}

	public void setMembershipCode(String MembershipCode) {
		this.MembershipCode = MembershipCode;
	}

	public String getMembershipCode() {
		return this.MembershipCode;
	}

	public void setMembershipPassword(String MembershipPassword) {
		this.MembershipPassword = MembershipPassword;
	}

	public String getMembershipPassword() {
		return this.MembershipPassword;
	}

	public void setCardInfoId(String CardInfoId) {
		this.CardInfoId = CardInfoId;
	}

	public String getCardInfoId() {
		return this.CardInfoId;
	}

	public void setLimitedDay(String LimitedDay) {
		this.LimitedDay = LimitedDay;
	}

	public String getLimitedDay() {
		return this.LimitedDay;
	}

	public void setPoint(Double Point) {
		this.Point = Point;
	}

	public Double getPoint() {
		return this.Point;
	}

	public void setIsBirthday(Boolean IsBirthday) {
		this.isBirthday = IsBirthday;
	}

	public Boolean getIsBirthday() {
		return this.isBirthday;
	}

	public void setIsExpire(Boolean IsExpire) {
		this.isExpire = IsExpire;
	}

	public Boolean getIsExpire() {
		return this.isExpire;
	}

	/**
	 * Writes DOB_string under the key Dob_String, separate from the DOB field set by setBirthday.
	 */
	public void setDOB_String(String DOB_string) {
		this.DOB_string = DOB_string;
	}

	public String getDOB_String() {
		return this.DOB_string;
	}

	public void setShelf_String(String Shelf_string) {
		this.Shelf_string = Shelf_string;
	}

	public String getShelf_String() {
		return this.Shelf_string;
	}

}
