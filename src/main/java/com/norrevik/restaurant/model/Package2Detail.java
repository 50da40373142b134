/*
 * One detail group of a package: a key, a sub id, a quantity, a group-selection count and a nested
 * list of split lines. Gson fills every field but mGroupSelected, which has no annotation and
 * holds local state. The copy constructor duplicates the nested splits, so a copy can be edited
 * without touching its source.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Package2Detail implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("Pr_Key")
    private Double Pr_Key = 0d;
    /**
     * Typed as Number, so callers read it through intValue or doubleValue rather than casting it
     * to one class.
     */
    @SerializedName("Sub_Id")
	private Number subId;
    @SerializedName("Quantity")
	private Double mQuantity = 0d;
    private Double mGroupSelected = 0d;

    @SerializedName("LstPackage2DetailSplit")
    private List<Package2DetailSplit> mLstPackage2DetailSplit;

    /**
     * Leaves subId null and mGroupSelected at its default of 0.
     */
    public Package2Detail() {
        this.Pr_Key = 0d;
        this.mQuantity = 0d;
        mLstPackage2DetailSplit = new ArrayList<Package2DetailSplit>();
    }

    /**
     * The origin's split list must be non-null, because it is iterated. Each split is rebuilt
     * through its copy constructor, while the scalar fields are copied as they are.
     */
    public Package2Detail(Package2Detail origin) {
        this.Pr_Key = origin.getPr_Key();
        this.mQuantity = origin.getQuantity();
        this.mGroupSelected = origin.getmGroupSelected();
        this.subId = origin.getSubId();
        List<Package2DetailSplit> mListPackage2DetailSplit = new ArrayList<Package2DetailSplit>();
        for (Package2DetailSplit package2DetailSplit: origin.getmLstPackage2DetailSplit()) {
            mListPackage2DetailSplit.add(new Package2DetailSplit(package2DetailSplit));
        }
        this.mLstPackage2DetailSplit = mListPackage2DetailSplit;
    }

    public Number getSubId() {
        return subId;
    }

    public void setSubId(Number subId) {
        this.subId = subId;
    }

    public void setPr_Key(Double Pr_Key) {
        this.Pr_Key = Pr_Key;
    }

    public Double getPr_Key() {
        return this.Pr_Key;
    }

	public void setQuantity(Double mQuantity) {
		this.mQuantity = mQuantity;
	}

	public Double getQuantity() {
		return this.mQuantity;
	}

    public Double getmGroupSelected() {
        return mGroupSelected;
    }

    public void setmGroupSelected(Double mGroupSelected) {
        this.mGroupSelected = mGroupSelected;
    }

    /**
     * Returns the live list, not a copy; Package2.clone clears this list on the details it copies.
     */
    public List<Package2DetailSplit> getmLstPackage2DetailSplit() {
        return mLstPackage2DetailSplit;
    }

    public void setmLstPackage2DetailSplit(List<Package2DetailSplit> mLstPackage2DetailSplit) {
        this.mLstPackage2DetailSplit = mLstPackage2DetailSplit;
    }
}
