/*
 * Carries one product entry for a main-category layer as twelve string fields: item code and name,
 * price, discount, free-shipping value, image, stock, currency, promotion type, ID and link, and a
 * grouping banner. Each getter returns exactly what its setter last stored.
 */
package com.ralrero.models;

public class GetMainCategoryLayersProducts {
    /**
     * FreeShipping is a String here, unlike the boolean of the same name in the related product
     * classes. Readers must interpret its text themselves, and a fresh object holds null rather
     * than false.
     */
    private String ItemCode, ItemName, ItemPrice, DiscountPercentage, FreeShipping, Image, ItemStock,
            Currency, PromotionType, PromotionID, PromotionLink, CategoryGroupingBanner;

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getItemPrice() {
        return ItemPrice;
    }

    public void setItemPrice(String itemPrice) {
        ItemPrice = itemPrice;
    }

    public String getDiscountPercentage() {
        return DiscountPercentage;
    }

    public void setDiscountPercentage(String discountPercentage) {
        DiscountPercentage = discountPercentage;
    }

    /**
     * Returns the raw text; no conversion to a boolean happens here.
     */
    public String getFreeShipping() {
        return FreeShipping;
    }

    public void setFreeShipping(String freeShipping) {
        FreeShipping = freeShipping;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    /**
     * Stock is text as well, so comparing it with a quantity needs parsing first.
     */
    public String getItemStock() {
        return ItemStock;
    }

    public void setItemStock(String itemStock) {
        ItemStock = itemStock;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public String getPromotionType() {
        return PromotionType;
    }

    public void setPromotionType(String promotionType) {
        PromotionType = promotionType;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public void setPromotionID(String promotionID) {
        PromotionID = promotionID;
    }

    public String getPromotionLink() {
        return PromotionLink;
    }

    public void setPromotionLink(String promotionLink) {
        PromotionLink = promotionLink;
    }

    public String getCategoryGroupingBanner() {
        return CategoryGroupingBanner;
    }

    public void setCategoryGroupingBanner(String categoryGroupingBanner) {
        CategoryGroupingBanner = categoryGroupingBanner;
    }
}
