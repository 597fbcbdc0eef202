/*
 * Shows one row per filter header with the names of the values picked for it, and lets the user
 * pick a header's values in a dialog. Checked state and the built filter strings live on the host
 * activity chosen by flag. FilterValuesAdapter writes them as boxes are ticked and fills
 * selectedFilterNames, which getView reads for each row's value text. Opening a dialog snapshots
 * the host's headers, values and checked map plus selectedFilterNames, so Close can put them back.
 * Done either refetches price filters on the promotion page or opens the sub-category page from
 * the main category page, and network requests report to the IAsyncResponse given to the
 * constructor.
 */
package com.ralrero.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrero.CategoryGroupingPromotionActivity;
import com.ralrero.MainCategoryActivity;
import com.ralrero.R;
import com.ralrero.SubCategoryActivity;
import com.ralrero.common.AppUtils;
import com.ralrero.common.ConstantUtils;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.interfaces.IAsyncResponse;
import com.ralrero.managers.MyAsyncTaskManager;
import com.ralrero.models.DataToProductSubCategoryPage;
import com.ralrero.models.GetFilters;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the filter header list. Each row shows a filter name and the values picked for it,
 * and tapping a row opens a dialog of that filter's values. The flag picks the host activity:
 * FILTER_SUB_CATEGORY is SubCategoryActivity, FILTER_MAIN_CATEGORY is MainCategoryActivity and
 * FILTER_PROMOTION_CATEGORY is CategoryGroupingPromotionActivity.
 * Checked state lives on the host, keyed as "headerIndex,valueIndex".
 */
public class FilterHeaderAdapter extends ArrayAdapter<GetFilters> {
    /**
     * Filter headers, one per row; each entry's getFilterData() list holds the values shown in
     * that header's dialog, and the entry's index is the headerIndex part of every checked-state
     * key.
     */
    private List<GetFilters> items;
    /**
     * Holder of the row bound last; getView reassigns it on every call, so it only means something
     * during that call.
     */
    private ViewHolder holder;
    private Context context;
    private Activity mActivity;
    /**
     * Display text per header index, as comma-joined value names, filled by
     * FilterValuesAdapter.fetchData and read by getView; it is the map object passed to the
     * constructor, held by reference, not copied.
     */
    public HashMap<Integer, String> selectedFilterNames;
    private int flag;
    /**
     * Only its adapter is used, handed to each dialog's FilterValuesAdapter as the header adapter
     * whose map it fills.
     */
    private ListView elFilters;
    /**
     * Replaced by a new task on every fetch call.
     */
    private MyAsyncTaskManager fetchPromotionPriceFiltersAsyncTask;
    /**
     * Snapshot of selectedFilterNames taken when a dialog opens, written back by Close.
     */
    public HashMap<Integer, String> tempSelectedFilterNames;
    /**
     * Snapshot of the host's checked map, taken and restored together with the two strings below.
     */
    HashMap<String, Boolean> tempIsCheckedArrayBooleans = new HashMap<String, Boolean>();
    String tempCurrentFilterHeaders, tempCurrentFilterValues;
    /**
     * Set as the delegate of each price filter request, so results go to it rather than to this
     * adapter.
     */
    private IAsyncResponse iAsyncResponse;

    /**
     * The context must be an Activity, since it is cast to one, and it must be the host class
     * matching flag, or the later casts fail. Rows are inflated from row_filter_header whatever
     * resource ID is passed to super, and getCount and getItem read items directly instead of the
     * superclass's list. The isCheckedArrayBooleans argument is not kept; checked state is always
     * read from the host.
     */
    public FilterHeaderAdapter(Context context, int textViewResourceId, List<GetFilters> items, HashMap<String, Boolean> isCheckedArrayBooleans, final int flag, ListView elFilters, HashMap<Integer, String> selectedFilterNames, IAsyncResponse iAsyncResponse) {
        super(context, textViewResourceId);
        this.context = context;
        this.mActivity = (Activity) context;
        this.items = items;
        this.flag = flag;
        this.elFilters = elFilters;
        this.selectedFilterNames = selectedFilterNames;
        this.iAsyncResponse = iAsyncResponse;

    }

    @Override
    public int getCount() {
        return items.size();
    }


    /**
     * Rebinds the rows after items or selectedFilterNames have been changed elsewhere.
     */
    public void updateData() {
        notifyDataSetChanged();
    }

