/*
 * Shows one main category's page: a title and filter button, a swipeable banner gallery with
 * radio-button page indicators, and a stack of horizontal product layers. When the view is
 * created, two requests are sent with this fragment as their delegate, and backgroundProcessFinish
 * tells the replies apart by API name. A banner reply builds the indicator group and the gallery
 * adapter. A product reply inflates one layer per entry. The fragment's views and the banner count
 * are set up before or during these callbacks, and setBannerImage and the page listener rely on
 * them.
 */
package com.ralrero.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrero.MainCategoryActivity;
import com.ralrero.R;
import com.ralrero.adapter.GalleryViewPagerAdapter;
import com.ralrero.adapter.MainCategoryProductPageLayerAdapter;
import com.ralrero.common.AppUtils;
import com.ralrero.common.ConstantUtils;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.customview.CustomViewPager;
import com.ralrero.interfaces.IAsyncResponse;
import com.ralrero.interfaces.ICustomResponse;
import com.ralrero.managers.MyAsyncTaskManager;
import com.ralrero.models.GetBanners;
import com.ralrero.models.GetMainCategoryProducts;
import com.ralrero.models.Product;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.lucasr.twowayview.TwoWayView;

/**
 * Needs a MainCategoryActivity host. It reads that activity's category name and ID, and asks it to
 * switch to the filter screen.
 */
public class MainCategoryFragment extends Fragment implements IAsyncResponse {

