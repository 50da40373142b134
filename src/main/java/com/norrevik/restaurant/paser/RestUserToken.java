/*
 * Adds a MemberExtraInfo payload under the key data to the fields inherited from AbsResultData.
 */
package com.norrevik.restaurant.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.restaurant.model.MemberExtraInfo;

import java.io.Serializable;

public class RestUserToken extends AbsResultData implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private MemberExtraInfo data;

	public MemberExtraInfo getData() {
		return data;
	}

	/**
	 * Returns the same field as getData() whatever the value of crm.
	 */
	public MemberExtraInfo getData(boolean crm) {
		return data;
	}

	public void setData(MemberExtraInfo data) {
		this.data = data;
	}

	/**
	 * Builds the text from the payload and the inherited getError(), so both appear when the
	 * object is logged.
	 */
	@Override
	public String toString() {
		return "RestUserToken [data=" + data + "] error " + getError();
	}
}
