/*
 * Wraps the ListUser array of a JSON response as a list of UserN, starting empty so that an absent
 * key yields no users.
 */
package com.norrevik.restaurant.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.restaurant.model.UserN;

import java.io.Serializable;
import java.util.ArrayList;

public class UserParser implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("ListUser")
	private ArrayList<UserN> datas = new ArrayList<UserN>();

	public ArrayList<UserN> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<UserN> datas) {
		this.datas = datas;
	}

}
