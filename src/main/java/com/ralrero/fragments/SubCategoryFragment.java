/*
 * Loads the products of the activity's current sub-category into a grid, with a button that opens
 * the filter screen. The request carries the activity's initial filter strings, or the strings
 * edited on the filter screen when the arguments flag isFromFilter is set. A successful response
 * fills or refreshes the grid adapter. It then rounds the lowest and highest prices out to
 * lowerLimit and upperLimit on the activity, which the filter screen turns into Price bands. A
 * failure shows a toast.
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
import com.ralrero.R;
import com.ralrero.SubCategoryActivity;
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

public class SubCategoryFragment extends Fragment implements IAsyncResponse {

    public static String TAG = "Sub Category Activity";
    private SubCategoryActivity mActivity;
    private TextView tvSubCategoryTitle;
    private GridView gdSubCategoryProducts;
    private Button btnFilter;


    /**
     * This static points at the fragment of the most recently created view, until that view is
     * destroyed.
     */
    public static IAsyncResponse subCategoryDelegate;
    private MyAsyncTaskManager myAsyncTask;


    public CategoryListingHomePageAdapter categoryListingGridviewAdapter;
    public boolean isFromNotification=false;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subcategory, container, false);

        mActivity = (SubCategoryActivity) getActivity();

        // Each new view points the static at this fragment; onDestroyView clears it only while it
        // still points here.
        subCategoryDelegate = this;

        tvSubCategoryTitle = (TextView) view.findViewById(R.id.tv_sub_category_title);
        gdSubCategoryProducts = (GridView) view.findViewById(R.id.gd_sub_category_products);
        btnFilter = (Button) view.findViewById(R.id.btnFilter);
        Typeface openSansBold = Typeface.createFromAsset(mActivity.getAssets(), ConstantUtils.FONT_NAME_BOLD);
        btnFilter.setTypeface(openSansBold);

        String subCategoryName = ((SubCategoryActivity) getActivity()).subCategoryName;
        // Without a name on the activity, the title keeps the layout's text.
        if (subCategoryName != null) tvSubCategoryTitle.setText(AppUtils.toTitleCase(subCategoryName));


        boolean isFromFilterFlag = false;
        Bundle bundle = getArguments();
        if(bundle != null){
            isFromFilterFlag = bundle.getBoolean("isFromFilter");
            isFromNotification = bundle.getBoolean("isFromNotification");
        }
        // A missing bundle or key counts as false, so by default the activity's initial
        // filterHeads and filterValues are sent.
        if (!isFromFilterFlag)
            fetchGetSubCategoryProducts(mActivity.subCategoryID, mActivity.filterHeads, mActivity.filterValues);
        else
            fetchGetSubCategoryProducts(mActivity.subCategoryID, mActivity.currentFilterHeaders, mActivity.currentFilterValues);


        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.changeFragment(ConstantUtils.FRAGMENT_SHOW_FILTER,false);

            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static delegate keeps no destroyed fragment, view or activity reachable.
        if (subCategoryDelegate == this)
            subCategoryDelegate = null;
    }

    /**
     * The filter strings are sent as given, with no checks, so empty strings pass through too.
     */
    public void fetchGetSubCategoryProducts(String subCategoryId, String filterHeads, String filterValues) {
        myAsyncTask = new MyAsyncTaskManager();
        myAsyncTask.delegate = this;
        myAsyncTask.setupParamsAndUrl("GetSubCategoryProducts", mActivity,
                new String[]{"SubCategoryID", "FilterHeaders", "FilterValues","CountryCode"},
                new String[]{subCategoryId, filterHeads, filterValues , RoumaanApplication.getCountryCode()},
                null, true);
        AppUtils.executeAsyncTask(myAsyncTask);
    }

    @Override
    public void backgroundProcessFinish(String methodName, String response, ICustomResponse result) {


       if (response == null || response.isEmpty()) return;
        Gson gson = new Gson();

        try {
            JSONArray jsonArray = new JSONArray(response);

            String statusTag = jsonArray.getJSONObject(0).getString("Status");
            // Message is read before the status check, so a response lacking it ends in the
            // JSONException catch even on success.
            String messageTag = jsonArray.getJSONObject(0).getString("Message");

            if (statusTag.equals("Success")) {

                jsonArray = jsonArray.getJSONObject(0).getJSONArray("Data");
                if (methodName.equals("GetSubCategoryProducts")) {
                    Type productListType = new TypeToken<List<Product>>() {


                    }.getType();
                    List<Product> products = gson.fromJson(jsonArray.toString(), productListType);

                    // The adapter is made once per fragment instance; later responses, such as
                    // those after filtering, replace its data instead.
                    if (categoryListingGridviewAdapter == null) {
                        categoryListingGridviewAdapter = new CategoryListingHomePageAdapter(
                                RoumaanApplication.getCurrentContext(),
                                R.layout.row_gridview_product,
                                products
                        );
                        gdSubCategoryProducts.setAdapter(categoryListingGridviewAdapter);
                    }else{
                        categoryListingGridviewAdapter.updateData(products);
                    }

                    // The limits are recomputed from every successful list, so the Price bands
                    // follow the products last shown.
                    calculateLimitsForPriceRange(products);
                }
            }
            if (statusTag.equals("Failure")) {

                if(methodName.equals("GetSubCategoryProducts")){
                    // For this request, the server's failure text is replaced by a local string
                    // resource; other method names show the server's message.
                    messageTag = RoumaanApplication.getCurrentContext().getResources().getString(R.string.text_empty_new_orders);
                }
                Toast.makeText(RoumaanApplication.getCurrentContext(), messageTag, Toast.LENGTH_SHORT).show();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounds the lowest price down and the highest up to their leading power of ten, using at
     * least 10. For example, prices 37.5, 250 and 1299 give 37 and 1299, then lowerLimit 30 and
     * upperLimit 2000.
     */
    private void calculateLimitsForPriceRange(List<Product> products) {

        mActivity.lowerLimit = -1;
        mActivity.upperLimit = -1;
        for(Product p : products){
            // The cast truncates toward zero, so 19.99 counts as 19.
            int itemPrice = (int) Float.parseFloat(p.getItemPrice());
            if(mActivity.lowerLimit == -1 ) {
                mActivity.lowerLimit = itemPrice;
            } else{
                if(mActivity.lowerLimit > itemPrice) mActivity.lowerLimit = itemPrice ;
            }
            if(mActivity.upperLimit < itemPrice)mActivity.upperLimit = itemPrice;
        }

        // With no products both limits stay -1, whose text is two characters long, so they come
        // out as 0 and 10.
        int numberOfDigits = String.valueOf(mActivity.lowerLimit).length();
        // Single-digit values use 10 as the step, so 7 becomes a lower limit of 0 and an upper
        // limit of 10.
        if(numberOfDigits == 1) numberOfDigits++;
        StringBuilder powerOfTen= new StringBuilder("1");

        // build the leading power of ten for the lower limit
        for (int i = 1; i < numberOfDigits; i++)
            powerOfTen.append("0");
        int truncatedNumber = Integer.parseInt(powerOfTen.toString());
        int quotient=mActivity.lowerLimit/truncatedNumber;
        mActivity.lowerLimit = quotient*truncatedNumber;


        numberOfDigits = String.valueOf(mActivity.upperLimit).length();
        if(numberOfDigits == 1) numberOfDigits++;
        powerOfTen= new StringBuilder("1");

        // build the leading power of ten for the upper limit
        for (int i = 1; i < numberOfDigits; i++)
            powerOfTen.append("0");
        truncatedNumber = Integer.parseInt(powerOfTen.toString());
        quotient=mActivity.upperLimit/truncatedNumber;
        // The upper limit always moves up a step, even when it is already round: 1000 gives 2000.
        mActivity.upperLimit = (quotient+1)*truncatedNumber;
    }


}
