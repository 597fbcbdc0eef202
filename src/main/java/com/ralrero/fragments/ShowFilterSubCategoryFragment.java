/*
 * Shows the filter choices for the current sub-category and lets the user apply, reset or abandon
 * them, with all selection state kept in fields of the host SubCategoryActivity. When the view is
 * created, it requests the sub-category's filters and takes copies of the activity's selection
 * strings and maps so that Close can put them back. When the response arrives,
 * backgroundProcessFinish parses the filter rows and ticks the values named in the activity's
 * current header and value strings. It then appends a Price row built from the lowerLimit and
 * upperLimit that SubCategoryFragment stores on the activity, and hands the list and the
 * activity's own maps to FilterHeaderAdapter. Checked cells are keyed as "row,column" strings.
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
import com.ralrero.R;
import com.ralrero.SubCategoryActivity;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Acts as the delegate of its own filter request, so the server's answer comes back through
 * backgroundProcessFinish.
 */
public class ShowFilterSubCategoryFragment  extends Fragment  implements IAsyncResponse {

    public static String TAG = "Sub Category Activity";
    private SubCategoryActivity mActivity;

    private ListView elFilters;
    FilterHeaderAdapter adapter;
    private MyAsyncTaskManager fetchGetFiltersResultAsyncTask;

    Button btnApply,btnReset,btnClose;

