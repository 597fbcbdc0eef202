/*
 * Feeds a spinner of countries, each shown by its flag image loaded from the model's flag URL. The
 * closed spinner and the open dropdown use two different row layouts, through getView and
 * getCustomView. Both inflate a new row on every call instead of reusing convertView.
 */
package com.ralrero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ralrero.R;
import com.ralrero.common.AppUtils;
import com.ralrero.models.CountryCodeModel;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

public class SpinnerListAdapter  extends ArrayAdapter<CountryCodeModel> {

    Context context;

    List<CountryCodeModel> countryCodeModelList;

    /**
     * Scratch value overwritten on each row call. It holds only the model last drawn.
     */
    CountryCodeModel countryCodeModel;

    LayoutInflater layoutInflater;

    public SpinnerListAdapter(Context context, int resourceId,
                              List<CountryCodeModel> objects) {
        super(context, resourceId, objects);
        this.context = context;
        this.countryCodeModelList = objects;

        layoutInflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Dropdown entries use the simple_spinner_dropdown layout built by getCustomView.
        return getCustomView(position, convertView, parent);
    }


       @Override
    public View getView(int position, View convertView, ViewGroup parent) {

               // The convertView argument is ignored, so each call builds a fresh view.
               View row = layoutInflater.inflate(R.layout.row_countryspinner, parent, false);

        String urlPath = null;

        countryCodeModel = countryCodeModelList.get(position);

        ImageView iv_countryflag=(ImageView) row.findViewById(R.id.iv_countryflag);

        try {
            // The flag address is encoded before loading. If that throws, the trace is printed and
            // urlPath stays null.
            urlPath = AppUtils.encodeUrl(countryCodeModel.getCountryFlag());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The sample image is shown as the placeholder until the remote flag loads.
        UrlImageViewHelper.setUrlDrawable(iv_countryflag, urlPath,R.drawable.ic_sample_image, false);





        return row;
    }


    /**
     * Same flag loading as getView, but with the dropdown layout and its iv_countryicon view.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        View row = layoutInflater.inflate(R.layout.simple_spinner_dropdown, parent, false);

        String urlPath = null;
        countryCodeModel = countryCodeModelList.get(position);

        ImageView iv_countryflag=(ImageView) row.findViewById(R.id.iv_countryicon);
        try {
            urlPath = AppUtils.encodeUrl(countryCodeModel.getCountryFlag());
        } catch (Exception e) {
            e.printStackTrace();
        }
        UrlImageViewHelper.setUrlDrawable(iv_countryflag, urlPath,R.drawable.ic_sample_image, false);
        return row;
    }
}
