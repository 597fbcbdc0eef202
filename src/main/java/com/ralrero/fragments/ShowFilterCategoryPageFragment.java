/*
 * Shows the filter panel for a category grouping or discount promotion page and keeps the host
 * activity's filter selections in step with it. When the view is created it copies the activity's
 * current selections, then asks the matching services for brand filters and for a price range.
 * Replies come back through backgroundProcessFinish. Brand lists are appended to filtersResult,
 * and their default ticks are merged into the activity's shared map. The price bounds are rounded
 * and turned into a synthetic "Price" entry. Apply keeps the edited selections, Reset clears both
 * the live selections and the copy, and Close puts the copy back.
 */
package com.ralrero.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrero.CategoryGroupingPromotionActivity;
import com.ralrero.R;
import com.ralrero.adapter.FilterHeaderAdapter;
import com.ralrero.common.AppUtils;
import com.ralrero.common.ConstantUtils;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.interfaces.IAsyncResponse;
import com.ralrero.interfaces.ICustomResponse;
import com.ralrero.managers.MyAsyncTaskManager;
import com.ralrero.models.GetFilters;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowFilterCategoryPageFragment  extends Fragment implements IAsyncResponse {

    private ListView elFilters;
    private CategoryGroupingPromotionActivity mActivity;

    /**
     * Price bounds from the latest price reply, truncated to int. calculateLimitsForPriceRange
     * then overwrites them with their rounded values. Both start at 0.
     */
    private  int lowerLimit,upperLimit;
    private boolean isFilterResultFetched;
    /**
     * Position of the synthetic Price entry in filtersResult. It stays -1 until the first price
     * reply appends that entry, and later price replies replace the entry at this position.
     */
    private int indexPositionOfFilter = -1;

    public static String TAG = "Sub Category Activity";
    FilterHeaderAdapter adapter;

    /**
     * Reassigned for every brand or price request, so it only references the latest task. Each
     * earlier task still reports back through its own delegate.
     */
    private MyAsyncTaskManager fetchGetFiltersResultAsyncTask;

    /**
     * The adapter gets this same list instance. Entries are appended in the order replies arrive,
     * so the Price entry's position depends on whether the price reply or the brand reply lands
     * first.
     */
    List<GetFilters> filtersResult = new ArrayList<GetFilters>();

    Button btnApply, btnReset, btnClose;

    private MyAsyncTaskManager myAsyncTask;

    /**
     * Copies of the activity's selections taken when the view is created. Close restores them, and
     * Reset empties them so that a later Close keeps the cleared state.
     */
    private String prevCurrentFilterHeaders = "";
    private String prevCurrentFilterValues = "";

    private HashMap<String, Boolean> prevIsCheckedArrayBooleans = new HashMap<>();
    private HashMap<Integer, String> prevSelectedFilterNames = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_filter,container,false);

        mActivity = (CategoryGroupingPromotionActivity) getActivity();

        elFilters = (ListView) view.findViewById(R.id.el_filter);
        btnApply = (Button) view.findViewById(R.id.btnApply);
        btnReset = (Button) view.findViewById(R.id.btnReset);
        btnClose = (Button) view.findViewById(R.id.btnClose);

        btnApply.setTypeface(RoumaanApplication.getRegularTypeface());
        btnReset.setTypeface(RoumaanApplication.getRegularTypeface());
        btnClose.setTypeface(RoumaanApplication.getRegularTypeface());

        // Resetting the activity flag before fetching makes fetchFilterData request brand filters,
        // not just the price range.
        isFilterResultFetched = false;
        mActivity.isFilterShown = false;

        if(!isFilterResultFetched) {
            fetchFilterData(mActivity.filterHeads, mActivity.filterValues);
        }

        // The strings and maps are copied so that edits made through the adapter to the activity's
        // live maps do not reach the snapshot.
        prevCurrentFilterHeaders = new String(mActivity.currentFilterHeaders);
        prevCurrentFilterValues = new String(mActivity.currentFilterValues);

        prevIsCheckedArrayBooleans = new HashMap<>(mActivity.isCheckedArrayBooleans);
        prevSelectedFilterNames = new HashMap<>(mActivity.selectedFilterNames);

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the activity's current selections as they are and returns to the
                // promotion page.
                mActivity.changeFragment(ConstantUtils.FRAGMENT_CATEGORY_PROMOTION_PAGE, true);
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the live selections and the snapshot together. Without the snapshot
                // clear, a later Close would bring back the old choices.
                mActivity.currentFilterHeaders = "";
                mActivity.currentFilterValues = "";

                mActivity.isCheckedArrayBooleans.clear();
                mActivity.selectedFilterNames.clear();

                prevCurrentFilterHeaders = "";
                prevCurrentFilterValues = "";

                prevIsCheckedArrayBooleans.clear();
                prevSelectedFilterNames.clear();


                // The adapter was built with the activity's own maps, so redrawing shows every box
                // unticked.
                adapter.notifyDataSetChanged();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the selections that were in place when the panel opened, discarding any
                // edits made since.
                mActivity.currentFilterHeaders = new String(prevCurrentFilterHeaders);
                mActivity.currentFilterValues = new String(prevCurrentFilterValues);

                // New copies, so the restored maps are not the snapshot instances themselves.
                mActivity.isCheckedArrayBooleans = new HashMap<>(prevIsCheckedArrayBooleans);
                mActivity.selectedFilterNames = new HashMap<>(prevSelectedFilterNames);

                mActivity.changeFragment(ConstantUtils.FRAGMENT_CATEGORY_PROMOTION_PAGE, true);
            }
        });

        return view;
    }

    /**
     * The reply reaches backgroundProcessFinish with the method name
     * "GetCategoryGroupingPromotionBrandFilters".
     */
    public void fetchGetCategoryGroupingPromotionBrandFilters(String categoryGroupingId) {
        fetchGetFiltersResultAsyncTask = new MyAsyncTaskManager();
        fetchGetFiltersResultAsyncTask.delegate = this;

        fetchGetFiltersResultAsyncTask.setupParamsAndUrl("GetCategoryGroupingPromotionBrandFilters", mActivity, new String[]{"CategroyGroupingID", "CountryCode"}, new String[]{categoryGroupingId, RoumaanApplication.getCountryCode()}, null, true);
        AppUtils.executeAsyncTask(fetchGetFiltersResultAsyncTask);
    }

    /**
     * The current filter headers and values are sent with the request alongside the grouping id.
     */
    public void fetchGetCategoryGroupingPromotionPriceFilters(String categoryGroupingId, String filterHeaders, String filterValues) {
        fetchGetFiltersResultAsyncTask = new MyAsyncTaskManager();
        fetchGetFiltersResultAsyncTask.delegate = this;

        fetchGetFiltersResultAsyncTask.setupParamsAndUrl("GetCategoryGroupingPromotionPriceFilters", mActivity, new String[]{"CategroyGroupingID", "FilterHeaders", "FilterValues", "CountryCode"}, new String[]{categoryGroupingId, filterHeaders, filterValues, RoumaanApplication.getCountryCode()}, null, true);
        AppUtils.executeAsyncTask(fetchGetFiltersResultAsyncTask);
    }

    public void fetchGetProductFiltersPromotionProducts(String promotionId) {
        myAsyncTask = new MyAsyncTaskManager();
        myAsyncTask.delegate = this;

        myAsyncTask.setupParamsAndUrl("GetProductFiltersPromotionProducts", mActivity, new String[]{"PromotionID", "CountryCode"}, new String[]{promotionId, RoumaanApplication.getCountryCode()}, null, true);
        AppUtils.executeAsyncTask(myAsyncTask);
    }

    public void fetchGetDiscountPromotionPriceRange(String promotionId, String filterHeaders, String filterValues) {
        fetchGetFiltersResultAsyncTask = new MyAsyncTaskManager();
        fetchGetFiltersResultAsyncTask.delegate = this;

        fetchGetFiltersResultAsyncTask.setupParamsAndUrl("GetDiscountPromotionPriceRange", mActivity, new String[]{"PromotionID", "FilterHeaders", "FilterValues", "CountryCode"}, new String[]{promotionId, filterHeaders, filterValues, RoumaanApplication.getCountryCode()}, null, true);
        AppUtils.executeAsyncTask(fetchGetFiltersResultAsyncTask);
    }

    public void fetchGetDiscountPromotionBrandFilters(String promotionId) {
        fetchGetFiltersResultAsyncTask = new MyAsyncTaskManager();
        fetchGetFiltersResultAsyncTask.delegate = this;

        fetchGetFiltersResultAsyncTask.setupParamsAndUrl("GetDiscountPromotionBrandFilters", mActivity, new String[]{"PromotionID", "CountryCode"}, new String[]{promotionId, RoumaanApplication.getCountryCode()}, null, true);
        AppUtils.executeAsyncTask(fetchGetFiltersResultAsyncTask);
    }

    @Override
    public void backgroundProcessFinish(String methodName, String response, ICustomResponse popupControl) {

        if(response != null && !response.isEmpty()) {
            Gson gson = new Gson();

            try {
                JSONArray jsonArray = new JSONArray(response);

                String status = jsonArray.getJSONObject(0).getString("Status");

                if(status.equals("Success")) {
                    // From here on, jsonArray holds the Data array, not the outer response.
                    jsonArray = jsonArray.getJSONObject(0).getJSONArray("Data");

                    if(methodName.equals("GetCategoryGroupingPromotionBrandFilters")) {
                        Type listType = new TypeToken<List<GetFilters>>() {}.getType();

                        List<GetFilters> filters = gson.fromJson(jsonArray.toString(), listType);

                        // Appends the new filters, so duplicate brand replies would add duplicate
                        // rows.
                        filtersResult.addAll(filters);

                        // Default ticks are computed against the new list alone, with indices
                        // starting at 0, and merged into the activity's shared map.
                        mActivity.isCheckedArrayBooleans.putAll(handleDefaultFilters(filters));

                        populateDataInAdpapter();

                        // The buttons are only made visible once brand filters have arrived.
                        btnApply.setVisibility(View.VISIBLE);
                        btnReset.setVisibility(View.VISIBLE);
                        btnClose.setVisibility(View.VISIBLE);


                    } else if(methodName.equals("GetCategoryGroupingPromotionPriceFilters")) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        double rspStart = jsonObject.getDouble("RSPStart");
                        double rspEnd = jsonObject.getDouble("RSPEnd");

                        // The cast truncates the value, for example 37.9 becomes 37, before
                        // rounding.
                        lowerLimit = (int) rspStart;
                        upperLimit = (int) rspEnd;

                        calculateLimitsForPriceRange();
                    } else if(methodName.equals("GetDiscountPromotionBrandFilters")) {
                        Type listType = new TypeToken<List<GetFilters>>() {}.getType();

                        List<GetFilters> filters = gson.fromJson(jsonArray.toString(), listType);

                        filtersResult.addAll(filters);

                        mActivity.isCheckedArrayBooleans.putAll(handleDefaultFilters(filters));

                        populateDataInAdpapter();

                        btnApply.setVisibility(View.VISIBLE);
                        btnReset.setVisibility(View.VISIBLE);
                        btnClose.setVisibility(View.VISIBLE);

                    } else if(methodName.equals("GetDiscountPromotionPriceRange")) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        double rspStart = jsonObject.getDouble("RSPStart");
                        double rspEnd = jsonObject.getDouble("RSPEnd");

                        lowerLimit = (int) rspStart;
                        upperLimit = (int) rspEnd;

                        calculateLimitsForPriceRange();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void fetchFilterData(String filterHeads, String filterValues) {
        // The category grouping and discount pages each use their own pair of services. Any other
        // page fetches nothing, and the panel stays empty with its buttons hidden.
        if(mActivity.currentCategoryPromotionPage == ConstantUtils.CATEGORY_GROUPING_PROMOTION_PAGE) {
            // Once the activity marks the filter as shown, only the price range is fetched again.
            // The brand entries stay, and the Price entry is replaced in place.
            if(!mActivity.isFilterShown) {
                fetchGetCategoryGroupingPromotionBrandFilters(mActivity.categoryId);
            }

            fetchGetCategoryGroupingPromotionPriceFilters(mActivity.categoryId, filterHeads, filterValues);
        } else if(mActivity.currentCategoryPromotionPage == ConstantUtils.DISCOUNT_PROMOTION_PAGE) {
            if(!mActivity.isFilterShown) {
                fetchGetDiscountPromotionBrandFilters(mActivity.categoryId);
            }

            fetchGetDiscountPromotionPriceRange(mActivity.categoryId, filterHeads, filterValues);
        }
    }

    private void populateDataInAdpapter() {
        // The adapter is created on the first reply of either kind and then reused. It holds
        // filtersResult and the activity maps by reference.
        if (adapter == null) {
            adapter = new FilterHeaderAdapter(mActivity, R.layout.row_filter_header, filtersResult, mActivity.isCheckedArrayBooleans, ConstantUtils.FILTER_PROMOTION_CATEGORY, elFilters, mActivity.selectedFilterNames, this);

            elFilters.setAdapter(adapter);

        } else {
            if(mActivity.isFilterShown) {
                // When the filter is already shown, the adapter is told which position holds the
                // refreshed Price entry.
                adapter.updateDataFromCatgoryGroupingPage(filtersResult, indexPositionOfFilter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    // Rounds the lower limit down and the upper limit up to a power of ten derived from each value's digit count.
    private void calculateLimitsForPriceRange() {

        // For example, lowerLimit 37 has 2 digits, so the step is 10 and it becomes 30. upperLimit
        // 1234 has 4 digits, so the step is 1000 and it becomes (1 + 1) * 1000 = 2000.
        StringBuilder stringBuilderLowerLimit = new StringBuilder();
        StringBuilder stringBuilderUpperLimit = new StringBuilder();
        int lowerLimitCount = String.valueOf(lowerLimit).length();

        // Single-digit values still use a step of 10. So 5 rounds down to 0, and 8 rounds up to
        // 10.
        if(lowerLimitCount == 1){
            lowerLimitCount++;
        }

        stringBuilderLowerLimit.append("1");

        for(int i = 1; i < lowerLimitCount; i++){
            stringBuilderLowerLimit.append("0");
        }

        lowerLimitCount = Integer.parseInt(stringBuilderLowerLimit.toString());
        lowerLimit = (lowerLimit / lowerLimitCount) * lowerLimitCount;


        int upperLimitCount = String.valueOf(upperLimit).length();

        if(upperLimitCount == 1){
            upperLimitCount++;
        }

        stringBuilderUpperLimit.append("1");

        for(int i = 1; i < upperLimitCount; i++){
            stringBuilderUpperLimit.append("0");
        }

        upperLimitCount = Integer.parseInt(stringBuilderUpperLimit.toString());
        // The + 1 always moves the bound above the quotient's floor, so an exact multiple also
        // grows: 1000 becomes 2000.
        upperLimit = (upperLimit / upperLimitCount + 1) * upperLimitCount;

        addPriceRangeData();
    }

    private void addPriceRangeData() {
        if(lowerLimit == -1 || upperLimit == -1){
            return;
        }
        int startLowerLimit=lowerLimit;
        int startUpperLimit=0;

        List<String> priceRanges =new ArrayList<>();

        // With bounds 30 and 2000 this gives 30-50, 50-70, 70-90 and 90-100, then 100-200 up to
        // 900-1000, and finally 1000-2000.
        while (startLowerLimit<upperLimit){

            // Steps of 20 below 100, above that up to the next multiple of the leading power of ten
            if(startLowerLimit < 100) {
                startUpperLimit = startLowerLimit + 20;

                // Keeps the 20-wide steps from crossing 100. So 90 + 20 = 110 is cut to 100, and
                // the hundreds steps start exactly at 100.
                if(startUpperLimit > 100) {
                    startUpperLimit = 100;
                }
            } else {
                int noOfDigits = String.valueOf(startLowerLimit).length();
                StringBuilder stb=new StringBuilder();
                stb.append("1");
                for(int j=1;j<noOfDigits;++j){
                    stb.append("0");
                }
                int powerOfTen=Integer.parseInt(stb.toString());
                // The step goes up to the next multiple of the value's leading power of ten. For
                // example, 250 has 3 digits, so it becomes (2 + 1) * 100 = 300.
                startUpperLimit= (startLowerLimit/powerOfTen + 1) * powerOfTen;
            }

            // Cutting the last step to upperLimit means startLowerLimit equals upperLimit after
            // any pass of the loop.
            if(startUpperLimit>upperLimit){
                startUpperLimit=upperLimit;

            }

            String priceRange;
            // Arabic labels swap the currency code through AppUtils.replacetoARcurrencyCode.
            if(RoumaanApplication.isArabicLanguage())
            {
                priceRange=startLowerLimit+"-"+startUpperLimit+" "+AppUtils.replacetoARcurrencyCode(RoumaanApplication.getCurrencyCode());
            }
            else
            {
                priceRange=startLowerLimit+"-"+startUpperLimit+" "+RoumaanApplication.getCurrencyCode();
            }
            priceRanges.add(priceRange);
            startLowerLimit=startUpperLimit;

        }

        // This is only reached when the loop never ran and lowerLimit differs from upperLimit.
        // startUpperLimit is then still 0, so the label runs from 0 to upperLimit.
        if(startLowerLimit!=upperLimit){
            String priceRange;
            if(RoumaanApplication.isArabicLanguage())
            {
                priceRange=startUpperLimit+"-"+upperLimit+" "+AppUtils.replacetoARcurrencyCode(RoumaanApplication.getCurrencyCode());
            }
            else
            {
                priceRange=startUpperLimit+"-"+upperLimit+" "+RoumaanApplication.getCurrencyCode();
            }
            priceRanges.add(priceRange);

        }

        GetFilters filter=new GetFilters();
        filter.setFilterName("Price");
        filter.setFilterData(priceRanges);

        // The first price reply appends the entry and remembers its index. Later ones overwrite
        // that slot, so the list does not grow.
        if(!mActivity.isFilterShown) {
            filtersResult.add(filter);
            indexPositionOfFilter = filtersResult.size() - 1;
        } else {
            filtersResult.set(indexPositionOfFilter, filter);
        }

        populateDataInAdpapter();
    }

    /**
     * Builds default ticks from the activity's filterHeads, which are comma separated, and
     * filterValues, which are split on '['. Keys have the form "i,j", where i is the filter's
     * index within the given list and j is the value's index.
     */
    private HashMap<String, Boolean> handleDefaultFilters(List<GetFilters> filtersResult) {
        HashMap<String, Boolean> isCheckedArrayBooleans = new HashMap<>();

        try {
            // If either string is empty, the map comes back empty and nothing is pre-ticked.
            if(!mActivity.filterHeads.isEmpty() && !mActivity.filterValues.isEmpty()) {
                List<String> filterHeads = Arrays.asList(mActivity.filterHeads.split(","));
                List<String> filterValues = Arrays.asList(mActivity.filterValues.split("\\["));

                int filterHeadsResultSize = filtersResult.size();
                boolean isBrandFilter;

                for(int i = 0; i < filterHeadsResultSize; i++) {
                    String filterHeader = filtersResult.get(i).getFilterName();

                    isBrandFilter = filterHeader.equalsIgnoreCase("Brand");

                    // Price entries are skipped, since their ranges are built locally and cannot
                    // match the incoming values.
                    if(!filterHeader.equalsIgnoreCase("Price")){
                        if(filterHeads.contains(filterHeader)) {
                            int filterHeadDataSize = filtersResult.get(i).getFilterData().size();
                            String filterValue;

                            for(int j = 0; j < filterHeadDataSize; j++) {
                                filterValue = filtersResult.get(i).getFilterData().get(j);

                                if(isBrandFilter) {
                                    // Brand values are compared only up to their first space, so
                                    // "Acme 5" is matched as "Acme". A value with no space throws
                                    // here.
                                    filterValue = filterValue.substring(0, filterValue.indexOf(" "));
                                }

                                if(filterValues.contains(filterValue)) {
                                    isCheckedArrayBooleans.put(i + "," + j, true);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // After an exception the map built so far is still returned, so filters processed
            // earlier keep their ticks.
            e.printStackTrace();
        }

        return isCheckedArrayBooleans;
    }
}
