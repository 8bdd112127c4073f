/*
 * Lets the user build search conditions for one of four modules (companies, contacts, deals,
 * tasks) and opens MoreSearch with the resulting query. onCreate sets up a toolbar spinner that
 * jumps to the simple search screen and checks the sign-in state. It then fills the condition
 * layout through an AdvancedSearchViews for companies. The popup menu on the module picker clears
 * that layout and swaps in a new AdvancedSearchViews for the chosen module. The save menu item
 * reads the module label in title_filteroptions to decide which module's query to pull from the
 * current `views` instance, so the label and the instance must be changed together.
 */
package com.zoho.cm.CMApplication;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.cm.CMFeeds.FeedListActivity;
import com.zoho.cm.CMGeneral.MoreSearch;
import com.zoho.cm.CMGeneral.SearchActivity;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.FontsUtil;
import com.zoho.cm.CMUtil.IntentPutExtras;
import com.zoho.cm.CMUtil.JanalEvents;
import com.zoho.cm.CMUtil.Keywords;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.CMViews.AdvancedSearchViews;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import com.zoho.cm.Requests.CheckAuthtokenValidity;
import com.zoho.zanalytics.ZAnalyticsEvents;

import java.util.ArrayList;
import java.util.List;

public class AdvSearch extends CMBaseActivity {
    Toolbar toolbar;
    Spinner spinner_toolbar;
    LinearLayout clickoptions;
    /**
     * The text of title_filteroptions is both the visible module label and the state that
     * onOptionsItemSelected compares to pick a module.
     */
    TextView title_filteroptions,conditions_count,add_new_condition;
    LinearLayout advanced_search_condition_layout;
    /**
     * Replaced each time a module is picked from the popup. Saving always reads whichever instance
     * was built last.
     */
    AdvancedSearchViews views;
    RadioButton allConditions,anyConditions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advancedsearchlayout);
        toolbar=((Toolbar)findViewById(R.id.tool_bar));
        spinner_toolbar=((Spinner)findViewById(R.id.spinner_nav));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Up navigation starts FeedListActivity as a new activity instead of finishing this one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_feeds=new Intent(AdvSearch.this,FeedListActivity.class);
                startActivity(intent_feeds);
            }
        });
    
        // The layout is inflated with attachToRoot false and then added by hand, so it can be
        // given MATCH_PARENT ActionBar layout params.
        final View view = LayoutInflater.from(this).inflate(R.layout.toolbar_spinner, toolbar,false);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        toolbar.addView(view, layoutParams);
    
        // Position 0 is this screen (advanced search) and position 1 is the simple search screen.
        // The listener below depends on this order.
        SpinnerAdapter adapter = new SpinnerAdapter();
        adapter.addItem(getResources().getString(R.string.advanced_search));
        adapter.addItem(getResources().getString(R.string.search));
        Spinner sp = (Spinner) view.findViewById(R.id.toolbar_spinner);
        sp.setAdapter(adapter);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only position 1 acts, so the selection made at position 0 when the spinner first
                // lays out is ignored. After launching SearchActivity, the selection is put back
                // to 0. This keeps the spinner showing this screen, and lets choosing Search again
                // count as a change.
                if(i==1) {
                    Intent intent = new Intent(AdvSearch.this, SearchActivity.class);
                    startActivity(intent);
                    adapterView.setSelection(0);
                }
            }
    
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
        
            }
        });
        
        // Utils.ISNEWSETUP selects the OAuth check or the stored-authtoken check. Either way,
        // setup below continues even when a sign-out has been started.
        if(Utils.ISNEWSETUP){
            if(!IAMOAuth2SDK.getInstance(ZCMApplication.getApplicationInstance().getApplicationContext()).isUserSignedIn())
                signOutWithOAuthShowHelpScreen(AdvSearch.this);
        }else {
            CheckAuthtokenValidity.checkAuthtoken(AdvSearch.this);
            if (!SharedPref.getIsAuthTokenExists(AdvSearch.this)) {
                Utils.showAuthtokenExpired(AdvSearch.this);
                Utils.signOut(AdvSearch.this);
            }
        }
    
        clickoptions=((LinearLayout)findViewById(R.id.clickoptions));
        title_filteroptions=(TextView)findViewById(R.id.title_filter_options);
        // Companies is the starting module, so the label and the first AdvancedSearchViews both
        // use it.
        title_filteroptions.setText(getResources().getString(R.string.module_companies));
        advanced_search_condition_layout = (LinearLayout) findViewById(R.id.advanced_search_condition_layout);
        add_new_condition = (TextView) findViewById(R.id.add_new_condition);
        conditions_count=(TextView)findViewById(R.id.conditions_count);
        views=new AdvancedSearchViews(AdvSearch.this,advanced_search_condition_layout,CMModules.module_Companies,add_new_condition,conditions_count);
        views.createAdvancedSearchView();
        clickoptions.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.KITKAT)
            public void onClick(View v) {
                // The popup is anchored to the module label, and its items map to the four module
                // cases below.
                PopupMenu popUp = new PopupMenu(AdvSearch.this,title_filteroptions,Gravity.NO_GRAVITY);
                popUp.getMenuInflater().inflate(R.menu.advancedsearch,popUp.getMenu());
                popUp.show();
                popUp.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch(item.getItemId()) {
                            case R.id.companies:
                                title_filteroptions.setText(getResources().getString(R.string.module_companies));
                                // The old conditions are removed before the new
                                // AdvancedSearchViews is built. Otherwise rows from the previous
                                // module would stay in the shared layout next to the new ones.
                                advanced_search_condition_layout.removeAllViews();
                                views=new AdvancedSearchViews(AdvSearch.this,advanced_search_condition_layout,CMModules.module_Companies,add_new_condition,conditions_count);
                                views.createAdvancedSearchView();
                                break;

                            case R.id.contacts:
                                advanced_search_condition_layout.removeAllViews();
                                title_filteroptions.setText(getResources().getString(R.string.module_contacts));
                                views=new AdvancedSearchViews(AdvSearch.this,advanced_search_condition_layout,CMModules.module_Contacts,add_new_condition,conditions_count);
                                views.createAdvancedSearchView();
                                break;

                            case R.id.deals:
                                advanced_search_condition_layout.removeAllViews();
                                title_filteroptions.setText(getResources().getString(R.string.module_deals));
                                views=new AdvancedSearchViews(AdvSearch.this,advanced_search_condition_layout,CMModules.module_Deals,add_new_condition,conditions_count);
                                views.createAdvancedSearchView();
                                break;

                            case R.id.tasks:
                                advanced_search_condition_layout.removeAllViews();
                                title_filteroptions.setText(getResources().getString(R.string.module_tasks));
                                views=new AdvancedSearchViews(AdvSearch.this,advanced_search_condition_layout,CMModules.module_Tasks,add_new_condition,conditions_count);
                                views.createAdvancedSearchView();
                                break;
                        }
                        // Returns false for every item, including any id that no case matches.
                        return false;
                    }
                });
            }
        });
        // The all/any radio buttons only get their font here. Their checked state is read when
        // saving.
        Typeface font_regular= FontsUtil.getTypeface_firasans_regular(AdvSearch.this);
        allConditions=(RadioButton)findViewById(R.id.all_conditions);
        anyConditions=(RadioButton)findViewById(R.id.any_conditions);
        allConditions.setTypeface(font_regular);
        anyConditions.setTypeface(font_regular);
    }
    /**
     * Holds the toolbar spinner's titles. Each created view is tagged to say whether it is a
     * dropdown row or the closed view, because both kinds may come back as convertView.
     */
    class SpinnerAdapter extends BaseAdapter {

        private List<String> mItems = new ArrayList<String>();

        public void clear(){
            mItems.clear();
        }

        public void addItem(String item){
            mItems.add(item);
        }

        public void addItems(List<String> items){
            mItems.addAll(items);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so item ids are 0 and 1 here.
            return position;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only if it carries the dropdown tag. A closed-spinner view
            // handed back here is replaced by a freshly inflated dropdown row.
            if(convertView == null || !convertView.getTag().toString().equals(Keywords.dropDown)){
                convertView = getLayoutInflater().inflate(R.layout.toolbar_spinner_item_dropdown, parent, false);
                convertView.setTag(Keywords.dropDown);
            }
            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setText(getTitle(position));

            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Same tag check as the dropdown, reversed: only views tagged nonDropDown are reused
            // for the closed spinner.
            if(convertView == null || !convertView.getTag().toString().equals(Keywords.nonDropDown)){
                convertView = getLayoutInflater().inflate(R.layout.toolbar_spinner_item_actionbar, parent, false);
                convertView.setTag(Keywords.nonDropDown);
            }
            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setText(getTitle(position));
            return convertView;
        }

        private String getTitle(int position){
            // Out-of-range positions give an empty title instead of an exception. With two items,
            // position 2 or -1 gives "".
            return position >= 0 && position < mItems.size() ? mItems.get(position) : "";
        }
    }


    /**
     * The default back handling runs first, then FeedListActivity is started, the same as the
     * toolbar's up button.
     */
    public void onBackPressed(){
        super.onBackPressed();
        Intent intent =new Intent(AdvSearch.this,FeedListActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save item is what runs the search. Every item, save included, still reaches super at
        // the end.
        if(item.getItemId()==R.id.save){
            // Starts empty, so if the label matches none of the four module constants, the size
            // stays 0 and the invalid-data toast is shown.
            ArrayList<String> searchQueryValues = new ArrayList<>();

            // Each branch logs an analytics event for its module and asks the current `views` for
            // that module's conditions.
            if (title_filteroptions.getText().toString().equals(CMModules.module_Companies)) {
                ZAnalyticsEvents.addEvent("SEARCH_COMPANY", "SEARCH_EVENTS", JanalEvents.getHashmap("SEARCH_COMPANY", Keywords.searchCompany));
                searchQueryValues = views.getSearchQuery(CMModules.module_Companies);
            } else if (title_filteroptions.getText().toString().equals(CMModules.module_Contacts)) {
                ZAnalyticsEvents.addEvent("SEARCH_CONTACT", "SEARCH_EVENTS", JanalEvents.getHashmap("SEARCH_CONTACT", Keywords.searchContact));
                searchQueryValues = views.getSearchQuery(CMModules.module_Contacts);
            }
    
            else if (title_filteroptions.getText().toString().equals(CMModules.module_Deals)) {
                ZAnalyticsEvents.addEvent("SEARCH_DEAL", "SEARCH_EVENTS", JanalEvents.getHashmap("SEARCH_DEAL", Keywords.searchDeal));
                searchQueryValues = views.getSearchQuery(CMModules.module_Deals);
            } else if (title_filteroptions.getText().toString().equals(CMModules.module_Tasks)) {
                ZAnalyticsEvents.addEvent("SEARCH_TASK", "SEARCH_EVENTS", JanalEvents.getHashmap("SEARCH_TASK", Keywords.searchTask));
                searchQueryValues = views.getSearchQuery(CMModules.module_Tasks);
            }

            // An empty list means no usable conditions, so a toast is shown instead of opening
            // MoreSearch. Otherwise the any/all choice, the query list, the advanced-search
            // keyword and the module label are passed as extras.
            if (searchQueryValues.size() != 0) {
                Intent search = new Intent(AdvSearch.this, MoreSearch.class);
                search.putExtra(Keywords.anyChecked, anyConditions.isChecked());
                search.putExtra(Keywords.allChecked, allConditions.isChecked());
                search.putStringArrayListExtra(Keywords.searchQueryValues, searchQueryValues);
                search.putExtra(IntentPutExtras.keyword, Keywords.advancedSearch);
                search.putExtra(Keywords.module, title_filteroptions.getText().toString());
                startActivity(search);
            } else {
                Toast toast = Toast.makeText(AdvSearch.this, getResources().getString(R.string.invalid_data), Toast.LENGTH_LONG);
                toast.show();
            }
        }
                return super.onOptionsItemSelected(item);
    }

}
