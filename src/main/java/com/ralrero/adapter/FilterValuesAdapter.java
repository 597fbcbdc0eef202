/*
 * Lists one filter header's values as checkboxes and turns the checked state into the filter
 * strings the host sends. Each tick is stored on the host activity, picked by flag, under the key
 * "header,value". fetchData then walks every header of filterData to rebuild the host's current
 * headers and values strings and to write each header's display text into the header adapter's
 * selectedFilterNames. FilterHeaderAdapter creates this adapter for its dialog, and it also calls
 * fetchData directly after dropping a header's ticks.
 */
package com.ralrero.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrero.CategoryGroupingPromotionActivity;
import com.ralrero.MainCategoryActivity;
import com.ralrero.R;
import com.ralrero.SubCategoryActivity;
import com.ralrero.common.ConstantUtils;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.models.GetFilters;

import java.util.List;

/**
 * Rows are inflated from the resource given to the constructor; getCount and getItem read the
 * values of the header at groupPosition.
 */
public class FilterValuesAdapter extends ArrayAdapter<String> {
    /**
     * Taken once at construction from the header at groupPosition.
     */
    private List<String> items;
    private ViewHolder holder;
    private Context context;
    private int resource;
    private int groupPosition;
    private List<GetFilters> filterData;
    private Activity mActivity;
    private int flag;
    /**
     * Off while getView sets a recycled checkbox to its stored state; the listener from the row's
     * previous bind is still attached then, and without this gate it would store that change under
     * the old row's key and rebuild the strings.
     */
    private boolean listenerEnabled;
    /**
     * Header adapter whose selectedFilterNames fetchData fills and which it tells to redraw.
     */
    FilterHeaderAdapter adapter;


    /**
     * groupPosition must be a valid index into filterData, since its values list is read here, and
     * context must be the Activity host matching flag.
     */
    public FilterValuesAdapter(Context context, int textViewResourceId, List<GetFilters> filterData, int groupPosition, int flag, FilterHeaderAdapter adapter) {
        super(context, textViewResourceId);
        this.context = context;
        this.resource = textViewResourceId;
        this.filterData = filterData;
        this.groupPosition = groupPosition;
        this.items = filterData.get(groupPosition).getFilterData();
        this.flag = flag;
        this.mActivity = (Activity) context;
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int i) {
        return items.get(i);
    }

