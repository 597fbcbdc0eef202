/*
 * Describes one home page layer: category ID and name, layer name, title icon and the list of
 * Product entries shown in it. These are held in plain fields whose getters and setters store and
 * return values unchanged.
 */
package com.ralrero.models;

import java.util.List;

public class GetHomePageLayersProducts {
    private String MainCategoryID, MainCategoryName, LayerName, titleIcon;
    /**
     * Null until setProducts runs; the setter keeps the caller's list object, so edits to it
     * afterwards show through getProducts.
     */
    private List<Product> Products;

    public String getTitleIcon() {
        return titleIcon;
    }

    public void setTitleIcon(String titleIcon) {
        this.titleIcon = titleIcon;
    }

    public String getMainCategoryID() {
        return MainCategoryID;
    }

    public void setMainCategoryID(String mainCategoryID) {
        MainCategoryID = mainCategoryID;
    }

    public String getMainCategoryName() {
        return MainCategoryName;
    }

    public void setMainCategoryName(String mainCategoryName) {
        MainCategoryName = mainCategoryName;
    }

    public List<Product> getProducts() {
        return Products;
    }

    public void setProducts(List<Product> products) {
        Products = products;
    }

    public String getLayerName() {
        return LayerName;
    }

    public void setLayerName(String layerName) {
        LayerName = layerName;
    }
}
