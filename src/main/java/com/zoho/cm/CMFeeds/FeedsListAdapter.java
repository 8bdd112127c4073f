/*
 * Renders an activity feed in a RecyclerView, where each row is a map of string fields, and sends
 * taps on a row to the detail screen of the company, contact, deal or task it points to.
 * onBindViewHolder picks a layout variant from the row's type and istr fields. It fills the icon,
 * header, body, attachments and comment count, mostly from DBManager lookups, and attaches three
 * click listeners that share one progress dialog. If the tapped entity is not in the local
 * database, a fetch method sends a detail request with this adapter as the callback. onPostExecute
 * then dismisses the dialog and opens the matching screen, and getDetails shows the failure cause
 * instead. Binding the last row asks the OnLoadMoreListener for more data, and a null list entry
 * is drawn as a progress-bar row.
 */
package com.zoho.cm.CMFeeds;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zoho.cm.R;
import com.zoho.cm.CMCompanies.CompaniesDetailsViewActivity;
import com.zoho.cm.CMContacts.ContactsDetailsViewActivity;
import com.zoho.cm.CMContacts.FetchLatitudeLongitude;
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
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.CMViews.CreateAttachmentIcon;
import com.zoho.cm.CMViews.CustomTypefaceSpan;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.Parses.StoreDataListener;
import com.zoho.cm.Requests.SendCustomFieldRequest;
import com.zoho.cm.Requests.SendRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The adapter is also its own network callback: the fetch methods pass this to
 * SendRequest.sendDetailRequest, so getDetails and onPostExecute below finish every on-demand
 * entity download that starts from a feed row.
 */
public class FeedsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CMInterfaces.getDetails, StoreDataListener{

    /**
     * Static, so every instance of this adapter and any outside reader of FeedsListAdapter.list
     * share one list; the constructor and setList both replace it. Entries may be null, and
     * getItemViewType turns a null entry into the loading row.
     */
    public static ArrayList<HashMap<String, String>> list;
    /**
     * Kept as an Activity, not a plain Context, because the click paths call
     * overridePendingTransition and build scene-transition options, and both need an Activity.
     */
    Activity context;
    /**
     * View-type ids returned by getItemViewType. onCreateViewHolder inflates feed_item for 0 and
     * the progressbar layout for any other value.
     */
    public final int typeFeed = 0, typeLoad = 1;
    /**
     * Set through setLoadMoreListener. While it is null, onBindViewHolder never asks for more
     * rows, even when the last row is bound.
     */
    OnLoadMoreListener loadMoreListener;
    /**
     * isMoreDataAvailable gates paging as a whole, and isLoading blocks repeat requests. The
     * starting values allow the first request as soon as the last row is bound.
     */
    boolean isLoading = false, isMoreDataAvailable = true;
    /**
     * Host callback that scrolls the list to a given position. It is called before every
     * navigation from a row and after a status row builds its attachment icons.
     */
    private CMInterfaces.ResumePosition resumePosition;
    public static String feedText;

    /**
     * The list argument is stored in the static field, so creating a second adapter also changes
     * the rows the first one reads.
     */
    public FeedsListAdapter(Activity context, ArrayList<HashMap<String, String>> list1, CMInterfaces.ResumePosition resumePosition) {
        this.context = context;
        list = list1;
        this.resumePosition = resumePosition;
    }

    /**
     * Failure path for a detail request: it closes the progress dialog the fetch method showed and
     * shows the cause as a long toast. No screen is opened.
     */
    @Override
    public void getDetails(ProgressDialog pd, String cause) {
        pd.dismiss();
        Toast.makeText(context, cause, Toast.LENGTH_LONG).show();

    }

    /**
     * Success path for a detail request. type is the module constant a fetch method passed to
     * sendDetailRequest, so it picks which open method runs. The isClicked flag and the icon view
     * travel through the request unchanged. An unknown type only dismisses the dialog.
     */
    @Override
    public void onPostExecute(String type, ProgressDialog pd, String entity_id, String fdk, boolean isClicked, ImageView imageView) {
        pd.dismiss();
        // type is compared with equals on the left, so a null type would throw before the dialog's
        // dismissal has any effect on navigation.
        if (type.equals(CMModules.module_Companies)) {
            openCompanyDetails(entity_id, fdk, isClicked, imageView);
        } else if (type.equals(CMModules.module_Contacts)) {
            openContactDetails(entity_id, fdk, isClicked, imageView);
        } else if (type.equals(CMModules.module_Deals)) {
            openDealsDetails(entity_id, fdk, isClicked, imageView);
        } else if (type.equals(CMModules.module_Tasks)) {
            openTasksDetails(entity_id, fdk, isClicked, imageView);
        }
    }

