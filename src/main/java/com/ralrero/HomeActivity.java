/*
 * Builds the home screen. On creation it finds its views and starts four background requests for
 * country codes, main categories, product layers and banners, each with this activity as delegate.
 * Every reply lands in backgroundProcessFinish, which checks the first element's Status, parses
 * its Data array with Gson by request name, and hands the list to the matching builder: the banner
 * carousel and its radio-button indicator, the navigation menu, one product row per layer, or the
 * country list. In Arabic, banners and products are reversed and indices mirrored so they read
 * right to left. onDestroy cancels any request still running.
 */
package com.ralrero;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.EventClient;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ralrero.adapter.GalleryViewPagerAdapter;
import com.ralrero.adapter.HomePageProductAdapter;
import com.ralrero.amazonaws.mobile.AWSMobileClient;
import com.ralrero.common.AppUtils;
import com.ralrero.common.BaseActivity;
import com.ralrero.common.ConstantUtils;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.customview.CustomViewPager;
import com.ralrero.gcm.ServerUtilities;
import com.ralrero.interfaces.IAsyncResponse;
import com.ralrero.interfaces.ICustomResponse;
import com.ralrero.managers.MyAsyncTaskManager;
import com.ralrero.models.CountryCodeModel;
import com.ralrero.models.DataToMainCategoryPage;
import com.ralrero.models.GetBanners;
import com.ralrero.models.GetHomePageLayersProducts;
import com.ralrero.models.GetMainCategories;
import com.ralrero.models.Product;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.lucasr.twowayview.TwoWayView;

public class HomeActivity extends BaseActivity implements IAsyncResponse
{
	/**
	 * Used by the log in intialize; the lifecycle logs use the literal string "TAG" instead.
	 */
	private static String TAG = "HomePage";

	/**
	 * llSlider receives the radio group built in setHomePageBanners; llCategoryLayers receives one
	 * inflated row per layer that has products.
	 */
	private LinearLayout  llCategoryLayers,llSlider;

	private FrameLayout flCategoryBannerImages;
	private CustomViewPager vpGallery;
	private TwoWayView twvHomePageCategoryProducts;

	/**
	 * One button per banner, rebuilt on each banner reply; the array is indexed by creation order,
	 * while each button's id is the pager position it stands for.
	 */
	private RadioButton[] rbGallery;
	/**
	 * Stays empty unless the Facebook SDK has a current access token when the callback in
	 * fetchAccessToken runs; it is then sent with the visit event.
	 */
	private String fbToken = "";


	/**
	 * totalNoOfBanners is the bound that setBannerImage checks against.
	 */
	private int noOfMainCatgories,totalNoOfBanners;

	private List<GetBanners> homePageBanners;
	private HomePageProductAdapter twvHomePageCategoryLayerAdapter;
	/**
	 * Kept as fields so onDestroy can cancel any request still running when the screen closes.
	 */
	private MyAsyncTaskManager fetchMainCategoriesAsyncTask, fetchGetSubCategoriesAsyncTask,
			fetchGetHomePageCategoryLayersAsyncTask,fetchHomePageBannersAsyncTask,
			fetchCountryListAsyncTask;
	/**
	 * Null until the banner reply arrives, which is why onConfigurationChanged checks it.
	 */
	GalleryViewPagerAdapter galleryViewPagerAdapter;
	 
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.d("TAG", "LifeCycle   onCreate[HOME]");
        super.onCreate(savedInstanceState);
        // The layout must be set before the drawer and intialize look up views with findViewById.
        setContentView(R.layout.activity_home_page);
		super.initializeNavigationDrawer();
        // The current context is set before any request starts because the adapters built from
        // replies read it back with getCurrentContext.
        RoumaanApplication.setCurrentContext(this);
		RoumaanApplication.setFirstTime(false);

