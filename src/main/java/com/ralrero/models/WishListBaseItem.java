/*
 * Minimal wish-list entry pairing an entry id with an item code. Both values are supplied through
 * the only constructor and can later be replaced by the setters.
 */
package com.ralrero.models;

public class WishListBaseItem {

	private String WishListItemID;
	private String WishListItemCode;

	/**
	 * With no default constructor, every instance must be given both values, which may be null.
	 */
	public WishListBaseItem(String wishListItemID, String wishListItemCode) {
		WishListItemID = wishListItemID;
		WishListItemCode = wishListItemCode;

	}

	public String getWishListItemCode() {
		return WishListItemCode;
	}

	public void setWishListItemCode(String wishListItemCode) {
		WishListItemCode = wishListItemCode;
	}

	public String getWishListItemID() {
		return WishListItemID;
	}

	public void setWishListItemID(String wishListItemID) {
		WishListItemID = wishListItemID;
	}

}
