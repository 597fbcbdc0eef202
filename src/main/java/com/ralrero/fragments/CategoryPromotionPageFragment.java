/*
 * Shows the products of one promotion page in a grid. When the view is created, it reads the page
 * kind, the id and the filter strings from the hosting CategoryGroupingPromotionActivity. It then
 * picks one of three service methods and starts an async request, with this fragment as the
 * delegate. The reply comes back through backgroundProcessFinish, which turns the first JSON
 * object's Data into Product tiles and either builds the grid's adapter or refreshes it. The
 * filter button hands control back to the activity, which swaps in the filter fragment.
 */
package com.ralrero.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrero.CategoryGroupingPromotionActivity;
import com.ralrero.R;
import com.ralrero.adapter.CategoryListingHomePageAdapter;
import com.ralrero.common.AppUtils;
import com.ralrero.common.ConstantUtils;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.interfaces.IAsyncResponse;
import com.ralrero.interfaces.ICustomResponse;
import com.ralrero.managers.MyAsyncTaskManager;
import com.ralrero.models.Product;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Product grid of a promotion page: product filters (22), category grouping (23) or discount (24),
 * the last two with the filters chosen on ShowFilterCategoryPageFragment.
 */
public class CategoryPromotionPageFragment extends Fragment implements IAsyncResponse {

    /**
     * Cast from getActivity in onCreateView, so this fragment only works inside
     * CategoryGroupingPromotionActivity; any other host throws ClassCastException there. It also
     * supplies the page kind, the ids and both filter selections.
     */
    private CategoryGroupingPromotionActivity mActivity;
    private GridView gdCategoryPromotionProducts;

    /**
     * Stays null until the first successful reply. Later replies reuse it through updateData, so
     * the grid keeps its adapter instead of getting a new one.
     */
    public CategoryListingHomePageAdapter categoryListingGridviewAdapter;
    /**
     * Copied from the "isFromNotification" argument; it stays false when the fragment was given no
     * arguments.
     */
    public boolean isFromNotification = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_promotion, container, false);

        mActivity = (CategoryGroupingPromotionActivity) getActivity();

        TextView tvCategoryPromotionTitle = (TextView) view.findViewById(R.id.tv_category_promotion_title);
        gdCategoryPromotionProducts = (GridView) view.findViewById(R.id.gd_category_promotion_products);
        Button btnFilter = (Button) view.findViewById(R.id.btnFilter);
        // The bold font is loaded from the assets each time the view is created.
        Typeface openSansBold = Typeface.createFromAsset(mActivity.getAssets(), ConstantUtils.FONT_NAME_BOLD);
        btnFilter.setTypeface(openSansBold);

        // With no category name, the title keeps whatever text the layout gives it.
        if (mActivity.categoryName != null) tvCategoryPromotionTitle.setText(AppUtils.toTitleCase(mActivity.categoryName));

        boolean isFromFilterFlag = false;
        // Bundle.getBoolean returns false for a missing key, so with no arguments, or without
        // "isFromFilter", the initial filterHeads and filterValues are sent.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFromFilterFlag = bundle.getBoolean("isFromFilter");
            isFromNotification = bundle.getBoolean("isFromNotification");
        }
        // A return from the filter screen uses the current selection, otherwise the initial one.
        String filterHeads = isFromFilterFlag ? mActivity.currentFilterHeaders : mActivity.filterHeads;
        String filterValues = isFromFilterFlag ? mActivity.currentFilterValues : mActivity.filterValues;

        // The page kind picks both the service method and its parameters. The product filters page
        // sends only the id and the country. Discount and category grouping pages also send the
        // filter strings; for example, a discount page reopened from the filter screen sends
        // currentFilterHeaders and currentFilterValues.
        if (mActivity.currentCategoryPromotionPage == ConstantUtils.PRODUCT_FILTERS_PROMOTION_PAGE) {
            // the filter screen has no filters for this page
            btnFilter.setVisibility(View.GONE);
            fetchPromotionProducts("GetProductFiltersPromotionProducts", new String[]{"PromotionID", "CountryCode"},
                    new String[]{mActivity.categoryId, RoumaanApplication.getCountryCode()});
        } else if (mActivity.currentCategoryPromotionPage == ConstantUtils.DISCOUNT_PROMOTION_PAGE) {
            fetchPromotionProducts("GetDiscountPromotionProducts", new String[]{"PromotionID", "FilterHeaders", "FilterValues", "CountryCode"},
                    new String[]{mActivity.categoryId, filterHeads, filterValues, RoumaanApplication.getCountryCode()});
        } else {
            // "CategroyGroupingID" is spelled as the service spells it
            fetchPromotionProducts("GetCategoryGroupingPromotionProducts", new String[]{"CategroyGroupingID", "FilterHeaders", "FilterValues", "CountryCode"},
                    new String[]{mActivity.categoryId, filterHeads, filterValues, RoumaanApplication.getCountryCode()});
        }

        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.changeFragment(ConstantUtils.FRAGMENT_SHOW_FILTER, false);
            }
        });
        return view;
    }

    /**
     * props and values are parallel arrays paired by position, so each name must sit at the same
     * index as its value. The delegate is set before the task runs so that the reply reaches
     * backgroundProcessFinish here.
     */
    private void fetchPromotionProducts(String methodName, String[] props, String[] values) {
        MyAsyncTaskManager myAsyncTask = new MyAsyncTaskManager();
        myAsyncTask.delegate = this;
        myAsyncTask.setupParamsAndUrl(methodName, mActivity, props, values, null, true);
        AppUtils.executeAsyncTask(myAsyncTask);
    }

    /**
     * All three services answer with product tiles, as GetSubCategoryProducts does.
     */
    @Override
    public void backgroundProcessFinish(String methodName, String response, ICustomResponse result) {
        // A null or empty reply leaves the grid as it is and shows no message.
        if (response == null || response.isEmpty()) return;
        try {
            // The reply must be a JSON array whose first object holds "Status" and, on success,
            // "Data". A missing key throws JSONException, which is only printed below.
            JSONArray jsonArray = new JSONArray(response);
            String statusTag = jsonArray.getJSONObject(0).getString("Status");

            if (statusTag.equals("Success")) {
                Type productListType = new TypeToken<List<Product>>() {
                }.getType();
                List<Product> products = new Gson().fromJson(jsonArray.getJSONObject(0).getJSONArray("Data").toString(), productListType);
                if (categoryListingGridviewAdapter == null) {
                    // The adapter is given the application's current context rather than
                    // mActivity.
                    categoryListingGridviewAdapter = new CategoryListingHomePageAdapter(
                            RoumaanApplication.getCurrentContext(), R.layout.row_gridview_product, products);
                    gdCategoryPromotionProducts.setAdapter(categoryListingGridviewAdapter);
                } else {
                    categoryListingGridviewAdapter.updateData(products);
                }
            } else if (statusTag.equals("Failure")) {
                Toast.makeText(RoumaanApplication.getCurrentContext(), R.string.text_empty_new_orders, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