    /**
     * Replaces the shared static list but does not notify the adapter, so the caller must call one
     * of the notify methods for the RecyclerView to redraw.
     */
    public void setList(ArrayList<HashMap<String, String>> list) {
        this.list = list;
    }
    /**
     * viewType comes from getItemViewType: a non-null map gives a feed row, a null entry gives a
     * loading row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Any viewType other than typeFeed, not just typeLoad, gets the progress-bar holder.
        if(viewType == typeFeed)
        {
            // attachToRoot is false because the RecyclerView adds the inflated row to its parent
            // itself.
            return new FeedsListAdapter.ViewHolder(inflater.inflate(R.layout.feed_item, viewGroup, false));
        }
        else {
            return new LoadHolder(inflater.inflate(R.layout.progressbar, viewGroup, false));
        }
    }

    /**
     * Binding runs in a fixed order: the paging check, then layout variant, profile photo and
     * time, entity icon and action line, body text and attachments, comment count, header
     * sentence, and finally the click listeners. Loading rows get only the paging check.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vholder, final int pos) {
        // Paging fires when the last position is bound. With 20 rows, binding position 19 meets
        // pos >= 19 and calls onLoadMore, provided more data is flagged and no load is running.
        if (pos >= getItemCount()- 1 && isMoreDataAvailable && !isLoading) {
            if (loadMoreListener != null) {
                // The flag is set before the call, so a bind that happens while the listener runs
                // does not call it a second time. It stays set until something outside this method
                // clears it.
                isLoading = true;
                loadMoreListener.onLoadMore();
            }
        }

        // Only feed rows reach the casts to ViewHolder below; a LoadHolder would fail those casts.
        if(getItemViewType(pos) == typeFeed) {
            // Later steps call equals, contains and split straight on the values for type, istr,
            // time, isComment and contents. Each feed row must carry all of them, or binding
            // throws a NullPointerException.
            final HashMap<String, String> feedsDetails = list.get(pos);
            // Campaign rows are hidden rather than removed, so they keep their position in the
            // list while showing nothing. The rest of the bind still runs on their hidden views.
            if (feedsDetails.get(JSONKeys.type).equalsIgnoreCase("campaign")) {
                ViewHolder myViewHolder = (ViewHolder) vholder;
                myViewHolder.feedLayout.setVisibility(View.GONE);
                myViewHolder.line.setVisibility(View.GONE);
                myViewHolder.import_layout.setVisibility(View.GONE);
            } else if (feedsDetails.get(JSONKeys.istr).equals("pinfo.import")) {
                vholder.setIsRecyclable(false);
                ViewHolder myViewHolder = (ViewHolder) vholder;
                myViewHolder.feeds_item_layout.setVisibility(View.GONE);
                myViewHolder.import_layout.setVisibility(View.VISIBLE);
                myViewHolder.feedLayout.setVisibility(View.VISIBLE);
                myViewHolder.line.setVisibility(View.VISIBLE);

                // Import counts come from the feed info stored under this row's fdk, not from the
                // row map itself. Each count value is shown as stored.
                HashMap<String, String> imported_details = DBManager.getInstance(context).getFeedInfo(feedsDetails.get(JSONKeys.fdk));

                myViewHolder.total_count.setText("Total");
                myViewHolder.duplicate_count.setText("Duplicates");
                myViewHolder.imported_count.setText("Imported");
                myViewHolder.ignored_count.setText("Ignored");
                // dpToPx turns the dp values into pixels for this density, which indents the
                // summary block 50dp from the left.
                myViewHolder.import_layout.setPadding(Utils.dpToPx(50), Utils.dpToPx(10), Utils.dpToPx(5), Utils.dpToPx(10));

                myViewHolder.total_count_value.setText(imported_details.get(DBquery.ap_totalcount));
                myViewHolder.duplicate_count_value.setText(imported_details.get(DBquery.ap_duplicatecount));
                myViewHolder.imported_count_value.setText(imported_details.get(DBquery.ap_importcount));
                myViewHolder.ignored_count_value.setText(imported_details.get(DBquery.ap_ignoredcount));

            } else if (feedsDetails.get(JSONKeys.istr).contains("changeowner")) {
                ViewHolder myViewHolder = (ViewHolder) vholder;
                myViewHolder.feeds_item_layout.setVisibility(View.GONE);
                myViewHolder.feed_item_Rlayout.setVisibility(View.GONE);
                myViewHolder.import_layout.setVisibility(View.GONE);
                myViewHolder.feedLayout.setVisibility(View.VISIBLE);
                myViewHolder.line.setVisibility(View.VISIBLE);
                // The setOnClickListener call further down makes this view clickable again, so it
                // is setEnabled(false) that actually stops taps from reaching that listener.
                myViewHolder.linearlayout_feed.setClickable(false);
                myViewHolder.linearlayout_feed.setEnabled(false);
                myViewHolder.linearlayout_feed.setPadding(0, 0, 0, Utils.dpToPx(10));
            } else {
                ViewHolder myViewHolder = (ViewHolder) vholder;
                myViewHolder.import_layout.setVisibility(View.GONE);
                myViewHolder.feedLayout.setVisibility(View.VISIBLE);
                myViewHolder.line.setVisibility(View.VISIBLE);
                myViewHolder.feed_item_Rlayout.setVisibility(View.VISIBLE);
                myViewHolder.feeds_item_layout.setVisibility(View.VISIBLE);
                myViewHolder.linearlayout_feed.setClickable(true);
                myViewHolder.linearlayout_feed.setEnabled(true);
            }
            // The photo URL uses the signed-in user's zuid from SharedPref, not the row's
            // job_doer, so this view gets the same image in every row.
            String FEED_ADDED_URL = CMApiUtil.getContactsURL(R.string.get_user_image, context) + "&t=user&ID=" + SharedPref.getZuid(context);
            CMApiUtil.loadImage(FEED_ADDED_URL, context, ((ViewHolder) vholder).feed_profilephoto);

            // time is parsed as epoch milliseconds. A non-numeric value throws
            // NumberFormatException and stops the bind for this row.
            final long diff = Long.parseLong(feedsDetails.get(JSONKeys.time));

            ((ViewHolder) vholder).feed_timedate.setText(getDate(diff, "dd MMM yyyy  hh:mm aaa"));

            // Medium is used for emphasis (names, the non-status body), and regular is used for
            // status body text.
            Typeface type_medium = FontsUtil.getTypeface_FiraSans_Medium(context);
            Typeface type_regular = FontsUtil.getTypeface_firasans_regular(context);

            // istr is read again here without a null check; the istr checks above have already
            // needed it to be non-null.
            String istr = feedsDetails.get(JSONKeys.istr);
            // istr is split on dots, so pinfo.import gives a two-part array. Later steps read
            // dot[1] without checking length, so istr needs at least one dot, and the follow,
            // unfollow and changeowner phrases also read dot[2].
            final String[] dot = istr.split("\\.");

            // The type is matched case-insensitively against string resources here, but the click
            // listeners compare it case-sensitively with literal names.
            String ENTITIE_TYPE = feedsDetails.get(JSONKeys.type);
            // Clearing Glide on the reused icon cancels any load still pending from this holder's
            // previous row, so that row's image cannot land here after a new one is set.
            Glide.clear(((ViewHolder) vholder).feed_icon);

            // Each entity branch sets the same three things: the icon, the action line under the
            // header (feed_action_content), and whether the attachment strip shows.
            if (ENTITIE_TYPE.equalsIgnoreCase(context.getString(R.string.entity_company))) {
                // The company image URL needs the stored photo field id as well as the entity id.
                // R.drawable.company is passed to loadImage as the fallback image.
                String id = DBManager.getInstance(context).getPhotoFieldIDCompany(feedsDetails.get(JSONKeys.ap_entityid));

                String COMPANY_URL = CMApiUtil.getCMUrl(R.string.download_image, context) + "&id=" + feedsDetails.get(JSONKeys.ap_entityid) + "&photoId=" + id;
                CMApiUtil.loadImage(COMPANY_URL, context, ((ViewHolder) vholder).feed_icon, R.drawable.company);
                ((ViewHolder) vholder).feed_icon.setVisibility(View.VISIBLE);
                // The action line under the header shows the company's stored website; a null or
                // empty value hides it.
                String comp_website = DBManager.getInstance(context).getWebsite(feedsDetails.get(JSONKeys.ap_entityid));
                if (comp_website != null && !comp_website.equals("")) {
                    ((ViewHolder) vholder).feed_action_content.setVisibility(View.VISIBLE);
                    ((ViewHolder) vholder).feed_action_content.setText(comp_website);
                } else {
                    ((ViewHolder) vholder).feed_action_content.setVisibility(View.GONE);
                }
                ((ViewHolder) vholder).usercomment_attachmentlayout.setVisibility(View.GONE);

            } else if (ENTITIE_TYPE.equalsIgnoreCase(context.getString(R.string.entity_contact))) {
                String CONTACT_ID = DBManager.getInstance(context).getPhotoFieldIDContact(feedsDetails.get(JSONKeys.ap_entityid));
                // A contact without a photo id gets the default drawable and no request is made.
                // Otherwise the image is loaded into the row's icon view.
                if ((CONTACT_ID == null) || (CONTACT_ID.trim().length() == 0)) {
                    ((ViewHolder) vholder).feed_icon.setImageResource(R.drawable.contact);
                } else {
                    String CONTACT_URL = CMApiUtil.getCMUrl(R.string.download_contacts_image, context) + "&id=" + feedsDetails.get(JSONKeys.ap_entityid) + "&photoId=" + CONTACT_ID;
                    CMApiUtil.loadImage(CONTACT_URL, context, ((ViewHolder) vholder).feed_icon, R.drawable.contact_white);
                }
                ((ViewHolder) vholder).feed_icon.setVisibility(View.VISIBLE);
                // The action line shows the associated entity name carried in the row itself, not
                // a database lookup.
                if (feedsDetails.get(JSONKeys.ap_associated_entity_name) != null && !feedsDetails.get(JSONKeys.ap_associated_entity_name).equals("")) {
                    ((ViewHolder) vholder).feed_action_content.setText(feedsDetails.get(JSONKeys.ap_associated_entity_name));
                    ((ViewHolder) vholder).feed_action_content.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolder) vholder).feed_action_content.setVisibility(View.GONE);
                }
                ((ViewHolder) vholder).usercomment_attachmentlayout.setVisibility(View.GONE);
                // When the contact exists locally but has no stored coordinates, a
                // FetchLatitudeLongitude task starts. This can repeat on each bind of such a row
                // until coordinates are saved.
                HashMap<String, String> contactsEntityDetails = DBManager.getInstance(context).getIndividualContactsDetails(feedsDetails.get(JSONKeys.ap_entityid), DBManager.getInstance(context).getContactSno(feedsDetails.get(JSONKeys.ap_entityid)));
                if (contactsEntityDetails != null) {
                    if (DBManager.getInstance(context).getIndividualLatLon(feedsDetails.get(JSONKeys.ap_entityid)).isEmpty()) {
                        new FetchLatitudeLongitude(context, Utils.getContactsArray(context, contactsEntityDetails), Utils.getListContacts(context, contactsEntityDetails), true).execute();
                    }
                }
            }else if (ENTITIE_TYPE.equalsIgnoreCase(context.getString(R.string.entity_deal))) {

                ((ViewHolder) vholder).feed_icon.setImageResource(R.drawable.deal);
                ((ViewHolder) vholder).feed_icon.setVisibility(View.VISIBLE);

                // The owner name is looked up by ap_entityownerid. Its first letter is
                // upper-cased, so owner becomes Owner; a null or empty name hides the action line.
                String rs = DBManager.getInstance(context).getOrgUserProfileName(feedsDetails.get(JSONKeys.ap_entityownerid));
                if (rs != null && !rs.equals("")) {
                    String str = rs.substring(0, 1).toUpperCase() + rs.substring(1);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    SpannableString str1 = new SpannableString("Assigned to ");
                    // The span end of 12 is the length of the prefix, counting its trailing space,
                    // so only the prefix gets the assignedto colour.
                    str1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.assignedto)), 0, 12, 0);
                    spannableStringBuilder.append(str1);
                    SpannableString str2 = new SpannableString(str);
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the medium typeface from spreading to text
                    // inserted at either edge of the name.
                    str2.setSpan(new CustomTypefaceSpan("", type_medium), 0, str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append(str2);
                    ((ViewHolder) vholder).feed_action_content.setVisibility(View.VISIBLE);
                    ((ViewHolder) vholder).feed_action_content.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
                } else {
                    ((ViewHolder) vholder).feed_action_content.setVisibility(View.GONE);
                }
                ((ViewHolder) vholder).usercomment_attachmentlayout.setVisibility(View.GONE);
            }else if (ENTITIE_TYPE.equalsIgnoreCase(context.getString(R.string.entity_task))) {
                ((ViewHolder) vholder).feed_icon.setImageResource(R.drawable.task);
                ((ViewHolder) vholder).feed_icon.setVisibility(View.VISIBLE);

                // Task rows build the same assigned-to line as deals, also from the entity owner's
                // profile name.
                String rs = DBManager.getInstance(context).getOrgUserProfileName(feedsDetails.get(JSONKeys.ap_entityownerid));
                if (rs != null && !rs.equals("")) {
                    String str = rs.substring(0, 1).toUpperCase() + rs.substring(1);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    SpannableString str1 = new SpannableString("Assigned to ");
                    str1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.assignedto)), 0, 12, 0);
                    spannableStringBuilder.append(str1);
                    SpannableString str2 = new SpannableString(str);
                    str2.setSpan(new CustomTypefaceSpan("", type_medium), 0, str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append(str2);
                    ((ViewHolder) vholder).feed_action_content.setVisibility(View.VISIBLE);
                    ((ViewHolder) vholder).feed_action_content.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
                } else {
                    ((ViewHolder) vholder).feed_action_content.setVisibility(View.GONE);
                }
                ((ViewHolder) vholder).usercomment_attachmentlayout.setVisibility(View.GONE);
            }else if (ENTITIE_TYPE.equalsIgnoreCase(context.getString(R.string.status_label))) {
                ((ViewHolder) vholder).feed_icon.setVisibility(View.GONE);
                ((ViewHolder) vholder).feed_action_content.setVisibility(View.GONE);
            }else if (ENTITIE_TYPE.equalsIgnoreCase(context.getString(R.string.info_label))) {
                if (dot.length == 3) {
                    if (dot[2].equalsIgnoreCase(context.getString(R.string.entity_company))) {
                        // Same company icon and website handling as the company branch, keyed by
                        // the row's entity id.
                        String id = DBManager.getInstance(context).getPhotoFieldIDCompany(feedsDetails.get(JSONKeys.ap_entityid));

                        String COMPANY_URL = CMApiUtil.getCMUrl(R.string.download_image, context) + "&id=" + feedsDetails.get(JSONKeys.ap_entityid) + "&photoId=" + id;
                        CMApiUtil.loadImage(COMPANY_URL, context, ((ViewHolder) vholder).feed_icon, R.drawable.company);
                        ((ViewHolder) vholder).feed_icon.setVisibility(View.VISIBLE);
                        String comp_website = DBManager.getInstance(context).getWebsite(feedsDetails.get(JSONKeys.ap_entityid));
                        if (comp_website != null && !comp_website.equals("")) {
                            ((ViewHolder) vholder).feed_action_content.setVisibility(View.VISIBLE);
                            ((ViewHolder) vholder).feed_action_content.setText(comp_website);
                        } else {
                            ((ViewHolder) vholder).feed_action_content.setVisibility(View.GONE);
                        }
                        ((ViewHolder) vholder).usercomment_attachmentlayout.setVisibility(View.GONE);

                    } else if (dot[2].equalsIgnoreCase(context.getString(R.string.entity_contact))) {
                        // The contact URL is built from the stored photo field id, with
                        // R.drawable.contact passed as the fallback image.
                        String CONTACT_ID = DBManager.getInstance(context).getPhotoFieldIDContact(feedsDetails.get(JSONKeys.ap_entityid));

                        String CONTACT_URL = CMApiUtil.getCMUrl(R.string.download_contacts_image, context) + "&id=" + feedsDetails.get(JSONKeys.ap_entityid) + "&photoId=" + CONTACT_ID;
                        CMApiUtil.loadImage(CONTACT_URL, context, ((ViewHolder) vholder).feed_icon, R.drawable.contact);
                        ((ViewHolder) vholder).feed_icon.setVisibility(View.VISIBLE);

                        if (feedsDetails.get(JSONKeys.ap_associated_entity_name) != null && !feedsDetails.get(JSONKeys.ap_associated_entity_name).equals("")) {
                            ((ViewHolder) vholder).feed_action_content.setText(feedsDetails.get(JSONKeys.ap_associated_entity_name));
                            ((ViewHolder) vholder).feed_action_content.setVisibility(View.VISIBLE);
                        } else {
                            ((ViewHolder) vholder).feed_action_content.setVisibility(View.GONE);
                        }
                        ((ViewHolder) vholder).usercomment_attachmentlayout.setVisibility(View.GONE);
                    } else if (dot[2].equalsIgnoreCase(context.getString(R.string.entity_deal))) {
                        ((ViewHolder) vholder).feed_icon.setImageResource(R.drawable.deal);
                        ((ViewHolder) vholder).feed_icon.setVisibility(View.VISIBLE);

                        // This info-deal variant colours the prefix and the name with fixed
                        // platform colours, not the assignedto resource and medium typeface used
                        // by the deal branch.
                        String rs = DBManager.getInstance(context).getOrgUserProfileName(feedsDetails.get(JSONKeys.ap_entityownerid));
                        if (rs != null && !rs.equals("")) {
                            String str = rs.substring(0, 1).toUpperCase() + rs.substring(1);
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                            SpannableString str1 = new SpannableString("Assigned to ");
                            str1.setSpan(new ForegroundColorSpan(Color.RED), 0, 12, 0);
                            spannableStringBuilder.append(str1);
                            SpannableString str2 = new SpannableString(str);
                            str2.setSpan(new ForegroundColorSpan(Color.BLUE), 0, str.length(), 0);
                            spannableStringBuilder.append(str2);
                            ((ViewHolder) vholder).feed_action_content.setVisibility(View.VISIBLE);
                            ((ViewHolder) vholder).feed_action_content.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
                        } else {
                            ((ViewHolder) vholder).feed_action_content.setVisibility(View.GONE);
                        }
                        ((ViewHolder) vholder).usercomment_attachmentlayout.setVisibility(View.GONE);
                    } else if (dot[2].equalsIgnoreCase(context.getString(R.string.entity_task))) {
                        ((ViewHolder) vholder).feed_icon.setImageResource(R.drawable.task);
                        ((ViewHolder) vholder).feed_icon.setVisibility(View.VISIBLE);

                        // Same owner lookup and capitalisation as the task branch, built as one
                        // string this time.
                        String rs = DBManager.getInstance(context).getOrgUserProfileName(feedsDetails.get(JSONKeys.ap_entityownerid));
                        if (rs != null && !rs.equals("")) {
                            String str = rs.substring(0, 1).toUpperCase() + rs.substring(1);
                            // One spannable holds prefix and name together. The span from index 12
                            // to the end covers just the name, because the prefix is 12 characters
                            // long.
                            SpannableString str1 = new SpannableString("Assigned to "+str);
                            str1.setSpan(new CustomTypefaceSpan("", type_medium), 12, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ((ViewHolder) vholder).feed_action_content.setVisibility(View.VISIBLE);
                            ((ViewHolder) vholder).feed_action_content.setText(str1);
                        } else {
                            ((ViewHolder) vholder).feed_action_content.setVisibility(View.GONE);
                        }
                        ((ViewHolder) vholder).usercomment_attachmentlayout.setVisibility(View.GONE);
                    }
                }
            }

            // The second pass on type styles the body: status rows get regular black text, mention
            // highlighting and attachments, and every other type gets medium text in the primary
            // colour.
            if (ENTITIE_TYPE.equalsIgnoreCase(context.getString(R.string.status_label))) {
                // Status holders are kept out of the recycling pool, so the attachment icons and
                // padding set for this row are not handed to another position.
                vholder.setIsRecyclable(false);
                ((ViewHolder) vholder).feed_action_name.setTextColor(context.getResources().getColor(R.color.black));
                ((ViewHolder) vholder).feed_action_name.setTypeface(type_regular);

                ((ViewHolder) vholder).feed_item_Rlayout.setPadding(10, 5, 0, 0);
                // Mention handling runs only when the contents contain the zcm[@user# marker.
                // Otherwise the text is shown as is.
                if(feedsDetails.get(JSONKeys.contents).contains("zcm[@user#")) {
                    // Split on whitespace outside of [...] so mention tokens stay whole
                    String[] splitStr = feedsDetails.get(JSONKeys.contents).split("\\s+(?![^\\[]*\\])");
                    // Each token that starts with the marker is rewritten. subSequence(10, length
                    // - 4) skips the 10-character zcm[@user# prefix and drops the last four
                    // characters. A 20-character token gives characters 10 to 15, which are shown
                    // after an @.
                    for (int i = 0; i < splitStr.length; i++) {
                        if (splitStr[i].startsWith("zcm[@user#")) {
                            String username = "@" + splitStr[i].subSequence(10, splitStr[i].length() - 4);
                            // feedText gets the original contents with this token replaced by the
                            // plain @name. The highlighted HTML goes only into the displayed text.
                            feedText = feedsDetails.get(JSONKeys.contents).replace(splitStr[i], username);
                            // The token becomes bold HTML in the teal #008aaa, which Html.fromHtml
                            // below turns into styled text.
                            splitStr[i] = "<font color=\"#008aaa\"><b>" + username + "</b></font>";
                        }
                    }
                    // Tokens are joined again with single spaces, and byt marks the first one so
                    // no leading space is added. Any run of spaces or newlines between tokens
                    // comes back as one space.
                    String htmlStr = "";
                    byte byt = 0;
                    for (String s : splitStr) {
                        if (byt == 0) {
                            htmlStr = s;
                            byt++;
                        } else {
                            htmlStr += " ";
                            htmlStr += s;
                        }
                    }
                    ((ViewHolder) vholder).feed_action_name.setText(Html.fromHtml(htmlStr));
                }else{
                    // This compare is case-sensitive. An exact match shows the text unchanged;
                    // otherwise wordFirstCap capitalises it. Html.fromHtml(...).toString() removes
                    // any markup either way.
                    if((feedsDetails.get(JSONKeys.type)).equals(context.getString(R.string.status_label))){
                        ((ViewHolder) vholder).feed_action_name.setText(Html.fromHtml(feedsDetails.get(JSONKeys.contents)).toString());
                    }else{
                        ((ViewHolder) vholder).feed_action_name.setText(Utils.wordFirstCap(Html.fromHtml(feedsDetails.get(JSONKeys.contents)).toString()));
                    }
                    feedText = feedsDetails.get(JSONKeys.contents);
                }

                // attachments is a comma-separated list of file ids. Each id is looked up with
                // getFileDetails to get its extension and name for the icon.
                String attachments = feedsDetails.get(DBquery.attachments);

                if (attachments != null && !attachments.equals("")) {
                    ArrayList<HashMap<String, String>> fileList = new ArrayList<>();
                    ((ViewHolder) vholder).usercomment_attachmentlayout.setVisibility(View.VISIBLE);
                    // A list with commas is split, so f1,f2 gives two entries; a single id skips
                    // the split. getFileDetails must return a map for each id, because get is
                    // called on it directly.
                    if (attachments.contains(",")) {
                        String[] attids = attachments.split(",");
                        for (int i = 0; i < attids.length; i++) {
                            HashMap<String, String> details = new HashMap<>();
                            details.put(DBquery.fileid, attids[i]);
                            HashMap<String, String> hashMap = DBManager.getInstance(context).getFileDetails(attids[i]);
                            details.put(DBquery.fileextension, hashMap.get(DBquery.fileextension));
                            details.put(DBquery.filename, hashMap.get(DBquery.filename));
                            fileList.add(details);
                        }
                    } else {
                        HashMap<String, String> details = new HashMap<>();
                        HashMap<String, String> hashMap = DBManager.getInstance(context).getFileDetails(attachments);
                        details.put(DBquery.fileextension, hashMap.get(DBquery.fileextension));
                        details.put(DBquery.fileid, attachments);
                        details.put(DBquery.filename, hashMap.get(DBquery.filename));
                        fileList.add(details);
                    }
                    // CreateAttachmentIcon draws the icons into forFiles inside the horizontal
                    // scroll strip, tagged with the row's entity id and the status module.
                    new CreateAttachmentIcon(context, ((ViewHolder) vholder).usercomment_attachmentlayout, fileList, ((ViewHolder) vholder).forFiles, feedsDetails.get(JSONKeys.ap_entityid), CMModules.status).createAttachmentIcon();
                    // The host is asked to scroll back to this row once the attachment icons are
                    // added.
                    resumePosition.scrollToPosition(pos);
                }else{
                    ((ViewHolder) vholder).usercomment_attachmentlayout.setVisibility(View.GONE);
                }
            }else{
                // Holders move between rows, so recyclability, attachment visibility, typeface and
                // colour set by a status bind are all reset here for other types.
                vholder.setIsRecyclable(true);
                ((ViewHolder) vholder).usercomment_attachmentlayout.setVisibility(View.GONE);
                ((ViewHolder) vholder).feed_action_name.setTypeface(type_medium);
                ((ViewHolder) vholder).feed_action_name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                // The body text changes only when contents is non-empty.
                if (feedsDetails.get(JSONKeys.contents) != null && !feedsDetails.get(JSONKeys.contents).equals("")) {
                    if((feedsDetails.get(DBquery.type)).equals("Status")){
                        ((ViewHolder) vholder).feed_action_name.setText(Html.fromHtml(feedsDetails.get(JSONKeys.contents)).toString());
                    }else{
                        ((ViewHolder) vholder).feed_action_name.setText(Utils.wordFirstCap(Html.fromHtml(feedsDetails.get(JSONKeys.contents)).toString()));
                    }
                }
            }

            // isComment is a string flag. For true, the comment count is worked out from the local
            // notes of the row's entity; any other value shows the add-comment icon with no count.
            if (feedsDetails.get(JSONKeys.isComment).equals("true")) {
                if(feedsDetails.get(JSONKeys.type).equals(context.getString(R.string.status_label))){
                    ((ViewHolder) vholder).feed_comment_add.setImageResource(R.drawable.comment);
                }else{
                    ((ViewHolder) vholder).feed_comment_add.setImageResource(R.drawable.ic_note);
                }
                ((ViewHolder) vholder).commentsCount.setVisibility(View.VISIBLE);
                // Comments are looked up by entity id, not by the feed key, so every feed row
                // about the same entity shows the same count.
                ArrayList<HashMap<String, String>> arrayList = DBManager.getInstance(context).getCommentsDetails(feedsDetails.get(JSONKeys.ap_entityid));
                ArrayList<String> CommentIds = new ArrayList<>();
                for (int j = 0; j < arrayList.size(); j++) {
                    CommentIds.add(arrayList.get(j).get(DBquery.noteid));
                }
                // Note ids pass through a HashSet to remove duplicates: ids n1, n1, n2 leave two
                // ids, so the count shown is 2. The set loses their order.
                Set<String> hashSet = new HashSet<>();
                hashSet.addAll(CommentIds);
                CommentIds.clear();
                CommentIds.addAll(hashSet);

                ArrayList<HashMap<String, String>> commentsArray = new ArrayList<>();
                for (int k = 0; k < CommentIds.size(); k++) {
                    // Each unique note is loaded on its own, so the count depends on
                    // getIndividualCommentsDetails returning a map for each id.
                    commentsArray.add(DBManager.getInstance(context).getIndividualCommentsDetails(CommentIds.get(k)));
                }
                // MapComparator orders the loaded comments by their created_time field.
                Collections.sort(commentsArray, new Utils.MapComparator(DBquery.created_time));
                ((ViewHolder) vholder).commentsCount.setText(String.valueOf(commentsArray.size()));

                // With zero comments the count hides and the add icon shows, just as when
                // isComment is not true.
                if (commentsArray.size() == 0) {
                    ((ViewHolder) vholder).commentsCount.setVisibility(View.GONE);
                    if(feedsDetails.get(JSONKeys.type).equals(context.getString(R.string.status_label))){
                        ((ViewHolder) vholder).feed_comment_add.setImageResource(R.drawable.comment_add);
                    }else{
                        ((ViewHolder) vholder).feed_comment_add.setImageResource(R.drawable.ic_note_add_black_24dp);
                    }
                }

            } else {
                ((ViewHolder) vholder).commentsCount.setVisibility(View.GONE);
                if(feedsDetails.get(JSONKeys.type).equals(context.getString(R.string.status_label))){
                    ((ViewHolder) vholder).feed_comment_add.setImageResource(R.drawable.comment_add);
                }else{
                    ((ViewHolder) vholder).feed_comment_add.setImageResource(R.drawable.ic_note_add_black_24dp);
                }
            }

            // The header reads as job_doer followed by a phrase chosen from the second dotted part
            // of istr. If no branch matches, the phrase stays empty and only the doer's name
            // shows.
            String job_doer = feedsDetails.get(JSONKeys.job_doer);
            String otherDetails = "";
            if (dot[1] != null && dot[1].trim().length() != 0) {
                // For an add action with a laistr present, the phrase comes from the dotted parts
                // of laistr. Each later check overwrites the earlier one, so the last match wins.
                // laistr needs at least two parts, and needs a third whenever its second part
                // matches comment_label.
                if (dot[1].equalsIgnoreCase(context.getString(R.string.option_add))) {
                    if ((feedsDetails.get(JSONKeys.laistr) != null && feedsDetails.get(JSONKeys.laistr).length() != 0)) {
                        String updateComment = "", newComment = "";
                        String[] addDots = feedsDetails.get(JSONKeys.laistr).split("\\.");
                        // When the first part of laistr matches comment_label and the second
                        // matches update_label, the phrase is the updated_a_comment text with
                        // spaces around it.
                        if (addDots[0].equalsIgnoreCase(context.getString(R.string.comment_label)) && addDots[1].equalsIgnoreCase(context.getString(R.string.update_label))) {
                            updateComment = " " + context.getString(R.string.updated_a_comment) + " ";
                        }
                        newComment = updateComment;
                        // A second part of comment_label and a third part of option_add replace
                        // the phrase with commented_on_a and the entity type in lower case.
                        if (addDots[1].equalsIgnoreCase(context.getString(R.string.comment_label)) && addDots[2].equalsIgnoreCase(context.getString(R.string.option_add))) {
                            newComment = " " + context.getString(R.string.commented_on_a) + " " + ENTITIE_TYPE.toLowerCase();
                        }
                        // This case compares the first part with the literal status in lower case,
                        // and if it matches it overrides the commented-on phrase set just above.
                        if (addDots[0].equals("status") && addDots[1].equalsIgnoreCase(context.getString(R.string.comment_label)) && addDots[2].equalsIgnoreCase(context.getString(R.string.option_add))) {
                            newComment = " " + context.getString(R.string.added_a_comment) + " ";
                        }
                        otherDetails = newComment;
                    } else {
                        // With no laistr, the phrase is added_a_new plus the entity type in lower
                        // case, so a Deal row reads as the doer plus that text plus deal.
                        otherDetails = " " + context.getString(R.string.added_a_new) + " " + ENTITIE_TYPE.toLowerCase();
                    }
                } else if (dot[1].equalsIgnoreCase(context.getString(R.string.update_label))) {
                    // The update action uses the same laistr logic as the add action. Only its
                    // fallback phrase differs.
                    if ((feedsDetails.get(JSONKeys.laistr) != null && feedsDetails.get(JSONKeys.laistr).length() != 0)) {
                        String updateComment = "", newComment = "";
                        String[] addDots = feedsDetails.get(JSONKeys.laistr).split("\\.");
                        if (addDots[0].equalsIgnoreCase(context.getString(R.string.comment_label)) && addDots[1].equalsIgnoreCase(context.getString(R.string.update_label))) {
                            updateComment = " " + context.getString(R.string.updated_a_comment) + " ";
                        }
                        newComment = updateComment;
                        if (addDots[1].equalsIgnoreCase(context.getString(R.string.comment_label)) && addDots[2].equalsIgnoreCase(context.getString(R.string.option_add))) {
                            newComment = " " + context.getString(R.string.commented_on_a) + " " + ENTITIE_TYPE.toLowerCase();
                        }
                        if (addDots[0].equals("status") && addDots[1].equalsIgnoreCase(context.getString(R.string.comment_label)) && addDots[2].equalsIgnoreCase(context.getString(R.string.option_add))) {
                            newComment = " " + context.getString(R.string.added_a_comment) + " ";
                        }
                        otherDetails = newComment;

                    } else {
                        // Fallback for updates: a Company row becomes the updated_a text followed
                        // by company's information.
                        otherDetails = " " + context.getString(R.string.updated_a) + " " + ENTITIE_TYPE.toLowerCase() + "'s information";
                    }
                } else if (dot[1].equalsIgnoreCase(context.getString(R.string.comment_label))) {
                    // The action words from here on are matched with equals on literal text, so
                    // they are case-sensitive, unlike the resource-based checks above.
                    otherDetails = " " + context.getString(R.string.commented_on_a) + " " + ENTITIE_TYPE.toLowerCase();
                } else if (dot[1].equals("approve")) {
                    otherDetails = " " + context.getString(R.string.approved_a) + " " + ENTITIE_TYPE.toLowerCase();
                } else if (dot[1].equals("follow")) {
                    // Follow and unfollow name the third dotted part of istr, so such an istr
                    // needs three parts.
                    otherDetails = " " + context.getString(R.string.is_following_your) + " " + dot[2];
                } else if (dot[1].equals("unfollow")) {
                    otherDetails = " " + context.getString(R.string.has_stopped_following_your) + " " + dot[2];
                } else if (dot[1].equals("import")) {
                    String imported = "", new_contacts = "", import_type = "";
                    // Import counts and source come from the feed info stored under the row's fdk.
                    // The phrase shows the total count, then the new_contacts_from text, then the
                    // import type.
                    HashMap<String, String> imported_details = DBManager.getInstance(context).getFeedInfo(feedsDetails.get(JSONKeys.fdk));
                    imported = context.getString(R.string.imported);
                    import_type = imported_details.get(DBquery.ap_importtype);
                    new_contacts = imported_details.get(DBquery.ap_totalcount);
                    otherDetails = " " + imported + " " + new_contacts + " " + context.getString(R.string.new_contacts_from) + " " + import_type;
                } else if (dot[1].equals("changeowner")) {
                    // Changeowner quotes the row's contents after the entity kind taken from the
                    // third istr part.
                    otherDetails = " " + context.getString(R.string.removed_your_ownership_for_the) + " " + dot[2] + " " + "\"" + feedsDetails.get(JSONKeys.contents) + "\"";
                }
            }

            // The span runs from 0 to the doer's length, so a five-character name is set in the
            // medium face and the phrase after it keeps the normal style.
            SpannableString typedAddress = new SpannableString(feedsDetails.get(JSONKeys.job_doer) + otherDetails);
            typedAddress.setSpan(new CustomTypefaceSpan("", type_medium), 0, job_doer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((ViewHolder) vholder).feed_header.setText(typedAddress);


            // One dialog is made per bind and shared by the three listeners below. A fetch method
            // shows it, and getDetails or onPostExecute dismisses it.
            final ProgressDialog pd = new ProgressDialog(context);
            pd.setMessage(context.getString(R.string.loading));

            ((ViewHolder) vholder).feed_item_Rlayout.setOnClickListener(new View.OnClickListener() {
                // A tap on the row body scrolls the host to this row and then routes by type. An
                // entity already stored locally opens its detail screen straight away, with the
                // icon as a shared element on API 21 and up. Otherwise it is fetched with
                // isClicked false.
                @Override
                public void onClick(View v) {
                    try {
                        // Scrolling comes first, so the host can restore this position when the
                        // user comes back.
                        resumePosition.scrollToPosition(pos);
                        if (feedsDetails.get(JSONKeys.type).equals("Company")) {
                            // A non-empty result from getIndividualCompaniesDetails with an empty
                            // second argument means the company is stored locally, so no network
                            // fetch is needed.
                            if (!DBManager.getInstance(context).getIndividualCompaniesDetails(feedsDetails.get(JSONKeys.ap_entityid), "").isEmpty()) {
                                Intent intent = new Intent(context, CompaniesDetailsViewActivity.class);
                                intent.putExtra(DBquery.cOMPANY_ID, feedsDetails.get(JSONKeys.ap_entityid));
                                intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getCompanySno(feedsDetails.get(JSONKeys.ap_entityid)));
                                intent.putExtra(JSONKeys.fdk, feedsDetails.get(JSONKeys.fdk));
                                // The transition name set on the icon must match the name given to
                                // makeSceneTransitionAnimation, and the view in the target
                                // activity, for the shared element to animate.
                                if (Build.VERSION.SDK_INT >= 21) {
                                    ((ViewHolder) vholder).feed_icon.setTransitionName("company_icon");
                                }
                                if (Build.VERSION.SDK_INT >= 21 ) {
                                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, ((ViewHolder) vholder).feed_icon, "company_icon");
                                    context.startActivity(intent, options.toBundle());
                                } else {
                                    context.startActivity(intent);
                                }
                            } else {
                                // isClicked false makes onPostExecute open the screen with the
                                // icon transition and without the show_comments extra.
                                fetchCompany(pd, feedsDetails.get(JSONKeys.ap_entityid), feedsDetails.get(JSONKeys.fdk), ((ViewHolder) vholder).feed_icon, false);
                            }
                        } else if (feedsDetails.get(JSONKeys.type).equals("Contact")) {
                            // Contacts follow the same rule: a local record opens at once, and a
                            // missing one triggers fetchContact.
                            if (!DBManager.getInstance(context).getIndividualContactsDetails(feedsDetails.get(JSONKeys.ap_entityid), "").isEmpty()) {
                                Intent intent = new Intent(context, ContactsDetailsViewActivity.class);
                                intent.putExtra(DBquery.cONTACT_ID, feedsDetails.get(JSONKeys.ap_entityid));
                                intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getContactSno(feedsDetails.get(JSONKeys.ap_entityid)));
                                intent.putExtra(JSONKeys.fdk, feedsDetails.get(JSONKeys.fdk));
                                if (Build.VERSION.SDK_INT >= 21) {
                                    ((ViewHolder) vholder).feed_icon.setTransitionName("contact_icon");
                                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, ((ViewHolder) vholder).feed_icon, "contact_icon");
                                    context.startActivity(intent, options.toBundle());
                                } else {
                                    context.startActivity(intent);
                                }
                            } else {
                                fetchContact(pd, feedsDetails.get(JSONKeys.ap_entityid), feedsDetails.get(JSONKeys.fdk), ((ViewHolder) vholder).feed_icon, false);
                            }
                        } else if (feedsDetails.get(JSONKeys.type).equals("Deal")) {
                            // Deals follow the same check-then-fetch pattern.
                            if (!DBManager.getInstance(context).getIndividualDealDetails(feedsDetails.get(JSONKeys.ap_entityid), "").isEmpty()) {
                                Intent intent = new Intent(context, DealsDetailsViewActivity.class);
                                intent.putExtra(DBquery.dEAL_ID, feedsDetails.get(JSONKeys.ap_entityid));
                                intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getDealSno(feedsDetails.get(JSONKeys.ap_entityid)));
                                intent.putExtra(JSONKeys.fdk, feedsDetails.get(JSONKeys.fdk));

                                if (Build.VERSION.SDK_INT >= 21 ) {
                                    ((ViewHolder) vholder).feed_icon.setTransitionName("deal_icon");
                                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, ((ViewHolder) vholder).feed_icon, "deal_icon");
                                    context.startActivity(intent, options.toBundle());
                                } else {
                                    context.startActivity(intent);
                                }
                            } else {
                                fetchDeal(pd, feedsDetails.get(JSONKeys.ap_entityid), feedsDetails.get(JSONKeys.fdk), ((ViewHolder) vholder).feed_icon, false);
                            }
                        } else if (feedsDetails.get(JSONKeys.type).equals("Task")) {
                            // Tasks follow the same pattern, keyed by tASK_ID and the task's s_No.
                            if (!DBManager.getInstance(context).getIndividualTaskDetails(feedsDetails.get(JSONKeys.ap_entityid), "").isEmpty()) {
                                Intent intent = new Intent(context, TasksDetailsViewActivity.class);
                                intent.putExtra(DBquery.tASK_ID, feedsDetails.get(JSONKeys.ap_entityid));
                                intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getTaskSno(feedsDetails.get(JSONKeys.ap_entityid)));
                                intent.putExtra(JSONKeys.fdk, feedsDetails.get(JSONKeys.fdk));
                                if (Build.VERSION.SDK_INT >= 21) {
                                    ((ViewHolder) vholder).feed_icon.setTransitionName("task_icon");
                                }
                                if (Build.VERSION.SDK_INT >= 21) {
                                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, ((ViewHolder) vholder).feed_icon, "task_icon");
                                    context.startActivity(intent, options.toBundle());
                                } else {
                                    context.startActivity(intent);
                                }
                            } else {
                                fetchTasks(pd, feedsDetails.get(JSONKeys.ap_entityid), feedsDetails.get(JSONKeys.fdk), ((ViewHolder) vholder).feed_icon, false);
                            }
                        } else if (feedsDetails.get(JSONKeys.type).equals("Status")) {
                            // Status rows need no entity lookup. They open
                            // FeedsDetailsViewActivity with the feed key, and the profile photo is
                            // the shared element under the name status.
                            Intent intent = new Intent(context, FeedsDetailsViewActivity.class);
                            intent.putExtra(IntentPutExtras.fdk, feedsDetails.get(JSONKeys.fdk));
                            intent.putExtra(IntentPutExtras.fdk, feedsDetails.get(JSONKeys.fdk));
                            if (Build.VERSION.SDK_INT >= 21 ) {
                                ((ViewHolder) vholder).feed_item_Rlayout.setTransitionName("layout");
                                Pair<View, String> p1 = Pair.create(((ViewHolder) vholder).feed_profilephoto, "status");
                                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, p1);
                                context.startActivity(intent, options.toBundle());
                            } else {
                                context.startActivity(intent);
                            }
                        } else if (feedsDetails.get(DBquery.type).equals("Info")) {
                            if (dot.length == 3) {
                                if (dot[2].equalsIgnoreCase("Company")) {
                                    if (!DBManager.getInstance(context).getIndividualCompaniesDetails(feedsDetails.get(JSONKeys.ap_entityid), "").isEmpty()) {
                                        Intent intent = new Intent(context, CompaniesDetailsViewActivity.class);
                                        intent.putExtra(DBquery.cOMPANY_ID, feedsDetails.get(JSONKeys.ap_entityid));
                                        intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getCompanySno(feedsDetails.get(JSONKeys.ap_entityid)));
                                        if (Build.VERSION.SDK_INT >= 21 ) {
                                            ((ViewHolder) vholder).feed_icon.setTransitionName("company_icon");
                                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, ((ViewHolder) vholder).feed_icon, "company_icon");
                                            context.startActivity(intent, options.toBundle());
                                        } else {
                                            context.startActivity(intent);
                                        }
                                    } else {
                                        fetchCompany(pd, feedsDetails.get(JSONKeys.ap_entityid), feedsDetails.get(JSONKeys.fdk), ((ViewHolder) vholder).feed_icon, false);
                                    }
                                } else if (dot[2].equalsIgnoreCase("Contact")) {
                                    if (!DBManager.getInstance(context).getIndividualContactsDetails(feedsDetails.get(JSONKeys.ap_entityid), "").isEmpty()) {
                                        Intent intent = new Intent(context, ContactsDetailsViewActivity.class);
                                        intent.putExtra(DBquery.cONTACT_ID, feedsDetails.get(JSONKeys.ap_entityid));
                                        intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getContactSno(feedsDetails.get(JSONKeys.ap_entityid)));
                                        if (Build.VERSION.SDK_INT >= 21 ) {
                                            ((ViewHolder) vholder).feed_icon.setTransitionName("contact_icon");
                                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, ((ViewHolder) vholder).feed_icon, "contact_icon");
                                            context.startActivity(intent, options.toBundle());
                                        } else {
                                            context.startActivity(intent);
                                        }
                                    } else {
                                        fetchContact(pd, feedsDetails.get(JSONKeys.ap_entityid), feedsDetails.get(JSONKeys.fdk), ((ViewHolder) vholder).feed_icon, false);
                                    }
                                } else if (dot[2].equalsIgnoreCase("Deal")) {
                                    if (!DBManager.getInstance(context).getIndividualDealDetails(feedsDetails.get(JSONKeys.ap_entityid), "").isEmpty()) {
                                        Intent intent = new Intent(context, DealsDetailsViewActivity.class);
                                        intent.putExtra(DBquery.dEAL_ID, feedsDetails.get(JSONKeys.ap_entityid));
                                        intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getDealSno(feedsDetails.get(JSONKeys.ap_entityid)));
                                        if (Build.VERSION.SDK_INT >= 21 ) {

                                            ((ViewHolder) vholder).feed_icon.setTransitionName("deal_icon");
                                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, ((ViewHolder) vholder).feed_icon, "deal_icon");
                                            context.startActivity(intent, options.toBundle());
                                        } else {
                                            context.startActivity(intent);
                                        }
                                    } else {
                                        fetchDeal(pd, feedsDetails.get(JSONKeys.ap_entityid), feedsDetails.get(JSONKeys.fdk), ((ViewHolder) vholder).feed_icon, false);
                                    }
                                } else if (dot[2].equalsIgnoreCase("Task")) {
                                    if (!DBManager.getInstance(context).getIndividualTaskDetails(feedsDetails.get(JSONKeys.ap_entityid), "").isEmpty()) {
                                        Intent intent = new Intent(context, TasksDetailsViewActivity.class);
                                        intent.putExtra(DBquery.tASK_ID, feedsDetails.get(JSONKeys.ap_entityid));
                                        intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getTaskSno(feedsDetails.get(JSONKeys.ap_entityid)));
                                        if (Build.VERSION.SDK_INT >= 21 ) {
                                            ((ViewHolder) vholder).feed_icon.setTransitionName("task_icon");
                                        }
                                        if (Build.VERSION.SDK_INT >= 21 ) {
                                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, ((ViewHolder) vholder).feed_icon, "task_icon");
                                            context.startActivity(intent, options.toBundle());
                                        } else {
                                            context.startActivity(intent);
                                        }
                                    } else {
                                        fetchTasks(pd, feedsDetails.get(JSONKeys.ap_entityid), feedsDetails.get(JSONKeys.fdk), ((ViewHolder) vholder).feed_icon, false);
                                    }
                                }
                            }

                        }
                    }catch (NegativeArraySizeException ex){
                        ex.printStackTrace();
                    }
                }
            });

            ((ViewHolder) vholder).linearlayout_feed.setOnClickListener(new View.OnClickListener() {
                // Same routing as the row-body listener, attached to the outer layout. Here the
                // company, contact, deal and task intents carry no fdk extra; only the status
                // intent does.
                @Override
                public void onClick(View v) {
                    try {
                        // The host is asked to scroll back to this row before any navigation
                        // starts, as in the row-body listener.
                        resumePosition.scrollToPosition(pos);
                        if (feedsDetails.get(JSONKeys.type).equals("Company")) {
                            if (!DBManager.getInstance(context).getIndividualCompaniesDetails(feedsDetails.get(JSONKeys.ap_entityid), "").isEmpty()) {
                                Intent intent = new Intent(context, CompaniesDetailsViewActivity.class);
                                intent.putExtra(DBquery.cOMPANY_ID, feedsDetails.get(JSONKeys.ap_entityid));
                                intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getCompanySno(feedsDetails.get(JSONKeys.ap_entityid)));

                                if (Build.VERSION.SDK_INT >= 21 ) {
                                    ((ViewHolder) vholder).feed_icon.setTransitionName("company_icon");
                                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, ((ViewHolder) vholder).feed_icon, "company_icon");
                                    context.startActivity(intent, options.toBundle());
                                } else {
                                    context.startActivity(intent);
                                }
                            } else {
                                fetchCompany(pd, feedsDetails.get(JSONKeys.ap_entityid), feedsDetails.get(JSONKeys.fdk), ((ViewHolder) vholder).feed_icon, false);
                            }
                        } else if (feedsDetails.get(JSONKeys.type).equals("Contact")) {
                            if (!DBManager.getInstance(context).getIndividualContactsDetails(feedsDetails.get(JSONKeys.ap_entityid), "").isEmpty()) {
                                Intent intent = new Intent(context, ContactsDetailsViewActivity.class);
                                intent.putExtra(DBquery.cONTACT_ID, feedsDetails.get(JSONKeys.ap_entityid));
                                intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getContactSno(feedsDetails.get(JSONKeys.ap_entityid)));
                                if (Build.VERSION.SDK_INT >= 21 ) {
                                    ((ViewHolder) vholder).feed_icon.setTransitionName("contact_icon");
                                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, ((ViewHolder) vholder).feed_icon, "contact_icon");
                                    context.startActivity(intent, options.toBundle());
                                } else {
                                    context.startActivity(intent);
                                }
                            } else {
                                fetchContact(pd, feedsDetails.get(JSONKeys.ap_entityid), feedsDetails.get(JSONKeys.fdk), ((ViewHolder) vholder).feed_icon, false);
                            }
                        } else if (feedsDetails.get(JSONKeys.type).equals("Deal")) {
                            if (!DBManager.getInstance(context).getIndividualDealDetails(feedsDetails.get(JSONKeys.ap_entityid), "").isEmpty()) {
                                Intent intent = new Intent(context, DealsDetailsViewActivity.class);
                                intent.putExtra(DBquery.dEAL_ID, feedsDetails.get(JSONKeys.ap_entityid));
                                intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getDealSno(feedsDetails.get(JSONKeys.ap_entityid)));
                                if (Build.VERSION.SDK_INT >= 21 ) {
                                    ((ViewHolder) vholder).feed_icon.setTransitionName("deal_icon");
                                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, ((ViewHolder) vholder).feed_icon, "deal_icon");
                                    context.startActivity(intent, options.toBundle());
                                } else {
                                    context.startActivity(intent);
                                }
                            } else {
                                fetchDeal(pd, feedsDetails.get(JSONKeys.ap_entityid), feedsDetails.get(JSONKeys.fdk), ((ViewHolder) vholder).feed_icon, false);
                            }
                        } else if (feedsDetails.get(JSONKeys.type).equals("Task")) {
                            if (!DBManager.getInstance(context).getIndividualTaskDetails(feedsDetails.get(JSONKeys.ap_entityid), "").isEmpty()) {
                                Intent intent = new Intent(context, TasksDetailsViewActivity.class);
                                intent.putExtra(DBquery.tASK_ID, feedsDetails.get(JSONKeys.ap_entityid));
                                intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getTaskSno(feedsDetails.get(JSONKeys.ap_entityid)));
                                if (Build.VERSION.SDK_INT >= 21 ) {
                                    ((ViewHolder) vholder).feed_icon.setTransitionName("task_icon");
                                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, ((ViewHolder) vholder).feed_icon, "task_icon");
                                    context.startActivity(intent, options.toBundle());
                                } else {
                                    context.startActivity(intent);
                                }
                            } else {
                                fetchTasks(pd, feedsDetails.get(JSONKeys.ap_entityid), feedsDetails.get(JSONKeys.fdk), ((ViewHolder) vholder).feed_icon, false);
                            }
                        } else if (feedsDetails.get(JSONKeys.type).equals("Status")) {
                            // The feed key goes under the JSONKeys.fdk name here, where the
                            // row-body listener uses IntentPutExtras.fdk.
                            Intent intent = new Intent(context, FeedsDetailsViewActivity.class);
                            intent.putExtra(JSONKeys.fdk, feedsDetails.get(JSONKeys.fdk));
                            if (Build.VERSION.SDK_INT >= 21 ) {
                                ((ViewHolder) vholder).feed_item_Rlayout.setTransitionName("layout");
                                Pair<View, String> p1 = Pair.create(((ViewHolder) vholder).feed_profilephoto, "status");
                                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, p1);
                                context.startActivity(intent, options.toBundle());
                            } else {
                                context.startActivity(intent);
                            }
                        } else if (feedsDetails.get(DBquery.type).equals("Info")) {
                            // Info rows again pick their target from the third dotted part of
                            // istr, only when istr has exactly three parts.
                            if (dot.length == 3) {
                                if (dot[2].equalsIgnoreCase("Company")) {
                                    if (!DBManager.getInstance(context).getIndividualCompaniesDetails(feedsDetails.get(JSONKeys.ap_entityid), "").isEmpty()) {
                                        Intent intent = new Intent(context, CompaniesDetailsViewActivity.class);
                                        intent.putExtra(DBquery.cOMPANY_ID, feedsDetails.get(JSONKeys.ap_entityid));
                                        intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getCompanySno(feedsDetails.get(JSONKeys.ap_entityid)));
                                        if (Build.VERSION.SDK_INT >= 21 ) {
                                            ((ViewHolder) vholder).feed_icon.setTransitionName("company_icon");
                                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, ((ViewHolder) vholder).feed_icon, "company_icon");
                                            context.startActivity(intent, options.toBundle());
                                        } else {
                                            context.startActivity(intent);
                                        }
                                    } else {
                                        fetchCompany(pd, feedsDetails.get(JSONKeys.ap_entityid), feedsDetails.get(JSONKeys.fdk), ((ViewHolder) vholder).feed_icon, false);
                                    }
                                } else if (dot[2].equalsIgnoreCase("Contact")) {
                                    if (!DBManager.getInstance(context).getIndividualContactsDetails(feedsDetails.get(JSONKeys.ap_entityid), "").isEmpty()) {
                                        Intent intent = new Intent(context, ContactsDetailsViewActivity.class);
                                        intent.putExtra(DBquery.cONTACT_ID, feedsDetails.get(JSONKeys.ap_entityid));
                                        intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getContactSno(feedsDetails.get(JSONKeys.ap_entityid)));
                                        if (Build.VERSION.SDK_INT >= 21 ) {
                                            ((ViewHolder) vholder).feed_icon.setTransitionName("contact_icon");
                                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, ((ViewHolder) vholder).feed_icon, "contact_icon");
                                            context.startActivity(intent, options.toBundle());
                                        } else {
                                            context.startActivity(intent);
                                        }
                                    } else {
                                        fetchContact(pd, feedsDetails.get(JSONKeys.ap_entityid), feedsDetails.get(JSONKeys.fdk), ((ViewHolder) vholder).feed_icon, false);
                                    }
                                } else if (dot[2].equalsIgnoreCase("Deal")) {
                                    if (!DBManager.getInstance(context).getIndividualDealDetails(feedsDetails.get(JSONKeys.ap_entityid), "").isEmpty()) {
                                        Intent intent = new Intent(context, DealsDetailsViewActivity.class);
                                        intent.putExtra(DBquery.dEAL_ID, feedsDetails.get(JSONKeys.ap_entityid));
                                        intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getDealSno(feedsDetails.get(JSONKeys.ap_entityid)));
                                        if (Build.VERSION.SDK_INT >= 21 ) {
                                            ((ViewHolder) vholder).feed_icon.setTransitionName("deal_icon");
                                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, ((ViewHolder) vholder).feed_icon, "deal_icon");
                                            context.startActivity(intent, options.toBundle());
                                        } else {
                                            context.startActivity(intent);
                                        }
                                    } else {
                                        fetchDeal(pd, feedsDetails.get(JSONKeys.ap_entityid), feedsDetails.get(JSONKeys.fdk), ((ViewHolder) vholder).feed_icon, false);
                                    }
                                } else if (dot[2].equalsIgnoreCase("Task")) {
                                    if (!DBManager.getInstance(context).getIndividualTaskDetails(feedsDetails.get(JSONKeys.ap_entityid), "").isEmpty()) {
                                        Intent intent = new Intent(context, TasksDetailsViewActivity.class);
                                        intent.putExtra(DBquery.tASK_ID, feedsDetails.get(JSONKeys.ap_entityid));
                                        intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getTaskSno(feedsDetails.get(JSONKeys.ap_entityid)));
                                        if (Build.VERSION.SDK_INT >= 21 ) {
                                            ((ViewHolder) vholder).feed_icon.setTransitionName("task_icon");
                                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, ((ViewHolder) vholder).feed_icon, "task_icon");
                                            context.startActivity(intent, options.toBundle());
                                        } else {
                                            context.startActivity(intent);
                                        }
                                    } else {
                                        fetchTasks(pd, feedsDetails.get(JSONKeys.ap_entityid), feedsDetails.get(JSONKeys.fdk), ((ViewHolder) vholder).feed_icon, false);
                                    }
                                }
                            }

                        }
                    }catch (NegativeArraySizeException ex){
                        ex.printStackTrace();
                    }
                }
            });

            ((ViewHolder) vholder).commentsLayout.setOnClickListener(new View.OnClickListener() {
                // A tap on the comment count opens the entity with the show_comments extra and a
                // slide animation instead of a shared-element transition. Fetches from here pass
                // isClicked true, so onPostExecute adds the same extra.
                @Override
                public void onClick(View v) {
                    resumePosition.scrollToPosition(pos);
                    if (feedsDetails.get(JSONKeys.type).equals("Company")) {
                        if (!DBManager.getInstance(context).getIndividualCompaniesDetails(feedsDetails.get(JSONKeys.ap_entityid), "").isEmpty()) {
                            Intent intent = new Intent(context, CompaniesDetailsViewActivity.class);
                            intent.putExtra(DBquery.cOMPANY_ID, feedsDetails.get(JSONKeys.ap_entityid));
                            intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getCompanySno(feedsDetails.get(JSONKeys.ap_entityid)));
                            intent.putExtra(IntentPutExtras.show_comments, IntentPutExtras.show_comments);
                            context.startActivity(intent);
                            // overridePendingTransition takes effect only when called right after
                            // startActivity, which is why it directly follows each launch here.
                            context.overridePendingTransition(R.anim.lefttoright, R.anim.righttoleft);
                        } else {
                            fetchCompany(pd, feedsDetails.get(JSONKeys.ap_entityid), feedsDetails.get(JSONKeys.fdk), ((ViewHolder) vholder).feed_icon, true);
                        }
                    } else if (feedsDetails.get(JSONKeys.type).equals("Contact")) {
                        if (!DBManager.getInstance(context).getIndividualContactsDetails(feedsDetails.get(JSONKeys.ap_entityid), "").isEmpty()) {
                            Intent intent = new Intent(context, ContactsDetailsViewActivity.class);
                            intent.putExtra(DBquery.cONTACT_ID, feedsDetails.get(JSONKeys.ap_entityid));
                            intent.putExtra(IntentPutExtras.show_comments, IntentPutExtras.show_comments);
                            intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getContactSno(feedsDetails.get(JSONKeys.ap_entityid)));
                            context.startActivity(intent);
                            context.overridePendingTransition(R.anim.lefttoright, R.anim.righttoleft);
                        } else {
                            fetchContact(pd, feedsDetails.get(JSONKeys.ap_entityid), feedsDetails.get(JSONKeys.fdk), ((ViewHolder) vholder).feed_icon, true);
                        }
                    } else if (feedsDetails.get(JSONKeys.type).equals("Deal")) {
                        if (!DBManager.getInstance(context).getIndividualDealDetails(feedsDetails.get(JSONKeys.ap_entityid), "").isEmpty()) {
                            Intent intent = new Intent(context, DealsDetailsViewActivity.class);
                            intent.putExtra(IntentPutExtras.show_comments, IntentPutExtras.show_comments);
                            intent.putExtra(DBquery.dEAL_ID, feedsDetails.get(JSONKeys.ap_entityid));
                            intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getDealSno(feedsDetails.get(JSONKeys.ap_entityid)));
                            context.startActivity(intent);
                            context.overridePendingTransition(R.anim.lefttoright, R.anim.righttoleft);
                        } else {
                            fetchDeal(pd, feedsDetails.get(JSONKeys.ap_entityid), feedsDetails.get(JSONKeys.fdk), ((ViewHolder) vholder).feed_icon, true);
                        }
                    } else if (feedsDetails.get(JSONKeys.type).equals("Task")) {
                        if (!DBManager.getInstance(context).getIndividualTaskDetails(feedsDetails.get(JSONKeys.ap_entityid), "").isEmpty()) {
                            Intent intent = new Intent(context, TasksDetailsViewActivity.class);
                            intent.putExtra(IntentPutExtras.show_comments, IntentPutExtras.show_comments);
                            intent.putExtra(DBquery.tASK_ID, feedsDetails.get(JSONKeys.ap_entityid));
                            intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getTaskSno(feedsDetails.get(JSONKeys.ap_entityid)));
                            context.startActivity(intent);
                            context.overridePendingTransition(R.anim.lefttoright, R.anim.righttoleft);
                        } else {
                            fetchTasks(pd, feedsDetails.get(JSONKeys.ap_entityid), feedsDetails.get(JSONKeys.fdk), ((ViewHolder) vholder).feed_icon, true);
                        }
                    } else if (feedsDetails.get(JSONKeys.type).equals("Status")) {
                        // Status rows open the feed detail screen just as the other listeners do;
                        // show_comments is not added for them.
                        Intent intent = new Intent(context, FeedsDetailsViewActivity.class);
                        intent.putExtra(JSONKeys.fdk, feedsDetails.get(JSONKeys.fdk));
                        if (Build.VERSION.SDK_INT >= 21 ) {
                            ((ViewHolder) vholder).feed_item_Rlayout.setTransitionName("layout");
                            Pair<View, String> p1 = Pair.create(((ViewHolder) vholder).feed_profilephoto, "status");
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, p1);
                            context.startActivity(intent, options.toBundle());
                        } else {
                            context.startActivity(intent);
                        }
                    } else if (feedsDetails.get(DBquery.type).equals("Info")) {
                        // Info rows route by the third istr part with the same comments extra and
                        // slide animation as the direct entity types above.
                        if (dot.length == 3) {
                            if (dot[2].equalsIgnoreCase("Company")) {
                                if (!DBManager.getInstance(context).getIndividualCompaniesDetails(feedsDetails.get(JSONKeys.ap_entityid), "").isEmpty()) {
                                    Intent intent = new Intent(context, CompaniesDetailsViewActivity.class);
                                    intent.putExtra(DBquery.cOMPANY_ID, feedsDetails.get(JSONKeys.ap_entityid));
                                    intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getCompanySno(feedsDetails.get(JSONKeys.ap_entityid)));
                                    intent.putExtra(IntentPutExtras.show_comments, IntentPutExtras.show_comments);
                                    context.startActivity(intent);
                                    context.overridePendingTransition(R.anim.lefttoright, R.anim.righttoleft);
                                } else {
                                    fetchCompany(pd, feedsDetails.get(JSONKeys.ap_entityid), feedsDetails.get(JSONKeys.fdk), ((ViewHolder) vholder).feed_icon, true);
                                }
                            } else if (dot[2].equalsIgnoreCase("Contact")) {
                                if (!DBManager.getInstance(context).getIndividualContactsDetails(feedsDetails.get(JSONKeys.ap_entityid), "").isEmpty()) {
                                    Intent intent = new Intent(context, ContactsDetailsViewActivity.class);
                                    intent.putExtra(DBquery.cONTACT_ID, feedsDetails.get(JSONKeys.ap_entityid));
                                    intent.putExtra(IntentPutExtras.show_comments, IntentPutExtras.show_comments);
                                    intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getContactSno(feedsDetails.get(JSONKeys.ap_entityid)));
                                    context.startActivity(intent);
                                    context.overridePendingTransition(R.anim.lefttoright, R.anim.righttoleft);
                                } else {
                                    fetchContact(pd, feedsDetails.get(JSONKeys.ap_entityid), feedsDetails.get(JSONKeys.fdk), ((ViewHolder) vholder).feed_icon, true);
                                }
                            } else if (dot[2].equalsIgnoreCase("Deal")) {
                                if (!DBManager.getInstance(context).getIndividualDealDetails(feedsDetails.get(JSONKeys.ap_entityid), "").isEmpty()) {
                                    Intent intent = new Intent(context, DealsDetailsViewActivity.class);
                                    intent.putExtra(IntentPutExtras.show_comments, IntentPutExtras.show_comments);
                                    intent.putExtra(DBquery.dEAL_ID, feedsDetails.get(JSONKeys.ap_entityid));
                                    intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getDealSno(feedsDetails.get(JSONKeys.ap_entityid)));
                                    context.startActivity(intent);
                                    context.overridePendingTransition(R.anim.lefttoright, R.anim.righttoleft);
                                } else {
                                    fetchDeal(pd, feedsDetails.get(JSONKeys.ap_entityid), feedsDetails.get(JSONKeys.fdk), ((ViewHolder) vholder).feed_icon, true);
                                }
                            } else if (dot[2].equalsIgnoreCase("Task")) {
                                if (!DBManager.getInstance(context).getIndividualTaskDetails(feedsDetails.get(JSONKeys.ap_entityid), "").isEmpty()) {
                                    Intent intent = new Intent(context, TasksDetailsViewActivity.class);
                                    intent.putExtra(IntentPutExtras.show_comments, IntentPutExtras.show_comments);
                                    intent.putExtra(DBquery.tASK_ID, feedsDetails.get(JSONKeys.ap_entityid));
                                    intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getTaskSno(feedsDetails.get(JSONKeys.ap_entityid)));
                                    context.startActivity(intent);
                                    context.overridePendingTransition(R.anim.lefttoright, R.anim.righttoleft);
                                } else {
                                    fetchTasks(pd, feedsDetails.get(JSONKeys.ap_entityid), feedsDetails.get(JSONKeys.fdk), ((ViewHolder) vholder).feed_icon, true);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The count includes null loading entries, so the paging check in onBindViewHolder treats the
     * loading row as the last position.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Formats epoch milliseconds with the given pattern in the device's default time zone and
     * locale. The pattern used above gives a two-digit day, short month name, four-digit year, two
     * spaces, 12-hour time and an AM/PM marker. An input of 0 formats the epoch start in local
     * time.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Setting a listener does not start a load; the next bind of the last row does.
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Called from inside onBindViewHolder on the UI thread, at most once while isLoading is true.
     */
    interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * A null entry marks a loading row, so appending null to the list and notifying the adapter
     * shows a progress bar at the end.
     */
    @Override
    public int getItemViewType(int position) {
        return (list.get(position) != null ? typeFeed : typeLoad);
    }

