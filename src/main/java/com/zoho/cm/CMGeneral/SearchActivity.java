/*
 * An Android screen that searches locally stored companies, contacts, deals and tasks by name and
 * shows up to two matches per module, each with a link to the full list. One button click listener
 * holds the whole flow. The clicked field makes the same button switch between running a search
 * and clearing the results. Pressing Enter forces a fresh search by resetting clicked before
 * clicking the button. A toolbar spinner opens the advanced search screen, and the back and up
 * actions open the feed list activity.
 */
package com.zoho.cm.CMGeneral;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.cm.CMApplication.AdvSearch;
import com.zoho.cm.CMCompanies.CompaniesListAdapter;
import com.zoho.cm.CMContacts.ContactsFragmentAdapter;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMDeals.DealsFragmentAdapter;
import com.zoho.cm.CMFeeds.FeedListActivity;
import com.zoho.cm.CMTasks.TasksFragmentAdapter;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.CheckPermissions;
import com.zoho.cm.CMUtil.IntentPutExtras;
import com.zoho.cm.CMUtil.JanalEvents;
import com.zoho.cm.CMUtil.Keywords;
import com.zoho.cm.R;
import com.zoho.zanalytics.ZAnalyticsEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the view references found in onCreate and four match lists that each search refills. It
 * reports a resume position through CMInterfaces.ResumePosition.
 */
public class SearchActivity extends AppCompatActivity implements CMInterfaces.ResumePosition {
    CheckPermissions checkPermissions;
    Toolbar toolbar;
    EditText search_text;
    Button search;
    RecyclerView search_resultsCompany,search_resultsContact,search_resultsDeal,search_resultsTask;
    RecyclerView.LayoutManager mCompanylayoutManager,mContactlayoutManager,mDeallayoutManager,mTasklayoutManager;
    ImageView blankstate_icon;
    TextView blankstate_text;
    TextView title_company,title_contact,title_deal,title_task;
    LinearLayout header_company,header_contact,header_deal,header_task;
    TextView more_company,more_contact,more_deal,more_task;
    /**
     * Each list holds every matching row of one module for the current search, not only the rows
     * shown. Its size decides whether the "more" link appears.
     */
    ArrayList<HashMap<String,String>> company_list=new ArrayList<>();
    ArrayList<HashMap<String,String>> contact_list=new ArrayList<>();
    ArrayList<HashMap<String,String>> deal_list=new ArrayList<>();
    ArrayList<HashMap<String,String>> task_list=new ArrayList<>();
    /**
     * Each flag is set to its module name when that module has no matches, and all four are reset
     * to "" together when the blank state is shown.
     */
    String iscompany="";
    String iscontact="";
    String isdeal="";
    String istask="";

