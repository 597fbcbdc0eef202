package com.ralrero;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralrero.adapter.CheckoutProductDetailAdapter;
import com.ralrero.common.AppUtils;
import com.ralrero.common.BaseActivity;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.customview.CustomListView;
import com.ralrero.database.AddToCartHandler;
import com.ralrero.interfaces.IAsyncResponse;
import com.ralrero.interfaces.ICustomResponse;
import com.ralrero.interfaces.IDialogDismiss;
import com.ralrero.managers.MyAsyncTaskManager;
import com.ralrero.models.AddToCart;
import com.ralrero.models.GetSupplierDetails;
import com.ralrero.models.SupplierGroup;
import com.ralrero.network.HttpConnectionUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Last step before the order: the cart grouped by supplier, the shipping address, the voucher from
 * the cart and the payment choice. Cash on delivery places the order here; card asks the gateway
 * for a token first and opens the payment page only when one comes back.
 */
public class CheckoutActivity extends BaseActivity implements IAsyncResponse {

	/**
	 * These three are sent with the token request and are also built into its signature in
	 * fetchCardToken, so the signature must use exactly the values that are sent.
	 */
	private static final String MERCHANT_IDENTIFIER = "YOUR_MERCHANT_IDENTIFIER";
	private static final String ACCESS_CODE = "YOUR_ACCESS_CODE";
	private static final String SHA_REQUEST_PHRASE = "YOUR_SHA_REQUEST_PHRASE";

