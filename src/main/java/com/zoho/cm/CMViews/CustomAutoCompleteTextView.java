/*
 * Autocomplete text field whose suggestion items are HashMap<String, String> entries; picking a
 * suggestion fills the field with that entry's "name" value.
 */
package com.zoho.cm.CMViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import java.util.HashMap;

public class CustomAutoCompleteTextView  extends AutoCompleteTextView
{

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        /** Each item in the autocompetetextview suggestion list is a hashmap object */
        HashMap<String, String> hm = (HashMap<String, String>) selectedItem;
        // A map with no "name" key yields null here.
        return hm.get("name");
    }

}
