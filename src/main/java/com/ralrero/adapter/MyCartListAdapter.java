/*
 * Binds cart rows stored through AddToCartHandler to a list, showing each item's image, name,
 * discount, line total, unit price and quantity. It keeps the cart screen's grand total and item
 * count in step with those rows. Plus, minus and delete controls write changes through
 * AddToCartHandler, then refreshCart reloads the whole cart, recomputes the total with
 * calculateTotal and tells MyCartActivity whether to show the items or the empty label. Confirmed
 * deletes can also record a DeleteCart analytics event followed by a CartSnapShot event describing
 * what remains.
 */
package com.ralrero.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.EventClient;
import com.ralrero.MyCartActivity;
import com.ralrero.R;
import com.ralrero.amazonaws.mobile.AWSMobileClient;
import com.ralrero.common.AppUtils;
import com.ralrero.common.ConstantUtils;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.database.AddToCartHandler;
import com.ralrero.models.AddToCart;
import com.ralrero.models.DataToProductSubCategoryPage;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * ArrayAdapter keeps the list handed to its constructor, but getCount and getItem are overridden
 * to read productList, so a list reloaded by refreshCart is what the ListView shows.
 */
public class MyCartListAdapter extends ArrayAdapter<AddToCart> {

    /**
     * Rebuilt on each item-name tap before being handed to the product page.
     */
    private DataToProductSubCategoryPage dataToProductPage;
    /**
     * Held as MyCartActivity rather than a plain Context because the adapter writes the grand
     * total, cart count and empty-state views on it.
     */
    private MyCartActivity activity;
    private int resource;
    /**
     * Current cart contents; refreshCart replaces the whole reference with a fresh query result
     * instead of editing it in place.
     */
    ArrayList<AddToCart> productList;
    /**
     * Shared across rows: after each getView it points at the holder of the row just bound, so the
     * click listeners work from captured locals such as prodobj, pos and par instead.
     */
    ProductViewHolder holder = null;
    /**
     * Unit price of the row most recently bound; each getView call overwrites it.
     */
    private float price;
    String updatedQuantity = "";
    /**
     * Scratch value shared by the plus and minus listeners; each click sets it from the row's
     * quantity text before using it.
     */
    int editedQuantity = 0;
    int totalQuantity = 0;
    ArrayList<Integer> list = new ArrayList<>();
    ArrayList<View> test = new ArrayList<>();

    /**
     * The grand total is computed and shown during construction, so the activity's grand-total
     * view must be ready before this adapter is created.
     */
    public MyCartListAdapter(MyCartActivity context, int resource, ArrayList<AddToCart> productList) {
        super(context, resource, productList);
        this.activity = context;
        this.productList = productList;
        this.resource = resource;
        this.calculateTotal();
    }


    @Override
    public int getCount() {
        return productList.size();
    }


