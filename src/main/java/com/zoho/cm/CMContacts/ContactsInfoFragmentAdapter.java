/*
 * Shows one contact's details as a fixed six-row RecyclerView. Positions 0 to 4 are single
 * tappable lines for company, email, mobile, work phone and home phone, and each is hidden when
 * its value is empty. Position 5 is one large panel holding the mailing address, description,
 * users involved, tags and custom fields. All values come from the itemname column map plus
 * DBManager lookups. Taps open the company screen, an email chooser, a dial confirmation through
 * callContact, or the tag dialog in showEnterTags, which saves the merged tag list with
 * EditDataClass. The ifwork flag, tag_names and tags_companies keep state across binds and dialog
 * calls.
 */
package com.zoho.cm.CMContacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.cm.CMCompanies.CompaniesDetailsViewActivity;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMGeneral.EditDataClass;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.JanalEvents;
import com.zoho.cm.CMUtil.Keywords;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.CMViews.DetailsPageTags;
import com.zoho.cm.CMViews.SetUsersInvolvedDetails;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import com.zoho.zanalytics.ZAnalyticsEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The row layout is fixed by position. Positions 0 to 4 get TYPE_INFO_HEADER and the item_layout
 * row, and only position 5 gets TYPE_INFO_DETAILS and info_fragment_details.
 */
public class ContactsInfoFragmentAdapter extends RecyclerView.Adapter<ContactsInfoFragmentAdapter.MyViewHolder> {
	private static final int TYPE_INFO_HEADER = 0;
	private static final int TYPE_INFO_DETAILS = 1;
	/**
	 * This flag is set to 1 when the work phone row (position 3) is shown and is read and cleared
	 * by the home phone row (position 4), so its effect depends on position 3 being bound before
	 * position 4.
	 */
	byte ifwork = 0;
	/**
	 * This is the suggestion pool for the tag dialog. showEnterTags fills and dedupes it, removes
	 * tags already assigned, and shrinks it as suggestions are picked.
	 */
	ArrayList<String> tags_companies = new ArrayList<>();
	/**
	 * Holds the contact's current tag names. When it is empty at bind time it is filled from the
	 * tags column; otherwise it is used as is. It is also prepended to the list that gets saved.
	 */
	ArrayList<String> tag_names = new ArrayList<>();
	/**
	 * Holds the last mailing address text composed in onBindViewHolder.
	 */
	String billingAddress = "";
	Activity context;
	String company_id;
	/**
	 * The contact record, keyed by DBquery column constants; every row reads its value from here.
	 */
	private final HashMap<String, String> itemname;
	/**
	 * Only the customfieldid entries of these maps are used; the shown names and values are
	 * fetched again per field id.
	 */
	ArrayList<HashMap<String, String>> customfieldValues;
	private CMInterfaces.UpdateTags updateTagListener;

	/**
	 * This constructor leaves tag_names as a new empty list, so the first bind of the details
	 * panel parses the names from the tags column.
	 */
	public ContactsInfoFragmentAdapter(HashMap<String, String> itemname,
									   Activity context, String company_id, ArrayList<HashMap<String, String>> customfieldValues, CMInterfaces.UpdateTags updateTagListener) {
		this.itemname = itemname;
		this.context = context;
		this.company_id = company_id;
		this.customfieldValues = customfieldValues;
		this.updateTagListener = updateTagListener;

	}

