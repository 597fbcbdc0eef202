/*
 * A text view that, when inflated from layout XML, loads a font file from the app assets and
 * applies it. If loading fails, the exception is swallowed and the default typeface stays.
 */
package com.ralrero.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralrero.common.ConstantUtils;

public class TypefacedTextViewRegular extends AppCompatTextView {

    public TypefacedTextViewRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            Typeface custom_font = Typeface.createFromAsset(context.getAssets(), ConstantUtils.FONT_NAME_REGULAR);
            setTypeface(custom_font);
        }catch (Exception e){
        }
    }

}
