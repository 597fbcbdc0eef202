/*
 * Mutable holder for one supplier's part of a placed order: supplier name, delivery days, the
 * order lines as Value objects, and float total, shipping and cash-on-delivery fees. Unlike
 * SupplierGroup, it carries no group id or supplier id.
 */
package com.ralrero.models;

import java.util.List;

/**
 * One supplier's part of a placed order: its lines with the supplier's total, fees and delivery
 * days.
 */
public class SupplierGroupOrderDetails {
	private String supplierName;
	private String deliveryDays;
	/**
	 * The setter stores the given list reference itself.
	 */
	private List<Value> products;
	private float totalPrice;
	private float shippingFees;
	private float codFees;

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

	public List<Value> getProducts() {
		return products;
	}

	public void setProducts(List<Value> products) {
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
