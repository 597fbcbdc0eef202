/*
 * Shows one product, picked by the "ItemCode" intent extra, and lets the user buy it, save it to a
 * wish list, rate it and review it. intialize looks up the views and sends the first requests:
 * product details, more items in the category, reviews and, for a logged-in user, the purchase
 * check. Each request is a MyAsyncTaskManager whose delegate is this activity, and every reply
 * comes back through backgroundProcessFinish, which dispatches on the API name. The
 * product-details reply starts the spec, bought-along and top-deals requests, because they need
 * its main category ID. The spec reply builds color and size buttons, and changeSpec copies the
 * chosen spec into getProductDetails before redrawing the price and image. Analytics events are
 * sent as actions happen, except the product-view event, which onDestroy records with the time
 * spent on the page.
 */
package com.ralrero;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.EventClient;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ralrero.adapter.CustomerReviewAdapter;
import com.ralrero.adapter.ProductPageLayerAdapter;
import com.ralrero.adapter.ProductThumbNailImageAdapter;
import com.ralrero.adapter.SimpleTextAdapter;
import com.ralrero.adapter.SpecificationsAdapter;
import com.ralrero.amazonaws.mobile.AWSMobileClient;
import com.ralrero.common.AppUtils;
import com.ralrero.common.BaseActivity;
import com.ralrero.common.ConstantUtils;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.customview.CustomListView;
import com.ralrero.customview.ExpandableHeightGridView;
import com.ralrero.database.AddToCartHandler;
import com.ralrero.interfaces.IAsyncResponse;
import com.ralrero.interfaces.ICustomResponse;
import com.ralrero.interfaces.IDialogDismiss;
import com.ralrero.managers.MyAsyncTaskManager;
import com.ralrero.models.AddToCart;
import com.ralrero.models.GetCustomerWishList;
import com.ralrero.models.GetProductReviews;
import com.ralrero.models.GetProductSpecDetails;
import com.ralrero.models.GetTopDealsProducts;
import com.ralrero.models.GetWishList;
import com.ralrero.models.ProductData;
import com.ralrero.models.ProductDataViewAll;
import com.ralrero.models.ProductDetail;
import com.ralrero.models.WishListBaseItem;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.rogerlemmonapps.captcha.TextCaptcha;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.lucasr.twowayview.TwoWayView;

/**
 * Acts as the delegate of every request it creates (IAsyncResponse) and as the listener for the
 * Saripaar validator that checks the annotated review fields.
 */
public class ProductDetailActivity extends BaseActivity implements IAsyncResponse, Validator.ValidationListener {

	/**
	 * The validator checks the annotated fields in ascending order value, and only the first rule
	 * that fails reaches onValidationFailed.
	 */
	@Required(order = 1)
	private EditText etName;

	/**
	 * Order 2 before order 3 means an empty field is reported as required before its address
	 * format is checked.
	 */
	@Required(order = 2)
	@Email(order = 3, message = "E-Mail Address does not appear to be valid!")
	private EditText etEmail;

	@Required(order = 4)
	private EditText etComment;

	/**
	 * Static and public, so it holds the view of the most recently initialized instance; the image
	 * callback in setProductDetails writes the loaded bitmap into it.
	 */
	public static ImageView iv_Productimage;
	private TextView tv_ProductName, tv_moreItemsInProduct;
	private TextView tv_ProductPrice, tvDiscountPercentage;
	private ExpandableHeightGridView gvSpecifications;
	private TextView tv_OrginalPrice;
	private TextView tv_topdealsViewAll, tv_customerBoughtAlongViewAll, tv_moreItemsInProductViewAll, tvRefreshCaptcha;
	private TextView tvNoReviews, tvWriteReview, tvTopDeals, tvCustomerBoughtAlong;
	private View viewStrikeThrough;
	private ImageView ivCaptchaCode;
	private RatingBar rb_ProductRating;
	private WebView wv_ProductDescription;
	private TwoWayView twv_ProductThumbNails, twv_HotDeals, twv_MoreItemsInProduct, twv_CustomerBoughtAlongProduct;
	private ProductPageLayerAdapter twvTOpDealssProductsAdapter, twvMoreItemsInProductAdapter, twvCustomerBoughtAlongProductAdapter;
	private Button btnAddtoCart, btnSave;
	private CustomListView lv_Customer_Reviews;
	private ImageView ivAddToWishList;

	/**
	 * Null until the GetProductDetails reply arrives. changeSpec later overwrites its price,
	 * stock, images and spec code in place, so the cart and the analytics events use the selected
	 * spec.
	 */
	private ProductDetail getProductDetails;
	/**
	 * Distinct, non-empty color and size values collected by addSpecUI. An empty list means
	 * changeSpec does not filter on that dimension.
	 */
	private List<String> specColor, specSize;
	private List<GetProductSpecDetails> getProductSpecDetails;
	private List<WishListBaseItem> getWishListItems;
	private ProductDetail getProductReviewAddedDetails, getCustomerPurchasedItemsDetails;
	private ProductThumbNailImageAdapter productThumbnailImageadapter;
	private MyAsyncTaskManager fetchProductDetailsAsyncTask, fetchProductSpecDetailsAsyncTask, fetchTopDealsProductsAsyncTask;
	private MyAsyncTaskManager fetchAddProductToWishListAsyncTask, fetchAddRatingForTheProduct;
	private MyAsyncTaskManager fetchGetMoreItemsinProductAsyncTask, fetchGetCustomerBoughtAlongProductAsyncTask;
	private MyAsyncTaskManager fetchGetWishListAsyncTask, fetchCustomerPurchasedItemAsyncTask;
	private MyAsyncTaskManager fetchGetProductReviews, addCustomerReviewfortheItem, fetchGetCustomerWishListAsyncTask;
	private static String TAG = "ProductPage";
	private String customerID, itemCode, wishListID, mainCategoryID;
	private String reviewerName, reviewerComment, reviewerEmailID;
	/**
	 * current* is the selection changeSpec matches against. prev* is the value last applied, so
	 * clicking the button that is already selected does not run changeSpec again.
	 */
	private String currentSpecColor = "", currentSpecSize = "";
	private String prevColor = "", prevSize = "";
	/**
	 * Empty means no discount. setProductDetails replaces it only when the product carries a
	 * non-null discount value.
	 */
	private String strDiscountPercentage = "";
	private String itemImage = "", mainCategoryName = "";
	private EditText etSecurityCode;
	/**
	 * Kept false while code sets the rating bar itself, so the change listener does not post a
	 * rating. It starts false, so nothing is posted before the first product loads.
	 */
	private boolean isRatingListenerEnabled = false;
	private Validator reviewValidator;
	private TextCaptcha captchaCode;
	private LinearLayout ll_color, ll_color_data, ll_size, ll_size_data;
	private LinearLayout ll_customerReview, llTopDeals, llMoreItemsInProduct, llCustomerBoughtAlongProducts;
	private LinearLayout llDescription, llSpecs;
	/**
	 * Request code used when starting the login screen from addToWishlist; onActivityResult
	 * compares against it.
	 */
	private static int requestCode = 1;
	private Intent intent;
	private AddToCart addToCart;
	private boolean isCustomerPurchasedItem = false;
	/**
	 * Discounted price as text, written by calculatePrice. When it is empty, addToCart falls back
	 * to the list price.
	 */
	private String discountPriceStr = "";
	private int imagePosition = 0;
	/**
	 * Set from the intent extras. When true, the product-details reply also records a
	 * notification-click event.
	 */
	public boolean isFromNotification = false;
	public String notificationTitle;

	// AWS analytics
	private EventClient eventClient;