    /**
     * Sends the company detail request with this adapter as callback, and a separate custom-field
     * request keyed by the company's local s_No. The dialog is shown after both requests are
     * started.
     */
    private void fetchCompany(final ProgressDialog pd, String entity_id, String fdk, final ImageView imageView, final boolean isClicked) {
        String request = CMApiUtil.getCMUrl(R.string.get_companies, context) + "&id=" + entity_id + "&fetchtype=detail";

        SendRequest.sendDetailRequest(context, request, CMModules.module_Companies, this, pd, entity_id, fdk, isClicked, imageView);


        String customfieldUrl = CMApiUtil.getCMUrl(R.string.get_companies_entity_custom_field, context) + "&id=" + entity_id;
        // The custom-field request is not given this adapter, so its result never reaches
        // getDetails or onPostExecute.
        new SendCustomFieldRequest(context, customfieldUrl, CMModules.module_Companies, entity_id, DBManager.getInstance(context).getCompanySno(entity_id)).sendCustomFieldRequest();
        pd.show();
    }

    /**
     * Same two requests as fetchCompany, for contacts, but the dialog is shown before either is
     * sent.
     */
    private void fetchContact(final ProgressDialog pd, String entity_id, String fdk, final ImageView imageView, final boolean isClicked) {
        pd.show();
        String request = CMApiUtil.getCMUrl(R.string.get_contacts, context) + "&id=" + entity_id + "&fetchtype=detail";
        SendRequest.sendDetailRequest(context, request, CMModules.module_Contacts, this, pd, entity_id, fdk, isClicked, imageView);

        String customfieldUrl = CMApiUtil.getCMUrl(R.string.get_contacts_entity_custom_field, context) + "&id=" + entity_id;
        new SendCustomFieldRequest(context, customfieldUrl, CMModules.module_Contacts, entity_id, DBManager.getInstance(context).getContactSno(entity_id)).sendCustomFieldRequest();
    }