    private static String TAG = "MainCategoryPage";
    private FrameLayout flBannerImages;
    private CustomViewPager vpGallery;
    private LinearLayout llSlider;
    private RadioButton[] rbGallery;
    public static IAsyncResponse mainCategoryDelegate;
    private MyAsyncTaskManager fetchGetMainCategoryBannerAsyncTask;
    private MyAsyncTaskManager fetchGetMainCategoryBrandsAsyncTask;
    private List<GetBanners> categoryPageBanners;
    private MainCategoryProductPageLayerAdapter mainCategoryPageBrandProductsAdapter;
    private LinearLayout llBrandLayers;
    private Button btnFilter;
    private GalleryViewPagerAdapter galleryViewPagerAdapter;
    private TextView tvCategoryTitle;
    private int totalNoOfBanners;
    private MainCategoryActivity mActivity;
    private TwoWayView twvMainCategoryBrands;
    private String mainCategoryID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_maincategory, container, false);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        mActivity = (MainCategoryActivity) getActivity();
        // This static reference lets other classes send results to the newest fragment, until its
        // view is destroyed.
        mainCategoryDelegate = MainCategoryFragment.this;

        llSlider = (LinearLayout) v.findViewById(R.id.ll_slider_category);
        llBrandLayers = (LinearLayout) v.findViewById(R.id.ll_brand_category_layers_main);

        flBannerImages = (FrameLayout) v.findViewById(R.id.fl_bannerImages);
        vpGallery = (CustomViewPager) v.findViewById(R.id.vp_gallery);

        tvCategoryTitle = (TextView) v.findViewById(R.id.tvCategoryTitle);
        btnFilter = (Button) v.findViewById(R.id.btnFilter);
        btnFilter.setTypeface(RoumaanApplication.getRegularTypeface());

        /* get main category id */
        String mainCategoryName = ((MainCategoryActivity) getActivity()).mainCategoryName;
        // The ID is kept in a field because the view-all click handlers pass it along when opening
        // the best sellers or most viewed page.
        mainCategoryID = ((MainCategoryActivity) getActivity()).mainCategoryID;
        // With a null name the title view keeps its layout text, but the ID is still used for both
        // requests below.
        if (mainCategoryName != null) {
            tvCategoryTitle.setText(AppUtils.toTitleCase(mainCategoryName));
        }

        // Each request's reply is handled on its own in backgroundProcessFinish, keyed by its API
        // name, so the banner and product sections fill in separately.
        fetchGetMainCategoryProducts(mainCategoryID, RoumaanApplication.getCountryCode());
        fetchGetMainCategoryBanners(mainCategoryID);

        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.changeFragment(ConstantUtils.FRAGMENT_SHOW_FILTER, false);
            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static delegate keeps no destroyed fragment, view or activity reachable.
        if (mainCategoryDelegate == this)
            mainCategoryDelegate = null;
    }

    @Override
    public void backgroundProcessFinish(String apiName, String response, ICustomResponse customResponseObject) {
        // A null or empty reply returns at once, so the banner frame and layer container keep
        // their layout visibility.
        if (response == null || response.isEmpty())
            return;
        JSONArray jsonArr;
        JSONArray jsonData;
        Type type;
        Gson gson = new Gson();
        try {
            jsonArr = new JSONArray(response);
            // The reply must be a JSON array whose first object holds "Status" and, on success, a
            // "Data" array. A malformed reply throws JSONException, which is only printed, and
            // nothing on screen changes.
            String strStatus = jsonArr.getJSONObject(0).getString("Status");
            if (strStatus.equals("Success")) {
                jsonData = jsonArr.getJSONObject(0).getJSONArray("Data");
                if (apiName.equals("GetMainCategoryBanners")) {
                    type = new TypeToken<List<GetBanners>>() {
                    }.getType();
                    categoryPageBanners = gson.fromJson(jsonData.toString(), type);
                    // The count is stored so that setBannerImage can clamp positions to the
                    // banners actually loaded.
                    totalNoOfBanners = categoryPageBanners.size();
                    // The frame is made visible only when at least one banner arrived. An empty
                    // list leaves the gallery hidden.
                    if (totalNoOfBanners > 0) {
                        flBannerImages.setVisibility(View.VISIBLE);
                        setMainCategoryPageBanners(categoryPageBanners);
                        // The adapter also gets the pager itself, along with the same list used
                        // for the indicators, so page N of the gallery matches radio button N.
                        galleryViewPagerAdapter = new GalleryViewPagerAdapter(mActivity, categoryPageBanners, vpGallery);
                        vpGallery.setAdapter(galleryViewPagerAdapter);
                        vpGallery.setCurrentItem(0);
                    }
                } else if (apiName.equals("GetMainCategoryProducts")) {
                    type = new TypeToken<List<GetMainCategoryProducts>>() {
                    }.getType();
                    List<GetMainCategoryProducts> getMainCategoryProducts = gson.fromJson(jsonData.toString(), type);
                    if (getMainCategoryProducts.size() > 0) {
                        llBrandLayers.setVisibility(View.VISIBLE);
                        setGetMainCategoryProducts(getMainCategoryProducts);
                    }

                }
            } else if (strStatus.equals("Failure")) {
                if (apiName.equals("GetMainCategoryBrandProducts")) {
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setMainCategoryPageBanners(List<GetBanners> bannerImagesList) {
        // One indicator is built per banner. With 3 banners, buttons get IDs 0, 1 and 2, and
        // button 0 starts checked.
        int NO_OF_PAGES = bannerImagesList.size();
        rbGallery = new RadioButton[NO_OF_PAGES];

        RadioGroup rg = new RadioGroup(mActivity); //create the RadioGroup
        rg.setOrientation(RadioGroup.HORIZONTAL);

        for (int i = 0; i < NO_OF_PAGES; i++) {
            rbGallery[i] = new RadioButton(mActivity);
            // Using the index as the view ID lets the checked-change listener treat checkedId
            // directly as a pager page number.
            rbGallery[i].setId(i);
            rbGallery[i].setPadding(8, 0, 0, 0);
            rbGallery[i].setButtonDrawable(R.drawable.checkbox_background);

            if (i == 0) {
                rbGallery[i].setChecked(true);
            }
            rg.addView(rbGallery[i]);
        }

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Skipping the call when the pager is already on that page stops the pager
                // listener and this listener from triggering each other again.
                if (vpGallery.getCurrentItem() != checkedId)
                    vpGallery.setCurrentItem(checkedId);
            }
        });
        // A new group is appended to the slider each time this method runs.
        llSlider.addView(rg);

        // Keeps the indicator radio buttons in sync with the selected page
        vpGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Checking the button at the page index moves the RadioGroup's single selection,
                // which fires the group listener above. Its guard then sees the pager is already
                // on that page.
                rbGallery[position].setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setBannerImage(int position) {
        // Any position outside 0..totalNoOfBanners-1, or any call before banners have loaded,
        // falls back to page 0. With 3 banners, position 5 becomes 0 and position 2 is kept.
        if (position < 0 || position >= totalNoOfBanners || totalNoOfBanners <= 0)
            position = 0;
        vpGallery.setCurrentItem(position);
    }

    public void setGetMainCategoryProducts(List<GetMainCategoryProducts> getMainCategoryProducts) {
        // Null entries are skipped. Each remaining entry becomes one layer, appended in list
        // order.
        for (GetMainCategoryProducts getMainCategoryProduct : getMainCategoryProducts) {
            if (getMainCategoryProduct != null) {
                setMainCategoryBrandsProducts(getMainCategoryProduct);
            }
        }
    }

    private void setMainCategoryBrandsProducts(GetMainCategoryProducts getMainCategoryProducts) {
        // Displays titles of product layers and binds their products to the list
        LinearLayout linearLayout = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.layout_home_page_categories, null);
        // This field is overwritten for every layer, so afterwards it refers only to the list of
        // the most recently built layer.
        twvMainCategoryBrands = (TwoWayView) linearLayout.findViewById(R.id.twvHomePageCategory);
        TextView tvMostViewed = (TextView) linearLayout.findViewById(R.id.tv_mostviewedcategory);
        final String layourTitle = getMainCategoryProducts.getLayerTitle();
        if (RoumaanApplication.isArabicLanguage()) {
            // Only the three known English titles, matched case-insensitively, are swapped for
            // their Arabic constants. Any other title is shown as received.
            if (layourTitle.equalsIgnoreCase("New arrivals")) {
                tvMostViewed.setText(ConstantUtils.NEW_ARRIVALS_AR);
            } else if (layourTitle.equalsIgnoreCase("Best sellers")) {
                tvMostViewed.setText(ConstantUtils.BEST_SELLERS_AR);
            } else if (layourTitle.equalsIgnoreCase("Most viewed")) {
                tvMostViewed.setText(ConstantUtils.MOST_VIEWED_AR);
            } else {
                tvMostViewed.setText(layourTitle);
            }
        } else {
            tvMostViewed.setText(layourTitle);
        }

        TextView tvViewAll = (TextView) linearLayout.findViewById(R.id.tv_viewall);
        // Only the most viewed and best sellers layers get click handlers on both the title and
        // "view all". Every other layer hides "view all" with INVISIBLE, so its space in the row
        // is kept.
        if (layourTitle.equalsIgnoreCase("Most Viewed") || layourTitle.equalsIgnoreCase("Best Sellers")) {
            tvMostViewed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title matches case-insensitively, so "Best Sellers" and "Best sellers"
                    // both open the best sellers page and "Most viewed" the most viewed page.
                    if (layourTitle.equalsIgnoreCase("Best sellers")) {
                        RoumaanApplication.goToActivity(ConstantUtils.BESTSELLERS_PAGE, mainCategoryID);
                    } else if (layourTitle.equalsIgnoreCase("Most viewed")) {
                        RoumaanApplication.goToActivity(ConstantUtils.MOSTVIEWED_PAGE, mainCategoryID);
                    }
                }
            });
            tvViewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (layourTitle.equalsIgnoreCase("Best sellers")) {
                        RoumaanApplication.goToActivity(ConstantUtils.BESTSELLERS_PAGE, mainCategoryID);
                    } else if (layourTitle.equalsIgnoreCase("Most viewed")) {
                        RoumaanApplication.goToActivity(ConstantUtils.MOSTVIEWED_PAGE, mainCategoryID);
                    }
                }
            });
        } else {

            tvViewAll.setVisibility(View.INVISIBLE);
        }

        // A layer is added only if it has at least one product. Otherwise the inflated layout is
        // dropped and its title never appears.
        List<Product> homePageProducts = getMainCategoryProducts.getProducts();
        if (null != homePageProducts && homePageProducts.size() > 0) {
            if (RoumaanApplication.isArabicLanguage()) {
                // For Arabic, the layer's own product list is reversed in place before the adapter
                // is built. The list view is then rotated 180 degrees.
                Collections.reverse(homePageProducts);
            }
            mainCategoryPageBrandProductsAdapter = new MainCategoryProductPageLayerAdapter(RoumaanApplication.getCurrentContext(), R.layout.row_hompage_product, homePageProducts);
            twvMainCategoryBrands.setAdapter(mainCategoryPageBrandProductsAdapter);

            if (RoumaanApplication.isArabicLanguage()) {
                twvMainCategoryBrands.setRotation(180);
            }

            llBrandLayers.addView(linearLayout);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Notify adapter that the dataset has changed.
        if (galleryViewPagerAdapter != null)
            galleryViewPagerAdapter.notifyDataSetChanged();
    }

    public void fetchGetMainCategoryBanners(String mainCategoryID) {
        // A new task is created on each call, and the field keeps only the latest one. Its
        // delegate is this fragment, which is how the reply reaches backgroundProcessFinish.
        fetchGetMainCategoryBannerAsyncTask = new MyAsyncTaskManager();
        fetchGetMainCategoryBannerAsyncTask.delegate = MainCategoryFragment.this;
        // This name is sent with the request and is also the key matched in
        // backgroundProcessFinish. Changing one without the other leaves replies unhandled.
        String apiName = "GetMainCategoryBanners";
        fetchGetMainCategoryBannerAsyncTask.setupParamsAndUrl(apiName, mActivity, new String[]{"MainCategoryID"}, new String[]{mainCategoryID}, null, false);
        AppUtils.executeAsyncTask(fetchGetMainCategoryBannerAsyncTask);
    }

    public void fetchGetMainCategoryProducts(String mainCategoryID, String countryCode) {
        // Same pattern as the banner fetch, but with the category ID and country code as two named
        // parameters in matching array order.
        fetchGetMainCategoryBrandsAsyncTask = new MyAsyncTaskManager();
        fetchGetMainCategoryBrandsAsyncTask.delegate = MainCategoryFragment.this;
        String apiName = "GetMainCategoryProducts";
        fetchGetMainCategoryBrandsAsyncTask.setupParamsAndUrl(apiName, mActivity, new String[]{"MainCategoryID", "CountryCode"}, new String[]{mainCategoryID, countryCode}, null, true);
        AppUtils.executeAsyncTask(fetchGetMainCategoryBrandsAsyncTask);
    }
}
