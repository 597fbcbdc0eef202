/*
 * Carries a category's id and name, both starting as empty strings rather than null.
 */
package com.ralrero.models;

public class DataToMainCategoryPage {
	private String CategoryID = "";
	private String CategoryName = "";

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
