/*
 * Holds a list of product-type strings behind a getter and setter, keeping the caller's list
 * reference.
 */
package com.ralrero.models;

import java.util.List;

public class ProductType
{

	private List<String> producttype;

	public List<String> getProducttype() {
		return producttype;
	}

	public void setProducttype(List<String> producttype) {
		this.producttype = producttype;
	}
	
	
}
