/*
 * Holds one cart line: the item's identity, pricing, stock, supplier, delivery and fee details,
 * plus the owning user and quantity. Every field goes through a plain getter and setter with no
 * checks or conversions, so values are stored exactly as given. Prices and discount are text,
 * while quantity, stock and the two fees are numbers.
 */
package com.ralrero.models;

public class AddToCart {
	/**
	 * Zero until setId is called, since the class never assigns it itself.
	 */
	private int id;
	private String ItemCode;
	private String ItemName;
	private String ItemPrice;
	/**
	 * OriginalPrice, DiscountPercentage, weight and countryCode start as empty strings, so their
	 * getters return "" rather than null before any setter runs; the other String fields start as
	 * null.
	 */
	private String OriginalPrice="";
	private String DiscountPercentage="";
	private String Image;
	/**
	 * Stock is held twice, as text here and as the int Stock below. The setters don't keep the two
	 * in step, so each must be set on its own.
	 */
	private String ItemStock;
	private String SupplierID;
	private String SpecCode;
	/**
	 * Starts at 0, and setQuantity accepts any int, including zero or negatives.
	 */
	private int Quantity;
	/**
	 * False by default; GetCategoryProductLayers keeps free shipping as a String, so copying it
	 * here needs a conversion.
	 */
	private boolean FreeShipping; 
	private String Currency;
	private int Stock;
	private String ImageName;
	private int userId;
	/**
	 * Both fees are doubles starting at 0.0, while prices are Strings, so adding a price to a fee
	 * means parsing the price first.
	 */
	private double shippingFees;
	private double codFees;
	private String supplierName;
	private String deliveryDays;
	private String weight="";
	private String countryCode = "";




	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getDeliveryDays() {
		return deliveryDays;
	}

	public void setDeliveryDays(String deliveryDays) {
		this.deliveryDays = deliveryDays;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getSupplierID() {
		return SupplierID;
	}

	public void setSupplierID(String supplierID) {
		SupplierID = supplierID;
	}

	public String getSpecCode() {
		return SpecCode;
	}

	public void setSpecCode(String specCode) {
		SpecCode = specCode;
	}

	public int getQuantity() {
		return Quantity;
	}

	public void setQuantity(int quantity) {
		Quantity = quantity;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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
	public boolean isFreeShipping() {
		return FreeShipping;
	}
	public void setFreeShipping(boolean freeShipping) {
		FreeShipping = freeShipping;
	}
	public String getCurrency() {
		return Currency;
	}
	public void setCurrency(String currency) {
		Currency = currency;
	} 
	
	public int getStock() {
		return Stock;
	}

	public void setStock(int stock) {
		Stock = stock;
	}

	public String getImageName() {
		return ImageName;
	}

	public void setImageName(String imageName) {
		ImageName = imageName;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public double getShippingFees() {
		return shippingFees;
	}

	public void setShippingFees(double shippingFees) {
		this.shippingFees = shippingFees;
	}

	public double getCodFees() {
		return codFees;
	}

	public void setCodFees(double codFees) {
		this.codFees = codFees;
	}

	public String getOriginalPrice() {
		return OriginalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		OriginalPrice = originalPrice;
	}
	
}
