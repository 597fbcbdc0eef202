/*
 * Cart screen: loads the cart rows for the current country from the local cart table, lists them,
 * lets the user apply a voucher code and leads on to checkout. A code is sent to the server
 * through MyAsyncTaskManager with this activity as delegate. backgroundProcessFinish parses the
 * JSON reply, keeps or clears the validated voucher and calls setTotalAmount(-1) to recompute the
 * totals. The code is also saved in RoumaanApplication, so a later launch carrying a Flag extra
 * re-submits it through applyPrevCouponAutomatically by simulating clicks. Buy Now and Apply send
 * logged-out users to login first, passing the screen to open afterwards.
 */
package com.ralrero;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralrero.adapter.MyCartListAdapter;
import com.ralrero.amazonaws.mobile.AWSMobileClient;
import com.ralrero.common.AppUtils;
import com.ralrero.common.BaseActivity;
import com.ralrero.common.ConstantUtils;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.customview.CustomListView;
import com.ralrero.database.AddToCartHandler;
import com.ralrero.interfaces.IAsyncResponse;
import com.ralrero.interfaces.ICustomResponse;
import com.ralrero.managers.MyAsyncTaskManager;
import com.ralrero.models.AddToCart;
import com.ralrero.models.ValidateVoucherCouponCode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCartActivity extends BaseActivity implements IAsyncResponse {
	public TextView tvCartListEmpty, tvGrandTotal;
	private TextView tvTotalText, tvTotalColonText, tvTotal, tvContinue;
	private TextView tvVoucherUsedText, tvVoucherUsed, tvVoucherRemainsText, tvVoucherRemains;
	private TextView tvVoucherUsedColonText, tvVoucherRemainsColonText;
	private LinearLayout llVoucherCode, llVocuherCodeText, llGrandTotalSection;
	private Button btnBuyNow, btnApply;
	/**
	 * Cart total before any voucher. It is kept between calls so setTotalAmount(-1) can redo the
	 * voucher split without a new total; it starts at 0.
	 */
	private float grandTotalWithoutCode;
	private ArrayList<AddToCart> productList;
	private CustomListView cartList;
	private MyCartListAdapter cartlistadapter_list;
	private int cartCount = 0;

	private final String TAG = "MYCART";

	/**
	 * Latest voucher validation task; onDestroy cancels it if it is still running.
	 */
	private MyAsyncTaskManager myAsyncTask;
	private MyAsyncTaskManager fetchHomePageBannersAsyncTask;

	/**
	 * Non-null only after a reply that says the code is valid; setTotalAmount treats null as "no
	 * voucher".
	 */
	ValidateVoucherCouponCode validateVoucherCouponCode;
	/**
	 * True while a saved code is being re-applied automatically, so its success skips the
	 * "applied" toast. Each parsed validation reply resets it to false.
	 */
	boolean isCouponAlreadyAdded = false;

	private EditText etCode;
	private TextView tvVoucherCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycart);
		super.initializeNavigationDrawer();

		setCountryFlagSpinnerHome();

		// -1 means the intent carried no Flag extra; any other value triggers the automatic
		// re-apply at the end of onCreate.
		int flag = getIntent().getIntExtra("Flag", -1);

		fetchMainCategories();

		tvCartListEmpty = (TextView) findViewById(R.id.tv_cartEmpty);
		productList = new ArrayList<>();
		cartList = (CustomListView) findViewById(R.id.lv_cartListItems);
		btnBuyNow = (Button) findViewById(R.id.btn_buyNow);
		tvContinue = (TextView) findViewById(R.id.tv_continue_shopping);
		tvGrandTotal = (TextView) findViewById(R.id.tv_grand_total);
		etCode = (EditText) findViewById(R.id.et_Code);
		btnApply = (Button) findViewById(R.id.btn_Apply);
		tvVoucherCode = (TextView) findViewById(R.id.tv_voucher_code);
		llVoucherCode = (LinearLayout) findViewById(R.id.ll_voucherCode);

		tvVoucherUsed = (TextView) findViewById(R.id.tvVoucherUsed);
		tvVoucherRemains = (TextView) findViewById(R.id.tvVoucherRemains);

		tvVoucherUsedText = (TextView) findViewById(R.id.tvVoucherUsedText);
		tvVoucherRemainsText = (TextView) findViewById(R.id.tvVoucherRemainsText);
		tvVoucherUsedColonText = (TextView) findViewById(R.id.tvVoucherUsedColonText);
		tvVoucherRemainsColonText = (TextView) findViewById(R.id.tvVoucherRemainsColonText);

		tvTotal = (TextView) findViewById(R.id.tvTotal);
		tvTotalColonText = (TextView) findViewById(R.id.tvTotalColonText);
		tvTotalText = (TextView) findViewById(R.id.tvTotalText);

		llVocuherCodeText = (LinearLayout) findViewById(R.id.llVocuherCodeText);
		llGrandTotalSection = (LinearLayout) findViewById(R.id.llGrandTotalSection);

		btnBuyNow.setTypeface(RoumaanApplication.getRegularTypeface());
		etCode.setTypeface(RoumaanApplication.getRegularTypeface());
		btnApply.setTypeface(RoumaanApplication.getRegularTypeface());

		// Must follow the findViewById calls above, because it toggles tvCartListEmpty and the
		// voucher and total layouts.
		getCartCount();

		SpannableString spannableString = new SpannableString(getString(R.string.continue_shopping));
		// The span covers the whole string, from 0 to its length, so all of the text is
		// underlined.
		spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
		tvContinue.setText(spannableString);

		cartlistadapter_list = new MyCartListAdapter(this, R.layout.row_my_cart_items, productList);
		cartList.setAdapter(cartlistadapter_list);

		btnBuyNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Re-reads the cart table on every click, so items removed since the screen opened
				// are counted.
				getCartCount();
				if (cartCount > 0)
				{
					// For a logged-out user the shipping screen is passed as the target, so
					// checkout continues after login.
					if (RoumaanApplication.isLoggedIn())
						RoumaanApplication.goToActivity(ConstantUtils.SHIPPING_ADDRESS_ACTIVITY, null);
					else
						RoumaanApplication.goToActivity(ConstantUtils.LOGIN_PAGE, ConstantUtils.SHIPPING_ADDRESS_ACTIVITY);
				}
				else
					Toast.makeText(MyCartActivity.this, R.string.there_are_no_items_in_your_cart, Toast.LENGTH_LONG).show();
			}
		});
		tvContinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RoumaanApplication.goToActivity(ConstantUtils.HOMEPAGE, null);

			}
		});

		tvVoucherCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvVoucherCode.setVisibility(View.GONE);
				llVoucherCode.setVisibility(View.VISIBLE);
			}
		});

		btnApply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The code is trimmed, so input of only spaces counts as empty and gets the inline
				// error.
				String code = etCode.getText().toString().trim();
				if (!code.isEmpty()) {

					if (RoumaanApplication.isLoggedIn())
						fetchValidateVoucherCouponCode(code + "", RoumaanApplication.getCountryCode());
					else {
						//save the code so it can be applied later
						RoumaanApplication.saveCodeApplied(code);
						RoumaanApplication.goToActivity(ConstantUtils.LOGIN_PAGE, ConstantUtils.CART_ACTIVITY_APPLIED_COUPON);
					}
				} else {
					etCode.setError(getString(R.string.enter_voucher_code));
				}

			}
		});

		// After the listeners, because applyPrevCouponAutomatically clicks Apply.
		if (flag != -1) {
			//check for last applied coupon.
			applyPrevCouponAutomatically();
		}
		else{
			//no flag passed, so clear any previously saved code.
			RoumaanApplication.saveCodeApplied("");
		}
	}

	/**
	 * Replaces productList with the rows from the cart table and sets cartCount from their number.
	 * Example: 0 rows shows the empty label and hides the code and total sections; 3 rows shows
	 * the total and code sections and leaves llVoucherCode as it was.
	 */
	void getCartCount() {
		productList = AddToCartHandler.getInstance().getCartListTable(1,
				RoumaanApplication.getCountryPrefix(), RoumaanApplication.getCurrentContext());

		cartCount = productList.size();

		if (cartCount == 0) {
			tvCartListEmpty.setVisibility(View.VISIBLE);
			itemsUIChange(View.GONE);
		}
		else
			itemsUIChange(View.VISIBLE);
	}

	public void fetchMainCategories() {
		super.setSlideMenuOtherAct();
	}


	/**
	 * Expects a JSON array whose first object has "Status" and, on Success, a "Data" array whose
	 * first object is the voucher. A null or empty result is ignored, and parse errors are printed
	 * and leave the voucher state unchanged.
	 */
	@Override
	public void backgroundProcessFinish(String requestName, String result,
			ICustomResponse response) {
		if (result == null || result.isEmpty())
			return;
		Gson gson = new Gson();
		try {
			JSONArray jsonArray = new JSONArray(result);
			String status = jsonArray.getJSONObject(0).getString("Status");
			if (status.equals("Success")) {
				JSONObject data = jsonArray.getJSONObject(0).getJSONArray(
						"Data").getJSONObject(0);
				// On Success only the ValidateVoucherCouponCode request changes any state; other
				// request names are parsed and then ignored.
				if (requestName.equals("ValidateVoucherCouponCode")) {
					validateVoucherCouponCode = gson.fromJson(data.toString(), ValidateVoucherCouponCode.class);

					if (validateVoucherCouponCode.isIsCodeValid()) {

						if (!isCouponAlreadyAdded)
							Toast.makeText(MyCartActivity.this, R.string.code_applied_successfully, Toast.LENGTH_SHORT).show();
						else
							//coupon is already added. So, reset it.
							isCouponAlreadyAdded = false;

						// -1 keeps the stored pre-voucher total and only recomputes the voucher
						// lines and grand total.
						setTotalAmount(-1);

						//save the coupon code for future use
						RoumaanApplication.saveCodeApplied(etCode.getText().toString().trim());
					} else {
						isCouponAlreadyAdded = false;
						validateVoucherCouponCode = null;
						setTotalAmount(-1);
						Toast.makeText(
								MyCartActivity.this,
								R.string.invalid_voucher_code,
								Toast.LENGTH_SHORT).show();
						//remove any coupon saved earlier
						RoumaanApplication.saveCodeApplied("");
					}

				}
			} else if (status.equals("Failure")) {
				Toast.makeText(
						MyCartActivity.this,
						"" + jsonArray.getJSONObject(0).getString("Message"),
						Toast.LENGTH_SHORT).show();
				// A failed validation clears the voucher, so the totals fall back to the amount
				// with no code.
				if (requestName.equals("ValidateVoucherCouponCode")) {
					isCouponAlreadyAdded = false;
					validateVoucherCouponCode = null;
					setTotalAmount(-1);
				}

			}

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void updateCartCount(int count) {
		tv_noofcart.setText(count + "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) on an unfinished AsyncTask means its onPostExecute does not run after this
		// activity is gone.
		if (myAsyncTask != null
				&& myAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			myAsyncTask.cancel(true);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * The request name "ValidateVoucherCouponCode" is the same string backgroundProcessFinish
	 * matches, and the code and country are sent as the Code and CountryCode parameters.
	 */
	public void fetchValidateVoucherCouponCode(String voucherCode,String countryCode) {
		myAsyncTask = new MyAsyncTaskManager();
		myAsyncTask.delegate = this;
		myAsyncTask
		.setupParamsAndUrl("ValidateVoucherCouponCode",
				this, new String[] {"Code","CountryCode" },
				new String[] { voucherCode + "",countryCode }, null,
				true);
		AppUtils.executeAsyncTask(myAsyncTask);

	}

	/**
	 * Passing -1 keeps the stored total, so a real total of -1 cannot be stored. Example: total
	 * 100 and voucher 30 give grand total 70 with 0 remaining; voucher 120 gives grand total 0
	 * with 20 remaining. getVoucherAmount must be numeric text, or parseFloat throws
	 * NumberFormatException.
	 */
	public void setTotalAmount(float grandTotalWithoutVoucher) {
		float grandTotalWithVoucher = 0, amountVoucherUsed = 0, amountVoucherRemaining = 0;

		if(grandTotalWithoutVoucher != -1)
			grandTotalWithoutCode = grandTotalWithoutVoucher;

		if (validateVoucherCouponCode != null) {
			amountVoucherUsed = Float.parseFloat(validateVoucherCouponCode.getVoucherAmount());
			grandTotalWithVoucher = grandTotalWithoutCode - amountVoucherUsed;
			// A voucher larger than the total is clamped to a grand total of 0, and the surplus is
			// shown as the amount remaining.
			if (grandTotalWithVoucher < 0) {
				amountVoucherRemaining = -1 * grandTotalWithVoucher;
				grandTotalWithVoucher = 0;
			}

			AppUtils.appendSmallCurrency(amountVoucherUsed,tvVoucherUsed);
			AppUtils.appendSmallCurrency(amountVoucherRemaining,tvVoucherRemains);
			setVoucherVisiblity(View.VISIBLE);
		} else {
			grandTotalWithVoucher = grandTotalWithoutCode;

			AppUtils.appendSmallCurrency(0,tvVoucherUsed);
			AppUtils.appendSmallCurrency(0,tvVoucherRemains);
			setVoucherVisiblity(View.GONE);
		}
		AppUtils.appendSmallCurrency(grandTotalWithVoucher,tvGrandTotal);
		AppUtils.appendSmallCurrency(grandTotalWithoutCode,tvTotal);
	}

	/**
	 * Shows or hides the voucher used and remaining lines and the pre-voucher total with their
	 * labels; tvGrandTotal is never touched here.
	 */
	private void setVoucherVisiblity(int visibility) {
		tvVoucherUsedText.setVisibility(visibility);
		tvVoucherRemainsText.setVisibility(visibility);
		tvVoucherUsedColonText.setVisibility(visibility);
		tvTotalText.setVisibility(visibility);
		tvVoucherRemainsColonText.setVisibility(visibility);
		tvTotalColonText.setVisibility(visibility);
		tvVoucherUsed.setVisibility(visibility);
		tvVoucherRemains.setVisibility(visibility);
		tvTotal.setVisibility(visibility);

	}

	/**
	 * Re-applies the saved code by acting like the user: the voucher link click opens the entry
	 * row, the text is filled in, and the Apply click runs the normal path, including the login
	 * redirect when logged out. isCouponAlreadyAdded is set first so success shows no toast.
	 */
	private void applyPrevCouponAutomatically() {

		String couponCodeName = RoumaanApplication.getCodeApplied();
		if(couponCodeName != null && !couponCodeName.isEmpty()) {
			isCouponAlreadyAdded = true;
			llVoucherCode.setVisibility(View.VISIBLE);
			tvVoucherCode.performClick();
			etCode.setText(couponCodeName);
			btnApply.performClick();
		}

	}

	/**
	 * llVoucherCode is only ever hidden here, never shown, so the code entry row stays collapsed
	 * until the voucher link is tapped.
	 */
	public void itemsUIChange(int visibility) {
		if(visibility != View.VISIBLE)
			llVoucherCode.setVisibility(visibility);
		llGrandTotalSection.setVisibility(visibility);
		llVocuherCodeText.setVisibility(visibility);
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

	@Override
	protected void onResume() {
		// Registers this activity before super.onResume; getCartCount passes
		// RoumaanApplication.getCurrentContext() to the cart table query.
		RoumaanApplication.setCurrentContext(MyCartActivity.this);

		super.onResume();

		AWSMobileClient.defaultMobileClient().handleOnResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AWSMobileClient.defaultMobileClient().handleOnPause();
	}

}
