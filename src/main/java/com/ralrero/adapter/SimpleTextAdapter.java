/*
 * Adapts a list of strings to rows of the given layout: a row is inflated only when no recycled
 * view is offered, and each call rewrites its text for the position asked.
 */
package com.ralrero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrero.R;
import com.ralrero.common.RoumaanApplication;

import java.util.List;

/**
 * Spinner and list adapter that shows plain strings in the tvValue of the given row layout.
 */
public class SimpleTextAdapter extends BaseAdapter {

    /**
     * The caller's list itself, not a copy; getCount and getView read it on each call.
     */
    List<String> items;

    int resource;

    Context context;

    public SimpleTextAdapter(Context context, int resource, List<String> items) {
        this.context = context;
        this.resource = resource;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids follow the row's place, not its string.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // Not attached here because the list adds the row itself; the typeface is set only on
            // a new row, and a reused row keeps it.
            v = LayoutInflater.from(context).inflate(resource, parent, false);
            ((TextView) v.findViewById(R.id.tvValue)).setTypeface(RoumaanApplication.getRegularTypeface());
        }
        ((TextView) v.findViewById(R.id.tvValue)).setText(items.get(position));
        return v;
    }
}