    /**
     * Deals get only the detail request; no custom-field request is sent.
     */
    private void fetchDeal(final ProgressDialog pd, String entity_id, String fdk, final ImageView imageView, final boolean isClicked) {
        pd.show();
        String request = CMApiUtil.getCMUrl(R.string.get_deals, context) + "&id=" + entity_id + "&fetchtype=detail";
        SendRequest.sendDetailRequest(context, request, CMModules.module_Deals, this, pd, entity_id, fdk, isClicked, imageView);
    }

    /**
     * Tasks also send only the detail request, and show the dialog after sending it.
     */
    private void fetchTasks(final ProgressDialog pd, String entity_id, String fdk, final ImageView imageView, final boolean isClicked) {
        String request = CMApiUtil.getCMUrl(R.string.get_tasks, context) + "&id=" + entity_id + "&fetchtype=detail";
        SendRequest.sendDetailRequest(context, request, CMModules.module_Tasks, this, pd, entity_id, fdk, isClicked, imageView);
        pd.show();
    }

    /**
     * Runs after a successful fetch. It checks the local database again and does nothing if the
     * company is still missing; by this point the dialog has already been dismissed. isClicked
     * picks the comments view with a slide animation or the plain view with the icon transition.
     */
    private void openCompanyDetails(String entity_id, String fdk, boolean isClicked, ImageView imageView) {
        if (!DBManager.getInstance(context).getIndividualCompaniesDetails(entity_id, "").isEmpty()) {
            Intent intent = new Intent(context, CompaniesDetailsViewActivity.class);
            intent.putExtra(DBquery.cOMPANY_ID, entity_id);
            intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getCompanySno(entity_id));
            intent.putExtra(JSONKeys.fdk, fdk);
            if(isClicked){
                intent.putExtra(IntentPutExtras.show_comments, IntentPutExtras.show_comments);
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.lefttoright, R.anim.righttoleft);
            }else {
                if (Build.VERSION.SDK_INT >= 21) {
                    imageView.setTransitionName("company_icon");
                }
                if (Build.VERSION.SDK_INT >= 21) {
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, imageView, "company_icon");
                    context.startActivity(intent, options.toBundle());
                } else {
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Contact version of the same logic: recheck locally, then open with comments or with the icon
     * transition depending on isClicked.
     */
    private void openContactDetails(String entity_id, String fdk, boolean isClicked, ImageView imageView) {
        if (!DBManager.getInstance(context).getIndividualContactsDetails(entity_id, "").isEmpty()) {
            Intent intent = new Intent(context, ContactsDetailsViewActivity.class);
            intent.putExtra(DBquery.cONTACT_ID, entity_id);
            intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getContactSno(entity_id));
            intent.putExtra(JSONKeys.fdk, fdk);
            if(isClicked){
                intent.putExtra(IntentPutExtras.show_comments, IntentPutExtras.show_comments);
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.lefttoright, R.anim.righttoleft);
            }else {
                if (Build.VERSION.SDK_INT >= 21 ) {
                    imageView.setTransitionName("contact_icon");
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, imageView, "contact_icon");
                    context.startActivity(intent, options.toBundle());
                } else {
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Deal version of the same logic, passing dEAL_ID, the deal's s_No and the feed key.
     */
    private void openDealsDetails(String entity_id, String fdk, boolean isClicked, ImageView imageView) {
        if (!DBManager.getInstance(context).getIndividualDealDetails(entity_id, "").isEmpty()) {
            Intent intent = new Intent(context, DealsDetailsViewActivity.class);
            intent.putExtra(DBquery.dEAL_ID, entity_id);
            intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getDealSno(entity_id));
            intent.putExtra(JSONKeys.fdk, fdk);

            if(isClicked){
                intent.putExtra(IntentPutExtras.show_comments, IntentPutExtras.show_comments);
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.lefttoright, R.anim.righttoleft);
            }else {
                if (Build.VERSION.SDK_INT >= 21 ) {
                    imageView.setTransitionName("deal_icon");
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, imageView, "deal_icon");
                    context.startActivity(intent, options.toBundle());
                } else {
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Task version of the same logic, passing tASK_ID, the task's s_No and the feed key.
     */
    private void openTasksDetails(String entity_id, String fdk, boolean isClicked, ImageView imageView) {
        if (!DBManager.getInstance(context).getIndividualTaskDetails(entity_id, "").isEmpty()) {
            if (!DBManager.getInstance(context).getIndividualTaskDetails(entity_id, "").isEmpty()) {
                Intent intent = new Intent(context, TasksDetailsViewActivity.class);
                intent.putExtra(DBquery.tASK_ID, entity_id);
                intent.putExtra(DBquery.s_No, DBManager.getInstance(context).getTaskSno(entity_id));
                intent.putExtra(JSONKeys.fdk, fdk);

                if(isClicked){
                    intent.putExtra(IntentPutExtras.show_comments, IntentPutExtras.show_comments);
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.lefttoright, R.anim.righttoleft);
                }else {
                    if (Build.VERSION.SDK_INT >= 21) {
                        imageView.setTransitionName("task_icon");
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, imageView, "task_icon");
                        context.startActivity(intent, options.toBundle());
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Holds the child views of the feed_item layout, looked up once per holder. Several fields
     * take a different id: feed_icon is company_photo, feed_comment_add is feed_add_comment, and
     * usercomment_attachmentlayout is filesscroll.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView feed_header;
        TextView feed_timedate;
        TextView feed_action_name;
        TextView feed_action_content;
        ImageView feed_comment_add;
        ImageView feed_icon;
        ImageView feed_profilephoto;
        LinearLayout feeds_item_layout;
        LinearLayout feed_item_Rlayout;
        LinearLayout linearlayout_feed;
        HorizontalScrollView usercomment_attachmentlayout;
        LinearLayout forFiles;
        RelativeLayout feedLayout;
        View line;
        LinearLayout commentsLayout;
        TextView commentsCount;
        LinearLayout import_layout;
        TextView total_count;
        TextView total_count_value;
        TextView duplicate_count;
        TextView duplicate_count_value;
        TextView ignored_count;
        TextView ignored_count_value;
        TextView imported_count;
        TextView imported_count_value;

        /**
         * Each cast assumes the view type declared in the layout, and a missing id leaves the
         * field null, which onBindViewHolder would then dereference.
         */
        public ViewHolder(View itemview) {
            super(itemview);
            feed_header = (TextView) itemview.findViewById(R.id.feed_header);
            feed_timedate = (TextView) itemview.findViewById(R.id.feed_timedate);
            feed_action_name = (TextView) itemview.findViewById(R.id.feed_action_name);
            feed_action_content = (TextView) itemview.findViewById(R.id.feed_action_content);
            feed_comment_add = (ImageView) itemview.findViewById(R.id.feed_add_comment);
            feed_icon = (ImageView) itemview.findViewById(R.id.company_photo);
            feed_profilephoto = (ImageView) itemview.findViewById(R.id.feed_photo);
            feeds_item_layout = (LinearLayout) itemview.findViewById(R.id.feeds_item_layout);
            feed_item_Rlayout = (LinearLayout) itemview.findViewById(R.id.feed_item_Rlayout);
            linearlayout_feed = (LinearLayout) itemview.findViewById(R.id.linearlayout_feed);
            usercomment_attachmentlayout = (HorizontalScrollView) itemview.findViewById(R.id.filesscroll);
            forFiles = (LinearLayout) itemview.findViewById(R.id.forFiles);
            feedLayout = (RelativeLayout) itemview.findViewById(R.id.feedLayout);
            line = (View) itemview.findViewById(R.id.line);
            commentsLayout = (LinearLayout) itemview.findViewById(R.id.commentsLayout);
            commentsCount = (TextView) itemview.findViewById(R.id.commentsCount);
            import_layout = (LinearLayout) itemview.findViewById(R.id.import_layout);
            total_count = (TextView) itemview.findViewById(R.id.total_count);
            total_count_value = (TextView) itemview.findViewById(R.id.total_count_value);
            duplicate_count = (TextView) itemview.findViewById(R.id.duplicate_count);
            duplicate_count_value = (TextView) itemview.findViewById(R.id.duplicate_count_value);
            ignored_count = (TextView) itemview.findViewById(R.id.ignored_count);
            ignored_count_value = (TextView) itemview.findViewById(R.id.ignored_count_value);
            imported_count = (TextView) itemview.findViewById(R.id.imported_count);
            imported_count_value = (TextView) itemview.findViewById(R.id.imported_count_value);
        }
    }
    /**
     * Holder for the progress-bar row. It has no fields, because binding a loading row only runs
     * the paging check.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

}
