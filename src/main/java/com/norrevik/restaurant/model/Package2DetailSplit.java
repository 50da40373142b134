/*
 * Models one item line of a package split as a Gson-mapped, Java-serializable record. It holds an
 * item id, name and note, a quantity, the Ta and Ots price and discount pairs, three int flags, an
 * add price and a list of DmItemFood entries. The no-argument constructor fills every field that
 * has a @SerializedName key with zero or empty text, so a fresh instance has no nulls there. The
 * copy constructor builds a separate instance whose DmItemFood list is a new list of new
 * DmItemFood instances.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Package2DetailSplit  implements Serializable {

	/**
	 * Kept fixed so serialized instances stay readable after recompiling, as long as the field
	 * types stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("Pr_Key")
	private Double Pr_Key;
	@SerializedName("Item_Id")
	private String mItem_Id;
	@SerializedName("Item_Name")
	private String mItem_Name;
	@SerializedName("Note")
	private String note;
	@SerializedName("Quantity")
	private Double mQuantity;
    @SerializedName("Ta_Price")
    private Double mTa_Price;
    @SerializedName("Ots_Price")
	private Double mOts_Price;
    @SerializedName("Ta_Discount")
    private Double mTa_Discount;
    @SerializedName("Ots_Discount")
	private Double mOts_Discount;
    @SerializedName("Fix")
	private int mFix;
    @SerializedName("Is_Main")
	private int mIs_Main;
    @SerializedName("Price_By_Menu")
	private int mPrice_By_Menu;
	
	private boolean isHaveChilFood;

	/**
	 * Primitive, unlike the boxed mQuantity, so it reads 0 rather than null when never set.
	 */
	private double avairableQuantity;

	@SerializedName("Add_Price")
	private Double addPrice;

	public Double getAddPrice() {
		return addPrice;
	}

	public void setAddPrice(Double addPrice) {
		this.addPrice = addPrice;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Returns the live list, not a copy, so a caller that adds or removes entries changes this
	 * instance.
	 */
	public ArrayList<DmItemFood> getDmItemFoods() {
		return dmItemFoods;
	}

	public void setDmItemFoods(ArrayList<DmItemFood> dmItemFoods) {
		this.dmItemFoods = dmItemFoods;
	}

	/**
	 * The no-argument constructor does not set this, so it starts at the int default 0; the copy
	 * constructor carries it over.
	 */
	private int color;

	/**
	 * Initialized here so a new instance holds an empty list rather than null. The copy
	 * constructor iterates this list and throws NullPointerException if a setter has stored null.
	 */
	private ArrayList<DmItemFood> dmItemFoods = new ArrayList<DmItemFood>();
	public Package2DetailSplit() {

		Pr_Key = 0D;

		mItem_Id = "";
		mItem_Name = "";
		note = "";

		mQuantity = 0D;
	    mTa_Price = 0D;
	    mOts_Price = 0D;
	    mTa_Discount = 0D;
	    mOts_Discount = 0D;
	    mFix = 0;
	    mIs_Main = 0;
	    mIs_Main = 0;
	    mPrice_By_Menu = 0;
	    addPrice = 0D;
	    isHaveChilFood = false;
	    avairableQuantity = 0;

		Pr_Key = 0D;

		mItem_Id = "";
		mItem_Name = "";

		mQuantity = 0D;
		mTa_Price = 0D;
		mOts_Price = 0D;
		mTa_Discount = 0D;
		mOts_Discount = 0D;
		mFix = 0;
		mIs_Main = 0;

	}


	/**
	 * Builds a copy of dm. Strings and boxed numbers are immutable, so they are shared as they
	 * are. The DmItemFood list is rebuilt, so adding to or removing from the copy's list leaves
	 * dm's list unchanged. dm and its item list must be non-null.
	 */
	public Package2DetailSplit(Package2DetailSplit dm) {

		Pr_Key = dm.getPr_Key();

		mItem_Id = dm.getItemId();
		mItem_Name = dm.getItemName();
		note = dm.getNote();

		mQuantity = dm.getQuantity();
	    mTa_Price = dm.getmTa_Price();
	    mOts_Price = dm.getmOts_Price();
	    mTa_Discount = dm.getmTa_Discount();
	    mOts_Discount = dm.getmOts_Discount();
	    mFix = dm.getmFix();
	    mIs_Main = dm.getmIs_Main();
	    mPrice_By_Menu = dm.getmPrice_By_Menu();
	    isHaveChilFood = dm.isHaveChilFood();
	    avairableQuantity = dm.getAvairableQuantity();
	    color = dm.getColor();
	    addPrice = dm.getAddPrice();

		// For example, a source holding two DmItemFood entries gives a new list of two new
		// DmItemFood instances in the same order.
		ArrayList<DmItemFood> list = new ArrayList<>();
		for(DmItemFood dmItemFood : dm.getDmItemFoods()){
			DmItemFood ddmItemFood = new DmItemFood(dmItemFood);
			list.add(ddmItemFood);
		}
		dmItemFoods = list;
	}

	public void setPr_Key(Double pr_Key) {
		Pr_Key = pr_Key;
	}

	public Double getPr_Key() {
		return Pr_Key;
	}

	public boolean isHaveChilFood() {
	    return isHaveChilFood;
	}

	public void setHaveChilFood(boolean isHaveChilFood) {
	    this.isHaveChilFood = isHaveChilFood;
	}
	
	public void setItemId(String pItemId){
		mItem_Id = pItemId;
	}
	public String getItemId(){
		return mItem_Id;
	}
	public void setItemName(String pItemName){
		mItem_Name = pItemName;
	}
	public String getItemName(){
		return mItem_Name;
	}
	/**
	 * The quantity is a boxed Double; unboxing the getter's result into a double throws
	 * NullPointerException if null was stored here.
	 */
	public void setQuantity(Double mQuantity){
		this.mQuantity = mQuantity;
	}
	public Double getQuantity(){
		return mQuantity;
	}

    public void setmTa_Price(Double mTa_Price){
        this.mTa_Price = mTa_Price;
    }
    public Double getmTa_Price(){
        return this.mTa_Price;
    }

    public void setmOts_Price(Double mOts_Price){
        this.mOts_Price = mOts_Price;
    }
    public Double getmOts_Price(){
        return this.mOts_Price;
    }

    public void setmTa_Discount(Double mTa_Disc_Per){
        this.mTa_Discount = mTa_Disc_Per;
    }
    public Double getmTa_Discount(){
        return this.mTa_Discount;
    }

    public void setmOts_Discount(Double mOts_Discount){
        this.mOts_Discount = mOts_Discount;
    }
    public Double getmOts_Discount(){
        return this.mOts_Discount;
    }

    /**
     * mFix, mIs_Main and mPrice_By_Menu are plain ints that start at 0, so they are never null,
     * unlike the Double fields.
     */
    public void setmFix(int mFix){
        this.mFix = mFix;
    }
    public int getmFix(){
        return this.mFix;
    }

    public void setmIs_Main(int mIs_Main){
        this.mIs_Main = mIs_Main;
    }
    public int getmIs_Main(){
        return this.mIs_Main;
    }

	public int getmPrice_By_Menu(){
		return this.mPrice_By_Menu;
	}

	public void setmPrice_By_Menu(int price){
		this.mPrice_By_Menu = price;
	}
	public double getAvairableQuantity() {
		return avairableQuantity;
	}

	public void setAvairableQuantity(double avairableQuantity) {
		this.avairableQuantity = avairableQuantity;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
  
}
