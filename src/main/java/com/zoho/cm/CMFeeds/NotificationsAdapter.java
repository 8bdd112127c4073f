/*
 * Binds a list of notification records, each a string-keyed map, into RecyclerView rows that show
 * the actor's avatar, a formatted time, and a sentence made of the actor's name plus an action
 * phrase chosen from the dot-separated istr value. Tapping a row turns the feed key into an entity
 * id through DBManager. If the record is already stored locally, the matching details screen opens
 * at once. Otherwise a detail request starts through fetchCompany, fetchContact, fetchDeal or
 * fetchTasks, with a progress dialog made for that row. The request reports back through
 * getDetails, which dismisses the dialog and shows a toast, or through onPostExecute, which
 * dismisses it and routes by module name to the open*Details methods; those re-check the local
 * store before starting the activity.
 */
package com.zoho.cm.CMFeeds;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.cm.CMCompanies.CompaniesDetailsViewActivity;
import com.zoho.cm.CMContacts.ContactsDetailsViewActivity;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMDeals.DealsDetailsViewActivity;
import com.zoho.cm.CMTasks.TasksDetailsViewActivity;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.FontsUtil;
import com.zoho.cm.CMUtil.IntentPutExtras;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.CMViews.CustomTypefaceSpan;
import com.zoho.cm.Parses.StoreDataListener;
import com.zoho.cm.R;
import com.zoho.cm.Requests.SendCustomFieldRequest;
import com.zoho.cm.Requests.SendRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Implements both callback interfaces so it can pass itself as the listener to
 * SendRequest.sendDetailRequest; getDetails and onPostExecute are the methods reached when a fetch
 * finishes.
 */
