/*
 * Pairs a filter's name with its list of values; both fields are public and can be set without the
 * setters.
 */
package com.ralrero.models;

import java.util.List;

public class Filters {
public String getFilterName() {
		return FilterName;
	}
	public void setFilterName(String filterName) {
		FilterName = filterName;
	}
	public String FilterName;
public List<String> getFilterData() {
		return FilterData;
	}
	public void setFilterData(List<String> filterData) {
		FilterData = filterData;
	}
public List<String> FilterData;
}
