/*
 * Gson-mapped content entry that extends AbsModel, bound to keys such as ID, name, Content,
 * DatePub and Url, with no accessors of its own.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

/**
 * Put Foodboook info available here
 * 
 */
public class FoodbookModel extends AbsModel{

	private static final long serialVersionUID = 1L;

	@SerializedName("ID")
	private String id;

	@SerializedName("name")
	private String name = "";
	@SerializedName("image")
	private String image = "";

	@SerializedName("image")
	private String imageLarge = "";
	@SerializedName("Catename")
	private String category;
	@SerializedName("Content")
	private String content = "";

	@SerializedName("Sapo")
	private String shapo = "";
	@SerializedName("DatePub")
	private String datePub = "";

	/**
	 * isLike and type are primitive ints, so they read 0 when their keys are absent.
	 */
	@SerializedName("isLike")
	private int isLike;
	@SerializedName("Type")
	private int type;
	@SerializedName("Video_url")
	private String media_url = "";

	@SerializedName("Url")
	private String url = "";

}
