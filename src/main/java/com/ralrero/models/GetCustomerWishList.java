/*
 * Holds one wish-list entry as string fields alongside four boolean flags: item details, pricing,
 * images, category and supplier identifiers, review text and promotion data. Each property has a
 * getter and setter that store and return the value unchanged, with no checks, conversions or
 * links between fields. Strings default to null and flags to false until their setters run, so a
 * partly filled object is normal and readers must allow for both.
 */
package com.ralrero.models;

public class GetCustomerWishList {
    /**
     * Numeric-looking values such as ItemPrice, DiscountPercentage, Rating, Stock, Weight and
     * SpecCount are kept as text; any arithmetic, for example applying a "10" discount to a
     * "250.00" price, needs the caller to parse both strings first and handle null or non-numeric
     * input.
     */
    private String ItemCode, ItemName, ItemPrice, DiscountPercentage, Currency, ThumbImage, BigImage, Rating,
            Stock, Weight, ImageName, BrandName, Description, VideoLink, CustomerPurchashedItem,
            WarrantyImage, SafestPaymentImage, SpecCount, MainCategoryName, SubCategoryName, MainCategoryID,
            SubCategoryID, SupplierID, SupplierImage, ReviewedByCustomerName, ReviewedDate,
            ReviewComments, ReviewCommentsMessage, WishListName, WishListID, ItemRatingMessage, PromotionType, PromotionID;

    /**
     * Primitive flags, so each reads false on a fresh object; none of them is derived from the
     * string fields beside it.
     */
    private boolean FreeShipping, HasVideo, ItemReviewed, HasWarrantyImage;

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

    /**
     * Returns the price text unchanged; no currency from Currency is added and no discount is
     * applied here.
     */
    public String getItemPrice() {
        return ItemPrice;
    }

    public void setItemPrice(String itemPrice) {
        ItemPrice = itemPrice;
    }

    /**
     * Kept separate from ItemPrice; nothing here computes a discounted price.
     */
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

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public String getThumbImage() {
        return ThumbImage;
    }

    public void setThumbImage(String thumbImage) {
        ThumbImage = thumbImage;
    }

    public String getBigImage() {
        return BigImage;
    }

    public void setBigImage(String bigImage) {
        BigImage = bigImage;
    }

    public String getRating() {
        return Rating;
    }

    public void setRating(String rating) {
        Rating = rating;
    }

    public String getStock() {
        return Stock;
    }

    public void setStock(String stock) {
        Stock = stock;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public String getImageName() {
        return ImageName;
    }

    public void setImageName(String imageName) {
        ImageName = imageName;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * Bean-style accessor for HasVideo, hence the is-plus-Has name; it does not look at VideoLink,
     * so true with a null link or false with a set link are both possible.
     */
    public boolean isHasVideo() {
        return HasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        HasVideo = hasVideo;
    }

    public String getVideoLink() {
        return VideoLink;
    }

    public void setVideoLink(String videoLink) {
        VideoLink = videoLink;
    }

    public boolean isItemReviewed() {
        return ItemReviewed;
    }

    public void setItemReviewed(boolean itemReviewed) {
        ItemReviewed = itemReviewed;
    }

    /**
     * CustomerPurchashedItem is text, not a boolean, so any yes/no meaning it carries is decided
     * by whoever reads it.
     */
    public String getCustomerPurchashedItem() {
        return CustomerPurchashedItem;
    }

    public void setCustomerPurchashedItem(String customerPurchashedItem) {
        CustomerPurchashedItem = customerPurchashedItem;
    }

    /**
     * Likewise independent of WarrantyImage; a caller that shows the image should check both this
     * flag and the string.
     */
    public boolean isHasWarrantyImage() {
        return HasWarrantyImage;
    }

    public void setHasWarrantyImage(boolean hasWarrantyImage) {
        HasWarrantyImage = hasWarrantyImage;
    }

    public String getWarrantyImage() {
        return WarrantyImage;
    }

    public void setWarrantyImage(String warrantyImage) {
        WarrantyImage = warrantyImage;
    }

    public String getSafestPaymentImage() {
        return SafestPaymentImage;
    }

    public void setSafestPaymentImage(String safestPaymentImage) {
        SafestPaymentImage = safestPaymentImage;
    }

    public String getSpecCount() {
        return SpecCount;
    }

    public void setSpecCount(String specCount) {
        SpecCount = specCount;
    }

    public String getMainCategoryName() {
        return MainCategoryName;
    }

    public void setMainCategoryName(String mainCategoryName) {
        MainCategoryName = mainCategoryName;
    }

    public String getSubCategoryName() {
        return SubCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        SubCategoryName = subCategoryName;
    }

    public String getMainCategoryID() {
        return MainCategoryID;
    }

    public void setMainCategoryID(String mainCategoryID) {
        MainCategoryID = mainCategoryID;
    }

    public String getSubCategoryID() {
        return SubCategoryID;
    }

    public void setSubCategoryID(String subCategoryID) {
        SubCategoryID = subCategoryID;
    }

    /**
     * SupplierID and SupplierImage are separate strings with no link enforced between them.
     */
    public String getSupplierID() {
        return SupplierID;
    }

    public void setSupplierID(String supplierID) {
        SupplierID = supplierID;
    }

    public String getSupplierImage() {
        return SupplierImage;
    }

    public void setSupplierImage(String supplierImage) {
        SupplierImage = supplierImage;
    }

    public String getReviewedByCustomerName() {
        return ReviewedByCustomerName;
    }

    public void setReviewedByCustomerName(String reviewedByCustomerName) {
        ReviewedByCustomerName = reviewedByCustomerName;
    }

    /**
     * The date is held as an unparsed String; ordering or formatting it requires parsing by the
     * caller.
     */
    public String getReviewedDate() {
        return ReviewedDate;
    }

    public void setReviewedDate(String reviewedDate) {
        ReviewedDate = reviewedDate;
    }

    public String getReviewComments() {
        return ReviewComments;
    }

    public void setReviewComments(String reviewComments) {
        ReviewComments = reviewComments;
    }

    /**
     * ReviewCommentsMessage is a separate field from ReviewComments; setting one leaves the other
     * as it was.
     */
    public String getReviewCommentsMessage() {
        return ReviewCommentsMessage;
    }

    public void setReviewCommentsMessage(String reviewCommentsMessage) {
        ReviewCommentsMessage = reviewCommentsMessage;
    }

    public String getWishListName() {
        return WishListName;
    }

    public void setWishListName(String wishListName) {
        WishListName = wishListName;
    }

    /**
     * WishListID and WishListName are independent fields; setting one does not update the other.
     */
    public String getWishListID() {
        return WishListID;
    }

    public void setWishListID(String wishListID) {
        WishListID = wishListID;
    }

    public String getItemRatingMessage() {
        return ItemRatingMessage;
    }

    public void setItemRatingMessage(String itemRatingMessage) {
        ItemRatingMessage = itemRatingMessage;
    }

    public String getPromotionType() {
        return PromotionType;
    }

    public void setPromotionType(String promotionType) {
        PromotionType = promotionType;
    }

    /**
     * PromotionID and PromotionType are stored separately, with no check that they belong together
     * or that either is set.
     */
    public String getPromotionID() {
        return PromotionID;
    }

    public void setPromotionID(String promotionID) {
        PromotionID = promotionID;
    }
}
