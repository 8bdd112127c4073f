/*
 * Shows the detail screen for one company. It reads the company ID and serial number from the
 * launching intent. When a connection exists, it sends requests to refresh the record, its custom
 * fields and its notes, then fills the header from the locally stored row. A five-tab view pager
 * (info, contacts, deals, tasks, notes) is built from one shared argument bundle, and tab taps,
 * page swipes and app bar collapse are kept in step. The options menu starts the add-associate,
 * edit and delete flows, and onResume reloads the stored row so edits made elsewhere appear on
 * return.
 */
package com.zoho.cm.CMCompanies;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.cm.CMApplication.DetailsViewBaseActivity;
import com.zoho.cm.CMApplication.ZCMApplication;
import com.zoho.cm.CMContacts.ContactsEditActivity;
import com.zoho.cm.CMContacts.ContactsFragment;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMDeals.DealsEditActivity;
import com.zoho.cm.CMDeals.DealsFragment;
import com.zoho.cm.CMFeeds.AddComment;
import com.zoho.cm.CMFeeds.CommentsFragment;
import com.zoho.cm.CMFeeds.FeedListActivity;
import com.zoho.cm.CMGeneral.ViewPagerAdapter;
import com.zoho.cm.CMTasks.TasksEditActivity;
import com.zoho.cm.CMTasks.TasksFragment;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.FontsUtil;
import com.zoho.cm.CMUtil.IntentPutExtras;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.CMViews.FullImage;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import com.zoho.cm.Requests.CheckAuthtokenValidity;
import com.zoho.cm.Requests.DeleteRequest;
import com.zoho.cm.Requests.SendCustomFieldRequest;
import com.zoho.cm.Requests.SendRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CompaniesDetailsViewActivity extends DetailsViewBaseActivity{
	/**
	 * Read from the intent extras in onCreate before any other use; these two values key every
	 * database lookup and request URL on this screen.
	 */
	String companyID;
	TextView company_name;
	TextView domain_name;
	Intent intent;
	/**
	 * Holds the company row keyed by DBquery column names. It is replaced wholesale in onCreate,
	 * onResume and before editing, so listeners created earlier read whichever map the field holds
	 * when they fire.
	 */
	HashMap<String,String> companies_details_map = new HashMap<String, String>();
	String sno;
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_details_view_layout);
		company_name = (TextView)findViewById(R.id.company_name_details);
		domain_name = (TextView) findViewById(R.id.company_domain_details);
		setupToolbar();
		intent = getIntent();
		// getExtras() is dereferenced directly, so this activity must be started with an intent
		// that carries extras.
		companyID = intent.getExtras().getString(DBquery.cOMPANY_ID);
		sno = intent.getExtras().getString(DBquery.s_No);
		SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.day_with_hour_min_sec));
		String dateTimeStr = dateFormat.format(new Date());
		// Appends a ".0" fractional-seconds part to the formatted timestamp before it is stored as
		// the last-viewed time below.
		String lastVisitedTime = dateTimeStr+".0" ;
		if(companyID !=null && companyID.trim().length()!=0)
		{
			DBManager.getInstance(CompaniesDetailsViewActivity.this).getIndividualEditedFields(companyID).isEmpty();
		}

		//code for sending get request for particular company's details
		if(Utils.isNetAvailable(this)){
			// The detail fetch is tagged with CMModules.updateCompanies, the same module key
			// onResume uses when it fetches again after an image change.
			String companies_url =CMApiUtil.getCMUrl(R.string.get_companies,this) +"&id="+ companyID+"&fetchtype=detail&isfetchtags=true";
			SendRequest.sendDetailRequest(this, companies_url, CMModules.updateCompanies);
			String custom_url =CMApiUtil.getCMUrl(R.string.get_companies_entity_custom_field,this)+ "&id=" + companyID;
			// Custom fields are fetched by a separate request object that also receives the
			// module, the company ID and the serial number.
			SendCustomFieldRequest cfRequest = new SendCustomFieldRequest(this, custom_url, CMModules.module_Companies, companyID, sno);
			cfRequest.sendCustomFieldRequest();
		}

		//checking for proper authtoken
		CheckAuthtokenValidity.checkAuthtoken(CompaniesDetailsViewActivity.this);

		//checks if user is signed in
		if (Utils.ISNEWSETUP) {
			if (!(IAMOAuth2SDK.getInstance(ZCMApplication.getApplicationInstance().getApplicationContext())).isUserSignedIn())
				signOutWithOAuthShowHelpScreen(CompaniesDetailsViewActivity.this);
		} else {
			CheckAuthtokenValidity.checkAuthtoken(CompaniesDetailsViewActivity.this);
			if (!SharedPref.getIsAuthTokenExists(CompaniesDetailsViewActivity.this)) {
				Utils.showAuthtokenExpired(CompaniesDetailsViewActivity.this);
				Utils.signOut(CompaniesDetailsViewActivity.this);
			}
		}

		// Stores the current time as this company's last-viewed time in the companies table,
		// matching the row on the company ID column.
		DBManager.getInstance(CompaniesDetailsViewActivity.this).updateViewedTime(DBquery.tABLE_COMPANIES,lastVisitedTime,companyID,DBquery.cOMPANY_ID);

		// The header is filled from the local database, not from the responses to the requests
		// sent above.
		companies_details_map = DBManager.getInstance(this).getIndividualCompaniesDetails(companyID,sno);
		final String downloadCompanyPhoto =CMApiUtil.getCMUrl(R.string.download_image, this);
		// The photo URL is the download_image base plus the stored company ID and photo file ID,
		// for example base + "&id=42&photoId=7". A blank or missing photo ID shows the company
		// placeholder icon instead.
		if(companies_details_map.get(DBquery.photofileId)!=null && companies_details_map.get(DBquery.photofileId).trim().length()!=0) {
			CMApiUtil.loadImage(downloadCompanyPhoto + "&id=" + companies_details_map.get(DBquery.cOMPANY_ID) + "&photoId=" + companies_details_map.get(DBquery.photofileId), this, new SimpleTarget<GlideDrawable>() {
				@Override
				public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
					icon.setImageDrawable(resource);
				}
			},R.drawable.contact_white);
		} else {
			icon.setImageResource(R.drawable.company_white);
		}
		// The full-image viewer is attached only when a photo ID exists. The listener rebuilds the
		// URL from the map at click time, so it uses whichever map the field holds then.
		if(companies_details_map.get(DBquery.photofileId)!=null && !companies_details_map.get(DBquery.photofileId).equals(""))
		{
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CompaniesDetailsViewActivity.this, FullImage.class);
					intent.putExtra(IntentPutExtras.imagePath, downloadCompanyPhoto + "&id=" + companies_details_map.get(DBquery.cOMPANY_ID) + "&photoId=" + companies_details_map.get(DBquery.photofileId));
					intent.putExtra(IntentPutExtras.companyname, companies_details_map.get(DBquery.cOMPANY_NAME));
					intent.putExtra(IntentPutExtras.module, CMModules.module_Companies);
					startActivity(intent);
				}
			});
		}

		if(Utils.isNetAvailable(this))
		{
			String notesUrl = CMApiUtil.getCMUrl(R.string.get_companies_entity_notes, this)+ "&id=" + companyID;
			// Notes are requested under the comments module key, with null as the last argument.
			SendRequest.sendRequest(this,notesUrl,CMModules.comments,null);
		}
		// The pager must be filled before a tab is selected, because getTabAt(4) relies on the
		// five tabs added in setupViewPager; position 4 is the notes tab.
		setupViewPager();
		// A non-empty show_comments extra opens the notes tab with the app bar collapsed.
		// Otherwise the first tab is selected with the same 70dp start padding that onTabSelected
		// applies to position 0.
		if(intent.getStringExtra(IntentPutExtras.show_comments)!=null && !intent.getStringExtra(IntentPutExtras.show_comments).equalsIgnoreCase(""))
		{
			tabLayout.getTabAt(4).select();
			appbar_layout.setExpanded(false);
		}
		else {
			tabLayout.getTabAt(0).select();
			tabLayout.setPaddingRelative(dpToPx(70), 0, 0, 0);
		}
		// Links both directions: swiping the pager updates the tab strip, and the custom listener
		// moves the pager and adjusts padding when a tab is tapped.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		tabLayout.setOnTabSelectedListener(onTabSelectedListener(viewPager));
		font_regular = FontsUtil.getTypeface_FiraSans_Medium(CompaniesDetailsViewActivity.this);
		toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		toolbarTitle.setText(companies_details_map.get(DBquery.cOMPANY_NAME));

		collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);
		// The website line is shown only when the value is non-empty; otherwise it is set to GONE
		// so it takes no space.
		if(companies_details_map.get(DBquery.wEBSITE)!=null && !companies_details_map.get(DBquery.wEBSITE).equals(""))
		{
			domain_name.setText(companies_details_map.get(DBquery.wEBSITE));
		}else
		{
			domain_name.setVisibility(View.GONE);
		}
		layout_companyitem.setVisibility(View.VISIBLE);
		appbar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				// verticalOffset is 0 when the app bar is fully expanded and falls to
				// -totalScrollRange when it is fully collapsed. With a range of 300 px, -300 means
				// collapsed, 0 means expanded, and -150 gives a toolbar title alpha of 150/300 =
				// 0.5.
				if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
					// Collapsed
					isExpanded = false;
					// At full collapse the alpha works out to 1. The header block fades out, and
					// the animation listener hides it once the fade ends.
					toolbarTitle.setAlpha(Math.abs((float) verticalOffset / appBarLayout.getTotalScrollRange()));
					toolbarTitle.setText(Utils.wordFirstCap(companies_details_map.get(DBquery.cOMPANY_NAME)));
					toolbarTitle.setVisibility(View.VISIBLE);
					Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
					layout_companyitem.startAnimation(animation);
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// Hides the block only if it is still visible, so repeated collapse
							// callbacks do not change it again.
							if (layout_companyitem.getVisibility() == View.VISIBLE)
								layout_companyitem.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
				} else if (verticalOffset == 0) {
					// Expanded
					Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
					layout_companyitem.setVisibility(View.VISIBLE);
					layout_companyitem.startAnimation(animation2);
					toolbarTitle.setVisibility(View.GONE);
					toolbarTitle.setAlpha(Math.abs((float) appBarLayout.getTotalScrollRange()) / verticalOffset);
					isExpanded = true;
				} else {
					// Somewhere in between
					isExpanded = false;
					toolbarTitle.setAlpha(Math.abs((float) verticalOffset / appBarLayout.getTotalScrollRange()));
					toolbarTitle.setText(Utils.wordFirstCap(companies_details_map.get(DBquery.cOMPANY_NAME)));
					toolbarTitle.setVisibility(View.VISIBLE);
					layout_companyitem.setVisibility(View.GONE);
				}
			}
		});

		TypedValue tv = new TypedValue();
		// Converts the theme's actionBarSize to pixels for the current display; mActionBarHeight
		// keeps its prior value if the attribute does not resolve.
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
			mActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
		}
		company_name.setText(Utils.wordFirstCap(companies_details_map.get(DBquery.cOMPANY_NAME)));
		// The line count is known only after layout, so the check is posted to the view's queue.
		// When the name wraps to two or more lines, tapping it shows the full name in a dialog.
		company_name.post(new Runnable() {
			@Override
			public void run() {
				int num = company_name.getLineCount();
				if(num >= 2 ){
					company_name.setVisibility(View.VISIBLE);
					company_name.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Utils.showDialog(CompaniesDetailsViewActivity.this, companies_details_map.get(DBquery.cOMPANY_NAME), getResources().getString(R.string.company_name));
						}
					});
				}
			}
		});
		company_name.setTypeface(font_regular);


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.details_view_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.add_associate:
				// The order of these four labels gives meaning to checked positions 0 to 3 in the
				// OK handler below.
				final String associate [] = new String[]{getResources().getString(R.string.entity_contact), getResources().getString(R.string.entity_deal), getResources().getString(R.string.entity_task), getResources().getString(R.string.note_label)};
				AlertDialog.Builder build = new AlertDialog.Builder(this);
				build.setTitle(getResources().getString(R.string.new_associate));
				// Item taps have no listener. The choice is read from the dialog's list view when
				// OK is pressed, and the first item starts checked.
				build.setSingleChoiceItems(associate, 0, null);
				build.setPositiveButton(getResources().getString(R.string.option_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// If nothing is checked, the position matches no case and the dialog
						// closes without starting an activity.
						int pos = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
						Intent intent;
						switch (pos) {
							case 0://contacts
								// Each editor gets the company name as the link. The contact
								// editor gets no module extra, while deals and tasks carry
								// module_Companies.
								intent = new Intent(CompaniesDetailsViewActivity.this, ContactsEditActivity.class);
								intent.putExtra(IntentPutExtras.add_associate, IntentPutExtras.add_associate);
								intent.putExtra(DBquery.cOMPANY_NAME, companies_details_map.get(DBquery.cOMPANY_NAME));
								startActivity(intent);
								break;
							case 1://deals
								intent = new Intent(CompaniesDetailsViewActivity.this, DealsEditActivity.class);
								intent.putExtra(IntentPutExtras.add_associate, IntentPutExtras.add_associate);
								intent.putExtra(IntentPutExtras.module, CMModules.module_Companies);
								intent.putExtra(DBquery.cOMPANY_NAME, companies_details_map.get(DBquery.cOMPANY_NAME));
								startActivity(intent);
								break;
							case 2://tasks
								intent = new Intent(CompaniesDetailsViewActivity.this, TasksEditActivity.class);
								intent.putExtra(IntentPutExtras.add_associate, IntentPutExtras.add_associate);
								intent.putExtra(IntentPutExtras.module, CMModules.module_Companies);
								intent.putExtra(DBquery.cOMPANY_NAME, companies_details_map.get(DBquery.cOMPANY_NAME));
								startActivity(intent);
								break;
							case 3://notes
								// The note composer receives the company ID and module name
								// instead of the add_associate flag.
								intent = new Intent(CompaniesDetailsViewActivity.this, AddComment.class);
								intent.putExtra(DBquery.cOMPANY_ID, companyID);
								intent.putExtra(DBquery.moduleName, CMModules.module_Companies);
								intent.putExtra(DBquery.cOMPANY_NAME, companies_details_map.get(DBquery.cOMPANY_NAME));
								startActivity(intent);
								break;
						}
					}
				});
				build.setNegativeButton(getResources().getString(R.string.option_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog alert = build.create();
				alert.show();
				break;



			case R.id.edit:
				// Reloads the custom field values and the company row right before opening the
				// editor, so it receives the current stored data rather than the copy from
				// onCreate.
				ArrayList<HashMap<String,String>> customValues = DBManager.getInstance(CompaniesDetailsViewActivity.this).getCompaniesCustomfieldValuesID(companyID);
				companies_details_map = DBManager.getInstance(this).getIndividualCompaniesDetails(companyID,sno);
				Intent edit_intent = new Intent(this, EditCompanyActivity.class);
				edit_intent.putExtra(IntentPutExtras.edit, IntentPutExtras.edit);
				edit_intent.putExtra(IntentPutExtras.company_details, companies_details_map);
				edit_intent.putExtra(IntentPutExtras.customfieldValues, customValues);
				startActivity(edit_intent);
				break;

			case R.id.delete:
				new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.option_delete)).setMessage(getResources().getString(R.string.company_delete)).setPositiveButton(R.string.option_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// This local companyID comes from the loaded details map and shadows the
						// field of the same name. The delete uses this value.
						String companyID = companies_details_map.get(DBquery.cOMPANY_ID);
						// The server delete is sent only with a network connection. The
						// deleted-item record and the local row removal run either way, so the
						// company disappears locally even offline.
						if(Utils.isNetAvailable(CompaniesDetailsViewActivity.this)) {
							new DeleteRequest(CompaniesDetailsViewActivity.this, DBquery.tABLE_COMPANIES, companyID, DBquery.cOMPANY_ID, CMModules.module_Companies).delete();
						}
						HashMap<String,String> deletedMap = new HashMap<String,String>();
						deletedMap.put(DBquery.deletedItemID,companyID);
						deletedMap.put(DBquery.moduleName,CMModules.module_Companies);
						DBManager.getInstance(CompaniesDetailsViewActivity.this).insertDeleted(deletedMap);
						DBManager.getInstance(CompaniesDetailsViewActivity.this).deleteRecord(companyID,DBquery.tABLE_COMPANIES,DBquery.cOMPANY_ID);
						// When the screen was opened with a non-empty fdk extra, the matching feed
						// row is also removed and the feed list is started with the deleteCalled
						// flag. Otherwise a shared-preference delete flag is set before finishing.
						if(intent.getStringExtra(JSONKeys.fdk) != null && intent.getStringExtra(JSONKeys.fdk).length() !=0) {
							DBManager.getInstance(CompaniesDetailsViewActivity.this).deleteRecord(intent.getStringExtra(JSONKeys.fdk), DBquery.table_feeds, JSONKeys.fdk);
							Intent fintent = new Intent(CompaniesDetailsViewActivity.this, FeedListActivity.class);
							fintent.putExtra(IntentPutExtras.deleteCalled, IntentPutExtras.deleteCalled);
							startActivity(fintent);
							finish();
						} else {
							SharedPref.addDelete(CompaniesDetailsViewActivity.this, true);
							finish();
						}

					}
				}).setNegativeButton(R.string.option_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setIcon(android.R.drawable.ic_dialog_alert).show();
				break;


		}
		// Every branch falls through to the superclass handler, whose result is returned.
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Fills the pager's adapter, then passes the pager and tab strip to the base class's
	 * setUpViewPager. The two helpers differ only by the capital U and their parameters.
	 */
	private void setupViewPager() {
		setupViewPager(viewPager);
		setUpViewPager(viewPager,tabLayout,this);
	}

	private void setupViewPager(ViewPager viewPager) {
		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

		// One bundle is shared by all five fragments. It carries the ID, serial number and module,
		// plus the name under two keys: cOMPANY_NAME from getCompanyName (only when the ID is
		// non-blank) and companyname from the details map.
		Bundle bundle =new Bundle();
		bundle.putString(DBquery.cOMPANY_ID, companyID);
		bundle.putString(DBquery.s_No, sno);
		bundle.putString(DBquery.moduleName,CMModules.module_Companies);
		if(companyID !=null && companyID.trim().length()!=0)
		{
			String companyName= DBManager.getInstance(CompaniesDetailsViewActivity.this).getCompanyName(companyID);
			bundle.putString(DBquery.cOMPANY_NAME,companyName);
		}
		bundle.putString(IntentPutExtras.companyname, companies_details_map.get(DBquery.cOMPANY_NAME));
		CompanyInfoFragment companyInfoFragment = new CompanyInfoFragment();
		companyInfoFragment.setArguments(bundle);
		// The order of the addFrag calls fixes the tab positions used elsewhere: 0 info, 1
		// contacts, 2 deals, 3 tasks, 4 notes.
		adapter.addFrag(companyInfoFragment, getResources().getString(R.string.module_companies));

		ContactsFragment contactsFragment = new ContactsFragment();
		contactsFragment.setArguments(bundle);
		adapter.addFrag(contactsFragment,getResources().getString(R.string.module_contacts));

		DealsFragment dealsFragment = new DealsFragment();
		dealsFragment.setArguments(bundle);
		adapter.addFrag(dealsFragment,getResources().getString(R.string.module_deals));

		TasksFragment tasksFragment = new TasksFragment();
		tasksFragment.setArguments(bundle);
		adapter.addFrag(tasksFragment,getResources().getString(R.string.module_tasks));

		CommentsFragment commentsFragment = new CommentsFragment();
		commentsFragment.setArguments(bundle);
		adapter.addFrag(commentsFragment,getResources().getString(R.string.module_notes));

		viewPager.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rereads the row on every resume so changes saved in the editor appear. The website line
		// is set back to VISIBLE here because an earlier pass may have hidden it.
		companies_details_map = DBManager.getInstance(this).getIndividualCompaniesDetails(companyID,sno);

		company_name.setText(Utils.wordFirstCap(companies_details_map.get(DBquery.cOMPANY_NAME)));

		if(companies_details_map.get(DBquery.wEBSITE)!=null && !companies_details_map.get(DBquery.wEBSITE).equals(""))
		{
			domain_name.setVisibility(View.VISIBLE);
			domain_name.setText(companies_details_map.get(DBquery.wEBSITE));
		}else
		{
			domain_name.setVisibility(View.GONE);
		}
		// The image-updated flag is cleared first, so later resumes skip this block. The company
		// detail is then requested again, and the photo is reloaded from the photo ID now in the
		// database.
		if(SharedPref.getImageUpdated(CompaniesDetailsViewActivity.this))
		{
			try{
				SharedPref.imageUpdated(CompaniesDetailsViewActivity.this,false);
				String companies_url =CMApiUtil.getCMUrl(R.string.get_companies,this) +"&id="+ companyID+"&fetchtype=detail&isfetchtags=true";
				SendRequest.sendDetailRequest(this, companies_url, CMModules.updateCompanies);
				companies_details_map = DBManager.getInstance(this).getIndividualCompaniesDetails(companyID,sno);
				final String downloadCompanyPhoto =CMApiUtil.getCMUrl(R.string.download_image, this);
				if(companies_details_map.get(DBquery.photofileId)!=null && companies_details_map.get(DBquery.photofileId).trim().length()!=0) {
					CMApiUtil.loadImage(downloadCompanyPhoto + "&id=" + companies_details_map.get(DBquery.cOMPANY_ID) + "&photoId=" + companies_details_map.get(DBquery.photofileId), this, new SimpleTarget<GlideDrawable>() {
						@Override
						public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
							icon.setImageDrawable(resource);
						}
					},R.drawable.contact_white);
				} else {
					icon.setImageResource(R.drawable.company_white);
				}
			}catch (NegativeArraySizeException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A tab tap moves the pager to that position and shifts the strip's padding. The start padding
	 * falls from 70dp at tab 0 to 0dp at tab 4; for example, tab 2 gets 30dp start and 20dp end.
	 * Reselect and unselect do nothing.
	 */
	private TabLayout.OnTabSelectedListener onTabSelectedListener(final ViewPager viewPager) {
		return new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition());
				switch (tab.getPosition()) {
					case 0:
						tabLayout.setPaddingRelative(dpToPx(70), 0, 0, 0);
						break;
					case 1:
						tabLayout.setPaddingRelative(dpToPx(50), 0, dpToPx(20), 0);
						break;
					case 2:
						tabLayout.setPaddingRelative(dpToPx(30), 0, dpToPx(20), 0);
						break;
					case 3:
						tabLayout.setPaddingRelative(dpToPx(10), 0, dpToPx(20), 0);
						break;
					case 4:
						tabLayout.setPaddingRelative(dpToPx(0), 0, dpToPx(10), 0);
						break;
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}
		};
	}

}
