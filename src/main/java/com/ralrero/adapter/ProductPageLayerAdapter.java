/*
 * Binds a list of deal products into rows with image, name and price, adding a discount badge, a
 * discounted price and a strike-through over the original when the product has a discount
 * percentage. The items live in productList rather than in the ArrayAdapter's own storage, so
 * getCount reports that list's size. Rows are rotated 180 degrees when the app language is Arabic,
 * and tapping a row opens the product page through RoumaanApplication.goToActivity with the item
 * code and image.
 */
package com.ralrero.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrero.R;
import com.ralrero.common.AppUtils;
import com.ralrero.common.ConstantUtils;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.models.DataToProductSubCategoryPage;
import com.ralrero.models.GetTopDealsProducts;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

public class ProductPageLayerAdapter extends ArrayAdapter<String> {

	private Context context;
	private int resource;
	private List<GetTopDealsProducts> productList;
	/**
	 * Replaced with a new instance on every click before navigating.
	 */
	protected DataToProductSubCategoryPage dataToProductPage;
	ViewHolder holder = null;

	public ProductPageLayerAdapter(Context context, int resource,
			List<GetTopDealsProducts> productList) {
		// The base adapter gets no items; only the overridden getCount and getView use
		// productList.
		super(context, resource);
		this.context = context;
		this.resource = resource;
		this.productList = productList;
	}

	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		String encodedImageUrl = null;

		// A fresh row caches its child views in a holder set as its tag; a recycled row reuses
		// that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(resource, null);

			holder = new ViewHolder();
			holder.ll_rowHomePageLayer = (LinearLayout) convertView
					.findViewById(R.id.ll_rowhomepagelayers);
			holder.iv_productImage = (ImageView) convertView
					.findViewById(R.id.iv_product);
			holder.tv_orginalPrice = (TextView) convertView
					.findViewById(R.id.tv_orginal_amount);
			holder.tv_discountPrice = (TextView) convertView
					.findViewById(R.id.tv_discount_amount);
			holder.tv_productName = (TextView) convertView
					.findViewById(R.id.tv_productName);
			holder.viewStrikeThrough = (View) convertView
					.findViewById(R.id.viewStrikeThrough);
			holder.tvDiscountPercentage = (TextView) convertView
					.findViewById(R.id.tvDiscountPercentage);
			convertView.setTag(holder);
		}

		else {

			holder = (ViewHolder) convertView.getTag();
		}

		// Reading the holder from the tag makes the binding below identical for fresh and recycled
		// rows.
		ViewHolder rowHolder = (ViewHolder) convertView.getTag();

		try {
			encodedImageUrl = AppUtils.encodeUrl(productList.get(position)
					.getImage());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Right to left direction
		if (RoumaanApplication.isArabicLanguage()) {
			rowHolder.ll_rowHomePageLayer.setRotation(180);
		}

		// Loading the product image with some default image
		UrlImageViewHelper.setUrlDrawable(rowHolder.iv_productImage,
				encodedImageUrl, R.drawable.ic_sample_image, false);

		rowHolder.tv_productName.setText(productList.get(position)
				.getItemName());
		float price = Float.parseFloat(productList.get(position).getItemPrice());
		String discountpercentage = productList.get(position).getDiscountPercentage();
		// A non-empty discount string is parsed as a percentage; the badge shows its integer part
		// while the price uses the full value. Example: price 200 with "12.5" shows "12 %" and a
		// discounted price of 200 − 200 × 0.125 = 175.
		if(!discountpercentage.equals("")) {
			float discountPercent = Float.parseFloat(discountpercentage);
			int dicountvalue = (int)discountPercent;
			rowHolder.tvDiscountPercentage.setVisibility(View.VISIBLE);
			
			if (RoumaanApplication.isArabicLanguage()) {
				rowHolder.tvDiscountPercentage.setText("% "+ dicountvalue + "\n"
						+ context.getString(R.string.text_off));
			}else
			rowHolder.tvDiscountPercentage.setText(""+ dicountvalue + " %" + "\n"
					+ context.getString(R.string.text_off));
			discountPercent = discountPercent / 100;
			float discountPrice = price - ( price * discountPercent);
			rowHolder.viewStrikeThrough.setVisibility(View.VISIBLE);
			
			rowHolder.tv_discountPrice.setVisibility(View.VISIBLE);
			AppUtils.appendSmallCurrency(discountPrice,rowHolder.tv_discountPrice);
			// With a discount the original price takes the uneffective color and size beside the
			// strike-through; the other branch hides those views and uses the effective style, so
			// each branch sets every view it touches and recycled rows don't keep the other look.
			rowHolder.tv_orginalPrice.setTextColor(context.getResources().getColor(R.color.product_uneffective_price_color));
			rowHolder.tv_orginalPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.product_uneffective_price));
		}else{
			rowHolder.tv_orginalPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.product_effective_price));
			rowHolder.tvDiscountPercentage.setVisibility(View.GONE);
			rowHolder.tv_discountPrice.setVisibility(View.GONE);
			rowHolder.viewStrikeThrough.setVisibility(View.GONE);
			rowHolder.tv_orginalPrice.setTextColor(context.getResources().getColor(R.color.product_effective_price_color));
		}
		// The original price is shown in both cases, only its style differs.
		AppUtils.appendSmallCurrency(price,rowHolder.tv_orginalPrice);
		// The listener reads productList at click time using the captured position.
		rowHolder.ll_rowHomePageLayer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dataToProductPage = new DataToProductSubCategoryPage();
				String itemCode = productList.get(position).getItemCode();
				String itemImage = productList.get(position).getImage();
				dataToProductPage.setItemCode(itemCode);
				dataToProductPage.setItemImage(itemImage);
				RoumaanApplication.goToActivity(ConstantUtils.PRODUCT_PAGE, dataToProductPage);

			}
		});

		return convertView;
	}

	public class ViewHolder {
		LinearLayout ll_rowHomePageLayer;
		ImageView iv_productImage;
		TextView tv_productName, tv_orginalPrice,
				tv_discountPrice,tvDiscountPercentage;
		View viewStrikeThrough;
	}
}