    // Variables to store last filter selection
    private String prevCurrentFilterHeaders = "";
    private String prevCurrentFilterValues = "";
    private HashMap<String, Boolean> prevIsCheckedArrayBooleans = new HashMap<>();
    private HashMap<Integer, String> prevSelectedFilterNames = new HashMap<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter, container, false);

        // The cast ties this fragment to SubCategoryActivity, whose fields hold every piece of
        // filter state; attaching it to any other activity throws ClassCastException here.
        mActivity = (SubCategoryActivity) getActivity();

        elFilters = ((ListView) view.findViewById(R.id.el_filter));

        btnApply = (Button) view.findViewById(R.id.btnApply);
        btnReset = (Button) view.findViewById(R.id.btnReset);
        btnClose = (Button) view.findViewById(R.id.btnClose);
        btnApply.setTypeface(RoumaanApplication.getRegularTypeface());
        btnReset.setTypeface(RoumaanApplication.getRegularTypeface());
        btnClose.setTypeface(RoumaanApplication.getRegularTypeface());

        // The list is filled only when the response reaches backgroundProcessFinish; until then
        // elFilters has no adapter and the adapter field stays null.
        fetchGetFiltersResult(mActivity.subCategoryID);

        // Backup last filter selection
        prevCurrentFilterHeaders = new String(mActivity.currentFilterHeaders);
        prevCurrentFilterValues = new String(mActivity.currentFilterValues);
        // These are new maps, so changes made later to the activity's maps while the screen is
        // open leave the backup as it was when the view was created.
        prevIsCheckedArrayBooleans = new HashMap<>(mActivity.isCheckedArrayBooleans);
        prevSelectedFilterNames = new HashMap<>(mActivity.selectedFilterNames);

        btnApply .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edited selection stays in the activity fields and the backup is simply
                // dropped.
                mActivity.changeFragment(ConstantUtils.FRAGMENT_SUB_CATEGORY, true);
            }
        });
        btnReset .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset filters
                mActivity.currentFilterHeaders = "";
                mActivity.currentFilterValues = "";
                // The maps are cleared in place rather than replaced, because the adapter was
                // given these same map objects; clearing them is what lets notifyDataSetChanged
                // show every box unticked.
                mActivity.isCheckedArrayBooleans.clear();
                mActivity.selectedFilterNames.clear();

                // The backup is cleared too, so a later Close keeps the reset instead of bringing
                // back the old choice.
                prevCurrentFilterHeaders = "";
                prevCurrentFilterValues = "";
                prevIsCheckedArrayBooleans.clear();
                prevSelectedFilterNames.clear();

                // Refresh Filter ListView
                adapter.notifyDataSetChanged();
            }
        });
        btnClose .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.currentFilterHeaders = new String(prevCurrentFilterHeaders);
                mActivity.currentFilterValues = new String(prevCurrentFilterValues);
                // Fresh copies again, so the activity never shares a map object with this
                // fragment's backup.
                mActivity.isCheckedArrayBooleans = new HashMap<>(prevIsCheckedArrayBooleans);
                mActivity.selectedFilterNames = new HashMap<>(prevSelectedFilterNames);
                mActivity.changeFragment(ConstantUtils.FRAGMENT_SUB_CATEGORY, true);
            }
        });
        return view;
    }




    public void fetchGetFiltersResult(String subCategoryId) {
        fetchGetFiltersResultAsyncTask = new MyAsyncTaskManager();
        // A new manager is made for each request, and setting delegate routes its result to this
        // fragment.
        fetchGetFiltersResultAsyncTask.delegate = this;
        // The name given here returns as methodName and picks the parse branch in
        // backgroundProcessFinish.
        fetchGetFiltersResultAsyncTask.setupParamsAndUrl("GetSubCategoryFilters", mActivity,
                new String[]{"SubCategoryID", "CountryCode"},
                new String[]{subCategoryId, RoumaanApplication.getCountryCode()},
                null, true);
        AppUtils.executeAsyncTask(fetchGetFiltersResultAsyncTask);
    }
    @Override
    public void backgroundProcessFinish(String methodName, String response, ICustomResponse result) {

        // A null or empty response is ignored, so the list stays without an adapter.
        if (response == null || response.isEmpty()) return;

        Gson gson = new Gson();

        try {
            JSONArray jsonArray = new JSONArray(response);

            // The response is expected as a one-element array whose object holds Status and, on
            // success, the Data array; any other shape throws and lands in the outer catch.
            String statusTag = jsonArray.getJSONObject(0).getString("Status");
            if (statusTag.equals("Success")) {

                jsonArray = jsonArray.getJSONObject(0).getJSONArray("Data");

                if (methodName.equals("GetSubCategoryFilters")) {
                    //Parsing Filter Items & Data
                    Type getFiltersListType = new TypeToken<List<GetFilters>>() {}.getType();
                    List<GetFilters> filters = gson.fromJson(jsonArray.toString(), getFiltersListType);
                    // Gson turns JSON null items into null entries; removing them keeps list
                    // positions equal to the row indices used in the map keys.
                    filters.removeAll(Collections.singleton(null));


                    try {

                        //If Currently Selected filtered values are present
                        //Mark the values as checked items in the list
                        if (!mActivity.currentFilterHeaders.isEmpty() && !mActivity.currentFilterValues.isEmpty()) {


                            // Headers are comma separated, and each header's value group is
                            // separated from the next by "["; for example, headers "Brand,Color"
                            // with values "12,15[Red" select Brand 12 and 15 and Color Red.
                            List<String> filterHeaders = Arrays.asList(mActivity.currentFilterHeaders.split(","));
                            List<String> filterValues = Arrays.asList(mActivity.currentFilterValues.split("\\["));
                            int numberOfFilters = filters.size();

                            for (int filterHeadingCounter = 0; filterHeadingCounter < numberOfFilters; filterHeadingCounter++) {

                                String currentFilterName = filters.get(filterHeadingCounter).getFilterName();
                                boolean isBrandFilter = false;
                                if (currentFilterName.equalsIgnoreCase("Brand")) {
                                    isBrandFilter = true;
                                }
                                // Price is skipped here because addPriceRangeData rebuilds its
                                // ticks from the band labels.
                                if (currentFilterName.equalsIgnoreCase("Price")) {
                                    continue;
                                }
                                // Rows not named in the saved selection keep whatever marks and
                                // summary the activity maps already hold.
                                if (!filterHeaders.contains(currentFilterName)) {
                                    continue;
                                }

                                int numberOfFilterValues = filters.get(filterHeadingCounter).getFilterData().size();
                                StringBuilder selectedFiltersData = new StringBuilder();
                                boolean firstEntry = true;

                                int filterHeaderCounter = 0;
                                int currentFilterHeadersLength = filterHeaders.size();
                                List<String> filterValuesList = new ArrayList<>();
                                // Finds the value group at the same position as this header. If
                                // the header appears twice, the last group wins; if there are
                                // fewer groups than headers, get throws and the inner catch ends
                                // the restore.
                                while (filterHeaderCounter < currentFilterHeadersLength) {

                                    if (filterHeaders.get(filterHeaderCounter).equals(currentFilterName)) {
                                        filterValuesList = Arrays.asList(filterValues.get(filterHeaderCounter).split(","));
                                    }
                                    filterHeaderCounter++;
                                }

                                for (int filterValueCounter = 0; filterValueCounter < numberOfFilterValues; filterValueCounter++) {
                                    String selectedFilterItemDisplay = filters.get(filterHeadingCounter).getFilterData().get(filterValueCounter);
                                    String selectedFilterItemOriginal = selectedFilterItemDisplay;

                                    //Format Brand Items
                                    if (isBrandFilter) {
                                        if (((SubCategoryActivity) getActivity()).isFromBanner) {
                                            selectedFilterItemDisplay = selectedFilterItemDisplay.substring(0, selectedFilterItemDisplay.indexOf(" "));
                                            selectedFilterItemOriginal = selectedFilterItemDisplay;
                                        } else {
                                            selectedFilterItemOriginal = selectedFilterItemDisplay.substring(0, selectedFilterItemDisplay.indexOf(" "));
                                        }
                                        selectedFilterItemDisplay = selectedFilterItemDisplay.substring(selectedFilterItemDisplay.indexOf(" ") + 1);
                                    }
                                    if (filterValuesList.contains(selectedFilterItemOriginal)) {
                                        // The key pairs row and column, e.g. "0,3" for the fourth
                                        // value of the first row, the same form the Price ticks
                                        // use.
                                        mActivity.isCheckedArrayBooleans.put(filterHeadingCounter + "," + filterValueCounter, true);
                                        if (firstEntry) {
                                            firstEntry = false;
                                            selectedFiltersData.append(selectedFilterItemDisplay);
                                        } else {
                                            selectedFiltersData.append("," + selectedFilterItemDisplay);
                                        }
                                    }
                                }
                                // The summary for the row is stored even when nothing matched, in
                                // which case it is an empty string.
                                mActivity.selectedFilterNames.put(filterHeadingCounter, selectedFiltersData.toString());
                            }
                        }
                    } catch (Exception ex) {
                        // An exception abandons the rest of the restore, but the adapter below is
                        // still built with whatever marks were already set.
                        ex.printStackTrace();
                    }
                    // addPriceRangeData appends the Price row and writes its ticks before the
                    // adapter reads the maps; because the adapter gets the activity's own maps,
                    // Reset's in-place clear reaches it.
                    adapter = new FilterHeaderAdapter(
                            mActivity,
                            R.layout.row_filter_header,
                            addPriceRangeData(filters),
                            mActivity.isCheckedArrayBooleans,
                            ConstantUtils.FILTER_SUB_CATEGORY,
                            elFilters,
                            mActivity.selectedFilterNames,
                            ShowFilterSubCategoryFragment.this
                    );
                    elFilters.setAdapter(adapter);
                    // The buttons are made visible here, once a filter list has been parsed.
                    btnApply.setVisibility(View.VISIBLE);
                    btnReset.setVisibility(View.VISIBLE);
                    btnClose.setVisibility(View.VISIBLE);



                }
            }
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Appends a Price row only when both activity limits are set, and returns the same list it was
     * given; with either limit at -1 the list comes back unchanged.
     */
    private List<GetFilters> addPriceRangeData(List<GetFilters> filters) {

        if (mActivity.lowerLimit != -1 && mActivity.upperLimit != -1) {
            int bandStart = mActivity.lowerLimit;

            int bandEnd = 0;


            List<String> priceRange = new ArrayList<String>();

            // The loop always ends with bandStart equal to upperLimit, because bandEnd is clamped
            // to it. This means the check after the loop never adds a band.
            while (bandStart < mActivity.upperLimit) {
                // Below 100 the bands step by 20 and stop at 100, e.g. 30, 50, 70, 90, 100.
                if (bandStart < 100) {
                    if (bandStart + 20 <= 100) {
                        bandEnd = bandStart + 20;
                    } else {
                        bandEnd = 100;
                    }
                } else {
                    // Step up to the next multiple of the leading power of ten
                    int noOfDigits = String.valueOf(bandStart).length();
                    StringBuilder nearest = new StringBuilder("1");
                    for (int i = 1; i < noOfDigits; i++) {
                        nearest.append("0");
                    }

                    // For bandStart 350, three digits give 100 and quotient 3, so bandEnd is 400;
                    // with limits 30 and 2000 the labels run 30-50 … 90-100, 100-200 … 900-1000,
                    // 1000-2000.
                    int nearestnumber = Integer.parseInt(nearest.toString());
                    int quotient = bandStart/nearestnumber;

                    bandEnd = (quotient+1)*nearestnumber;

                }

                // For example, with upperLimit 150, the band starting at 100 would end at 200 but
                // is cut to 150.
                if (bandEnd > mActivity.upperLimit) {
                    bandEnd = mActivity.upperLimit;
                }

                // The ticks below are found by comparing this exact text, currency suffix
                // included.
                if (RoumaanApplication.isArabicLanguage())
                    priceRange.add(bandStart + "-" + bandEnd + " " + AppUtils.replacetoARcurrencyCode(RoumaanApplication.getCurrencyCode()));
                else
                    priceRange.add(bandStart + "-" + bandEnd + " " + RoumaanApplication.getCurrencyCode());
                bandStart = bandEnd;
            }
            if(bandStart != mActivity.upperLimit){
                if (RoumaanApplication.isArabicLanguage())
                    priceRange.add(bandEnd + "-" + mActivity.upperLimit + " " + AppUtils.replacetoARcurrencyCode(RoumaanApplication.getCurrencyCode()));
                else
                    priceRange.add(bandEnd + "-" + mActivity.upperLimit + " " + RoumaanApplication.getCurrencyCode());
            }

            // The bands are made again from the grid shown: their ticks follow the bands that the Price
            // row names, not the positions that they had
            List<String> chosenBands = Arrays.asList(String.valueOf(mActivity.selectedFilterNames.get(filters.size())).split(","));
            for (int i = 0; i < priceRange.size(); i++)
                mActivity.isCheckedArrayBooleans.put(filters.size() + "," + i, chosenBands.contains(priceRange.get(i)));

            GetFilters priceFilterData = new GetFilters();
            priceFilterData.setFilterName("Price");

            priceFilterData.setFilterData(priceRange);
            // It is added after the ticks are written, so the filters.size() used above is the
            // index this row now takes.
            filters.add(priceFilterData);
        }


        return filters;
    }


}
