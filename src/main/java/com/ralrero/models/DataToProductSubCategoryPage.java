/*
 * Carries what a product sub-category page needs: item code and image, category id and name,
 * optional filter header and values, a promotion index, and whether the page was reached from a
 * banner. The item and category strings start empty, while both filter fields start null, so
 * callers must null-check those two. The int starts at 0 and the banner flag at false.
 */
package com.ralrero.models;

public class DataToProductSubCategoryPage {
	private String itemCode = "";
	private String itemImage = "";
	private String CategoryID = "";
	private String CategoryName = "";
	/**
	 * Null by default, unlike the other Strings, so it reads as "no filter chosen" until a setter
	 * runs.
	 */
	private String filterHeader = null;
	private String filterValues = null;



	private int currentCategoryPromotion;
	private boolean isFromBanner;
	public boolean isFromBanner() {
		return isFromBanner;
	}

	public void setFromBanner(boolean isFromBanner) {
		this.isFromBanner = isFromBanner;
	}

	public int getCurrentCategoryPromotion() {
		return currentCategoryPromotion;
	}

	public void setCurrentCategoryPromotion(int currentCategoryPromotion) {
		this.currentCategoryPromotion = currentCategoryPromotion;
	}

	public String getFilterHeader() {
		return filterHeader;
	}

	public void setFilterHeader(String filterHeader) {
		this.filterHeader = filterHeader;
	}

	public String getFilterValues() {
		return filterValues;
	}

	/**
	 * Stores the given filter values as they are.
	 */
	public void setFilterValues(String filterValuesFinal) {
		filterValues = filterValuesFinal;
	}


	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getItemImage() {
		return itemImage;
	}

	public void setItemImage(String itemImage) {
		this.itemImage = itemImage;
	}

	public String getCategoryID() {
		return CategoryID;
	}

	public void setCategoryID(String categoryID) {
		CategoryID = categoryID;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

}
