package com.ralrero.models;

/**
 * What the product page's "view all" links hand to the category listing: the product's main
 * category and item code (TopDealsProductData) and, for "more items", the category name.
 */
public class ProductDataViewAll extends TopDealsProductData
{
	/**
	 * Null until set; the main category and item code come from TopDealsProductData.
	 */
	String	mainCategoryName;

	public String getMainCategoryName()
	{
		return mainCategoryName;
	}

	public void setMainCategoryName(String mainCategoryName)
	{
		this.mainCategoryName = mainCategoryName;
	}
}
