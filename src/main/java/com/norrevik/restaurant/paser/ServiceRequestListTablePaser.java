/*
 * Reads the JSON key objects into a list of DmServiceRequestListTable for Gson. The list starts
 * empty, so a response without that key still gives callers a non-null list to iterate.
 */
package com.norrevik.restaurant.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.restaurant.model.DmServiceRequestListTable;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceRequestListTablePaser implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("objects")
	private ArrayList<DmServiceRequestListTable> result = new ArrayList<DmServiceRequestListTable>();

	public ArrayList<DmServiceRequestListTable> getResult() {
		return result;
	}

	public void setResult(ArrayList<DmServiceRequestListTable> result) {
		this.result = result;
	}

}
