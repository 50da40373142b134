/*
 * Holds one ordered food line as plain mutable fields: an item id, a quantity, a note, a promotion
 * id and a discount. The accessors use camel-case names, while the fields keep their underscore
 * names.
 */
package com.norrevik.restaurant.model;

public class JsonFood {
	private String Item_Id;
	private Double Quantity;
	private String Note;
	private String Promotion_Id;
	private Double Discount;

	/**
	 * Every field starts as an empty string or zero, so the getters of a fresh instance return no
	 * nulls.
	 */
	public JsonFood() {
		this.Item_Id = "";
		this.Quantity = 0.0;
		this.Note = "";
		this.Promotion_Id = "";
		this.Discount = 0.0;
	}
	/**
	 * Stores each argument as given without checks, so a null passed in is kept and later returned
	 * by its getter.
	 */
	public JsonFood(String Item_Id, Double Quantity, String Note, String Promotion_Id, Double Discount) {
		this.Item_Id = Item_Id;
		this.Quantity = Quantity;
		this.Note = Note;
		this.Promotion_Id = Promotion_Id;
		this.Discount = Discount;
	}

	public void setItemId(String Item_Id) {
		this.Item_Id = Item_Id;
	}

	public String getItemId() {
		return this.Item_Id;
	}

	public void setQuantity(Double Quantity) {
		this.Quantity = Quantity;
	}

	public Double getQuantity() {
		return this.Quantity;
	}

	public void setNote(String Note) {
		this.Note = Note;
	}

	public String getNote() {
		return this.Note;
	}

	public void setPromotionId(String Promotion_Id) {
		this.Promotion_Id = Promotion_Id;
	}

	public String getPromotionId() {
		return this.Promotion_Id;
	}

	public void setDiscount(Double Discount) {
		this.Discount = Discount;
	}

	public Double getDiscount() {
		return this.Discount;
	}
}
