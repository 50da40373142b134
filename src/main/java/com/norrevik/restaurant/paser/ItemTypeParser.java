/*
 * Wraps the ListItemType array of a JSON response as a list of DmFoodCategory for Gson. The list
 * starts empty, so an absent key gives an empty list rather than null.
 */
package com.norrevik.restaurant.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.restaurant.model.DmFoodCategory;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemTypeParser implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("ListItemType")
	private ArrayList<DmFoodCategory> datas = new ArrayList<DmFoodCategory>();

	public ArrayList<DmFoodCategory> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<DmFoodCategory> datas) {
		this.datas = datas;
	}
}