    /**
     * The row position serves as the ID, so an item's ID changes whenever refreshCart reloads a
     * list in a different order or size.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public AddToCart getItem(int position) {
        return productList.get(position);
    }


    @Override
    public View getView(final int pos, View view, ViewGroup par) {
        final View rowView;
        // Only new rows inflate and look up their child views; recycled rows reuse the holder kept
        // in their tag, so every view below is set again on each call to replace the previous
        // item's values.
        if (view == null) {
            rowView = LayoutInflater.from(activity).inflate(resource, null);
            holder = new ProductViewHolder();
            holder.ivItemImage = (ImageView) rowView.findViewById(R.id.iv_ItemImage);
            holder.ivDeleteCartItem = (ImageView) rowView.findViewById(R.id.ivDeleteCartItem);
            holder.tvItemName = (TextView) rowView.findViewById(R.id.tv_ItemName);
            holder.tvItemPrice = (TextView) rowView.findViewById(R.id.tv_Price);
            holder.tvQuantity = (TextView) rowView.findViewById(R.id.tvQuantity);
            holder.tvPlusQuantity = (TextView) rowView.findViewById(R.id.tvPlusQuantity);
            holder.tvMinusQuantity = (TextView) rowView.findViewById(R.id.tvMinusQuantity);
            holder.tvPriceEach = (TextView) rowView.findViewById(R.id.tvPriceEach);
            holder.tvDiscountPercentage = (TextView) rowView.findViewById(R.id.tvDiscountPercentage);
            holder.tv_orginal_price = (TextView) rowView.findViewById(R.id.tv_orginal_price);
            holder.viewStrikeThrough = rowView.findViewById(R.id.viewStrikeThrough);
            rowView.setTag(holder);
        } else {
            rowView = view;
            holder = (ProductViewHolder) rowView.getTag();
        }

        // The tag lets the quantity buttons find this row's quantity view in the list
        holder.tvQuantity.setTag("itemQuantity" + pos);

        final AddToCart prodobj = getItem(pos);
        String imageUrl = null;
        // If encodeUrl throws, the stack trace is printed and imageUrl stays null, which falls
        // through to the placeholder below.
        try {

            imageUrl = AppUtils.encodeUrl(prodobj.getImage());


        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null or blank URL shows the bundled sample image instead of starting a load.
        if ((imageUrl == null) || (imageUrl.trim().isEmpty())) {
            holder.ivItemImage.setImageResource(R.drawable.ic_sample_image);

        } else {
            UrlImageViewHelper.setUrlDrawable(holder.ivItemImage, imageUrl, false);
        }

        holder.tvItemName.setText(prodobj.getItemName());

        // Any non-blank discount text shows the original price, the strike-through view and the
        // percentage; blank text hides all three.
        if (prodobj.getDiscountPercentage() != null) {
            if (prodobj.getDiscountPercentage().trim().length() > 0) {
                holder.tv_orginal_price.setVisibility(View.VISIBLE);
                holder.viewStrikeThrough.setVisibility(View.VISIBLE);
                holder.tvDiscountPercentage.setVisibility(View.VISIBLE);
                String originalPrice;
                // In Arabic mode the currency code is converted through replacetoARcurrencyCode;
                // otherwise it is appended as returned.
                if (RoumaanApplication.isArabicLanguage()) {
                    originalPrice = prodobj.getOriginalPrice() + " " + AppUtils.replacetoARcurrencyCode(RoumaanApplication.getCurrencyCode());
                } else {
                    originalPrice = prodobj.getOriginalPrice() + " " + RoumaanApplication.getCurrencyCode();
                }

                SpannableString spannableString = new SpannableString(originalPrice);

                holder.tv_orginal_price.setText(spannableString);

                // Arabic puts the sign before the number, for example "% 15" rather than "15%".
                if (RoumaanApplication.isArabicLanguage()) {
                    holder.tvDiscountPercentage.setText("% " + prodobj.getDiscountPercentage());

                } else {
                    holder.tvDiscountPercentage.setText(prodobj.getDiscountPercentage() + "%");

                }
            } else {
                holder.tv_orginal_price.setVisibility(View.GONE);
                holder.viewStrikeThrough.setVisibility(View.GONE);
                holder.tvDiscountPercentage.setVisibility(View.GONE);
            }
        } else {
            // No discount at all: a recycled row must not keep the discount of its last item.
            holder.tv_orginal_price.setVisibility(View.GONE);
            holder.viewStrikeThrough.setVisibility(View.GONE);
            holder.tvDiscountPercentage.setVisibility(View.GONE);
        }
        // The item price must parse as a float; non-numeric text throws NumberFormatException and
        // the row is not bound.
        price = Float.parseFloat(prodobj.getItemPrice());

        // Line total and unit price to two decimals, for example a unit price of 12.5 with
        // quantity 3 gives "37.50" and "12.50".
        String priceFormatPrice = String.format("%.02f", (price * prodobj.getQuantity()));
        String priceFormatPriceEach = String.format("%.02f", price);
        // From here to the end of getView, price names this local display string and hides the
        // float field.
        String price;
        String priceEach;

        if (RoumaanApplication.isArabicLanguage()) {
            price = AppUtils.replaceARtoENnumbers(priceFormatPrice) + " " + AppUtils.replacetoARcurrencyCode(RoumaanApplication.getCurrencyCode());
        } else {
            price = AppUtils.replaceARtoENnumbers(priceFormatPrice) +
                    " " + RoumaanApplication.getCurrencyCode();
        }

        SpannableString spannableString = new SpannableString(price);

        holder.tvItemPrice.setText(spannableString);
        if (RoumaanApplication.isArabicLanguage()) {
            // The unit price is followed by the currency code with no space, then the text_each
            // string, all inside brackets.
            priceEach = "(" + AppUtils.replaceARtoENnumbers(priceFormatPriceEach) + AppUtils.replacetoARcurrencyCode(RoumaanApplication.getCurrencyCode()) + " " + activity.getString(R.string.text_each) + ")";
        } else {
            priceEach = "(" + AppUtils.replaceARtoENnumbers(priceFormatPriceEach) +
                    RoumaanApplication.getCurrencyCode() + " " + activity.getString(R.string.text_each) + ")";
        }
        SpannableString spannablePriceEach = new SpannableString(priceEach);

        holder.tvPriceEach.setText(spannablePriceEach);
        // The plus and minus listeners read this text back, so it is the quantity they start from.
        holder.tvQuantity.setText("" + prodobj.getQuantity());
        holder.tvPlusQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds this row's quantity view by its tag in the parent, so par must be a
                // ListView and the row must still be attached. For example, text "2" with stock 2
                // becomes 3, exceeds stock, shows a toast and resets to the stored quantity; with
                // stock 5 it saves 3 and reloads the cart.
                ListView lv = (ListView) par;
                TextView tvQ = (TextView) lv.findViewWithTag("itemQuantity" + pos);
                String quantity = tvQ.getText().toString().trim();
                editedQuantity = Integer.parseInt(quantity);
                editedQuantity++;

                if (editedQuantity > prodobj.getStock()) {
                    Toast.makeText(activity, activity.getString(R.string.out_of_stock) + " " + prodobj.getStock(),
                            Toast.LENGTH_SHORT).show();
                    tvQ.setText("" + prodobj.getQuantity());
                } else {

                    AddToCartHandler.getInstance().updateCartDetails(prodobj.getId(), editedQuantity,
                            activity.getApplicationContext());
                    // Reloading from storage makes the row, total and count all reflect the saved
                    // quantity.
                    refreshCart();
                }
            }
        });
        // The minus button checks only against stock, so no lower bound is applied here. A
        // quantity of 1 becomes 0, which updateCartDetails does not write, so the item stays at 1.
        holder.tvMinusQuantity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ListView lv = (ListView) par;
                TextView et = (TextView) lv.findViewWithTag("itemQuantity" + pos);
                String quantity = et.getText().toString().trim();
                editedQuantity = Integer.parseInt(quantity);
                editedQuantity--;

                // The stock test runs on the decremented value, so it trips only when stock has
                // fallen below the quantity minus one; for example, quantity 5 with stock 3 gives
                // 4 > 3, a toast and a reset to 5.
                if (editedQuantity > prodobj.getStock()) {
                    Toast.makeText(activity, activity.getString(R.string.out_of_stock) + " " + prodobj.getStock(),
                            Toast.LENGTH_SHORT).show();
                    et.setText("" + prodobj.getQuantity());
                } else {

                    AddToCartHandler.getInstance().updateCartDetails(prodobj.getId(), editedQuantity,
                            activity.getApplicationContext());
                    refreshCart();
                }

            }
        });
        holder.tvItemName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item code and image come from productList at tap time, not from prodobj captured
                // when the row was bound.
                dataToProductPage = new DataToProductSubCategoryPage();
                String itemCode = productList.get(pos).getItemCode();
                String itemImage = productList.get(pos).getImage();
                dataToProductPage.setItemCode(itemCode);
                dataToProductPage.setItemImage(itemImage);
                RoumaanApplication.goToActivity(ConstantUtils.PRODUCT_PAGE, dataToProductPage);
            }
        });

        holder.ivDeleteCartItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // One listener serves both buttons; only the positive button changes the cart, so
                // No leaves it as it was.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Removal runs before the analytics calls so that the snapshot event
                            // reads the cart without this item.
                            AddToCartHandler.getInstance().removeFromCart(prodobj.getId(),
                                    activity.getApplicationContext(), RoumaanApplication.getCountryPrefix());


                            // Events are recorded only while the application's awsMobileAnalytics
                            // flag is set.
                            if (RoumaanApplication.awsMobileAnalytics) {
                                deleteFromCartAWSEvent(prodobj.getId() + "", prodobj.getItemName());
                            }

                            refreshCart();
                        }
                    }
                };


                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(activity.getString(R.string.do_you_want_to_delete_this_item)).setPositiveButton(R.string.text_yes, dialogClickListener)
                        .setNegativeButton(R.string.text_no, dialogClickListener).show();
                builder.setCancelable(true);
            }


        });

        return rowView;
    }

    /**
     * Queries the cart for the current country prefix with the argument 1, recomputes the total,
     * then notifies the list, which redraws from the reloaded productList.
     */
    void refreshCart() {
        productList = AddToCartHandler
                .getInstance()
                .getCartListTable(
                        1,
                        RoumaanApplication.getCountryPrefix(), RoumaanApplication.getCurrentContext());
        calculateTotal();
        notifyDataSetChanged();
        // The count comes from a separate row-count query rather than from productList.size().
        int Count = AddToCartHandler.getInstance().getRowCount(
                RoumaanApplication.getCurrentContext(),
                RoumaanApplication.getCountryPrefix());

        activity.updateCartCount(Count);
        // Zero rows show the empty label and switch the item views to GONE.
        if (Count == 0) {
            activity.tvCartListEmpty.setVisibility(View.VISIBLE);
            activity.itemsUIChange(View.GONE);
        } else {
            activity.itemsUIChange(View.VISIBLE);
        }


    }


