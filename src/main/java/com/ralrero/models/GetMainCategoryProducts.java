/*
 * Groups a brand's ID and name and a layer title with the list of Product entries shown under
 * them.
 */
package com.ralrero.models;

import java.util.List;

public class GetMainCategoryProducts {
    private String BrandID, BrandName, LayerTitle;
    /**
     * Null until set; setProducts keeps the list passed in, so the caller and this object share
     * it.
     */
    private List<Product> Products;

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

    public List<Product> getProducts() {
        return Products;
    }

    public void setProducts(List<Product> products) {
        Products = products;
    }

    public String getLayerTitle() {
        return LayerTitle;
    }

    public void setLayerTitle(String layerTitle) {
        LayerTitle = layerTitle;
    }
}
