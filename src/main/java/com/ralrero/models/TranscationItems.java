/*
 * Groups a list of Value line items under a string key and makes the group Parcelable.
 * writeToParcel writes the key and then the list, and CREATOR reads them back in that order. The
 * list is restored with Value's class loader so each element can be rebuilt through Value.CREATOR.
 */
package com.ralrero.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TranscationItems implements Parcelable{
	
	private String Key ="";
	private List<Value> Value;
	


	public String getKey() {
		return Key;
	}


	public void setKey(String key) {
		Key = key;
	}


	public List<Value> getValues() {
		return Value;
	}


	/**
	 * Accepts an ArrayList even though the getter returns a List, and stores the given reference.
	 */
	public void setValues(ArrayList<Value> values) {
		Value = values;
	}


	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Key);
		// writeList writes each element through its Parcelable form, so the elements must be types
		// a Parcel can write.
		dest.writeList(Value);
		
	}
	
	public static final Parcelable.Creator<TranscationItems> CREATOR = new Parcelable.Creator<TranscationItems>()
	{

		@Override
		public TranscationItems[] newArray(int size)
		{
			return new TranscationItems[size];
		}

		@Override
		public TranscationItems createFromParcel(Parcel source)
		{
			TranscationItems items = new TranscationItems();
			items.Key = source.readString();
			// A list written as null comes back as null.
			items.Value = source.readArrayList(Value.class.getClassLoader());
			return items;
		}
	};

}
