/*
 * Binds wishlist items to list rows that show an image, a name and a price, and routes taps either
 * to the product page or to a removal callback. Tapping the image area or the name builds a
 * DataToProductSubCategoryPage from the item's code and image and opens the product page. The
 * discard icon asks for confirmation and, on Yes, passes the item's wishlist ID and name to the
 * IRemoveFromWishList given to the constructor, while the adapter leaves its own list unchanged.
 */
package com.ralrero.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.ralrero.models.WishListItems;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

public class MyWishListAdapter extends ArrayAdapter<WishListItems> {
    private Context context;
    private int resource;
    private List<WishListItems> productList;
    private DataToProductSubCategoryPage dataToProductPage;
    private IRemoveFromWishList removeFromWishListCallBack;
    /**
     * Set from the tapped item on each click just before it is used.
     */
    private String wishListItemID;

    /**
     * The callback is stored here and called only after the user confirms a discard.
     */
    public MyWishListAdapter(Context context, int resource, List<WishListItems> productList,IRemoveFromWishList removeFromWishList) {
        super(context, resource, productList);
        this.context = context;
        this.productList = productList;
        this.resource = resource;
        removeFromWishListCallBack = removeFromWishList;
    }


    @Override
    public int getCount() {
        // Counts productList, the same list passed to ArrayAdapter.
        return productList.size();
    }


    public long getItemId(int position) {
        return position;
    }

    @Override
    public WishListItems getItem(int position) {
        return productList.get(position);
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final View rowView;
        ProductViewHolder holder;
        // New rows get their child views cached in a holder, while recycled rows reuse the holder
        // from their tag.
        if (view == null) {
            rowView = LayoutInflater.from(context).inflate(resource, null);
            holder = new ProductViewHolder();

            holder.iv_product_image = (ImageView) rowView.findViewById(R.id.iv_product_image_wishist);
            holder.iv_discard = (ImageView) rowView.findViewById(R.id.iv_discard_wishlist);
            holder.tv_name = (TextView) rowView.findViewById(R.id.tv_product_name_wishist);
            holder.tv_price = (TextView) rowView.findViewById(R.id.tv_product_price_wishist);
            holder.ll_wislist_item_Imagelayout = ((LinearLayout) rowView.findViewById(R.id.ll_wishItemImageLayout));
            rowView.setTag(holder);
        } else {
            rowView = view;
            holder = (ProductViewHolder) rowView.getTag();
        }

        final WishListItems getwishListItems = getItem(position);
        String imageUrl = null;
        // If encodeUrl throws, imageUrl stays null and the helper still receives the sample image
        // as its placeholder.
        try {

            imageUrl = AppUtils.encodeUrl(getwishListItems.getImage());


        } catch (Exception e) {
            e.printStackTrace();
        }
        UrlImageViewHelper.setUrlDrawable(holder.iv_product_image, imageUrl, R.drawable.ic_sample_image, false);
        holder.tv_name.setText(getwishListItems.getItemName());
        // The price must parse as a float, or binding throws NumberFormatException.
        float itemPrice = Float.parseFloat(getwishListItems.getItemPrice());

        AppUtils.appendSmallCurrency(itemPrice, holder.tv_price);
        // The image area and the name lead to the same navigation and read the code and image from
        // productList at tap time.
        holder.ll_wislist_item_Imagelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                wishListItemID = getwishListItems.getWishListItemID();
                dataToProductPage = new DataToProductSubCategoryPage();
                String itemCode = productList.get(position).getItemCode();
                String itemImage = productList.get(position).getImage();
                dataToProductPage.setItemCode(itemCode);
                dataToProductPage.setItemImage(itemImage);

                RoumaanApplication.goToActivity(ConstantUtils.PRODUCT_PAGE, dataToProductPage);
            }
        });
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wishListItemID = getwishListItems.getWishListItemID();
                dataToProductPage = new DataToProductSubCategoryPage();
                String itemCode = productList.get(position).getItemCode();
                String itemImage = productList.get(position).getImage();
                dataToProductPage.setItemCode(itemCode);
                dataToProductPage.setItemImage(itemImage);

                RoumaanApplication.goToActivity(ConstantUtils.PRODUCT_PAGE, dataToProductPage);
            }
        });
        holder.iv_discard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only Yes calls the callback, so removing the item and refreshing the
                        // list fall to the callback's owner.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            wishListItemID = getwishListItems.getWishListItemID();
                            removeFromWishListCallBack.onResult(wishListItemID,getwishListItems.getItemName());

                        }
                    }
                };


                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getString(R.string.do_you_want_to_delete_this_item)).setPositiveButton(R.string.text_yes, dialogClickListener)
                        .setNegativeButton(R.string.text_no, dialogClickListener).show();
                builder.setCancelable(true);

            }
        });

        return rowView;
    }

    /**
     * Implemented by the owner of the adapter, which receives the confirmed item's wishlist ID and
     * name.
     */
    public interface IRemoveFromWishList {
        void onResult(String wishListItemId,String itemName);
    }


    /**
     * Child views of one row, stored in that row's tag for reuse.
     */
    private class ProductViewHolder {
        private ImageView iv_product_image, iv_discard;
        private TextView tv_name, tv_price;
        LinearLayout ll_wislist_item_Imagelayout;
    }
}
