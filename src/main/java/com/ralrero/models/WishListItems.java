/*
 * Holds one wish-list entry as shown to the user: its entry id, item code, name, image, price and
 * creation date, all stored as strings with plain accessors. Unlike WishListBaseItem, it has a
 * default constructor, and every field starts null.
 */
package com.ralrero.models;

public class WishListItems 
{
	private String WishListItemID; 
	private String ItemCode;
	private String ItemName;
	private String Image;
	/**
	 * Price and creation date are stored as text, and no parsing or format check happens here.
	 */
	private String ItemPrice;
	private String CreatedDate;
	
	
	public String getWishListItemID() {
		return WishListItemID;
	}
	public void setWishListItemID(String wishListItemID) {
		WishListItemID = wishListItemID;
	}
	public String getItemCode() {
		return ItemCode;
	}
	public void setItemCode(String itemCode) {
		ItemCode = itemCode;
	}
	public String getItemName() {
		return ItemName;
	}
	public void setItemName(String itemName) {
		ItemName = itemName;
	}
	public String getImage() {
		return Image;
	}
	public void setImage(String image) {
		Image = image;
	}
	public String getItemPrice() {
		return ItemPrice;
	}
	public void setItemPrice(String itemPrice) {
		ItemPrice = itemPrice;
	}
	public String getCreatedDate() {
		return CreatedDate;
	}
	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}
	
	
}
