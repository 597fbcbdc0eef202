/*
 * Mutable holder for one supplier's shipment within a cart: its number, the supplier's id and
 * name, delivery days, the AddToCart items, and float figures for the total, the shipping fee and
 * the cash-on-delivery fee. Every field has a plain getter and setter with no checks.
 */
package com.ralrero.models;

import java.util.List;

/**
 * One shipment of a cart: the items of one supplier with the group's fees and total. The id
 * numbers the groups from 1 and travels in request tags.
 */
public class SupplierGroup {
	private int id;
	private String supplierId;
	private String supplierName;
	private String deliveryDays;
	/**
	 * The setter keeps the caller's list reference, so later changes to that list show up here.
	 */
	private List<AddToCart> products;
	/**
	 * Nothing here keeps totalPrice in step with products or the fees; whoever builds the group
	 * must set all three.
	 */
	private float totalPrice;
	private float shippingFees;
	private float codFees;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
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

	public List<AddToCart> getProducts() {
		return products;
	}

	public void setProducts(List<AddToCart> products) {
		this.products = products;
	}

	public float getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(float totalPrice) {
		this.totalPrice = totalPrice;
	}

	public float getShippingFees() {
		return shippingFees;
	}

	public void setShippingFees(float shippingFees) {
		this.shippingFees = shippingFees;
	}

	public float getCodFees() {
		return codFees;
	}

	public void setCodFees(float codFees) {
		this.codFees = codFees;
	}
}
