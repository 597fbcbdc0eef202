/*
 * Holds one product row of a category listing, together with its promotion details: the promotion
 * type, id, link, and the category grouping banner. Every field is a String, including price,
 * discount, free shipping and stock, so any numeric or true/false use requires parsing first. None
 * has an initializer, so each getter returns null until its setter runs. The accessors store and
 * return values unchanged.
 */
package com.ralrero.models;

public class GetCategoryProductLayers {
	private String ItemCode;
	private String ItemName;
	private String ItemPrice;
	private String DiscountPercentage;
	/**
	 * Kept as text here, while AddToCart uses a boolean, so copying between them needs a
	 * conversion.
	 */
	private String FreeShipping;
	private String Image;
	private String ItemStock;
	private String Currency;
	/**
	 * The promotion fields below hold the promotion attached to this row.
	 */
	private String PromotionType;

	private String PromotionID;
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

	public String getPromotionType() {
		return PromotionType;
	}

	public void setPromotionType(String promotionType) {
		PromotionType = promotionType;
	}

	public String getPromotionID() {
		return PromotionID;
	}

	public void setPromotionID(String promotionID) {
		PromotionID = promotionID;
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
