/*
 * Models a package offer with its detail groups and its split lines. The data is read from JSON
 * via @SerializedName, plus an image value set locally. The copy constructor duplicates every
 * detail and split with their quantities and group selections intact. clone builds a blank
 * selection instead: detail group counts reset to zero, each detail's nested split list emptied,
 * and top-level split quantities zeroed. validTime decides from the date range and the daily hour
 * window whether the offer applies now. Both copy paths share the fromDate and endDate objects
 * rather than copying them.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Package2 implements Serializable, Cloneable{

	private static final long serialVersionUID = 1L;

	/**
	 * A boxed Double starting at 0.
	 */
	@SerializedName("Pr_Key")
    private Double Pr_Key = 0d;
    @SerializedName("Package2_Id")
	private String mPackage2_Id = "";
    @SerializedName("Package2_Name")
	private String mPackage2_Name = "";
    @SerializedName("Package2_Item_Id")
	private String mPackage2_Item_Id = "";
    @SerializedName("Promotion_Id")
	private String mPromotion_Id = "";
    @SerializedName("From_Date")
    private Date fromDate;
    @SerializedName("End_Date")
    private Date endDate;
    /**
     * The daily window is given in decimal hours; the defaults of 0 and 24 admit the whole day.
     */
    @SerializedName("Start_Hour")
    private double startHour = 0.0;
    @SerializedName("End_Hour")
    private double endHour = 24.0;
    private String mImage;

    @SerializedName("LstPackage2Detail")
    private List<Package2Detail> mLstPackage2Detail;
    @SerializedName("LstPackage2DetailSplit")
    private List<Package2DetailSplit> mLstPackage2DetailSplit;

    public String getmImage() {
        return mImage;
    }

    public void setmImage(String mImage) {
        this.mImage = mImage;
    }

    /**
     * Both lists start empty, so the add methods and resetQuantity work on a new instance. If the
     * JSON lacks a list key, the list made here is kept.
     */
    public Package2() {
    	mLstPackage2Detail = new ArrayList<Package2Detail>();
        mLstPackage2DetailSplit = new ArrayList<Package2DetailSplit>();
    }

    /**
     * The origin's two lists must be non-null, because both are iterated. Each detail and split is
     * rebuilt through its own copy constructor, so changing a copy's quantities does not change
     * the origin's detail objects.
     */
    public Package2(Package2 origin) {
        this.Pr_Key = origin.getPr_Key();
        this.mPackage2_Id = origin.getmPackage2_Id();
        this.mPackage2_Name = origin.getmPackage2_Name();
        this.mPackage2_Item_Id = origin.getmPackage2_Item_Id();
        this.mPromotion_Id = origin.getmPromotion_Id();
        this.fromDate = origin.getFromDate();
        this.endDate = origin.getEndDate();
        this.startHour = origin.getStartHour();
        this.endHour = origin.getEndHour();
        this.endHour = origin.getEndHour();
        this.mImage = origin.getmImage();
        List<Package2Detail> mListPackage2Detail = new ArrayList<Package2Detail>();
        for (Package2Detail package2Detail: origin.getListPackage2Detail()) {
            mListPackage2Detail.add(new Package2Detail(package2Detail)) ;
        }
        this.mLstPackage2Detail = mListPackage2Detail ;
        List<Package2DetailSplit> mListPackage2DetailSplit = new ArrayList<Package2DetailSplit>();
        for (Package2DetailSplit package2DetailSplit: origin.getListPackage2DetailSplit()) {
            mListPackage2DetailSplit.add(new Package2DetailSplit(package2DetailSplit));
        }
        this.mLstPackage2DetailSplit = mListPackage2DetailSplit;
    }

    public void setPr_Key(Double Pr_Key) {
        this.Pr_Key = Pr_Key;
    }

    public Double getPr_Key() {
        return this.Pr_Key;
    }

	public void setmPackage2_Id(String mPackage2_Id) {
		this.mPackage2_Id = mPackage2_Id;
	}

	public String getmPackage2_Id() {
		return this.mPackage2_Id;
	}

	public void setmPackage2_Name(String mPackage2_Name) {
		this.mPackage2_Name = mPackage2_Name;
	}

	public String getmPackage2_Name() {
		return this.mPackage2_Name;
	}

	public void setmPackage2_Item_Id(String mPackage2_Item_Id) {
		this.mPackage2_Item_Id = mPackage2_Item_Id;
	}

	public String getmPackage2_Item_Id() {
		return this.mPackage2_Item_Id;
	}

	public void setmPromotion_Id(String mPromotion_Id) {
		this.mPromotion_Id = mPromotion_Id;
	}

	public String getmPromotion_Id() {
		return this.mPromotion_Id;
	}

	/**
	 * Appends to whatever list is held now; if one was given to setmLstPackage2Detail, that list
	 * itself is changed.
	 */
	public void addToLstPackage2Detail(Package2Detail mPackage2Detail) {
		this.mLstPackage2Detail.add(mPackage2Detail);
	}

	/**
	 * Returns the live list, the same one getmLstPackage2Detail returns.
	 */
	public List<Package2Detail> getListPackage2Detail() {
		return this.mLstPackage2Detail;
	}

    public void addToLstPackage2DetailSplit(Package2DetailSplit mPackage2DetailSplit) {
        this.mLstPackage2DetailSplit.add(mPackage2DetailSplit);
    }

    public List<Package2DetailSplit> getListPackage2DetailSplit() {
        return this.mLstPackage2DetailSplit;
    }

    /**
     * Zeroes only the top-level split lines; splits nested inside each detail keep their
     * quantities.
     */
    public void resetQuantity() {
        for (Package2DetailSplit package2DetailSplit: mLstPackage2DetailSplit) {
            package2DetailSplit.setQuantity(0.0);
        }
    }

    /**
     * With both dates set, the valid range runs from midnight of fromDate to 23:59:59.999 of
     * endDate, in the default time zone, and a moment outside it returns false. Next, the current
     * time becomes decimal hours and is checked against the window, ends included. With startHour
     * 11 and endHour 14.5, 14:30 gives 14.5 and passes, while 14:31 gives about 14.52 and fails.
     * If either date is null, the result is true and the hours are not checked.
     */
    public boolean validTime() {
        if (fromDate != null && endDate != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(fromDate);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            Date fDate = c.getTime();
            c.setTime(endDate);
            c.set(Calendar.HOUR_OF_DAY, 23);
            c.set(Calendar.MINUTE, 59);
            c.set(Calendar.SECOND, 59);
            c.set(Calendar.MILLISECOND, 999);
            Date eDate = c.getTime();
            Date now = Calendar.getInstance().getTime();
            if (now.before(fDate) || now.after(eDate)) {
                return false;
            }
            // A fresh Calendar is needed here, because c now holds the end of endDate's day.
            c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            // Seconds are dropped, so every moment within a minute gives the same value.
            double time = hour + minute / 60.0;
            if (time < startHour || time > endHour) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public double getStartHour() {
        return startHour;
    }

    public void setStartHour(double startHour) {
        this.startHour = startHour;
    }

    public double getEndHour() {
        return endHour;
    }

    public void setEndHour(double endHour) {
        this.endHour = endHour;
    }

    public List<Package2Detail> getmLstPackage2Detail() {
        return mLstPackage2Detail;
    }

    public void setmLstPackage2Detail(List<Package2Detail> mLstPackage2Detail) {
        this.mLstPackage2Detail = mLstPackage2Detail;
    }

    public List<Package2DetailSplit> getmLstPackage2DetailSplit() {
        return mLstPackage2DetailSplit;
    }

    public void setmLstPackage2DetailSplit(List<Package2DetailSplit> mLstPackage2DetailSplit) {
        this.mLstPackage2DetailSplit = mLstPackage2DetailSplit;
    }

    /**
     * Builds the copy through the no-arg constructor rather than super.clone. Each detail is
     * copied, then its group selection is set to 0 and its nested split list is cleared. Each
     * top-level split is copied with quantity 0. The result is a blank selection of the same
     * offer; callers must cast the Object it returns.
     */
    @Override
    public Object clone() {
        Package2 mPackage2 = new Package2();
        mPackage2.setPr_Key(getPr_Key());
        mPackage2.setmPackage2_Id(getmPackage2_Id());
        mPackage2.setmPackage2_Name(getmPackage2_Name());
        mPackage2.setmPackage2_Item_Id(getmPackage2_Item_Id());
        mPackage2.setmPromotion_Id(getmPromotion_Id());
        mPackage2.setFromDate(getFromDate());
        mPackage2.setEndDate(getEndDate());
        mPackage2.setStartHour(getStartHour());
        mPackage2.setEndHour(getEndHour());
        mPackage2.setmImage(getmImage());
        for (Package2Detail package2Detail : getmLstPackage2Detail()) {
            Package2Detail mPackage2Detail = new Package2Detail(package2Detail);
            mPackage2Detail.setmGroupSelected(0.0);
            mPackage2Detail.getmLstPackage2DetailSplit().clear();
            mPackage2.addToLstPackage2Detail(mPackage2Detail);
        }
        for (Package2DetailSplit package2DetailSplit : getmLstPackage2DetailSplit()) {
            Package2DetailSplit mPackage2DetailSplit = new Package2DetailSplit(package2DetailSplit);
            mPackage2DetailSplit.setQuantity(0.0);
            mPackage2.addToLstPackage2DetailSplit(mPackage2DetailSplit);
        }
        return mPackage2;
    }

    /**
     * Returns the class's fixed serialization version id.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
