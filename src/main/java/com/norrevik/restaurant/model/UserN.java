/*
 * Describes one user from SystemVar's "ListUser" array: login name, user name, password and one
 * UserPermission per short-code JSON key. The name getters turn null into an empty string. Most
 * permission getters reduce their object to one allowed flag, while two hand back the object
 * itself.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("ALL")
public class UserN implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("LoginName")
	private  String LoginName  = "";
	@SerializedName("UserName")
	private  String UserName  ="";
	@SerializedName("Password")
	private  String Password ="";
	/**
	 * Each permission starts as a new UserPermission so the getters can call into it when the key
	 * is absent. A key sent as null leaves it null and makes its getter throw.
	 */
	@SerializedName("VSALEDISC")
	private  UserPermission permissionDiscount = new UserPermission();
	@SerializedName("DELITEM")
	private  UserPermission permissionDelItem  = new UserPermission();
	@SerializedName("VSALEPAY")
	private  UserPermission permissionPayment = new UserPermission();
	@SerializedName("MOVETBL")
	private  UserPermission permissionMoveTable =new UserPermission();
	@SerializedName("MERGERTBL")
	private  UserPermission permissionMergerTable = new UserPermission();
	@SerializedName("DTOPENNING")
	private  UserPermission permissionDelOpeningTable = new UserPermission();
	@SerializedName("VSALETEMP")
	private  UserPermission permissionSaleTemp = new UserPermission();
	@SerializedName("DISCEXTRA")
	private  UserPermission permissionDiscountPayment = new UserPermission();
	@SerializedName("SERCHARGE")
	private  UserPermission permissionSerCharge = new UserPermission();
	@SerializedName("DEFVAT")
	private  UserPermission permissionDefVat = new UserPermission();

	public String getLoginName() {
		// Null is turned into an empty string so callers can compare or display the name without a
		// null check; getUserName does the same.
		return  LoginName == null? "" : LoginName;
	}

	public void setLoginName(String loginname) {
		this.LoginName = loginname;
	}

	public String getUserName() {
		return UserName == null ? "" :  UserName;
	}


	public void setUserName(String UserName) {
		this.UserName = UserName;
	}

	/**
	 * Unlike the name getters, this returns the stored value unchanged, including null.
	 */
	public String getPassword() {
		return Password;
	}

	public void setPassword(String Password) {
		this.Password = Password;
	}

	public boolean getPermissionDiscount()
	{
		return permissionDiscount.isEditAllowed();
	}
	public boolean getPermissionDelItem()
	{
		return permissionDelItem.isEditAllowed();
	}
	public boolean getPermissionPayment()
	{
		return permissionPayment.isEditAllowed();
	}
	public boolean getPermissionMoveTable()
	{
		return permissionMoveTable.isEditAllowed();
	}
	/**
	 * Returns the whole UserPermission rather than a flag, so the caller picks which check to
	 * apply; getPermissionDefVat does the same.
	 */
	public UserPermission getPermissionSerCharge()
	{
		return permissionSerCharge;
	}
	public UserPermission getPermissionDefVat()
	{
		return permissionDefVat;
	}
	public boolean getPermissionMergerTable()
	{
		return permissionMergerTable.isEditAllowed();
	}
	/**
	 * Reads isDeleteAllowed, whereas every other boolean permission getter here reads
	 * isEditAllowed.
	 */
	public boolean getPermissionDelOpeningTable()
	{
		return permissionDelOpeningTable.isDeleteAllowed();
	}
	public boolean getPermissionSaleTemp()
	{
		return permissionSaleTemp.isEditAllowed();
	}
	public boolean getPermissionDiscountPayment()
	{
		return permissionDiscountPayment.isEditAllowed();
	}
}