    /**
     * Sums unit price times quantity as floats, for example 10 x 2 plus 4.5 x 1 gives 24.5, then
     * writes the sum to the activity's grand-total view and stored amount. An empty list gives 0,
     * and any price that is not numeric throws NumberFormatException.
     */
    private void calculateTotal() {
        float totalPrice = 0, price;
        for (AddToCart listItem : productList) {
            price = Float.parseFloat((listItem.getItemPrice()));
            price = price * (listItem.getQuantity());

            totalPrice = totalPrice + price;
        }


        AppUtils.appendSmallCurrency(totalPrice, activity.tvGrandTotal);
        activity.setTotalAmount(totalPrice);
    }

    /**
     * Caches one row's child views so that recycled rows skip the findViewById lookups.
     */
    private class ProductViewHolder {
        ImageView ivDeleteCartItem;
        ImageView ivItemImage;
        TextView tvItemName;
        TextView tvDiscountPercentage;
        TextView tvItemPrice;
        TextView tvPriceEach;
        TextView tvQuantity;
        TextView tvPlusQuantity;
        TextView tvMinusQuantity;
        TextView tv_orginal_price;
        View viewStrikeThrough;
        EditText item_edit_quantity;

    }

    /**
     * Expects a non-null customer ID, and an empty one is sent as GuestUser. It records the
     * DeleteCart event and then the cart snapshot, so it must run after the item has been removed.
     */
    public void deleteFromCartAWSEvent(String Productid, String ProductName) {
        String userID = RoumaanApplication.getCustomerID();
        String userName = RoumaanApplication.getCustomerEmailID();
        String userCountryCode = RoumaanApplication.getCountryCode();
        String gcid = RoumaanApplication.getGCMRegId();

        String id;
        if (userID.equals("")) {
            id = "GuestUser";
        } else {
            id = userID;
        }

        EventClient eventClient = AWSMobileClient.defaultMobileClient().getMobileAnalyticsManager().getEventClient();
        AnalyticsEvent deleteCartEvent = eventClient.createEvent("DeleteCart")
                .withAttribute("userID", id)
                .withAttribute("deletedProductID", Productid)
                .withAttribute("deletedProductName", ProductName)
                .withAttribute("userEmail", userName)
                .withAttribute("userCountryCode", userCountryCode)
                .withAttribute("Location", RoumaanApplication.getPlaceFromSP())
                .withAttribute("gcmregid", gcid);

        eventClient.recordEvent(deleteCartEvent);

        generateCartSnapShotEvent();


    }

