/*
 * TextView that lets the TypefacedTextViewRegular constructor run first, then replaces its
 * typeface with the bold font loaded from assets.
 */
package com.ralrero.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.ralrero.common.ConstantUtils;

/**
 * Custom Bold Font TextView class
 */

public class TypefacedTextViewBold extends TypefacedTextViewRegular {
    public TypefacedTextViewBold(Context context, AttributeSet attrs) {

        super(context, attrs);
        // If loading the asset throws, the exception is ignored and the text keeps the typeface
        // the superclass set.
        try {
            Typeface boldFont = Typeface.createFromAsset(context.getAssets(),
                    ConstantUtils.FONT_NAME_BOLD);
            setTypeface(boldFont);
        } catch (Exception e) {
        }
    }
}
