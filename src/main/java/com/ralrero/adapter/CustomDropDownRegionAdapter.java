/*
 * Feeds a spinner-style dropdown with region names from a list of GetRegions, each row a single
 * TextView drawn in the app's regular font. It also keeps a selected region code, for which
 * getRegion falls back to "1" when none is set.
 */
package com.ralrero.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrero.R;
import com.ralrero.common.ConstantUtils;
import com.ralrero.models.GetRegions;

import java.util.List;

public class CustomDropDownRegionAdapter extends BaseAdapter {

    List<GetRegions> regions;

    int resource;

    Context context;

    String regionCodeSelected;

    /**
     * Shared field, reassigned on each getView call to point at the holder of the row being bound.
     */
    private CustomDropDownRegionAdapter.SpinnerViewHolder holder;

    public interface ISelectRegion {
        void onResult(String regionCode);
    }

    LayoutInflater inflater;

    public CustomDropDownRegionAdapter(Context context, int resource, List<GetRegions> regions,
                                       ISelectRegion selectRegion) {
        this.regions = regions;
        this.resource = resource;
        this.context = context;
    }

    @Override
    public int getCount() {
        return regions.size();
    }

    /**
     * Returns the region's display name, not the GetRegions object or its code.
     */
    @Override
    public String getItem(int position) {
        return regions.get(position).getRegionName();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(resource, null);
            holder = new CustomDropDownRegionAdapter.SpinnerViewHolder();
            holder.tvValue = (TextView) v.findViewById(R.id.tvValue);
            // The font is loaded from assets only when a new row is inflated; recycled rows keep
            // the typeface already set on them.
            Typeface font = Typeface.createFromAsset(context.getAssets(), ConstantUtils.FONT_NAME_REGULAR);
            holder.tvValue.setTypeface(font);
            v.setTag(holder);
        } else {
            holder = (SpinnerViewHolder) v.getTag();
        }
        holder.tvValue.setText(regions.get(position).getRegionName());
        return v;
    }

    private class SpinnerViewHolder {
        TextView tvValue;
    }

    /**
     * When no code is set, stores "1" in the field and returns it, so later calls also return "1"
     * until the field changes.
     */
    public String getRegion() {
        if (regionCodeSelected == null) {
            regionCodeSelected = "1";
        }
        return regionCodeSelected;
    }
}
