/*
 * Feeds a ViewPager of promotional banners from a list of GetBanners records, one inflated page
 * per record. instantiateItem inflates each page, loads its banner image with Glide from the
 * encoded file name, and attaches a click handler. That handler first records a PromotionVisited
 * analytics event, then opens a screen chosen by the banner's link type. The adapter keeps a
 * reference to the caller's list, so getCount, the image lookup and the click handler all read it
 * live. After changing that list, call updateData so the pager re-queries its pages.
 */
package com.ralrero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.EventClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ralrero.R;
import com.ralrero.amazonaws.mobile.AWSMobileClient;
import com.ralrero.common.AppUtils;
import com.ralrero.common.ConstantUtils;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.customview.CustomViewPager;
import com.ralrero.models.DataToMainCategoryPage;
import com.ralrero.models.DataToProductSubCategoryPage;
import com.ralrero.models.GetBanners;

import java.util.List;

public class GalleryViewPagerAdapter extends PagerAdapter {
    CustomViewPager vpGallery;
    Context context;
    List<GetBanners> mImageUrls;
    LayoutInflater inflater;
    private int minHeightRequired = 0;

    /**
     * Stores the caller's list reference rather than a copy, so later edits to it become visible
     * once updateData is called.
     */
    public GalleryViewPagerAdapter(Context context, List<GetBanners> imageUrls, CustomViewPager vpGallery) {
        this.context = context;
        this.mImageUrls = imageUrls;
        this.vpGallery = vpGallery;
    }

    public void updateData() {
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mImageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, because instantiateItem returns the inflated root; the
        // cast requires that root to be a LinearLayout, as destroyItem also does.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The inflater is fetched from the adapter's context each time a page is built.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.adapter_viewpager_gallery, container, false);
        ImageView ivBanner = (ImageView) itemView.findViewById(R.id.iv_banner);
        String url = null;
        try {
            // If encoding throws, url stays null and the image load below is skipped.
            url = AppUtils.encodeUrl(mImageUrls.get(position).getFileName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ivBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Banner fields are read through position when the tap happens, so they reflect
                // the list contents at that moment rather than when the page was built.
                final String linkType = mImageUrls.get(position).getLinkType();
                final String linkId = mImageUrls.get(position).getLinkID();
                final String linkValue = mImageUrls.get(position).getLink();
                // Analytics is recorded before any navigation, so a link type that matches no
                // branch below only logs the event and opens nothing.
                generateAWSPromotionClick(linkType, linkId, linkValue);

                if (linkType.equals("SubCategory")) {
                    DataToProductSubCategoryPage dataToProductPage = new DataToProductSubCategoryPage();
                    dataToProductPage.setCategoryID(linkId);
                    dataToProductPage.setCategoryName(linkValue);
                    dataToProductPage.setFromBanner(true);
                    String sourceOfString = mImageUrls.get(position).getMessage();

                    // Filters are copied only when the banner message names both keys; otherwise
                    // the subcategory page opens without them.
                    if (sourceOfString.contains("FilterHeaders") && sourceOfString.contains("FilterValues")) {
                        // With a message like "FilterHeaders = Size and FilterValues = XL ." the
                        // header starts 16 characters past "FilterHeaders = " and ends at " and
                        // FilterValues = ", giving "Size"; the values start 20 characters past
                        // that marker and end at " .", giving "XL"; both are trimmed.
                        String filterHeader = sourceOfString.substring(sourceOfString.indexOf("FilterHeaders = ") + 16, sourceOfString.indexOf(" and FilterValues = ")).trim();
                        String filterValues = sourceOfString.substring(sourceOfString.indexOf(" and FilterValues = ") + 20, sourceOfString.indexOf(" .")).trim();
                        dataToProductPage.setFilterHeader(filterHeader);
                        dataToProductPage.setFilterValues(filterValues);
                    }
                    RoumaanApplication.goToActivity(ConstantUtils.SUBCATEGORY_PAGE, dataToProductPage);
                } else if (linkType.equals("CategoryGrouping") || linkType.equals("Promotion")) {
                    DataToProductSubCategoryPage dataToProductPage = new DataToProductSubCategoryPage();
                    dataToProductPage.setCategoryID(linkId);
                    dataToProductPage.setCategoryName(linkValue);
                    dataToProductPage.setFromBanner(true);
                    String sourceOfString = mImageUrls.get(position).getMessage();

                    // Same extraction as the SubCategory branch, so the message must follow the
                    // same layout.
                    if (sourceOfString.contains("FilterHeaders") && sourceOfString.contains("FilterValues")) {
                        String filterHeader = sourceOfString.substring(sourceOfString.indexOf("FilterHeaders = ") + 16, sourceOfString.indexOf(" and FilterValues = ")).trim();
                        String filterValues = sourceOfString.substring(sourceOfString.indexOf(" and FilterValues = ") + 20, sourceOfString.indexOf(" .")).trim();
                        dataToProductPage.setFilterHeader(filterHeader);
                        dataToProductPage.setFilterValues(filterValues);
                    }

                    // Both link types share this payload and the PROMOTION_PAGE destination; only
                    // the promotion mode set here tells the target screen which kind it is.
                    if (linkType.equals("CategoryGrouping")) {
                        dataToProductPage.setCurrentCategoryPromotion(ConstantUtils.CATEGORY_GROUPING_PROMOTION_PAGE);
                    } else if (linkType.equals("Promotion")) {
                        dataToProductPage.setCurrentCategoryPromotion(ConstantUtils.DISCOUNT_PROMOTION_PAGE);
                    }
                    RoumaanApplication.goToActivity(ConstantUtils.PROMOTION_PAGE, dataToProductPage);
                } else if (linkType.equals("ProductFilters")) {
                    DataToProductSubCategoryPage dataToProductPage = new DataToProductSubCategoryPage();
                    dataToProductPage.setCategoryID(linkId);
                    dataToProductPage.setCategoryName(linkValue);
                    dataToProductPage.setFromBanner(true);
                    // ProductFilters uses the same constant both as the mode and as the
                    // destination key, and carries no filter text.
                    dataToProductPage.setCurrentCategoryPromotion(ConstantUtils.PRODUCT_FILTERS_PROMOTION_PAGE);
                    RoumaanApplication.goToActivity(ConstantUtils.PRODUCT_FILTERS_PROMOTION_PAGE, dataToProductPage);
                } else if (linkType.equals("MainCategory")) {
                    // Main categories use a separate payload type and, unlike the other category
                    // branches, set no from-banner flag.
                    DataToMainCategoryPage dataToProductPage = new DataToMainCategoryPage();
                    dataToProductPage.setCategoryID(linkId);
                    dataToProductPage.setCategoryName(linkValue);
                    RoumaanApplication.goToActivity(ConstantUtils.MAIN_CATEGORY_PAGE, dataToProductPage);
                } else if (linkType.equals("Product")) {
                    DataToProductSubCategoryPage dataToProductPage = new DataToProductSubCategoryPage();
                    dataToProductPage.setItemCode(linkId);
                    // Only the item code identifies the product; the image is passed as an empty
                    // string.
                    dataToProductPage.setItemImage("");
                    RoumaanApplication.goToActivity(ConstantUtils.PRODUCT_PAGE, dataToProductPage);
                }
            }
        });