    /**
     * Holds the last position passed to scrollToPosition, kept in the field so onResume can pass
     * it on again.
     */
    private int position=0;
    // 0: the button starts a search, 1: the button clears the results
    int clicked=0;
    /**
     * Builds the toolbar and spinner, finds every result view, gives each RecyclerView its layout
     * manager and installs the key and click listeners. Nothing is searched until the button is
     * clicked or Enter is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        toolbar=(Toolbar)findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The spinner layout is inflated without attaching it, then added to the toolbar with
        // MATCH_PARENT params so it fills the space left by the hidden title.
        final View v= LayoutInflater.from(this).inflate(R.layout.toolbar_spinner, toolbar, false);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT);
        toolbar.addView(v, lp);
        // The up arrow starts FeedListActivity rather than just finishing this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent feedIntent=new Intent(SearchActivity.this,FeedListActivity.class);
                startActivity(feedIntent);
            }
        });
        // The order of the items matters: the listener below treats position 1 as the advanced
        // search entry.
        SpinnerAdapter adapter = new SpinnerAdapter();
        adapter.addItem(getString(R.string.search_in_zoho_maps));
        adapter.addItem(getString(R.string.advanced_search));

        Spinner spinner = (Spinner) v.findViewById(R.id.toolbar_spinner);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner only reports a selection when it changes. Setting it back to 0 after
                // opening AdvSearch lets the user pick advanced search again on return.
                if(position==1){
                    Intent adv=new Intent(SearchActivity.this,AdvSearch.class);
                    startActivity(adv);
                    parent.setSelection(0);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        search_text=(EditText)findViewById(R.id.search_text);
        search=(Button)findViewById(R.id.search_button);
        search_resultsCompany=(RecyclerView)findViewById(R.id.search_results_recyclerview_company);
        search_resultsContact=(RecyclerView)findViewById(R.id.search_results_recyclerview_contact);
        search_resultsDeal=(RecyclerView)findViewById(R.id.search_results_recyclerview_deal);
        search_resultsTask=(RecyclerView)findViewById(R.id.search_results_recyclerview_task);
        title_company=(TextView)findViewById(R.id.search_results_title_company);
        title_contact=(TextView)findViewById(R.id.search_results_title_contact);
        title_deal=(TextView)findViewById(R.id.search_results_title_deal);
        title_task=(TextView)findViewById(R.id.search_results_title_task);
        title_company.setText(R.string.module_companies);
        title_contact.setText(R.string.module_contacts);
        title_deal.setText(R.string.module_deals);
        title_task.setText(R.string.module_tasks);

        title_company.setTextColor(getResources().getColor(R.color.secondary_text));
        title_contact.setTextColor(getResources().getColor(R.color.secondary_text));
        title_deal.setTextColor(getResources().getColor(R.color.secondary_text));
        title_task.setTextColor(getResources().getColor(R.color.secondary_text));

        more_company=(TextView)findViewById(R.id.more_company);
        more_contact=(TextView)findViewById(R.id.more_contact);
        more_deal=(TextView)findViewById(R.id.more_deal);
        more_task=(TextView)findViewById(R.id.more_task);

        // A RecyclerView needs its own LayoutManager, and one LinearLayoutManager cannot be
        // attached to two RecyclerViews. That is why there are four.
        mCompanylayoutManager=new LinearLayoutManager(this);
        search_resultsCompany.setLayoutManager(mCompanylayoutManager);
        mContactlayoutManager=new LinearLayoutManager(this);
        search_resultsContact.setLayoutManager(mContactlayoutManager);
        mDeallayoutManager=new LinearLayoutManager(this);
        search_resultsDeal.setLayoutManager(mDeallayoutManager);
        mTasklayoutManager=new LinearLayoutManager(this);
        search_resultsTask.setLayoutManager(mTasklayoutManager);

        header_company=(LinearLayout)findViewById(R.id.layout_header_company);
        header_contact=(LinearLayout)findViewById(R.id.layout_header_contact);
        header_deal=(LinearLayout)findViewById(R.id.layout_header_deal);
        header_task=(LinearLayout)findViewById(R.id.layout_header_task);

        checkPermissions= new CheckPermissions(this);

        search_text.getText();
        // Asking for the GO action makes the keyboard send an Enter key press, which the key
        // listener below turns into a search.
        search_text.setRawInputType(InputType.TYPE_CLASS_TEXT);
        search_text.setImeOptions(EditorInfo.IME_ACTION_GO);
        search_text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only ACTION_DOWN is handled, so one Enter press (down plus up) starts exactly
                // one search.
                if(keyEvent.getAction()==KeyEvent.ACTION_DOWN && keyCode==KeyEvent.KEYCODE_ENTER)
                {clicked=0;

                    // Because clicked is forced to 0 first, Enter runs a new search even when the
                    // button currently shows the cancel image and would otherwise clear.
                    search.performClick();
                }
       // Returning false leaves the key event unconsumed, so the EditText and keyboard still
       // handle it normally.
       return false;
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
           // With clicked at 0 the click is a search; the else branch at the end handles the clear
           // action.
           if(clicked==0){

               /**
                * Zoho Analytics
                */
               ZAnalyticsEvents.addEvent("OVERALL_SEARCH", "SEARCH_EVENTS", JanalEvents.getHashmap("OVERALL_SEARCH", Keywords.searchKeyword));
               // The keyboard is hidden using the button's window token, so the results area is
               // not covered.
               InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
               imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
               // The flag and the cancel image are set before the text is checked. The empty-text
               // branch below puts both back to the search state.
               clicked=1;
                   search.setBackgroundResource(R.drawable.cancel);
                   // The blank-state views are looked up here instead of in onCreate. The clear
                   // branch relies on a search having run first to set them.
                   blankstate_icon = (ImageView) findViewById(R.id.blankstate_icon);
                   blankstate_text = (TextView) findViewById(R.id.blankstate_text);

