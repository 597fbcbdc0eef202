/*
 * Holds a customer's profile fields together with their wish-list id, name and items. Every field
 * is a String, including the EmailIDExists and Active flags and BirthDate, so callers must parse
 * them before treating them as flags or dates. No field has an initializer, so each getter returns
 * null until its setter runs. Values are stored and returned unchanged.
 */
package com.ralrero.models;

public class GetCustomerDetails {
	private String UserID;
	private String UserName;
	private String EmailID;
	private String EmailIDExists;
	private String Active;
	private String WishListID;
	private String WishListName;
	private String WishListItems;
	private String Country;
	private String BirthDate;

	public String getCountry() {
		return Country;
	}

	public void setCountry(String country) {
		Country = country;
	}

	public String getBirthDate() {
		return BirthDate;
	}

	public void setBirthDate(String birthDate) {
		BirthDate = birthDate;
	}


	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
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

	public void setEmailID(String emailID) {
		EmailID = emailID;
	}

	public String getEmailIDExists() {
		return EmailIDExists;
	}

	public void setEmailIDExists(String emailIDExists) {
		EmailIDExists = emailIDExists;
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

	public void setWishListID(String wishListID) {
		WishListID = wishListID;
	}

	public String getWishListName() {
		return WishListName;
	}

	public void setWishListName(String wishListName) {
		WishListName = wishListName;
	}

	public String getWishListItems() {
		return WishListItems;
	}

	public void setWishListItems(String wishListItems) {
		WishListItems = wishListItems;
	}

}
