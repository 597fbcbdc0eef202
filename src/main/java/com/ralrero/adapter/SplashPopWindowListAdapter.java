/*
 * Lists countries as rows showing a flag and a name, for a pop-up country picker. Each row's child
 * views are cached in a holder stored as the view's tag, so recycled rows are only rebound. The
 * flag is loaded from the model's encoded URL, with a placeholder image when no URL can be built.
 */
package com.ralrero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrero.R;
import com.ralrero.common.AppUtils;
import com.ralrero.models.CountryCodeModel;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

public class SplashPopWindowListAdapter extends BaseAdapter{

    private Context context;
    private int resource;
    private List<CountryCodeModel> getCountryModelList;

    public SplashPopWindowListAdapter(Context context, int textViewResourceId,
                                      List<CountryCodeModel> getCountryModelList) {
        this.context = context;
        this.resource = textViewResourceId;
        this.getCountryModelList = getCountryModelList;
    }

    /**
     * Shared scratch field; getView binds through its own local holder read back from the tag.
     */
    private CountryPopWindowHolder holder;
    @Override
    public int getCount() {
        return getCountryModelList.size();
    }

    @Override
    public CountryCodeModel getItem(int position) {
        return getCountryModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater vi = LayoutInflater.from(context);
            // Inflates only when no recycled row is offered, and then sets up its holder once.
            convertView = vi.inflate(resource, null);
            holder = new CountryPopWindowHolder();
            holder.ivcountryflag = (ImageView) convertView.findViewById(R.id.iv_countryicon);
            holder.tv_countryname = (TextView) convertView.findViewById(R.id.tv_countryname);
            holder.ll_countrymain = (LinearLayout)convertView.findViewById(R.id.ll_countrymain);
            // Initlize object of the holder.
            convertView.setTag(holder);
        } else {
            holder = (CountryPopWindowHolder) convertView.getTag();
        }
        // Read from the tag in both branches, so this local always belongs to the row being
        // returned.
        CountryPopWindowHolder holder  = (CountryPopWindowHolder)convertView.getTag();
        CountryCodeModel countryCodeModel = getCountryModelList.get(position);
        String countryUrl= null;
        try {
            // If encoding throws, for example for a missing flag, countryUrl stays null.
            countryUrl  = AppUtils.encodeUrl(countryCodeModel.getCountryFlag());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no URL the placeholder is shown, which also replaces the flag of a recycled row.
        if(countryUrl != null && !countryUrl.isEmpty()) {
            // The sample image shows while the remote flag loads.
            UrlImageViewHelper.setUrlDrawable(holder.ivcountryflag, countryUrl,R.drawable.ic_sample_image, false);
        } else {
            holder.ivcountryflag.setImageResource(R.drawable.ic_sample_image);
        }
        String countryName = countryCodeModel.getCountryName();
        // Always rewritten, so a recycled row never keeps the previous country's name.
        holder.tv_countryname.setText(countryName);
        return convertView;
    }

    /**
     * Holds one row's views. The container layout is looked up but not used in binding.
     */
    public class CountryPopWindowHolder {
        ImageView ivcountryflag;
        TextView tv_countryname;
        LinearLayout ll_countrymain;
    }
}
