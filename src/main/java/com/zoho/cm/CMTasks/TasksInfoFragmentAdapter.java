/*
 * Renders one task as a RecyclerView of six rows: positions 0 to 4 use the header layout, each
 * with a label and a value read from itemname, and position 5 uses the details layout.
 * getItemViewType and getItemCount fix this shape, onCreateViewHolder inflates the layout for the
 * row type, MyViewHolder looks up only that layout's views, and onBindViewHolder fills the row by
 * position. itemname is shared state: rows read it on every bind, and the status dialog writes the
 * new status back into it. tag_names is filled from itemname on the first details bind, then
 * reused by showEnterTags both to filter suggestions and as the base of the tag list sent through
 * updateTagListener and EditDataClass.
 */
package com.zoho.cm.CMTasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.cm.CMCompanies.CompaniesDetailsViewActivity;
import com.zoho.cm.CMContacts.ContactsDetailsViewActivity;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMDeals.DealsDetailsViewActivity;
import com.zoho.cm.CMGeneral.EditDataClass;
import com.zoho.cm.CMServices.ChangeStatus;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.CMViews.DetailsPageTags;
import com.zoho.cm.CMViews.SetUsersInvolvedDetails;
import com.zoho.cm.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Shows a task as five summary rows (status, priority, due date, reminder, owner) and one details
 * row (users involved, associated record, tags), read from the itemname map keyed by DBquery
 * names. The status row is where a task is marked complete or reopened.
 */
public class TasksInfoFragmentAdapter extends RecyclerView.Adapter<TasksInfoFragmentAdapter.MyViewHolder> {
    /**
     * The two view types let one adapter inflate two layouts; getItemViewType returns
     * TYPE_INFO_DETAILS only at DETAILS_POSITION.
     */
    private static final int TYPE_INFO_HEADER = 0;
    private static final int TYPE_INFO_DETAILS = 1;
    /**
     * Rows 0 to 4 are header rows, so this index also fixes the count: getItemCount returns 5 + 1
     * = 6.
     */
    private static final int DETAILS_POSITION = 5;

    /**
     * The caller's map itself is kept here, not a copy, so the status put in showStatusDialog is
     * visible to the caller and to later binds.
     */
    private final HashMap<String, String> itemname;
    Activity context;
    ArrayList<HashMap<String, String>> tasktags;
    private CMInterfaces.UpdateTags updateTagListener;
    /**
     * Starts empty; bindDetails parses itemname's tags into it only while it is empty, so
     * rebinding the details row does not append the same tags again.
     */
    ArrayList<String> tag_names = new ArrayList<>();

    /**
     * Tags are parsed from itemname's tags value when the details row is bound.
     */
    public TasksInfoFragmentAdapter(HashMap<String, String> itemname, Activity context, ArrayList<HashMap<String, String>> tasktags, CMInterfaces.UpdateTags updateTagListener) {
        this.itemname = itemname;
        this.context = context;
        this.tasktags = tasktags;
        this.updateTagListener = updateTagListener;
    }

