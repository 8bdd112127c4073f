/*
 * Binds a list of deal rows into RecyclerView cards. Each row is a map of column name to string,
 * and a card shows the name, association, closing date, owner, expected revenue with a currency
 * symbol, and a stage icon. Row taps either go to the click listener held by each view holder or,
 * for search results, open the deal details screen directly after telling ResumePosition which row
 * was opened. Selection state comes from SelectableAdapter, and toggling a row also adds or
 * removes its deal id in deleteList. removeItems clears deleteList, then deletes rows from the
 * highest position down, grouped into contiguous ranges so the RecyclerView gets range
 * notifications.
 */
package com.zoho.cm.CMDeals;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMViews.SelectableAdapter;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DealsFragmentAdapter extends SelectableAdapter<DealsFragmentAdapter.MyViewHolder > {

    /**
     * Rows are bound by position, and each map is keyed by DBquery column names such as dEAL_NAME
     * and dEAL_ID. setFilter swaps in a new list rather than changing this one.
     */
    private ArrayList<HashMap<String, String>> itemname;
    private CMInterfaces.ClickListener clickListener;
    private CMInterfaces.ResumePosition resumePosition;
    /**
     * When 0, the association icon and text are hidden on every row, whatever the row's data
     * holds.
     */
    byte asso_hidden;
    Activity context;
    /**
     * Set only through the second constructor. When true, binding attaches a click handler that
     * opens the details screen itself instead of calling clickListener.
     */
    boolean fromSearch;

    public DealsFragmentAdapter(Activity context, ArrayList<HashMap<String, String>> itemname, byte asso_hidden)
    {
        this.context = context;
        this.itemname = itemname;
        this.asso_hidden = asso_hidden;
    }

    /**
     * Search variant: it supplies resumePosition for the details-opening click and leaves
     * clickListener null, so the holder's own click and long-click handlers do nothing.
     */
    public DealsFragmentAdapter(Activity context, ArrayList<HashMap<String, String>> itemname, byte asso_hidden, CMInterfaces.ResumePosition resumePosition, boolean fromSearch)
    {
        this.context = context;
        this.itemname = itemname;
        this.asso_hidden = asso_hidden;
        this.resumePosition = resumePosition;
        this.fromSearch = fromSearch;
    }

    /**
     * List variant: clicks and long clicks are forwarded to clickListener, and fromSearch stays
     * false.
     */
    public DealsFragmentAdapter(Activity context, ArrayList<HashMap<String, String>> itemname, byte asso_hidden, CMInterfaces.ResumePosition resumePosition, CMInterfaces.ClickListener clickListener )
    {
        this.context = context;
        this.itemname = itemname;
        this.asso_hidden = asso_hidden;
        this.resumePosition = resumePosition;
        this.clickListener = clickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.deals_list_item, parent, false);

        // Passes clickListener, which is null when the adapter was built with the first two
        // constructors.
        return new MyViewHolder(itemView, clickListener);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        String CurrencyAmount = "$";
        // The patterns come from string resources, and new formatters are built on every bind.
        SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.year_month_date));
        SimpleDateFormat sdf2 = new SimpleDateFormat(context.getString(R.string.month_date_year));
        SimpleDateFormat sdf3 = new SimpleDateFormat(context.getString(R.string.day_month_year));
        final HashMap<String, String> map = itemname.get(position);

        holder.deal_name.setText(map.get(DBquery.dEAL_NAME));
        // This text is always overwritten by the revenue block below, which adds the currency
        // prefix.
        holder.deal_value.setText(map.get(DBquery.dEAL_EXPECTED_REVENUE));

        if (asso_hidden==0) {

            holder.keywordassowith.setVisibility(View.GONE);
            holder.asso_with.setVisibility(View.GONE);

        }
        else if (map.get(DBquery.dEAL_ASSOWITH) != null && !map.get(DBquery.dEAL_ASSOWITH).equals("")) {

            if (map.get(DBquery.aSSOTYPE) != null && map.get(DBquery.aSSOTYPE).equals(CMModules.module_Companies)) {

                holder.keywordassowith.setImageResource(R.drawable.ic_business_grey600_48dp);
            } else if (map.get(DBquery.aSSOTYPE) != null && map.get(DBquery.aSSOTYPE).equals(CMModules.module_Contacts)) {

                holder.keywordassowith.setImageResource(R.drawable.left_nav_contacts);
            }
            holder.keywordassowith.setVisibility(View.VISIBLE);

            holder.asso_with.setVisibility(View.VISIBLE);
            holder.asso_with.setText(map.get(DBquery.dEAL_ASSOWITH));
        } else {
            holder.keywordassowith.setVisibility(View.GONE);

            holder.asso_with.setVisibility(View.GONE);
        }

        // Dates containing '-' are parsed with the year_month_date pattern, others with
        // month_date_year. Both are shown as day_month_year. Parse failures hide the date.
        if (map.get(DBquery.cLOSING_DATE) != null && !map.get(DBquery.cLOSING_DATE).equals("")) {
            try {
                holder.closing_date.setVisibility(View.VISIBLE);
                holder.closing_date.setText(sdf3.format(
                        map.get(DBquery.cLOSING_DATE).contains("-") ? sdf.parse(map.get(DBquery.cLOSING_DATE)) :
                                sdf2.parse(map.get(DBquery.cLOSING_DATE))));
            } catch (ParseException e) {
                holder.closing_date.setVisibility(View.GONE);
            }
        } else {
            holder.closing_date.setVisibility(View.GONE);
        }
        if (map.get(DBquery.dEAL_OWNER) != null && !map.get(DBquery.dEAL_OWNER).equals("")) {
            holder.keywordowner.setVisibility(View.VISIBLE);
            holder.deal_owner.setVisibility(View.VISIBLE);
            holder.deal_owner.setText(map.get(DBquery.dEAL_OWNER));
        } else {
            holder.keywordowner.setVisibility(View.GONE);
            holder.deal_owner.setVisibility(View.GONE);
        }

        // Currency symbol for the stored country, "$" when none is set
        String locale = "";
        // The Locale is built with language "en" and the stored country code. Currency.getInstance
        // throws for a country it has no currency for; the catch turns that into "", and the trim
        // check below then keeps the "$" default. A null or empty code gives "$" directly.
        try {

            locale= SharedPref.getCountry_code(context);

            if (locale != null && !locale.equals("")) {
                Locale loc = new Locale("en", SharedPref.getCountry_code(context));
                locale = Currency.getInstance(loc).getSymbol(loc);
            }else{
                locale = "$";
            }

        } catch (Exception e) {
            e.printStackTrace();
            locale = "";
        }

        if(locale.trim().length()!=0) {
            CurrencyAmount = locale;
        }

        // Example with "$": "1500" shows "$1500", while "0" shows "$0.00", and a missing or empty
        // value also shows "$0.00". Only the exact string "0" gets the ".00" suffix, so "12.5"
        // stays "$12.5". Both views are made visible in every case.
        if (map.get(DBquery.dEAL_EXPECTED_REVENUE) != null && !map.get(DBquery.dEAL_EXPECTED_REVENUE).equals("")) {
            holder.keywordvalue.setVisibility(View.VISIBLE);
            holder.deal_value.setVisibility(View.VISIBLE);
            if(!map.get(DBquery.dEAL_EXPECTED_REVENUE).equals("0")){
                holder.deal_value.setText(CurrencyAmount + map.get(DBquery.dEAL_EXPECTED_REVENUE));

            }else {
                holder.deal_value.setText(CurrencyAmount + map.get(DBquery.dEAL_EXPECTED_REVENUE) + ".00");
            }
        } else {
            holder.keywordvalue.setVisibility(View.VISIBLE);
            holder.deal_value.setVisibility(View.VISIBLE);
            holder.deal_value.setText(CurrencyAmount + "0.00");
        }

        // This replaces the OnClickListener the holder set on deal_item in its constructor, so in
        // search mode taps never reach clickListener. The handler uses the position captured at
        // bind time, and resumePosition must be non-null here.
        if (fromSearch){
            holder.deal_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String dealID = itemname.get(position).get(DBquery.dEAL_ID);
                    Intent intent = new Intent(context,DealsDetailsViewActivity.class);
                    intent.putExtra(DBquery.dEAL_ID, dealID);
                    intent.putExtra(DBquery.s_No, map.get(DBquery.s_No));
                    resumePosition.scrollToPosition(position);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation( context);
                        context.startActivity(intent, options.toBundle());
                    } else {
                        context.startActivity(intent);
                    }
                }
            });
        }

        // Stage names are matched case-sensitively against the five literal values.
        if (map.get(DBquery.dEAL_STAGE) != null && !map.get(DBquery.dEAL_STAGE).equals("")) {

            holder.deal_stage.setVisibility(View.VISIBLE);
            if (map.get(DBquery.dEAL_STAGE).equals("Warm")){
                holder.deal_stage.setImageResource(R.drawable.warm);
            }else if (map.get(DBquery.dEAL_STAGE).equals("Cold")){
                holder.deal_stage.setImageResource(R.drawable.cold);
            }else if (map.get(DBquery.dEAL_STAGE).equals("Hot")){
                holder.deal_stage.setImageResource(R.drawable.hot);
            }else if (map.get(DBquery.dEAL_STAGE).equals("Won")){
                holder.deal_stage.setImageResource(R.drawable.won);
            }else if (map.get(DBquery.dEAL_STAGE).equals("Lost")){
                holder.deal_stage.setImageResource(R.drawable.lost);
            }
        }else {

            holder.deal_stage.setVisibility(View.GONE);
        }

        // Selected rows get the check mark, the longpress color and, on Lollipop and later,
        // elevation 5. Both branches set every one of these properties, so a recycled view does
        // not keep the previous row's selection look.
        if (isSelected(position)) {

            holder.checked.setVisibility(View.VISIBLE);
            holder.deal_item.setBackgroundColor(context.getResources().getColor(R.color.longpress));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.deal_item.setElevation(5);
            }

        } else {
            holder.checked.setVisibility(View.GONE);
            holder.deal_item.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.deal_item.setElevation(0);
            }
        }

    }

    @Override
    public int getItemCount() {
        return itemname.size();
    }

    /**
     * Looks up the card's child views once and routes clicks and long clicks on deal_item to the
     * listener with the holder's position.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener,
            View.OnClickListener{

        TextView deal_name, asso_with, deal_owner;
        TextView closing_date;
        LinearLayout deal_item;
        ImageView deal_stage;
        TextView deal_value;
        ImageView keywordvalue, keywordowner, keywordassowith;
        private CMInterfaces.ClickListener listener;
        ImageView checked;

        public MyViewHolder(View itemView, CMInterfaces.ClickListener listener) {
            super(itemView);
            deal_name = (TextView) itemView.findViewById(R.id.deal_name);
            asso_with = (TextView) itemView.findViewById(R.id.deal_assowith);
            deal_owner = (TextView) itemView.findViewById(R.id.deal_owner);
            deal_value = (TextView) itemView.findViewById(R.id.deal_value);
            keywordassowith = (ImageView) itemView.findViewById(R.id.assowithkeyword);
            keywordowner = (ImageView) itemView.findViewById(R.id.keyword_owner);
            keywordvalue = (ImageView) itemView.findViewById(R.id.keyword_value);
            deal_item = (LinearLayout) itemView.findViewById(R.id.deal_item);
            closing_date = (TextView) itemView.findViewById(R.id.closing_date_deal);
            deal_stage = (ImageView) itemView.findViewById(R.id.deal_stage_icon);
            this.listener = listener;
            deal_item.setOnLongClickListener(this);
            deal_item.setOnClickListener(this);
            checked = (ImageView) itemView.findViewById(R.id.checked);


        }

        @Override
        public boolean onLongClick(View v) {
            // Returns the listener's answer on whether the long press is consumed. Without a
            // listener it returns false, so the event is not consumed.
            if (listener != null) {

                return listener.onItemLongClicked(getPosition());
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClicked(getPosition());
            }

        }
    }

    /**
     * Copies the given rows into a fresh list, so later removals don't touch the caller's list,
     * then redraws every row.
     */
    public void setFilter(ArrayList<HashMap<String, String>> countryModels) {
        itemname = new ArrayList<>();
        itemname.addAll(countryModels);
        notifyDataSetChanged();
    }

    @Override
    public boolean toggleSelection(int position) {
        // The deal id is read from the row at this position, so deleteList holds ids rather than
        // positions.
        boolean selection = super.toggleSelection(position);
        String dealID = itemname.get(position).get(DBquery.dEAL_ID);
        if (selection)
            deleteList.add(dealID);
        else deleteList.remove(dealID);
        return selection;
    }

    public void removeItem(int position) {
        itemname.remove(position);
        notifyItemRemoved(position);
    }

    public void removeItems(List<Integer> positions) {
        // Sorts and empties the caller's positions list. Example: [2,5,3,4,9] sorts to
        // [9,5,4,3,2]. 9 has no neighbour 8, so removeItem(9) runs. Then 5,4,3,2 form a run of
        // four, and removeRange(2,4) removes index 2 four times. Working from the highest index
        // down keeps the lower positions pointing at the same rows.
        deleteList.clear();

        // Reverse-sort the list
        Collections.sort(positions, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                // Reversed comparison, so larger positions sort first.
                return rhs - lhs;
            }
        });

        // Split the list in ranges
        while (!positions.isEmpty()) {
            if (positions.size() == 1) {
                removeItem(positions.get(0));
                positions.remove(0);
            } else {
                int count = 1;
                // Counts how many following entries are exactly one lower than the entry before
                // them. A repeated position ends the run.
                while (positions.size() > count && positions.get(count).equals(positions.get(count - 1) - 1)) {
                    ++count;
                }

                if (count == 1) {
                    removeItem(positions.get(0));
                } else {
                    // The last entry of a descending run is its lowest index, which is where the
                    // range starts.
                    removeRange(positions.get(count - 1), count);
                }

                for (int i = 0; i < count; ++i) {
                    positions.remove(0);
                }
            }
        }
    }

    private void removeRange(int positionStart, int itemCount) {
        // Removing at the same index repeatedly deletes consecutive rows, because each removal
        // shifts the next row down into that index.
        for (int i = 0; i < itemCount; ++i) {
            itemname.remove(positionStart);
        }
        notifyItemRangeRemoved(positionStart, itemCount);
    }

    public ArrayList<String> getDeleteList() {
        return deleteList;
    }

    /**
     * Does the same navigation as the search click handler. It passes the deal id and s_No extras,
     * records the position with resumePosition (so the adapter must come from the second or third
     * constructor), and uses a scene transition from Lollipop on.
     */
    public void openDetailsView(int Position) {
        final HashMap<String, String> map = itemname.get(Position);
        String dealID = map.get(DBquery.dEAL_ID);
        Intent intent = new Intent(context,DealsDetailsViewActivity.class);
        intent.putExtra(DBquery.dEAL_ID, dealID);
        intent.putExtra(DBquery.s_No, map.get(DBquery.s_No));
        resumePosition.scrollToPosition(Position);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptionsCompat options = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(context);
            context.startActivity(intent, options.toBundle());
        } else {
            context.startActivity(intent);
        }
    }

}
