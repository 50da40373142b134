/*
 * Holds three permission flags read from JSON by Gson under the keys IsEditAllowed,
 * IsAddNewAllowed and IsDeleteAllowed. Each flag starts as true, so any key missing from the
 * payload leaves that action allowed; only an explicit false turns it off.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserPermission implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("IsEditAllowed")
	protected boolean isEditAllowed = true;

	@SerializedName("IsAddNewAllowed")
	protected boolean isAddNewAllowed = true;

	@SerializedName("IsDeleteAllowed")
	protected boolean isDeleteAllowed = true;


	/**
	 * Returns the flag as last set by Gson or a setter, and true if neither has run.
	 */
	public boolean isEditAllowed() {
		return isEditAllowed;
	}

	public void setEditAllowed(boolean isEditAllowed) {
		this.isEditAllowed = isEditAllowed;
	}

	public boolean isAddNewAllowed() {
		return isAddNewAllowed;
	}

	public void setAddNewAllowed(boolean isAddNewAllowed) {
		this.isAddNewAllowed = isAddNewAllowed;
	}

	public boolean isDeleteAllowed() {
		return isDeleteAllowed;
	}

	public void setDeleteAllowed(boolean isDeleteAllowed) {
		this.isDeleteAllowed = isDeleteAllowed;
	}

}
