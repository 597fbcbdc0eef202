/*
 * Compound view that pairs an icon ImageView with a title TextView, set either through the
 * constructors or through the setters. Every constructor calls initViews before it touches iv_icon
 * or tv_title, so initViews has to assign both fields before any setter runs.
 */
package com.ralrero.customview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class CustomGalleryLayout extends LinearLayout {

    private ImageView iv_icon;
    private TextView tv_title;

    public CustomGalleryLayout(Context context) {
        super(context);
        initViews(context);
    }

    public CustomGalleryLayout(Context context,
                               @DrawableRes int iconSrcId,
                               @StringRes int titleId) {
        super(context);
        initViews(context);
        iv_icon.setImageResource(iconSrcId);
        tv_title.setText(titleId);
    }

    public CustomGalleryLayout(Context context, int iconSrcId, String title) {
        super(context);
        initViews(context);
        iv_icon.setImageResource(iconSrcId);
        tv_title.setText(title);
    }

    public void setIcon(int resId) {
        iv_icon.setImageResource(resId);
    }

    /**
     * Takes a string resource id, which the TextView resolves to text. The String overload below
     * shows its text exactly as given.
     */
    public void setTitle(int resId) {
        tv_title.setText(resId);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    private void initViews(Context context) {

    }
}
