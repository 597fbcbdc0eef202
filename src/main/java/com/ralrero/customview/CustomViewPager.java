package com.ralrero.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Banner pager of the home and main category pages.
 */
public class CustomViewPager extends ViewPager {

    /**
     * Adds nothing to ViewPager; the second constructor lets layouts inflate it from XML.
     */
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
