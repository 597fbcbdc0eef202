package com.ralrero.models;

/**
 * What the product page's "view all" links hand to the category listing: the product's main
 * category, its item code and, for "more items", the category name.
 */
public class ProductDataViewAll
{
	String	mainCategoryID;
	String	itemCode;
	String	mainCategoryName;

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

	public String getMainCategoryName()
	{
		return mainCategoryName;
	}

	public void setMainCategoryName(String mainCategoryName)
	{
		this.mainCategoryName = mainCategoryName;
	}
}
