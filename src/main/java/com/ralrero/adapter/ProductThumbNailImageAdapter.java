/*
 * Shows a product's thumbnail images in a list; tapping a thumbnail loads the large image at the
 * same index into ProductDetailActivity's static main image view. The two arrays are matched by
 * position, so productBigImages needs at least as many entries as productThumbNails, or tapping a
 * later thumbnail throws ArrayIndexOutOfBoundsException.
 */
package com.ralrero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrero.ProductDetailActivity;
import com.ralrero.R;
import com.ralrero.common.AppUtils;
import com.ralrero.common.RoumaanApplication;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

/**
 * This Adapter is used to show the Thumbnail images of the products in the
 * Product Detail activity of the application.
 * 
 */
public class ProductThumbNailImageAdapter extends ArrayAdapter<String> {

	private Context context;
	private int resource;
	private String[] productThumbNails;
	private String[] productBigImages;

	public ProductThumbNailImageAdapter(Context context, int resource,
			String[] productThumbNails, String[] productBigImages) {
		// Thumbnails are handed to the base adapter as its items, so the row count comes from that
		// array, and getItem returns the same entries.
		super(context, resource, productThumbNails);

		this.context = context;
		this.resource = resource;
		this.productThumbNails = productThumbNails;
		this.productBigImages = productBigImages;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;

		ViewHolder holder;

		String encodedImageUrl = null;
		// A fresh row stores its views in a holder set as its tag; a recycled row reads the holder
		// back.
		if (convertView == null) {
			row = LayoutInflater.from(context).inflate(resource, null);

			holder = new ViewHolder();
			holder.iv_productThumbNails = (ImageView) row
					.findViewById(R.id.iv_thumbnail_image);
			holder.ll_RowThumbnailProductImage = (LinearLayout) row.findViewById(R.id.ll_rowthumbnailproductimage);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		try {
			encodedImageUrl = AppUtils
					.encodeUrl(productThumbNails[position]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Right to left direction
		if (RoumaanApplication.isArabicLanguage()) {
			holder.ll_RowThumbnailProductImage.setRotation(180);
		}

		// ic_sample_image is shown as the default while loading or when the URL is null.
		UrlImageViewHelper.setUrlDrawable(holder.iv_productThumbNails,
				encodedImageUrl, R.drawable.ic_sample_image, false);

		holder.ll_RowThumbnailProductImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//set the clicked image to big image view
				String encodedImageUrl = null;
				
				try {
					encodedImageUrl = AppUtils
							.encodeUrl(productBigImages[position]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				// Writes into a static view of the activity, with no default image unlike the
				// thumbnail call.
				UrlImageViewHelper.setUrlDrawable(ProductDetailActivity.iv_Productimage,
						encodedImageUrl, false);
				
				
			}
		});
		
		
		return row;
	}

	@Override
	public String getItem(int position) {
		return productThumbNails[position];
	}

	public class ViewHolder {
		ImageView iv_productThumbNails;
		LinearLayout ll_RowThumbnailProductImage;
	}

}
