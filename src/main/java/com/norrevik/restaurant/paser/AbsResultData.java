package com.norrevik.restaurant.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.restaurant.model.DmErrorModel;

import java.io.Serializable;

/**
 * Base of the parsers whose JSON carries an "error" object next to its data, as
 * {"data": ..., "error": null}.
 */
public class AbsResultData implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("error")
	private DmErrorModel error;

	public DmErrorModel getError() {
		return error;
	}
}
