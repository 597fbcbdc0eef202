/*
 * Draws one product row per entry of productList, showing the image, name and original price, plus
 * a discount badge and a discounted price when the entry has a discount percentage. getCount reads
 * productList, while the ArrayAdapter base is built with no items of its own. A ViewHolder stored
 * in each inflated row's tag caches its view lookups when the row is recycled. Tapping a row opens
 * the product page with the item's code and image.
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
import com.ralrero.models.GetMainCategoryLayersProducts;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

public class CategoryListingCategoryPageAdater extends ArrayAdapter<String> {

    /**
     * Reassigned on every getView call; the drawing code then uses a local copy read from the
     * row's tag.
     */
    ViewHolder holder = null;
    private Context context;
    private int resource;
    private List<GetMainCategoryLayersProducts> productList;
    private  DataToProductSubCategoryPage dataToProductPage;

    /**
     * The list is held as given, so getCount follows its current size.
     */
    public CategoryListingCategoryPageAdater(Context context, int resource, List<GetMainCategoryLayersProducts> productList) {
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

        String encodeImage = null;
        // A row is inflated only when there is no recycled view, and its holder goes into the tag
        // for reuse.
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

        // On failure, encodeImage stays null and only the stack trace is logged.
        try {
            encodeImage = AppUtils.encodeUrl(productList.get(position).getImage());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // ic_sample_image is the placeholder image for this row.
        UrlImageViewHelper.setUrlDrawable(holder.iv_productImage, encodeImage, R.drawable.ic_sample_image, false);
        holder.tv_productName.setText(productList.get(position).getItemName());

        // A price that is not numeric throws NumberFormatException, which is not caught here.
        float orgPrice = Float.parseFloat(productList.get(position).getItemPrice());
        String discountPercentage = productList.get(position).getDiscountPercentage();

        // An empty string means there is no discount; a null percentage would throw here.
        if (!discountPercentage.equals("")) {

            float discountPercent = Float.parseFloat(discountPercentage);
            // The cast truncates, so 12.7 is shown as 12.
            int wholePercent = (int) discountPercent;


            holder.tvDiscountPercentage.setVisibility(View.VISIBLE);

            // For Arabic the percent sign comes first ("% 12"); otherwise it follows the number
            // ("12 %"). The off text appears on the next line.
            if(RoumaanApplication.isArabicLanguage()) {
                holder.tvDiscountPercentage.setText("% " + wholePercent + "\n"+ context.getString(R.string.text_off));

            }else{
                holder.tvDiscountPercentage.setText(wholePercent + " %"+ "\n"+ context.getString(R.string.text_off));
            }

            // Example: a price of 200 at 15 gives 200 - 0.15 * 200 = 170.
            float discountedPrice = orgPrice - ((discountPercent / 100) * orgPrice);
            holder.viewStrikeThrough.setVisibility(View.VISIBLE);
            holder.tv_discountPrice.setVisibility(View.VISIBLE);
            AppUtils.appendSmallCurrency(discountedPrice, holder.tv_discountPrice);
            holder.tv_orginalPrice.setTextColor(context.getResources().getColor(R.color.product_uneffective_price_color));
            holder.tv_orginalPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.product_uneffective_price));


        } else {

            // Each visibility, colour and size is set in both branches, so a recycled row never
            // keeps the discount styling of an earlier product.
            holder.tv_orginalPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.product_effective_price));

            holder.tvDiscountPercentage.setVisibility(View.GONE);

            holder.tv_discountPrice.setVisibility(View.GONE);
            holder.viewStrikeThrough.setVisibility(View.GONE);
            holder.tv_orginalPrice.setTextColor(context.getResources().getColor(R.color.product_effective_price_color));

        }
        AppUtils.appendSmallCurrency(orgPrice, holder.tv_orginalPrice);

        // A new listener is attached on each bind and captures this row's position.
        holder.ll_rowHomePageLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dataToProductPage = new DataToProductSubCategoryPage();

                String _itemCode = productList.get(position).getItemCode();

                String _itemImage = productList.get(position).getImage();

                dataToProductPage.setItemCode(_itemCode);
                dataToProductPage.setItemImage(_itemImage);

                // Opens the product page with the item code and image.
                RoumaanApplication.goToActivity(ConstantUtils.PRODUCT_PAGE, dataToProductPage);

            }
        });

        return convertView;
    }

    public class ViewHolder {
        LinearLayout ll_rowHomePageLayer;
        ImageView iv_productImage;
        TextView tv_orginalPrice;
        TextView tv_discountPrice;
        TextView tv_productName;
        View viewStrikeThrough;
        TextView tvDiscountPercentage;
    }

}
