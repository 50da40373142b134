/*
 * Wraps the ListOpenning array of a JSON response as a list of DmOpeningTableInfo. The list starts
 * empty, so it is never null unless a setter stores null.
 */
package com.norrevik.restaurant.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.restaurant.model.DmOpeningTableInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class TableOpeningParser implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("ListOpenning")
	private ArrayList<DmOpeningTableInfo> datas = new ArrayList<DmOpeningTableInfo>();

	public ArrayList<DmOpeningTableInfo> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<DmOpeningTableInfo> datas) {
		this.datas = datas;
	}

}
