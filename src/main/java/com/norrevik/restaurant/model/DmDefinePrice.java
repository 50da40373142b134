/*
 * Holds two prices for an item in a given area, mapped from JSON by Gson.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DmDefinePrice implements Serializable
{
	/**
	 * Defaults are an empty string for both ids and 0 for both prices, so keys missing from the
	 * JSON keep these values.
	 */
	@SerializedName("Item_Id")
	protected String	ItemId		= "";
	@SerializedName("Area_Id")
	protected String	areaId		= "";
	/**
	 * Boxed Double, so a setter can still store null even though the default is 0.
	 */
	@SerializedName("Ta_Price")
	protected Double	taPrice		= 0d;
	@SerializedName("Ots_Price")
	protected Double	OtsPrice	= 0d;

	public String getItemId()
	{
		return ItemId;
	}

	public void setItemId(String itemId)
	{
		ItemId = itemId;
	}

	public String getAreaId()
	{
		return areaId;
	}

	public void setAreaId(String areaId)
	{
		this.areaId = areaId;
	}

	public Double getTaPrice()
	{
		return taPrice;
	}

	public void setTaPrice(Double taPrice)
	{
		this.taPrice = taPrice;
	}

	public Double getOtsPrice()
	{
		return OtsPrice;
	}

	public void setOtsPrice(Double otsPrice)
	{
		OtsPrice = otsPrice;
	}

}
