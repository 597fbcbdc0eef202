/*
 * Describes a supplier with its country, region and delivery terms, all as strings that the
 * accessors store and return unchanged.
 */
package com.ralrero.models;

public class GetSupplierDetails {
	private String SupplierID;
	private String SupplierName;
	private String CountryName;
	private String CountryCode;
	private String RegionID;
	/**
	 * Delivery days and shipping fees are text, so any arithmetic on them needs the caller to
	 * parse the values and handle null or non-numeric input.
	 */
	private String DeliveryDays;
	private String ShippingFees;

	public String getSupplierID() {
		return SupplierID;
	}

	public void setSupplierID(String supplierId) {
		SupplierID = supplierId;
	}

	public String getSupplierName() {
		return SupplierName;
	}

	public void setSupplierName(String supplierName) {
		SupplierName = supplierName;
	}

	public String getCountryName() {
		return CountryName;
	}

	public void setCountryName(String countryName) {
		CountryName = countryName;
	}

	public String getCountryCode() {
		return CountryCode;
	}

	public void setCountryCode(String countryCode) {
		CountryCode = countryCode;
	}

	public String getRegionID() {
		return RegionID;
	}

	public void setRegionID(String regionId) {
		RegionID = regionId;
	}

	public String getDeliveryDays() {
		return DeliveryDays;
	}

	public void setDeliveryDays(String deliveryDays) {
		DeliveryDays = deliveryDays;
	}

	public String getShippingFees() {
		return ShippingFees;
	}

	public void setShippingFees(String shippingFees) {
		ShippingFees = shippingFees;
	}
}
