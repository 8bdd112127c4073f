/*
 * TextView that draws its text in the semi-bold font from the app's fonts/ assets. The Typeface is
 * loaded once into a static field and shared by every instance of this class.
 */
package com.zoho.cm.CMViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontSemiBold extends TextView {

    private static Typeface mTypeface;


    public FontSemiBold(Context context) {
        this(context, null);
    }

    public FontSemiBold(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontSemiBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In edit mode (the layout preview) the default typeface is kept. Outside it, the asset is
        // read only on the first construction.
        if (!isInEditMode()) {
            if (mTypeface == null) {
                mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/FiraSans-SemiBold.ttf");
            }
            setTypeface(mTypeface);
        }
    }
}
