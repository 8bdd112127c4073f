/*
 * Shows a single placeholder row in a RecyclerView when a list has nothing to display, with one
 * picture and one message chosen from the module name and two flags. The constructor used decides
 * which fields are filled: the six-argument form supplies the record name, ids and edit target but
 * leaves both flags false, while the other two supply only the module and the flags.
 * onBindViewHolder walks an ordered chain of checks, and the first match picks the drawable and
 * the string and, in many branches, a click handler on the picture that opens an edit or add
 * screen with the stored ids. The item count and the bubble text are fixed.
 */
package com.zoho.cm.CMGeneral;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.cm.CMCompanies.EditCompanyActivity;
import com.zoho.cm.CMContacts.ContactsEditActivity;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMDeals.DealsEditActivity;
import com.zoho.cm.CMFeeds.AddComment;
import com.zoho.cm.CMTasks.TasksEditActivity;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.FontsUtil;
import com.zoho.cm.CMUtil.IntentPutExtras;
import com.zoho.cm.R;

import java.util.HashMap;

public class EmptyStateAdapter extends RecyclerView.Adapter<EmptyStateAdapter.ViewHolder> implements CMInterfaces.BubbleTextGetter {
	
	
	/**
	 * Used to read strings, fonts and display density, and to start the edit screens from the
	 * click handlers.
	 */
	Activity context;
	/**
	 * The only view type, and RecyclerView's default getItemViewType returns 0, so every holder is
	 * built as this type.
	 */
	private static final int TYPE_INFO_EMPTY = 0;
	/**
	 * Set only by the six-argument constructor; under the other constructors they stay null, and
	 * any click handler that reads them passes null.
	 */
	String companyname, associateID, moduleName, associateType, tobeEditedClass;
	/**
	 * Both default to false, so the six-argument constructor reaches the !emptystate branches for
	 * contacts, deals and tasks or the fragment-name branches, and any other module leaves the
	 * layout's defaults.
	 */
	boolean emptystate, noTags;

	public EmptyStateAdapter(Activity context, String companyname, String moduleName, String tobeEditedClass, String associateID, String associateType){
		this.context=context;
		this.companyname = companyname;
		this.moduleName = moduleName;
		this.tobeEditedClass = tobeEditedClass;
		this.associateID = associateID;
		this.associateType = associateType;
	}

	/**
	 * Leaves companyname, the ids and tobeEditedClass null, and noTags false.
	 */
	public EmptyStateAdapter(Activity context,String moduleName,boolean emptystate){
		this.context=context;
		this.moduleName=moduleName;
		this.emptystate=emptystate;
	}

	/**
	 * With noTags true the first branch of onBindViewHolder wins, whatever emptystate is.
	 */
	public EmptyStateAdapter(Activity context,String moduleName,boolean emptystate,boolean noTags){
		this.context=context;
		this.moduleName=moduleName;
		this.emptystate=emptystate;
		this.noTags=noTags;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView  associate, name, location;
		TextView blankstatetext;
		ImageView photo,phone,email, empty_image;
		int holderid;
	    LinearLayout empty_layout;
		RelativeLayout item;



		/**
		 * Looks up the three views only for TYPE_INFO_EMPTY; for any other type every view field
		 * stays null.
		 */
		public ViewHolder(View itemLayoutView,int type) {

			super(itemLayoutView);
			if(type==TYPE_INFO_EMPTY){
				holderid=TYPE_INFO_EMPTY;
				blankstatetext= (TextView) itemLayoutView.findViewById(R.id.blankstate_text);
				empty_image = (ImageView) itemLayoutView.findViewById(R.id.empty_image);
				empty_layout = (LinearLayout) itemLayoutView.findViewById(R.id.empty_layout);

			}
		}


	}

