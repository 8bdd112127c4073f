/*
 * Lets the user build field conditions for one record type (companies, contacts, deals or tasks),
 * filter the locally stored records against them, and open the matches in MoreSearch. onCreate
 * wires the toolbar, a two-entry navigation spinner, a popup that switches module, and an
 * AdvancedSearchViews instance that draws the condition rows. The save menu item asks that
 * instance for the condition strings. searchResults then loads the module's records from DBManager
 * and picks the fields to test, getResults filters them using the all/any radio buttons, and
 * doAction either launches the result screen or shows a toast. The text of title_filteroptions is
 * the shared state that decides the module at each of these steps.
 */
package com.zoho.cm.CMGeneral;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMFeeds.FeedListActivity;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.FontsUtil;
import com.zoho.cm.CMUtil.IntentPutExtras;
import com.zoho.cm.CMUtil.Keywords;
import com.zoho.cm.CMViews.AdvancedSearchViews;
import com.zoho.cm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdvancedSearchActivity extends AppCompatActivity {
    Toolbar toolbar;
	Spinner spinner_toolbar;
	TextView title_filteroptions;
	LinearLayout clickoptions;
	TextView add_new_condition;
	LinearLayout advanced_search_condition_layout;
	/**
	 * Set from the title text on each search and passed on to MoreSearch as the module extra.
	 */
	String moduleName;
	TextView conditions_count;
    /**
     * Read by getResults on every search; their checked state picks between all-conditions and
     * any-conditions matching.
     */
    RadioButton allConditions,anyConditions;
    /**
     * Replaced each time a module is picked from the popup, so the save action reads conditions
     * only from the rows of the current module.
     */
    AdvancedSearchViews views;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.advancedsearchlayout);

		/**************************************
		 * Toolbar and spinner 
		 **************************************/

		toolbar=(Toolbar)findViewById(R.id.tool_bar);
		spinner_toolbar=(Spinner) findViewById(R.id.spinner_nav);

		// The toolbar must be installed as the support action bar before getSupportActionBar is
		// used below; the built-in title is hidden because the spinner takes its place.
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		// The up arrow starts FeedListActivity explicitly rather than finishing this screen.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AdvancedSearchActivity.this,FeedListActivity.class);
				startActivity(intent);
			}

		});

		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with attachToRoot false and then added by hand, so that the MATCH_PARENT layout
		// params make the spinner fill the toolbar.
		View spinner_container = inflater.inflate(R.layout.toolbar_spinner, toolbar, false);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		toolbar.addView(spinner_container, layout);


		// Entry 0 names this screen and entry 1 switches to the simple search; the order matters
		// because the listener below acts on position 1.
		SpinnerAdapter mSpinnerAdapter = new SpinnerAdapter();
		mSpinnerAdapter.addItem(getString(R.string.advanced_search));
		mSpinnerAdapter.addItem(getString(R.string.search));


		Spinner navigationSpinner = (android.widget.Spinner) spinner_container.findViewById(R.id.toolbar_spinner);
		navigationSpinner.setAdapter(mSpinnerAdapter);
		navigationSpinner
		.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView,
					View view, int itemPosition, long itemId) {
				// A spinner reports its initial selection, position 0, when first laid out, so
				// only position 1 acts, and only by starting SearchActivity.
				if(itemPosition == 1){
					Intent intent=new Intent(AdvancedSearchActivity.this, SearchActivity.class);
					startActivity(intent);
				}

			}
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				
			}
		});
		
		
		
		/*************************************************
		 * Advanced Search layouts for Different Modules 
		 *************************************************/
		
		clickoptions = (LinearLayout)findViewById(R.id.clickoptions);
		title_filteroptions = (TextView)findViewById(R.id.title_filter_options);
		
			
		// The screen opens on companies; this same text is later compared against module names to
		// decide which records are searched.
		title_filteroptions.setText(R.string.module_companies);
		
		advanced_search_condition_layout =(LinearLayout) findViewById(R.id.advanced_search_condition_layout);
		add_new_condition=(TextView)findViewById(R.id.add_new_condition);
		conditions_count =(TextView)findViewById(R.id.conditions_count);
		
		
		// The company condition rows are built into advanced_search_condition_layout, with
		// add_new_condition and conditions_count handed over so AdvancedSearchViews can drive
		// them.
		views=new AdvancedSearchViews(this, advanced_search_condition_layout, CMModules.module_Companies,add_new_condition,conditions_count);
		views.createAdvancedSearchView();
		
		
		
		clickoptions.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				/**
				 * popup menu for choosing the module to search in
				 */

				PopupMenu popupmenu = new PopupMenu(AdvancedSearchActivity.this,title_filteroptions, 0);
				popupmenu.getMenuInflater().inflate(R.menu.advancedsearch, popupmenu.getMenu());
				popupmenu.show();

				popupmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Each case only changes the title text; the rebuild below uses that text
						// as the module name.
						switch (item.getItemId()) {
						case R.id.companies:
							title_filteroptions.setText(R.string.module_companies);
							
							break;
						case R.id.contacts:
							title_filteroptions.setText(R.string.module_contacts);
							
							break;
						case R.id.deals:
							title_filteroptions.setText(R.string.module_deals);
							
							break;
						case R.id.tasks:
							title_filteroptions.setText(R.string.module_tasks);
							
							break;

						default:
							break;
						}
						// Old rows are cleared before a new AdvancedSearchViews is built from the
						// title text, so conditions do not carry over between modules; an unknown
						// item id also reaches this point and rebuilds the current module.
						// Returning false reports the click as not handled by this listener.
						advanced_search_condition_layout.removeAllViews();
						views = new AdvancedSearchViews(AdvancedSearchActivity.this, advanced_search_condition_layout, title_filteroptions.getText().toString(), add_new_condition,conditions_count);
						views.createAdvancedSearchView();
						return false;
					}
				});

			}
		});
		
		
		
		// The two match-mode radio buttons get the Fira Sans regular typeface from FontsUtil.
		Typeface fira_sans=FontsUtil.getTypeface_firasans_regular(this);
		
		allConditions=(RadioButton)findViewById(R.id.all_conditions);
		anyConditions=(RadioButton)findViewById(R.id.any_conditions);
		
		allConditions.setTypeface(fira_sans);
		anyConditions.setTypeface(fira_sans);
		
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// After the default back handling, FeedListActivity is started, so going back lands on the
		// feed list screen.
		startActivity(new Intent(this, FeedListActivity.class));
	}

	/******************************************
	 * Menu item for running the search
	 ******************************************/

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The save entry serves as the search trigger handled in onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.save, menu);

		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.save:
			// The title is compared with the CMModules names to choose the module passed to
			// getSearchQuery; if it matches none, details stays empty, getResults then accepts no
			// record, and the user sees the no-results toast.
			ArrayList<String> details = new ArrayList<String>();
			if(title_filteroptions.getText().toString().equals(CMModules.module_Companies)){
				details = views.getSearchQuery(CMModules.module_Companies);
			}else if(title_filteroptions.getText().toString().equals(CMModules.module_Contacts)) {
				details = views.getSearchQuery(CMModules.module_Contacts);
			}else if(title_filteroptions.getText().toString().equals(CMModules.module_Deals)) {
				details = views.getSearchQuery(CMModules.module_Deals);
			}else if(title_filteroptions.getText().toString().equals(CMModules.module_Tasks)) {
				details = views.getSearchQuery(CMModules.module_Tasks);
			}
			searchResults(details);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * Loads every record of the module named by the title from DBManager, each a map from field
	 * key to value, and lists the field keys conditions may test. Only conditions whose field key
	 * is in that list are applied; if the title matches no module string, list stays empty and
	 * doAction shows the no-results toast.
	 */
	public void searchResults(ArrayList<String> details) {
		
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
		moduleName = title_filteroptions.getText().toString();
		if(moduleName.equals(getString(R.string.module_companies))){
			list = DBManager.getInstance(this).getCompanyDetails();
			ArrayList<String> companyFields = new ArrayList<String>();
			companyFields.clear();
			// Keys of the company fields a condition may refer to; conditions on any other key are
			// ignored by getResults.
			companyFields.add(DBquery.cOMPANY_NAME);
			companyFields.add(DBquery.wEBSITE);
			companyFields.add(DBquery.pHONE);
			companyFields.add(DBquery.cOMPANY_FAX);
			companyFields.add(DBquery.mAILING_STREET);
			companyFields.add(DBquery.mAILING_CITY);
			companyFields.add(DBquery.mAILING_STATE);
			companyFields.add(DBquery.mAILING_COUNTRY);
			companyFields.add(DBquery.mAILING_ZIP);
			companyFields.add(DBquery.sHIPPING_STREET);
			companyFields.add(DBquery.sHIPPING_STREET);
			companyFields.add(DBquery.sHIPPING_COUNTRY);
			companyFields.add(DBquery.sHIPPING_CITY);
			companyFields.add(DBquery.sHIPPING_ZIP);
			list = getResults(companyFields, list, details);
		} else if(moduleName.equals(getString(R.string.module_contacts))) {
			list = DBManager.getInstance(this).getContactDetails();
			ArrayList<String> contactFields= new ArrayList<String>();
			contactFields.clear();
			contactFields.add(DBquery.cONTACT_FULL_NAME);
			contactFields.add(DBquery.title);
			contactFields.add(DBquery.cOMPANY_NAME);
			contactFields.add(DBquery.mOBILE);
			contactFields.add(DBquery.pHONE);
			contactFields.add(DBquery.eMAIL);
			contactFields.add(DBquery.hOME_PHONE);
			contactFields.add(DBquery.mAILING_STREET);
			contactFields.add(DBquery.mAILING_CITY);
			contactFields.add(DBquery.mAILING_STATE);
			contactFields.add(DBquery.mAILING_COUNTRY);
			contactFields.add(DBquery.mAILING_ZIP);
			list = getResults(contactFields, list, details);
		}else if(moduleName.equals(getString(R.string.module_deals))) {
			list = DBManager.getInstance(this).getDealDetails();
			ArrayList<String> dealFields = new ArrayList<String>();
			dealFields.clear();
			// Deals and tasks expose fewer searchable fields than companies and contacts, so
			// conditions on other deal or task fields have no effect.
			dealFields.add(DBquery.dEAL_NAME);
			dealFields.add(DBquery.dEAL_ASSOWITH);
			dealFields.add(DBquery.cLOSING_DATE);
			dealFields.add(DBquery.dEAL_EXPECTED_REVENUE);
			dealFields.add(DBquery.dEAL_STAGE);
			list = getResults(dealFields, list, details);
		}else if(moduleName.equals(getString(R.string.module_tasks))) {
			list = DBManager.getInstance(this).getTaskDetails();
			ArrayList<String> taskFields = new ArrayList<String>();
			taskFields.clear();
			taskFields.add(DBquery.tASK_NAME);
			taskFields.add(DBquery.tASK_ASSOWITH);
			taskFields.add(DBquery.tASK_REMINDER);
			taskFields.add(DBquery.tASK_DUE_DATE);
			taskFields.add(DBquery.tASK_STATUS);
			taskFields.add(DBquery.tASK_PRIORITY);
			list=getResults(taskFields, list, details);
		}
		
		// Runs for an unmatched module too, so the user gets either the result screen or a toast.
		doAction(list, moduleName);
	}


	/**
	 * Any conditions: the first satisfied condition accepts the record.
	 * All conditions: the first failed condition rejects the record.
	 */
	private ArrayList<HashMap<String, String>> getResults(ArrayList<String> fieldList,ArrayList<HashMap<String, String>> list, ArrayList<String> details) {
		// Records are tested one at a time against every condition in details; lowercasing both
		// sides makes each test case-insensitive, so a value "ACME Ltd" contains "acme".
		ArrayList<HashMap<String, String>> searchResultList = new ArrayList<HashMap<String,String>>();
		for(int i=0;i<list.size();i++){
			HashMap<String, String> map = list.get(i);
			// addResult is the verdict for this record; isResultFound ends the field and condition
			// loops early once that verdict is final.
			boolean addResult = false;
			boolean isResultFound = false;
			for(int j=0; j<details.size(); j++){
				// Each condition is read as index 1 field key, 2 operator label, 3 value; it must
				// split into at least four parts, and String.split drops a trailing empty value,
				// so a condition with an empty value leaves det[3] out of range.
				String[] det = details.get(j).split("~");
				for(int k=0;k<fieldList.size();k++){
					// Only the fieldList entry equal to the condition's field key is tested; a
					// condition naming no listed field changes neither flag, and the record must
					// hold a non-null value for that key or toLowerCase throws.
					if(det[1].equals(fieldList.get(k))){
						if(det[2].equals("contains")) {
							// Any mode: a pass accepts the record and stops, a failure changes
							// nothing, so a record is kept only if some condition passes. Example:
							// with a name condition "contains ac" and a city condition "is Paris",
							// a record named Acme in Rome is accepted on the first condition.
							if(anyConditions.isChecked()) {
								
								if(map.get(fieldList.get(k)).toLowerCase().contains(det[3].toLowerCase())) {
									addResult = true;
									isResultFound = true;
								}
								
							} else if(allConditions.isChecked()) {
								
								// All mode: a pass sets addResult but keeps checking, a failure
								// clears it and stops. The same Rome record passes the name
								// condition, fails the city one and is rejected; with neither
								// radio button checked no branch runs and nothing is accepted.
								if(map.get(fieldList.get(k)).toLowerCase().contains(det[3].toLowerCase())) {
									addResult = true;
								} else {
									addResult = false;
									isResultFound = true;
								}
								
							}
							
						} else if(det[2].equalsIgnoreCase("doesn't contain")) {
							// This and each later operator repeat the two mode branches above with
							// a different test: negated contains here, then startsWith, endsWith,
							// equals and negated equals.
							if(anyConditions.isChecked()) {
								
								if(!map.get(fieldList.get(k)).toLowerCase().contains(det[3].toLowerCase())) {
									addResult = true;
									isResultFound = true;
								}
								
							} else if(allConditions.isChecked()) {
								
								if(!map.get(fieldList.get(k)).toLowerCase().contains(det[3].toLowerCase())) {
									addResult = true;
								} else {
									addResult = false;
									isResultFound = true;
								}
								
							}
						} else if(det[2].equalsIgnoreCase("starts with")) {
							if(anyConditions.isChecked()) {
									
								if(map.get(fieldList.get(k)).toLowerCase().startsWith(det[3].toLowerCase())) {
									addResult = true;
									isResultFound = true;
								}
									
							} else if(allConditions.isChecked()) {
									
								if(map.get(fieldList.get(k)).toLowerCase().startsWith(det[3].toLowerCase())) {
									addResult = true;
								} else {
									addResult = false;
									isResultFound = true;
								}
									
							}
						} else if(det[2].equalsIgnoreCase("ends with")) {
							if(anyConditions.isChecked()) {
								
								if(map.get(fieldList.get(k)).toLowerCase().endsWith(det[3].toLowerCase())) {
									addResult = true;
									isResultFound = true;
								}
								
							} else if(allConditions.isChecked()) {
								
								if(map.get(fieldList.get(k)).toLowerCase().endsWith(det[3].toLowerCase())) {
									addResult = true;
								} else {
									addResult = false;
									isResultFound = true;
								}
								
							}
						} else if(det[2].equalsIgnoreCase("is")) {
							if(anyConditions.isChecked()) {
								
								if(map.get(fieldList.get(k)).toLowerCase().equals(det[3].toLowerCase())) {
									addResult = true;
									isResultFound = true;
								}
								
							} else if(allConditions.isChecked()) {
								
								if(map.get(fieldList.get(k)).toLowerCase().equals(det[3].toLowerCase())) {
									addResult = true;
								} else {
									addResult = false;
									isResultFound = true;
								}
								
							}
						} else if(det[2].equalsIgnoreCase("isn't")) {
							if(anyConditions.isChecked()) {
								
								if(!map.get(fieldList.get(k)).toLowerCase().equals(det[3].toLowerCase())) {
									addResult = true;
									isResultFound = true;
								}
								
							} else if(allConditions.isChecked()) {
								
								if(!map.get(fieldList.get(k)).toLowerCase().equals(det[3].toLowerCase())) {
									addResult = true;
								} else {
									addResult = false;
									isResultFound = true;
								}
								
							}
						}
					}
					// Breaking here skips the remaining fields for this condition, and the
					// matching check below skips the remaining conditions.
					if(isResultFound == true) {
						break;
					}
				}
				if(isResultFound == true) {
					break;
				}
			}
			// Matches keep the order in which DBManager returned the records, and each record is
			// added at most once.
			if(addResult == true) {
				searchResultList.add(map);
			}
			
		}
		return searchResultList;
	}
	
	/**
	 * The matching records, a serializable ArrayList of HashMaps, travel to MoreSearch in the
	 * intent together with the module name and the "Advanced_Search" keyword.
	 */
	public void doAction(ArrayList<HashMap<String, String>> list,String module){
		if(!list.isEmpty()){
			Intent intent = new Intent(AdvancedSearchActivity.this,MoreSearch.class);
			intent.putExtra(IntentPutExtras.list, list);
			intent.putExtra(IntentPutExtras.openDetails, IntentPutExtras.openDetails);
			intent.putExtra(IntentPutExtras.module, module);
			intent.putExtra(IntentPutExtras.keyword, "Advanced_Search");
			startActivity(intent);
		}else{
			Toast.makeText(AdvancedSearchActivity.this, R.string.no_results, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Backs the toolbar spinner with a plain list of titles; getView draws the closed spinner and
	 * getDropDownView the open list, each from its own layout.
	 */
	class SpinnerAdapter extends BaseAdapter {

		private List<String> mItems = new ArrayList<String>();

		public SpinnerAdapter() {

		}

		public void clear() {
			mItems.clear();
		}

		public void addItem(String item) {
			mItems.add(item);
		}

		public void addItems(List<String> items) {
			mItems.addAll(items);
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int i) {
			return mItems.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getDropDownView(int i, View view, ViewGroup viewGroup) {
			// A recycled view is reused only if its tag marks it as a drop-down row, because the
			// closed-spinner layout differs; otherwise a fresh drop-down row is inflated and
			// tagged.
			if (view == null || !view.getTag().toString().equals(Keywords.dropDown)) {
				view = getLayoutInflater().inflate(R.layout.toolbar_spinner_item_dropdown, viewGroup, false);
				view.setTag(Keywords.dropDown);
			} 
			TextView textView = (TextView)view.findViewById(android.R.id.text1);
			textView.setText(getTitle(i));

			return view;   
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Same reuse rule as the drop-down rows, keyed on the non-drop-down tag and the
			// action-bar item layout.
			if (view == null || !view.getTag().toString().equals(Keywords.nonDropDown)) {
				view = getLayoutInflater().inflate(R.layout.toolbar_spinner_item_actionbar, viewGroup, false);
				view.setTag(Keywords.nonDropDown);
			} 
			TextView textView = (TextView)view.findViewById(android.R.id.text1);
			textView.setText(getTitle(i));
			return view;     
		}

		private String getTitle(int position){
			// Out-of-range positions yield an empty title instead of an exception.
			return position >= 0 && position < mItems.size() ? mItems.get(position) : "";    
		}

	}

}
