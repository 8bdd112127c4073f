/*
 * Binds contact records, each a map from column name to string value, into a RecyclerView, with
 * one layout for contact rows and another for an empty state, plus multi-select for deletion. Rows
 * show photo, name, country and optional company, and their call and mail icons open a dial
 * confirmation or a mail chooser unless multi-select is active. Selection state comes from
 * SelectableAdapter, and toggleSelection mirrors it into deleteList as contact IDs; removeItems
 * clears that list and drops rows from itemname, highest index first. Row taps go to the supplied
 * click listener through ViewHolder or, in search lists, straight to the details screen.
 */
package com.zoho.cm.CMContacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.CheckPermissions;
import com.zoho.cm.CMUtil.IntentPutExtras;
import com.zoho.cm.CMUtil.JanalEvents;
import com.zoho.cm.CMUtil.Keywords;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.CMViews.SelectableAdapter;
import com.zoho.cm.R;
import com.zoho.cm.Requests.SendCustomFieldRequest;
import com.zoho.zanalytics.ZAnalyticsEvents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ContactsFragmentAdapter extends SelectableAdapter<ContactsFragmentAdapter.ViewHolder> implements CMInterfaces.BubbleTextGetter {

    private final static int TYPE_INFO_EMPTY = 0;
    private final static int TYPE_INFO_CONTACT_LIST = 1;
    /**
     * Controls the company line on each row: 0 hides it, 1 shows the company name when one is
     * present.
     */
    byte asso_hidden;
    Activity context;
    boolean isPermissionGranted;
    /**
     * Number of the row whose call icon was tapped last; it is shared by all rows and read when
     * the dialog's confirm button is pressed.
     */
    String no="";
    /**
     * When true, onBindViewHolder gives each row its own click handler that opens the details
     * screen directly.
     */
    boolean fromSearch;
    private CMInterfaces.OnClickListener clickListener;
    /**
     * Rows backing the list; positions passed to every method index into this list, and setFilter
     * replaces it with a new list.
     */
    private ArrayList<HashMap<String, String>> itemname;
    private CMInterfaces.ResumePosition resumePosition;



    /**
     * Constructor for the regular list: row clicks and long clicks are forwarded to clickListener,
     * and fromSearch stays false.
     */
    public ContactsFragmentAdapter(ArrayList<HashMap<String, String>> itemname, Activity context, byte asso_hidden, boolean isPermissionGranted, CMInterfaces.ResumePosition resumePosition, CMInterfaces.OnClickListener clickListener) {
        this.itemname = itemname;
        this.context = context;
        this.asso_hidden = asso_hidden;
        this.isPermissionGranted = isPermissionGranted;
        this.resumePosition = resumePosition;
        this.clickListener = clickListener;
    }

    /**
     * Constructor for search results: clickListener stays null, so ViewHolder's own click handlers
     * do nothing and onBindViewHolder attaches a direct details-opening handler instead.
     */
    public ContactsFragmentAdapter(ArrayList<HashMap<String, String>> itemname, Activity context, byte asso_hidden, boolean isPermissionGranted, CMInterfaces.ResumePosition resumePosition, boolean fromSearch) {
        this.itemname = itemname;
        this.context = context;
        this.asso_hidden = asso_hidden;
        this.isPermissionGranted = isPermissionGranted;
        this.resumePosition = resumePosition;
        this.fromSearch = fromSearch;
    }


    /**
     * Keeps deleteList in step with the selection: the row's contact ID is added when the toggle
     * selects it and removed when it deselects it. ArrayList.remove(Object) drops only the first
     * matching ID.
     */
    @Override
    public boolean toggleSelection(int position) {
        boolean selected = super.toggleSelection(position);
        HashMap<String, String> hashMap = itemname.get(position);
        String contact_id = hashMap.get(DBquery.cONTACT_ID);
        if (selected)
            deleteList.add(contact_id);
        else
            deleteList.remove(contact_id);
        return selected;
    }

    /**
     * Gives the fast-scroll bubble the first character of the contact's full name, or "." when the
     * list is empty.
     */
    @Override
    public String getTextToShowInBubble(final int pos) {
        if(itemname.size()!=0){
            return Character.toString(itemname.get(pos).get(DBquery.cONTACT_FULL_NAME).charAt(0));
        }else{
            return ".";
        }
    }

    /**
     * The view type from getItemViewType picks the layout, and the same value tells ViewHolder
     * which child views to look up.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_INFO_EMPTY) {     //checking the holder
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(
                            R.layout.empty_state,
                            parent, false);
            return new ContactsFragmentAdapter.ViewHolder(v, viewType, clickListener);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(
                            R.layout.contacts_list_item,
                            parent, false);

            return new ContactsFragmentAdapter.ViewHolder(v, viewType, clickListener);

        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder myViewHolder, final int position) {

        // Read before the view-type check, so the empty-state branch below also reads company name
        // from this map.
        final HashMap<String, String> contactname = itemname.get(position);

        if (myViewHolder.holderid == 1) {

            if (contactname.get(DBquery.cONTACT_ID) != null && !contactname.get(DBquery.cONTACT_ID).equals("")) {
                myViewHolder.item.setVisibility(View.VISIBLE);
                myViewHolder.lineseparator.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.item.setVisibility(View.VISIBLE);
                myViewHolder.lineseparator.setVisibility(View.VISIBLE);
            }

            // A non-blank photo file ID means a remote image is fetched; otherwise the default
            // profile drawable is shown.
            if (contactname.get(DBquery.photofileId) != null && contactname.get(DBquery.photofileId).trim().length() != 0) {

                final String contact_id = contactname.get(DBquery.cONTACT_ID);
                String contact_photo_id = contactname.get(DBquery.photofileId);

                final String url = CMApiUtil.getCMUrl(R.string.download_contacts_image, context) + "&id=" + contact_id+ "&photoId=" + contact_photo_id;

                // Tags the ImageView with the URL it should show. Rows are recycled, so if a row
                // showed contact A and is rebound to B before A's image arrives, A's callback sees
                // B's URL in the tag and is ignored.
                myViewHolder.photo.setTag(R.id.company_photo, url);
                CMApiUtil.loadImage( url, context, new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                if (url.equals(myViewHolder.photo.getTag(R.id.company_photo))) {
                                    myViewHolder.photo.setImageDrawable(resource);
                                }
                            }
                        }, R.drawable.profile
                );

            } else {
                // Clearing the tag makes any image still loading for this view fail the URL match
                // when it arrives, so the default image stays.
                myViewHolder.photo.setTag(R.id.company_photo, null);
                myViewHolder.photo.setImageResource(R.drawable.profile);
            }
            myViewHolder.name.setText(contactname.get(DBquery.cONTACT_FULL_NAME));
            // Icons are greyed out during multi-select; onClick also checks isMultiSelect, because
            // the enabled flag is only refreshed when a row is rebound.
            myViewHolder.phone.setEnabled(!isMultiSelect());
            myViewHolder.email.setEnabled(!isMultiSelect());

            if (contactname.get(DBquery.mOBILE) != null && contactname.get(DBquery.mOBILE).trim().length()!=0) {
                myViewHolder.phone.setImageResource(R.drawable.ic_call_grey600_48dp);
                myViewHolder.phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isMultiSelect()) {
                            no = contactname.get(DBquery.mOBILE);
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(R.string.call_contact);
                            builder.setMessage(contactname.get(DBquery.cONTACT_FULL_NAME) + ": " + no);
                            builder.setPositiveButton(R.string.option_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    new CheckPermissions(context);
                                    ZAnalyticsEvents.addEvent("CALL_CONTACT","UI_ACTIONS", JanalEvents.getHashmap("CALL_CONTACT","Call contact"));
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse(context.getString(R.string.tel_label)+no));
                                    // Without this check, startActivity throws
                                    // ActivityNotFoundException on a device with no app that
                                    // handles ACTION_DIAL.
                                    if(intent.resolveActivity(context.getPackageManager())!=null){
                                        context.startActivity(intent);
                                    }
                                }
                            });
                            builder.setNegativeButton(R.string.option_no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    dialogInterface.dismiss();
                                }
                            });
                            AlertDialog ad = builder.create();
                            ad.show();

                        }
                    }
                });
            } else {
                myViewHolder.phone.setImageResource(R.drawable.call_disabled);
                // a recycled view may still carry the previous contact's listener
                myViewHolder.phone.setOnClickListener(null);
            }


            if (contactname.get(DBquery.eMAIL) != null && !contactname.get(DBquery.eMAIL).equals("")) {
                myViewHolder.email.setImageResource(R.drawable.ic_email_grey600_48dp);
                myViewHolder.email.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isMultiSelect()) {
                            ZAnalyticsEvents.addEvent("MAIL_CONTACT","UI_ACTIONS", JanalEvents.getHashmap("MAIL_CONTACT", Keywords.mailContact));
                            Intent mailto_sim;
                            // A mailto URI with ACTION_SENDTO limits the chooser to email apps,
                            // with the contact's address already filled in.
                            mailto_sim = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", contactname.get(DBquery.eMAIL), null));
                            context.startActivity(Intent.createChooser(mailto_sim, context.getString(R.string.send_email_to) + contactname.get(DBquery.eMAIL) + "?"));
                        }
                    }
                });
            } else {
                myViewHolder.email.setImageResource(R.drawable.mail_disabled);
                // a recycled view may still carry the previous contact's listener
                myViewHolder.email.setOnClickListener(null);
            }

            if (contactname.get(DBquery.mAILING_COUNTRY) != null && !contactname.get(DBquery.mAILING_COUNTRY).equals("")) {
                myViewHolder.location.setVisibility(View.VISIBLE);
                myViewHolder.location.setText(contactname.get(DBquery.mAILING_COUNTRY));
            } else {
                myViewHolder.location.setVisibility(View.GONE);
            }

            // Values other than 0 and 1 leave the associate view exactly as the previous binding
            // of this recycled row left it.
            if (asso_hidden == 0) {
                myViewHolder.associate.setVisibility(View.GONE);
            } else if (asso_hidden == 1) {
                if (contactname.get(DBquery.cOMPANY_NAME) != null && !contactname.get(DBquery.cOMPANY_NAME).equals("")) {
                    myViewHolder.associate.setVisibility(View.VISIBLE);
                    myViewHolder.associate.setText(contactname.get(DBquery.cOMPANY_NAME));
                } else {
                    myViewHolder.associate.setVisibility(View.GONE);
                }
            }

            // Only search lists get this handler, which replaces the ViewHolder listener set in
            // its constructor. In the regular list that listener forwards taps to clickListener
            // instead.
            if(fromSearch) {
                myViewHolder.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the position captured at bind time, and records it through
                        // resumePosition so the list can return to this row.
                        String contact_id = itemname.get(position).get(DBquery.cONTACT_ID);
                        resumePosition.scrollToPosition(position);
                        Intent it = new Intent(context, ContactsDetailsViewActivity.class);
                        it.putExtra(DBquery.cONTACT_ID, contact_id);
                        it.putExtra(DBquery.s_No, contactname.get(DBquery.s_No));
                        // Shared-element transitions need API 21; the "contact_icon" name must
                        // match the transition name used on the details screen's image.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptionsCompat options = null;
                            options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, myViewHolder.photo, "contact_icon");
                            context.startActivity(it, options.toBundle());
                        } else {
                            context.startActivity(it);
                        }
                    }
                });
            }

            // A selected row swaps its photo for the check mark and uses the long-press colour.
            // Both branches set every property, so a recycled row never keeps the look of its
            // previous item.
            if (isSelected(position)) {
                myViewHolder.checked.setVisibility(View.VISIBLE);
                myViewHolder.photo.setVisibility(View.GONE);
                myViewHolder.item.setBackgroundColor(context.getResources().getColor(R.color.longpress));
                // setElevation exists only from API 21.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    myViewHolder.item.setElevation(5);
            } else {
                myViewHolder.checked.setVisibility(View.GONE);
                myViewHolder.photo.setVisibility(View.VISIBLE);
                myViewHolder.item.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    myViewHolder.item.setElevation(0);
            }
        }
        else if (myViewHolder.holderid == 0) {
            myViewHolder.blankstateicon.setImageResource(R.drawable.left_nav_contacts);
            myViewHolder.blankstatetext.setText(R.string.no_contacts);
            myViewHolder.blankstatebutton.setText(R.string.add_contacts);

            myViewHolder.blankstatebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the add-contact screen with the add_associate flag and the company
                    // name taken from the row map.
                    Intent intent=new Intent(context,ContactsEditActivity.class);
                    intent.putExtra(IntentPutExtras.add_associate,IntentPutExtras.add_associate);
                    intent.putExtra(DBquery.cOMPANY_NAME,contactname.get(DBquery.cOMPANY_NAME));
                    context.startActivity(intent);

                }
            });
        }
    }

    /**
     * Opens the contact's details, first fetching custom fields when the device is online and none
     * are stored locally for this ID. In that case a progress dialog is shown and the details
     * screen opens after a fixed 1500 ms delay, which does not depend on when the request replies.
     * Otherwise the screen opens at once. The icon view becomes the shared element of the
     * transition.
     */
    public void openDetailsView(final int position, final View icon) {
        final HashMap<String, String> contactname = itemname.get(position);
        final String ID = contactname.get(DBquery.cONTACT_ID);
        resumePosition.scrollToPosition(position);
        if(Utils.isNetAvailable(context) && DBManager.getInstance(context).getValuesCustomfieldsContactsID(ID).isEmpty()) {
            SendCustomFieldRequest request = new SendCustomFieldRequest(context, CMApiUtil.getCMUrl(R.string.get_contacts_entity_custom_field,context)+"&id="+ID, CMModules.module_Contacts, ID, contactname.get(DBquery.s_No));
            request.sendCustomFieldRequest();
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getResources().getString(R.string.wait));
            progressDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A list closed or recreated meanwhile opens nothing, and its dialog, which
                    // goes with the list's window, is not dismissed here.
                    if (context.isFinishing() || context.isDestroyed()) {
                        return;
                    }
                    Intent it = new Intent(context, ContactsDetailsViewActivity.class);
                    it.putExtra(DBquery.cONTACT_ID, ID);
                    it.putExtra(DBquery.s_No, contactname.get(DBquery.s_No));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options = null;
                        options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, icon, "contact_icon");
                        context.startActivity(it, options.toBundle());
                    } else {
                        context.startActivity(it);
                    }
                    progressDialog.dismiss();
                }
            }, 1500);
        }else{
            Intent it = new Intent(context, ContactsDetailsViewActivity.class);
            it.putExtra(DBquery.cONTACT_ID, ID);
            it.putExtra(DBquery.s_No, contactname.get(DBquery.s_No));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityOptionsCompat options = null;
                options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, icon, "contact_icon");
                context.startActivity(it, options.toBundle());
            } else {
                context.startActivity(it);
            }
        }
    }

    private void call() {
        return;
    }


    /**
     * Every row gets the same type: TYPE_INFO_EMPTY only when itemname has no entries, otherwise
     * TYPE_INFO_CONTACT_LIST.
     */
    @Override
    public int getItemViewType(int position) {
        if (itemname.size() == 0) {
            return TYPE_INFO_EMPTY;
        } else {
            return TYPE_INFO_CONTACT_LIST;
        }
    }

    /**
     * Copies the given rows into a new list, so later changes to the caller's list object do not
     * reach the adapter. It then redraws every row.
     */
    public void setFilter(ArrayList<HashMap<String, String>> list) {
        itemname = new ArrayList<>();
        itemname.addAll(list);
        notifyDataSetChanged();
    }

    public void notifyList(){
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return itemname.size();
    }

    /**
     * Removes one row and reports just that position, so RecyclerView can animate the removal
     * instead of redrawing the whole list.
     */
    public void removeItem(int position) {
        itemname.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Deletes rows at the given positions and empties the caller's list as it goes. Sorting high
     * to low means each removal only shifts rows below positions already handled. Runs of
     * consecutive indices are removed as one range. Example: [5,3,4,1] sorts to [5,4,3,1]; 4 and 3
     * each follow the previous value minus one, so count reaches 3 and removeRange(3, 3) drops
     * rows 3 to 5; the remaining [1] is removed alone.
     */
    public void removeItems(List<Integer> positions) {
        deleteList.clear();
        // Reverse-sort the list
        Collections.sort(positions, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return rhs - lhs;
            }
        });

        // Split the list in ranges
        while (!positions.isEmpty()) {
            if (positions.size() == 1) {
                removeItem(positions.get(0));
                positions.remove(0);
            } else {
                int count = 1;
                // equals compares values here; the right side is an int that gets boxed, and
                // comparing two Integer objects with == would test identity instead.
                while (positions.size() > count && positions.get(count).equals(positions.get(count - 1) - 1)) {
                    ++count;
                }

                if (count == 1) {
                    removeItem(positions.get(0));
                } else {
                    // The last index of a run is its lowest, so the range starts there and covers
                    // count rows.
                    removeRange(positions.get(count - 1), count);
                }

                for (int i = 0; i < count; ++i) {
                    positions.remove(0);
                }
            }
        }
    }

    /**
     * Removes at the same index each time because every removal shifts the following rows down one
     * place. A single range notification follows.
     */
    private void removeRange(int positionStart, int itemCount) {
        for (int i = 0; i < itemCount; ++i) {
            itemname.remove(positionStart);
        }
        notifyItemRangeRemoved(positionStart, itemCount);
    }

    /**
     * Returns the live list of selected contact IDs, not a copy, so changes made by this adapter
     * show through it.
     */
    public ArrayList<String> getDeleteList() {
        return deleteList;
    }

    /**
     * Holds the child views for one row. holderid is 1 for a contact row and 0 for an empty-state
     * row, and only that type's views are looked up; the others stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener,View.OnClickListener {
        TextView name, associate, location;
        ImageView photo, phone, email, checked;
        LinearLayout item;
        int holderid;
        View lineseparator;
        private CMInterfaces.OnClickListener listener;
        ImageView blankstateicon;
        TextView blankstatetext;
        Button blankstatebutton;

        public ViewHolder(View view, int viewType, CMInterfaces.OnClickListener listener) {

            super(view);
            if (viewType == TYPE_INFO_CONTACT_LIST) {
                holderid = 1;
                name = (TextView) view.findViewById(R.id.contact_name);
                associate = (TextView) view.findViewById(R.id.contact_designation);
                location = (TextView) view.findViewById(R.id.contact_emailid);
                photo = (ImageView) view.findViewById(R.id.company_photo);
                email = (ImageView) view.findViewById(R.id.email_contact_item);
                phone = (ImageView) view.findViewById(R.id.phone_contact_item);
                item = (LinearLayout) view.findViewById(R.id.layout_companyitem);
                this.listener = listener;
                // Only contact rows get click handling, and both clicks go to the listener passed
                // in, which is null for search lists.
                item.setOnLongClickListener(this);
                item.setOnClickListener(this);
                checked = (ImageView) view.findViewById(R.id.checked);
                lineseparator = (View) view.findViewById(R.id.lineseparator);
            }
            if (viewType == TYPE_INFO_EMPTY) {
                holderid = 0;
                blankstateicon = (ImageView) view.findViewById(R.id.blankstate_icon);
                blankstatetext = (TextView) view.findViewById(R.id.blankstate_text);
                blankstatebutton = (Button) view.findViewById(R.id.blankstate_button);
            }
        }

        /**
         * Disables the mail and call icons as multi-select begins, then forwards the position; the
         * listener's return value tells Android whether the long press was consumed. Without a
         * listener, false lets the press go unhandled.
         */
        @Override
        public boolean onLongClick(View view) {
            if (listener != null) {
                email.setEnabled(false);
                phone.setEnabled(false);
                return listener.onItemLongClicked(getPosition());
            }
            return false;
        }

        /**
         * Passes the photo view along with the position so the listener can use it as the shared
         * element when opening details.
         */
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemClicked(getPosition(), photo);
            }
        }
    }
}
