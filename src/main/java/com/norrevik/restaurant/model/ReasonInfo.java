/*
 * Holds one reason as an id and a name, read from the Reason_Id and Reason_Name keys and
 * serializable.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReasonInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("Reason_Id")
	private String mReasonId;

	@SerializedName("Reason_Name")
	private String mReasonName;
	
	/**
	 * Leaves both fields null until their setters are called.
	 */
	public ReasonInfo(){
	}
	
	public String getmReasonId() {
		return mReasonId;
	}

	public void setmReasonId(String mReasonId) {
		this.mReasonId = mReasonId;
	}

	public String getmReasonName() {
		return mReasonName;
	}

	public void setmReasonName(String mReasonName) {
		this.mReasonName = mReasonName;
	}
}