    /**
     * Swaps in new filter items and drops the checked state of the header at position, since its
     * value indices may no longer match the new list. Entries are found by a key that starts with
     * position followed by a comma.
     */
    public void updateDataFromCatgoryGroupingPage(List<GetFilters> items, int position) {
        this.items = items;
        HashMap.Entry<String, Boolean> entry;
        Iterator<Map.Entry<String, Boolean>> iter = null;

        if (flag == ConstantUtils.FILTER_SUB_CATEGORY)
            iter = ((SubCategoryActivity) mActivity).isCheckedArrayBooleans.entrySet().iterator();
        else if (flag == ConstantUtils.FILTER_PROMOTION_CATEGORY) {
            // On the promotion page the header's display text is also blanked here; fetchData
            // below writes it again from whatever ticks are left.
            iter = ((CategoryGroupingPromotionActivity) mActivity).isCheckedArrayBooleans.entrySet().iterator();
            ((CategoryGroupingPromotionActivity) mActivity).selectedFilterNames.put(position, "");
        }
        // Removing through the iterator rather than the map avoids a
        // ConcurrentModificationException during the walk. The comma in the prefix matters:
        // position 1 matches "1,0" and "1,12" but not "10,0".
        while (iter.hasNext()) {
            entry = iter.next();
            String key = entry.getKey().toString();
            if (key.startsWith(position + ",")) {
                iter.remove();
            }
        }
        // The filter strings that Apply sends are built again from the ticks that are left
        new FilterValuesAdapter(context, R.layout.row_filter_value, items, position, flag, this).fetchData();

        notifyDataSetChanged();
    }

    @Override
    public GetFilters getItem(int i) {
        return items.get(i);
    }

    /**
     * Reuses convertView and its tagged ViewHolder when one is given, else inflates a new row. The
     * header text comes from the item's filter name and the values text from selectedFilterNames,
     * empty when the position has no entry. A new click listener is set on each bind so the
     * captured position matches the row now shown; tapping it opens that header's dialog.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_filter_header, null);
            holder = new ViewHolder();
            holder.llItem = (LinearLayout) view.findViewById(R.id.llItem);
            holder.tvHeader = (TextView) view.findViewById(R.id.tvHeader);
            holder.tvValues = (TextView) view.findViewById(R.id.tvValues);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        GetFilters item = getItem(position);
        if (item != null) {
            holder.tvHeader.setText(item.getFilterName());
        }

        String selectedFilterName = selectedFilterNames.containsKey(position) ? selectedFilterNames.get(position) : "";
        holder.tvValues.setText(selectedFilterName);

        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterValuesDialog(position);
            }
        });
        return view;
    }

    /**
     * Copies selectedFilterNames and the host's current headers, values and checked map before
     * showing the dialog, because each tick in the dialog edits the host's state at once through
     * FilterValuesAdapter. Close writes the copies back and Done keeps the edits. The dialog is
     * not cancelable, so back presses and outside taps don't dismiss it. index is the header
     * position and picks both the title and the values list.
     */
    public void showFilterValuesDialog(final int index) {

        tempSelectedFilterNames = new HashMap<>(selectedFilterNames);

        if (flag == ConstantUtils.FILTER_SUB_CATEGORY) {
            tempCurrentFilterHeaders = new String(((SubCategoryActivity) mActivity).currentFilterHeaders);
            tempCurrentFilterValues = new String(((SubCategoryActivity) mActivity).currentFilterValues);
            // new HashMap copies the entries, and Boolean values are immutable, so later puts on
            // the host's map don't reach the snapshot.
            tempIsCheckedArrayBooleans = new HashMap<>(((SubCategoryActivity) mActivity).isCheckedArrayBooleans);
        } else if (flag == ConstantUtils.FILTER_MAIN_CATEGORY) {
            tempCurrentFilterHeaders = new String(((MainCategoryActivity) mActivity).currentFilterHeaders);
            tempCurrentFilterValues = new String(((MainCategoryActivity) mActivity).currentFilterValues);
            tempIsCheckedArrayBooleans = new HashMap<>(((MainCategoryActivity) mActivity).isCheckedArrayBooleans);
        } else if (flag == ConstantUtils.FILTER_PROMOTION_CATEGORY) {

            tempCurrentFilterHeaders = new String(((CategoryGroupingPromotionActivity) mActivity).currentFilterHeaders);
            tempCurrentFilterValues = new String(((CategoryGroupingPromotionActivity) mActivity).currentFilterValues);
            tempIsCheckedArrayBooleans = new HashMap<>(((CategoryGroupingPromotionActivity) mActivity).isCheckedArrayBooleans);
        }

        // On the promotion page the host is told a filter dialog is showing.
        if (flag == ConstantUtils.FILTER_PROMOTION_CATEGORY)
            ((CategoryGroupingPromotionActivity) mActivity).isFilterShown = true;


        final Dialog dialog = new Dialog(mActivity, R.style.Dialog_No_Border);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_subcategory_filter_values);

