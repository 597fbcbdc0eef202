/*
 * Shows a customer's past orders, with one row each for the order number, formatted date and grand
 * total in small currency. An underlined "details" link on each row opens OrderDetailsActivity
 * with that order passed as a Parcelable. Rows are recycled through a holder kept in the view's
 * tag.
 */
package com.ralrero.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrero.OrderDetailsActivity;
import com.ralrero.R;
import com.ralrero.common.AppUtils;
import com.ralrero.models.GetOrderHistroy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * This adapter will hold the details of the orders makes by the customer.
 */
public class ViewOrdersAdapter extends BaseAdapter {

	private Context context;
	private int resource;
	private List<GetOrderHistroy> getOrderHistroy;
	/**
	 * Shared scratch field, reassigned on each getView before use.
	 */
	private ViewNewOrdersHolder holder;
	public ViewOrdersAdapter(Context context,
            List<GetOrderHistroy> getOrderHistroy, int resource) {
		this.context = context;
		this.resource = resource;
		this.getOrderHistroy = getOrderHistroy;
	}

	@Override
	public int getCount() {
		return getOrderHistroy.size();
	}

	@Override
	public GetOrderHistroy getItem(int position) {
		return getOrderHistroy.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater vi = LayoutInflater.from(context);
			// The holder is created only for a new row. Recycled rows reuse the one in their tag.
			convertView = vi.inflate(resource, null);
			holder = new ViewNewOrdersHolder();
			// Order No
			holder.tvOrderNo = (TextView) convertView.findViewById(R.id.tv_order_no);
			// Order Date
			holder.tvOrderDate = (TextView) convertView.findViewById(R.id.tv_order_date);
			// Total Price.
			holder.tvTotal = (TextView) convertView.findViewById(R.id.tv_total);
			holder.tvDetails = (TextView) convertView.findViewById(R.id.tv_details);
			// Initlize object of the holder.
			convertView.setTag(holder);
		} else {
			holder = (ViewNewOrdersHolder) convertView.getTag();
		}
		
        SpannableString detailsStr = new SpannableString(context.getString(R.string.details));
        // Underlines the whole label, from index 0 to its length, so it reads as a link.
        detailsStr.setSpan(new UnderlineSpan(), 0, detailsStr.length(), 0);
		holder.tvDetails.setText(detailsStr);
		// Reset on each bind so a recycled row opens the order at its current position.
		holder.tvDetails.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OrderDetailsActivity.class);
				Bundle b = new Bundle();
				// The order sits in a Bundle under "OrderDetailObject", and the Bundle in the
				// intent under "OrderDetailObjectBundle". A reader has to unwrap both keys.
				b.putParcelable("OrderDetailObject", getOrderHistroy.get(position));
				intent.putExtra("OrderDetailObjectBundle", b);
				context.startActivity(intent);
			}
		});
		String orderNo = getOrderHistroy.get(position).getOrderID();
		holder.tvOrderNo.setText(orderNo);

		String price = getOrderHistroy.get(position).getGrandTotal();
		// The grand total must be a numeric string, because Float.parseFloat throws
		// NumberFormatException otherwise and only ParseException is caught below.
		AppUtils.appendSmallCurrency(Float.parseFloat(price), holder.tvTotal);
		  
		// Server dates look like "03/25/2024 14:05:00" and are shown as "25/03/2024". A date that
		// cannot be parsed is shown as sent.
		SimpleDateFormat serverFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	    // New formatter instances are created per bind, so no SimpleDateFormat is shared between
	    // calls.
	    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        try {
        	String finalOrderDate = dateFormat.format(serverFormat
					.parse(getOrderHistroy.get(position).getOrderDate()));
        	holder.tvOrderDate.setText(finalOrderDate);
		} catch (ParseException e) {
			e.printStackTrace();
			// Falls back to the raw server text for that row.
			holder.tvOrderDate.setText(getOrderHistroy.get(position).getOrderDate());
		}
		return convertView;
	}

	private class ViewNewOrdersHolder {
		TextView tvOrderNo;
		TextView tvOrderDate;
		TextView tvTotal;
		TextView tvDetails;
		
	}
}
