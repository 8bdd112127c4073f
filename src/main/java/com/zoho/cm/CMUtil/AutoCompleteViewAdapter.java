/*
 * Backs a filterable dropdown with record maps. items holds every record and shown holds the
 * subset for the current text. Each query rebuilds the subset from items, publishResults swaps it
 * in and notifies the list, and getCount, getItem and getView read only shown. A chosen suggestion
 * enters the field as its name.
 */
package com.zoho.cm.CMUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.cm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Suggestions of an associate-with field: records given as maps with "name", "info" (a line
 * under the name), "icon" (a drawable id) and "type" (the module). Typed text matches names
 * containing it, in any case. Each row carries its map as the tag R.id.autocomplete_key.
 */
public class AutoCompleteViewAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private final int layoutRes;
    private final ArrayList<HashMap<String, String>> items;
    /**
     * Starts as the same list object as items; publishResults replaces the reference instead of
     * changing the list, so items always keeps the full set.
     */
    private ArrayList<HashMap<String, String>> shown;

    public AutoCompleteViewAdapter(Context context, int layoutRes, ArrayList<HashMap<String, String>> items) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.items = items;
        this.shown = items;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position in the current shown list, so the same record can get a
        // different id after the text changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutRes, parent, false);
        HashMap<String, String> item = getItem(position);
        ((TextView) view.findViewById(R.id.autocomplete_name)).setText(item.get("name"));
        ((TextView) view.findViewById(R.id.autocomplete_info)).setText(item.get("info"));
        // The icon is a drawable id written as decimal text, parsed back to an int; a map without
        // one leaves the image view untouched.
        if (item.get("icon") != null) {
            ((ImageView) view.findViewById(R.id.autocomplete_icon)).setImageResource(Integer.parseInt(item.get("icon")));
        }
        // A click handler can get the full map back from the row with this tag, not just the
        // displayed text.
        view.setTag(R.id.autocomplete_key, item);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<HashMap<String, String>> matches = new ArrayList<>();
                // Null text becomes "", which every name contains, so all named records match;
                // "ac" matches both "Acme" and "Pacific".
                String typed = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
                for (HashMap<String, String> item : items) {
                    String name = item.get("name");
                    // A record with no name never matches, not even for empty text.
                    if (name != null && name.toLowerCase(Locale.getDefault()).contains(typed)) {
                        matches.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shown = (ArrayList<HashMap<String, String>>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Supplies the text written into the field when a suggestion is picked.
                return ((HashMap<String, String>) resultValue).get("name");
            }
        };
    }
}
