/*
 * Describes one transaction line item (code, name, image path, colour, size, quantity, total
 * price, unit price and promotion) and makes it Parcelable, so TranscationItems can bundle lists
 * of these items. Every field starts as an empty string. The setters accept null, and
 * writeToParcel and CREATOR copy whatever is stored, null included.
 */
package com.ralrero.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Value implements Parcelable{
	
	/**
	 * These empty-string defaults mean a freshly built Value returns no nulls from its getters
	 * until a setter stores one.
	 */
	private String	ItemCode	= "";
	private String	ItemName	= "";
	private String	ImagePath	= "";
	private String	Color		= "";
	private String Size = "";
	/**
	 * Quantity and the prices are plain strings with no numeric checks, so blank or non-numeric
	 * text passes through unchanged.
	 */
	private String	Quantity	= "";
	private String	TotalPrice	= "";
	private String	EachPrice	= "";
	private String	Promotion	= "";
	
	
	
	public String getSize() {
		return Size;
	}
	public void setSize(String size) {
		Size = size;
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
	public String getImagePath() {
		return ImagePath;
	}
	public void setImagePath(String imagePath) {
		ImagePath = imagePath;
	}
	public String getColor() {
		return Color;
	}
	public void setColor(String color) {
		Color = color;
	}
	public String getQuantity() {
		return Quantity;
	}
	public void setQuantity(String quantity) {
		Quantity = quantity;
	}
	public String getTotalPrice() {
		return TotalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		TotalPrice = totalPrice;
	}
	public String getEachPrice() {
		return EachPrice;
	}
	public void setEachPrice(String eachPrice) {
		EachPrice = eachPrice;
	}
	public String getPromotion() {
		return Promotion;
	}
	public void setPromotion(String promotion) {
		Promotion = promotion;
	}
	@Override
	public int describeContents()
	{
		// Returns 0 because no file descriptors are written.
		return 0;
	}
	/**
	 * Writes nine strings in a fixed order. createFromParcel reads them back by position, so both
	 * must change together and keep the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(ItemCode);
		dest.writeString(ItemName);
		dest.writeString(ImagePath);
		dest.writeString(Color);
		dest.writeString(Size);
		dest.writeString(Quantity);
		dest.writeString(TotalPrice);
		dest.writeString(EachPrice);
		dest.writeString(Promotion);
	}
	
	/**
	 * Parcel uses this creator when TranscationItems restores its list with this class's class
	 * loader.
	 */
	public static final Parcelable.Creator<Value> CREATOR = new Parcelable.Creator<Value>()
			{

				@Override
				public Value[] newArray(int size)
				{
					// Returns an array of nulls of the requested size.
					return new Value[size];
				}

				// Reads the nine strings in the order writeToParcel wrote them.
				@Override
				public Value createFromParcel(Parcel source)
				{
					// Each read overwrites the empty-string default, so a field written as null
					// comes back as null.
					Value value = new Value();
					value.ItemCode = source.readString();
					value.ItemName = source.readString();
					value.ImagePath = source.readString();
					value.Color = source.readString();
					value.Size = source.readString();
					value.Quantity = source.readString();
					value.TotalPrice = source.readString();
					value.EachPrice = source.readString();
					value.Promotion = source.readString();
					return value;
				}
			};
	
}
