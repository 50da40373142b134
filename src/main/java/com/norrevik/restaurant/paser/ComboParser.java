/*
 * Receives the ListPackagePackageInfo array from JSON as a list of DmComboInfo, starting empty
 * when the key is absent. It does not implement Serializable, so Java serialization rejects it.
 */
package com.norrevik.restaurant.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.restaurant.model.DmComboInfo;

import java.util.ArrayList;

public class ComboParser  {

	@SerializedName("ListPackagePackageInfo")
	private ArrayList<DmComboInfo> datas = new ArrayList<DmComboInfo>();

	public ArrayList<DmComboInfo> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<DmComboInfo> datas) {
		this.datas = datas;
	}
}
