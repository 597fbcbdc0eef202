/*
 * Draws product rows in the same way as the category adapter, but hides the row for a null entry
 * and has a search mode. The constructor used decides searchPage: in search mode, a row tap also
 * reports the item's name, price and code to IClickedOnSearchResult after the product page is
 * started. updateData refills the held list and refreshes the rows.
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
import com.ralrero.models.Product;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

public class CategoryListingHomePageAdapter extends ArrayAdapter<String> {

    ViewHolder holder = null;
    private Context context;
    private int resource;
    private List<Product> productList;
    private DataToProductSubCategoryPage dataToProductPage;
    IClickedOnSearchResult iClickedOnSearchResult;
    /**
     * True only when the callback constructor is used; it decides whether a tap reports to
     * iClickedOnSearchResult.
     */
    boolean searchPage=false;

    public CategoryListingHomePageAdapter(Context context, int resource, List<Product> productList) {
        super(context, resource);
        this.context = context;
        this.resource = resource;
        this.productList = productList;

        this.searchPage=false;

    }
    /**
     * Passing a null callback makes a row tap throw a NullPointerException after the product page
     * is started.
     */
    public CategoryListingHomePageAdapter(Context context, int resource, List<Product> productList,IClickedOnSearchResult iClickedOnSearchResult) {
        super(context, resource);
        this.context = context;
        this.resource = resource;
        this.productList = productList;
        this.iClickedOnSearchResult=iClickedOnSearchResult;
        this.searchPage=true;
    }

    /**
     * Refills the list passed to the constructor in place, so the caller's list changes too. If
     * updatedList is that same list, clear empties it first and the result is empty.
     */
    public void updateData(List<Product> updatedList) {

        productList.clear();
        productList.addAll(updatedList);
        this.notifyDataSetChanged();

    }
    @Override
    public int getCount() {
        return productList.size();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        String encodeImage = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(resource, null);

            holder = new ViewHolder();
            holder.ll_rowHomePageLayer = (LinearLayout) convertView.findViewById(R.id.ll_rowhomepagelayers);
            holder.iv_productImage = (ImageView) convertView.findViewById(R.id.iv_product);
            holder.tv_orginalPrice = (TextView) convertView.findViewById(R.id.tv_orginal_amount);
            holder.tv_discountPrice = (TextView) convertView.findViewById(R.id.tv_discount_amount);
            holder.tv_productName = (TextView) convertView.findViewById(R.id.tv_productName);
            holder.viewStrikeThrough = convertView.findViewById(R.id.viewStrikeThrough);
            holder.tvDiscountPercentage = (TextView) convertView.findViewById(R.id.tvDiscountPercentage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // A null item hides the row, so a recycled row shows no product drawn there before and
        // cannot be clicked.
        if (productList.get(position) != null) {
            holder.ll_rowHomePageLayer.setVisibility(View.VISIBLE);

            try {
                encodeImage = AppUtils.encodeUrl(productList.get(position).getImage());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A URL that could not be encoded shows the placeholder directly.
            if(encodeImage!=null) {
                UrlImageViewHelper.setUrlDrawable(holder.iv_productImage, encodeImage, R.drawable.ic_sample_image, false);
            }else{
                holder.iv_productImage.setImageResource(R.drawable.ic_sample_image);
            }
            holder.tv_productName.setText(productList.get(position).getItemName());

            // A price that is not numeric throws NumberFormatException, which is not caught.
            float orgPrice = Float.parseFloat(productList.get(position).getItemPrice());
            String discountPercentage = productList.get(position).getDiscountPercentage();

            if (!discountPercentage.equals("")) {

                float discountPercent = Float.parseFloat(discountPercentage);
                // The cast truncates, so 33.9 is shown as 33.
                int wholePercent = (int) discountPercent;


                holder.tvDiscountPercentage.setVisibility(View.VISIBLE);
                if(RoumaanApplication.isArabicLanguage()) {
                    holder.tvDiscountPercentage.setText("% " + wholePercent + "\n"+ context.getString(R.string.text_off));

                }else{
                    holder.tvDiscountPercentage.setText(wholePercent + " %"+ "\n"+ context.getString(R.string.text_off));
                }

                // Example: 80 at 25 gives 80 - 0.25 * 80 = 60.
                float discountedPrice = orgPrice - ((discountPercent / 100) * orgPrice);
                holder.viewStrikeThrough.setVisibility(View.VISIBLE);
                holder.tv_discountPrice.setVisibility(View.VISIBLE);
                AppUtils.appendSmallCurrency(discountedPrice, holder.tv_discountPrice);
                holder.tv_orginalPrice.setTextColor(context.getResources().getColor(R.color.product_uneffective_price_color));
                holder.tv_orginalPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.product_uneffective_price));


            } else {

                // Resetting every attribute here keeps a recycled row from showing an earlier
                // product's discount styling.
                holder.tv_orginalPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.product_effective_price));

                holder.tvDiscountPercentage.setVisibility(View.GONE);

                holder.tv_discountPrice.setVisibility(View.GONE);
                holder.viewStrikeThrough.setVisibility(View.GONE);
                holder.tv_orginalPrice.setTextColor(context.getResources().getColor(R.color.product_effective_price_color));

            }
            AppUtils.appendSmallCurrency(orgPrice, holder.tv_orginalPrice);


            holder.ll_rowHomePageLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    dataToProductPage = new DataToProductSubCategoryPage();

                    String _itemCode = productList.get(position).getItemCode();

                    String _itemImage = productList.get(position).getImage();

                    dataToProductPage.setItemCode(_itemCode);
                    dataToProductPage.setItemImage(_itemImage);

                    RoumaanApplication.goToActivity(ConstantUtils.PRODUCT_PAGE, dataToProductPage);
                    // Reports the tap only after the product page is requested.
                    if (searchPage) {
                        iClickedOnSearchResult.onClick(productList.get(position).getItemName(),productList.get(position).getItemPrice(),productList.get(position).getItemCode());
                    }
                }
            });



        } else {
            // INVISIBLE keeps the row's space in the layout, whereas GONE would remove it.
            holder.ll_rowHomePageLayer.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
    /**
     * Implemented by the search screen to receive the tapped item's name, price and item code.
     */
    public interface IClickedOnSearchResult {
        void onClick(String ItemName,String ItemPrice,String itemCode);

    }

    public class ViewHolder {
        LinearLayout ll_rowHomePageLayer;
        ImageView iv_productImage;
        TextView tv_orginalPrice;
        TextView tv_currency_original;
        TextView tv_discountPrice;
        TextView tv_productName;
        View viewStrikeThrough;
        TextView tvDiscountPercentage;
        TextView tvCurrencyDiscount;
    }

}
