/*
 * Collects two arrays from one Gson response: ListItem as DmItemFood entries and ListItemChemical
 * as ItemChemical entries. Both lists start empty, so either key may be missing without leaving a
 * null list.
 */
package com.norrevik.restaurant.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.restaurant.model.DmItemFood;
import com.norrevik.restaurant.model.ItemChemical;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemParser implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("ListItem")
	private ArrayList<DmItemFood> listItem = new ArrayList<DmItemFood>();

	@SerializedName("ListItemChemical")
	private ArrayList<ItemChemical> listItemChemical = new ArrayList<>();

	public ArrayList<DmItemFood> getListItem() {
		return listItem;
	}

	public void setListItem(ArrayList<DmItemFood> listItem) {
		this.listItem = listItem;
	}

	/**
	 * The returned list is the stored reference itself, not a copy.
	 */
	public ArrayList<ItemChemical> getListItemChemical() {
		return listItemChemical;
	}

	public void setListItemChemical(ArrayList<ItemChemical> listItemChemical) {
		this.listItemChemical = listItemChemical;
	}
}
