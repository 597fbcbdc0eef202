/*
 * Lists a checkout order as one row per supplier shipment. Each row nests one inflated line per
 * cart item, showing the line price, unit price and quantity, then the shipment subtotal, shipping
 * fee, COD fee and delivery days. Before any row is drawn, construction sends one supplier-details
 * request per group through MyAsyncTaskManager, with results going to the supplied IAsyncResponse.
 * It also computes per-group totals, stores them on each SupplierGroup and passes the order total
 * to the hosting CheckoutActivity. notifyDataSetChanged repeats that calculation before the list
 * redraws, so getView reads subtotals set by calculateTotal.
 */
package com.ralrero.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrero.CheckoutActivity;
import com.ralrero.R;
import com.ralrero.common.AppUtils;
import com.ralrero.interfaces.IAsyncResponse;
import com.ralrero.managers.MyAsyncTaskManager;
import com.ralrero.models.AddToCart;
import com.ralrero.models.SupplierGroup;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

public class CheckoutProductDetailAdapter extends BaseAdapter {

    // Use for identifying if cod is selected or not
    public static boolean isCODSelected = false;

    private Activity activity;

    private LayoutInflater inflater;

    private List<SupplierGroup> productList;

    private int resource;

    private IAsyncResponse asyncResponse;

    private MyAsyncTaskManager myAsyncTask;

    /**
     * Reassigned on every getView call, so it only refers to the holder of the row currently being
     * bound.
     */
    private CheckoutProductDetailAdapter.ProductViewHolder holder = null;

    /**
     * Holds the unit price of the cart item parsed last in getView; its value is only meaningful
     * inside that loop.
     */
    private float price;

    public CheckoutProductDetailAdapter(final Activity activity, final int resource,
                                        List<SupplierGroup> items, IAsyncResponse asyncResponse) {
        this.activity = activity;
        this.inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.productList = items;
        this.resource = resource;
        this.asyncResponse = asyncResponse;
        isCODSelected = false;
        // One request per group, keyed by the group's id rather than its index in the list, so
        // each reply's tag carries that id.
        for (SupplierGroup item : items) {
            fetchSupplierDetails(item.getSupplierId(), item.getId());
        }
        // The activity passed in must be a CheckoutActivity, because calculateTotal casts it to
        // pass on the order total.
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

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View vi = v;
        if (v == null) {
            vi = LayoutInflater.from(activity).inflate(resource, null);
            holder = new ProductViewHolder();
            holder.tvShippingFee = (TextView) vi.findViewById(R.id.tv_shipping_fee);
            holder.tvTextShippingAddressFree = (TextView) vi.findViewById(R.id.tv_text_freeshipping);
            holder.tvCODFee = (TextView) vi.findViewById(R.id.tv_cod_fee);
            holder.tvSupplierDetails = (TextView) vi.findViewById(R.id.tv_supplierDetails);
            holder.tvTextShipmentSubtotal = (TextView) vi.findViewById(R.id.tv_text_shipment_subtotal);
            holder.tvShipmentSubtotal = (TextView) vi.findViewById(R.id.tv_shipment_subtotal);
            holder.tvSupplierAdditionalDetails = (TextView) vi.findViewById(R.id.tv_supplierAdditionalDetails);
            holder.llProductList = (LinearLayout) vi.findViewById(R.id.llproductlist);
            vi.setTag(holder);
        } else {
            holder = (CheckoutProductDetailAdapter.ProductViewHolder) v.getTag();
        }
        SupplierGroup supplierGroup = getItem(position);
        supplierGroup.getProducts().size();
        // Clears the item rows from a previous bind, so a recycled view does not keep another
        // supplier's products or add duplicate rows.
        holder.llProductList.removeAllViewsInLayout();
        for (AddToCart atc : supplierGroup.getProducts()) {
            View view = inflater.inflate(R.layout.row_product_listview_inside, null);
            // getDimension already returns pixels: a 1dp divider on a 2.0 density screen gives a 2px
            // margin.
            int bottomMargin = (int) activity.getResources().getDimension(R.dimen.list_view_divider_height);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, bottomMargin);
            view.setLayoutParams(params);
            ImageView itemImage = (ImageView) view.findViewById(R.id.iv_itemImage);
            TextView productName = (TextView) view.findViewById(R.id.tv_productName);
            TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
            TextView tvEachPrice = (TextView) view.findViewById(R.id.tv_price_each);
            TextView quantityCart = (TextView) view.findViewById(R.id.tv_quantity);
            productName.setText(atc.getItemName());
            // Float.parseFloat throws on a null or non-numeric price string. Example: a price of
            // "12.50" with quantity 3 gives a line price of 37.5.
            price = Float.parseFloat(atc.getItemPrice());
            int quantity = atc.getQuantity();
            float linePrice = price * quantity;

            String filePath = null;
            try {
                filePath = AppUtils.encodeUrl(atc.getImage());
            } catch (Exception e) {
                e.printStackTrace();
            }
            UrlImageViewHelper.setUrlDrawable(itemImage, filePath, true);

            AppUtils.appendSmallCurrency(linePrice, tvPrice);
            AppUtils.appendSmallCurrencyWithText("(", " " + activity.getString(R.string.text_each) + ")", price, tvEachPrice);
            quantityCart.setText(quantity + "");
            holder.llProductList.addView(view);
        }
        // The position is shown 1-based, so the second of three groups reads as shipment 2 of 3,
        // followed by the supplier name.
        holder.tvSupplierDetails.setText(activity.getString(R.string.text_shipment) + " " + (position + 1) + " "
                + activity.getString(R.string.text_of) + " " + productList.size() + " "
                + activity.getString(R.string.text_fromseller) + " " + supplierGroup.getSupplierName());
        holder.tvTextShipmentSubtotal.setText(activity.getString(R.string.text_shipment) + " " + (position + 1) + " "
                + activity.getString(R.string.subtotal));