public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> implements CMInterfaces.getDetails, StoreDataListener {
    /**
     * One map per row, indexed directly by adapter position; the keys read here are job_doer,
     * istr, time, zuid, isNew, fdk, feedtype and ap_displayinfo. The caller's list is held by
     * reference, so binding and getItemCount always read its current contents.
     */
    ArrayList<HashMap<String, String>> list;
    /**
     * Kept as an Activity rather than a plain Context because the click paths call
     * overridePendingTransition and build scene-transition options, and both need an Activity.
     */
    Activity context;

    /**
     * Looks up each row's child views once, when the row is inflated, so binding a recycled row
     * does no findViewById work.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView notification_profile_icon;
        TextView notification;
        TextView notification_time;
        RelativeLayout layout_notificationItem;
        View line;

        public ViewHolder(View v) {
            super(v);
            notification_profile_icon = (ImageView) v.findViewById(R.id.notification_profile_icon);
            // The sentence field is bound to the notification_by_contact view; it receives the
            // spannable built in onBindViewHolder.
            notification = (TextView) v.findViewById(R.id.notification_by_contact);
            notification_time = (TextView) v.findViewById(R.id.notification_time);
            layout_notificationItem = (RelativeLayout) v.findViewById(R.id.layout_notificationItem);
            // Divider under the row; it is hidden and shown together with the row container so
            // that hidden pinfo rows leave no stray separator.
            line = v.findViewById(R.id.line);
        }
    }

    /**
     * Stores both arguments as given; the adapter neither copies the list nor validates its maps.
     */
    public NotificationsAdapter(Activity c, ArrayList<HashMap<String, String>> data) {
        context = c;
        list = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent so the item's layout params resolve, but passes false for
        // attachToRoot because RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder myViewHolder, int position) {
        // Declared final so the click listener created below can read this row's map when the tap
        // happens, long after binding returns.
        final HashMap<String, String> map = list.get(position);
        // The avatar URL is the contacts endpoint for get_user_image, with "&t=user" and then
        // "&ID=" plus the zuid appended; for a zuid of 123 the tail reads "&t=user&ID=123".
        String url = CMApiUtil.getContactsURL(R.string.get_user_image, context);
        url = url + "&t=user";
        CMApiUtil.loadImage(url+ "&ID=" + map.get(JSONKeys.zuid),context,myViewHolder.notification_profile_icon);
        // time holds epoch milliseconds as text; Long.parseLong throws NumberFormatException on a
        // non-numeric value. The pattern puts two spaces between the date and a 12-hour clock with
        // an AM/PM marker.
        if(map.get(JSONKeys.time)!=null){
            myViewHolder.notification_time.setText(getDate(Long.parseLong(map.get(JSONKeys.time)), "dd MMM yyyy  hh:mm aaa"));
        }
        // Kept separately because its length sets where the bold span ends below.
        final String doer = map.get(JSONKeys.job_doer);
        String action = "";
        String istr = map.get(JSONKeys.istr);
        // Splits on a literal dot; the backslash escape is needed because a bare "." in a regex
        // matches every character. For "a.b.c" this gives three parts. Index 1 is read
        // unconditionally below, so istr must be non-null and contain a dot followed by text.
        final String[] istr_spl = istr.split("\\.");
        // Medium-weight font applied only to the actor's name in the sentence.
        Typeface font = FontsUtil.getTypeface_FiraSans_Medium(context);
        // Rows whose istr mentions pinfo are collapsed. The else branch restores visibility
        // because holders are recycled, and a holder hidden for a pinfo row would otherwise stay
        // hidden for the next row bound into it.
        if (map.get(JSONKeys.istr).contains("pinfo")) {
            myViewHolder.layout_notificationItem.setVisibility(View.GONE);
            myViewHolder.line.setVisibility(View.GONE);
        } else {
            myViewHolder.layout_notificationItem.setVisibility(View.VISIBLE);
            myViewHolder.line.setVisibility(View.VISIBLE);
        }
        // New notifications get a white background and read ones get the read_notification colour.
        // When isNew is absent the background is not set at all.
        if(map.get(JSONKeys.isNew)!=null) {
            if (map.get(JSONKeys.isNew).equalsIgnoreCase("true")) {
                myViewHolder.layout_notificationItem.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else
                myViewHolder.layout_notificationItem.setBackgroundColor(context.getResources().getColor(R.color.read_notification));
        }

        // The second istr segment selects the phrase. The add, update and comment cases compare
        // case-insensitively against localized resource strings, while mention must match exactly.
        // Each phrase starts with a space so it runs straight on from the name. Html.fromHtml
        // strips markup from the display info, and concatenation keeps only its plain text.
        if (istr_spl[1] != null && !istr_spl[1].equals("")) {
            if (istr_spl[1].equalsIgnoreCase(context.getString(R.string.option_add)))
                action = " "+context.getString(R.string.added_a_new)+" "+ map.get(DBquery.feedtype) + ": \"" + Html.fromHtml(map.get(JSONKeys.ap_displayinfo)) + "\" ";
            else if (istr_spl[1].equalsIgnoreCase(context.getString(R.string.update_label)))
                action = " "+context.getString(R.string.updated_a)+" " + map.get(DBquery.feedtype) + ": \"" + Html.fromHtml(map.get(JSONKeys.ap_displayinfo)) + "\" ";
            else if (istr_spl[1].equalsIgnoreCase(context.getString(R.string.comment_label)))
                action = " "+context.getString(R.string.commented_on_a)+" " + map.get(DBquery.feedtype) + ": \"" + Html.fromHtml(map.get(JSONKeys.ap_displayinfo)) + "\" ";
            else if (istr_spl[1].equals("mention")) {
                // Uses the same feedtype-and-display-info shape as the other comment actions, but
                // with the mention wording.
                action = " "+context.getString(R.string.mentioned_you_in_their_comment_on_a)+" "+map.get(DBquery.feedtype)+": \"" + Html.fromHtml(map.get(JSONKeys.ap_displayinfo)) + "\" ";
            } else if (istr_spl[0].equals("pinfo")) {
                // Only reached when istr begins with pinfo and its second segment matched none of
                // the cases above. Here the entity name comes from the third segment, so istr must
                // have at least three parts. A second segment other than changeowner or follow
                // leaves action empty, and only the name is shown.
                if (istr_spl[1].equals("changeowner"))
                    action = " "+context.getString(R.string.removed_your_ownership_for_the)+" " + istr_spl[2] + ": \"" + Html.fromHtml(map.get(JSONKeys.ap_displayinfo)) + "\"";
                else if (istr_spl[1].equals("follow"))
                    action = " "+context.getString(R.string.followed_your)+" " + istr_spl[2] + ": \"" + Html.fromHtml(map.get(JSONKeys.ap_displayinfo)) + "\"";
            }
        }
        Spannable notification_spannable;
        // The span runs from 0 to doer.length(), which covers exactly the name at the front; a
        // five-character name is styled over indices 0 to 5. EXCLUSIVE_EXCLUSIVE keeps the style
        // from spreading to text inserted at either edge.
        notification_spannable = new SpannableString(map.get(JSONKeys.job_doer) + action);
        notification_spannable.setSpan(new CustomTypefaceSpan("", font), 0, doer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        myViewHolder.notification.setText(notification_spannable);
        // Created on every bind but shown only when a fetch starts; the fetch methods hand it to
        // the request, and the callbacks dismiss it.
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage(context.getString(R.string.loading));
        // The listener is replaced on each bind, so a recycled holder always acts on the map of
        // the row it currently shows.
        myViewHolder.layout_notificationItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dispatches on feedtype. Each of the four entity branches resolves the entity id
                // from the feed key (fdk) and does nothing when the id is null or empty. When the
                // id is found, it opens the details screen at once if the record is stored
                // locally, or fetches it with showComments false.
                if (map.get(DBquery.feedtype).equals("Company")) {
                    String id = DBManager.getInstance(context).getAPEntityID(map.get(JSONKeys.fdk));
                    if (id != null && !id.equals("")) {
                        if (!DBManager.getInstance(context).getIndividualCompaniesDetails(id, "").isEmpty()) {
                            Intent intent = new Intent(context, CompaniesDetailsViewActivity.class);
                            intent.putExtra(DBquery.cOMPANY_ID, id);
                            intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getCompanySno(id));
                            // The same constant serves as both key and value of this extra.
                            intent.putExtra(IntentPutExtras.show_comments, IntentPutExtras.show_comments);
                            context.startActivity(intent);
                            // Called right after startActivity so the slide animations replace the
                            // default window transition.
                            context.overridePendingTransition(R.anim.lefttoright, R.anim.righttoleft);
                        }
                        else
                            fetchCompany(pd, id, map.get(JSONKeys.fdk), myViewHolder.notification_profile_icon,false);
                    }
                } else if (map.get(DBquery.feedtype).equals("Contact")) {
                    // Same lookup-then-open-or-fetch flow as the Company branch, using the contact
                    // tables and screen.
                    String id = DBManager.getInstance(context).getAPEntityID(map.get(JSONKeys.fdk));
                    if (id != null && !id.equals("")) {
                        if (!DBManager.getInstance(context).getIndividualContactsDetails(id, "").isEmpty()) {
                            Intent intent = new Intent(context, ContactsDetailsViewActivity.class);
                            intent.putExtra(DBquery.cONTACT_ID, id);
                            intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getContactSno(id));
                            intent.putExtra(IntentPutExtras.show_comments, IntentPutExtras.show_comments);
                            context.startActivity(intent);
                            context.overridePendingTransition(R.anim.lefttoright, R.anim.righttoleft);
                        } else
                            fetchContact(pd, id, map.get(JSONKeys.fdk), myViewHolder.notification_profile_icon,false);
                    }
                } else if (map.get(DBquery.feedtype).equals("Deal")) {
                    // Same flow for deals, using the deal tables and screen.
                    String id = DBManager.getInstance(context).getAPEntityID(map.get(JSONKeys.fdk));
                    if (id != null && !id.equals("")) {
                        if (!DBManager.getInstance(context).getIndividualDealDetails(id, "").isEmpty()) {
                            Intent intent = new Intent(context, DealsDetailsViewActivity.class);
                            intent.putExtra(DBquery.dEAL_ID, id);
                            intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getDealSno(id));
                            intent.putExtra(IntentPutExtras.show_comments, IntentPutExtras.show_comments);
                            context.startActivity(intent);
                            context.overridePendingTransition(R.anim.lefttoright, R.anim.righttoleft);
                        } else
                            fetchDeal(pd, id, map.get(JSONKeys.fdk), myViewHolder.notification_profile_icon,false);
                    }
                } else if (map.get(DBquery.feedtype).equals("Task")) {
                    // Same flow for tasks, using the task tables and screen.
                    String id = DBManager.getInstance(context).getAPEntityID(map.get(JSONKeys.fdk));
                    if (id != null && !id.equals("")) {
                        if (!DBManager.getInstance(context).getIndividualTaskDetails(id, "").isEmpty()) {
                            Intent intent = new Intent(context, TasksDetailsViewActivity.class);
                            intent.putExtra(DBquery.tASK_ID, id);
                            intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getTaskSno(id));
                            intent.putExtra(IntentPutExtras.show_comments, IntentPutExtras.show_comments);
                            context.startActivity(intent);
                            context.overridePendingTransition(R.anim.lefttoright, R.anim.righttoleft);
                        } else
                            fetchTasks(pd, id, map.get(JSONKeys.fdk), myViewHolder.notification_profile_icon,false);
                    }
                } else if (map.get(DBquery.feedtype).equals("Status")) {
                    // Status posts have no fetch fallback. Once an entity id resolves, the intent
                    // is filled from the locally stored feed row for this fdk, and no check is
                    // made that such a row exists.
                    String id = DBManager.getInstance(context).getAPEntityID(map.get(JSONKeys.fdk));
                    if (id != null && !id.equals("")) {
                        Intent intent = new Intent(context, FeedsDetailsViewActivity.class);
                        HashMap<String, String> temp = DBManager.getInstance(context).getIndividualFeedDetails(map.get(JSONKeys.fdk));
                        // The timestamp is sent as an already formatted string, using the
                        // date_with_hour_min_am pattern, rather than as raw milliseconds.
                        intent.putExtra(IntentPutExtras.timestamp, getDate(Long.parseLong(temp.get(JSONKeys.time)), context.getString(R.string.date_with_hour_min_am)));
                        intent.putExtra(IntentPutExtras.username, temp.get(JSONKeys.job_doer));
                        intent.putExtra(IntentPutExtras.feed,temp.get(JSONKeys.contents));
                        intent.putExtra(IntentPutExtras.associate_id,temp.get(JSONKeys.ap_entityid));
                        intent.putExtra(IntentPutExtras.fdk,temp.get(JSONKeys.fdk));
                        intent.putExtra(JSONKeys.zuid,temp.get(JSONKeys.zuid));
                        intent.putExtra(DBquery.attachments,temp.get(DBquery.attachments));
                        // Pairs the row's avatar with the transition name "status" for a
                        // shared-element animation into the feed details screen.
                        Pair<View, String> p1 = Pair.create((View) myViewHolder.notification_profile_icon, "status");
                        // Scene transitions need API 21 or later; older devices start the activity
                        // with no options.
                        if (Build.VERSION.SDK_INT >= 21) {
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, p1);
                            context.startActivity(intent, options.toBundle());
                        }
                        else
                            context.startActivity(intent);
                    }
                } else if (map.get(DBquery.feedtype).equals("Info")) {
                    // Info items take the entity kind from the third istr segment, compared
                    // case-insensitively. If the feed key maps to no entity id, the id is looked
                    // up by the record's display name; for example, getCompanyID is called with
                    // ap_displayinfo. Each branch then opens or fetches the record like the
                    // matching feedtype branch above.
                    if (istr_spl[2].equalsIgnoreCase("Company")) {
                        String id = DBManager.getInstance(context).getAPEntityID(map.get(JSONKeys.fdk));
                        if (id == null || id.equals("")) {
                            // Falls back to a lookup by display name, which only succeeds when
                            // that name is stored locally.
                            id = DBManager.getInstance(context).getCompanyID(map.get(JSONKeys.ap_displayinfo));
                        }
                        if (id != null && !id.equals("")) {

                            if (!DBManager.getInstance(context).getIndividualCompaniesDetails(id, "").isEmpty()) {
                                Intent intent = new Intent(context, CompaniesDetailsViewActivity.class);
                                intent.putExtra(DBquery.cOMPANY_ID, id);
                                intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getCompanySno(id));
                                intent.putExtra(IntentPutExtras.show_comments, IntentPutExtras.show_comments);
                                context.startActivity(intent);
                                context.overridePendingTransition(R.anim.lefttoright, R.anim.righttoleft);
                            }
                            else
                                fetchCompany(pd, id, map.get(JSONKeys.fdk), myViewHolder.notification_profile_icon,false);
                        }
                    } else if (istr_spl[2].equalsIgnoreCase("Contact")) {
                        // Contact variant of the same id-then-name lookup.
                        String id = DBManager.getInstance(context).getAPEntityID(map.get(JSONKeys.fdk));
                        if (id == null || id.equals("")) {
                            id = DBManager.getInstance(context).getContactID(map.get(JSONKeys.ap_displayinfo));
                        }
                        if (id != null && !id.equals("")) {

                            if (!DBManager.getInstance(context).getIndividualContactsDetails(id, "").isEmpty()) {
                                Intent intent = new Intent(context, ContactsDetailsViewActivity.class);
                                intent.putExtra(DBquery.cONTACT_ID, id);
                                intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getContactSno(id));
                                intent.putExtra(IntentPutExtras.show_comments, IntentPutExtras.show_comments);
                                context.startActivity(intent);
                                context.overridePendingTransition(R.anim.lefttoright, R.anim.righttoleft);
                            }
                            else
                                fetchContact(pd, id, map.get(JSONKeys.fdk), myViewHolder.notification_profile_icon,false);
                        }
                    } else if (istr_spl[2].equalsIgnoreCase("Deal")) {
                        // Deal variant of the same id-then-name lookup.
                        String id = DBManager.getInstance(context).getAPEntityID(map.get(JSONKeys.fdk));
                        if (id == null || id.equals("")) {
                            id = DBManager.getInstance(context).getDealID(map.get(JSONKeys.ap_displayinfo));
                        }
                        if (id != null && !id.equals("")) {

                            if (!DBManager.getInstance(context).getIndividualDealDetails(id, "").isEmpty()) {
                                Intent intent = new Intent(context, DealsDetailsViewActivity.class);
                                intent.putExtra(DBquery.dEAL_ID, id);
                                intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getDealSno(id));
                                intent.putExtra(IntentPutExtras.show_comments, IntentPutExtras.show_comments);
                                context.startActivity(intent);
                                context.overridePendingTransition(R.anim.lefttoright, R.anim.righttoleft);
                            }
                            else
                                fetchDeal(pd, id, map.get(JSONKeys.fdk), myViewHolder.notification_profile_icon,false);
                        }
                    } else if (istr_spl[2].equalsIgnoreCase("Task")) {
                        // Task variant of the same id-then-name lookup.
                        String id = DBManager.getInstance(context).getAPEntityID(map.get(JSONKeys.fdk));
                        if (id == null || id.equals("")) {
                            id = DBManager.getInstance(context).getTaskID(map.get(JSONKeys.ap_displayinfo));
                        }
                        if (id != null && !id.equals("")) {

                            if (!DBManager.getInstance(context).getIndividualTaskDetails(id, "").isEmpty()) {
                                Intent intent = new Intent(context, TasksDetailsViewActivity.class);
                                intent.putExtra(DBquery.tASK_ID, id);
                                intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getTaskSno(id));
                                intent.putExtra(IntentPutExtras.show_comments, IntentPutExtras.show_comments);
                                context.startActivity(intent);
                                context.overridePendingTransition(R.anim.lefttoright, R.anim.righttoleft);
                            }
                            else
                                fetchTasks(pd, id, map.get(JSONKeys.fdk), myViewHolder.notification_profile_icon,false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts every map, including pinfo rows, which still take a position but are rendered
        // with GONE visibility.
        return list.size();
    }
    /**
     * Builds a new SimpleDateFormat on every call, using the default locale and time zone. The
     * Calendar step turns the milliseconds into a Date for format. The pattern is supplied by the
     * caller.
     */
    public static String getDate(long milliSeconds, String dateFormat)
    {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Callback used to end a request with a message: dismisses the dialog passed in and shows the
     * message as a long toast.
     */
    @Override
    public void getDetails(ProgressDialog progressDialog, String message) {
        progressDialog.dismiss();
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Callback for a finished detail request: dismisses the dialog, then picks the open method by
     * comparing module with the CMModules constants. Any other module value only dismisses the
     * dialog.
     */
    @Override
    public void onPostExecute(String module, ProgressDialog progressDialog, String entity_id, String fdk, boolean showComments,ImageView icon) {
        progressDialog.dismiss();
        if (module.equals(CMModules.module_Companies)) {
            openCompanyDetails(entity_id,fdk,showComments,icon);
        } else if (module.equals(CMModules.module_Contacts)) {
            openContactDetails(entity_id,fdk,showComments,icon);
        } else if (module.equals(CMModules.module_Deals)) {
            openDealsDetails(entity_id,fdk,showComments,icon);
        } else if (module.equals(CMModules.module_Tasks)) {
            openTasksDetails(entity_id,fdk,showComments,icon);
        }
    }

    /**
     * Starts two requests. The detail request uses this adapter as its callback and carries the
     * dialog, id, fdk, showComments flag and avatar. The custom-field request is built with the
     * company's local serial number. The dialog is shown after both have been sent.
     */
    private void fetchCompany(ProgressDialog progressDialog, String id, String fdk, ImageView image,boolean showComments) {
        // The URL is the get_companies endpoint with "&id=" plus the id and "&fetchtype=detail";
        // an id of 42 gives "&id=42&fetchtype=detail".
        SendRequest.sendDetailRequest(context, CMApiUtil.getCMUrl(R.string.get_companies, context) + "&id=" + id + "&fetchtype=detail", CMModules.module_Companies, this, progressDialog, id,fdk,showComments,image);
        SendCustomFieldRequest sendCustomFieldRequest = new SendCustomFieldRequest(context, CMApiUtil.getCMUrl(R.string.get_companies_entity_custom_field, context) + "&id=" + id,  CMModules.module_Companies, id, DBManager.getInstance(context).getCompanySno(id));
        sendCustomFieldRequest.sendCustomFieldRequest();
        progressDialog.show();
    }

    /**
     * Shows the dialog first, then sends the contact detail request and the contact custom-field
     * request, the latter keyed by the contact's local serial number.
     */
    private void fetchContact(ProgressDialog progressDialog, String id, String fdk, ImageView image,boolean showComments) {
        progressDialog.show();
        SendRequest.sendDetailRequest(context, CMApiUtil.getCMUrl(R.string.get_contacts, context) + "&id=" + id + "&fetchtype=detail", CMModules.module_Contacts, this, progressDialog, id,fdk,showComments,image);
        SendCustomFieldRequest sendCustomFieldRequest = new SendCustomFieldRequest(context, CMApiUtil.getCMUrl(R.string.get_contacts_entity_custom_field, context) + "&id=" + id, CMModules.module_Contacts, id, DBManager.getInstance(context).getContactSno(id));
        sendCustomFieldRequest.sendCustomFieldRequest();
    }

    /**
     * Sends only the detail request for deals, after showing the dialog; no custom-field request
     * is made here.
     */
    private void fetchDeal(ProgressDialog progressDialog, String id,  String fdk, ImageView image,boolean showComments) {
        progressDialog.show();
        SendRequest.sendDetailRequest(context, CMApiUtil.getCMUrl(R.string.get_deals, context) + "&id=" + id + "&fetchtype=detail", CMModules.module_Deals, this, progressDialog, id,fdk,showComments,image);
    }

    /**
     * Sends the task detail request and then shows the dialog.
     */
    private void fetchTasks(ProgressDialog progressDialog, String id, String fdk, ImageView image,boolean showComments) {
        SendRequest.sendDetailRequest(context, CMApiUtil.getCMUrl(R.string.get_tasks, context) + "&id=" + id + "&fetchtype=detail", CMModules.module_Tasks, this, progressDialog, id,fdk,showComments,image);
        progressDialog.show();
    }

    /**
     * Opens the company screen only if the record is now in the local store; otherwise it returns
     * without any feedback. The fdk is added as an extra. With show_comments the slide animation
     * is used. Otherwise, on API 21 or later, the tapped row's avatar becomes a shared element.
     */
    private void openCompanyDetails(String entity_id,String fdk, boolean show_comments,ImageView icon) {
        if (!DBManager.getInstance(context).getIndividualCompaniesDetails(entity_id, "").isEmpty()) {
            Intent intent = new Intent(context, CompaniesDetailsViewActivity.class);
            intent.putExtra(DBquery.cOMPANY_ID, entity_id);
            intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getCompanySno(entity_id));
            intent.putExtra(JSONKeys.fdk, fdk);
            if(show_comments){
                intent.putExtra(IntentPutExtras.show_comments,IntentPutExtras.show_comments);
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.lefttoright, R.anim.righttoleft);
            }
            else if (Build.VERSION.SDK_INT >= 21){
                // The view's transition name must match the name given to
                // makeSceneTransitionAnimation, or the shared element is not paired with the
                // target screen.
                icon.setTransitionName("company_icon");
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context,icon,"company_icon");
                context.startActivity(intent, options.toBundle());
            }
            else
                context.startActivity(intent);
        }
    }

    /**
     * Same open logic as openCompanyDetails, for contacts, using the shared-element name
     * "contact_icon".
     */
    private void openContactDetails(String entity_id, String fdk, boolean show_comments,ImageView icon) {
        if (!DBManager.getInstance(context).getIndividualContactsDetails(entity_id, "").isEmpty()) {
            Intent intent = new Intent(context, ContactsDetailsViewActivity.class);
            intent.putExtra(DBquery.cONTACT_ID, entity_id);
            intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getContactSno(entity_id));
            intent.putExtra(JSONKeys.fdk, fdk);
            if(show_comments){
                intent.putExtra(IntentPutExtras.show_comments, IntentPutExtras.show_comments);
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.lefttoright, R.anim.righttoleft);
            }
            else if(Build.VERSION.SDK_INT>=21){
                icon.setTransitionName("contact_icon");
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context,icon,"contact_icon");
                context.startActivity(intent,options.toBundle());
            }
            else
                context.startActivity(intent);
        }
    }

    /**
     * Same open logic for deals, using the shared-element name "deal_icon".
     */
    private void openDealsDetails(String entity_id,String fdk, boolean show_comments,ImageView icon) {
        if (!DBManager.getInstance(context).getIndividualDealDetails(entity_id, "").isEmpty()) {
            Intent intent = new Intent(context, DealsDetailsViewActivity.class);
            intent.putExtra(DBquery.dEAL_ID, entity_id);
            intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getDealSno(entity_id));
            intent.putExtra(JSONKeys.fdk, fdk);
            if (show_comments){
                intent.putExtra(IntentPutExtras.show_comments,IntentPutExtras.show_comments);
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.lefttoright, R.anim.righttoleft);
            }
            else if(Build.VERSION.SDK_INT>=21){
                icon.setTransitionName("deal_icon");
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context,icon,"deal_icon");
                context.startActivity(intent,options.toBundle());
            }
            else
                context.startActivity(intent);
        }
    }

    /**
     * Same open logic for tasks, using the shared-element name "task_icon"; the local task lookup
     * is performed twice before the intent is built.
     */
    private void openTasksDetails(String entity_id, String fdk, boolean show_comments,ImageView icon) {
        if (!DBManager.getInstance(context).getIndividualTaskDetails(entity_id, "").isEmpty()) {
            if (!DBManager.getInstance(context).getIndividualTaskDetails(entity_id, "").isEmpty()) {
                Intent intent = new Intent(context, TasksDetailsViewActivity.class);
                intent.putExtra(DBquery.tASK_ID, entity_id);
                intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getTaskSno(entity_id));
                intent.putExtra(JSONKeys.fdk, fdk);
                if (show_comments){
                    intent.putExtra(IntentPutExtras.show_comments,IntentPutExtras.show_comments);
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.lefttoright, R.anim.righttoleft);
                }
                else if(Build.VERSION.SDK_INT>=21){
                    icon.setTransitionName("task_icon");
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context,icon,"task_icon");
                    context.startActivity(intent,options.toBundle());
                }
                else
                    context.startActivity(intent);
            }
        }
    }
}
