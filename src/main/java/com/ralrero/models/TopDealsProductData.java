/*
 * Pairs a main category id with an item code for a top-deals product, using package-private
 * fields.
 */
package com.ralrero.models;

public class TopDealsProductData
{
	String	mainCategoryID;
	String	itemCode;

	public String getMainCategoryID()
	{
		return mainCategoryID;
	}

	public void setMainCategoryID(String mainCategoryID)
	{
		this.mainCategoryID = mainCategoryID;
	}

	public String getItemCode()
	{
		return itemCode;
	}

	public void setItemCode(String itemCode)
	{
		this.itemCode = itemCode;
	}
}