	private ArrayList<AddToCart> prodObjList;
	private List<SupplierGroup> supplierGroups;
	private CheckoutProductDetailAdapter productDetailAdapter;
	private TextView tvGrandTotal;
	private RadioButton rbCashOnDelivery;
	/**
	 * grandTotal is the adapter's sum before the voucher. voucherAmount stays 0 until
	 * ValidateVoucherCouponCode answers with a valid code.
	 */
	private float grandTotal, voucherAmount;
	// each supplier group's cash-on-delivery fee, by group id, as the shipping-fee answer gives it
	private final Map<Integer, Float> supplierCodFees = new HashMap<>();
	private String shippingAddressId, customerName, cityName, mobileNumber, address, landMark, regionId, country, voucherCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkout);
		super.initializeNavigationDrawer();
		setCountryFlagSpinnerHome();

		Intent intent = getIntent();
		shippingAddressId = intent.getStringExtra("ShippingAddressId");
		customerName = intent.getStringExtra("CustomerName");
		cityName = intent.getStringExtra("cityName");
		mobileNumber = intent.getStringExtra("mobileNumber");
		address = intent.getStringExtra("address");
		landMark = intent.getStringExtra("landMark");
		regionId = intent.getStringExtra("RegionId");
		country = intent.getStringExtra("Country");

		((TextView) findViewById(R.id.tv_shipping_name)).setText(customerName);
		((TextView) findViewById(R.id.tv_shipping_address)).setText(cityName + ", " + country + ", " + address + ", " + landMark);
		((TextView) findViewById(R.id.tv_shipping_mobile)).setText(mobileNumber);

		// The code MyCartActivity saved after validating it; the service applies it to the order.
		voucherCode = RoumaanApplication.getCodeApplied();
		// An empty string rather than null, so the order request always carries a VoucherCode
		// value. With no code, the voucher is never validated and voucherAmount stays 0.
		if (voucherCode == null || voucherCode.isEmpty()) {
			voucherCode = "";
			findViewById(R.id.ll_voucher).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.tv_voucher_code)).setText(voucherCode);
			// Until this answers, the total shown has no voucher taken off.
			fetchValidateVoucherCouponCode();
		}

		rbCashOnDelivery = (RadioButton) findViewById(R.id.rb_cash_on_delivery);
		((RadioGroup) findViewById(R.id.rg_payment_method)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Every change of payment choice re-applies the fees, so the shown total always
				// follows the radio button.
				applyCodFees();
			}
		});
		Button btnPlaceOrder = (Button) findViewById(R.id.btn_place_order);
		btnPlaceOrder.setTypeface(RoumaanApplication.getRegularTypeface());
		btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The radio button is read at click time. Any choice other than cash on delivery
				// takes the card path.
				if (rbCashOnDelivery.isChecked())
					fetchCashOnDeliveryPayment();
				else
					fetchCardToken();
			}
		});

		// The adapter pushes its first total from its constructor, so tvGrandTotal must be bound first.
		tvGrandTotal = (TextView) findViewById(R.id.tv_grand_total);
		// Only the cart rows for the current country prefix; populateFields groups them by
		// supplier.
		prodObjList = AddToCartHandler.getInstance().getCartListTable(1, RoumaanApplication.getCountryPrefix(), this);
		populateFields();
		fetchMainCategories();
	}

	/**
	 * One SupplierGroup per supplier, in cart order, with ids from 1; the shipping fee is asked
	 * for once the supplier details are in.
	 */
	public void populateFields() {
		// A LinkedHashMap keeps suppliers in the order they first appear in the cart. For example,
		// items from suppliers A, B, A give group 1 = A with two items and group 2 = B.
		Map<String, SupplierGroup> groups = new LinkedHashMap<>();
		for (AddToCart item : prodObjList) {
			SupplierGroup group = groups.get(item.getSupplierID());
			if (group == null) {
				group = new SupplierGroup();
				// Ids start at 1 because backgroundProcessFinish uses -1 for "no id", so -1 never
				// matches a group.
				group.setId(groups.size() + 1);
				group.setSupplierId(item.getSupplierID());
				group.setProducts(new ArrayList<AddToCart>());
				groups.put(item.getSupplierID(), group);
			}
			group.getProducts().add(item);
		}
		supplierGroups = new ArrayList<>(groups.values());
		productDetailAdapter = new CheckoutProductDetailAdapter(this, R.layout.row_checkout_productlist, supplierGroups, this);
		((CustomListView) findViewById(R.id.lv_cartListItems)).setAdapter(productDetailAdapter);
	}

	public void fetchMainCategories() {
		super.setSlideMenuOtherAct();
	}

	/**
	 * Called by CheckoutProductDetailAdapter with the sum of the group totals (items, COD fees and
	 * shipping). The total shown is after the cart's voucher; the order is sent the total before
	 * it, and the service takes the voucher off.
	 */
	public void setTotalAmount(float total) {
		grandTotal = total;
		// For example, a total of 30 with a voucher of 5 shows 25.00; with a voucher of 40 it
		// shows 0.00.
		AppUtils.appendSmallCurrency(totalAfterVoucher(), tvGrandTotal);
	}

	/** As the cart shows it: the voucher taken off, never below zero. */
	private float totalAfterVoucher() {
		return Math.max(0, grandTotal - voucherAmount);
	}

	/** Cash on delivery adds each supplier's fee to its shipment; card adds none. */
	private void applyCodFees() {
		for (SupplierGroup group : supplierGroups) {
			// The fee is null until this group's shipping-fee answer arrives, and the group
			// carries 0 until then.
			Float fee = supplierCodFees.get(group.getId());
			group.setCodFees(rbCashOnDelivery.isChecked() && fee != null ? fee : 0);
		}
		// recalculates the totals and pushes the new grand total through setTotalAmount
		productDetailAdapter.notifyDataSetChanged();
	}

	/** The amount of the code the cart saved, which the cart took off its total. */
	private void fetchValidateVoucherCouponCode() {
		// The answer comes back to backgroundProcessFinish under the tag
		// "ValidateVoucherCouponCode".
		MyAsyncTaskManager myAsyncTask = new MyAsyncTaskManager();
		myAsyncTask.delegate = this;
		myAsyncTask.setupParamsAndUrl("ValidateVoucherCouponCode", this, new String[]{"Code", "CountryCode"},
				new String[]{voucherCode, RoumaanApplication.getCountryCode()}, null, false);
		AppUtils.executeAsyncTask(myAsyncTask);
	}

	public void fetchCashOnDeliveryPayment() {
		// Parallel lists with one entry per cart row, in the same order, each joined with commas.
		// Entry i of every list belongs to the same row; for example, two rows give quantities
		// "2,1".
		List<String> itemCodes = new ArrayList<>(), specCodes = new ArrayList<>(), quantities = new ArrayList<>(), prices = new ArrayList<>();
		for (AddToCart item : prodObjList) {
			itemCodes.add(item.getItemCode());
			specCodes.add(item.getSpecCode());
			quantities.add(item.getQuantity() + "");
			prices.add(item.getItemPrice());
		}
		MyAsyncTaskManager myAsyncTask = new MyAsyncTaskManager();
		myAsyncTask.delegate = this;
		myAsyncTask.setupParamsAndUrl("CashOnDeliveryPayment", this,
				new String[]{"CustomerID", "CustomerShippingID", "CountryCode", "ItemCodes", "SpecCodes", "Quantities", "Prices", "VoucherCode", "GrandTotal"},
				new String[]{RoumaanApplication.getCustomerID(), shippingAddressId, RoumaanApplication.getCountryCode(),
						StringUtils.join(itemCodes, ','), StringUtils.join(specCodes, ','), StringUtils.join(quantities, ','),
						StringUtils.join(prices, ','), voucherCode, String.valueOf(grandTotal)},
				null, true);
		AppUtils.executeAsyncTask(myAsyncTask);
	}

	/**
	 * The same fee request OrderConfirmationActivity makes, so both screens show the same fees.
	 */
	private void fetchShippingFees(GetSupplierDetails supplier, SupplierGroup group) {
		MyAsyncTaskManager myAsyncTask = new MyAsyncTaskManager();
		myAsyncTask.delegate = this;
		// The group id rides after the ':' in the tag, so backgroundProcessFinish can match the
		// answer to its group.
		myAsyncTask.setupParamsAndUrl("GetSupplierWiseShippingFees:" + group.getId(), this,
				new String[]{"SupplierCountryCode", "SupplierRegionID", "CustomerCountryCode", "CustomerRegionID", "SupplierID", "SupplierSubTotal"},
				new String[]{supplier.getCountryCode(), supplier.getRegionID(), country, regionId, supplier.getSupplierID(), group.getTotalPrice() + ""},
				null, false);
		AppUtils.executeAsyncTask(myAsyncTask);
	}

	/**
	 * The gateway call blocks, so it runs on its own thread; the answer comes back on the UI thread.
	 */
	public void fetchCardToken() {
		// Read on the UI thread and captured as final, because both values go into the request and
		// into the signature.
		final String language = RoumaanApplication.isArabicLanguage() ? "ar" : "en";
		final String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		new Thread() {
			public void run() {
				// Stays empty on any failure (network, JSON or hashing) and when the answer has no
				// sdk_token, because optString gives "". openCardPayment then shows the failure
				// dialog.
				String sdkToken = "";
				try {
					// The signature covers the parameters sorted by name, between the request phrase.
					String signature = sha256(SHA_REQUEST_PHRASE + "access_code=" + ACCESS_CODE + "device_id=" + deviceId
							+ "language=" + language + "merchant_identifier=" + MERCHANT_IDENTIFIER
							+ "service_command=SDK_TOKEN" + SHA_REQUEST_PHRASE);
					String response = HttpConnectionUtils.getInstance().getTokenApi("SDK_TOKEN", MERCHANT_IDENTIFIER,
							ACCESS_CODE, signature, language, deviceId);
					sdkToken = new JSONObject(response).optString("sdk_token");
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String token = sdkToken;
				// openCardPayment shows a dialog or starts an activity, so it has to run on the UI
				// thread.
				runOnUiThread(new Runnable() {
					public void run() {
						openCardPayment(token);
					}
				});
			}
		}.start();
	}

	/**
	 * Lowercase hex of the SHA-256 of the UTF-8 bytes, always 64 characters.
	 */
	private static String sha256(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8")))
			hex.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
		return hex.toString();
	}

	/**
	 * Without a token nothing is paid and no order is placed.
	 */
	private void openCardPayment(String sdkToken) {
		// Never null here: the token starts as "" and optString gives "" when the key is missing.
		if (sdkToken.isEmpty()) {
			AppUtils.showDefaultDialog(getString(R.string.payment_failed), new IDialogDismiss() {
				// Nothing to do on dismiss; the user stays on checkout and can try again.
				@Override
				public void onDismiss() {
				}
			});
			return;
		}
		// Customer id plus the current millis, so each attempt gets a new reference. The same
		// value is passed on as orderId.
		String merchantReference = RoumaanApplication.getCustomerID() + "-" + System.currentTimeMillis();
		Intent intent = new Intent(this, CreditCardPaymentActivity.class);
		intent.putExtra("baseurl", HttpConnectionUtils.getInstance().getBaseUrl() + "FortAPI/paymentPage");
		intent.putExtra("paramStr", "sdk_token=" + sdkToken + "&merchant_reference=" + merchantReference
				+ "&amount=" + totalAfterVoucher() + "&currency=" + RoumaanApplication.getCurrencyCode());
		intent.putExtra("orderId", merchantReference);
		startActivity(intent);
	}

	@Override
	public void backgroundProcessFinish(String tag, String result, ICustomResponse responseHandler) {
		// A null or empty answer is dropped without any message.
		if (result == null || result.isEmpty()) return;

		// the tag may carry the supplier group id after a ':'
		int supplierGroupId = -1;
		// For example, "GetSupplierWiseShippingFees:2" becomes tag "GetSupplierWiseShippingFees"
		// with id 2. A tag without an id keeps -1, which matches no group.
		if (tag.contains(":")) {
			String[] parts = tag.split(":");
			tag = parts[0];
			supplierGroupId = Integer.parseInt(parts[1]);
		}
		try {
			JSONArray jsonArrayRoot = new JSONArray(result);
			String status = jsonArrayRoot.getJSONObject(0).getString("Status");
			// Both texts count as success and must match exactly, spelling included.
			if (status.equals("Success") || status.equals("Transcation completed successfully.")) {
				// Only the first object of Data is read.
				JSONObject data = jsonArrayRoot.getJSONObject(0).getJSONArray("Data").getJSONObject(0);
				if (tag.equals("CashOnDeliveryPayment")) {
					openOrderConfirmation(data);
				} else if (tag.equals("GetSupplierDetails")) {
					GetSupplierDetails supplierDetails = new Gson().fromJson(data.toString(), GetSupplierDetails.class);
					for (SupplierGroup group : supplierGroups) {
						if (group.getId() == supplierGroupId) {
							group.setSupplierName(supplierDetails.getSupplierName());
							group.setDeliveryDays(supplierDetails.getDeliveryDays());
							// The fee request waits for these details because it needs the
							// supplier's country and region.
							fetchShippingFees(supplierDetails, group);
							break;
						}
					}
					productDetailAdapter.notifyDataSetChanged();
				} else if (tag.equals("GetSupplierWiseShippingFees")) {
					for (SupplierGroup group : supplierGroups) {
						if (group.getId() == supplierGroupId)
							group.setShippingFees(Float.parseFloat(data.getString("ShippingFeesAmount")));
					}
					// Stored by group id even when no group matched. A parse error above skips
					// this line, leaving the group at 0.
					supplierCodFees.put(supplierGroupId, Float.parseFloat(data.getString("CODFees")));
					applyCodFees();
				} else if (tag.equals("ValidateVoucherCouponCode")) {
					// An invalid code leaves voucherAmount as it was, so the total shown stays the
					// one before the voucher.
					if (data.getBoolean("IsCodeValid"))
						voucherAmount = Float.parseFloat(data.getString("VoucherAmount"));
					setTotalAmount(grandTotal);
				}
			} else if (status.equals("Failure")) {
				// Statuses other than success and Failure are ignored without a message.
				Toast.makeText(this, "" + jsonArrayRoot.getJSONObject(0).getString("Message"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// A parse error abandons this answer only; nothing is shown to the user.
			e.printStackTrace();
		}
	}

	/**
	 * OrderConfirmationActivity shows these and empties the cart itself, so the cart is left as it
	 * is here.
	 */
	private void openOrderConfirmation(JSONObject order) throws Exception {
		Intent intent = new Intent(this, OrderConfirmationActivity.class);
		intent.putExtra("RegionId", regionId);
		intent.putExtra("Country", country);
		intent.putExtra("CustomerName", customerName);
		intent.putExtra("cityName", cityName);
		intent.putExtra("mobileNumber", mobileNumber);
		intent.putExtra("address", address);
		intent.putExtra("landMark", landMark);
		// getString and getDouble throw when a field is missing, and the confirmation is then not
		// opened. The voucher fields fall back to 0.
		intent.putExtra("orderId", order.getString("OrderID"));
		intent.putExtra("PaymentMethod", order.getString("PaymentMethod"));
		intent.putExtra("TranscationStatus", order.getString("TranscationStatus"));
		intent.putExtra("OrderDate", order.getString("OrderDate"));
		intent.putExtra("GrandTotal", (float) order.getDouble("GrandTotal"));
		intent.putExtra("IsVoucherApplied", order.getBoolean("IsVoucherApplied"));
		intent.putExtra("VoucherRemaining", (float) order.optDouble("VoucherRemaining", 0));
		intent.putExtra("VoucherAmount", (float) order.optDouble("VoucherAmount", 0));
		startActivity(intent);
	}
}
