/*
 * Shows the product breakdown of an existing order, one row per supplier shipment with a nested
 * list of its products and the shipment's subtotal, shipping fee, COD fee and delivery days. The
 * constructor sends no requests and no totals are computed: each subtotal is shown as stored in
 * its SupplierGroupOrderDetails. Tapping a product name passes its item code and image path to
 * RoumaanApplication.goToActivity to open the product page. fetchSupplierDetails sends a
 * supplier-details request whose reply reaches the IAsyncResponse given at construction.
 */
package com.ralrero.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrero.R;
import com.ralrero.common.AppUtils;
import com.ralrero.common.ConstantUtils;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.interfaces.IAsyncResponse;
import com.ralrero.managers.MyAsyncTaskManager;
import com.ralrero.models.DataToProductSubCategoryPage;
import com.ralrero.models.SupplierGroupOrderDetails;
import com.ralrero.models.Value;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

public class OrderDetailsProductAdapter extends BaseAdapter {

	/**
	 * Overwritten with each product's unit price while binding; nothing reads it after the row is
	 * built.
	 */
	private float price;
	private Activity activity;
	private LayoutInflater inflater;
	private List<SupplierGroupOrderDetails> productList;
	private OrderConfirmationProductViewHolder holder = null;
	private MyAsyncTaskManager myAsyncTask;
	private IAsyncResponse asyncResponse;
	private int resource;
	public static boolean isCODSelected;

	public OrderDetailsProductAdapter(Activity activity, int resource,
			List<SupplierGroupOrderDetails> data, IAsyncResponse asyncResponse) {
		this.activity = activity;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.productList = data;
		this.resource = resource;
		this.asyncResponse = asyncResponse;
		isCODSelected = false;

	}

	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public SupplierGroupOrderDetails getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;

		// A fresh row stores its looked-up views in a holder set as its tag; a recycled row reads
		// that holder back instead of searching again.
		if (convertView == null) {

			row = LayoutInflater.from(activity).inflate(resource, null);

			holder = new OrderConfirmationProductViewHolder();

			holder.tvShippingFee = (TextView) row
					.findViewById(R.id.tv_shipping_fee);
			holder.tvTextShippingAddressFree = (TextView) row
					.findViewById(R.id.tv_text_freeshipping);
			holder.tvCODFee = (TextView) row.findViewById(R.id.tv_cod_fee);
			holder.tvSupplierDetails = (TextView) row
					.findViewById(R.id.tv_supplierDetails);
			holder.tvTextShipmentSubtotal = (TextView) row
					.findViewById(R.id.tv_text_shipment_subtotal);
			holder.tvShipmentSubtotal = (TextView) row
					.findViewById(R.id.tv_shipment_subtotal);
			holder.tvSupplierAdditionalDetails = (TextView) row
					.findViewById(R.id.tv_supplierAdditionalDetails);
			holder.llProductList = (LinearLayout) row
					.findViewById(R.id.llproductlist);

			row.setTag(holder);
		} else {
			holder = (OrderConfirmationProductViewHolder) convertView.getTag();
			row = convertView;
		}

