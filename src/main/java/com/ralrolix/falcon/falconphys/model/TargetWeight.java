/*
 * Maps a JSON object of named, categorised text plus a list of items, with getters for category,
 * name, text and items.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TargetWeight
{
	@SerializedName("category") private String category;

	@SerializedName("text") private String text;

	@SerializedName("is_date") private String is_date;

	@SerializedName("item") private List<Item> items;

	@SerializedName("name") private String name;

	@SerializedName("reportable") private String reportable;

	public String getCategory()
	{
		return category;
	}

	public String getName()
	{
		return name;
	}

	public String getText()
	{
		return text;
	}

	public List<Item> getItems()
	{
		return items;
	}

	/**
	 * Item is private and has no getters, so code outside TargetWeight can count the list from
	 * getItems but cannot read its fields.
	 */
	private class Item
	{
		@SerializedName("orderStartDate") private String orderStartDate;
		@SerializedName("edw") private String edw;
	}
}