        LinearLayout llOuter = (LinearLayout) dialog.findViewById(R.id.topLayout);


        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setTypeface(RoumaanApplication.getRegularTypeface());
        // titleName is read again by Done, both for the Price check and as the category name it
        // passes on.
        final String titleName = items.get(index).getFilterName();
        tvTitle.setText(context.getString(R.string.text_select) + " " + titleName);


        ListView lvFilterValues = (ListView) dialog.findViewById(R.id.lvFilterValues);
        // The header adapter comes from elFilters, not this; fetchData writes selectedFilterNames
        // on it and tells it to redraw.
        FilterValuesAdapter filterValuesAdapter = new FilterValuesAdapter(context, R.layout.row_filter_value, items, index, flag, (FilterHeaderAdapter) elFilters.getAdapter());
        lvFilterValues.setAdapter(filterValuesAdapter);

        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
        Button btnClose = (Button) dialog.findViewById(R.id.btnClose);


        // On the main category page Done also applies the choice by navigating, so its label reads
        // Apply.
        if (flag == ConstantUtils.FILTER_MAIN_CATEGORY)
            btnDone.setText(context.getResources().getString(R.string.apply));
        else
            btnDone.setText(context.getResources().getString(R.string.done));

        btnDone.setTypeface(RoumaanApplication.getRegularTypeface());
        btnClose.setTypeface(RoumaanApplication.getRegularTypeface());
        llOuter.setBackgroundColor(Color.TRANSPARENT);