	/**
	 * The given tag list is stored by reference. If it is non-empty, the bind shows it without
	 * reading the tags column; if it is empty, the bind appends the parsed names into this same
	 * list.
	 */
	public ContactsInfoFragmentAdapter(HashMap<String, String> itemname, Activity context, String company_id, ArrayList<HashMap<String, String>> customfieldValues, CMInterfaces.UpdateTags updateTagListener, ArrayList<String> tag_names) {
		this.itemname = itemname;
		this.context = context;
		this.company_id = company_id;
		this.customfieldValues = customfieldValues;
		this.updateTagListener = updateTagListener;
		this.tag_names = tag_names;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		MyViewHolder holder = null;
		if (viewType == TYPE_INFO_HEADER) {

			View registerView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_layout, parent, false);
			holder = new MyViewHolder(registerView, viewType);
		} else if (viewType == TYPE_INFO_DETAILS) {

			View registerView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.info_fragment_details, parent, false);
			holder = new MyViewHolder(registerView, viewType);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {
			if (holder.holderID == 1) {
			// The photo is made visible on every bind because the home phone branch can leave it
			// INVISIBLE, and holders are reused across positions 0 to 4.
			holder.photo.setVisibility(View.VISIBLE);
			// An empty value hides the row and its separator rather than removing the position, so
			// the count stays at 6.
			if(position==0){
				if (itemname.get(DBquery.cOMPANY_NAME) == null|| itemname.get(DBquery.cOMPANY_NAME).equals("")){
					holder.item.setVisibility(View.GONE);
					holder.lineseparator.setVisibility(View.GONE);
				}
				else{
					holder.item.setVisibility(View.VISIBLE);
					holder.lineseparator.setVisibility(View.VISIBLE);
					holder.title.setText(itemname.get(DBquery.cOMPANY_NAME));
					holder.desc.setText(R.string.module_companies);
					holder.desc.setVisibility(View.VISIBLE);
					// The photo is looked up with the constructor's company_id and a null second
					// argument; with no photo file id, the business drawable is used as the icon.
					HashMap<String, String> photourl = DBManager.getInstance(context).getIndividualCompaniesDetails(company_id, null);

					if (photourl.get(DBquery.photofileId) == null||photourl.get(DBquery.photofileId).equals("")) {
						holder.photo.setBackgroundResource(R.drawable.ic_business_grey600_48dp);
					}
					else{
						// The image URL is the download_image base followed by "&id=" plus
						// company_id and "&photoId=" plus the stored file id.
						CMApiUtil.loadImage(CMApiUtil.getCMUrl(R.string.download_image,context) + "&id=" + company_id + "&photoId=" + photourl.get(DBquery.photofileId), context, holder.photo,R.drawable.ic_business_grey600_48dp);
					}
					holder.item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The tap reads the company again, using the id from itemname and the
							// serial number found from the company name. The details screen opens
							// only when that record exists locally; otherwise the tap does
							// nothing.
							HashMap<String, String> res = DBManager.getInstance(context).getIndividualCompaniesDetails(itemname.get(DBquery.cOMPANY_ID),DBManager.getInstance(context).getCompanySnoName(itemname.get(DBquery.cOMPANY_NAME)));
							if (!res.isEmpty()) {
								Intent companyIntent = new Intent(context, CompaniesDetailsViewActivity.class);
								companyIntent.putExtra(DBquery.cOMPANY_ID, itemname.get(DBquery.cOMPANY_ID));
								companyIntent.putExtra(DBquery.s_No, DBManager.getInstance(context).getCompanySnoName(itemname.get(DBquery.cOMPANY_NAME)));
								// On API 21 and up, the photo gets the transition name
								// "company_icon" and is passed as a shared element, so the icon
								// animates into the company screen. Older versions just start the
								// activity.
								if (Build.VERSION.SDK_INT >= 21) {
									holder.photo.setTransitionName("company_icon");
									ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, holder.photo, "company_icon");
									context.startActivity(companyIntent, options.toBundle());
								} else {
									context.startActivity(companyIntent);
								}
							}
						}
					});

				}
			}
			if (position == 1) {
				if (itemname.get(DBquery.eMAIL) == null|| itemname.get(DBquery.eMAIL).equals("")){
				holder.item.setVisibility(View.GONE);
					holder.lineseparator.setVisibility(View.GONE);
			}
				else{
					holder.item.setVisibility(View.VISIBLE);
					holder.lineseparator.setVisibility(View.VISIBLE);
					holder.title.setText(itemname.get(DBquery.eMAIL));
					holder.desc.setText(R.string.email_label);
					holder.desc.setVisibility(View.VISIBLE);
					holder.item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ZAnalyticsEvents.addEvent("MAIL_CONTACT", "UI_ACTIONS", JanalEvents.getHashmap("MAIL_CONTACT", Keywords.mailContact));
							// Uri.fromParts builds the mailto URI from the raw address. The
							// chooser title is the send_email_to string followed by the address
							// and "?".
							Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", itemname.get(DBquery.eMAIL), null));
							context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.send_email_to)+ itemname.get(DBquery.eMAIL) + "?"));
						}
					});
					holder.photo.setBackgroundResource(R.drawable.ic_email_grey600_48dp);
				}}
			if (position == 2) {
				if (itemname.get(DBquery.mOBILE) == null|| itemname.get(DBquery.mOBILE).equals("")){
				holder.item.setVisibility(View.GONE);
					holder.lineseparator.setVisibility(View.GONE);
			}
				else{
					holder.item.setVisibility(View.VISIBLE);
					holder.lineseparator.setVisibility(View.VISIBLE);
					holder.title.setText(itemname.get(DBquery.mOBILE));
					holder.desc.setText(R.string.mobile_label);
					holder.desc.setVisibility(View.VISIBLE);
					holder.item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The column key is passed rather than the number, so the dialog and
							// the dial intent both read the value from itemname.
							callContact(DBquery.mOBILE);

						}
					});
					holder.photo.setBackgroundResource(R.drawable.ic_smartphone_grey600_48dp);
			}}
			if (position == 3) {
				if (itemname.get(DBquery.pHONE) == null|| itemname.get(DBquery.pHONE).equals("")){
				holder.item.setVisibility(View.GONE);
					holder.lineseparator.setVisibility(View.GONE);
			}
				else{
					holder.item.setVisibility(View.VISIBLE);
					holder.lineseparator.setVisibility(View.VISIBLE);
					holder.title.setText(itemname.get(DBquery.pHONE));
					holder.desc.setText(R.string.entity_work_phone);
					holder.desc.setVisibility(View.VISIBLE);
					holder.photo.setBackgroundResource(R.drawable.ic_call_grey600_48dp);
					holder.item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callContact(DBquery.pHONE);

					}
			});
			// The flag is set only when the work phone row is actually shown.
			ifwork = 1;}
		}
			if (position == 4) {
				if (itemname.get(DBquery.hOME_PHONE) == null|| itemname.get(DBquery.hOME_PHONE).equals("")){
				holder.item.setVisibility(View.GONE);
					holder.lineseparator.setVisibility(View.GONE);
			}
				else{
					holder.item.setVisibility(View.VISIBLE);
					holder.lineseparator.setVisibility(View.VISIBLE);
					// When the work phone row was shown, the home phone row hides its icon with
					// INVISIBLE, which keeps its space, so only the first phone row shows the call
					// icon. The flag is then reset so this applies once per pass.
					if (ifwork == 1) {
						holder.photo.setVisibility(View.INVISIBLE);
						ifwork = 0;
					}
					else
						holder.photo.setBackgroundResource(R.drawable.ic_call_grey600_48dp);
					holder.title.setText(itemname.get(DBquery.hOME_PHONE));
					holder.desc.setText(R.string.entity_home_phone);
					holder.desc.setVisibility(View.VISIBLE);
					holder.item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							callContact(DBquery.hOME_PHONE);

						}
					});
			}}

		} else if(holder.holderID == 0){
				// The label is the fixed text "Mailing Address". The shipping address views are
				// always hidden in this panel.
				holder.keyword_billingaddress.setVisibility(View.VISIBLE);
				holder.keyword_billingaddress.setText("Mailing Address");
				holder.keyword_shippingaddress.setVisibility(View.GONE);
				holder.shippingaddress.setVisibility(View.GONE);
				// The address is built by a chain where the first matching branch wins, so the
				// order of branches matters. Only this branch, which needs all five fields, shows
				// the zip, placed after the country with two spaces.
				if((itemname.get(DBquery.mAILING_STREET) != null && !itemname.get(DBquery.mAILING_STREET).equals("")) && (itemname.get(DBquery.mAILING_CITY) != null && !itemname.get(DBquery.mAILING_CITY).equals("")) && (itemname.get(DBquery.mAILING_COUNTRY) != null && !itemname.get(DBquery.mAILING_COUNTRY).equals("")) && (itemname.get(DBquery.mAILING_STATE) != null && !itemname.get(DBquery.mAILING_STATE).equals("")) && (itemname.get(DBquery.mAILING_ZIP) != null && !itemname.get(DBquery.mAILING_ZIP).equals(""))){
					billingAddress = itemname.get(DBquery.mAILING_STREET)+", "+itemname.get(DBquery.mAILING_CITY)+", "+itemname.get(DBquery.mAILING_STATE)+", "+itemname.get(DBquery.mAILING_COUNTRY)+"  "+itemname.get(DBquery.mAILING_ZIP);
					holder.mailingaddress.setText(billingAddress);
				}
				else if((itemname.get(DBquery.mAILING_STREET) != null && !itemname.get(DBquery.mAILING_STREET).equals("")) && (itemname.get(DBquery.mAILING_CITY) != null && !itemname.get(DBquery.mAILING_CITY).equals("")) && (itemname.get(DBquery.mAILING_COUNTRY) != null && !itemname.get(DBquery.mAILING_COUNTRY).equals("")) && (itemname.get(DBquery.mAILING_STATE) != null && !itemname.get(DBquery.mAILING_STATE).equals(""))){
					billingAddress = itemname.get(DBquery.mAILING_STREET)+", "+itemname.get(DBquery.mAILING_CITY)+", "+itemname.get(DBquery.mAILING_STATE)+", "+itemname.get(DBquery.mAILING_COUNTRY);
					holder.mailingaddress.setText(billingAddress);
				}
				else if((itemname.get(DBquery.mAILING_STREET) != null && !itemname.get(DBquery.mAILING_STREET).equals("")) &&(itemname.get(DBquery.mAILING_CITY) != null && !itemname.get(DBquery.mAILING_CITY).equals(""))&& (itemname.get(DBquery.mAILING_STATE) != null && !itemname.get(DBquery.mAILING_STATE).equals(""))){
					billingAddress = itemname.get(DBquery.mAILING_STREET)+", "+itemname.get(DBquery.mAILING_CITY)+", "+itemname.get(DBquery.mAILING_STATE);
					holder.mailingaddress.setText(billingAddress);
				}
				else if((itemname.get(DBquery.mAILING_STREET) != null && !itemname.get(DBquery.mAILING_STREET).equals("")) && (itemname.get(DBquery.mAILING_CITY) != null && !itemname.get(DBquery.mAILING_CITY).equals("")) && (itemname.get(DBquery.mAILING_COUNTRY) != null && !itemname.get(DBquery.mAILING_COUNTRY).equals(""))){
					billingAddress = itemname.get(DBquery.mAILING_STREET)+", "+itemname.get(DBquery.mAILING_CITY)+", "+itemname.get(DBquery.mAILING_COUNTRY);
					holder.mailingaddress.setText(billingAddress);
				}
				else if((itemname.get(DBquery.mAILING_CITY) != null && !itemname.get(DBquery.mAILING_CITY).equals("")) && (itemname.get(DBquery.mAILING_STATE) != null && !itemname.get(DBquery.mAILING_STATE).equals("")) && (itemname.get(DBquery.mAILING_COUNTRY) != null && !itemname.get(DBquery.mAILING_COUNTRY).equals(""))){
					billingAddress = itemname.get(DBquery.mAILING_CITY)+", "+itemname.get(DBquery.mAILING_STATE)+", "+itemname.get(DBquery.mAILING_COUNTRY);
					holder.mailingaddress.setText(billingAddress);
				}
				else if((itemname.get(DBquery.mAILING_STREET) != null && !itemname.get(DBquery.mAILING_STREET).equals("")) && (itemname.get(DBquery.mAILING_STATE) != null && !itemname.get(DBquery.mAILING_STATE).equals("")) && (itemname.get(DBquery.mAILING_COUNTRY) != null && !itemname.get(DBquery.mAILING_COUNTRY).equals(""))){
					billingAddress = itemname.get(DBquery.mAILING_STREET)+", "+itemname.get(DBquery.mAILING_STATE)+", "+itemname.get(DBquery.mAILING_COUNTRY);
					holder.mailingaddress.setText(billingAddress);
				}
				else if((itemname.get(DBquery.mAILING_CITY) != null && !itemname.get(DBquery.mAILING_CITY).equals("")) && (itemname.get(DBquery.mAILING_STREET) != null && !itemname.get(DBquery.mAILING_STREET).equals(""))){
					billingAddress = itemname.get(DBquery.mAILING_STREET)+", "+itemname.get(DBquery.mAILING_CITY);
					holder.mailingaddress.setText(billingAddress);
				}
				else if((itemname.get(DBquery.mAILING_COUNTRY) != null && !itemname.get(DBquery.mAILING_COUNTRY).equals("")) && (itemname.get(DBquery.mAILING_STREET) != null && !itemname.get(DBquery.mAILING_STREET).equals(""))){
					billingAddress = itemname.get(DBquery.mAILING_STREET)+", "+itemname.get(DBquery.mAILING_COUNTRY);
					holder.mailingaddress.setText(billingAddress);
				}
				else if((itemname.get(DBquery.mAILING_STATE) != null && !itemname.get(DBquery.mAILING_STATE).equals("")) && (itemname.get(DBquery.mAILING_STREET) != null && !itemname.get(DBquery.mAILING_STREET).equals(""))){
					billingAddress = itemname.get(DBquery.mAILING_STREET)+", "+itemname.get(DBquery.mAILING_STATE);
					holder.mailingaddress.setText(billingAddress);
				}
				else if((itemname.get(DBquery.mAILING_CITY) != null && !itemname.get(DBquery.mAILING_CITY).equals("")) && (itemname.get(DBquery.mAILING_STATE) != null && !itemname.get(DBquery.mAILING_STATE).equals(""))){
					billingAddress = itemname.get(DBquery.mAILING_CITY)+", "+itemname.get(DBquery.mAILING_STATE);
					holder.mailingaddress.setText(billingAddress);
				}
				else if((itemname.get(DBquery.mAILING_CITY) != null && !itemname.get(DBquery.mAILING_CITY).equals("")) && (itemname.get(DBquery.mAILING_COUNTRY) != null && !itemname.get(DBquery.mAILING_COUNTRY).equals(""))){
					billingAddress = itemname.get(DBquery.mAILING_CITY)+", "+itemname.get(DBquery.mAILING_COUNTRY);
					holder.mailingaddress.setText(billingAddress);
				}
				else if((itemname.get(DBquery.mAILING_STATE) != null && !itemname.get(DBquery.mAILING_STATE).equals("")) && (itemname.get(DBquery.mAILING_COUNTRY) != null && !itemname.get(DBquery.mAILING_COUNTRY).equals(""))){
					billingAddress = itemname.get(DBquery.mAILING_STATE)+", "+itemname.get(DBquery.mAILING_COUNTRY);
					holder.mailingaddress.setText(billingAddress);
				}
				else if(itemname.get(DBquery.mAILING_STREET) != null && !itemname.get(DBquery.mAILING_STREET).equals("")){
					billingAddress = itemname.get(DBquery.mAILING_STREET);
					holder.mailingaddress.setText(billingAddress);
				}
				else if(itemname.get(DBquery.mAILING_CITY) != null && !itemname.get(DBquery.mAILING_CITY).equals("")){
					billingAddress = itemname.get(DBquery.mAILING_CITY);
					holder.mailingaddress.setText(billingAddress);
				}
				else if(itemname.get(DBquery.mAILING_STATE) != null && !itemname.get(DBquery.mAILING_STATE).equals("")){
					billingAddress = itemname.get(DBquery.mAILING_STATE);
					holder.mailingaddress.setText(billingAddress);
				}
				else if(itemname.get(DBquery.mAILING_COUNTRY) != null && !itemname.get(DBquery.mAILING_COUNTRY).equals("")){
					billingAddress = itemname.get(DBquery.mAILING_COUNTRY);
					holder.mailingaddress.setText(billingAddress);
				}
				else{
					holder.mailingaddress.setVisibility(View.GONE);
					holder.keyword_billingaddress.setVisibility(View.GONE);
					holder.keyword_address.setVisibility(View.GONE);
				}

				// An empty or missing description hides both the text and its label.
				if(itemname.get(DBquery.dESCRIPTION)!=null && !itemname.get(DBquery.dESCRIPTION).equals(""))
					holder.description.setText(itemname.get(DBquery.dESCRIPTION));
				else {
					holder.keyword_description.setVisibility(View.GONE);
					holder.description.setVisibility(View.GONE);
				}


			// The users involved section is shown if either the followers or the autofollowers
			// value is non-empty. SetUsersInvolvedDetails receives both raw strings and fills
			// layout_conusers.
			if((itemname.get(DBquery.followers)!=null && !itemname.get(DBquery.followers).equals("")) ||(itemname.get(DBquery.autofollowers)!=null && !itemname.get(DBquery.autofollowers).equals(""))) {
				holder.keyword_usersinvolved.setVisibility(View.VISIBLE);
				holder.layout_conusers.setVisibility(View.VISIBLE);
				new SetUsersInvolvedDetails(itemname.get(DBquery.followers), itemname.get(DBquery.autofollowers), holder.layout_conusers, context).setUsersInvolved();
			}
			else{
				holder.layout_conusers.setVisibility(View.GONE);
				holder.keyword_usersinvolved.setVisibility(View.GONE);
			}


			// The tags are parsed only when the list is empty, so they are filled once and later
			// binds reuse them without adding duplicates.
			if (tag_names.size() == 0) {
				String tag_ids = itemname.get(DBquery.tags);
				if (tag_ids != null && tag_ids.trim().length() != 0) {
					// A leading '~' means the value already holds names. The '~' is stripped, e.g.
					// "~red,blue" and "~red,blue," both give ["red","blue"]. Otherwise the value
					// is a comma-separated list of ids, each looked up with getTagName.
					if (itemname.get(DBquery.tags).charAt(0) == '~') {
						String[] tag_name = tag_ids.substring(1).split(",");
						for (int i = 0; i < tag_name.length; i++) {
							tag_names.add(tag_name[i]);
						}
					} else {
						// Each id is mapped in order to a name through getTagName.
						String[] tag_id = tag_ids.split(",");
						for (int i = 0; i < tag_id.length; i++) {
							tag_names.add(DBManager.getInstance(context).getTagName(tag_id[i]));
						}
					}
				}
			}
			// With no tags, only the add_newTags link is shown and layout_tags is hidden; the
			// label is set INVISIBLE, so it keeps its space.
			if (tag_names == null || tag_names.size() == 0) {
				holder.add_newTags.setVisibility(View.VISIBLE);
				holder.layout_tags.setVisibility(View.GONE);
				holder.keyword_assignedtags.setVisibility(View.INVISIBLE);
				holder.add_newTags.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The network is checked before the dialog opens, and the Done button
						// checks it again before saving.
						if (Utils.isNetAvailable(context)) {
							Utils.showSoftKeyboard(context);
							showEnterTags();
						} else {
							Toast.makeText(context, R.string.connection_error, Toast.LENGTH_LONG).show();
						}
					}
				});
			} else {
				// With tags present, the add_tags link replaces add_newTags and DetailsPageTags
				// draws the names into assigned_tags. Both links open the same dialog.
				holder.add_newTags.setVisibility(View.GONE);
				holder.tag_icon.setVisibility(View.VISIBLE);
				holder.add_tags.setVisibility(View.VISIBLE);
				holder.keyword_assignedtags.setVisibility(View.VISIBLE);
				holder.add_tags.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Utils.isNetAvailable(context)) {
							Utils.showSoftKeyboard(context);
							showEnterTags();
						} else {
							Toast.makeText(context, R.string.connection_error, Toast.LENGTH_LONG).show();
						}
					}
				});

				new DetailsPageTags(holder.assigned_tags, tag_names, context).viewTags();
			}

			// The layout is cleared first because custom field rows are appended with addView on
			// every bind; without this a rebind would show each row twice.
			holder.additioninfo_layout.removeAllViews();
			// Custom fields are shown only when the list is non-empty and the subscription is
			// neither null nor "Free"; otherwise the label turns INVISIBLE and no rows are added.
			if (customfieldValues.size() != 0 && !(SharedPref.getSubscription(context) == null || SharedPref.getSubscription(context).equals("Free"))) {
				holder.keyword_additionalinfo.setVisibility(View.VISIBLE);
				ArrayList<String> fieldid = new ArrayList<>();
				for (int i = 0; i < customfieldValues.size(); i++) {
					fieldid.add(customfieldValues.get(i).get(DBquery.customfieldid));
				}
				// A HashSet dedupes the ids, so ["7","7","9"] leads to two fetches. The resulting
				// order follows the set, not the input list.
				Set<String> fieldname1 = new HashSet<>();
				fieldname1.addAll(fieldid);
				fieldid.clear();
				fieldid.addAll(fieldname1);
				ArrayList<HashMap<String, String>> customvalues = new ArrayList<>();
				for (int k = 0; k < fieldid.size(); k++) {
					// Each map is read for this contact's cONTACT_ID and one field id, and
					// supplies the row's name, value and id.
					customvalues.add(DBManager.getInstance(context).getContactsCustomfieldValuesMap(itemname.get(DBquery.cONTACT_ID), fieldid.get(k)));
				}
				for (int m = 0; m < customvalues.size(); m++) {
					// Each row is inflated without a parent and attached below only if its value
					// passes the filter.
					View mview = LayoutInflater.from(context).inflate(R.layout.additionalinfo_layout, null);
					TextView customfieldname = (TextView) mview.findViewById(R.id.customfieldName);
					TextView customfieldvalue = (TextView) mview.findViewById(R.id.customfieldValue);
					customfieldvalue.setTextColor(context.getResources().getColor(R.color.black));
					final HashMap<String, String> custommap = customvalues.get(m);
					customfieldname.setText(custommap.get(DBquery.customfieldname));
					// The field type is looked up by id. "Multi Select" values hold option ids,
					// which getDefaultNameContacts turns into display names.
					if (DBManager.getInstance(context).getCustomFieldTypeContacts(custommap.get(DBquery.customfieldid)).equals("Multi Select")) {

						if (custommap.get(DBquery.customfieldvalue).contains(",")) {
							String datatype = "";
							String[] fvalue;
							fvalue = custommap.get(DBquery.customfieldvalue).split(",");
							// Prepending reverses the order and leaves a trailing comma. For "a,b"
							// with names A and B, the loop builds "B,A,", removeLastChar makes it
							// "B,A", and the display is "B, A".
							for (int i = 0; i < fvalue.length; i++) {
								String defvalue = DBManager.getInstance(context).getDefaultNameContacts(fvalue[i]);
								datatype = defvalue + "," + datatype;
							}
							datatype = removeLastChar(datatype);
							customfieldvalue.setText(datatype.replaceAll(",", ", "));
						} else {
							customfieldvalue.setText(DBManager.getInstance(context).getDefaultNameContacts(custommap.get(DBquery.customfieldvalue)));

						}
					} else if (DBManager.getInstance(context).getCustomFieldTypeContacts(custommap.get(DBquery.customfieldid)).equals("website")) {
						customfieldvalue.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
						customfieldvalue.setText(custommap.get(DBquery.customfieldvalue));
						customfieldvalue.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String url = custommap.get(DBquery.customfieldvalue);
								if (!(url.startsWith("http://") || url.startsWith("https://"))) {
									url = "http://" + url;
								}
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								context.startActivity(intent);
							}
						});

					} else
						customfieldvalue.setText(custommap.get(DBquery.customfieldvalue));
					// A row is added only when its value is not blank and is not one of the two
					// placeholder strings month_day_year and tap_to_select. The section label
					// stays visible even if no row is added.
					if (custommap.get(DBquery.customfieldvalue).trim().length() != 0 && !custommap.get(DBquery.customfieldvalue).equals(context.getString(R.string.month_day_year)) && !custommap.get(DBquery.customfieldvalue).equals(context.getString(R.string.tap_to_select)))
						holder.additioninfo_layout.addView(mview);
				}
			} else {
				// INVISIBLE rather than GONE keeps the label's space in the layout.
				holder.keyword_additionalinfo.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * Opens a dialog where the user types tags with autocomplete drawn from tag names in all
	 * modules. On Done, it saves the current tags plus the new ones for this contact. It changes
	 * tags_companies but never changes tag_names.
	 */
	public void showEnterTags() {
		final MultiAutoCompleteTextView tags_entered;
		ArrayList<HashMap<String, String>> contact_tags = DBManager.getInstance(context).getContactTags();
		ArrayList<HashMap<String, String>> deal_tags = DBManager.getInstance(context).getDealTags();
		ArrayList<HashMap<String, String>> company_tags = DBManager.getInstance(context).getCompanyTags();
		ArrayList<HashMap<String, String>> task_tags = DBManager.getInstance(context).getTaskTags();
		// The deal, company and task tags are appended onto the list returned for contacts, so one
		// loop collects the names from all four.
		contact_tags.addAll(deal_tags);
		contact_tags.addAll(company_tags);
		contact_tags.addAll(task_tags);
		for (int i = 0; i < contact_tags.size(); i++) {
			HashMap<String, String> contactdetails = contact_tags.get(i);
			tags_companies.add(contactdetails.get(DBquery.tAG_NAME));
		}
		// tags_companies is a field that is appended to on every call, so this dedupe also removes
		// names left over from earlier calls.
		Set<String> tags_list = new HashSet<>();
		tags_list.addAll(tags_companies);

		tags_companies.clear();
		tags_companies.addAll(tags_list);

		// Tags the contact already has are not suggested. The i-- is needed because remove shifts
		// the next element into index i.
		for (int i = 0; i < tags_companies.size(); i++) {
			if (tag_names.contains(tags_companies.get(i))) {
				tags_companies.remove(i);
				i--;
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = context.getLayoutInflater().inflate(R.layout.autocompletetextview, null);
		builder.setView(view);
		tags_entered = (MultiAutoCompleteTextView) view.findViewById(R.id.enter_tags);
		ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, tags_companies);
		tags_entered.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Dots become spaces, so "a.b" turns into "a b". setText fires this watcher again,
				// but the second pass finds no dot and stops.
				String str = s.toString().replaceAll("\\.", " ");
				if (!s.toString().equals(str)) {
					tags_entered.setText(str);
					tags_entered.setSelection(str.length());                         // set the cursor at the end of the word
				}

			}
		});
		// Suggestions appear after two typed characters. CommaTokenizer completes each
		// comma-separated token on its own and appends ", " after a chosen name.
		tags_entered.setThreshold(2);
		tags_entered.setAdapter(adapter);
		tags_entered.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
		tags_entered.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The picked name is removed from the pool and a fresh adapter is set, so it is
				// not offered again in this dialog.
				tags_companies.remove(parent.getItemAtPosition(position));
				ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, tags_companies);
				tags_entered.setAdapter(adapter);
			}
		});
		builder.setTitle(R.string.add_new_tags);
		builder.setPositiveButton(R.string.done_message, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Utils.hideSoftKeyboardForced(context);
				String previous_tags = "";
				String entered_tags = "";
				// The ", " left by the tokenizer is collapsed to ",", so that names can be split
				// cleanly.
				if (tags_entered.getText().toString().contains(", "))
					entered_tags = tags_entered.getText().toString().replace(", ", ",").toString();
				else
					entered_tags = tags_entered.getText().toString().trim();
				if (!tag_names.isEmpty()) {
					// The current names are joined without brackets and then joined with the
					// input. For tag_names [red, blue] and input "green,", this gives
					// "red,blue,green,".
					previous_tags = (tag_names.toString().substring(1, tag_names.toString().length() - 1)).replace(", ", ",") + "," + entered_tags;
				} else {
					previous_tags = entered_tags;
				}
				String[] previous_tagsnames = previous_tags.split(",");
				ArrayList<String> old_tags = new ArrayList<>();
				// The pieces are trimmed and empty ones dropped, so the trailing comma adds
				// nothing; duplicates are kept.
				for (int k = 0; k < previous_tagsnames.length; k++) {
					String names_old = previous_tagsnames[k].trim();
					if (names_old.length() != 0) {
						old_tags.add(names_old);
					}
				}
				ArrayList<String> tagsfortoast = new ArrayList<>();
				// This list holds only the newly typed names and is used solely to refuse a save
				// when nothing new was entered.
				String[] new_tagsnames = tags_entered.getText().toString().replace(", ", ",").trim().split(",");
				for (int k = 0; k < new_tagsnames.length; k++) {
					String names_new = new_tagsnames[k].trim();
					if (names_new.length() != 0) {
						tagsfortoast.add(names_new);
					}
				}
				if (Utils.isNetAvailable(context)) {
					if (tagsfortoast.size() != 0) {
						// old_tags goes out as "red, blue, green", which is the list's toString
						// with the brackets removed, under tagsContactsModule for this contact,
						// along with updateTagListener.
						new EditDataClass(context, CMModules.tagsContactsModule, old_tags.toString().replace("[", "").replace("]", ""), itemname.get(DBquery.cONTACT_ID),updateTagListener).insert();
						dialog.dismiss();
					} else {
						Toast.makeText(context, R.string.empty, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(context, R.string.connection_error, Toast.LENGTH_LONG).show();
				}
			}

		});
		builder.setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Utils.hideSoftKeyboardForced(context);
			}
		});
		builder.create().show();
	}

	/**
	 * Null or empty input is returned unchanged; otherwise the last character is dropped.
	 */
	public String removeLastChar(String s) {
		if (s == null || s.length() == 0)
			return s;
		return s.substring(0, s.length() - 1);
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is checked explicitly, but every position other than 5 also falls through to
		// TYPE_INFO_HEADER.
		if (isPositionHeader(position)) {
			return TYPE_INFO_HEADER;
		} else if (isPositionDetails(position)) {
			return TYPE_INFO_DETAILS;
		}
		return TYPE_INFO_HEADER;

	}

	/**
	 * Logs the call event and asks for confirmation, showing the contact's full name and the
	 * number stored under the given column key.
	 */
	private void callContact(final String type) {
		ZAnalyticsEvents.addEvent("CALL_CONTACT", "UI_ACTIONS", JanalEvents.getHashmap("CALL_CONTACT", context.getString(R.string.call_contact)));
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.call_contact);
		builder.setMessage(itemname.get(DBquery.cONTACT_FULL_NAME) + ": " + itemname.get(type));
		builder.setPositiveButton(R.string.option_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent smubcontactin = new Intent(Intent.ACTION_DIAL);
				// The URI is the tel_label string followed by the number. ACTION_DIAL opens the
				// dialer with the number filled in rather than placing the call, and the
				// resolveActivity check means nothing starts when no app handles it.
				smubcontactin.setData(Uri.parse(context.getString(R.string.tel_label) + itemname.get(type)));
				if (smubcontactin.resolveActivity(context.getPackageManager()) != null) {
					context.startActivity(smubcontactin);
				}
			}
		});
		builder.setNegativeButton(R.string.option_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private boolean isPositionDetails(int position) {
		return position == 5;

	}

	private boolean isPositionHeader(int position) {
		return position == 0;
	}


	@Override
	public int getItemCount() {
		// The count is fixed at six: five simple rows and one details panel.
		return 6;
	}

	/**
	 * Only the views for the holder's own view type are looked up; the rest stay null, so each
	 * bind branch must touch only its own set.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder {
		int holderID;

		TextView title, desc;
		ImageView photo;
		RelativeLayout item;
		TextView description, mailingaddress, shippingaddress, keyword_billingaddress, keyword_shippingaddress, keyword_address, keyword_description, keyword_usersinvolved, keyword_assignedtags;
		LinearLayout assigned_tags;
		TextView add_tags, add_newTags;
		ImageView tag_icon;
		LinearLayout layout_tags;
		TextView keyword_additionalinfo;
		LinearLayout additioninfo_layout;
		View lineseparator;
		LinearLayout layout_conusers;

		public MyViewHolder(View itemView, int viewType) {
			super(itemView);
			// View type 0 stores holderID 1 and view type 1 stores holderID 0, and
			// onBindViewHolder branches on holderID.
			if (viewType == 0) {
				holderID = 1;
				title = (TextView) itemView.findViewById(R.id.company_name);
				desc = (TextView) itemView.findViewById(R.id.company_domain);
				photo = (ImageView) itemView.findViewById(R.id.company_photo);
				item = (RelativeLayout) itemView.findViewById(R.id.layout_companyitem);
				lineseparator=(View)itemView.findViewById(R.id.lineseparator);
			}
			if(viewType==1) {
				holderID = 0;
				description = (TextView) itemView.findViewById(R.id.company_description);
				mailingaddress = (TextView) itemView.findViewById(R.id.company_billingaddress);
				shippingaddress = (TextView) itemView.findViewById(R.id.company_shippingaddress);
				keyword_billingaddress = (TextView) itemView.findViewById(R.id.keyword_billingaddress);
				keyword_shippingaddress = (TextView) itemView.findViewById(R.id.keyword_shippingaddress);
				keyword_address = (TextView) itemView.findViewById(R.id.keyword_address);
				keyword_description = (TextView) itemView.findViewById(R.id.keyword_description);
				keyword_usersinvolved = (TextView) itemView.findViewById(R.id.keyword_usersinvolved);
				keyword_assignedtags = (TextView) itemView.findViewById(R.id.keyword_assignedtags);
				assigned_tags = (LinearLayout) itemView.findViewById(R.id.layout_assignedtags);
				add_tags = (TextView) itemView.findViewById(R.id.add_tags);
				add_newTags = (TextView) itemView.findViewById(R.id.add_newtags);
				tag_icon = (ImageView) itemView.findViewById(R.id.tag_icon);
				layout_tags = (LinearLayout) itemView.findViewById(R.id.layout_tags);
				keyword_additionalinfo = (TextView) itemView.findViewById(R.id.keyword_additionalinfo);
				additioninfo_layout = (LinearLayout) itemView.findViewById(R.id.additioninfo_layout);
				// The users involved container is found under the id layout_companyitem_contact.
				layout_conusers = (LinearLayout) itemView.findViewById(R.id.layout_companyitem_contact);
			}
		}
	}
}