	private AnalyticsEvent productViewEvent; // recorded with the time spent in onDestroy
	/**
	 * Added as attributes to the analytics events. Both stay empty until the product-details reply
	 * fills them.
	 */
	private String productFilters = "", productCategory = "";
	/**
	 * Set at the end of onCreate; onDestroy subtracts it from the current time to get the time
	 * spent on the page.
	 */
	private DateTime activityOnStartTimeStamp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be in place before initializeNavigationDrawer and intialize look up
		// views by ID.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_page);
		initializeNavigationDrawer();
		intialize();
		setCountryFlagSpinnerHome();
		activityOnStartTimeStamp = new DateTime();
	}

	/**
	 * Looks up and styles the views, sets up the captcha and the validator, sends the first
	 * requests and attaches the listeners. The requests are sent before the listeners are set,
	 * which is harmless because replies arrive later on the UI thread.
	 */
	public void intialize() {
		intent = getIntent();
		// The item code is the key for almost every request this page sends.
		itemCode = intent.getStringExtra("ItemCode");
		itemImage = intent.getStringExtra("ItemImage");

		Bundle extras = getIntent().getExtras();
		// The containsKey check means a normal launch leaves isFromNotification false and
		// notificationTitle null.
		if (extras != null && extras.containsKey("isFromNotification")) {
			isFromNotification = extras.getBoolean("isFromNotification", false);
			notificationTitle = extras.getString("notificationTitle");
		}

		// AWS analytics
		eventClient = AWSMobileClient.defaultMobileClient().getMobileAnalyticsManager().getEventClient();

		tv_moreItemsInProduct = (TextView) findViewById(R.id.tv_moreItemsInProduct);
		tv_ProductName = (TextView) findViewById(R.id.tv_product_name);
		tv_ProductPrice = (TextView) findViewById(R.id.tv_product_price);
		gvSpecifications = (ExpandableHeightGridView) findViewById(R.id.gvSpecifications);
		tv_topdealsViewAll = (TextView) findViewById(R.id.tv_topdealsviewall);
		tv_customerBoughtAlongViewAll = (TextView) findViewById(R.id.tv_customerBoughtAlongviewall);
		tv_moreItemsInProductViewAll = (TextView) findViewById(R.id.tv_moreItemsviewall);
		wv_ProductDescription = (WebView) findViewById(R.id.wv_item_desription);
		iv_Productimage = (ImageView) findViewById(R.id.iv_product_image);
		rb_ProductRating = (RatingBar) findViewById(R.id.rbar_productrating);
		lv_Customer_Reviews = (CustomListView) findViewById(R.id.lv_customer_reviews);
		twv_ProductThumbNails = (TwoWayView) findViewById(R.id.twv_thumbnails);
		twv_HotDeals = (TwoWayView) findViewById(R.id.twv_hotdeals_product);
		twv_MoreItemsInProduct = (TwoWayView) findViewById(R.id.twv_moreItemsinProduct);
		twv_CustomerBoughtAlongProduct = (TwoWayView) findViewById(R.id.twv_customerBoughtAlongProducts);
		btnAddtoCart = (Button) findViewById(R.id.btn_addto_cart);
		ivAddToWishList = (ImageView) findViewById(R.id.ivAddToWishList);
		tvNoReviews = (TextView) findViewById(R.id.tvNoReviews);
		llTopDeals = (LinearLayout) findViewById(R.id.ll_mostviewed);
		llCustomerBoughtAlongProducts = (LinearLayout) findViewById(R.id.ll_customerBoughtAlongProduct);
		llMoreItemsInProduct = (LinearLayout) findViewById(R.id.ll_moreItemsProduct);
		tvTopDeals = (TextView) findViewById(R.id.tvTopDeals);
		tvCustomerBoughtAlong = (TextView) findViewById(R.id.tvCustomerBoughtAlong);
		llDescription = (LinearLayout) findViewById(R.id.llDescription);
		llSpecs = (LinearLayout) findViewById(R.id.llSpecs);
		tv_OrginalPrice = (TextView) findViewById(R.id.tv_orginal_price);
		viewStrikeThrough = (View) findViewById(R.id.viewStrikeThrough);
		ll_color = (LinearLayout) findViewById(R.id.ll_color);
		ll_color_data = (LinearLayout) findViewById(R.id.ll_color_data);
		ll_size = (LinearLayout) findViewById(R.id.ll_size);
		ll_size_data = (LinearLayout) findViewById(R.id.ll_size_data);
		etName = (EditText) findViewById(R.id.etName);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etSecurityCode = (EditText) findViewById(R.id.etSecurityCode);
		etComment = (EditText) findViewById(R.id.etComment);
		btnSave = (Button) findViewById(R.id.btn_save);
		ivCaptchaCode = (ImageView) findViewById(R.id.iv_captcha);
		ll_customerReview = (LinearLayout) findViewById(R.id.ll_addCustomerReview);
		tvRefreshCaptcha = (TextView) findViewById(R.id.tvRefreshCaptcha);
		tvWriteReview = (TextView) findViewById(R.id.tvWriteReview);

		tvDiscountPercentage = (TextView) findViewById(R.id.tvDiscountPercentage);
		etName.setTypeface(RoumaanApplication.getRegularTypeface());
		etEmail.setTypeface(RoumaanApplication.getRegularTypeface());
		etSecurityCode.setTypeface(RoumaanApplication.getRegularTypeface());
		btnSave.setTypeface(RoumaanApplication.getRegularTypeface());
		btnAddtoCart.setTypeface(RoumaanApplication.getRegularTypeface());
		gvSpecifications.setExpanded(true);

		// Numbers-only text captcha drawn into ivCaptchaCode; onValidationSucceeded checks the
		// typed answer against it.
		captchaCode = new TextCaptcha(0, 0, 5, TextCaptcha.TextOptions.NUMBERS_ONLY, ivCaptchaCode);

		// The Validator reads the Saripaar annotations on this activity's fields, and this
		// activity receives its success and failure callbacks.
		reviewValidator = new Validator(this);
		reviewValidator.setValidationListener(this);
		getWishListItems = new ArrayList<WishListBaseItem>();

		// etSearch comes from BaseActivity; its background is tinted with the white color
		// resource.
		etSearch.getBackground().setColorFilter(getResources().getColor(R.color.ra_white), PorterDuff.Mode.SRC_ATOP);

		// Only this request runs first. Its reply sends the spec, bought-along and top-deals
		// requests, because those need the main category ID it returns.
		fetchProductDetails(itemCode);

		// Customer bought along and top deals products are fetched once the product details arrive
		if (RoumaanApplication.isLoggedIn()) {
			// The purchase check needs a customer ID, so only logged-in users get it. Both
			// branches fetch five "more items" products.
			fetchCustomerPurchasedItem(itemCode, RoumaanApplication.getCustomerID());
			fetchGetMoreItemsinProduct("5", RoumaanApplication.getCountryCode(), itemCode);
		} else {
			// not logged in
			fetchGetMoreItemsinProduct("5", RoumaanApplication.getCountryCode(), itemCode);
		}

		// Reviews are fetched whether or not the user is logged in.
		fetchProductReviews(itemCode, RoumaanApplication.getCountryCode());

		// One shared listener handles all of these views and dispatches on the view ID.
		btnAddtoCart.setOnClickListener(onClickListener);
		ivAddToWishList.setOnClickListener(onClickListener);
		tv_topdealsViewAll.setOnClickListener(onClickListener);
		tv_moreItemsInProductViewAll.setOnClickListener(onClickListener);
		tv_customerBoughtAlongViewAll.setOnClickListener(onClickListener);
		tvTopDeals.setOnClickListener(onClickListener);
		tvCustomerBoughtAlong.setOnClickListener(onClickListener);

		btnSave.setOnClickListener(onClickListener);

		rb_ProductRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

				// Skips changes made by code, such as setting the stored rating, so only user
				// changes post a rating.
				if (isRatingListenerEnabled) {
					if (RoumaanApplication.isLoggedIn()) {
						// The float rating is cast to int, which truncates: a rating of 3.5 is
						// sent as 3.
						fetchAddRatingfortheProduct(RoumaanApplication.getCustomerID(), itemCode, ((int) rating), RoumaanApplication.getCountryCode());
					} else {
						// A guest is sent to the login page with the item code, the image and the
						// PRODUCT_PAGE flag instead of posting the rating.
						ProductData productData = new ProductData();
						productData.setFlag(ConstantUtils.PRODUCT_PAGE); // Rating
						productData.setItemCode(itemCode);
						productData.setItemImage(itemImage);
						RoumaanApplication.goToActivity(ConstantUtils.LOGIN_PAGE, productData);
					}
				}

			}
		});

		// refresh captcha code image
		tvRefreshCaptcha.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Draws a new code, so an answer typed for the old image no longer matches.
				captchaCode.changeCaptcha();
			}
		});

		// write review
		tvWriteReview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Shows the review form and hides the "write review" link.
				changeUIReviewForm(true);
			}
		});

		// Delegates to BaseActivity.setSlideMenuOtherAct.
		fetchMainCategories();
	}

	/**
	 * Handles the reply of every request sent from this page. The result must be a JSON array
	 * whose first object has "Status"; on "Success" its "Data" array is parsed according to
	 * apiName, and on "Failure" its "Message" is used for some APIs. A null or empty result is
	 * ignored, any other status does nothing, and JSON parse errors are printed and dropped.
	 */
	@Override
	public void backgroundProcessFinish(String apiName, String result, ICustomResponse delegate) {
		if (result != null && !result.isEmpty()) {
			Gson gson = new Gson();
			try {
				JSONArray array = new JSONArray(result);
				String status = array.getJSONObject(0).getString("Status");
				// Data holds either one object (details, purchase check, review, rating) or a list
				// (reviews, wish lists, product strips, specs), depending on the API.
				if (status.equals("Success")) {
					JSONArray jsonArray = array.getJSONObject(0).getJSONArray("Data");

					// GetProductDetails
					if (apiName.equals("GetProductDetails")) {
						// Only the first object of Data is read as the product.
						getProductDetails = gson.fromJson(jsonArray.getJSONObject(0).toString(), ProductDetail.class);
						productCategory = getProductDetails.getMainCategoryName();
						// Filters are joined with commas for analytics; for example {"Red","XL"}
						// becomes "Red,XL".
						if (getProductDetails.getProductFilters() != null) {
							String[] productFilters = getProductDetails.getProductFilters();
							if (productFilters.length > 0) {
								this.productFilters = StringUtils.join(productFilters, ',');
							}
						}

						// The view event is built here but recorded only in onDestroy, so it can
						// carry the time spent on the page.
						if (RoumaanApplication.awsMobileAnalytics) {
							generateProductViewEvent(itemCode, getProductDetails.getItemName(), getProductDetails.getItemPrice(), getProductDetails.getSpecCode());
							if (isFromNotification) {
								generateNotificationClickEvent(itemCode, getProductDetails.getItemName(), notificationTitle);
							}
						}

						// The cart and wish list controls are made clickable only once a product
						// is present.
						if (getProductDetails != null) {
							btnAddtoCart.setClickable(true);
							ivAddToWishList.setClickable(true);
							setProductDetails(getProductDetails, false);
							mainCategoryID = getProductDetails.getMainCategoryID();
							// Spec details are requested only when the product reports at least
							// one spec; their reply goes to addSpecUI.
							if (getProductDetails.getSpecCount() > 0) {
								fetchGetProductSpecDetails(itemCode, "OM");
							}
							mainCategoryName = getProductDetails.getMainCategoryName();

						}
						// Both requests are sent after the null check, using mainCategoryID from
						// this reply; that ID stays null if the product could not be read.
						fetchGetCustomerBoughtAlongProduct("5", RoumaanApplication.getCountryCode(), mainCategoryID, itemCode);
						fetchGetTopDealsProducts("5", RoumaanApplication.getCountryCode(), mainCategoryID, itemCode);
					}

					else if (apiName.equals("CustomerPurchasedItem")) {
						// A customer who bought the item gets changeUIReviewForm(false): the form
						// is hidden and the "write review" link is shown.
						getCustomerPurchasedItemsDetails = gson.fromJson(jsonArray.getJSONObject(0).toString(), ProductDetail.class);
						if (getCustomerPurchasedItemsDetails.isCustomerPurchashedItem()) {
							isCustomerPurchasedItem = true;
						}
						if (isCustomerPurchasedItem) {
							changeUIReviewForm(false);
						}

					}

					// ADD_CUSTOMER_REVIEW
					else if (apiName.equals("AddCustomerReviewfortheItem")) {
						getProductReviewAddedDetails = gson.fromJson(jsonArray.getJSONObject(0).toString(), ProductDetail.class);
						// Only this exact server message shows the toast, closes the form and
						// refetches reviews so the new one appears; any other message is ignored.
						if (getProductReviewAddedDetails.getReviewCommentsMessage().equals("Review Comments Added")) {
							Toast.makeText(this, "Review Comments Added", Toast.LENGTH_SHORT).show();
							changeUIReviewForm(false);
							fetchProductReviews(itemCode, RoumaanApplication.getCountryCode());
						}
					}

					// CustomerReviews
					else if (apiName.equals("GetProductReviews")) {
						// The TypeToken keeps the generic element type, so Gson builds
						// GetProductReviews objects and not maps.
						Type listType = new TypeToken<List<GetProductReviews>>() {
						}.getType();
						List<GetProductReviews> getReviewsList = gson.fromJson(jsonArray.toString(), listType);
						// An empty list hides the review list; tvNoReviews keeps whatever
						// visibility it already had.
						if (getReviewsList.size() > 0) {
							tvNoReviews.setVisibility(View.GONE);
							lv_Customer_Reviews.setVisibility(View.VISIBLE);
							CustomerReviewAdapter customerReviewAdapter = new CustomerReviewAdapter(this, R.layout.row_customer_review, getReviewsList);
							lv_Customer_Reviews.setAdapter(customerReviewAdapter);
						} else {
							lv_Customer_Reviews.setVisibility(View.GONE);
						}
					} else if (apiName.equals("GetWishList")) {
						Type listType = new TypeToken<List<GetWishList>>() {
						}.getType();
						List<GetWishList> getWishListItemlist = gson.fromJson(jsonArray.toString(), listType);

						for (int i = 0, wishListLength = RoumaanApplication.getWishListNames().size(); i < wishListLength; i++) {
							int wishListItemSize = 0;
							if (getWishListItemlist.size() > 0) {
								wishListItemSize = getWishListItemlist.get(i).getWishListItems().size();
							}
							for (int j = 0; j < wishListItemSize; j++) {
								WishListBaseItem wishListItems = new WishListBaseItem(getWishListItemlist.get(i).getWishListItems().get(j).getWishListItemID(),
										getWishListItemlist.get(i).getWishListItems().get(j).getItemCode());
								getWishListItems.add(wishListItems);
							}
						}

					}

					/** Add Product to wish list */
					else if (apiName.equals("AddProductToWishList")) {
						Toast.makeText(this, R.string.product_added_to_wishlist, Toast.LENGTH_SHORT).show();
					}

					/** Top deals products */
					else if (apiName.equals("GetTopDealsProducts")) {
						Type listType = new TypeToken<List<GetTopDealsProducts>>() {
						}.getType();
						List<GetTopDealsProducts> getTopDealsProductsList = gson.fromJson(jsonArray.toString(), listType);
						if (RoumaanApplication.isArabicLanguage()) {
							Collections.reverse(getTopDealsProductsList);
						}
						llTopDeals.setVisibility(View.VISIBLE);
						twvTOpDealssProductsAdapter = new ProductPageLayerAdapter(RoumaanApplication.getCurrentContext(), R.layout.row_hompage_product,
								getTopDealsProductsList);
						if (RoumaanApplication.isArabicLanguage()) {
							twv_HotDeals.setRotation(180.0F);
						}
						twv_HotDeals.setAdapter(twvTOpDealssProductsAdapter);

					} else if (apiName.equals("GetMoreItemsinProduct")) {
						Type listType = new TypeToken<List<GetTopDealsProducts>>() {
						}.getType();
						List<GetTopDealsProducts> getMoreItemsList = gson.fromJson(jsonArray.toString(), listType);

						if (RoumaanApplication.isArabicLanguage()) {
							tv_moreItemsInProduct.setText(ConstantUtils.MORE_ITEMS_AR + mainCategoryName);
						} else {
							tv_moreItemsInProduct.setText(ConstantUtils.MORE_ITEMS + mainCategoryName);
						}
						if (RoumaanApplication.isArabicLanguage()) {
							Collections.reverse(getMoreItemsList);
						}
						llMoreItemsInProduct.setVisibility(View.VISIBLE);
						twvMoreItemsInProductAdapter = new ProductPageLayerAdapter(RoumaanApplication.getCurrentContext(), R.layout.row_hompage_product, getMoreItemsList);
						if (RoumaanApplication.isArabicLanguage()) {
							twv_MoreItemsInProduct.setRotation(180.0F);
						}
						twv_MoreItemsInProduct.setAdapter(twvMoreItemsInProductAdapter);
					} else if (apiName.equals("GetCustomerBoughtAlongProduct")) {
						Type listType = new TypeToken<List<GetTopDealsProducts>>() {
						}.getType();
						List<GetTopDealsProducts> getCustomerBoughtAlongProductsList = gson.fromJson(jsonArray.toString(), listType);
						if (RoumaanApplication.isArabicLanguage()) {
							Collections.reverse(getCustomerBoughtAlongProductsList);
						}
						llCustomerBoughtAlongProducts.setVisibility(View.VISIBLE);
						twvCustomerBoughtAlongProductAdapter = new ProductPageLayerAdapter(RoumaanApplication.getCurrentContext(), R.layout.row_hompage_product,
								getCustomerBoughtAlongProductsList);
						if (RoumaanApplication.isArabicLanguage()) {
							twv_CustomerBoughtAlongProduct.setRotation(180.0F);
						}
						twv_CustomerBoughtAlongProduct.setAdapter(twvCustomerBoughtAlongProductAdapter);
					}

					// Product spec details
					else if (apiName.equals("GetProductSpecDetails")) {
						Type listType = new TypeToken<List<GetProductSpecDetails>>() {
						}.getType();
						getProductSpecDetails = gson.fromJson(jsonArray.toString(), listType);
						addSpecUI();
					} else if (apiName.equals("AddRatingfortheProduct")) {
						// "Rating Added" becomes a thanks message. "Already rated" resets the bar
						// to the product's stored rating with the listener off, then shows a
						// notice. Any other message is shown as it is.
						String ratingMessage = jsonArray.getJSONObject(0).getString("ItemRatingMessage");
						if (ratingMessage.equals("Rating Added")) {
							ratingMessage = getString(R.string.thanks_for_rating);
						} else if (ratingMessage.equals("Already rated")) {
							isRatingListenerEnabled = false;
							rb_ProductRating.setRating(getProductDetails.getRating());
							isRatingListenerEnabled = true;

							ratingMessage = getString(R.string.already_rated);
						}
						Toast.makeText(this, ratingMessage, Toast.LENGTH_SHORT).show();
					}

					else if (apiName.equals("GetCustomerWishList")) {
						Type listType = new TypeToken<List<GetCustomerWishList>>() {
						}.getType();
						List<GetCustomerWishList> getCustomerWishList = gson.fromJson(jsonArray.toString(), listType);
						saveCustomerWishList(getCustomerWishList);

					}
				}

				else if (status.equals("Failure")) {
					String message = array.getJSONObject(0).getString("Message");
					// Puts back the product's stored rating with the listener off, so the reset
					// does not post another rating.
					if (apiName.equals("AddRatingfortheProduct")) {
						isRatingListenerEnabled = false;
						rb_ProductRating.setRating(getProductDetails.getRating());
						isRatingListenerEnabled = true;
						Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
					}

					else if (apiName.equals("GetProductReviews")) {
						lv_Customer_Reviews.setVisibility(View.GONE);
					}

					else if (apiName.equals("GetProductDetails")) {
						// A product that cannot be loaded shows a dialog, and closing it goes back
						// from the current activity.
						AppUtils.showDefaultDialog(getString(R.string.product_not_available), new IDialogDismiss() {

							@Override
							public void onDismiss() {
								RoumaanApplication.getCurrentActivity().onBackPressed();
							}
						});
					}

					else if (apiName.equals("GetCustomerWishList")) {
						// A customer with no wish lists gets a dialog asking them to create one;
						// dismissing it does nothing.
						AppUtils.showDefaultDialog(getString(R.string.createwishlist), new IDialogDismiss() {

							@Override
							public void onDismiss() {
							}
						});

					}
				}
			} catch (JsonSyntaxException e) {

				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void fetchMainCategories() {
		super.setSlideMenuOtherAct();
	}

	/**
	 * Every fetch method follows the same pattern: a new MyAsyncTaskManager, this activity as
	 * delegate, the API name, then a key array and a value array paired by position, started
	 * through AppUtils.executeAsyncTask. For example, "ItemCode" is paired with itemCode.
	 */
	public void fetchProductReviews(String itemCode, String countryCode) {
		fetchGetProductReviews = new MyAsyncTaskManager();
		fetchGetProductReviews.delegate = ProductDetailActivity.this;
		fetchGetProductReviews.setupParamsAndUrl("GetProductReviews", ProductDetailActivity.this, new String[] {
				"ItemCode", "CountryCode" }, new String[] { itemCode, countryCode }, null, false);
		AppUtils.executeAsyncTask(fetchGetProductReviews);
	}

	/**
	 * Sent from the product-details reply with "5" records; the reply fills the bought-along
	 * strip.
	 */
	public void fetchGetCustomerBoughtAlongProduct(String numberOfRecords, String countryCode, String MainCategoryID, String itemCode) {
		fetchGetCustomerBoughtAlongProductAsyncTask = new MyAsyncTaskManager();
		fetchGetCustomerBoughtAlongProductAsyncTask.delegate = ProductDetailActivity.this;
		fetchGetCustomerBoughtAlongProductAsyncTask.setupParamsAndUrl("GetCustomerBoughtAlongProduct", ProductDetailActivity.this, new String[] {
				"NumberOfRecordsToRetreive", "CountryCode", "MainCategoryID",
				"ItemCode" }, new String[] { numberOfRecords, countryCode, MainCategoryID, itemCode }, null, false);
		AppUtils.executeAsyncTask(fetchGetCustomerBoughtAlongProductAsyncTask);
	}

	/**
	 * The rating goes as its decimal string, for example 4 becomes "4".
	 */
	public void fetchAddRatingfortheProduct(String customerID, String itemCode, int rating, String countryCode) {
		fetchAddRatingForTheProduct = new MyAsyncTaskManager();
		fetchAddRatingForTheProduct.delegate = ProductDetailActivity.this;
		fetchAddRatingForTheProduct.setupParamsAndUrl("AddRatingfortheProduct", ProductDetailActivity.this, new String[] {
				"CustomerID", "ItemCode", "RatingValue", "CountryCode" },
				new String[] { customerID, itemCode, String.valueOf(rating), countryCode }, null, false);
		AppUtils.executeAsyncTask(fetchAddRatingForTheProduct);
	}

	public void fetchGetMoreItemsinProduct(String numberOfRecords, String countryCode, String itemCode) {
		fetchGetMoreItemsinProductAsyncTask = new MyAsyncTaskManager();
		fetchGetMoreItemsinProductAsyncTask.delegate = ProductDetailActivity.this;
		fetchGetMoreItemsinProductAsyncTask.setupParamsAndUrl("GetMoreItemsinProduct", ProductDetailActivity.this, new String[] {
				"NumberOfRecordsToRetreive", "CountryCode", "ItemCode" }, new String[] { numberOfRecords,
				countryCode, itemCode }, null, false);
		AppUtils.executeAsyncTask(fetchGetMoreItemsinProductAsyncTask);
	}

	/**
	 * Called from the wish list chooser with the ID of the list the user picked.
	 */
	public void fetchAddProductToWishList(String userID, String itemCode, String wishListID, String countryCode) {
		fetchAddProductToWishListAsyncTask = new MyAsyncTaskManager();
		fetchAddProductToWishListAsyncTask.delegate = ProductDetailActivity.this;
		fetchAddProductToWishListAsyncTask.setupParamsAndUrl("AddProductToWishList", ProductDetailActivity.this, new String[] {
				"CustomerID", "ItemCode", "WishListID", "CountryCode" },
				new String[] { userID, itemCode, wishListID, countryCode }, null, false);
		AppUtils.executeAsyncTask(fetchAddProductToWishListAsyncTask);
	}

	/**
	 * Uses RoumaanApplication.getCurrentActivity() as the context instead of this activity; the
	 * reply still comes back here through the delegate.
	 */
	public void fetchGetTopDealsProducts(String numberOfRecordsToRetreive, String countryCode, String MainCategoryID, String itemCode) {
		fetchTopDealsProductsAsyncTask = new MyAsyncTaskManager();
		fetchTopDealsProductsAsyncTask.delegate = ProductDetailActivity.this;
		fetchTopDealsProductsAsyncTask.setupParamsAndUrl("GetTopDealsProducts", RoumaanApplication.getCurrentActivity(), new String[] {
				"NumberOfRecordsToRetreive", "CountryCode", "MainCategoryID",
				"ItemCode" }, new String[] { String.valueOf(numberOfRecordsToRetreive), countryCode, MainCategoryID, itemCode }, null, false);
		AppUtils.executeAsyncTask(fetchTopDealsProductsAsyncTask);
	}

	// Checks whether the customer has purchased this item
	public void fetchCustomerPurchasedItem(String itemCode, String customerId) {
		fetchCustomerPurchasedItemAsyncTask = new MyAsyncTaskManager();
		fetchCustomerPurchasedItemAsyncTask.delegate = this;

		fetchCustomerPurchasedItemAsyncTask.setupParamsAndUrl("CustomerPurchasedItem", this, new String[] {
				"CustomerID", "ItemCode", "CountryCode" }, new String[] { customerId, itemCode,
				RoumaanApplication.getCountryCode() }, null, true);
		AppUtils.executeAsyncTask(fetchCustomerPurchasedItemAsyncTask);
	}

	public void fetchGetWishList(String customerID) {
		fetchGetWishListAsyncTask = new MyAsyncTaskManager();
		fetchGetWishListAsyncTask.delegate = ProductDetailActivity.this;
		fetchGetWishListAsyncTask.setupParamsAndUrl("GetWishList", ProductDetailActivity.this, new String[] { "CustomerID" },
				new String[] { customerID }, null, false);
		AppUtils.executeAsyncTask(fetchGetWishListAsyncTask);
	}

	/**
	 * Called only after the validator passes and the captcha answer matches.
	 */
	public void AddCustomerReviewfortheItem(String customerID, String itemCode, String name, String emailID, String comments, String countryCode) {
		addCustomerReviewfortheItem = new MyAsyncTaskManager();
		addCustomerReviewfortheItem.delegate = ProductDetailActivity.this;
		addCustomerReviewfortheItem.setupParamsAndUrl("AddCustomerReviewfortheItem", ProductDetailActivity.this, new String[] {
				"CustomerID", "ItemCode", "CustomerName", "EmailID",
				"Comments", "CountryCode" }, new String[] { customerID, itemCode, name, emailID, comments, countryCode }, null, false);
		AppUtils.executeAsyncTask(addCustomerReviewfortheItem);
	}

	/**
	 * The first request the page sends; its reply drives the rest of the page setup.
	 */
	public void fetchProductDetails(String itemCode) {
		fetchProductDetailsAsyncTask = new MyAsyncTaskManager();
		fetchProductDetailsAsyncTask.delegate = ProductDetailActivity.this;

		fetchProductDetailsAsyncTask.setupParamsAndUrl("GetProductDetails", ProductDetailActivity.this, new String[] {
				"ItemCode", "CountryCode" }, new String[] { itemCode, RoumaanApplication.getCountryCode() }, null, true);
		AppUtils.executeAsyncTask(fetchProductDetailsAsyncTask);
	}

	/**
	 * Called with the fixed country code "OM" from the product-details reply.
	 */
	public void fetchGetProductSpecDetails(String itemCode, String countryCode) {
		fetchProductSpecDetailsAsyncTask = new MyAsyncTaskManager();
		fetchProductSpecDetailsAsyncTask.delegate = ProductDetailActivity.this;

		fetchProductSpecDetailsAsyncTask.setupParamsAndUrl("GetProductSpecDetails", ProductDetailActivity.this, new String[] {
				"ItemCode", "CountryCode" }, new String[] { String.valueOf(itemCode), countryCode }, null, false);
		AppUtils.executeAsyncTask(fetchProductSpecDetailsAsyncTask);
	}

	/**
	 * With isSwitchSpec false (first load) it fills the whole page. With true (from changeSpec) it
	 * updates only the price, the discount label and the big image, and changeSpec rebuilds the
	 * thumbnails itself.
	 */
	private void setProductDetails(ProductDetail productDetails, boolean isSwitchSpec) {

		String itemPrice = productDetails.getItemPrice();
		if (productDetails.getDiscountPercentage() != null) {
			strDiscountPercentage = productDetails.getDiscountPercentage();
		}

		// A discount shows the struck-through list price in the muted style, and calculatePrice
		// shows the reduced price beside it.
		if (!strDiscountPercentage.equals("")) {
			viewStrikeThrough.setVisibility(View.VISIBLE);
			calculatePrice(itemPrice, strDiscountPercentage);
			tv_OrginalPrice.setTextColor(getResources().getColor(R.color.product_page_uneffective_price_color));
			tv_OrginalPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.product_page_uneffective_price));
		} else {
			// No discounted price of an earlier spec is left for the cart or the label.
			discountPriceStr = "";
			tvDiscountPercentage.setVisibility(View.GONE);
			tv_ProductPrice.setVisibility(View.GONE);
			viewStrikeThrough.setVisibility(View.GONE);
			tv_OrginalPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.product_page_effective_price));
			tv_OrginalPrice.setTextColor(getResources().getColor(R.color.product_page_effective_price_color));
		}

		// The list price always goes to tv_OrginalPrice; only its style changes with the discount.
		AppUtils.appendSmallCurrency(Float.parseFloat(itemPrice), tv_OrginalPrice);

		// Loads only the first big image. Spaces are encoded for the URL, so "red shoe.jpg"
		// becomes "red%20shoe.jpg", and a failed load (null bitmap) leaves the previous image in
		// place.
		if (productDetails.getBigImage().length > 0) {
			UrlImageViewHelper.loadUrlDrawable(this, productDetails.getBigImage()[0].replaceAll(" ", "%20"), new UrlImageViewCallback() {
				@Override
				public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
					if (loadedBitmap != null) {
						iv_Productimage.setImageBitmap(loadedBitmap);
					}
				}
			}, true);

		}

		// Name, description, rating, filters and thumbnails are only set when not switching spec
		if (!isSwitchSpec) {
			tv_ProductName.setText(productDetails.getItemName());

			// capitalizeFully lowercases the text and then capitalizes each word, so "RED cotton
			// SHIRT" becomes "Red Cotton Shirt". It returns null for null input, which the next
			// check handles.
			String descriptionToDisplay = WordUtils.capitalizeFully(productDetails.getDescription());

			if (descriptionToDisplay != null && !descriptionToDisplay.trim().isEmpty()) {
				llDescription.setVisibility(View.VISIBLE);
				// Sets the page background and text color before loading the description as inline
				// HTML.
				String withCss = "<body style='background: #FFFFFF;color: #7d7d7d'/>" + descriptionToDisplay + "</body>";
				WebSettings webSettings = wv_ProductDescription.getSettings();
				webSettings.setDefaultFontSize(15);
				webSettings.setBuiltInZoomControls(true);
				webSettings.setDisplayZoomControls(true);
				// JavaScript stays off; resize is called from Java in onPageFinished, not from
				// page script.
				webSettings.setJavaScriptEnabled(false);
				setupWebView();
				wv_ProductDescription.loadData(withCss, "text/html", "UTF-8");
			}

			// Sets the bar with the listener off, so showing the stored rating does not post it
			// back as a new rating.
			int prodRate = productDetails.getRating();
			isRatingListenerEnabled = false;
			rb_ProductRating.setRating(prodRate);
			isRatingListenerEnabled = true;
			String[] productSpecs = productDetails.getProductFilters();
			// A product may come without filters, as the analytics code above allows.
			if (productSpecs != null && productSpecs.length > 0) {
				llSpecs.setVisibility(View.VISIBLE);
				SpecificationsAdapter adapter = new SpecificationsAdapter(this, productSpecs);
				gvSpecifications.setAdapter(adapter);
			}
			// The thumbnail adapter receives both image arrays, so a thumbnail can be tied to its
			// big image.
			productThumbnailImageadapter = new ProductThumbNailImageAdapter(RoumaanApplication.getCurrentContext(), R.layout.row_thumbnail, productDetails.getThumbImage(),
					productDetails.getBigImage());
			twv_ProductThumbNails.setAdapter(productThumbnailImageadapter);
			if (RoumaanApplication.isArabicLanguage()) {
				twv_ProductThumbNails.setRotation(180.0F);
			}

			// An empty image array throws here, and the catch keeps the itemImage that came with
			// the intent.
			try {
				itemImage = productDetails.getBigImage()[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing while the product is still null. Otherwise it writes one row with user ID 1 and
	 * quantity 1 to the cart database, then opens the cart. For example, a list price of "200"
	 * with a 15 percent discount stores original price "200" and item price "170.0".
	 */
	public void addToCart(ProductDetail productDetail) {
		if (productDetail != null) {
			addToCart = new AddToCart();
			addToCart.setUserId(1);
			addToCart.setItemCode(productDetail.getItemCode());
			addToCart.setItemName(productDetail.getItemName());
			addToCart.setOriginalPrice(productDetail.getItemPrice());
			if (discountPriceStr.trim().length() > 0) {
				addToCart.setItemPrice(discountPriceStr);
			} else {
				addToCart.setItemPrice(productDetail.getItemPrice());
			}
			addToCart.setDiscountPercentage(productDetail.getDiscountPercentage());
			addToCart.setImage(itemImage);
			// Stock arrives as text and is parsed to int here.
			addToCart.setStock(Integer.parseInt(productDetail.getStock()));
			addToCart.setItemStock(productDetail.getItemStock());
			addToCart.setFreeShipping(productDetail.isFreeShipping());
			addToCart.setCurrency(productDetail.getCurrency());
			addToCart.setImageName(productDetail.getImageName());
			addToCart.setQuantity(1);
			addToCart.setSpecCode(productDetail.getSpecCode());
			addToCart.setSupplierID(productDetail.getSupplierID());
			addToCart.setCountryCode(RoumaanApplication.getCountryPrefix());
			AddToCartHandler.getInstance().insertCart(addToCart, RoumaanApplication.getCurrentContext());
			RoumaanApplication.goToActivity(ConstantUtils.CART_ACTIVITY, null);
		}
	}

	/**
	 * The label truncates the percentage but the price uses the full value. For example, price
	 * "200" with discount "12.5" shows "12 %\nOFF" (or "% 12\nOFF" in Arabic), subtracts 25 and
	 * stores "175.0".
	 */
	public void calculatePrice(String itemPrice, String discountPercentage) {
		float discountValue = Float.parseFloat(discountPercentage);
		int discount = (int) discountValue;
		tvDiscountPercentage.setVisibility(View.VISIBLE);
		if (RoumaanApplication.isArabicLanguage()) {
			tvDiscountPercentage.setText("% " + discount + "\nOFF");
		} else {
			tvDiscountPercentage.setText(discount + " %\nOFF");
		}

		float originalPrice = Float.parseFloat(itemPrice);

		float discountAmount = (discountValue / 100) * originalPrice;
		float finalPrice = originalPrice - discountAmount;
		// Float concatenation always gives a decimal form, so 170 is stored as "170.0".
		discountPriceStr = finalPrice + "";
		tv_ProductPrice.setVisibility(View.VISIBLE);
		AppUtils.appendSmallCurrency(finalPrice, tv_ProductPrice);
	}

	// addToWishlist
	public void addToWishlist() {
		// A logged-in user first gets their wish lists fetched; saveCustomerWishList then opens
		// the chooser. A guest is sent to login for a result, and onActivityResult retries this
		// method.
		if (RoumaanApplication.isLoggedIn()) {
			customerID = RoumaanApplication.getCustomerID();
			fetchGetCustomerWishList(RoumaanApplication.getCustomerID(), RoumaanApplication.getCountryCode());
		} else {
			Intent intentNavigation = new Intent(this, LoginRegistrationActivity.class);
			intentNavigation.putExtra("isFromProductPage", true);
			intentNavigation.putExtra("Flag", ConstantUtils.PRODUCT_PAGE);
			startActivityForResult(intentNavigation, requestCode);

		}
	}

	/** Dialog to Choose Wish list names */
	public void chooseWishListName(ArrayList<String> wishlistNames, final String itemCode) {

		final Dialog dialog = new Dialog(this, R.style.Dialog_No_Border);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.dialog_wishlist_names);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		tvTitle.setTypeface(RoumaanApplication.getRegularTypeface());
		tvTitle.setText(getString(R.string.which_list_to_save_it_in));

		Button btnClose = (Button) dialog.findViewById(R.id.btnClose);

		ListView lvNames = (ListView) dialog.findViewById(R.id.lvNames);

		SimpleTextAdapter adapter = new SimpleTextAdapter(RoumaanApplication.getCurrentContext(), R.layout.row_simple_text, wishlistNames);
		lvNames.setAdapter(adapter);

		lvNames.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Position maps into the IDs list because saveCustomerWishList stored the IDs and
				// the names in the same order.
				ProductDetailActivity.this.wishListID = RoumaanApplication.getWishListIDs().get(position);
				fetchAddProductToWishList(customerID, ProductDetailActivity.this.itemCode, wishListID, RoumaanApplication.getCountryCode());
				dialog.dismiss();
			}
		});

		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Two switches run in turn: the first handles cart, wish list and review save, the second
	 * opens the "view all" pages. Each view ID matches at most one case across both.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.btn_addto_cart:
					// The event is sent after the cart insert, so the cart snapshot that follows
					// includes this item.
					addToCart(getProductDetails);
					// Reads getProductDetails directly, so the event waits until a product has
					// loaded.
					if (RoumaanApplication.awsMobileAnalytics && getProductDetails != null) {
						generateAddToCartEvent(getProductDetails.getItemCode(),
								getProductDetails.getItemName(), getProductDetails.getItemPrice(),
								getProductDetails.getSpecCode());
					}
					break;

				case R.id.ivAddToWishList:
					addToWishlist();
					if (RoumaanApplication.awsMobileAnalytics && getProductDetails != null) {
						generateAddToWishlistEvent(getProductDetails.getItemCode(),
								getProductDetails.getItemName(), getProductDetails.getItemPrice(), getProductDetails.getSpecCode());
					}
					break;

				case R.id.btn_save:
					// validate() calls back onValidationSucceeded or onValidationFailed.
					reviewValidator.validate();
					break;
			}

			switch (v.getId()) {

				case R.id.tv_topdealsviewall:
					// Each "view all" page receives this item's code and its main category ID,
					// which is null until the product details arrive.
					ProductDataViewAll productDataViewAllTopDeals = new ProductDataViewAll();
					productDataViewAllTopDeals.setItemCode(itemCode);
					productDataViewAllTopDeals.setMainCategoryID(mainCategoryID);
					RoumaanApplication.goToActivity(ConstantUtils.TOPDEALS_PAGE, productDataViewAllTopDeals);
					break;

				case R.id.tv_customerBoughtAlongviewall:
					ProductDataViewAll productDataViewAllCustomerPurchased = new ProductDataViewAll();
					productDataViewAllCustomerPurchased.setItemCode(itemCode);
					productDataViewAllCustomerPurchased.setMainCategoryID(mainCategoryID);
					RoumaanApplication.goToActivity(ConstantUtils.CUSTOMERBOUGHTALONG_PAGE, productDataViewAllCustomerPurchased);
					break;

				case R.id.tv_moreItemsviewall:
					ProductDataViewAll productDataViewAllMoreItems = new ProductDataViewAll();
					// The more-items page also gets the category name for its heading.
					productDataViewAllMoreItems.setMainCategoryName(mainCategoryName);
					productDataViewAllMoreItems.setItemCode(itemCode);
					productDataViewAllMoreItems.setMainCategoryID(mainCategoryID);
					RoumaanApplication.goToActivity(ConstantUtils.MOREITEMS_PAGE, productDataViewAllMoreItems);
					break;

				case R.id.tv_moreItemsInProduct:
					ProductDataViewAll productDataViewAllMoreItemsInProduct = new ProductDataViewAll();
					productDataViewAllMoreItemsInProduct.setMainCategoryName(mainCategoryName);
					productDataViewAllMoreItemsInProduct.setItemCode(itemCode);
					productDataViewAllMoreItemsInProduct.setMainCategoryID(mainCategoryID);
					RoumaanApplication.goToActivity(ConstantUtils.MOREITEMS_PAGE, productDataViewAllMoreItemsInProduct);
					break;

				case R.id.tvCustomerBoughtAlong:
					ProductDataViewAll boughtAlong = new ProductDataViewAll();
					boughtAlong.setItemCode(itemCode);
					boughtAlong.setMainCategoryID(mainCategoryID);
					RoumaanApplication.goToActivity(ConstantUtils.CUSTOMERBOUGHTALONG_PAGE, boughtAlong);
					break;

				case R.id.tvTopDeals:
					ProductDataViewAll hotDeals = new ProductDataViewAll();
					hotDeals.setItemCode(itemCode);
					hotDeals.setMainCategoryID(mainCategoryID);
					RoumaanApplication.goToActivity(ConstantUtils.TOPDEALS_PAGE, hotDeals);
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the login started by addToWishlist uses this request code. A returned Intent
		// triggers a retry of the wish list add, whatever the result code.
		if (requestCode == ProductDetailActivity.requestCode) {
			if (data != null) {
				addToWishlist();
			}
		}
	}

	/**
	 * Finds the first spec whose color and size equal the current selection, skipping a dimension
	 * with no values, and applies it to the page. With specs (Red,M), (Red,L), (Blue,M) and the
	 * selection Blue/L, nothing matches and the page keeps the previous spec.
	 */
	private void changeSpec() {

		for (GetProductSpecDetails product : getProductSpecDetails) {

			boolean isOptionAvailableForColor = true;
			boolean isOptionAvailableForSize = true;

			// With no colors in the product, every spec passes the color test.
			if (specColor.size() > 0) {
				if (!product.getColor().equals(currentSpecColor)) {
					isOptionAvailableForColor = false;
				}
			}
			if (specSize.size() > 0) {
				if (!product.getSize().equals(currentSpecSize)) {
					isOptionAvailableForSize = false;
				}
			}

			if (isOptionAvailableForColor && isOptionAvailableForSize) {
				// These in-place writes are what addToCart and the analytics events read later.
				getProductDetails.setSpecCode(product.getSpecCode());
				getProductDetails.setBigImage(product.getBigImage());
				getProductDetails.setThumbImage(product.getThumbImage());
				getProductDetails.setItemPrice(product.getPrice() + "");
				getProductDetails.setStock(product.getStock());
				getProductDetails.setCurrency(product.getCurrency());
				getProductDetails.setDiscountPercentage(product.getDiscountPercentage());

				// Promotions
				getProductDetails.setPromotionType(product.getPromotionType());
				getProductDetails.setPromotionID(product.getPromotionID());

				// Apply the selected spec to the product details
				setProductDetails(getProductDetails, true);

				// Thumbnails are rebuilt here because setProductDetails skips them when switching
				// spec.
				productThumbnailImageadapter = new ProductThumbNailImageAdapter(RoumaanApplication.getCurrentContext(), R.layout.row_thumbnail, getProductDetails.getThumbImage(),
						getProductDetails.getBigImage());
				twv_ProductThumbNails.setAdapter(productThumbnailImageadapter);
				try {
					itemImage = getProductDetails.getBigImage()[0];
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * Dims the selected button to alpha 0.2 and sets the others to 1.0. It relies on each button's
	 * child index equalling the ID that addSpecUI gave it.
	 */
	private void changeSpecButtonUI(int position, int flag) {
		switch (flag) {
		case ConstantUtils.SPEC_COLOR:
			for (int i = 0; i < ll_color_data.getChildCount(); i++) {
				if (i == position) {
					imagePosition = i;
					((Button) ll_color_data.getChildAt(i)).setAlpha(0.2f);
				} else {
					((Button) ll_color_data.getChildAt(i)).setAlpha(1.0f);
				}
			}
			break;

		case ConstantUtils.SPEC_SIZE:
			for (int i = 0; i < ll_size_data.getChildCount(); i++) {
				if (i == position) {
					((Button) ll_size_data.getChildAt(i)).setAlpha(0.2f);
				} else {
					((Button) ll_size_data.getChildAt(i)).setAlpha(1.0f);
				}
			}
			break;

		}
	}

	/**
	 * Runs only after every annotated field passes. The captcha is then checked: a match posts the
	 * review, and a mismatch sets an error on the field and draws a new code.
	 */
	@Override
	public void onValidationSucceeded() {
		reviewerName = etName.getText().toString();
		reviewerEmailID = etEmail.getText().toString();
		reviewerComment = etComment.getText().toString();
		String strSecuityCode = etSecurityCode.getText().toString();
		if (captchaCode.checkAnswer(strSecuityCode)) {
			AddCustomerReviewfortheItem(RoumaanApplication.getCustomerID(), itemCode, reviewerName, reviewerEmailID, reviewerComment, RoumaanApplication.getCountryCode());
		} else {
			etSecurityCode.setError("Captcha code is invalid");
			if (captchaCode != null) {
				captchaCode.changeCaptcha();
			}
		}
	}

	/**
	 * Clears the errors on the three validated fields first, so only the field that just failed
	 * shows a message.
	 */
	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {

		etName.setError(null);
		etEmail.setError(null);
		etComment.setError(null);
		String message = failedRule.getFailureMessage();

		if (failedView instanceof EditText) {
			failedView.requestFocus();
			((EditText) failedView).setError(message);
		}
	}

	/**
	 * After the description page finishes, the WebView is resized to the height of its rendered
	 * content.
	 */
	private void setupWebView() {
		wv_ProductDescription.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// resize to the rendered content height
				resize(view.getContentHeight());
				super.onPageFinished(view, url);
			}
		});
	}

	@JavascriptInterface
	public void resize(final float height) {
		// Posted to the UI thread because layout parameters may only be changed there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density + 15));
				wv_ProductDescription.setLayoutParams(layoutParams);
			}

		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (fetchProductDetailsAsyncTask != null && fetchProductDetailsAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			fetchProductDetailsAsyncTask.cancel(true);
		}

		if (fetchProductSpecDetailsAsyncTask != null && fetchProductSpecDetailsAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			fetchProductSpecDetailsAsyncTask.cancel(true);
		}

		if (fetchTopDealsProductsAsyncTask != null && fetchTopDealsProductsAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			fetchTopDealsProductsAsyncTask.cancel(true);
		}

		if (fetchAddProductToWishListAsyncTask != null && fetchAddProductToWishListAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			fetchAddProductToWishListAsyncTask.cancel(true);
		}

		if (fetchAddRatingForTheProduct != null && fetchAddRatingForTheProduct.getStatus() != AsyncTask.Status.FINISHED) {
			fetchAddRatingForTheProduct.cancel(true);
		}

		if (fetchGetCustomerBoughtAlongProductAsyncTask != null && fetchGetCustomerBoughtAlongProductAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			fetchGetCustomerBoughtAlongProductAsyncTask.cancel(true);
		}

		if (fetchGetMoreItemsinProductAsyncTask != null && fetchGetMoreItemsinProductAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			fetchGetMoreItemsinProductAsyncTask.cancel(true);
		}

		// AWS analytics
		if (productViewEvent != null) {
			Log.d("ProductDetailActivity", "ProductViewEvent");
			DateTime activityOnWillStopTime = new DateTime();
			// Time spent is in milliseconds; leaving 45 seconds after onCreate sends "45000".
			long millisecondsDiff = activityOnWillStopTime.getMillis() - activityOnStartTimeStamp.getMillis();
			productViewEvent.withAttribute("timespent", "" + millisecondsDiff);
			eventClient.recordEvent(productViewEvent);
			AWSMobileClient.defaultMobileClient().handleOnPause();
		}

	}

	/**
	 * Collects the distinct colors and sizes and takes the first spec with DefaultSpec "1" as the
	 * starting selection. It then adds one button per value, dims the default ones and applies
	 * that spec. For example, specs (Red,M,"0"), (Blue,M,"1"), (Blue,L,"0") give colors [Red,Blue]
	 * and sizes [M,L], select Blue/M, and dim color button 1 and size button 0.
	 */
	private void addSpecUI() {
		specColor = new ArrayList<String>();
		specSize = new ArrayList<String>();

		if (getProductSpecDetails.size() > 0) {
			boolean firstSpecClicked = false;
			// Get All Colors and sizes as seperate list
			for (GetProductSpecDetails product : getProductSpecDetails) {
				String color = product.getColor();
				String size = product.getSize();
				if (!firstSpecClicked) {
					// Only the first default spec counts; firstSpecClicked stops later ones from
					// replacing it.
					if (product.getDefaultSpec().equals("1")) {
						currentSpecColor = color;
						currentSpecSize = size;
						prevColor = color;
						prevSize = size;
						firstSpecClicked = true;
					}
				}
				// Null or empty values are left out, so a product with sizes only shows no color
				// row.
				if (color != null && !color.isEmpty()) {
					if (!specColor.contains(color)) {
						specColor.add(color);
					}
				}
				if (size != null && !size.isEmpty()) {
					if (!specSize.contains(size)) {
						specSize.add(size);
					}
				}
			}

			int specSizeCount = specSize.size();

			if (specColor.size() > 0) {
				ll_color.setVisibility(View.VISIBLE);
				ll_color_data.setVisibility(View.VISIBLE);

			}

			if (specSizeCount > 0) {
				ll_size.setVisibility(View.VISIBLE);
				ll_size_data.setVisibility(View.VISIBLE);
			}

			// Display the color and size
			int count = 0;
			int colorPos = 0;
			int sizePos = 0;
			for (String color : specColor) {
				Button button = new Button(this);
				button.setPadding(30, 0, 30, 0);
				// Fixed height of 70 pixels with a 10 pixel right margin between buttons.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 70);
				params.setMargins(0, 0, 10, 0);
				button.setLayoutParams(params);
				button.setBackground(getResources().getDrawable(R.drawable.spec_button));
				button.setText(color + "");
				button.setTextColor(getResources().getColor(R.color.spec_button_text_color));
				// The ID is the button's index in its row, which is what changeSpecButtonUI
				// compares against.
				button.setId(count);
				button.setTypeface(RoumaanApplication.getRegularTypeface());
				ll_color_data.addView(button);

				// Remembers which button shows the default color so it can be dimmed after the
				// loop.
				if (color.equals(currentSpecColor)) {
					colorPos = count;
				}

				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The button text becomes the selection; changeSpec runs only when it
						// differs from the value applied last.
						currentSpecColor = ((Button) v).getText().toString();
						changeSpecButtonUI(((Button) v).getId(), ConstantUtils.SPEC_COLOR);
						if (!prevColor.equals(currentSpecColor)) {
							changeSpec();
						}
						prevColor = currentSpecColor;

					}
				});
				count++;
			}

			count = 0;
			// Same as the color loop, for sizes in ll_size_data.
			for (String size : specSize) {
				Button button = new Button(this);
				button.setPadding(30, 0, 30, 0);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 70);
				params.setMargins(0, 0, 10, 0);
				button.setLayoutParams(params);
				button.setBackground(getResources().getDrawable(R.drawable.spec_button));
				button.setText(size + "");
				button.setTextColor(getResources().getColor(R.color.spec_button_text_color));
				button.setId(count);
				button.setTypeface(RoumaanApplication.getRegularTypeface());
				ll_size_data.addView(button);

				if (size.equals(currentSpecSize)) {
					sizePos = count;
				}

				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						currentSpecSize = ((Button) v).getText().toString();
						changeSpecButtonUI(((Button) v).getId(), ConstantUtils.SPEC_SIZE);
						if (!prevSize.equals(currentSpecSize)) {
							changeSpec();
						}
						prevSize = currentSpecSize;

					}
				});
				count++;
			}

			// Change the Alpha value of the default spec
			changeSpecButtonUI(colorPos, ConstantUtils.SPEC_COLOR);
			changeSpecButtonUI(sizePos, ConstantUtils.SPEC_SIZE);

			// Change the thumb-nail image,image list and big image
			changeSpec();

		}

	}

	/**
	 * True shows the form and hides the link. False hides the form and shows the link. Both hide
	 * the "no reviews" text.
	 */
	private void changeUIReviewForm(boolean isWriteReview) {
		if (isWriteReview) {
			ll_customerReview.setVisibility(View.VISIBLE);
			tvNoReviews.setVisibility(View.GONE);
			tvWriteReview.setVisibility(View.GONE);
		} else {
			ll_customerReview.setVisibility(View.GONE);
			tvNoReviews.setVisibility(View.GONE);
			tvWriteReview.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStart() {
		// Flurry sessions are opened here and closed in onStop, one pair for each time the page is
		// visible.
		super.onStart();
		FlurryAgent.onStartSession(ProductDetailActivity.this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(ProductDetailActivity.this);
	}

	/**
	 * Splits the wish lists into parallel ID and name lists with matching indexes, stores them in
	 * RoumaanApplication, then opens the chooser with the stored names.
	 */
	public void saveCustomerWishList(List<GetCustomerWishList> getCustomerWishList) {

		ArrayList<String> wishListIDs = new ArrayList<String>();
		ArrayList<String> wishListNames = new ArrayList<String>();

		for (int i = 0; i < getCustomerWishList.size(); i++) {
			wishListIDs.add(getCustomerWishList.get(i).getWishListID());
			wishListNames.add(getCustomerWishList.get(i).getWishListName());
		}

		RoumaanApplication.saveWishListNamesIDs(wishListIDs, wishListNames);

		chooseWishListName(RoumaanApplication.getWishListNames(), itemCode);

	}

	/**
	 * This API takes the customer under the key "UserID".
	 */
	public void fetchGetCustomerWishList(String userID, String countryCode) {
		fetchGetCustomerWishListAsyncTask = new MyAsyncTaskManager();
		fetchGetCustomerWishListAsyncTask.delegate = this;
		fetchGetCustomerWishListAsyncTask.setupParamsAndUrl("GetCustomerWishList", this, new String[] { "UserID",
				"CountryCode" }, new String[] { String.valueOf(userID), countryCode }, null, false);
		AppUtils.executeAsyncTask(fetchGetCustomerWishListAsyncTask);
	}

	// AWS analytics

	@Override
	protected void onResume() {
		super.onResume();

		// Resume is reported to the AWS client here; the matching pause call is made in onDestroy
		// when the view event is recorded.
		AWSMobileClient.defaultMobileClient().handleOnResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Uses "GuestUser" when the customer ID or email is empty, attaches the product, filter,
	 * category, location and registration ID attributes, then records a cart snapshot.
	 */
	private void generateAddToCartEvent(String productID, String productName, String productPrice, String specCode) {
		String emailID = RoumaanApplication.getCustomerEmailID();
		String customerID = RoumaanApplication.getCustomerID();
		String countryCode = RoumaanApplication.getCountryCode();

		// If customerID not present then it is Guest User
		if (customerID.equals("")) {
			customerID = "GuestUser";
		}

		if (emailID.equals("")) {
			emailID = "GuestUser";
		}

		AnalyticsEvent event = eventClient.createEvent("AddCart");
		event.withAttribute("userID", customerID);
		event.withAttribute("userEmail", emailID);
		event.withAttribute("userCountryCode", countryCode);
		event.withAttribute("productID", productID);
		event.withAttribute("productName", productName);
		event.withAttribute("productPrice", productPrice);
		event.withAttribute("productFilters", this.productFilters);
		event.withAttribute("specCode", specCode);
		event.withAttribute("productCategory", this.productCategory);
		event.withAttribute("Location", RoumaanApplication.getPlaceFromSP());
		event.withAttribute("gcmregid", RoumaanApplication.getGCMRegId());

		eventClient.recordEvent(event);

		generateCartSnapShotEvent();
	}

	/**
	 * Only builds the event and keeps it in productViewEvent; it has the same guest handling and
	 * attributes as the cart event.
	 */
	private void generateProductViewEvent(String productID, String productName, String productPrice, String specCode) {
		String customerID = RoumaanApplication.getCustomerID();
		String emailID = RoumaanApplication.getCustomerEmailID();
		String countryCode = RoumaanApplication.getCountryCode();

		// If customerID not present then it is Guest User
		if (customerID.equals("")) {
			customerID = "GuestUser";
		}

		if (emailID.equals("")) {
			emailID = "GuestUser";
		}

		productViewEvent = eventClient.createEvent("ProductView");
		productViewEvent.withAttribute("userID", customerID);
		productViewEvent.withAttribute("userEmail", emailID);
		productViewEvent.withAttribute("userCountryCode", countryCode);
		productViewEvent.withAttribute("productID", productID);
		productViewEvent.withAttribute("productName", productName);
		productViewEvent.withAttribute("productPrice", productPrice);
		productViewEvent.withAttribute("productFilters", this.productFilters);
		productViewEvent.withAttribute("specCode", specCode);
		productViewEvent.withAttribute("productCategory", this.productCategory);
		productViewEvent.withAttribute("Location", RoumaanApplication.getPlaceFromSP());
		productViewEvent.withAttribute("gcmregid", RoumaanApplication.getGCMRegId());

		// Recorded in onDestroy once the time spent is known
	}

	/**
	 * Same guest handling and attributes as the cart event, under the name "AddWishlist".
	 */
	private void generateAddToWishlistEvent(String productID, String productName, String productPrice, String specCode) {
		String customerID = RoumaanApplication.getCustomerID();
		String emailID = RoumaanApplication.getCustomerEmailID();
		String countryCode = RoumaanApplication.getCountryCode();

		// If customerID not present then it is Guest User
		if (customerID.equals("")) {
			customerID = "GuestUser";
		}

		if (emailID.equals("")) {
			emailID = "GuestUser";
		}

		AnalyticsEvent event = eventClient.createEvent("AddWishlist");
		event.withAttribute("userID", customerID);
		event.withAttribute("userEmail", emailID);
		event.withAttribute("userCountryCode", countryCode);
		event.withAttribute("productID", productID);
		event.withAttribute("specCode", specCode);
		event.withAttribute("productFilters", this.productFilters);
		event.withAttribute("productName", productName);
		event.withAttribute("productCategory", this.productCategory);
		event.withAttribute("productPrice", productPrice);
		event.withAttribute("Location", RoumaanApplication.getPlaceFromSP());
		event.withAttribute("gcmregid", RoumaanApplication.getGCMRegId());

		eventClient.recordEvent(event);
		Log.d("ProductDetailActivity", "AddWishlistEvent");
	}

	/**
	 * The caller passes the item code and the item name as the promotion ID and promotion name,
	 * together with the notification title from the intent.
	 */
	private void generateNotificationClickEvent(String promotionID, String promoName, String notiTitle) {
		String customerID = RoumaanApplication.getCustomerID();
		String emailID = RoumaanApplication.getCustomerEmailID();
		String countryCode = RoumaanApplication.getCountryCode();

		// If customerID not present then it is Guest User
		if (customerID.equals("")) {
			customerID = "GuestUser";
		}

		if (emailID.equals("")) {
			emailID = "GuestUser";
		}

		AnalyticsEvent event = eventClient.createEvent("NotificationClicked");

		event.withAttribute("userID", customerID);
		event.withAttribute("userEmail", emailID);
		event.withAttribute("userCountryCode", countryCode);
		event.withAttribute("notiPromotionID", promotionID);
		event.withAttribute("notiPromotionName", promoName);
		event.withAttribute("notificationTitle", notiTitle);
		event.withAttribute("Location", RoumaanApplication.getPlaceFromSP());
		event.withAttribute("gcmregid", RoumaanApplication.getGCMRegId());

		eventClient.recordEvent(event);
	}

	/**
	 * Reads the names, prices and IDs of cart rows for user 1 in the current country and sums the
	 * prices as Double. For example, prices "10.5" and "20" give a total of "30.5", and each list
	 * is sent as comma-joined text.
	 */
	private void generateCartSnapShotEvent() {

		String customerId = RoumaanApplication.getCustomerID();
		String customerEmail = RoumaanApplication.getCustomerEmailID();
		String countryCode = RoumaanApplication.getCountryCode();

		ArrayList<String> cartProductsNameList = AddToCartHandler.getInstance().getCartProductNames(1, RoumaanApplication.getCountryPrefix(),
				RoumaanApplication.getCurrentContext());

		ArrayList<String> cartProductPriceList = AddToCartHandler.getInstance().getCartProductPrices(1, RoumaanApplication.getCountryPrefix(),
				RoumaanApplication.getCurrentContext());

		ArrayList<String> cartProductIDList = AddToCartHandler.getInstance().getCartProductIDs(1, RoumaanApplication.getCountryPrefix(),
				RoumaanApplication.getCurrentContext());

		Double cartTotal = 0.0;
		for (int i = 0; i < cartProductPriceList.size(); i++) {
			cartTotal += Double.valueOf(cartProductPriceList.get(i));
		}

		// If customerID not present then it is Guest User
		if (customerId.equals("")) {
			// Only the customer ID is replaced with "GuestUser" here; the email is sent as it is
			// returned.
			customerId = "GuestUser";
		}

		String productNames = StringUtils.join(cartProductsNameList, ',');
		String productPrices = StringUtils.join(cartProductPriceList, ',');
		String productIDs = StringUtils.join(cartProductIDList, ',');

		AnalyticsEvent event = eventClient.createEvent("CartSnapShot");
		event.withAttribute("userID", customerId);
		event.withAttribute("cartProductNames", productNames);
		event.withAttribute("cartProductPrices", productPrices);
		event.withAttribute("cartProductsIds", productIDs);
		event.withAttribute("cartTotal", String.valueOf(cartTotal));
		event.withAttribute("userEmail", customerEmail);
		event.withAttribute("userCountryCode", countryCode);
		event.withAttribute("Location", RoumaanApplication.getPlaceFromSP());
		event.withAttribute("gcmregid", RoumaanApplication.getGCMRegId());

		eventClient.recordEvent(event);
		Log.d("ProductDetailActivity", "CartSnapShotEvent");
	}

}
