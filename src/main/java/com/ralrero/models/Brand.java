/*
 * Holds a list of brand names; the setter stores the given list itself.
 */
package com.ralrero.models;

import java.util.List;

public class Brand {
	private List<String> Brands;

	public List<String> getBrands() {
		return Brands;
	}

	public void setBrands(List<String> brands) {
		Brands = brands;
	}
	
}