    /**
     * Reads cart names, prices and IDs as three separate queries with the same arguments
     * refreshCart uses, then sends each list as one comma-joined string, for example ["A", "B"]
     * becomes "A,B".
     */
    private void generateCartSnapShotEvent() {
        String userID = RoumaanApplication.getCustomerID();
        String userName = RoumaanApplication.getCustomerEmailID();
        String userCountryCode = RoumaanApplication.getCountryCode();


        ArrayList<String> productNameList = AddToCartHandler.getInstance().getCartProductNames(1,
                RoumaanApplication.getCountryPrefix(),
                RoumaanApplication.getCurrentContext());


        ArrayList<String> productPriceList = AddToCartHandler.getInstance().getCartProductPrices(1,
                RoumaanApplication.getCountryPrefix(),
                RoumaanApplication.getCurrentContext());


        ArrayList<String> productIDList = AddToCartHandler.getInstance().getCartProductIDs(1,
                RoumaanApplication.getCountryPrefix(),
                RoumaanApplication.getCurrentContext());

        Double price = 0.0;

        // Unit price times quantity over the items left, as the on-screen grand total. For
        // example, one item at 10 with quantity 3 reports 30.0.
        for (AddToCart item : AddToCartHandler.getInstance().getCartListTable(1,
                RoumaanApplication.getCountryPrefix(), RoumaanApplication.getCurrentContext())) {
            price = price + Double.valueOf(item.getItemPrice()) * item.getQuantity();
        }
        // Same guest rule as the delete event: an empty customer ID is reported as GuestUser.
        String id;
        if (userID.equals("")) {
            id = "GuestUser";
        } else {
            id = userID;
        }
        String names = StringUtils.join(productNameList, ',');
        String Prices = StringUtils.join(productPriceList, ',');
        String IDs = StringUtils.join(productIDList, ',');

        String gcid = RoumaanApplication.getGCMRegId();

        EventClient eventClient = AWSMobileClient.defaultMobileClient().getMobileAnalyticsManager().getEventClient();
        AnalyticsEvent cartSnapshotEvent = eventClient.createEvent("CartSnapShot")
                .withAttribute("userID", id)
                .withAttribute("cartProductNames", names)
                .withAttribute("cartProductPrices", Prices)
                .withAttribute("cartProductsIds", IDs)
                .withAttribute("cartTotal", String.valueOf(price))
                .withAttribute("userEmail", userName)
                .withAttribute("userCountryCode", userCountryCode)
                .withAttribute("Location", RoumaanApplication.getPlaceFromSP())
                .withAttribute("gcmregid", gcid);

        eventClient.recordEvent(cartSnapshotEvent);
        Log.d("CartListAdapter", "DeleteCartSnapShotEvent");
    }
}
