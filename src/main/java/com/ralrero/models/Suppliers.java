/*
 * Carries one supplier's details (country, region, delivery days, shipping fees, tax, COD and
 * total), all stored as strings, and lets them travel between Android components as a Parcelable.
 * writeToParcel writes the ten fields in a fixed order, and CREATOR reads them back in that same
 * order into a fresh instance. The two sequences must therefore stay aligned.
 */
package com.ralrero.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Suppliers implements Parcelable{
	
	private String	SupplierID;
	private String	SupplierName; 
	private String	CountryName;
	private String	CountryCode;
	private String	RegionID;
	/**
	 * Day counts and money amounts are kept as text, so any arithmetic on them needs parsing
	 * first.
	 */
	private String	DeliveryDays; 
	private String	ShippingFees; 
	private String	TAX; 
	private String COD;
	private String Total;
	
	
	
	
	public String getSupplierID() {
		return SupplierID;
	}
	public void setSupplierID(String supplierID) {
		SupplierID = supplierID;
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
	public void setRegionID(String regionID) {
		RegionID = regionID;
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
	public String getTAX() {
		return TAX;
	}
	public void setTAX(String tAX) {
		TAX = tAX;
	}
	
	
	public String getCOD() {
		return COD;
	}
	public void setCOD(String cOD) {
		COD = cOD;
	}
	public String getTotal() {
		return Total;
	}
	public void setTotal(String total) {
		Total = total;
	}
	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel values are positional, so this order must match createFromParcel field by field.
		// A new field has to be added to both methods at the same position, or every later field
		// is read into the wrong slot.
		dest.writeString(SupplierID);
		dest.writeString(SupplierName);
		dest.writeString(CountryName);
		dest.writeString(CountryCode);
		dest.writeString(RegionID);
		dest.writeString(DeliveryDays);
		dest.writeString(ShippingFees);
		dest.writeString(TAX);
		dest.writeString(COD);
		dest.writeString(Total);
	}
	
	/**
	 * Android's Parcelable machinery looks up this static field by name to rebuild Suppliers
	 * instances.
	 */
	public static final Parcelable.Creator<Suppliers> CREATOR = new Creator<Suppliers>()
			{
		@Override
		public Suppliers createFromParcel(Parcel source) {
			
			// Starts from the default constructor and assigns the private fields directly, which
			// the anonymous class can do because it is nested inside Suppliers.
			Suppliers suppliers = new Suppliers();
			suppliers.SupplierID =  source.readString();
			suppliers.SupplierName =  source.readString();
			suppliers.CountryName = source.readString();
			suppliers.CountryCode = source.readString();
			suppliers.RegionID = source.readString();
			suppliers.DeliveryDays = source.readString();
			suppliers.ShippingFees = source.readString();
			suppliers.TAX = source.readString();
			suppliers.COD = source.readString();
			suppliers.Total = source.readString();
			return suppliers;
		}

		@Override
		public Suppliers[] newArray(int size) {
			// Returns an array of nulls of the requested length; the caller fills the slots.
			return new Suppliers[size];
		}

			};
	
	
}
