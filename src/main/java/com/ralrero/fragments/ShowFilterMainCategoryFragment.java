/*
 * Shows the filters for the host activity's main category in a list, and lets Cancel clear them.
 * On view creation it requests GetMainCategoryFilters for mActivity.mainCategoryID.
 * backgroundProcessFinish parses the Data array into GetFilters, drops null entries and builds a
 * new FilterHeaderAdapter bound to the activity's shared selection maps. Cancel empties the
 * activity's filter strings and maps before switching back to the main category fragment.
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
import com.ralrero.MainCategoryActivity;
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
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class ShowFilterMainCategoryFragment extends Fragment implements IAsyncResponse {

    private ListView elFilters;
    private MainCategoryActivity mActivity;
    public static String TAG = "Main Category Activity";
    FilterHeaderAdapter adapter;

    private MyAsyncTaskManager fetchGetMainCategoryFiltersResultAsyncTask;

    Button btnCancel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maincategory_filter, container, false);

        mActivity = (MainCategoryActivity) getActivity();
        elFilters = (ListView) view.findViewById(R.id.el_filter);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);

        btnCancel.setTypeface(RoumaanApplication.getRegularTypeface());

        // The request starts before the Cancel listener is set. The Cancel button only becomes
        // visible once the reply arrives.
        fetchGetMainCategoryFiltersResult(mActivity.mainCategoryID);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing happens in the activity, which owns the selection state the adapter
                // edits.
                mActivity.currentFilterHeaders = "";
                mActivity.currentFilterValues = "";

                mActivity.isCheckedArrayBooleans.clear();
                mActivity.selectedFilterNames.clear();

                mActivity.changeFragment(ConstantUtils.FRAGMENT_MAIN_CATEGORY, true);
            }
        });

        return view;
    }

    public void fetchGetMainCategoryFiltersResult(String mainCategoryId) {
        fetchGetMainCategoryFiltersResultAsyncTask = new MyAsyncTaskManager();
        fetchGetMainCategoryFiltersResultAsyncTask.delegate = this;

        fetchGetMainCategoryFiltersResultAsyncTask.setupParamsAndUrl("GetMainCategoryFilters", mActivity, new String[]{"MainCategoryID", "CountryCode"}, new String[]{mainCategoryId, RoumaanApplication.getCountryCode()}, null, true);
        AppUtils.executeAsyncTask(fetchGetMainCategoryFiltersResultAsyncTask);
    }

    @Override
    public void backgroundProcessFinish(String methodName, String response, ICustomResponse popupControl) {
        // Only a non-empty JSON array whose first object reports "Success" is used. Other replies
        // and parse errors leave the list empty.
        if(response != null && !response.isEmpty()) {
            Gson gson = new Gson();

            try {
                JSONArray jsonArray = new JSONArray(response);

                String status = jsonArray.getJSONObject(0).getString("Status");

                if(status.equals("Success")) {
                    jsonArray = jsonArray.getJSONObject(0).getJSONArray("Data");

                    if(methodName.equals("GetMainCategoryFilters")) {
                        Type listType = new TypeToken<List<GetFilters>>() {}.getType();

                        List<GetFilters> filters = gson.fromJson(jsonArray.toString(), listType);

                        // Gson can yield null elements for null array entries. Removing them keeps
                        // the adapter from receiving null filters.
                        filters.removeAll(Collections.singleton(null));

                        // A new adapter is built on every reply, and it shares the activity's
                        // isCheckedArrayBooleans and selectedFilterNames maps.
                        adapter = new FilterHeaderAdapter(mActivity, R.layout.row_filter_header, filters, mActivity.isCheckedArrayBooleans, ConstantUtils.FILTER_MAIN_CATEGORY, elFilters, mActivity.selectedFilterNames, this);

                        elFilters.setAdapter(adapter);
                        btnCancel.setVisibility(View.VISIBLE);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
