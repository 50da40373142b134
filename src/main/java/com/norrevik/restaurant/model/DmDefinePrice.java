package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DmDefinePrice implements Serializable
{
	@SerializedName("Item_Id")
	protected String	ItemId		= "";
	@SerializedName("Area_Id")
	protected String	areaId		= "";
	@SerializedName("Ta_Price")
	protected Number	taPrice		= 0;
	@SerializedName("Ots_Price")
	protected Number	OtsPrice	= 0;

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

	public Number getTaPrice()
	{
		return taPrice;
	}

	public void setTaPrice(Number taPrice)
	{
		this.taPrice = taPrice;
	}

	public Number getOtsPrice()
	{
		return OtsPrice;
	}

	public void setOtsPrice(Number otsPrice)
	{
		OtsPrice = otsPrice;
	}

}
