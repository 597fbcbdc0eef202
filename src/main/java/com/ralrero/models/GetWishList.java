/*
 * Holds a wish list together with the owning user's account data: the same five user strings as
 * GetRegistered plus the list's id, name and items. Accessors store and return values as given,
 * with no checks.
 */
package com.ralrero.models;

import java.util.List;

public class GetWishList {
	private String UserID;
	private String UserName;
	private String EmailID;
	private String EmailIDExists;
	private String Active;
	private String WishListID;
	private String WishListName;
	/**
	 * The items list is passed in and handed out by reference, so changes made through the
	 * returned list show up in this object.
	 */
	private List<WishListItems> WishListItems;

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userId) {
		UserID = userId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getEmailID() {
		return EmailID;
	}

	public void setEmailID(String emailId) {
		EmailID = emailId;
	}

	public String getEmailIDExists() {
		return EmailIDExists;
	}

	public void setEmailIDExists(String emailIdExists) {
		EmailIDExists = emailIdExists;
	}

	public String getActive() {
		return Active;
	}

	public void setActive(String active) {
		Active = active;
	}

	public String getWishListID() {
		return WishListID;
	}

	public void setWishListID(String wishListId) {
		WishListID = wishListId;
	}

	public String getWishListName() {
		return WishListName;
	}

	public void setWishListName(String wishListName) {
		WishListName = wishListName;
	}

	/**
	 * The fully qualified name refers to the same WishListItems type as the field declaration.
	 */
	public List<com.ralrero.models.WishListItems> getWishListItems() {
		return WishListItems;
	}

	public void setWishListItems(List<com.ralrero.models.WishListItems> wishListItems) {
		WishListItems = wishListItems;
	}
}
