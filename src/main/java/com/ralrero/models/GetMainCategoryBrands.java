/*
 * Pairs a brand ID with a brand name, both plain strings with getters and setters and no
 * validation.
 */
package com.ralrero.models;

public class GetMainCategoryBrands {
    private String BrandID, BrandName;

    public String getBrandID() {
        return BrandID;
    }

    public void setBrandID(String brandID) {
        BrandID = brandID;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }
}