    /**
     * Shows the given tag names as they are (after an edit, before the server has answered).
     */
    public TasksInfoFragmentAdapter(HashMap<String, String> itemname, Activity context, ArrayList<HashMap<String, String>> tasktags, CMInterfaces.UpdateTags updateTagListener, ArrayList<String> tag_names) {
        // A non-empty tag_names makes bindDetails skip parsing and show these names directly. If
        // the list passed in is empty, bindDetails parses into that same list.
        this(itemname, context, tasktags, updateTagListener);
        this.tag_names = tag_names;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType comes from getItemViewType, so only position 5 gets tasks_info_fragment.
        int layout = viewType == TYPE_INFO_DETAILS ? R.layout.tasks_info_fragment : R.layout.deals_details_info_item;
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false), viewType);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The details holder has none of the header views (they are null there), so it must return
        // before the switch below touches them.
        if (holder.viewType == TYPE_INFO_DETAILS) {
            bindDetails(holder);
            return;
        }
        // Holders are recycled between positions, so both the arrow and the click listener are
        // reset on every bind. Only row 0, the clickable status row, keeps the arrow and gets a
        // listener.
        holder.down_arrow.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.layout.setOnClickListener(null);
        String value = null;
        switch (position) {
            case 0:
                holder.desc.setText(R.string.status_label);
                value = itemname.get(DBquery.tASK_STATUS);
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // holder.title is passed so the dialog can preselect the shown status and
                        // then show the chosen one.
                        showStatusDialog(holder.title);
                    }
                });
                break;
            case 1:
                holder.desc.setText(R.string.entity_priority);
                value = itemname.get(DBquery.tASK_PRIORITY);
                break;
            case 2:
                holder.desc.setText(R.string.tasks_info_due_date);
                value = formatDueDate(itemname.get(DBquery.tASK_DUE_DATE));
                break;
            case 3:
                holder.desc.setText(R.string.tasks_info_reminder);
                value = formatReminder(itemname.get(DBquery.tASK_REMINDER));
                break;
            case 4:
                holder.desc.setText(R.string.task_owner);
                value = itemname.get(DBquery.tASK_OWNER);
                break;
        }
        // A missing or blank value hides the whole row. For example, a task with no reminder has
        // no row 3 on screen, while its position still exists in the adapter.
        if (value == null || value.trim().length() == 0) {
            holder.deal_item.setVisibility(View.GONE);
        } else {
            holder.deal_item.setVisibility(View.VISIBLE);
            holder.title.setText(value);
            // The value view is described by its label, so a screen reader announces the label
            // with the value.
            holder.title.setContentDescription(holder.desc.getText());
        }
    }

    /**
     * Due dates are stored as year_month_date and shown as date_month_year.
     */
    private String formatDueDate(String dueDate) {
        // Returning null makes onBindViewHolder hide the due-date row.
        if (dueDate == null || dueDate.trim().length() == 0) {
            return null;
        }
        try {
            // The text is parsed with the year_month_date pattern and formatted again with
            // date_month_year. SimpleDateFormat.parse reads from the start of the string and can
            // ignore trailing text. Text that does not parse at all is shown unchanged through the
            // catch.
            return new SimpleDateFormat(context.getString(R.string.date_month_year))
                    .format(new SimpleDateFormat(context.getString(R.string.year_month_date)).parse(dueDate));
        } catch (ParseException e) {
            return dueDate;
        }
    }

    /**
     * The server sends "date time" with the time in GMT; a reminder saved on this device is
     * "date,time" with the time as shown. Both are shown as "day_month_year, time".
     */
    private String formatReminder(String reminder) {
        if (reminder == null || reminder.trim().length() == 0) {
            return null;
        }
        // Both forms share the date part pattern year_month_date; showDate gives the displayed
        // date.
        SimpleDateFormat dateFormat = new SimpleDateFormat(context.getString(R.string.year_month_date));
        SimpleDateFormat showDate = new SimpleDateFormat(context.getString(R.string.day_month_year));
        try {
            if (reminder.contains(",")) {
                // The limit of 2 splits only at the first comma, so parts always has two entries
                // here. The time after the comma is shown as written, only trimmed.
                String[] parts = reminder.split(",", 2);
                return showDate.format(dateFormat.parse(parts[0])) + ", " + parts[1].trim();
            }
            // The whole string is parsed as date plus time in GMT. Both the date and the time are
            // then formatted in the device's default zone, so near midnight the shown day can
            // differ from the stored one.
            SimpleDateFormat gmt = new SimpleDateFormat(context.getString(R.string.year_month_date) + " " + context.getString(R.string.hour_min_sec));
            gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = gmt.parse(reminder.trim());
            return showDate.format(date) + ", " + new SimpleDateFormat(context.getString(R.string.hour_min_am_pm)).format(date);
        } catch (ParseException e) {
            // Text in neither form falls through to here and is shown raw.
            return reminder;
        }
    }

    /**
     * Single choice of the four task statuses, the current one checked. OK sends the change when
     * online (ChangeStatus updates the local row on success) and shows the new status.
     */
    private void showStatusDialog(final TextView title) {
        // The order of this array is the order of the dialog's choices, and the index chosen below
        // selects the text sent to the server.
        final String[] items = {context.getString(R.string.status_inprogress), context.getString(R.string.status_onhold),
                context.getString(R.string.status_notstarted), context.getString(R.string.status_completed)};
        // The current status is matched by exact text against the shown value. With no match,
        // checked stays -1 and nothing is preselected.
        int checked = -1;
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(title.getText().toString())) {
                checked = i;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.status_label);
        // No item listener is set, so a selection only takes effect when OK is pressed.
        builder.setSingleChoiceItems(items, checked, null);
        builder.setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no row selected, getCheckedItemPosition gives -1, and OK then changes
                // nothing.
                int chosen = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                if (chosen < 0) {
                    return;
                }
                if (Utils.isNetAvailable(context)) {
                    // The row and itemname are updated right after the request is started, not
                    // after it finishes. Offline, nothing is sent and the shown status stays.
                    new ChangeStatus(context, itemname.get(DBquery.tASK_ID), CMModules.module_Tasks, items[chosen]).execute();
                    title.setText(items[chosen]);
                    // Writing back into itemname makes a later rebind of row 0 show the new status
                    // instead of the stored one.
                    itemname.put(DBquery.tASK_STATUS, items[chosen]);
                } else {
                    Toast.makeText(context, R.string.connection_error, Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.setNegativeButton(R.string.option_cancel, null);
        builder.create().show();
    }

    private void bindDetails(MyViewHolder holder) {
        // Tasks have no description.
        holder.description.setVisibility(View.GONE);
        holder.keyword_description.setVisibility(View.GONE);

        // Users involved are shown when either list is non-empty. Both values go to
        // SetUsersInvolvedDetails, which fills layout_conusers.
        String followers = itemname.get(DBquery.followers), autofollowers = itemname.get(DBquery.autofollowers);
        if ((followers != null && !followers.equals("")) || (autofollowers != null && !autofollowers.equals(""))) {
            holder.keyword_usersinvolved.setVisibility(View.VISIBLE);
            holder.layout_conusers.setVisibility(View.VISIBLE);
            new SetUsersInvolvedDetails(followers, autofollowers, holder.layout_conusers, context).setUsersInvolved();
        } else {
            holder.layout_conusers.setVisibility(View.GONE);
            holder.keyword_usersinvolved.setVisibility(View.GONE);
        }

        bindAssociation(holder);

        // Parsing runs only while tag_names is empty, which makes it happen once per adapter. A
        // tags value made only of blank entries leaves the list empty, so parsing is tried again
        // on the next bind.
        if (tag_names.isEmpty()) {
            String tags = itemname.get(DBquery.tags);
            if (tags != null && tags.trim().length() > 0) {
                // "~a,b" holds names (saved on this device); otherwise the value holds tag ids.
                boolean names = tags.charAt(0) == '~';
                // Examples: "~red, blue" gives the names red and blue. "12,15" is looked up id by
                // id through DBManager.getTagName. Blank entries are skipped.
                for (String tag : (names ? tags.substring(1) : tags).split(",")) {
                    if (tag.trim().length() != 0) {
                        tag_names.add(names ? tag.trim() : DBManager.getInstance(context).getTagName(tag.trim()));
                    }
                }
            }
        }
        // One listener serves both the add_tags and add_newTags views. The network is checked
        // before the dialog opens because a tag change is sent straight to the server.
        View.OnClickListener addTags = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetAvailable(context)) {
                    Utils.showSoftKeyboard(context);
                    showEnterTags();
                } else {
                    Toast.makeText(context, R.string.connection_error, Toast.LENGTH_LONG).show();
                }
            }
        };
        holder.add_tags.setOnClickListener(addTags);
        holder.add_newTags.setOnClickListener(addTags);
        // With tags, the tag list and the add_tags link show and add_newTags hides. Without tags,
        // only add_newTags shows, and the heading stays INVISIBLE, which keeps its space in the
        // layout.
        if (!tag_names.isEmpty()) {
            holder.add_newTags.setVisibility(View.GONE);
            holder.tag_icon.setVisibility(View.VISIBLE);
            holder.add_tags.setVisibility(View.VISIBLE);
            holder.keyword_assignedtags.setVisibility(View.VISIBLE);
            holder.layout_tags.setVisibility(View.VISIBLE);
            new DetailsPageTags(holder.assigned_tags, tag_names, context).viewTags();
        } else {
            holder.add_newTags.setVisibility(View.VISIBLE);
            holder.layout_tags.setVisibility(View.GONE);
            holder.keyword_assignedtags.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The associated company, contact or deal, with a tap that opens its details.
     */
    private void bindAssociation(final MyViewHolder holder) {
        // The block is hidden when there is no associated name or no type. With an unknown type,
        // the name still shows but nothing happens on tap.
        String type = itemname.get(DBquery.aSSOTYPE);
        final String assoId = itemname.get(DBquery.aSSO_ID);
        String assoWith = itemname.get(DBquery.tASK_ASSOWITH);
        // The separator is always hidden on this screen, whatever the association.
        holder.lineseparator.setVisibility(View.GONE);
        if (assoWith == null || assoWith.equals("") || type == null) {
            holder.item_asso.setVisibility(View.GONE);
            holder.keyword_assowith.setVisibility(View.GONE);
            return;
        }
        holder.asso_with.setText(assoWith);
        final Intent intent;
        String detail = null;
        if (type.equals(CMModules.module_Companies)) {
            // Companies show their website under the name, contacts their email, and deals no
            // second line. This is because detail is set only in the first two branches.
            HashMap<String, String> company = DBManager.getInstance(context).getIndividualCompaniesDetails(assoId, null);
            detail = company.get(DBquery.wEBSITE);
            // The default icon is set first. It stays when the record has no photo id, and it is
            // also the placeholder handed to loadImage.
            holder.asso_icon.setImageResource(R.drawable.ic_business_grey600_48dp);
            if (company.get(DBquery.photofileId) != null && !company.get(DBquery.photofileId).equals("")) {
                // The image URL is the download base with the association id and photo id added as
                // query parameters.
                CMApiUtil.loadImage(CMApiUtil.getCMUrl(R.string.download_image, context) + "&id=" + assoId
                        + "&photoId=" + company.get(DBquery.photofileId), context, holder.asso_icon, R.drawable.ic_business_grey600_48dp);
            }
            intent = new Intent(context, CompaniesDetailsViewActivity.class);
            intent.putExtra(DBquery.cOMPANY_ID, assoId);
            // Each detail screen gets both the record id and its s_No looked up in DBManager from
            // that id.
            intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getCompanySno(assoId));
        } else if (type.equals(CMModules.module_Contacts)) {
            HashMap<String, String> contact = DBManager.getInstance(context).getIndividualContactsDetails(assoId, null);
            detail = contact.get(DBquery.eMAIL);
            holder.asso_icon.setImageResource(R.drawable.left_nav_contacts);
            if (contact.get(DBquery.photofileId) != null && !contact.get(DBquery.photofileId).equals("")) {
                CMApiUtil.loadImage(CMApiUtil.getCMUrl(R.string.download_contacts_image, context) + "&id=" + assoId
                        + "&photoId=" + contact.get(DBquery.photofileId), context, holder.asso_icon, R.drawable.left_nav_contacts);
            }
            intent = new Intent(context, ContactsDetailsViewActivity.class);
            intent.putExtra(DBquery.cONTACT_ID, assoId);
            intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getContactSno(assoId));
        } else if (type.equals(CMModules.modulePotentials) || type.equals(CMModules.module_Deals)) {
            holder.asso_icon.setImageResource(R.drawable.left_nav_deals);
            intent = new Intent(context, DealsDetailsViewActivity.class);
            intent.putExtra(DBquery.dEAL_ID, assoId);
            intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getDealSno(assoId));
        } else {
            intent = null;
        }
        if (detail != null && !detail.equals("")) {
            holder.asso_domain.setVisibility(View.VISIBLE);
            holder.asso_domain.setText(detail);
        } else {
            holder.asso_domain.setVisibility(View.GONE);
        }
        // A tap opens the record only when an Intent was built and the id is non-empty; otherwise
        // the listener is cleared.
        holder.item_asso.setOnClickListener(intent == null || assoId == null || assoId.equals("") ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(intent);
            }
        });
    }

    /**
     * Dialog to add tags, suggesting the task tags the task does not carry yet. Done sends the
     * complete new tag list (existing plus typed) when at least one tag was typed.
     */
    public void showEnterTags() {
        // Suggestions are names from tasktags that the task does not carry yet, each listed once,
        // with null names skipped.
        ArrayList<String> suggestions = new ArrayList<>();
        for (HashMap<String, String> tag : tasktags) {
            String name = tag.get(DBquery.tAG_NAME);
            if (name != null && !tag_names.contains(name) && !suggestions.contains(name)) {
                suggestions.add(name);
            }
        }
        View v = context.getLayoutInflater().inflate(R.layout.autocompletetextview, null);
        final MultiAutoCompleteTextView tags_entered = (MultiAutoCompleteTextView) v.findViewById(R.id.enter_tags);
        // Suggestions appear after two typed characters. CommaTokenizer lets several tags be
        // entered with commas between them, matching the split on commas in the Done handler.
        tags_entered.setThreshold(2);
        tags_entered.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, suggestions));
        tags_entered.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(v);
        builder.setTitle(R.string.add_new_tags);
        builder.setPositiveButton(R.string.done_message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utils.hideSoftKeyboardForced(context);
                // Typed tags are trimmed, with blank and repeated entries dropped. For example, "
                // red, ,blue,red" gives [red, blue].
                ArrayList<String> typed = new ArrayList<>();
                for (String tag : tags_entered.getText().toString().split(",")) {
                    if (tag.trim().length() != 0 && !typed.contains(tag.trim())) {
                        typed.add(tag.trim());
                    }
                }
                // Being offline is checked before empty input, so an offline Done always shows the
                // connection error.
                if (!Utils.isNetAvailable(context)) {
                    Toast.makeText(context, R.string.connection_error, Toast.LENGTH_LONG).show();
                } else if (typed.isEmpty()) {
                    Toast.makeText(context, R.string.empty, Toast.LENGTH_LONG).show();
                } else {
                    // The list sent is the existing tag_names plus each typed tag not already on
                    // the task, in that order. tag_names itself is left unchanged here.
                    ArrayList<String> all = new ArrayList<>(tag_names);
                    for (String tag : typed) {
                        if (!all.contains(tag)) {
                            all.add(tag);
                        }
                    }
                    // The listener gets the new list before the server call is made.
                    updateTagListener.updateTags(all);
                    // ArrayList.toString gives "[red, blue]", and cutting the first and last
                    // characters sends "red, blue". A tag cannot contain a comma here, because the
                    // input was split on commas.
                    String joined = all.toString();
                    new EditDataClass(context, CMModules.tags_Tasks, joined.substring(1, joined.length() - 1),
                            itemname.get(DBquery.tASK_ID), updateTagListener).insert();
                }
            }
        });
        builder.setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utils.hideSoftKeyboardForced(context);
            }
        });
        builder.create().show();
    }

    @Override
    public int getItemViewType(int position) {
        return position == DETAILS_POSITION ? TYPE_INFO_DETAILS : TYPE_INFO_HEADER;
    }

    @Override
    public int getItemCount() {
        return DETAILS_POSITION + 1;
    }

    /**
     * Only the views of the holder's own type are looked up; the others stay null. viewType is
     * stored so onBindViewHolder can branch without asking the adapter again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        int viewType;
        LinearLayout layout_conusers, assigned_tags, layout_tags, deal_item, layout;
        TextView desc, title, description, keyword_description, keyword_usersinvolved, asso_with, asso_domain,
                keyword_assowith, keyword_assignedtags, add_tags, add_newTags;
        RelativeLayout item_asso;
        View lineseparator;
        ImageView down_arrow, asso_icon, tag_icon;

        public MyViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            if (viewType == TYPE_INFO_HEADER) {
                desc = (TextView) itemView.findViewById(R.id.status_deal);
                title = (TextView) itemView.findViewById(R.id.status_deal_item);
                deal_item = (LinearLayout) itemView.findViewById(R.id.item_deal);
                down_arrow = (ImageView) itemView.findViewById(R.id.down_arrow);
                layout = (LinearLayout) itemView.findViewById(R.id.status_layout);
            } else {
                layout_conusers = (LinearLayout) itemView.findViewById(R.id.layout_companyitem_contact);
                description = (TextView) itemView.findViewById(R.id.company_description);
                keyword_description = (TextView) itemView.findViewById(R.id.keyword_description);
                keyword_usersinvolved = (TextView) itemView.findViewById(R.id.keyword_usersinvolved);
                asso_with = (TextView) itemView.findViewById(R.id.company_name);
                asso_domain = (TextView) itemView.findViewById(R.id.company_domain);
                asso_icon = (ImageView) itemView.findViewById(R.id.company_photo);
                keyword_assowith = (TextView) itemView.findViewById(R.id.keyword_associated);
                lineseparator = itemView.findViewById(R.id.lineseparator);
                item_asso = (RelativeLayout) itemView.findViewById(R.id.layout_companyitem);
                keyword_assignedtags = (TextView) itemView.findViewById(R.id.keyword_assignedtags);
                assigned_tags = (LinearLayout) itemView.findViewById(R.id.layout_assignedtags);
                add_tags = (TextView) itemView.findViewById(R.id.add_tags);
                tag_icon = (ImageView) itemView.findViewById(R.id.tag_icon);
                layout_tags = (LinearLayout) itemView.findViewById(R.id.layout_tags);
                add_newTags = (TextView) itemView.findViewById(R.id.add_newtags);
            }
        }
    }
}
