package com.ralrero.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner that reports reselection of the current row as a new selection.
 */
public class CustomSpinner extends AppCompatSpinner {

    public CustomSpinner(final Context context) {
        super(context);
    }

    public CustomSpinner(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * To trigger onItemSelectedListener for clicking on the same spinner row.
     */
    @Override
    public void setSelection(int position, boolean animate) {
        // Read before super.setSelection, because afterwards the position always matches.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        // With no listener set, reselecting does nothing, the same as the base spinner.
        if (sameSelected && getOnItemSelectedListener() != null) {
            // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    /**
     * To trigger onItemSelectedListener for clicking on the same spinner row.
     */
    @Override
    public void setSelection(int position) {
        // Same reselect handling for the overload without animation.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected && getOnItemSelectedListener() != null) {
            // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
