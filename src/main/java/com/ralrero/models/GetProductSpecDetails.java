/*
 * Describes one specification of a product, with its size, colour, stock, price, promotion data
 * and two image arrays. Accessors read and write the fields directly without checks.
 */
package com.ralrero.models;

public class GetProductSpecDetails {
	private String DefaultSpec;
	private String SpecCode;
	private String Size;
	private String Color;
	private String Stock;
	/**
	 * Price is the only numeric field here and reads as 0.0 until it is set. Stock, discount and
	 * the default-spec value stay as text.
	 */
	private double Price;
	private String Currency;
	private String DiscountPercentage;
	private String PromotionType;
	private String PromotionID;
	/**
	 * The image array getters and setters pass the same array reference, so a caller that changes
	 * an element also changes this object's data.
	 */
	private String[] ThumbImage;
	private String[] BigImage;

	public String[] getBigImage() {
		return BigImage;
	}

	public void setBigImage(String[] bigImage) {
		BigImage = bigImage;
	}

	public double getPrice() {
		return Price;
	}

	public void setPrice(double price) {
		Price = price;
	}

	public String getStock() {
		return Stock;
	}

	public void setStock(String stock) {
		Stock = stock;
	}

	public String getCurrency() {
		return Currency;
	}

	public void setCurrency(String currency) {
		Currency = currency;
	}

	public String getDiscountPercentage() {
		return DiscountPercentage;
	}

	public void setDiscountPercentage(String discountPercentage) {
		DiscountPercentage = discountPercentage;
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

	public String getSpecCode() {
		return SpecCode;
	}

	public void setSpecCode(String specCode) {
		SpecCode = specCode;
	}

	public String getDefaultSpec() {
		return DefaultSpec;
	}

	public void setDefaultSpec(String defaultSpec) {
		DefaultSpec = defaultSpec;
	}

	public String getColor() {
		return Color;
	}

	public void setColor(String color) {
		Color = color;
	}

	public String getSize() {
		return Size;
	}

	public void setSize(String size) {
		Size = size;
	}

	public String[] getThumbImage() {
		return ThumbImage;
	}

	public void setThumbImage(String[] thumbImage) {
		ThumbImage = thumbImage;
	}
}