           // The trim check catches input made only of spaces: "   " gives length 0, so it is
           // treated like empty text and the toast is shown. The analytics event above has already
           // been logged by this point.
           if(search_text.getText().toString()==null||search_text.getText().toString().equals("")||search_text.getText().toString().trim().length()==0){
               Toast.makeText(SearchActivity.this, R.string.no_text_message,Toast.LENGTH_LONG).show();
               // Clears the lists, empties the field and hides every result section. The screen
               // ends up as it was before any search, with clicked back at 0.
               company_list.clear();deal_list.clear();task_list.clear();contact_list.clear();
                   clicked=0;
               search_text.setText("");
                   search.setBackgroundResource(R.drawable.ic_search_grey600_48dp);
                   search_resultsCompany.setVisibility(View.GONE);
                   search_resultsContact.setVisibility(View.GONE);
                   search_resultsDeal.setVisibility(View.GONE);
                   search_resultsTask.setVisibility(View.GONE);
                   header_company.setVisibility(View.GONE);
                   header_contact.setVisibility(View.GONE);
                   header_deal.setVisibility(View.GONE);
                   header_task.setVisibility(View.GONE);

                   more_company.setVisibility(View.GONE);
                   more_contact.setVisibility(View.GONE);
                   more_deal.setVisibility(View.GONE);
                   more_task.setVisibility(View.GONE);
                   blankstate_icon.setVisibility(View.GONE);
                   blankstate_text.setVisibility(View.GONE);

           }
           else{
               // Every row of each module is loaded and filtered here, in memory. A row matches
               // when its name contains the typed text, ignoring case: "acme" matches "ACME Corp".
               // The lists are emptied first, so searching again (Enter) lists each match once.
               company_list.clear();deal_list.clear();task_list.clear();contact_list.clear();
               more_company.setVisibility(View.GONE);more_contact.setVisibility(View.GONE);more_deal.setVisibility(View.GONE);more_task.setVisibility(View.GONE);
               blankstate_icon.setVisibility(View.GONE);blankstate_text.setVisibility(View.GONE);
               // Each module's rows are fetched through the DBManager singleton. The search text
               // is re-read and lowercased for every row, so all four loops use the text as it
               // stands during this click.
               ArrayList<HashMap<String,String>> companyDetails =DBManager.getInstance(SearchActivity.this).getCompanyDetails();
               for(int i=0;i<companyDetails.size();i++){
            if(companyDetails.get(i).get(DBquery.cOMPANY_NAME).toLowerCase().contains(search_text.getText().toString().toLowerCase())){
                company_list.add(companyDetails.get(i));
                    }
                }
                ArrayList<HashMap<String,String>> contactDetails=DBManager.getInstance(SearchActivity.this).getContactDetails();
               for(int i=0;i<contactDetails.size();i++){
               if(contactDetails.get(i).get(DBquery.cONTACT_FULL_NAME).toLowerCase().contains(search_text.getText().toString().toLowerCase())){
                contact_list.add(contactDetails.get(i));
                 }
               }
               ArrayList<HashMap<String,String>> dealDetails=DBManager.getInstance(SearchActivity.this).getDealDetails();
               for(int i=0;i<dealDetails.size();i++){
               if(dealDetails.get(i).get(DBquery.dEAL_NAME).toLowerCase().contains(search_text.getText().toString().toLowerCase())){
                deal_list.add(dealDetails.get(i));
                 }
               }
               ArrayList<HashMap<String,String>> taskDetails=DBManager.getInstance(SearchActivity.this).getTaskDetails();
               for(int i=0;i<taskDetails.size();i++){
               if(taskDetails.get(i).get(DBquery.tASK_NAME).toLowerCase().contains(search_text.getText().toString().toLowerCase())){
                task_list.add(taskDetails.get(i));
               }
              }
               // The contacts section always shows the first match, and the second only when there
               // are two or more. For example, 5 matches give an adapter with 2 rows and a visible
               // "more" link; exactly 2 matches give 2 rows and no link.
               if(contact_list!=null && !contact_list.isEmpty()){
                   title_contact.setVisibility(View.VISIBLE);
                   header_contact.setVisibility(View.VISIBLE);
                   search_resultsContact.setVisibility(View.VISIBLE);
                        Byte noRec = 1;
                       final ArrayList<HashMap<String,String>> finaal = new ArrayList<>();
                      finaal.add(contact_list.get(0));
                 if(contact_list.size()>=2){
                    title_contact.setVisibility(View.VISIBLE);
                    finaal.add(contact_list.get(1));

                            }
                       final ContactsFragmentAdapter contactlistAdapter = new ContactsFragmentAdapter(finaal,SearchActivity.this,noRec, true, SearchActivity.this, true);
                       search_resultsContact.setAdapter(contactlistAdapter);
                       // The link appears only when some matches were left out, that is when there
                       // are three or more.
                       if(contact_list.size()>2)
                 {
                   more_contact.setVisibility(View.VISIBLE);
                   more_contact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       Intent moreSearch_contact=new Intent(SearchActivity.this,MoreSearch.class);
                       moreSearch_contact.putExtra(IntentPutExtras.openDetails,IntentPutExtras.openDetails);
                       moreSearch_contact.putExtra(IntentPutExtras.module,CMModules.module_Contacts);
                       // The keyword is read when the link is clicked, not when the search ran.
                       // Text edited after the search is what MoreSearch receives.
                       moreSearch_contact.putExtra(IntentPutExtras.keyword,search_text.getText().toString());
                       moreSearch_contact.putExtra("OverallSearch","OverallSearch");
                       startActivity(moreSearch_contact);
                    }
                   });
                 }
               }
           else{
                   // An empty contact result hides the header and list and records the module in
                   // iscontact for the blank-state test below.
                   iscontact="Contact";
                   header_contact.setVisibility(View.GONE);
                   search_resultsContact.setVisibility(View.GONE);
           }
                   // Companies follow the same pattern as contacts: one or two rows go to
                   // CompaniesListAdapter, and a third match makes more_company open MoreSearch
                   // for the companies module.
                   if (company_list!=null && !company_list.isEmpty()){
                        title_company.setVisibility(View.VISIBLE);
                        header_company.setVisibility(View.VISIBLE);
                        final ArrayList<HashMap<String,String>> finaal = new ArrayList<>();
                        finaal.add(company_list.get(0));
                if(company_list.size()>=2){
                    title_company.setVisibility(View.VISIBLE);
                    finaal.add(company_list.get(1));

                            }
                       search_resultsCompany.setVisibility(View.VISIBLE);
                       // The adapter receives only the shortened list, so the full company_list
                       // stays untouched for the size check and the "more" link.
                       CompaniesListAdapter companylistAdapter = new CompaniesListAdapter( SearchActivity.this,finaal,SearchActivity.this,true);
                    search_resultsCompany.setAdapter(companylistAdapter);
                       if(company_list.size()>2){
                        more_company.setVisibility(View.VISIBLE);
                   more_company.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                    Intent moreSearch_company=new Intent(SearchActivity.this,MoreSearch.class);
                    moreSearch_company.putExtra(IntentPutExtras.openDetails,IntentPutExtras.openDetails);
                    moreSearch_company.putExtra(IntentPutExtras.module,CMModules.module_Companies);
                    moreSearch_company.putExtra(IntentPutExtras.keyword,search_text.getText().toString());
                    moreSearch_company.putExtra("OverallSearch","OverallSearch");
                 startActivity(moreSearch_company);
               }
                        });
                    }
               } else{
                   iscompany="Company";
                   header_company.setVisibility(View.GONE);
                   search_resultsCompany.setVisibility(View.GONE);
            }

               // Deals follow the same pattern: up to two rows go to DealsFragmentAdapter, and
               // more_company's deal counterpart appears only when deal_list holds more than two.
               if(deal_list!=null && !deal_list.isEmpty()){
                   title_deal.setVisibility(View.VISIBLE);
                   header_deal.setVisibility(View.VISIBLE);
                        final ArrayList<HashMap<String,String>> finaal = new ArrayList<>();
                        finaal.add(deal_list.get(0));
                if(deal_list.size()>=2){
                    title_deal.setVisibility(View.VISIBLE);
                    finaal.add(deal_list.get(1));

                            }
                       search_resultsDeal.setVisibility(View.VISIBLE);
                       Byte noRec = 1;
                       DealsFragmentAdapter dealslistAdapter = new DealsFragmentAdapter(SearchActivity.this, finaal, noRec, SearchActivity.this, true);
                          search_resultsDeal.setAdapter(dealslistAdapter);
                          if(deal_list.size()>2){
                    more_deal.setVisibility(View.VISIBLE);

                    // Opens MoreSearch for the deals module with the current text as keyword, plus
                    // the openDetails and OverallSearch extras that every module's link sends.
                    more_deal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                    Intent moreSearch_deal=new Intent(SearchActivity.this,MoreSearch.class);
                    moreSearch_deal.putExtra(IntentPutExtras.openDetails,IntentPutExtras.openDetails);
                    moreSearch_deal.putExtra(IntentPutExtras.module,CMModules.module_Deals);
                    moreSearch_deal.putExtra(IntentPutExtras.keyword,search_text.getText().toString());
                    moreSearch_deal.putExtra("OverallSearch","OverallSearch");
                    startActivity(moreSearch_deal);
                        }
                    });
                 }
               }
           else{
                   isdeal="Deal";
                   header_deal.setVisibility(View.GONE);
                   search_resultsDeal.setVisibility(View.GONE);
           }

               // Tasks follow the same pattern: up to two rows go to TasksFragmentAdapter, and
               // more_task appears only for three or more matches.
               if(task_list!=null && !task_list.isEmpty()){
                   title_task.setVisibility(View.VISIBLE);
                   header_task.setVisibility(View.VISIBLE);
                        final ArrayList<HashMap<String,String>> finaal = new ArrayList<>();
                       finaal.add(task_list.get(0));
                if(task_list.size()>=2){
                    title_task.setVisibility(View.VISIBLE);
                    finaal.add(task_list.get(1));

                            }
                       search_resultsTask.setVisibility(View.VISIBLE);
                       Byte noRec = 1;
                       TasksFragmentAdapter taskslistAdapter = new TasksFragmentAdapter(SearchActivity.this, finaal,noRec, SearchActivity.this, true);
                             search_resultsTask.setAdapter(taskslistAdapter);
                             if(task_list.size()>2){
                    more_task.setVisibility(View.VISIBLE);
                    more_task.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                    Intent moreSearch_task=new Intent(SearchActivity.this,MoreSearch.class);
                    moreSearch_task.putExtra(IntentPutExtras.openDetails,IntentPutExtras.openDetails);
                    moreSearch_task.putExtra(IntentPutExtras.module,CMModules.module_Tasks);
                    moreSearch_task.putExtra(IntentPutExtras.keyword,search_text.getText().toString());
                    moreSearch_task.putExtra("OverallSearch","OverallSearch");
                    startActivity(moreSearch_task);
                        }
                    });
                    }
               }
           else{
                   istask="Task";
                   header_task.setVisibility(View.GONE);
                   search_resultsTask.setVisibility(View.GONE);
           }
               // Each empty list sets its flag in this same pass, so the whole test holds exactly
               // when all four lists are empty. Only then is the "search something else" blank
               // state shown.
               if(iscompany.equals("Company")&&iscontact.equals("Contact")&&isdeal.equals("Deal")&&istask.equals("Task")
                       &&company_list.isEmpty()&&contact_list.isEmpty()&&deal_list.isEmpty()&&task_list.isEmpty()){
               // The flags are reset only here, once the blank state has been shown.
               iscompany="";iscontact="";isdeal="";istask="";
                   blankstate_icon.setVisibility(View.VISIBLE);
                   blankstate_text.setVisibility(View.VISIBLE);
              blankstate_icon.setImageResource(R.drawable.ic_info_outline_grey600_48dp);
                   blankstate_text.setText(R.string.search_something_else);
                    }
           }
           }

           else{
               // With clicked at 1 the button shows the cancel image, and clicking it resets the
               // screen. It empties the lists and text, restores the search icon, sets clicked to
               // 0 and hides every section, "more" link and blank-state view.
               company_list.clear();deal_list.clear();task_list.clear();contact_list.clear();
               clicked=0;
               search_text.setText("");
               search.setBackgroundResource(R.drawable.ic_search_grey600_48dp);
               search_resultsCompany.setVisibility(View.GONE);
               search_resultsContact.setVisibility(View.GONE);
               search_resultsDeal.setVisibility(View.GONE);
               search_resultsTask.setVisibility(View.GONE);
               header_company.setVisibility(View.GONE);
               header_contact.setVisibility(View.GONE);
               header_deal.setVisibility(View.GONE);
               header_task.setVisibility(View.GONE);
               more_company.setVisibility(View.GONE);
               more_contact.setVisibility(View.GONE);
               more_deal.setVisibility(View.GONE);
               more_task.setVisibility(View.GONE);
               blankstate_icon.setVisibility(View.GONE);
               blankstate_text.setVisibility(View.GONE);

           }
            }

       });

    }
