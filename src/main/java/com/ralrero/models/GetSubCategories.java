/*
 * Pairs a sub-category identifier with its name; both are plain strings that the setters store and
 * the getters return unchanged.
 */
package com.ralrero.models;

public class GetSubCategories {
	private String SubCategoryID;
	private String SubCategoryName;

	public String getSubCategoryID() {
		return SubCategoryID;
	}

	public void setSubCategoryID(String subCategoryId) {
		SubCategoryID = subCategoryId;
	}

	public String getSubCategoryName() {
		return SubCategoryName;
	}

	public void setSubCategoryName(String subCategoryName) {
		SubCategoryName = subCategoryName;
	}
}