        dialog.show();

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                // On the promotion page, Done refetches using the filter strings FilterValuesAdapter
                // has already rebuilt. A header titled Price, in any case, does not trigger a fetch.
                if (flag == ConstantUtils.FILTER_PROMOTION_CATEGORY) {
                    if (!titleName.equalsIgnoreCase("Price"))
                        fetchFilterData(((CategoryGroupingPromotionActivity) mActivity).currentFilterHeaders, ((CategoryGroupingPromotionActivity) mActivity).currentFilterValues);
                } else if (flag == ConstantUtils.FILTER_MAIN_CATEGORY) {
                    // On the main category page, Done opens the sub-category page for the tapped
                    // header's ID, with the header fixed to "Brand" and the built values string.
                    // All selections are then cleared so the list starts empty again.
                    DataToProductSubCategoryPage dataToProductSubCategoryPage = new DataToProductSubCategoryPage();
                    dataToProductSubCategoryPage.setCategoryID(items.get(index).getFilterID());
                    dataToProductSubCategoryPage.setCategoryName(titleName);
                    dataToProductSubCategoryPage.setFilterHeader("Brand");
                    dataToProductSubCategoryPage.setFilterValues(((MainCategoryActivity) mActivity).currentFilterValues);

                    // The values string is stored in the data object before the field is reset
                    // below, so clearing the field doesn't change what is passed on.
                    RoumaanApplication.goToActivity(ConstantUtils.SUBCATEGORY_PAGE, dataToProductSubCategoryPage);

                    ((MainCategoryActivity) mActivity).currentFilterValues = "";
                    ((MainCategoryActivity) mActivity).currentFilterHeaders = "";
                    ((MainCategoryActivity) mActivity).isCheckedArrayBooleans.clear();
                    selectedFilterNames.clear();

                    notifyDataSetChanged();
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Restore the selection that was active before the dialog was opened, in place: the
                // host's filter screen shares this map and clears it on Reset
                selectedFilterNames.clear();
                selectedFilterNames.putAll(tempSelectedFilterNames);

                // Copies of the snapshot are stored, so the temp fields stay apart from the host's
                // live map that later ticks edit.
                if (flag == ConstantUtils.FILTER_SUB_CATEGORY) {
                    ((SubCategoryActivity) mActivity).currentFilterHeaders = new String(tempCurrentFilterHeaders);
                    ((SubCategoryActivity) mActivity).currentFilterValues = new String(tempCurrentFilterValues);
                    ((SubCategoryActivity) mActivity).isCheckedArrayBooleans = new HashMap<>(tempIsCheckedArrayBooleans);
                } else if (flag == ConstantUtils.FILTER_MAIN_CATEGORY) {
                    ((MainCategoryActivity) mActivity).currentFilterHeaders = new String(tempCurrentFilterHeaders);
                    ((MainCategoryActivity) mActivity).currentFilterValues = new String(tempCurrentFilterValues);
                    ((MainCategoryActivity) mActivity).isCheckedArrayBooleans = new HashMap<>(tempIsCheckedArrayBooleans);
                } else if (flag == ConstantUtils.FILTER_PROMOTION_CATEGORY) {
                    ((CategoryGroupingPromotionActivity) mActivity).currentFilterHeaders = new String(tempCurrentFilterHeaders);
                    ((CategoryGroupingPromotionActivity) mActivity).currentFilterValues = new String(tempCurrentFilterValues);
                    ((CategoryGroupingPromotionActivity) mActivity).isCheckedArrayBooleans = new HashMap<>(tempIsCheckedArrayBooleans);
                }

                // Rows redraw from the restored selectedFilterNames.
                notifyDataSetChanged();

            }
        });
    }

    /**
     * Only valid on the promotion page, since it casts to CategoryGroupingPromotionActivity. The
     * category grouping page queries grouping price filters and the discount page queries the
     * discount price range. Any other page sends nothing.
     */
    public void fetchFilterData(String filterHeader, String filterValue) {

        // The host's categoryId goes out as the first parameter of both requests, named as a
        // category grouping ID in one and as a promotion ID in the other.
        int currentCategoryPromotionPage = ((CategoryGroupingPromotionActivity) mActivity).currentCategoryPromotionPage;
        String categoryGroupingID = ((CategoryGroupingPromotionActivity) mActivity).categoryId;
        if (currentCategoryPromotionPage == ConstantUtils.CATEGORY_GROUPING_PROMOTION_PAGE)
            fetchGetCategoryGroupingPromotionPriceFilters(categoryGroupingID, filterHeader, filterValue);
        else if (currentCategoryPromotionPage == ConstantUtils.DISCOUNT_PROMOTION_PAGE) {
            fetchGetDiscountPromotionPriceRange(categoryGroupingID, filterHeader, filterValue);
        }
    }

    /**
     * Parameter names and values are matched index by index, and the country code is taken from
     * the application. The result goes to iAsyncResponse as the task's delegate.
     */
    public void fetchGetCategoryGroupingPromotionPriceFilters(String categoryGroupingID, String filterHeaders, String filterValues) {

        fetchPromotionPriceFiltersAsyncTask = new MyAsyncTaskManager();
        fetchPromotionPriceFiltersAsyncTask.delegate = iAsyncResponse;
        String[] paramNames = new String[]{"CategroyGroupingID", "FilterHeaders", "FilterValues", "CountryCode"};
        String[] values = new String[]{categoryGroupingID, filterHeaders, filterValues, RoumaanApplication.getCountryCode()};
        fetchPromotionPriceFiltersAsyncTask.setupParamsAndUrl("GetCategoryGroupingPromotionPriceFilters", mActivity, paramNames, values, null, false);
        AppUtils.executeAsyncTask(fetchPromotionPriceFiltersAsyncTask);
    }

    /**
     * Same request shape as the grouping call, against GetDiscountPromotionPriceRange, with the ID
     * sent as PromotionID.
     */
    public void fetchGetDiscountPromotionPriceRange(String promotionID, String filterHeaders, String filterValues) {

        fetchPromotionPriceFiltersAsyncTask = new MyAsyncTaskManager();
        fetchPromotionPriceFiltersAsyncTask.delegate = iAsyncResponse;
        String[] paramNames = new String[]{"PromotionID", "FilterHeaders", "FilterValues", "CountryCode"};
        String[] values = new String[]{promotionID, filterHeaders, filterValues, RoumaanApplication.getCountryCode()};
        fetchPromotionPriceFiltersAsyncTask.setupParamsAndUrl("GetDiscountPromotionPriceRange", mActivity, paramNames, values, null, false);
        AppUtils.executeAsyncTask(fetchPromotionPriceFiltersAsyncTask);
    }


    /**
     * Caches a row's views on its tag so findViewById runs once per inflated row.
     */
    public static class ViewHolder {
        public TextView tvHeader, tvValues;
        private LinearLayout llItem;

    }
}