        // Null or blank urls skip Glide entirely, so the ImageView keeps whatever the layout gives
        // it.
        if (url != null && !url.trim().isEmpty()) {
            // Any url containing "gif" anywhere, not only as the extension, is loaded as an
            // animated GIF; both paths show the sample drawable while loading and on error.
            if (url.contains("gif")) {
                Glide.with(RoumaanApplication.getCurrentContext()).asGif()
                        .load(url)
                        .placeholder(R.drawable.ic_sample_image)
                        .error(R.drawable.ic_sample_image)
                        .into(ivBanner);
            } else {
                Glide.with(RoumaanApplication.getCurrentContext()).load(url)
                        .placeholder(R.drawable.ic_sample_image)
                        .error(R.drawable.ic_sample_image)
                        .into(ivBanner);
            }
        }

        ((ViewPager) container).addView(itemView);
        // This returned view is the object later handed to isViewFromObject and destroyItem.
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }

    /**
     * Combines the stored customer details with the clicked banner's type, id and link, and
     * records them as one PromotionVisited event on the app's default analytics event client.
     */
    private void generateAWSPromotionClick(String promotionType, String promotionCategoryId, String promotionCategoryName) {
        String userId = RoumaanApplication.getCustomerID();
        String userEmail = RoumaanApplication.getCustomerEmailID();
        String userCountryCode = RoumaanApplication.getCountryCode();

        // An empty customer id is reported as "GuestUser"; email and country code are sent as
        // stored.
        if (userId.equals(""))
            userId = "GuestUser";

        EventClient eventClient = AWSMobileClient.defaultMobileClient().getMobileAnalyticsManager().getEventClient();
        eventClient.recordEvent(eventClient.createEvent("PromotionVisited")
                .withAttribute("userID", userId)
                .withAttribute("promotionType", promotionType)
                .withAttribute("promotionCategory", promotionCategoryId)
                .withAttribute("promotionCategoryLink", promotionCategoryName)
                .withAttribute("userEmail", userEmail)
                .withAttribute("userCountryCode", userCountryCode)
                .withAttribute("Location", RoumaanApplication.getPlaceFromSP())
                .withAttribute("gcmregid", RoumaanApplication.getGCMRegId()));
    }
}
