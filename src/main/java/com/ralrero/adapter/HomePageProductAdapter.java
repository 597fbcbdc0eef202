/*
 * Renders product rows from a list of Product records, each showing image, name, price and an
 * optional discount badge, and opens the product page when a row is tapped. The ArrayAdapter
 * superclass is constructed without items, so getCount and getView read only the product list held
 * by reference. New rows are inflated from the given layout and cache their child views in a
 * ViewHolder stored as the view's tag. Both discount branches set every visibility, colour and
 * size they touch, so a recycled row never keeps the previous product's styling.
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

public class HomePageProductAdapter extends ArrayAdapter<String> {
    /**
     * Reassigned on every getView call, so it only refers to the holder of the row currently being
     * bound.
     */
    ViewHolder holder = null;
    private Context context;
    private List<Product> productList;
    private DataToProductSubCategoryPage dataToProductPage;
    private int resource;

    /**
     * resource is the row layout inflated for each new row.
     */
    public HomePageProductAdapter(Context context, int resource, List<Product> productList) {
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

        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once and cached in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    resource, null);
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

        // This local shadows the field, but both come from the same tag, so they are the same
        // holder.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        String url = null;
        try {
            // An encoding failure leaves url null for the image load below.
            url = AppUtils.encodeUrl(productList.get(position).getImage());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The row is turned 180 degrees when Arabic is active; no branch sets the rotation back.
        if (RoumaanApplication.isArabicLanguage())
            holder.ll_rowHomePageLayer.setRotation(180f);

        UrlImageViewHelper.setUrlDrawable(holder.iv_productImage, url, R.drawable.ic_sample_image, false);

        // setting product name
        holder.tv_productName.setText(productList.get(position).getItemName());

        // The price text must parse as a float, since parseFloat throws on empty or non-numeric
        // input.
        float originalPrice = Float.parseFloat(productList.get(position).getItemPrice());

        // checking for discount percentage
        String discountPercentage = productList.get(position).getDiscountPercentage();

        // An empty discount string means no discount; any other value must parse as a number.
        if (!discountPercentage.equals("")) {
            float discountPercent = Float.parseFloat(discountPercentage);
            // Truncated only for the badge: 25.9 is shown as 25, while the price calculation below
            // still uses 25.9.
            int wholePercent = (int) discountPercent;
            holder.tvDiscountPercentage.setVisibility(View.VISIBLE);
            if (RoumaanApplication.isArabicLanguage())
                holder.tvDiscountPercentage.setText("% " + wholePercent + "\n" + context.getString(R.string.text_off));
            else
                holder.tvDiscountPercentage.setText(wholePercent + " %\n" + context.getString(R.string.text_off));

            // For a price of 200 and a discount of 25.5, this gives 200 - 0.255 * 200 = 149.
            float discountPrice = originalPrice - ((discountPercent / 100) * originalPrice);
            holder.viewStrikeThrough.setVisibility(View.VISIBLE);
            holder.tv_discountPrice.setVisibility(View.VISIBLE);
            AppUtils.appendSmallCurrency(discountPrice, holder.tv_discountPrice);
            holder.tv_orginalPrice.setTextColor(context.getResources().getColor(R.color.product_uneffective_price_color));
            holder.tv_orginalPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.product_uneffective_price));
        } else {
            holder.tv_orginalPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.product_effective_price));
            holder.tvDiscountPercentage.setVisibility(View.GONE);
            holder.tv_discountPrice.setVisibility(View.GONE);
            holder.viewStrikeThrough.setVisibility(View.GONE);
            holder.tv_orginalPrice.setTextColor(context.getResources().getColor(R.color.product_effective_price_color));
        }

        // The original price is written in both cases; with a discount it appears in the muted
        // style alongside the strike-through view.
        AppUtils.appendSmallCurrency(originalPrice, holder.tv_orginalPrice);

        holder.ll_rowHomePageLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh payload is built on each tap, reading the item code and image by
                // position at that moment.
                dataToProductPage = new DataToProductSubCategoryPage();
                String itemCode = productList.get(position).getItemCode();
                String image = productList.get(position).getImage();
                dataToProductPage.setItemCode(itemCode);
                dataToProductPage.setItemImage(image);
                RoumaanApplication.goToActivity(ConstantUtils.PRODUCT_PAGE, dataToProductPage);
            }
        });

        return convertView;

    }

    public class ViewHolder {
        ImageView iv_productImage;
        LinearLayout ll_rowHomePageLayer;
        TextView tv_orginalPrice;
        TextView tv_discountPrice;
        TextView tv_productName;
        TextView tvDiscountPercentage;
        View viewStrikeThrough;

    }
}
