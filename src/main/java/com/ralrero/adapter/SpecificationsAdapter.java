/*
 * Shows a product's specification strings, one text row per array entry, and disables every row.
 */
package com.ralrero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrero.R;

/**
 * This Adapter lists the specification lines of a product; none of the rows is selectable.
 */
public class SpecificationsAdapter extends BaseAdapter {

    private final String[] specsArray;
    private Context context;

    public SpecificationsAdapter(Context context, String[] specsArray) {
        this.context = context;
        this.specsArray = specsArray;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each row, and isEnabled below rejects
        // every one.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = convertView;
        // Inflates only when no recycled row is offered. Otherwise it just replaces the text.
        if (view == null) {
            view = inflater.inflate(R.layout.row_spec_product, null);
        }
        TextView textView = (TextView) view.findViewById(R.id.tvSpec);
        // The position must lie within the array given to the constructor.
        textView.setText(specsArray[position]);
        return view;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public String getItem(int position) {
        return specsArray[position];
    }

    @Override
    public int getCount() {
        return specsArray.length;
    }

}
