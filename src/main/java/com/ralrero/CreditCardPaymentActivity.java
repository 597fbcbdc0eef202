/*
 * Loads a card payment page in a WebView by posting the parameters and URL passed in the launching
 * intent. A WebViewClient watches each navigation: the cancel URL closes the screen, and the
 * thank-you URL clears the local cart, updates the cart badge, records analytics events and marks
 * the payment as successful. That flag changes Back so it leads to the home page. The product
 * names and prices read at creation feed the order confirmation event, while the snapshot event
 * reads the cart again after it has been cleared.
 */
package com.ralrero;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.EventClient;
import com.flurry.android.FlurryAgent;
import com.ralrero.amazonaws.mobile.AWSMobileClient;
import com.ralrero.common.BaseActivity;
import com.ralrero.common.ConstantUtils;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.database.AddToCartHandler;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.apache.http.util.EncodingUtils;

public class CreditCardPaymentActivity extends BaseActivity{
	WebView wv_cerditcardpayment;
	/**
	 * Both start as empty strings and are replaced by intent extras; getStringExtra gives null
	 * when an extra is missing.
	 */
	String paramStr ="";
	String baseurl ="";
	private String orderID;
	private ArrayList<String> productNames, productPrices;
	/**
	 * Set only by the thank-you navigation and read by onBackPressed.
	 */
	private boolean bSuccess = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_payment);
		
		super.initializeNavigationDrawer();
		setCountryFlagSpinnerHome();

		// Captured at creation, before the thank-you page clears the cart, and reused by
		// generateOrderConfirmationEvent.
		productNames = AddToCartHandler.getInstance().getCartProductNames(1, RoumaanApplication.getCountryPrefix(), this);
		productPrices = AddToCartHandler.getInstance().getCartProductPrices(1, RoumaanApplication.getCountryPrefix(), this);

		wv_cerditcardpayment = (WebView)findViewById(R.id.wv_creditcardpayment);
		wv_cerditcardpayment.getSettings().setLoadWithOverviewMode(true);
		wv_cerditcardpayment.getSettings().setUseWideViewPort(true);
		wv_cerditcardpayment.getSettings().setJavaScriptEnabled(true);
		wv_cerditcardpayment.getSettings().setPluginState(WebSettings.PluginState.ON);
		wv_cerditcardpayment.setWebViewClient(new MyWebViewClient());
		
		
		Intent intent = getIntent();
		if(intent != null)
		{	
			paramStr = intent.getStringExtra("paramStr");
			baseurl = intent.getStringExtra("baseurl");
			orderID = intent.getStringExtra("orderId");
		}
		
		// The payment form goes to baseurl as a POST body, converted to bytes by EncodingUtils,
		// instead of a query string.
		wv_cerditcardpayment.postUrl(baseurl, EncodingUtils.getBytes(paramStr, "BASE64"));
	}

	@Override
	public void onBackPressed() {
		// After a successful payment, back goes to the home page instead of returning to the
		// checkout screen.
		if (bSuccess) {
			RoumaanApplication.goToActivity(ConstantUtils.HOMEPAGE, null);
			finish();
		} else {
			super.onBackPressed();
		}

	}
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	private class MyWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// URLs are compared whole and without regard to case, so an added query string or
			// trailing slash matches neither branch.
			if(url.equalsIgnoreCase("https://testsecureacceptance.cybersource.com/canceled"))
			{
				bSuccess = false;
				CreditCardPaymentActivity.this.finish();
			}
			else if(url.equalsIgnoreCase("https://store.example/ThankYouApp.aspx"))
			{
				// The order confirmation is recorded only when AWS analytics is switched on, but
				// the snapshot below is recorded in every case.
				if (RoumaanApplication.awsMobileAnalytics)
					generateOrderConfirmationEvent(orderID);

				// Clears the cart by calling removeFromCart with -1, then reads the row count back
				// for the badge.
				AddToCartHandler.getInstance().removeFromCart(-1, CreditCardPaymentActivity.this, RoumaanApplication.getCountryPrefix());
				int iCartCount = AddToCartHandler.getInstance().getRowCount(RoumaanApplication.getCurrentContext(), RoumaanApplication.getCountryPrefix());
				TextView tvNoofCart = (TextView)findViewById(R.id.tv_noofcart);
				tvNoofCart.setText(iCartCount+"");
				generateCartSnapShotEvent();
				bSuccess = true;
			}
			
			Log.d("webviewshould", url);
			// Returns the default, so the WebView still loads every URL itself, including the
			// cancel and thank-you pages.
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	private void generateOrderConfirmationEvent(String orderId) {
		String userId, userEmail, userCountryCode, productNames, productPrices,
				paymentMethod, userLocation, userGcmRegId;

		userId = RoumaanApplication.getCustomerID();
		userEmail = RoumaanApplication.getCustomerEmailID();
		userCountryCode = RoumaanApplication.getCountryCode();

		// An empty customer ID or email is reported as GuestUser.
		userId = userId.equals("") ? "GuestUser" : userId;
		userEmail = userEmail.equals("") ? "GuestUser" : userEmail;


		// The lists are joined with commas, so prices [5.0, 12.5] become "5.0,12.5".
		productNames = StringUtils.join(this.productNames, ',');
		productPrices = StringUtils.join(this.productPrices, ',');

		paymentMethod = "CreditCard";
		userLocation = RoumaanApplication.getPlaceFromSP();
		userGcmRegId = RoumaanApplication.getGCMRegId();

		EventClient eventClient = AWSMobileClient.defaultMobileClient().getMobileAnalyticsManager().getEventClient();
		eventClient.recordEvent(eventClient.createEvent("OrderConfirmation")
				.withAttribute("userID", userId)
				.withAttribute("userEmail", userEmail)
				.withAttribute("userCountryCode", userCountryCode)
				.withAttribute("orderID", orderId)
				.withAttribute("paymentMethod", paymentMethod)
				.withAttribute("orderedProductNames", productNames)
				.withAttribute("orderedProductPrices", productPrices)
				.withAttribute("Location", userLocation)
				.withAttribute("gcmregid", userGcmRegId));
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Passes the lifecycle on to the AWS mobile client, paired with handleOnPause below.
		AWSMobileClient.defaultMobileClient().handleOnResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AWSMobileClient.defaultMobileClient().handleOnPause();
	}

	private void generateCartSnapShotEvent() {
		String userId, userEmail, userCountryCode, cartPrductNames, cartPrductPrices,
				cartTotal, cartPrductIds, userLocation, userGcmRegId;

		userId = RoumaanApplication.getCustomerID();
		userEmail = RoumaanApplication.getCustomerEmailID();
		userCountryCode = RoumaanApplication.getCountryCode();

		ArrayList<String> productNames = AddToCartHandler.getInstance().getCartProductNames(1,
				RoumaanApplication.getCountryPrefix(), RoumaanApplication.getCurrentContext());
		ArrayList<String> productPrices = AddToCartHandler.getInstance().getCartProductPrices(1,
				RoumaanApplication.getCountryPrefix(), RoumaanApplication.getCurrentContext());
		ArrayList<String> productIds = AddToCartHandler.getInstance().getCartProductIDs(1,
				RoumaanApplication.getCountryPrefix(), RoumaanApplication.getCurrentContext());

		// Adds up the prices by parsing each string as a double, so "5.0" and "12.5" give 17.5 and
		// an empty cart gives 0.0; a price that is not a number throws NumberFormatException.
		Double total = 0.000;
		for (int i = 0; i < productPrices.size(); i ++) {
			total = total + Double.valueOf(productPrices.get(i));
		}
		// Only the user ID falls back to GuestUser here; the email is sent as it was read.
		userId = userId.equals("") ? "GuestUser" : userId;

		cartPrductNames = StringUtils.join(productNames, ',');
		cartPrductPrices = StringUtils.join(productPrices, ',');
		cartPrductIds = StringUtils.join(productIds, ',');
		cartTotal = String.valueOf(total);

		userLocation = RoumaanApplication.getPlaceFromSP();
		userGcmRegId = RoumaanApplication.getGCMRegId();

		EventClient eventClient = AWSMobileClient.defaultMobileClient().getMobileAnalyticsManager().getEventClient();
		eventClient.recordEvent(eventClient.createEvent("CartSnapShot")
				.withAttribute("userID", userId)
				.withAttribute("cartProductNames", cartPrductNames)
				.withAttribute("cartProductPrices", cartPrductPrices)
				.withAttribute("cartProductsIds", cartPrductIds)
				.withAttribute("cartTotal", cartTotal)
				.withAttribute("userEmail", userEmail)
				.withAttribute("userCountryCode", userCountryCode)
				.withAttribute("Location", userLocation)
				.withAttribute("gcmregid", userGcmRegId));
	}

}
