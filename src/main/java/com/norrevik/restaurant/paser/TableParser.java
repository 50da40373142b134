/*
 * Wraps the ListTable array of a JSON response as a list of DmTable for Gson. An absent key leaves
 * the initial empty list in place.
 */
package com.norrevik.restaurant.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.restaurant.model.DmTable;

import java.io.Serializable;
import java.util.ArrayList;

public class TableParser implements Serializable{
	private static final long serialVersionUID = 1L;

	@SerializedName("ListTable")
	private ArrayList<DmTable> datas = new ArrayList<DmTable>();

	public ArrayList<DmTable> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<DmTable> datas) {
		this.datas = datas;
	}


}
