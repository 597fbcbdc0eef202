/*
 * Represents one product in a deals listing, with price, discount, stock, image, promotion data
 * and a banner field. Each accessor reads or writes a single field with no checks, so a string
 * that was never set stays null.
 */
package com.ralrero.models;

public class GetTopDealsProducts {
	private String ItemCode;
	private String ItemName;
	/**
	 * Price, discount and stock are text, and nothing here parses or validates them.
	 */
	private String ItemPrice;
	private String DiscountPercentage;
	/**
	 * FreeShipping is a boolean here and reads as false until set, while Product keeps the same
	 * value as a string, so code that moves data between the two must convert it.
	 */
	private boolean FreeShipping;
	private String Image;
	private String ItemStock;
	private String Currency;
	private String PromotionType;
	private String PromotionID;

	/**
	 * The promotion link and banner are stored apart from PromotionType and PromotionID, and no
	 * setter updates one when another changes.
	 */
	private String PromotionLink;
	private String CategoryGroupingBanner;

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

	public boolean isFreeShipping() {
		return FreeShipping;
	}

	public void setFreeShipping(boolean freeShipping) {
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

	public String getPromotionType() {
		return PromotionType;
	}

	public void setPromotionType(String promotionType) {
		PromotionType = promotionType;
	}

	public String getPromotionID() {
		return PromotionID;
	}

	public void setPromotionID(String promotionId) {
		PromotionID = promotionId;
	}

	public String getPromotionLink() {
		return PromotionLink;
	}

	public void setPromotionLink(String promotionLink) {
		PromotionLink = promotionLink;
	}

	public String getCategoryGroupingBanner() {
		return CategoryGroupingBanner;
	}

	public void setCategoryGroupingBanner(String categoryGroupingBanner) {
		CategoryGroupingBanner = categoryGroupingBanner;
	}
}