        AppUtils.appendSmallCurrency(supplierGroup.getTotalPrice(), holder.tvShipmentSubtotal);
        AppUtils.appendSmallCurrency(supplierGroup.getShippingFees(), holder.tvShippingFee);
        // Exact float comparison: the free-shipping label appears only when the fee is exactly
        // zero.
        if (supplierGroup.getShippingFees() == 0) {
            holder.tvTextShippingAddressFree.setVisibility(View.VISIBLE);
        } else {
            holder.tvTextShippingAddressFree.setVisibility(View.GONE);
        }
        AppUtils.appendSmallCurrency(supplierGroup.getCodFees(), holder.tvCODFee);
        holder.tvSupplierAdditionalDetails.setText(supplierGroup.getDeliveryDays() + "");
        return vi;
    }

    private class ProductViewHolder {
        TextView tvShippingFee, tvTextShippingAddressFree, tvCODFee, tvSupplierDetails, tvSupplierAdditionalDetails,
                tvTextShipmentSubtotal, tvShipmentSubtotal;

        LinearLayout llProductList;

    }

    /**
     * For each item, adds quantity times unit price plus quantity times the group's COD fee, then
     * adds the group's shipping fee once per group. Example: items at 10.00 x2 and 4.00 x1, with
     * COD fee 1 and shipping 5, give (20+2)+(4+1)+5 = 32. That figure is stored through
     * setTotalPrice, and the sum over all groups goes to CheckoutActivity.setTotalAmount.
     */
    private void calculateTotal() {
        float total = 0;
        for (SupplierGroup group : productList) {
            float groupTotal = 0;
            for (AddToCart item : group.getProducts()) {
                float unitPrice = Float.parseFloat(item.getItemPrice());
                float total_price = item.getQuantity() * unitPrice;
                float total_product = total_price + (item.getQuantity() * group.getCodFees());
                groupTotal += total_product;
            }
            groupTotal = groupTotal + group.getShippingFees();
            group.setTotalPrice(groupTotal);
            total = total + groupTotal;
        }
        ((CheckoutActivity) activity).setTotalAmount(total);
    }

    @Override
    public void notifyDataSetChanged() {
        // Totals are recalculated before super triggers the redraw, so rebound rows show the
        // updated subtotals.
        calculateTotal();
        super.notifyDataSetChanged();
    }

    public void fetchSupplierDetails(String supplierID, int groupPosition) {
        // Each call replaces the field, so only the most recently started task stays referenced.
        this.myAsyncTask = new MyAsyncTaskManager();
        this.myAsyncTask.delegate = asyncResponse;
        // The tag carries the group id after the colon, so the shared response handler receives it
        // with each reply.
        this.myAsyncTask.setupParamsAndUrl("GetSupplierDetails:" + groupPosition, this.activity, new String[]{
                "SupplierID"}, new String[]{supplierID}, null, false);
        AppUtils.executeAsyncTask(this.myAsyncTask);
    }
}
