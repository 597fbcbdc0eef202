/*
 * Groups a filter's ID and display name with its list of string values, through plain getters and
 * setters.
 */
package com.ralrero.models;

import java.util.List;

public class GetFilters {
    private String FilterID, FilterName;
    private List<String> FilterData;

    public String getFilterID() {
        return FilterID;
    }

    public void setFilterID(String filterID) {
        FilterID = filterID;
    }

    public String getFilterName() {
        return FilterName;
    }

    public void setFilterName(String filterName) {
        FilterName = filterName;
    }

    public List<String> getFilterData() {
        return FilterData;
    }

    /**
     * Stores the given list reference itself, so later changes to that list appear through
     * getFilterData, and null is kept as null.
     */
    public void setFilterData(List<String> filterData) {
        FilterData = filterData;
    }
}