/**
 * Supplies the two toolbar spinner entries. It is an inner class so it can use the activity's
 * getLayoutInflater. The collapsed view and the dropdown rows use different layouts, told apart by
 * their view tags.
 */
class SpinnerAdapter extends BaseAdapter {
    private List<String> mItems = new ArrayList<>();

    /**
     * Empties the titles. The spinner only redraws when it asks the adapter again, since no data
     * change is signalled.
     */
    public void clear() {
           mItems.clear();
        }

    public void addItem(String title) {
        mItems.add(title);
        }

    /**
     * Appends the titles in order; their positions become the positions that onItemSelected
     * receives.
     */
    public void addItems(List<String> titles) {
        mItems.addAll(titles);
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
                // Items have no ids of their own, so the position serves as the id.
                return position;
        }

    @Override
    @SuppressLint("ViewHolder")
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // A recycled view is reused only if it was tagged as a dropdown row. A view built
                // by getView has a different layout and tag and is inflated anew.
                if (convertView == null|| !(convertView.getTag().toString().equals(Keywords.dropDown))) {
                    convertView =
                    getLayoutInflater().inflate(R.layout.toolbar_spinner_item_dropdown, parent, false);
                    convertView.setTag(Keywords.dropDown);        }
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(getTitle(position));
        return convertView;    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup parent) {
        // Same reuse rule as the dropdown: only views tagged nonDropDown, made by this method, are
        // kept.
        if (convertView == null || !(convertView.getTag().toString().equals(Keywords.nonDropDown))) {            // Inflating header view.
            convertView =
                    getLayoutInflater().inflate(R.layout.toolbar_spinner_item_actionbar, parent, false);
            convertView.setTag(Keywords.nonDropDown);        }
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(getTitle(position));
        return convertView;}

    private String getTitle(int position) {
        // Positions outside the list give an empty title instead of an IndexOutOfBoundsException
        // from mItems.get.
        return position >= 0 && position < mItems.size() ? mItems.get(position) : ""; }
}

    /**
     * After the default back handling, FeedListActivity is started, so leaving search always lands
     * on the feed list.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent backIntent=new Intent(this,FeedListActivity.class);
        startActivity(backIntent);

    }

    /**
     * Only stores the position given through the ResumePosition callback; no scrolling is done
     * here.
     */
    @Override
    public void scrollToPosition(int mPosition) {
        position=mPosition;
    }
    /**
     * Passes the stored position back through scrollToPosition when the screen returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
scrollToPosition(position);
    }
}
