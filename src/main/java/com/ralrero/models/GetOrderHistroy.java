/*
 * Holds one order from the order history and lets it travel between Android components through
 * Parcel. The order is seventeen text fields plus two lists. Getters and setters read and write
 * the fields directly with no checks, so nulls and any string values pass through unchanged.
 * writeToParcel writes the seventeen strings and then the two lists in a fixed order, and CREATOR
 * reads them back in that same order into a new instance. A field added to the class must go at
 * the same position in both methods, or every value after it is read into the wrong field.
 */
package com.ralrero.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GetOrderHistroy implements Parcelable {
	private String OrderID;
	private String TranscationStatus;
	private String TranscationMessage;
	private String CustomerShippingID;
	private String CustomerID;
	private String OrderDate;
	private String PaymentMethod;
	/**
	 * Total, VoucherAmount and GrandTotal are stored as text, and nothing here parses them or
	 * checks that the grand total agrees with the other two.
	 */
	private String Total;
	private String VoucherAmount;
	private String GrandTotal;
	private String CustomerName;
	private String Address;
	private String Region;
	private String Country;
	private String Landmark;
	private String ShippingNote;
	private String PhoneNumber;

	/**
	 * Both lists are parceled with writeList, so their elements must be of a type Parcel can
	 * write, such as a Parcelable or Serializable one, or writeToParcel throws at runtime.
	 */
	private List<TranscationItems> TranscationItems;
	private List<Suppliers> Suppliers;

	public List<Suppliers> getSuppliers() {
		return Suppliers;
	}

	public void setSuppliers(List<Suppliers> suppliers) {
		Suppliers = suppliers;
	}

	public List<TranscationItems> getTransactionItems() {
		return TranscationItems;
	}

	public void setTransactionItems(List<TranscationItems> transactionItems) {
		this.TranscationItems = transactionItems;
	}

	public String getCustomerName() {
		return CustomerName;
	}

	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}

	public String getRegion() {
		return Region;
	}

	public void setRegion(String region) {
		Region = region;
	}

	public String getCountry() {
		return Country;
	}

	public void setCountry(String country) {
		Country = country;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getLandMark() {
		return Landmark;
	}

	public void setLandMark(String landmark) {
		Landmark = landmark;
	}

	public String getShippingNote() {
		return ShippingNote;
	}

	public void setShippingNote(String shippingNote) {
		ShippingNote = shippingNote;
	}

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}

	public String getOrderID() {
		return OrderID;
	}

	public void setOrderID(String orderId) {
		OrderID = orderId;
	}

	public String getTranscationStatus() {
		return TranscationStatus;
	}

	public void setTranscationStatus(String transcationStatus) {
		TranscationStatus = transcationStatus;
	}

	public String getTranscationMessage() {
		return TranscationMessage;
	}

	public void setTranscationMessage(String transcationMessage) {
		TranscationMessage = transcationMessage;
	}

	public String getCustomerShippingID() {
		return CustomerShippingID;
	}

	public void setCustomerShippingID(String customerShippingId) {
		CustomerShippingID = customerShippingId;
	}

	public String getCustomerID() {
		return CustomerID;
	}

	public void setCustomerID(String customerId) {
		CustomerID = customerId;
	}

	public String getOrderDate() {
		return OrderDate;
	}

	public void setOrderDate(String orderDate) {
		OrderDate = orderDate;
	}

	public String getPaymentMethod() {
		return PaymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		PaymentMethod = paymentMethod;
	}

	public String getTotal() {
		return Total;
	}

	public void setTotal(String total) {
		Total = total;
	}

	public String getVoucherAmount() {
		return VoucherAmount;
	}

	public void setVoucherAmount(String voucherAmount) {
		VoucherAmount = voucherAmount;
	}

	public String getGrandTotal() {
		return GrandTotal;
	}

	public void setGrandTotal(String grandTotal) {
		GrandTotal = grandTotal;
	}

	/**
	 * Returns 0 because none of the written values carries a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(OrderID);
		dest.writeString(TranscationStatus);
		dest.writeString(TranscationMessage);
		dest.writeString(CustomerShippingID);
		dest.writeString(CustomerID);
		dest.writeString(OrderDate);
		dest.writeString(PaymentMethod);
		dest.writeString(Total);
		dest.writeString(VoucherAmount);
		dest.writeString(GrandTotal);
		dest.writeString(CustomerName);
		dest.writeString(Address);
		dest.writeString(Region);
		dest.writeString(Country);
		dest.writeString(Landmark);
		dest.writeString(ShippingNote);
		dest.writeString(PhoneNumber);
		// A null list is written as a marker and is read back as null, so either list may still be
		// null after a round trip.
		dest.writeList(TranscationItems);
		dest.writeList(Suppliers);
	}

	/**
	 * Android finds this static field by the name CREATOR to rebuild instances, so it must stay
	 * public, static and keep this exact name.
	 */
	public static final Creator<GetOrderHistroy> CREATOR = new Creator<GetOrderHistroy>() {
		@Override
		public GetOrderHistroy[] newArray(int size) {
			return new GetOrderHistroy[size];
		}

		@Override
		public GetOrderHistroy createFromParcel(Parcel source) {
			// Builds the object through the implicit no-argument constructor and assigns the
			// private fields directly, which the nested class may do, instead of going through the
			// setters.
			GetOrderHistroy getOrderHistroy = new GetOrderHistroy();
			getOrderHistroy.OrderID = source.readString();
			getOrderHistroy.TranscationStatus = source.readString();
			getOrderHistroy.TranscationMessage = source.readString();
			getOrderHistroy.CustomerShippingID = source.readString();
			getOrderHistroy.CustomerID = source.readString();
			getOrderHistroy.OrderDate = source.readString();
			getOrderHistroy.PaymentMethod = source.readString();
			getOrderHistroy.Total = source.readString();
			getOrderHistroy.VoucherAmount = source.readString();
			getOrderHistroy.GrandTotal = source.readString();
			getOrderHistroy.CustomerName = source.readString();
			getOrderHistroy.Address = source.readString();
			getOrderHistroy.Region = source.readString();
			getOrderHistroy.Country = source.readString();
			getOrderHistroy.Landmark = source.readString();
			getOrderHistroy.ShippingNote = source.readString();
			getOrderHistroy.PhoneNumber = source.readString();
			// readArrayList needs the element class loader to create Parcelable elements. It
			// returns an ArrayList whose element type is not checked against the declared List
			// type.
			getOrderHistroy.TranscationItems = source.readArrayList(TranscationItems.class.getClassLoader());
			getOrderHistroy.Suppliers = source.readArrayList(Suppliers.class.getClassLoader());
			return getOrderHistroy;
		}
	};
}
