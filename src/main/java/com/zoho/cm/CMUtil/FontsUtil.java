/*
 * Loads FiraSans typefaces from the app's assets on demand and caches each one in a static field,
 * so later calls reuse the same Typeface object. Every getter follows the same check-then-load
 * pattern, and the Context is used only on the load path.
 */
package com.zoho.cm.CMUtil;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Contains FiraSans Fonts which are used at CM.
 */
public class FontsUtil {

    /**
     * These caches are filled by the getters; because they are public and non-final, setting one
     * to null makes the next getter call reload its file.
     */
    public static Typeface typeface_firasans_regular;
    public static Typeface typeface_firasans_semibold;
    public static Typeface typeface_firasans_light;
    public static Typeface typeface_firasans_thin;
    public static Typeface typeface_firasans_medium;
    public static Typeface typeface_firasans_bold;

    /**
     * Returns the cached face, or on the first call loads fonts/FiraSans-Regular.ttf through
     * c.getAssets() and stores it. A null c fails only on that first call, and a missing asset
     * makes createFromAsset throw.
     */
    public static Typeface getTypeface_firasans_regular(Context c){
        if (typeface_firasans_regular != null){
            return typeface_firasans_regular;
        }
        else {
            typeface_firasans_regular = Typeface.createFromAsset(c.getAssets(), "fonts/FiraSans-Regular.ttf");
            return typeface_firasans_regular;
        }
    }

    /**
     * Uses the same lazy pattern for the SemiBold file; the getters below differ only in file name
     * and cache field.
     */
    public static Typeface getTypeface_FiraSans_SemiBold(Context c){
        if (typeface_firasans_semibold != null){
            return typeface_firasans_semibold;
        }
        else {
            typeface_firasans_semibold = Typeface.createFromAsset(c.getAssets(), "fonts/FiraSans-SemiBold.ttf");
            return typeface_firasans_semibold;
        }
    }

    public static Typeface getTypeface_FiraSans_Light(Context c){
        if (typeface_firasans_light != null){
            return typeface_firasans_light;
        }
        else {
            typeface_firasans_light = Typeface.createFromAsset(c.getAssets(), "fonts/FiraSans-Light.ttf");
            return typeface_firasans_light;
        }
    }

    public static Typeface getTypeface_FiraSans_Thin(Context c){
        if (typeface_firasans_thin != null){
            return typeface_firasans_thin;
        }
        else {
            typeface_firasans_thin = Typeface.createFromAsset(c.getAssets(), "fonts/FiraSans-Thin.ttf");
            return typeface_firasans_thin;
        }
    }

    public static Typeface getTypeface_FiraSans_Medium(Context c){
        if (typeface_firasans_medium != null){
            return typeface_firasans_medium;
        }
        else {
            typeface_firasans_medium = Typeface.createFromAsset(c.getAssets(), "fonts/FiraSans-Medium.ttf");
            return typeface_firasans_medium;
        }
    }

    public static Typeface getTypeface_FiraSans_Bold(Context c){
        if (typeface_firasans_bold != null){
            return typeface_firasans_bold;
        }
        else {
            typeface_firasans_bold = Typeface.createFromAsset(c.getAssets(), "fonts/FiraSans-Bold.ttf");
            return typeface_firasans_bold;
        }
    }

}
