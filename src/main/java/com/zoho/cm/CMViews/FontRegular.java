/*
 * TextView that draws its text in the regular-weight font from the app's fonts/ assets. The
 * Typeface is loaded once into a static field and shared by every instance.
 */
package com.zoho.cm.CMViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontRegular extends TextView {

    private static Typeface mTypeface;


    public FontRegular(Context context) {
        this(context, null);
    }

    public FontRegular(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In edit mode (the layout preview) the default typeface is kept. Outside it, the asset is
        // read only on the first construction.
        if (!isInEditMode()) {
            if (mTypeface == null) {
                mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/FiraSans-Regular.ttf");
            }
            setTypeface(mTypeface);
        }
    }
}