		final SupplierGroupOrderDetails supplierGroup = getItem(position);
		// Clears product rows from the previous binding; without this a recycled row would keep
		// the old shipment's products.
		holder.llProductList.removeAllViewsInLayout();
		// product is final because the click listener created in the loop captures it, so each
		// name opens its own product.
		for (final Value product : supplierGroup.getProducts()) {
			View outerContainer = inflater.inflate(
					R.layout.row_product_listview_inside, null);
			// The value from getDimension is already in pixels.
			int lastItemSpace = (int) activity.getResources().getDimension(
					R.dimen.list_view_divider_height);

			LinearLayout.LayoutParams sv = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Bottom margin of the divider height spaces the stacked product rows like list items.
			sv.setMargins(0, 0, 0, lastItemSpace);

			outerContainer.setLayoutParams(sv);

			ImageView ivItemImage = (ImageView) outerContainer
					.findViewById(R.id.iv_itemImage);
			TextView tvProductName = (TextView) outerContainer
					.findViewById(R.id.tv_productName);
			TextView tvPrice = (TextView) outerContainer
					.findViewById(R.id.tv_price);
			TextView tvPriceEach = (TextView) outerContainer
					.findViewById(R.id.tv_price_each);
			TextView tvQuantity = (TextView) outerContainer
					.findViewById(R.id.tv_quantity);

			tvProductName.setText(product.getItemName());
			// Both unit price and quantity arrive as strings; parseFloat and parseInt throw
			// NumberFormatException on non-numeric text, and a quantity such as "2.0" also fails
			// parseInt.
			price = Float.parseFloat(product.getEachPrice());
			int quantity = Integer.parseInt(product.getQuantity());
			String encodedImageUrl = null;
			try {
				encodedImageUrl = AppUtils.encodeUrl(product
						.getImagePath());
			} catch (Exception e) {

				e.printStackTrace();
			}
			// Loading the product image
			UrlImageViewHelper.setUrlDrawable(ivItemImage, encodedImageUrl,
					true);
			// Line total is unit price times quantity, e.g. 7.5 × 4 = 30, followed by the unit
			// price shown between "(" and the localized each text.
			AppUtils.appendSmallCurrency(price * quantity, tvPrice);
			AppUtils.appendSmallCurrencyWithText("(",
					" " + activity.getString(R.string.text_each) + ")", price,
					tvPriceEach);
			tvQuantity.setText("" + quantity);

			// Tapping the product name opens the product page with the item code and image path of
			// this product.
			tvProductName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DataToProductSubCategoryPage dataToProductPage = new DataToProductSubCategoryPage();
					String itemCode = product.getItemCode();
					String itemImage = product.getImagePath();
					dataToProductPage.setItemCode(itemCode);
					dataToProductPage.setItemImage(itemImage);
					RoumaanApplication.goToActivity(ConstantUtils.PRODUCT_PAGE, dataToProductPage);

				}
			});
			holder.llProductList.addView(outerContainer);
		}

		// Header reads shipment text, position+1, of text, group count, seller text and supplier
		// name, e.g. "2" and "3" for the second of three groups.
		holder.tvSupplierDetails.setText(activity
				.getString(R.string.text_shipment)
				+ " "
				+ (position + 1)
				+ " "
				+ activity.getString(R.string.text_of)
				+ " "
				+ productList.size()
				+ " "
				+ activity.getString(R.string.text_fromseller)
				+ " "
				+ supplierGroup.getSupplierName());
		holder.tvTextShipmentSubtotal.setText(activity
				.getString(R.string.text_shipment)
				+ " "
				+ (position + 1)
				+ " "
				+ activity.getString(R.string.subtotal));
		// Taken as stored on the group; nothing in this adapter recalculates it.
		AppUtils.appendSmallCurrency(supplierGroup.getTotalPrice(),
				holder.tvShipmentSubtotal);
		// The shipping fee is the shipment's own, once, whatever the number of products in it.
		AppUtils.appendSmallCurrency(
				(supplierGroup.getShippingFees()),
				holder.tvShippingFee);
		// The free-shipping label shows only for a zero fee and is hidden otherwise, resetting
		// recycled rows.
		if (supplierGroup.getShippingFees() == 0) {
			holder.tvTextShippingAddressFree.setVisibility(View.VISIBLE);

		} else {
			holder.tvTextShippingAddressFree.setVisibility(View.GONE);
		}

		AppUtils.appendSmallCurrency(supplierGroup.getCodFees(), holder.tvCODFee);
		holder.tvSupplierAdditionalDetails.setText(""
				+ supplierGroup.getDeliveryDays());

		return row;
	}

	@Override
	public void notifyDataSetChanged() {
		// Only delegates, since totals come with the order data and need no recomputation.
		super.notifyDataSetChanged();

	}

	/**
	 * The second argument is appended after "GetSupplierDetails:" in the request name; each call
	 * replaces myAsyncTask with a new task.
	 */
	public void fetchSupplierDetails(String supplierID, int positon) {
		myAsyncTask = new MyAsyncTaskManager();
		myAsyncTask.delegate = asyncResponse;
		myAsyncTask
				.setupParamsAndUrl(
						"GetSupplierDetails:" + positon,
						activity,
						new String[] { "SupplierID" },
						new String[] { supplierID }, null, false);
		AppUtils.executeAsyncTask(myAsyncTask);
	}

	private class OrderConfirmationProductViewHolder {

		LinearLayout llProductList;
		TextView tvShippingFee, tvCODFee, tvShipmentSubtotal,
				tvTextShipmentSubtotal, tvSupplierDetails,
				tvSupplierAdditionalDetails, tvTextShippingAddressFree;
	}

}
