/*
 * Describes a product as eight text fields: code, name, price, discount, free shipping, image,
 * stock and currency. Setters store each value and getters return it unchanged.
 */
package com.ralrero.models;

public class Product {
	private String ItemCode;
	private String ItemName;
	private String ItemPrice;
	private String DiscountPercentage;
	/**
	 * FreeShipping is a string here, not a boolean as in GetTopDealsProducts and ProductDetail, so
	 * callers must read the text themselves. A value that was never set is null rather than false.
	 */
	private String FreeShipping;
	private String Image;
	private String ItemStock;
	private String Currency;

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

	public String getItemPrice() {
		return ItemPrice;
	}

	public void setItemPrice(String itemPrice) {
		ItemPrice = itemPrice;
	}

	public String getDiscountPercentage() {
		return DiscountPercentage;
	}

	public void setDiscountPercentage(String discountPercentage) {
		DiscountPercentage = discountPercentage;
	}

	public String getFreeShipping() {
		return FreeShipping;
	}

	public void setFreeShipping(String freeShipping) {
		FreeShipping = freeShipping;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getItemStock() {
		return ItemStock;
	}

	public void setItemStock(String itemStock) {
		ItemStock = itemStock;
	}

	public String getCurrency() {
		return Currency;
	}

	public void setCurrency(String currency) {
		Currency = currency;
	}
}
