/*
 * Wraps the ListArea array of a JSON response so that Gson can turn it into a list of DmAreas. The
 * list starts empty, so a response without the key still yields an empty list.
 */
package com.norrevik.restaurant.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.restaurant.model.DmAreas;

import java.io.Serializable;
import java.util.ArrayList;

public class AreaParser implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("ListArea")
	private ArrayList<DmAreas> datas = new ArrayList<DmAreas>();

	public ArrayList<DmAreas> getDatas() {
		return datas;
	}

	/**
	 * Passing null here makes getDatas return null.
	 */
	public void setDatas(ArrayList<DmAreas> datas) {
		this.datas = datas;
	}

}
