/*
 * Shows a list of companies, contacts, deals or tasks taken from the local database, chosen in one
 * of three ways that onCreate picks from the launching intent. The three ways are a
 * case-insensitive name match on a keyword, an advanced search built from encoded query strings,
 * or a list of contact ids. The advanced path runs searchResults, which picks the module's
 * searchable field keys, hands them to getResults to filter every stored record, and passes the
 * matches to doAction to install the module's adapter or an empty-state adapter. The adapters call
 * back into onItemClicked, which opens the matching adapter's details view for that row. A granted
 * permission result for this activity's request code rebuilds the contacts adapter.
 */
package com.zoho.cm.CMGeneral;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.cm.CMCompanies.CompaniesListAdapter;
import com.zoho.cm.CMContacts.ContactsFragmentAdapter;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMDeals.DealsFragmentAdapter;
import com.zoho.cm.CMTasks.TasksFragmentAdapter;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.CheckPermissions;
import com.zoho.cm.CMUtil.IntentPutExtras;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.CMUtil.Keywords;
import com.zoho.cm.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Serves as the callback target for its own adapters: it passes itself to each adapter it builds
 * and receives row clicks through the two onItemClicked overloads and a position through
 * scrollToPosition.
 */
public class MoreSearch extends AppCompatActivity implements CMInterfaces.ResumePosition,CMInterfaces.ClickListener,CMInterfaces.OnClickListener {
    private Toolbar toolbar;
    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView recyclerView;
    String moduleName;
    CompaniesListAdapter companyAdapter;
    ContactsFragmentAdapter contactsFragmentAdapter;
    DealsFragmentAdapter dealsFragmentAdapter;
    TasksFragmentAdapter tasksFragmentAdapter;
    ArrayList<HashMap<String,String>> list=new ArrayList<>();
    LinearLayout searchedFor;
    TextView title_searchedfor,sortedby_searchedvalue;
    String keyword;
    TextView toolbarTitle;
    ImageView close_sortedbysearch;
    /**
     * Request code compared in onRequestPermissionsResult; only results carrying this value of 1
     * rebuild the contacts list.
     */
    private final int myPermissionsRequestCallPhone = 1;
    CheckPermissions checkPermissions;
    /**
     * Last value handed to scrollToPosition; it starts at 0 and is fed back to scrollToPosition in
     * onResume.
     */
    private   int position=0;
    /**
     * Records chosen by the keyword and contacts-near-me paths; the same list object is given to
     * the adapter, and setContactAdapter later builds a new contacts adapter over it.
     */
    ArrayList<HashMap<String, String>> more=new ArrayList<HashMap<String, String>>();


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_search);

        /*to get intent values */
        Intent intent = getIntent();
        // Both extras are read without a default, and keyword is dereferenced a few lines below,
        // so the launching intent must supply it.
        moduleName=intent.getStringExtra(IntentPutExtras.module);
        keyword=intent.getStringExtra(IntentPutExtras.keyword);
        toolbar=(Toolbar)findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbarTitle=(TextView)toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(R.drawable.ac_back_xhdpi);
        // The back arrow and the close icon set up at the end of onCreate both just finish the
        // activity; no result is set for the caller.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        /* recyclerView initialization */
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView=(RecyclerView)findViewById(R.id.list_recyclerview_more);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        searchedFor = (LinearLayout) findViewById(R.id.searchfor);
        // Only the text shown in the searched-for bar changes; the advanced-search branch below
        // re-reads the raw extra, so this rewrite does not decide which branch runs.
        if(keyword.equals("Advanced_Search")){
            keyword="Advanced Search";
        }
        title_searchedfor=(TextView)findViewById(R.id.title_searchedfor);
        sortedby_searchedvalue=(TextView)findViewById(R.id.sortedby_searchedvalue);
        sortedby_searchedvalue.setText(keyword);
        sortedby_searchedvalue.setTextColor(getResources().getColor(R.color.black));
        checkPermissions=new CheckPermissions(this);
        // Keyword path: it needs a keyword that is not blank after trimming and an OverallSearch
        // extra equal to the literal OverallSearch. For example, keyword "ac" with the companies
        // module keeps a company named "Acme", because both sides are lowercased before contains.
        if((keyword !=null && !keyword.equals("") && !keyword.trim().equals("")) && getIntent().getStringExtra("OverallSearch") != null && !getIntent().getStringExtra("OverallSearch").equals("") && getIntent().getStringExtra("OverallSearch").equals("OverallSearch")){

            // moduleName must equal one of the four module constants; otherwise no adapter is set
            // and the list stays blank.
            if( moduleName.equals(CMModules.module_Companies)){
                /*companies*/
                toolbarTitle.setText(R.string.module_companies);
                // Loads every stored company on each launch and filters in memory, keeping
                // database order.
                ArrayList<HashMap<String ,String >> companyList=DBManager.getInstance(this).getCompanyDetails();
                for(int y=0;y<companyList.size();y++) {
                    String Full_name = companyList.get(y).get(DBquery.cOMPANY_NAME);
                    // The name may match anywhere, not just at its start; both strings are
                    // lowercased with the default locale.
                    if (Full_name.toLowerCase().contains(keyword.toLowerCase())){
                        more.add(companyList.get(y));
                    }
                }
                // The adapter is built even when more is empty; only the advanced path switches to
                // an empty-state adapter.
                companyAdapter=new CompaniesListAdapter(this, more,this,true);
                recyclerView.setAdapter(companyAdapter);
            }
            else if( moduleName.equals(CMModules.module_Contacts)){
              /*contacts*/
                toolbarTitle.setText(R.string.module_contacts);
                ArrayList<HashMap<String ,String >> contactList=DBManager.getInstance(this).getContactDetails();
                for(int y=0;y<contactList.size();y++) {
                    String Full_name = contactList.get(y).get(DBquery.cONTACT_FULL_NAME);
                    if (Full_name.toLowerCase().contains(keyword.toLowerCase())){
                        more.add(contactList.get(y));
                    }
                }
                contactsFragmentAdapter = new ContactsFragmentAdapter(more, this, (byte)1, true,this,true);
                recyclerView.setAdapter(contactsFragmentAdapter);

            }
            else if( moduleName.equals(CMModules.module_Deals)){
            /*deals*/
                toolbarTitle.setText(R.string.module_deals);
                ArrayList<HashMap<String ,String >> dealList=DBManager.getInstance(this).getDealDetails();
                for(int y=0;y<dealList.size();y++) {
                    String Full_name = dealList.get(y).get(DBquery.dEAL_NAME);
                    if (Full_name.toLowerCase().contains(keyword.toLowerCase())){
                        more.add(dealList.get(y));
                    }
                }
                dealsFragmentAdapter = new DealsFragmentAdapter(this, more, (byte) 1,this,true);
                recyclerView.setAdapter(dealsFragmentAdapter);

            }
            else if( moduleName.equals(CMModules.module_Tasks)){
            /*Tasks*/
                toolbarTitle.setText(R.string.module_tasks);
                ArrayList<HashMap<String ,String >> taskList=DBManager.getInstance(this).getTaskDetails();
                for(int y=0;y<taskList.size();y++) {
                    String Full_name = taskList.get(y).get(DBquery.tASK_NAME);
                    if (Full_name.toLowerCase().contains(keyword.toLowerCase())){
                        more.add(taskList.get(y));
                    }
                }
                tasksFragmentAdapter = new TasksFragmentAdapter(this, more, (byte) 1,this,true);
                recyclerView.setAdapter(tasksFragmentAdapter);

            }
        }
        else if((getIntent().getStringExtra(IntentPutExtras.keyword) !=null && !getIntent().getStringExtra(IntentPutExtras.keyword).equals("")) && getIntent().getStringExtra(IntentPutExtras.keyword).equals(Keywords.advancedSearch)){

            if(getIntent().getStringArrayListExtra("searchQueryValues")!=null && getIntent().getStringArrayListExtra("searchQueryValues").size()!=0) {
                ArrayList<String> searchQueryValues=getIntent().getStringArrayListExtra("searchQueryValues");
                String module=getIntent().getStringExtra("module");
                // getResults tests anyChecked first, so when both flags are true the any rule
                // wins; when both are false no record can match.
                boolean anyChecked=getIntent().getBooleanExtra("anyChecked",false);
                boolean allChecked=getIntent().getBooleanExtra("allChecked",false);
                searchResults(searchQueryValues,module,anyChecked,allChecked);
            }
        }
        else if( moduleName.equals(CMModules.contactsNearMe)){
              /*contacts*/
            toolbarTitle.setText(R.string.module_contacts);
            ArrayList<String> contactArrayList=getIntent().getStringArrayListExtra(IntentPutExtras.list);
            ArrayList<HashMap<String ,String >> contactList=DBManager.getInstance(this).getContactDetails();
            for(int y=0;y<contactList.size();y++) {
                HashMap<String,String> map=contactList.get(y);
                // The inner loop does not stop at the first hit, so an id repeated in the extra
                // adds that contact once per repeat.
                for(int z=0;z<contactArrayList.size();z++){
                    // Ids are compared with equals, so they must match as exact strings.
                    if(map.get(DBquery.cONTACT_ID).equals(contactArrayList.get(z))) {
                        more.add(contactList.get(y));
                    }
                }
            }
            contactsFragmentAdapter = new ContactsFragmentAdapter(more, this,(byte) 1, true,this,true);
            recyclerView.setAdapter(contactsFragmentAdapter);
        }


        close_sortedbysearch=(ImageView)findViewById(R.id.close_sortedbysearch);
        close_sortedbysearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Rebuilds the contacts list from more, passing this as the last argument where the other call
     * sites pass true.
     */
    private void setContactAdapter(){
        /*contacts*/
        contactsFragmentAdapter =new ContactsFragmentAdapter(more,this,(byte)1,true,this,this);
        recyclerView.setAdapter(contactsFragmentAdapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Acts only on a result for request code 1 whose first entry is granted; a denial or an
        // empty result array leaves the list as it is.
        if (requestCode == myPermissionsRequestCallPhone) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Notifies the current contacts adapter before replacing it with a fresh one over
                // the same more list; the contacts adapter must already have been built by one of
                // the onCreate paths.
                contactsFragmentAdapter.notifyList();
                setContactAdapter();
            }
        }
    }
    @Override
    public void scrollToPosition(int pos) {
        // Only records the value; nothing here moves the RecyclerView.
        position=pos;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Feeds the stored position back through scrollToPosition, which stores the same value
        // again; the resume step itself does not scroll the list.
        scrollToPosition(position);
    }
    @Override
    public void onItemClicked(int position, ImageView view) {
        // This overload sends every click to the companies adapter, whatever the module, as long
        // as the keyword extra is not null and not the literal Advanced_Search; otherwise the
        // click does nothing.
        Intent intent=getIntent();

        if(intent.getStringExtra(IntentPutExtras.keyword)!=null && !intent.getStringExtra(IntentPutExtras.keyword).equals("Advanced_Search")){

            companyAdapter.openDetailsView(position,view);
        }
    }
    @Override
    public void onItemClicked(int position) {
        // Picks the adapter from moduleName, read from the intent in onCreate. A module name
        // matching none of the four constants ignores the click.
        if(moduleName.equals(CMModules.module_Companies)){

            // findViewByPosition returns only rows currently laid out, so the clicked row must be
            // attached. The row's company_photo view is passed to openDetailsView together with
            // the position.
            View view=mLayoutManager.findViewByPosition(position).findViewById(R.id.company_photo);
            companyAdapter.openDetailsView(position,view);
        }else if( moduleName.equals(CMModules.module_Contacts)){

            View view=mLayoutManager.findViewByPosition(position).findViewById(R.id.company_photo);
            contactsFragmentAdapter.openDetailsView(position,view);
        }else if( moduleName.equals(CMModules.module_Deals)){

            // Deals and tasks open by position alone, with no view taken from the row.
            dealsFragmentAdapter.openDetailsView(position);
        }else if( moduleName.equals(CMModules.module_Tasks)){

            tasksFragmentAdapter.openDetailsView(position);
        }
    }
    @Override
    public boolean onItemLongClicked(int position) {
        // Returns false for every position, so long clicks get no handling here.
        return false;
    }

    //Advanced Search implementations
    public void searchResults(ArrayList<String> searchQueryValues,String module,boolean anyChecked,boolean allChecked){
        // The module argument is matched against four literal names, not CMModules constants. Any
        // other name leaves module1 at -1, no case runs, and doAction receives the empty list.
        ArrayList<HashMap<String,String>> resultsList=new ArrayList<>();

        int module1 = -1;

        switch (module) {
            case "Companies":
                module1=0;
                break;
            case "Contacts":
                module1=1;
                break;
            case "Deals":
                module1=2;
                break;
            case "Tasks":
                module1=3;
                break;

        }
        switch (module1){
            case 0:
                // Each case loads every stored record for the module and lists the keys a query
                // may target; getResults skips any query naming a key outside this list. Companies
                // offer fifteen keys.
                ArrayList<HashMap<String,String>> companyDetailsList= DBManager.getInstance(this).getCompanyDetails();
                ArrayList<String> companyArrayList=new ArrayList<>();
                companyArrayList.clear();
                companyArrayList.add(DBquery.cOMPANY_NAME);
                companyArrayList.add(DBquery.wEBSITE);
                companyArrayList.add(DBquery.pHONE);
                companyArrayList.add(DBquery.cOMPANY_FAX);
                companyArrayList.add(DBquery.mAILING_STREET);
                companyArrayList.add(DBquery.mAILING_CITY);
                companyArrayList.add(DBquery.mAILING_STATE);
                companyArrayList.add(DBquery.mAILING_COUNTRY);
                companyArrayList.add(DBquery.mAILING_ZIP);
                companyArrayList.add(DBquery.sHIPPING_STREET);
                companyArrayList.add(DBquery.sHIPPING_STATE);
                companyArrayList.add(DBquery.sHIPPING_COUNTRY);
                companyArrayList.add(DBquery.sHIPPING_CITY);
                companyArrayList.add(DBquery.sHIPPING_ZIP);
                companyArrayList.add(JSONKeys.creator_name);
                resultsList=getResults(companyArrayList,companyDetailsList,searchQueryValues,anyChecked,allChecked);
                break;
            case 1:
                ArrayList<HashMap<String,String>> contactDetailsList= DBManager.getInstance(this).getContactDetails();
                ArrayList<String> contactArrayList=new ArrayList<>();
                contactArrayList.clear();
                contactArrayList.add(DBquery.cONTACT_FULL_NAME);
                contactArrayList.add(DBquery.title);
                contactArrayList.add(DBquery.cOMPANY_NAME);
                contactArrayList.add(DBquery.mOBILE);
                contactArrayList.add(DBquery.pHONE);
                contactArrayList.add(DBquery.eMAIL);
                contactArrayList.add(DBquery.hOME_PHONE);
                contactArrayList.add(DBquery.mAILING_STREET);
                contactArrayList.add(DBquery.mAILING_CITY);
                contactArrayList.add(DBquery.mAILING_STATE);
                contactArrayList.add(DBquery.mAILING_COUNTRY);
                contactArrayList.add(DBquery.mAILING_ZIP);
                contactArrayList.add(JSONKeys.creator_name);
                resultsList=getResults(contactArrayList,contactDetailsList,searchQueryValues,anyChecked,allChecked);
                break;
            case 2:
                ArrayList<HashMap<String,String>> dealDetailsList= DBManager.getInstance(this).getDealDetails();
                ArrayList<String> dealArrayList=new ArrayList<>();
                dealArrayList.clear();
                dealArrayList.add(DBquery.dEAL_NAME);
                dealArrayList.add(DBquery.dEAL_ASSOWITH);
                // Date and revenue keys sit in the same list as text keys. The operator in each
                // query, not the key, decides whether checkDates, getLessMoreDealValues or a text
                // test runs.
                dealArrayList.add(DBquery.cLOSING_DATE);
                dealArrayList.add(DBquery.dEAL_EXPECTED_REVENUE);
                dealArrayList.add(DBquery.dEAL_STAGE);
                dealArrayList.add(DBquery.dEAL_OWNER);
                resultsList=getResults(dealArrayList,dealDetailsList,searchQueryValues,anyChecked,allChecked);
                break;
            case 3:
                ArrayList<HashMap<String,String>> taskDetailsList= DBManager.getInstance(this).getTaskDetails();
                ArrayList<String> taskArrayList=new ArrayList<>();
                taskArrayList.clear();
                taskArrayList.add(DBquery.tASK_NAME);
                taskArrayList.add(DBquery.tASK_ASSOWITH);
                taskArrayList.add(DBquery.tASK_REMINDER);
                taskArrayList.add(DBquery.tASK_DUE_DATE);
                taskArrayList.add(DBquery.tASK_STATUS);
                taskArrayList.add(DBquery.tASK_PRIORITY);
                taskArrayList.add(DBquery.tASK_OWNER);
                resultsList=getResults(taskArrayList,taskDetailsList,searchQueryValues,anyChecked,allChecked);
                break;
        }
        // doAction runs for every module name, including one that matched no case above.
        doAction(resultsList,module);
    }

    /**
     * Each query string must split on ~ into at least four parts: index 1 a field key, 2 an
     * operator and 3 the value, while index 0 is not read here. With fewer parts, the array index
     * throws. Kept records stay in database order.
     */
    private ArrayList<HashMap<String,String>> getResults(ArrayList<String> searchArrayList, ArrayList<HashMap<String,String>> dbArrayList,ArrayList<String> searchQueryValues,boolean anyChecked,boolean allChecked){
        ArrayList<HashMap<String,String>> resultsList=new ArrayList<>();
        for (int j = 0; j < dbArrayList.size(); j++) {
            HashMap<String, String> map = dbArrayList.get(j);
            // outerFieldExist decides whether the record is kept; innerFieldsExist ends the query
            // loop early once one query has settled the outcome.
            boolean outerFieldExist=false;
            // Example under the any rule with queries "name contains ann" and "email ends with
            // .org": a record named Joanna matches the first query, so the second is never
            // checked. A record named Bob with an email ending .org fails the first query, passes
            // the second and is kept.
            for(int m=0;m<searchQueryValues.size();m++) {
                String[] valuesArray = searchQueryValues.get(m).split("~");
                boolean innerFieldsExist=false;
                // Walks the module's keys to find the one named in the query. A continue inside
                // the switch below moves on to the next key, not the next query.
                for (String aSearchArrayList : searchArrayList) {
                    if (valuesArray[1].equals(aSearchArrayList)) {
                        // Any rule: the first query that passes keeps the record and stops the
                        // query loop, while a failing query leaves both flags false so the next
                        // query is tried. An operator not listed in this switch matches nothing.
                        if(anyChecked) {
                            switch (valuesArray[2]) {
                                case "contains":
                                    // contains, starts with, ends with and is compare lowercased
                                    // text. doesn't contain and isn't pass exactly when their
                                    // positive test fails, so an empty record value passes doesn't
                                    // contain for any non-empty search text.
                                    if (!map.get(aSearchArrayList).toLowerCase().contains(valuesArray[3].toLowerCase()))
                                        continue;
                                    innerFieldsExist = true;
                                    outerFieldExist = true;
                                    break;
                                case "doesn't contain":
                                    if (map.get(aSearchArrayList).toLowerCase().contains(valuesArray[3].toLowerCase()))
                                        continue;
                                    innerFieldsExist = true;
                                    outerFieldExist = true;
                                    break;
                                case "starts with":
                                    if (!map.get(aSearchArrayList).toLowerCase().startsWith(valuesArray[3].toLowerCase()))
                                        continue;
                                    innerFieldsExist = true;
                                    outerFieldExist = true;
                                    break;
                                case "ends with":
                                    if (!map.get(aSearchArrayList).toLowerCase().endsWith(valuesArray[3].toLowerCase()))
                                        continue;
                                    innerFieldsExist = true;
                                    outerFieldExist = true;
                                    break;
                                case "is":
                                    if (!map.get(aSearchArrayList).toLowerCase().equals(valuesArray[3].toLowerCase()))
                                        continue;
                                    innerFieldsExist = true;
                                    outerFieldExist = true;
                                    break;
                                case "isn't":
                                    if (map.get(aSearchArrayList).toLowerCase().equals(valuesArray[3].toLowerCase()))
                                        continue;
                                    innerFieldsExist = true;
                                    outerFieldExist = true;
                                    break;
                                // before keeps a record dated earlier than the searched date,
                                // because flag 1 means the searched date is the later one. A date
                                // that fails to parse gives flag 0 and never matches.
                                case "before":
                                    checkDates(valuesArray[3], map.get(aSearchArrayList).toString());
                                    int a = checkDates(valuesArray[3], map.get(aSearchArrayList).toString());
                                    if (a != 1)
                                        continue;
                                    innerFieldsExist = true;
                                    outerFieldExist = true;
                                    break;
                                // after needs flag 2, meaning the record is dated later than the
                                // searched date.
                                case "after":
                                    checkDates(valuesArray[3], map.get(aSearchArrayList).toString());
                                    int b = checkDates(valuesArray[3], map.get(aSearchArrayList).toString());
                                    if (b != 2)
                                        continue;
                                    innerFieldsExist = true;
                                    outerFieldExist = true;
                                    break;
                                // on needs flag 3, the same date at the precision of the
                                // date_month_year pattern that checkDates uses for both sides.
                                case "on":
                                    checkDates(valuesArray[3], map.get(aSearchArrayList).toString());
                                    int c = checkDates(valuesArray[3], map.get(aSearchArrayList).toString());
                                    if (c != 3)
                                        continue;
                                    innerFieldsExist = true;
                                    outerFieldExist = true;
                                    break;
                                // A blank record value skips the comparison and leaves the flags
                                // unset, so it never matches under this rule. Flag 2 means the
                                // searched value exceeds the record's: searching 100 keeps a
                                // record of 50, but not 100 or 150.
                                case "lesser than":
                                    if (map.get(aSearchArrayList).toString().trim().length() != 0) {
                                        int d = getLessMoreDealValues(valuesArray[3], map.get(aSearchArrayList).toString());
                                        if (d != 2)
                                            continue;
                                        innerFieldsExist = true;
                                        outerFieldExist = true;
                                    }
                                    break;
                                case "greater than":
                                    if (map.get(aSearchArrayList).toString().trim().length() != 0) {
                                        // Flag 1 comes only when the searched value is strictly
                                        // less than the record's: searching 100 matches records
                                        // of 150, not 100 or 99.
                                        int e = getLessMoreDealValues(valuesArray[3], map.get(aSearchArrayList).toString());
                                        if (e != 1)
                                            continue;
                                        innerFieldsExist = true;
                                        outerFieldExist = true;
                                    }
                                    break;
                            }
                        }
                        else if(allChecked) {
                            // condition starts true, so under this rule a blank record value
                            // counts as a pass for lesser than and greater than, unlike under the
                            // any rule.
                            boolean condition = true;
                            switch (valuesArray[2]) {
                                case "contains":
                                    if (!map.get(aSearchArrayList).toLowerCase().contains(valuesArray[3].toLowerCase())) {
                                        condition = false;
                                    }
                                    break;
                                case "doesn't contain":
                                    if (map.get(aSearchArrayList).toLowerCase().contains(valuesArray[3].toLowerCase())) {
                                        condition = false;
                                    }
                                    break;
                                case "starts with":
                                    if (!map.get(aSearchArrayList).toLowerCase().startsWith(valuesArray[3].toLowerCase())) {
                                        condition = false;
                                    }
                                    break;
                                case "ends with":
                                    if (!map.get(aSearchArrayList).toLowerCase().endsWith(valuesArray[3].toLowerCase())) {
                                        condition = false;
                                    }
                                    break;
                                case "is":
                                    if (!map.get(aSearchArrayList).toLowerCase().equals(valuesArray[3].toLowerCase())) {
                                        condition = false;
                                    }
                                    break;
                                case "isn't":
                                    if (map.get(aSearchArrayList).toLowerCase().equals(valuesArray[3].toLowerCase())) {
                                        condition = false;
                                    }
                                    break;
                                case "before":
                                    checkDates(valuesArray[3],map.get(aSearchArrayList).toString());
                                    int a=checkDates(valuesArray[3],map.get(aSearchArrayList).toString());
                                    if(a!=1){
                                        condition = false;
                                    }
                                    break;
                                case "after":
                                    checkDates(valuesArray[3],map.get(aSearchArrayList).toString());
                                    int b=checkDates(valuesArray[3],map.get(aSearchArrayList).toString());
                                    if(b!=2){
                                        condition = false;
                                    }
                                    break;
                                case "on":
                                    checkDates(valuesArray[3],map.get(aSearchArrayList).toString());
                                    int c=checkDates(valuesArray[3],map.get(aSearchArrayList).toString());
                                    if(c!=3){
                                        condition = false;
                                    }
                                    break;
                                case "lesser than":
                                    if(map.get(aSearchArrayList).toString().trim().length()!=0){
                                        int d=getLessMoreDealValues(valuesArray[3],map.get(aSearchArrayList).toString());
                                        if(d!=2){
                                            condition = false;
                                        }
                                    }
                                    break;
                                case "greater than":
                                    if(map.get(aSearchArrayList).toString().trim().length()!=0){
                                        int e=getLessMoreDealValues(valuesArray[3],map.get(aSearchArrayList).toString());
                                        if(e!=1){
                                            condition = false;
                                        }
                                    }
                                    break;
                                // An unknown operator moves on to the next key without touching
                                // either flag, so that query is ignored.
                                default:
                                    continue;
                            }
                            if(!condition) {
                                /*one failed condition rejects the record and stops checking further queries*/
                                outerFieldExist=false;
                                innerFieldsExist=true;
                                break;
                            }
                            else {
                                // A pass only marks the record as kept so far; innerFieldsExist
                                // stays false, so later queries are still checked and can reject
                                // it.
                                outerFieldExist=true;
                            }
                        }
                    }
                }
                // Leaves the query loop once a query has settled the outcome: a match under the
                // any rule or a failure under the all rule.
                if(innerFieldsExist)
                    break;
            }
            // The kept entry is the same map object taken from the database list.
            if(outerFieldExist)
                resultsList.add(map);
        }
        return resultsList;
    }

    /**
     * Collects companies tagged by each query whose key is tags and whose module part at index 0
     * is the companies module. The tag name at index 3 is turned into a tag id, and the tag rows
     * for that id are read.
     */
    private ArrayList<HashMap<String,String>> getTagsList(ArrayList<String> searchQueryValues,HashMap<String,String> map){
        ArrayList<HashMap<String,String>> tagsList=new ArrayList<>();
        ArrayList<HashMap<String,String>> resultsList=new ArrayList<>();
        for(int m=0;m<searchQueryValues.size();m++) {
            String[] valuesArray = searchQueryValues.get(m).split("~");
            if(valuesArray[1].equals(DBquery.tags) && valuesArray[0].equals(CMModules.module_Companies)) {
                // tagsList is replaced on every matching query while resultsList keeps growing, so
                // results from several tag queries are joined without removing duplicates.
                tagsList=DBManager.getInstance(this).getRespectiveTagsDetails(CMModules.module_Companies,(DBManager.getInstance(this).getTagID(valuesArray[3])));
                HashMap<String,String> respectiveCompanyMap=new HashMap<>();
                for(int j=0;j<tagsList.size();j++){
                    String companyId=tagsList.get(j).get(DBquery.entity_id);
                    // entity_id may hold several ids joined by commas: "7,9" splits into 7 and 9,
                    // each fetched on its own, while a value with no comma takes the else path as
                    // a single id.
                    if(companyId.contains(",")){
                        String[] idArray=companyId.split(",");
                        for(int k=0;k<idArray.length;k++){
                            respectiveCompanyMap=DBManager.getInstance(this).getIndividualCompaniesDetails(idArray[k],null);
                            // Ids whose lookup returns an empty map are dropped; an id listed
                            // twice yields two entries.
                            if(!respectiveCompanyMap.isEmpty())
                                resultsList.add(respectiveCompanyMap);
                        }
                    }
                    else {
                        respectiveCompanyMap = DBManager.getInstance(this).getIndividualCompaniesDetails(companyId, null);
                        if (!respectiveCompanyMap.isEmpty())
                            resultsList.add(respectiveCompanyMap);
                    }
                }
            }
        }
        return resultsList;
    }
    /**
     * Sets the toolbar title and adapter for the named module, and shows EmptyStateAdapter instead
     * of an empty list when nothing matched. A name matching none of the four constants changes
     * nothing, leaving the view as onCreate set it.
     */
    private void doAction(ArrayList<HashMap<String,String>> resultsList,String module1) {
        if(module1.equals(CMModules.module_Companies)) {
            toolbarTitle.setText(R.string.module_companies);
            if(!resultsList.isEmpty()) {
                companyAdapter = new CompaniesListAdapter(this, resultsList, this,true);
                recyclerView.setAdapter(companyAdapter);
            }
            else{
                EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(this,CMModules.module_Companies,true);
                recyclerView.setAdapter(emptyStateAdapter);
            }
        }
        else if(module1.equals(CMModules.module_Contacts)) {
            toolbarTitle.setText(R.string.module_contacts);
            if(!resultsList.isEmpty()) {

                /*contacts*/
                contactsFragmentAdapter = new ContactsFragmentAdapter(resultsList, this, (byte) 1,true,this,true);
                recyclerView.setAdapter(contactsFragmentAdapter);
            }
            else{
                EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(this,CMModules.module_Contacts,true);
                recyclerView.setAdapter(emptyStateAdapter);
            }
        }
        else if(module1.equals(CMModules.module_Deals)) {
            toolbarTitle.setText(R.string.module_deals);
            if (!resultsList.isEmpty()) {
                dealsFragmentAdapter = new DealsFragmentAdapter(this, resultsList, (byte) 1,this,true);
                recyclerView.setAdapter(dealsFragmentAdapter);
            }
            else{
                EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(this,CMModules.module_Deals,true);
                recyclerView.setAdapter(emptyStateAdapter);
            }
        }
        else if(module1.equals(CMModules.module_Tasks)) {
            toolbarTitle.setText(R.string.module_tasks);
            if (!resultsList.isEmpty()) {
                tasksFragmentAdapter = new TasksFragmentAdapter(this, resultsList, (byte) 1,this,true);
                recyclerView.setAdapter(tasksFragmentAdapter);
            }
            else{
                EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(this,CMModules.module_Tasks,true);
                recyclerView.setAdapter(emptyStateAdapter);
            }
        }
    }
    /**
     * Returns 0 when either date fails to parse, since the catch only prints the trace and
     * dateFlag keeps its start value.
     */
    private int checkDates(String searchDate, String editTextDueDt) {
        SimpleDateFormat sdf = new SimpleDateFormat(this.getString(R.string.date_month_year));
        SimpleDateFormat yearMonthDateFormat = new SimpleDateFormat(this.getString(R.string.year_month_date));
        int dateFlag = 0;
        try {
            // The record value is parsed with the year_month_date pattern and rewritten with
            // date_month_year, so it is parsed by the same pattern as the searched date. Both
            // calendars then carry only what that pattern holds.
            Date date = yearMonthDateFormat.parse(editTextDueDt);
            editTextDueDt = sdf.format(date);
            Calendar c1 = Calendar.getInstance();
            Calendar c2 = Calendar.getInstance();
            /*To set the searched date*/
            c1.setTime(sdf.parse(searchDate));
            /*To set the record's date*/
            c2.setTime(sdf.parse(editTextDueDt));
            /*1: searched date is later, 2: searched date is earlier, 3: same date*/
            if (c1.compareTo(c2) > 0) {
                // compareTo gives exactly one sign, so after a successful parse exactly one of the
                // three tests sets the flag.
                dateFlag=1;
            }
            if (c1.compareTo(c2) < 0) {
                dateFlag = 2;
            }
            if (c1.compareTo(c2) == 0) {
                dateFlag = 3;
            }
        }catch(ParseException px){
            px.printStackTrace();
        }
        return dateFlag;
    }
    /**
     * firstValue is the searched value and secondValue the record's. Both must parse as long, or
     * Long.parseLong throws NumberFormatException, which is not caught here. Returns 1 when
     * firstValue < secondValue, 2 when firstValue > secondValue, otherwise 0: (100, 150) gives 1,
     * (100, 50) gives 2 and (100, 100) gives 0.
     */
    private int getLessMoreDealValues(String firstValue,String secondValue){
        int valuesCheck=0;
        if(Long.parseLong(firstValue)<Long.parseLong(secondValue)){
            valuesCheck=1;
        }
        else if(Long.parseLong(firstValue)>Long.parseLong(secondValue)){
            valuesCheck=2;
        }
        return valuesCheck;
    }
}