	@Override
	public EmptyStateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
														   final int viewType) {
		// Every holder uses the emptyscreen layout; passing false leaves attaching the view to
		// parent for RecyclerView to do itself.
		View itemLayoutView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.emptyscreen, parent, false);
		EmptyStateAdapter.ViewHolder viewHolder = new EmptyStateAdapter.ViewHolder(itemLayoutView,viewType);

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {

		final Typeface typeface_firasans_regular = FontsUtil.getTypeface_firasans_regular(context);
		HashMap<String,String> company_details;

		// Checked first, so noTags takes precedence over emptystate and over every module branch
		// below. It resets the picture and the text to wrap-content and centred, with a small gap
		// above the text, and sets no click handler; a module other than the four listed gets only
		// the new layout params.
		if (noTags){
			LinearLayout.LayoutParams paramsimage = new LinearLayout.LayoutParams(new LinearLayoutCompat.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			paramsimage.setMargins(0, 0, 0, 0);
			paramsimage.gravity = Gravity.CENTER;
			holder.empty_image.setLayoutParams(paramsimage);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new LinearLayoutCompat.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			params.setMargins(0,dpToPx(5), 0, 0);
			params.gravity = Gravity.CENTER;
			holder.blankstatetext.setLayoutParams(params);
			if(moduleName.equals(CMModules.module_Companies)){
				holder.empty_image.setImageResource(R.drawable.empty_companies);
				holder.blankstatetext.setText(context.getString(R.string.no_companies));
				holder.blankstatetext.setTypeface(typeface_firasans_regular);
			}else if (moduleName.equals(CMModules.module_Contacts)){
				holder.empty_image.setImageResource(R.drawable.empty_contacts);
				holder.blankstatetext.setText(context.getString(R.string.no_contacts_show));
				holder.blankstatetext.setTypeface(typeface_firasans_regular);
			}else if (moduleName.equals(CMModules.module_Deals)){
				holder.empty_image.setImageResource(R.drawable.empty_deals);
				holder.blankstatetext.setText(context.getString(R.string.no_deals_to_show));
				holder.blankstatetext.setTypeface(typeface_firasans_regular);

			}else if (moduleName.equals(CMModules.module_Tasks)){
				holder.empty_image.setImageResource(R.drawable.empty_tasks);
				holder.blankstatetext.setText(context.getString(R.string.no_tasks_to_show));
				holder.blankstatetext.setTypeface(typeface_firasans_regular);

			}
		}else if(!emptystate && moduleName.equals(CMModules.module_Contacts)){
			holder.empty_image.setImageResource(R.drawable.empty_contacts);
			holder.blankstatetext.setText(context.getString(R.string.no_contacts_show));
			holder.blankstatetext.setTypeface(typeface_firasans_regular);
			holder.empty_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View finalView) {
					Intent add_comment = new Intent(context,ContactsEditActivity.class);
					add_comment.putExtra(IntentPutExtras.add_associate,IntentPutExtras.add_associate);
					add_comment.putExtra(IntentPutExtras.contact_details,"");
					add_comment.putExtra(IntentPutExtras.customfieldValues,"");
					add_comment.putExtra(DBquery.cOMPANY_NAME,companyname);
					context.startActivity(add_comment);

				}
			});
		}else if(!emptystate && moduleName.equals(CMModules.module_Deals)){

			holder.empty_image.setImageResource(R.drawable.empty_deals);
			// Built on each bind and captured by the listener, so the map holds companyname and
			// associateType as they were at bind time; it goes to the deal editor as the
			// task_details extra.
			company_details = new HashMap<>();
			company_details.put(DBquery.tASK_ASSOWITH, companyname);
			company_details.put(IntentPutExtras.chosen_assoType,associateType);
			holder.blankstatetext.setText(context.getString(R.string.no_deals_to_show));
			holder.blankstatetext.setTypeface(typeface_firasans_regular);
			holder.empty_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View finalView) {
					Intent taskedit = new Intent(context,DealsEditActivity.class);
					taskedit.putExtra(IntentPutExtras.task_details, company_details);
					context.startActivity(taskedit);

				}
			});
		}else if(!emptystate && moduleName.equals(CMModules.module_Tasks)){
			holder.empty_image.setImageResource(R.drawable.empty_tasks);
			company_details = new HashMap<>();
			company_details.put(DBquery.tASK_ASSOWITH, companyname);
			company_details.put(IntentPutExtras.chosen_assoType, associateType);
			// Unlike the deal map, the task map also carries associateID.
			company_details.put(IntentPutExtras.associate_id, associateID);
			holder.blankstatetext.setText(context.getString(R.string.no_tasks_to_show));
			holder.blankstatetext.setTypeface(typeface_firasans_regular);
			holder.empty_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View finalView) {
					Intent taskedit = new Intent(context,TasksEditActivity.class);
					taskedit.putExtra(IntentPutExtras.task_details, company_details);
					context.startActivity(taskedit);
				}
			});
		}else if(moduleName.equals("CommentsFragment")) {
			holder.empty_image.setImageResource(R.drawable.nocomments);
			// Fixed 200dp square, for example 400px when density is 2.
			LinearLayout.LayoutParams paramsimage = new LinearLayout.LayoutParams(dpToPx(200),dpToPx(200));
			paramsimage.gravity = Gravity.CENTER;
			holder.empty_image.setLayoutParams(paramsimage);
			holder.blankstatetext.setText(context.getString(R.string.no_comments_to_show));
			holder.blankstatetext.setTypeface(typeface_firasans_regular);
			holder.empty_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View finalView) {
					// Opens AddComment with the record id, and the extra keyed by
					// DBquery.moduleName carries associateType.
					Intent add_comment = new Intent(context, AddComment.class);
					add_comment.putExtra(DBquery.cOMPANY_ID, associateID);
					add_comment.putExtra(DBquery.moduleName, associateType);
					context.startActivity(add_comment);

				}
			});
		}else if(moduleName.equals(CMModules.notifications)){
			holder.empty_image.setImageResource(R.drawable.empty_notifications);
			// No click handler here; setText takes the string resource id directly.
			holder.blankstatetext.setText(R.string.no_notifications_to_show);
			holder.blankstatetext.setTypeface(typeface_firasans_regular);
		}else if(moduleName.equals("NotesFragment")){
			holder.empty_image.setImageResource(R.drawable.nonotes);
			holder.blankstatetext.setText(R.string.no_notes_to_show);
			holder.blankstatetext.setTypeface(typeface_firasans_regular);
			holder.empty_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View finalView) {
					// The same AddComment launch as in the comments branch.
					Intent add_comment = new Intent(context, AddComment.class);
					add_comment.putExtra(DBquery.cOMPANY_ID, associateID);
					add_comment.putExtra(DBquery.moduleName, associateType);
					context.startActivity(add_comment);

				}
			});
		}else if(moduleName.equals("InformationFragment")){
			holder.empty_image.setImageResource(R.drawable.empty_notifications);
			holder.blankstatetext.setText(R.string.no_information_to_show);
			holder.blankstatetext.setTypeface(typeface_firasans_regular);
			holder.empty_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View finalView) {
					// Picks the editor from tobeEditedClass, either the literal "Company" or the
					// contacts module constant; any other value makes the tap do nothing.
					// companyname is sent as the company name or as the contact's full name, and
					// associateID as the matching id.
					if(tobeEditedClass.equals("Company")) {
						Intent company_edit = new Intent(context, EditCompanyActivity.class);
						HashMap<String, String> company_details = new HashMap<>();
						company_details.put(DBquery.cOMPANY_NAME, companyname);
						company_details.put(DBquery.cOMPANY_ID, associateID);
						company_edit.putExtra(IntentPutExtras.edit, IntentPutExtras.edit);
						company_edit.putExtra(IntentPutExtras.company_details, company_details);
						context.startActivity(company_edit);
					}else if(tobeEditedClass.equals(CMModules.module_Contacts)) {
						Intent contact_edit = new Intent(context, ContactsEditActivity.class);
						HashMap<String, String> contact_details = new HashMap<>();
						contact_details.put(DBquery.cONTACT_FULL_NAME, companyname);
						contact_details.put(DBquery.cONTACT_ID, associateID);
						contact_edit.putExtra(IntentPutExtras.edit, IntentPutExtras.edit);
						contact_edit.putExtra(IntentPutExtras.contact_details, contact_details);
						context.startActivity(contact_edit);
					}

				}
			});
		}else {
			if (emptystate){
				if(moduleName.equals(CMModules.module_Companies)){
					holder.empty_image.setImageResource(R.drawable.empty_companies);
					holder.blankstatetext.setText(context.getString(R.string.no_companies));
					holder.blankstatetext.setTypeface(typeface_firasans_regular);
					holder.empty_image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View finalView) {
							// The four editors in this block open with no extras, unlike the
							// add-associate launches above.
							Intent company_edit = new Intent(context,EditCompanyActivity.class);
							context.startActivity(company_edit);

						}
					});
				}else if (moduleName.equals(CMModules.module_Contacts)){
					holder.empty_image.setImageResource(R.drawable.empty_contacts);
					holder.blankstatetext.setText(context.getString(R.string.no_contacts_show));
					holder.blankstatetext.setTypeface(typeface_firasans_regular);
					holder.empty_image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View finalView) {
							Intent contact_edit = new Intent(context,ContactsEditActivity.class);
							context.startActivity(contact_edit);

						}
					});

				}else if (moduleName.equals(CMModules.module_Deals)){
					holder.empty_image.setImageResource(R.drawable.empty_deals);
					holder.blankstatetext.setText(context.getString(R.string.no_deals_to_show));
					holder.blankstatetext.setTypeface(typeface_firasans_regular);
					holder.empty_image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View finalView) {
							Intent deal_edit = new Intent(context,DealsEditActivity.class);
							context.startActivity(deal_edit);

						}
					});
				}else if (moduleName.equals(CMModules.module_Tasks)){
					holder.empty_image.setImageResource(R.drawable.empty_tasks);
					holder.blankstatetext.setText(context.getString(R.string.no_tasks_to_show));
					holder.blankstatetext.setTypeface(typeface_firasans_regular);
					holder.empty_image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View finalView) {
							Intent task_edit = new Intent(context,TasksEditActivity.class);
							context.startActivity(task_edit);

						}
					});
				}else if(moduleName.equals(CMModules.feeds)){
					// No click handler is set for feeds.
					holder.empty_image.setImageResource(R.drawable.nocomments);
					holder.blankstatetext.setText(context.getString(R.string.no_feeds_to_show));
					holder.blankstatetext.setTypeface(typeface_firasans_regular);
				}
				// A separate if rather than part of the chain, so it is checked after whichever
				// module branch above ran; for importContacts it sets its own picture and text.
				if(moduleName.equals(CMModules.importContacts)){
					holder.empty_image.setImageResource(R.drawable.nophonebookcontacts);
					holder.blankstatetext.setText(context.getString(R.string.no_contacts_show));
					holder.blankstatetext.setTypeface(typeface_firasans_regular);
				}
			}
		}

	}


	@Override
	public int getItemCount() {
		// Always one row, the placeholder itself.
		int count=1;
		return count;
	}

	@Override
	public String getTextToShowInBubble(int pos) {
		// The same dot for every position, since there is only one row.
		return ".";
	}

	/**
	 * Scales by the screen's logical density, rounded. For example, 5dp at
	 * density 2 gives 10px.
	 */
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int px = Math.round(dp * displayMetrics.density);
		return px;
	}
	
}
