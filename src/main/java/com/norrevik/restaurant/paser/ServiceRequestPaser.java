/*
 * Reads the JSON key objects into a list of DmServiceRequest. The same key holds
 * DmServiceRequestListTable entries in ServiceRequestListTablePaser, so the caller's choice of
 * class decides the element type.
 */
package com.norrevik.restaurant.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.restaurant.model.DmServiceRequest;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceRequestPaser implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("objects")
	private ArrayList<DmServiceRequest> result = new ArrayList<DmServiceRequest>();

	public ArrayList<DmServiceRequest> getResult() {
		return result;
	}

	public void setResult(ArrayList<DmServiceRequest> result) {
		this.result = result;
	}

}
