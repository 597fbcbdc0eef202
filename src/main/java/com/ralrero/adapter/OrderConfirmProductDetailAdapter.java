/*
 * Renders an order-confirmation list where each row is one supplier shipment, holding a nested
 * list of its products plus its subtotal, shipping fee, COD fee and delivery days. On construction
 * it starts one supplier-details request per group, whose replies go to the given IAsyncResponse,
 * and then computes every group's total. calculateTotal writes each total back into the shared
 * SupplierGroup objects and getView reads it from there, so the overridden notifyDataSetChanged
 * recomputes totals before each redraw.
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
import com.ralrero.interfaces.IAsyncResponse;
import com.ralrero.managers.MyAsyncTaskManager;
import com.ralrero.models.AddToCart;
import com.ralrero.models.SupplierGroup;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

public class OrderConfirmProductDetailAdapter extends BaseAdapter {

	private float price;
	private Activity activity;
	private LayoutInflater inflater;
	private List<SupplierGroup> productList;
	private OrderConfirmationProductViewHolder holder = null;
	private MyAsyncTaskManager myAsyncTask;
	private IAsyncResponse asyncResponse;
	private int resource;
	public static boolean isCODSelected;
	
	
	 public OrderConfirmProductDetailAdapter(Activity activity,int resource, List<SupplierGroup> data,IAsyncResponse asyncResponse) {
		this.activity = activity;
		// Used for the nested product rows; the outer row is inflated through LayoutInflater.from.
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.productList = data;
	    this.resource = resource;
        this.asyncResponse = asyncResponse;
        isCODSelected = false;
         // The requests are only started here and their replies arrive later through
         // asyncResponse, so calculateTotal works only from the prices, quantities and fees
         // already in the groups.
         for(SupplierGroup group : data) {
              fetchSupplierDetails(group.getSupplierId(),group.getId());
         }   
         calculateTotal();
   
	}

	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public SupplierGroup getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;
		
	     // A fresh row caches its child views in a holder stored as the view's tag, and a recycled
	     // row takes the holder back from the tag, so the lookups are not repeated on each scroll.
	     if(convertView==null) {
	            
	            
	            row = LayoutInflater.from(activity).inflate(resource, null);
	            
	            holder = new OrderConfirmationProductViewHolder();
	           
	            
	            holder.tvShippingFee = (TextView)row.findViewById(R.id.tv_shipping_fee);
	            holder.tvTextShippingAddressFree = (TextView)row.findViewById(R.id.tv_text_freeshipping);
	            holder.tvCODFee = (TextView)row.findViewById(R.id.tv_cod_fee);
	            holder.tvSupplierDetails = (TextView)row.findViewById(R.id.tv_supplierDetails);
	            holder.tvTextShipmentSubtotal = (TextView)row.findViewById(R.id.tv_text_shipment_subtotal);
	            holder.tvShipmentSubtotal = (TextView)row.findViewById(R.id.tv_shipment_subtotal);
	            holder.tvSupplierAdditionalDetails = (TextView)row.findViewById(R.id.tv_supplierAdditionalDetails);
		 		holder.llProductList = (LinearLayout)row.findViewById(R.id.llproductlist);
		 		
		 		
	  		    row.setTag(holder);
	        } 
	     else {
	        	    holder = (OrderConfirmationProductViewHolder) convertView.getTag();
	        	    row = convertView;
	         }
			
		 	final SupplierGroup supplierGroup = getItem(position);
		 	int listSize = supplierGroup.getProducts().size();
		 	// Drops the product rows from the row's previous binding; without it a recycled row
		 	// would show the old shipment's products above the new ones.
		 	holder.llProductList.removeAllViewsInLayout();
		 	for(AddToCart product : supplierGroup.getProducts()) {
		 	    View outerContainer = inflater.inflate(R.layout.row_product_listview_inside , null);
		 	   
		 	    
		 	    // The dimension is already in pixels.
		 	    int lastItemSpace = (int) activity.getResources().getDimension(R.dimen.list_view_divider_height);
		 	    
		    
		    
		 	    LinearLayout.LayoutParams sv = new LinearLayout.LayoutParams(
	                                             ViewGroup.LayoutParams.MATCH_PARENT,
	                                            ViewGroup.LayoutParams.WRAP_CONTENT);
	                // Each product row gets a bottom margin equal to the list divider height, so
	                // stacked products are spaced like list items.
	                sv.setMargins(0, 0, 0, lastItemSpace);
	                    
	                outerContainer.setLayoutParams(sv);
		    
		 	    ImageView ivItemImage  = (ImageView) outerContainer.findViewById(R.id.iv_itemImage);
		 	    TextView  tvProductName  = (TextView) outerContainer.findViewById(R.id.tv_productName);
		 	    TextView  tvPrice  = (TextView) outerContainer.findViewById(R.id.tv_price);
		 	    TextView  tvPriceEach  = (TextView) outerContainer.findViewById(R.id.tv_price_each);
		 	    TextView  tvQuantity  = (TextView) outerContainer.findViewById(R.id.tv_quantity);
		 	    
		 	    
		 	   tvProductName.setText(product.getItemName());
		 	   // Float.parseFloat throws NumberFormatException on a non-numeric price string,
		 	   // which aborts binding the row.
		 	   price = Float.parseFloat(product.getItemPrice());
		 	   int  quantity = product.getQuantity();
	              String encodedImageUrl = null;
	                     
	                     // If encoding fails the URL stays null and the image loader is still
	                     // called with it.
	                     try {
	                      encodedImageUrl = AppUtils.encodeUrl(product.getImage());
	                 } catch (Exception e) {
	                 
	                      e.printStackTrace();
	                 }
			 			// Loading the product image
	                UrlImageViewHelper.setUrlDrawable(ivItemImage,encodedImageUrl,true);
	                // Line total is unit price times quantity, e.g. 12.5 × 3 = 37.5; the next line
	                // shows the unit price between "(" and the localized each text.
	                AppUtils.appendSmallCurrency(price * quantity, tvPrice);
	                AppUtils.appendSmallCurrencyWithText("(", " "+ activity.getString(R.string.text_each)+")", price, tvPriceEach);
	                tvQuantity.setText(""+quantity);
	                holder.llProductList.addView(outerContainer);
		 		}
		 	
		 	// Header is built from string resources, the 1-based position and the group count:
		 	// position 1 of 3 gives shipment text, 2, of text, 3, seller text, supplier name.
		 	holder.tvSupplierDetails.setText(activity.getString(R.string.text_shipment)+" "+(position+1)+" "+activity.getString(R.string.text_of)+" "+productList.size()+" "+activity.getString(R.string.text_fromseller)+" "+supplierGroup.getSupplierName());
		 	holder.tvTextShipmentSubtotal.setText(activity.getString(R.string.text_shipment)+" "+(position+1)+" "+activity.getString(R.string.subtotal));
		 	// Shows the total stored by calculateTotal, which already includes COD fees and
		 	// shipping.
		 	AppUtils.appendSmallCurrency(supplierGroup.getTotalPrice(),holder.tvShipmentSubtotal);
		    AppUtils.appendSmallCurrency(supplierGroup.getShippingFees(),holder.tvShippingFee);
		    // The free-shipping label is shown only for a zero fee and hidden otherwise, which
		    // also resets it on recycled rows.
		    if(supplierGroup.getShippingFees() == 0) {
		    	holder.tvTextShippingAddressFree.setVisibility(View.VISIBLE);
		    	
		    }
		    else {
				holder.tvTextShippingAddressFree.setVisibility(View.GONE);
			}
		    
		   
		    AppUtils.appendSmallCurrency(supplierGroup.getCodFees(), holder.tvCODFee);
		    holder.tvSupplierAdditionalDetails.setText(""+supplierGroup.getDeliveryDays());
		    
	     
	        

		return row;
	}
	
	/**
	 * For each group, adds unit price plus the group's COD fee for every unit, then the shipping
	 * fee once, and stores the sum with setTotalPrice. Example: 2 units at 10 and 1 at 5, COD fee
	 * 2, shipping 3 give (10+2)×2 + (5+2)×1 + 3 = 34. The sum restarts at 0 per group, so repeated
	 * calls overwrite rather than accumulate.
	 */
	private void calculateTotal() {
		for(SupplierGroup supplier : productList) {
			 float total = 0;
			 for(AddToCart product : supplier.getProducts()) {
		    	   //add the item price and the COD fee for each unit
		    	   float price = Float.parseFloat(product.getItemPrice());
		    	   total += ((price * product.getQuantity()) + (supplier.getCodFees() * product.getQuantity()));
		   }
			 total = total + supplier.getShippingFees();
			 supplier.setTotalPrice(total); 
		}
		
	}
	
	@Override
	public void notifyDataSetChanged() {
		//Calculate the new total
		calculateTotal();
		// Totals are recomputed before the base call so the redraw it triggers reads the new
		// subtotals.
		super.notifyDataSetChanged();
		
	}
	
	/**
	 * The second argument is appended after "GetSupplierDetails:" in the request name; the
	 * constructor passes the group's id there, not a list position.
	 */
	public void fetchSupplierDetails(String supplierID,int positon) {
		myAsyncTask = new MyAsyncTaskManager();
		myAsyncTask.delegate = asyncResponse;
		myAsyncTask.setupParamsAndUrl("GetSupplierDetails:" + positon,
				activity, new String[] { "SupplierID" }, new String[] { supplierID },
				null, false);
		AppUtils.executeAsyncTask(myAsyncTask);
	}
	

	 /**
	  * Caches only the shipment-level views of an outer row; product views are looked up per
	  * product row in getView.
	  */
	 private class OrderConfirmationProductViewHolder {
		 
		 LinearLayout llProductList;
		 TextView tvShippingFee,tvCODFee,tvShipmentSubtotal,tvTextShipmentSubtotal,tvSupplierDetails,tvSupplierAdditionalDetails,tvTextShippingAddressFree;
	 }
	 

}
