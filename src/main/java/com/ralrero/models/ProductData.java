/*
 * Pairs an item code and image with an integer flag. The flag reads as 0 until setFlag is called,
 * and nothing here interprets it.
 */
package com.ralrero.models;

public class ProductData {
	private String ItemCode;
	private String ItemImage;
	private int flag;

	public String getItemCode() {
		return ItemCode;
	}

	public void setItemCode(String itemCode) {
		ItemCode = itemCode;
	}

	public String getItemImage() {
		return ItemImage;
	}

	public void setItemImage(String itemImage) {
		ItemImage = itemImage;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
