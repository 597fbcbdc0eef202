/*
 * Holds one product entry of a main-category brand listing as strings, plus a free-shipping flag:
 * item identifiers, price, discount, image, stock, currency, promotion fields and a grouping
 * banner. Every accessor stores or returns its field unchanged, so no price, discount or stock
 * logic lives here.
 */
package com.ralrero.models;

public class GetMainCategoryBrandProducts {
    /**
     * Price, discount and stock are text; a caller wanting a numeric value, for example "20" off
     * "100" giving 80, must parse both strings and cope with null or non-numeric content.
     */
    private String ItemCode, ItemName, ItemPrice, DiscountPercentage, Image, ItemStock, Currency,
            PromotionType, PromotionID, PromotionLink, CategoryGroupingBanner;

    /**
     * A primitive, so it reads false until setFreeShipping(true) is called.
     */
    private boolean FreeShipping;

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

    public boolean isFreeShipping() {
        return FreeShipping;
    }

    public void setFreeShipping(boolean freeShipping) {
        FreeShipping = freeShipping;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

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

    /**
     * PromotionType, PromotionID and PromotionLink are independent; nothing requires them to be
     * set together.
     */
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
