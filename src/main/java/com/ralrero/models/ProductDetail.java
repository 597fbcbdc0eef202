/*
 * Holds the full detail of one product: pricing, stock, images, video, warranty, category,
 * supplier, a single review, wish list membership, promotion and filter values. Every accessor
 * reads or writes one field directly without validation. Until they are set, strings and arrays
 * stay null, ints stay 0 and booleans stay false. Several values share names with fields of
 * GetProductSpecDetails, GetProductReviews and GetTopDealsProducts, but they are separate fields
 * with no link to those objects.
 */
package com.ralrero.models;

public class ProductDetail {

	private String SpecCode;
	private String ItemCode;
	private String ItemName;
	/**
	 * Price, discount, stock and weight are text, unlike the double price in
	 * GetProductSpecDetails. Numeric work therefore needs the caller to parse them and handle null
	 * or malformed input.
	 */
	private String ItemPrice;
	private String DiscountPercentage;
	private String Image;
	/**
	 * ItemStock and Stock are two separate fields with their own accessors, and setting one never
	 * updates the other.
	 */
	private String ItemStock;
	private boolean FreeShipping;
	private String Currency;
	/**
	 * The image arrays are shared by reference through their accessors, so edits to a returned
	 * array change this object.
	 */
	private String [] ThumbImage;
	private String [] BigImage;
	/**
	 * Rating is an int that reads as 0 until setRating is called, and no range is enforced.
	 */
	private int Rating;
	private String Stock;
	private String Weight;
	private String ImageName;
	private String BrandName;
	private String Description;
	/**
	 * HasVideo and VideoLink are set independently, so a true flag does not guarantee a non-null
	 * link; callers must check the link as well before using it.
	 */
	private boolean HasVideo;
	private String VideoLink;
	/**
	 * ItemReviewed and CustomerPurchashedItem are plain booleans that read as false until set. No
	 * accessor derives one from the other or from the review fields below.
	 */
	private boolean ItemReviewed;
	private boolean CustomerPurchashedItem;
	/**
	 * HasWarrantyImage does not control WarrantyImage, and either may be set without the other.
	 */
	private boolean HasWarrantyImage;
	private String WarrantyImage;
	private String SafestPaymentImage;
	/**
	 * SpecCount reads as 0 until set and is stored independently of SpecCode, and nothing here
	 * keeps the two consistent.
	 */
	private int SpecCount;
	/**
	 * Category ids and names are stored separately, so an id and its name can fall out of step if
	 * only one of them is set.
	 */
	private String MainCategoryID;
	private String MainCategoryName;
	private String SubCategoryID;
	private String SubCategoryName;
	private String SupplierID;
	private String SupplierImage;
	/**
	 * These four review fields match those of GetProductReviews but hold only one review, and they
	 * are not linked to any GetProductReviews instance.
	 */
	private String ReviewedByCustomerName;
	private String ReviewedDate;
	private String ReviewComments;
	private String ReviewCommentsMessage;
	/**
	 * The wish list name and id are independent fields, not a reference to a GetWishList.
	 */
	private String WishListName;
	private String WishListID;
	private String ItemRatingMessage;
	/**
	 * Promotion type and id have the same names as in GetProductSpecDetails and
	 * GetTopDealsProducts, but they are separate fields here.
	 */
	private String PromotionType;
	private String PromotionID;
	/**
	 * ProductFilters is an array shared by reference through its accessors, and it stays null
	 * until it is set.
	 */
	private String[] ProductFilters;


	public String[] getProductFilters() {
		return ProductFilters;
	}

	public void setProductFilters(String[] productFilters) {
		ProductFilters = productFilters;
	}
	
	public String getSpecCode() {
		return SpecCode;
	}

	public void setSpecCode(String specCode) {
		SpecCode = specCode;
	}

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

	public String[] getThumbImage() {
		return ThumbImage;
	}

	public void setThumbImage(String[] thumbImage) {
		ThumbImage = thumbImage;
	}

	public String[] getBigImage() {
		return BigImage;
	}

	public void setBigImage(String[] bigImage) {
		BigImage = bigImage;
	}

	public int getRating() {
		return Rating;
	}

	public void setRating(int rating) {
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

	public boolean isCustomerPurchashedItem() {
		return CustomerPurchashedItem;
	}

	public void setCustomerPurchashedItem(boolean customerPurchashedItem) {
		CustomerPurchashedItem = customerPurchashedItem;
	}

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

	/**
	 * Returns the stored count as given, not a count computed from any array in this class.
	 */
	public int getSpecCount() {
		return SpecCount;
	}

	public void setSpecCount(int specCount) {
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

	public void setMainCategoryID(String mainCategoryId) {
		MainCategoryID = mainCategoryId;
	}

	public String getSubCategoryID() {
		return SubCategoryID;
	}

	public void setSubCategoryID(String subCategoryId) {
		SubCategoryID = subCategoryId;
	}

	public String getSupplierID() {
		return SupplierID;
	}

	public void setSupplierID(String supplierId) {
		SupplierID = supplierId;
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

	public String getWishListID() {
		return WishListID;
	}

	public void setWishListID(String wishListId) {
		WishListID = wishListId;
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

	public String getPromotionID() {
		return PromotionID;
	}

	public void setPromotionID(String promotionId) {
		PromotionID = promotionId;
	}
}