		intialize();
    }


	/**
	 * Views are looked up first, since the reply handlers write to these fields. The four requests
	 * run independently and may finish in any order, so each reply branch depends only on its own
	 * data.
	 */
	public void intialize()
	{
		llSlider = (LinearLayout)findViewById(R.id.ll_slider_category);
		llCategoryLayers = (LinearLayout)findViewById(R.id.ll_category_layers);
		flCategoryBannerImages =(FrameLayout)findViewById(R.id.fl_bannerImages);
		vpGallery =(CustomViewPager)findViewById(R.id.vp_gallery);

		fetchCountryList();
		fetchMainCategories();
		fetchGetHomePageLayersProducts();
		fetchHomePageBanners();

		InflateBottomWebView();

		RoumaanApplication.getGCMRegId();
		Log.d(TAG,"GCM   registration id loaded");
		ServerUtilities.getInstance().enablePushNotification();
		// The visit event is recorded only when this analytics flag is on; the Facebook callback
		// records it.
		if (RoumaanApplication.awsMobileAnalytics) {
			fetchAccessToken();
		}
	}

	@Override
	protected void onStart() {
		Log.d("TAG", "LifeCycle   onStart[HOME]");

		super.onStart();

		// Flurry session is opened here and closed in onStop, so the two calls stay paired.
		FlurryAgent.onStartSession(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.d("TAG", "LifeCycle   onResume[HOME]");
		// The AWS client is told of resume and pause in matching pairs.
		AWSMobileClient.defaultMobileClient().handleOnResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		Log.d("TAG", "LifeCycle   onPause[HOME]");
		AWSMobileClient.defaultMobileClient().handleOnPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("TAG", "LifeCycle   onStop[HOME]");
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onRestart() {
		Log.d("TAG", "LifeCycle   onRestart[HOME]");
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only tasks that were created and are not yet FINISHED are cancelled; cancel(true) also
		// allows interrupting a running background thread.
		if (fetchHomePageBannersAsyncTask!=null && (fetchHomePageBannersAsyncTask.getStatus()!= AsyncTask.Status.FINISHED))
		{
			fetchHomePageBannersAsyncTask.cancel(true);
		}
		if (fetchMainCategoriesAsyncTask!=null && (fetchMainCategoriesAsyncTask.getStatus()!= AsyncTask.Status.FINISHED))
		{
			fetchMainCategoriesAsyncTask.cancel(true);
		}
		if (fetchGetHomePageCategoryLayersAsyncTask!=null && (fetchGetHomePageCategoryLayersAsyncTask.getStatus()!= AsyncTask.Status.FINISHED))
		{
			fetchGetHomePageCategoryLayersAsyncTask.cancel(true);
		}
		if (fetchGetSubCategoriesAsyncTask!=null && (fetchGetSubCategoriesAsyncTask.getStatus()!= AsyncTask.Status.FINISHED))
		{
			fetchGetSubCategoriesAsyncTask.cancel(true);
		}
		if (fetchCountryListAsyncTask!=null && (fetchCountryListAsyncTask.getStatus()!= AsyncTask.Status.FINISHED))
		{
			fetchCountryListAsyncTask.cancel(true);
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so Back shows the exit dialog instead of closing the
		// screen.
		AppUtils.showExitDialog();
	}

	public void fetchHomePageBanners() {

		fetchHomePageBannersAsyncTask = new MyAsyncTaskManager();
		fetchHomePageBannersAsyncTask.delegate=this;
		// Banners and layers pass this activity and false as the last argument, while categories
		// and country codes pass the current activity and true.
		fetchHomePageBannersAsyncTask.setupParamsAndUrl("GetHomePageBanners",
				this, new String[]{}, new String[]{}, null, false);
		AppUtils.executeAsyncTask(fetchHomePageBannersAsyncTask);
	}

	public void fetchMainCategories() {

		 fetchMainCategoriesAsyncTask = new MyAsyncTaskManager();
		 fetchMainCategoriesAsyncTask.delegate=this;
		 fetchMainCategoriesAsyncTask.setupParamsAndUrl("GetAllCategories",
				 RoumaanApplication.getCurrentActivity(), new String[]{}, new String[]{}, null, true);
		AppUtils.executeAsyncTask(fetchMainCategoriesAsyncTask);
	}
	

	//Fetches the product layers shown on the home page


	public void fetchGetHomePageLayersProducts() {

		fetchGetHomePageCategoryLayersAsyncTask = new MyAsyncTaskManager();
		fetchGetHomePageCategoryLayersAsyncTask.delegate=this;
		fetchGetHomePageCategoryLayersAsyncTask.setupParamsAndUrl("GetHomePageLayersProducts",
				this, new String[]{}, new String[]{}, null, false);
		AppUtils.executeAsyncTask(fetchGetHomePageCategoryLayersAsyncTask);
		
		
	}

	public void fetchCountryList() {

		fetchCountryListAsyncTask = new MyAsyncTaskManager();
		fetchCountryListAsyncTask.delegate=this;
		fetchCountryListAsyncTask.setupParamsAndUrl("GetCountryCodes",
				RoumaanApplication.getCurrentActivity(), new String[]{}, new String[]{}, null, true);
		AppUtils.executeAsyncTask(fetchCountryListAsyncTask);


	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
	@Override
    public void backgroundProcessFinish(String methodName, String result, ICustomResponse customResponse ) {

 
		// A null or empty reply is handled only for banners, by hiding the banner frame; other
		// requests leave the screen as it is.
		if (result!=null && !result.isEmpty())
		{
		String responseStatus, successStatus;

		Gson gson = new Gson();
		try 
		{
			// Expected shape: an array whose first object holds Status and Data, e.g.
			// [{"Status":"Success","Data":[...]}].
			JSONArray jMyarray = new JSONArray(result);
			
			 responseStatus = jMyarray.getJSONObject(0).getString("Status");
	         successStatus = "Success";
	         if(responseStatus.equals(successStatus))
	         {	 
	        	 // The outer array is replaced by the Data array so each branch parses just the
	        	 // list.
	        	 jMyarray = jMyarray.getJSONObject(0).getJSONArray("Data");
	        	 
	        	 if (methodName.equals("GetHomePageBanners")) 
			       {
						
						Type bannerListType = new TypeToken<List<GetBanners>>(){}.getType();
						homePageBanners = gson.fromJson(jMyarray.toString(), bannerListType);
						// Reversal comes before the indicator and adapter are built so both see
						// right-to-left order. With banners A,B,C the list becomes C,B,A and the
						// pager starts at index 2, which shows A.
						if (RoumaanApplication.isArabicLanguage())
							Collections.reverse(homePageBanners);
						// The frame is shown only when at least one banner came back.
						if (homePageBanners.size()>0)
						flCategoryBannerImages.setVisibility(View.VISIBLE);
						else
							flCategoryBannerImages.setVisibility(View.GONE);
				        // Each call adds a new radio group to llSlider.
				        setHomePageBanners(homePageBanners);
						totalNoOfBanners = homePageBanners.size();
						galleryViewPagerAdapter = new
								GalleryViewPagerAdapter(RoumaanApplication.getCurrentContext(),homePageBanners,vpGallery);
						vpGallery.setAdapter(galleryViewPagerAdapter);
						if (RoumaanApplication.isArabicLanguage())
							vpGallery.setCurrentItem(homePageBanners.size() - 1);
						else
							vpGallery.setCurrentItem(0);

			       }
	        	 else if(methodName.equals("GetAllCategories"))
	   	         {

					Type arrayListType = new TypeToken<List<GetMainCategories>>(){}.getType();
					List<GetMainCategories> list = gson.fromJson(jMyarray.toString(), arrayListType);
					noOfMainCatgories = list.size();
					// Each category gets its icon text from the base activity by its main category
					// id before the list is stored and the menu is rebuilt.
					for (int i = 0; i < noOfMainCatgories; i++)
					{
						String mainCatID = list.get(i).getMainCategoryID();
						String iconText = super.getCategoryIcon(mainCatID);
						list.get(i).setTitleIcon(iconText);
					}
					RoumaanApplication.setSlideMenuDetails(list);
					super.setSlideMainActMenu();

	   		      }

				else if(methodName.equals("GetHomePageLayersProducts"))
		         {

					Type arrayType = new TypeToken<List<GetHomePageLayersProducts>>(){}.getType();
					List<GetHomePageLayersProducts> list = gson.fromJson(jMyarray.toString(), arrayType);
					setHomePageCategoryLayers(list);
	   		      }
				else if(methodName.equals("GetCountryCodes"))
				{

					Type arrayType = new TypeToken<List<CountryCodeModel>>(){}.getType();
					List<CountryCodeModel> list = gson.fromJson(jMyarray.toString(), arrayType);
					RoumaanApplication.setCountryCodeModelList(list);
					// The flag spinner is refreshed only after the new list is stored, since it
					// reads the stored list.
					setCountryFlagSpinnerHome();

				}

	  	 	}
	         else if(responseStatus.equals("Failure"))
	         {

	         }
		} 
		catch (JsonSyntaxException e)
		{
			// Parse errors are only printed; the screen keeps whatever it showed before.
			e.printStackTrace();
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		}
		else
		{
			if (methodName.equals("GetHomePageBanners"))
		     {
				flCategoryBannerImages.setVisibility(View.GONE);
		     }
		}
		
	}
	
	
	

	/**
	 * Builds one radio button per banner. In Arabic, button i gets id n-1-i, so every button's id
	 * equals the pager position it selects; with 3 banners, buttons 0,1,2 get ids 2,1,0. In both
	 * languages the button that starts checked is the one with id 0.
	 */
	private void setHomePageBanners(List<GetBanners> banners) {
		
		int nmbrOfImages=banners.size();
		rbGallery = new RadioButton[nmbrOfImages];		
		final RadioGroup rgGroup = new RadioGroup(this);
		rgGroup.setOrientation(LinearLayout.HORIZONTAL);
		for (int i=0; i<nmbrOfImages; i++)
			{
				rbGallery[i]= new RadioButton(this);
				if (RoumaanApplication.isArabicLanguage())
					rbGallery[i].setId(((nmbrOfImages-1)-i));
				else
					rbGallery[i].setId(i);
				rbGallery[i].setPadding(8,0,0, 0);
				rbGallery[i].setButtonDrawable(R.drawable.checkbox_background);
				if (RoumaanApplication.isArabicLanguage()){
					if (i==nmbrOfImages-1)
						rbGallery[i].setChecked(true);
				}else {
					if (i==0)
						rbGallery[i].setChecked(true);
				}
				rgGroup.addView(rbGallery[i]);
			}
		
		rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Skips setCurrentItem when the pager already shows that page, so a check made by
				// onPageSelected does not move the pager again.
				if (vpGallery.getCurrentItem()!=checkedId)
					vpGallery.setCurrentItem(checkedId);
				
			}
		});
		llSlider.addView(rgGroup);

		vpGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				if(RoumaanApplication.isArabicLanguage()) {
					// Mirrors the position back to the array index: with 3 banners, position 0
					// checks rbGallery[2], whose id is 0.
					rbGallery[rbGallery.length - (position + 1)].setChecked(true);
				}else {
					rbGallery[position].setChecked(true);
				}


			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Object exposed to the bottom web page under the name JSInterface; it keeps the context it
	 * was created with.
	 */
	public class JavaScriptInterface 
	{
	    Context mContext;
	    JavaScriptInterface(Context c) 
	    {
	        mContext = c;
	        
	    }
	    public void changeActivity()
	     {
	    
	      }
	   
	    
	}

	/**
	 * Out-of-range positions fall back to 0: with 3 banners, 5 or -1 both show page 0, and with no
	 * banners any input becomes 0.
	 */
	public void setBannerImage(int curBannerItem)
	{

		if(curBannerItem<0 || curBannerItem>=totalNoOfBanners || totalNoOfBanners <= 0)
			curBannerItem=0;

		vpGallery.setCurrentItem(curBannerItem);

	}

	/**
	 * Rows are built in list order, each appended below the earlier ones.
	 */
	public void setHomePageCategoryLayers(List<GetHomePageLayersProducts> homeLayersProducts) {

		  for (GetHomePageLayersProducts eachLayer : homeLayersProducts)
		  {
		    if (homeLayersProducts!=null)
		       {
					setHomePageCategoryProducts(eachLayer);
		      	}
	      	}
		}
	/**
	 * Inflates a fresh row per layer, so the twvHomePageCategoryProducts and adapter fields end up
	 * holding the last row built. The layer name is compared case-insensitively with three fixed
	 * names to choose the Arabic title and the page opened on tap; any other name opens the main
	 * category page with the layer's category id and name.
	 */
	private void setHomePageCategoryProducts(GetHomePageLayersProducts eachLayer) {
		
		LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.layout_home_page_categories, null);
		twvHomePageCategoryProducts=(TwoWayView)layout.findViewById(R.id.twvHomePageCategory);
		TextView tvHomePageDisplayAllProducts=(TextView)layout.findViewById(R.id.tv_viewall);
		TextView tvCategoryName=(TextView) layout.findViewById(R.id.tv_mostviewedcategory);

		final String layerName =eachLayer.getLayerName();
		final String linkId = eachLayer.getMainCategoryID();


		if (RoumaanApplication.isArabicLanguage()) {
			if (layerName.equalsIgnoreCase("New arrivals")) {
				tvCategoryName.setText(ConstantUtils.NEW_ARRIVALS_AR);
			} else if (layerName.equalsIgnoreCase("Best sellers")) {
				tvCategoryName.setText(ConstantUtils.BEST_SELLERS_AR);
			} else if (layerName.equalsIgnoreCase("Most viewed")) {
				tvCategoryName.setText(ConstantUtils.MOST_VIEWED_AR);
			} else {
				tvCategoryName.setText(layerName);
			}
		}else {
			tvCategoryName.setText(layerName);
		}

		
		// The "view all" text and the title share the same navigation, so a change to one listener
		// should be made to both.
		tvHomePageDisplayAllProducts.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (layerName.equalsIgnoreCase("New arrivals")) {
					RoumaanApplication.goToActivity(ConstantUtils.NEWARRIVALS_PAGE, "");
				} else if (layerName.equalsIgnoreCase("Best sellers")) {
					RoumaanApplication.goToActivity(ConstantUtils.BESTSELLERS_PAGE, "");
				} else if (layerName.equalsIgnoreCase("Most viewed")) {
					RoumaanApplication.goToActivity(ConstantUtils.MOSTVIEWED_PAGE, "");
				} else {
					DataToMainCategoryPage mainCatPageData = new DataToMainCategoryPage();
					mainCatPageData.setCategoryID(linkId);
					mainCatPageData.setCategoryName(layerName);
					RoumaanApplication.goToActivity(ConstantUtils.MAIN_CATEGORY_PAGE, mainCatPageData);
				}
			}
		});
		
		tvCategoryName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (layerName.equalsIgnoreCase("New arrivals")) {
					RoumaanApplication.goToActivity(ConstantUtils.NEWARRIVALS_PAGE, "");
				} else if (layerName.equalsIgnoreCase("Best sellers")) {
					RoumaanApplication.goToActivity(ConstantUtils.BESTSELLERS_PAGE, "");
				} else if (layerName.equalsIgnoreCase("Most viewed")) {
					RoumaanApplication.goToActivity(ConstantUtils.MOSTVIEWED_PAGE, "");
				} else {
					DataToMainCategoryPage mainCatPageData = new DataToMainCategoryPage();
					mainCatPageData.setCategoryID(linkId);
					mainCatPageData.setCategoryName(layerName);
					RoumaanApplication.goToActivity(ConstantUtils.MAIN_CATEGORY_PAGE, mainCatPageData);
				}
			}
		});

		List<Product> products = eachLayer.getProducts();
		// Rows without products are never added, so such a layer does not appear at all.
		if(products!=null && products.size()>0) {
			if (RoumaanApplication.isArabicLanguage())
				Collections.reverse(products);
			twvHomePageCategoryLayerAdapter = new HomePageProductAdapter(RoumaanApplication.getCurrentContext(),
					R.layout.row_hompage_product, products);
			twvHomePageCategoryProducts.setAdapter(twvHomePageCategoryLayerAdapter);
			// In Arabic the list is rotated 180 degrees together with the reversed product list.
			if (RoumaanApplication.isArabicLanguage())
				twvHomePageCategoryProducts.setRotation(180);
			llCategoryLayers.addView(layout);
		}
	}
	/**
	 * Returns the default display's height in pixels as reported by Display.getSize.
	 */
	public int heightOfDisplay()
	{
	Display display = getWindowManager().getDefaultDisplay();
	Point size = new Point();
	display.getSize(size);
	return size.y;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Redraws banner pages after a configuration change, but only once banners have loaded.
		super.onConfigurationChanged(newConfig);

		if(galleryViewPagerAdapter != null) {
			galleryViewPagerAdapter.notifyDataSetChanged();
		}
	}

	//For adding WebView at the bottom of the Home Page

	private void InflateBottomWebView()
	{
		// JavaScript is enabled and the interface is attached before the page loads, so the page
		// can reach JSInterface from the start.
		WebView wvbottombanner =  (WebView)findViewById(R.id.wvbottombanner);
		wvbottombanner.getSettings().setJavaScriptEnabled(true);
		wvbottombanner.addJavascriptInterface(new JavaScriptInterface(this), "JSInterface");
		wvbottombanner.loadUrl("file:///android_asset/roumaanhtml.html");

	}
	private void appVisitedEvent() {

		// Empty customer id or email becomes "GuestUser" so the event always carries a value; the
		// country code is sent as read.
		String userId = RoumaanApplication.getCustomerID();
		String userEmailId = RoumaanApplication.getCustomerEmailID();
		String countryCode = RoumaanApplication.getCountryCode();
		if( userId.equals("") ) {
			userId = "GuestUser";
		}
		if( userEmailId.equals("") ) {
			userEmailId = "GuestUser";
		}


		EventClient eventClient = AWSMobileClient.defaultMobileClient().getMobileAnalyticsManager().getEventClient();
		// Records one AppVisited event with user, token, location and push registration
		// attributes; the two app list attributes are sent as empty strings.
		eventClient.recordEvent(eventClient.createEvent("AppVisited")
				.withAttribute("userID", userId)
				.withAttribute("userEmail", userEmailId)
				.withAttribute("userCountryCode", countryCode)
				.withAttribute("fbToken", fbToken)
				.withAttribute("Location",RoumaanApplication.getPlaceFromSP())
				.withAttribute("AppListOne", "")
				.withAttribute("AppListTwo", "")
				.withAttribute("gcmregid", RoumaanApplication.getGCMRegId()));
	}


	/**
	 * Initializes the Facebook SDK asynchronously; the callback records the visit event in both
	 * branches, storing the current token first only when one exists.
	 */
	public void fetchAccessToken() {
		FacebookSdk.sdkInitialize(getApplicationContext(),
				new FacebookSdk.InitializeCallback() {
					public void onInitialized() {
						if (AccessToken.getCurrentAccessToken() == null) {
							appVisitedEvent();
						} else {
							fbToken = AccessToken.getCurrentAccessToken().getToken();
							appVisitedEvent();
						}
					}
				});
	}

}