    /**
     * Binds one value row: the text is the value with its code stripped, and the checkbox shows
     * the host's stored state for "groupPosition,childPosition", unchecked when the key is absent.
     */
    @Override
    public View getView(final int childPosition, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(resource, null);
            holder = new ViewHolder();
            holder.llItem = (LinearLayout) view.findViewById(R.id.llItem);
            holder.tvValue = (TextView) view.findViewById(R.id.tvValue);
            holder.cbFilterChild = (CheckBox) view.findViewById(R.id.cbFilterChild);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A local copy of the tag, which the click listener below captures; the holder field
        // changes on every bind.
        ViewHolder holder = (ViewHolder) view.getTag();
        final String filterName = filterData.get(groupPosition).getFilterName();
        String filterValue = filterData.get(groupPosition).getFilterData().get(childPosition);

        // Brand values arrive as "code name" with every flag, and only the part after the first
        // space is shown, so "12 Acme" shows "Acme". On the main category page the other headers'
        // values arrive as "code,name", so "34,Shoes" shows "Shoes". With no separator, indexOf
        // gives -1 and the whole string is shown.
        if (filterName.equalsIgnoreCase("Brand"))
            filterValue = filterValue.substring(filterValue.indexOf(" ") + 1);
        else if (flag == ConstantUtils.FILTER_MAIN_CATEGORY)//Main Category brand category filter
            filterValue = filterValue.substring(filterValue.indexOf(",") + 1);
        holder.tvValue.setText(filterValue);

        boolean isChecked = false;

        final String key = groupPosition + "," + childPosition;

        if (flag == ConstantUtils.FILTER_SUB_CATEGORY) {
            if (((SubCategoryActivity) mActivity).isCheckedArrayBooleans.containsKey(key))
                isChecked = ((SubCategoryActivity) mActivity).isCheckedArrayBooleans.get(key);
        } else if (flag == ConstantUtils.FILTER_PROMOTION_CATEGORY) {
            if (((CategoryGroupingPromotionActivity) mActivity).isCheckedArrayBooleans.containsKey(key))
                isChecked = ((CategoryGroupingPromotionActivity) mActivity).isCheckedArrayBooleans.get(key);
        } else if (flag == ConstantUtils.FILTER_MAIN_CATEGORY) {
            if (((MainCategoryActivity) mActivity).isCheckedArrayBooleans.containsKey(key))
                isChecked = ((MainCategoryActivity) mActivity).isCheckedArrayBooleans.get(key);
        }

        listenerEnabled = false;
        holder.cbFilterChild.setChecked(isChecked);
        listenerEnabled = true;

        // Tapping anywhere in the row toggles the checkbox, which fires the change listener below
        // as a user change.
        holder.llItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isCheck = holder.cbFilterChild.isChecked();
                holder.cbFilterChild.setChecked(!isCheck);
            }
        });

        // Replaced on each bind so childPosition matches the value now shown. An untick is stored
        // as false rather than removed, and the strings are rebuilt at once on every change.
        holder.cbFilterChild.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listenerEnabled) {
                    String key = groupPosition + "," + childPosition;

                    if (flag == ConstantUtils.FILTER_SUB_CATEGORY)
                        ((SubCategoryActivity) mActivity).isCheckedArrayBooleans.put(key, isChecked);
                    else if (flag == ConstantUtils.FILTER_PROMOTION_CATEGORY)
                        ((CategoryGroupingPromotionActivity) mActivity).isCheckedArrayBooleans.put(key, isChecked);
                    else if (flag == ConstantUtils.FILTER_MAIN_CATEGORY)
                        ((MainCategoryActivity) mActivity).isCheckedArrayBooleans.put(key, isChecked);

                    fetchData();
                }
            }
        });

        return view;
    }

    /**
     * Walks every header j and value i, reads the host's tick for "j,i" and joins each header's
     * checked values with commas, while headers with at least one tick are joined with commas into
     * the headers string. For example, on the sub-category page, Color with Red and Blue ticked
     * and Size with M ticked give headers "Color,Size" and values "Red,Blue[M", since each written
     * header after the first is preceded by "[" in the values string. A header with no ticks gets
     * empty display text.
     */
    void fetchData() {

        StringBuilder filterHeaderText = new StringBuilder();
        StringBuilder filterValuesText = new StringBuilder();

        StringBuilder filterTempValues = new StringBuilder();
        // Shared across all headers: true until the first header with a tick has been written.
        boolean isFirstCharInFE = true;

        for (int j = 0; j < filterData.size(); j++) {
            String FilterName = filterData.get(j).getFilterName();
            boolean isPriceFilter = false;
            // Price is tested before the code check, so a header counts as Price, and sends its
            // price form, even on the main category page.
            if (FilterName.equalsIgnoreCase("Price"))
                isPriceFilter = true;

            // Brand is coded on every page; on the main category page every header other than
            // Price is coded too.
            boolean isFilterHasCode = false;
            if (FilterName.equalsIgnoreCase("Brand")) {
                isFilterHasCode = true;
            } else if (flag == ConstantUtils.FILTER_MAIN_CATEGORY && !isPriceFilter) isFilterHasCode = true;//Main Category brand filter

            int filterValueSize = filterData.get(j).getFilterData().size();
            StringBuilder filterSendValues = new StringBuilder();
            StringBuilder filterTempValuesList = new StringBuilder();
            StringBuilder filterCodes = new StringBuilder();
            boolean isFirstCharInFV = true;

            // Set once any value of this header is checked, and decides whether the header is
            // written at all.
            boolean isAddedToTempHeader = false;
            for (int i = 0; i < filterValueSize; i++) {

                // Same key form as getView uses when it stores a tick.
                String key = (j + "," + i);
                boolean isChecked = false;
                if (flag == ConstantUtils.FILTER_SUB_CATEGORY) {
                    if (((SubCategoryActivity) mActivity).isCheckedArrayBooleans.containsKey(key))
                        isChecked = ((SubCategoryActivity) mActivity).isCheckedArrayBooleans.get(key);
                } else if (flag == ConstantUtils.FILTER_MAIN_CATEGORY) {
                    if (((MainCategoryActivity) mActivity).isCheckedArrayBooleans.containsKey(key))
                        isChecked = ((MainCategoryActivity) mActivity).isCheckedArrayBooleans.get(key);
                } else if (flag == ConstantUtils.FILTER_PROMOTION_CATEGORY) {
                    if (((CategoryGroupingPromotionActivity) mActivity).isCheckedArrayBooleans.containsKey(key))
                        isChecked = ((CategoryGroupingPromotionActivity) mActivity).isCheckedArrayBooleans.get(key);
                }

                if (isChecked) {
                    String filterValue = filterData.get(j).getFilterData().get(i);
                    String filterCode = "";
                    String filterSendValue = filterValue;
                    // A price value must hold a "-" once the currency code is removed, or
                    // priceValues[1] throws. For example, "10-50" is sent as "BT_10|50" on the
                    // sub-category page and as "RSP-BT_10|50" on the promotion page. On the main
                    // category page it is sent as "10|50".
                    if (isPriceFilter) {

                        // The price range is sent as prefix + min|max, the original text is kept for display
                        String[] priceValues = filterValue.replace(RoumaanApplication.getCurrencyCode(), "").split("-");
                        String minPrice = priceValues[0];
                        String maxPrice = priceValues[1];
                        String pricePrefix = "";
                        if (this.flag == ConstantUtils.FILTER_SUB_CATEGORY)
                            pricePrefix = "BT_";
                        else if (flag == ConstantUtils.FILTER_PROMOTION_CATEGORY)
                            pricePrefix = "RSP-BT_";
                        filterSendValue = pricePrefix + minPrice + "|" + maxPrice;
                        // A Price header is never coded, so this filterCode is not appended, and
                        // the display list takes the unchanged filterValue.
                        filterCode = filterValue;

                    } else if (isFilterHasCode) {
                        // Coded values split into a code, which is sent, and a name, which is
                        // displayed. "34,Shoes" gives code "34" and name "Shoes"; Brand splits at
                        // the space, as it is displayed.
                        if (flag == ConstantUtils.FILTER_MAIN_CATEGORY && !FilterName.equalsIgnoreCase("Brand")) {
                            // Coded values must hold their separator, because with none indexOf
                            // gives -1 and substring(0, -1) throws.
                            filterSendValue = filterValue.substring(0, filterValue.indexOf(","));
                            filterCode = filterValue.substring(0, filterValue.indexOf(","));
                            filterValue = filterValue.substring(filterValue.indexOf(",") + 1);
                        } else {
                            filterSendValue = filterValue.substring(0, filterValue.indexOf(" "));
                            filterCode = filterValue.substring(0, filterValue.indexOf(" "));
                            filterValue = filterValue.substring(filterValue.indexOf(" ") + 1);
                        }
                    }


                    // A header's first checked value is written without a leading comma and later
                    // ones with one, in all three lists alike.
                    if (isFirstCharInFV) {
                        filterSendValues.append(filterSendValue);
                        if (isFilterHasCode)
                            filterCodes.append(filterCode);
                        isFirstCharInFV = false;
                        filterTempValuesList.append(filterValue);
                    } else {
                        filterSendValues.append("," + filterSendValue);
                        if (isFilterHasCode)
                            filterCodes.append("," + filterCode);
                        filterTempValuesList.append("," + filterValue);
                    }

                    isAddedToTempHeader = true;
                }


            }

            if (isAddedToTempHeader) {
                if (isFirstCharInFE) {
                    filterHeaderText.append(FilterName);
                    isFirstCharInFE = false;
                } else {
                    filterHeaderText.append("," + FilterName);
                    filterValuesText.append("[");
                    filterTempValues.append("[");
                }

                // Both branches append the codes, so a coded header sends its codes on any page,
                // and send values are used only for headers without codes.
                if (isFilterHasCode) {
                    if (flag == ConstantUtils.FILTER_MAIN_CATEGORY)
                        filterValuesText.append(filterCodes.toString());//brand category filter
                    else
                        filterValuesText.append(filterCodes.toString());
                } else
                    filterValuesText.append(filterSendValues.toString());

                // Keyed by header index j, the same position FilterHeaderAdapter.getView reads for
                // the row text.
                adapter.selectedFilterNames.put(j, filterTempValuesList.toString());
            } else {
                adapter.selectedFilterNames.put(j, "");
            }
        }

        // The host's strings are overwritten on each call, so they follow exactly the ticks now
        // stored.
        if (flag == ConstantUtils.FILTER_SUB_CATEGORY) {
            ((SubCategoryActivity) mActivity).currentFilterHeaders = filterHeaderText.toString();
            ((SubCategoryActivity) mActivity).currentFilterValues = filterValuesText.toString();
        } else if (flag == ConstantUtils.FILTER_MAIN_CATEGORY) {
            ((MainCategoryActivity) mActivity).currentFilterHeaders = filterHeaderText.toString();
            ((MainCategoryActivity) mActivity).currentFilterValues = filterValuesText.toString();
        } else if (flag == ConstantUtils.FILTER_PROMOTION_CATEGORY) {

            ((CategoryGroupingPromotionActivity) mActivity).currentFilterHeaders = filterHeaderText.toString();
            ((CategoryGroupingPromotionActivity) mActivity).currentFilterValues = filterValuesText.toString();
        }

        // Redraws the header rows with the new display text.
        adapter.notifyDataSetChanged();
    }

    /**
     * Row views cached on the inflated row's tag.
     */
    public static class ViewHolder {
        public TextView tvValue;
        private LinearLayout llItem;
        public CheckBox cbFilterChild;
    }
}
