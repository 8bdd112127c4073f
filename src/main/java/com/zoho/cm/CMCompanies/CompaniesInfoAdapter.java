/*
 * Shows a company's details as a fixed four-row RecyclerView list built from one map of company
 * fields. Rows 0 to 2 are one-line items for website, work phone and fax, and row 3 is a details
 * block with addresses, description, involved users, tags and custom fields. getItemViewType picks
 * the layout, onCreateViewHolder inflates it, and MyViewHolder turns the view type into holderid,
 * which onBindViewHolder branches on. Tapping the website opens a browser and tapping the phone
 * asks before opening the dialer. The tag controls open showEnterTags, whose dialog merges
 * existing and typed tag names and sends them through EditDataClass with the caller's UpdateTags
 * listener, while tag_names and tags_companies persist across binds and dialog openings.
 */
package com.zoho.cm.CMCompanies;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMGeneral.EditDataClass;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.Keywords;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.CMViews.DetailsPageTags;
import com.zoho.cm.CMViews.SetUsersInvolvedDetails;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class CompaniesInfoAdapter extends RecyclerView.Adapter<CompaniesInfoAdapter.MyViewHolder> {
    
    /**
     * View types returned by getItemViewType; type 0 is used for positions 0, 1 and 2, type 1 only
     * for position 3.
     */
    private static final int TYPE_INFO_HEADER = 0;
    private static final int TYPE_INFO_DETAILS = 1;
    Activity context;
    /**
     * Company record keyed by DBquery column constants; every bind reads from it, and callContact
     * receives a key into it rather than a number.
     */
    private final HashMap<String, String> itemname;
    /**
     * Custom field rows for the company; only their customfieldid entries are used, to decide
     * which values to load from the database.
     */
    ArrayList<HashMap<String, String>> customfieldValues;
    /**
     * Tag names shown as assigned. When empty at bind time they are parsed from the record's tags
     * value; showEnterTags leaves them out of the suggestions and prepends them to the saved list.
     */
    ArrayList<String> tag_names = new ArrayList<>();
    /**
     * Suggestion pool for the tag dialog. Names are appended on every bind of the details row and
     * in showEnterTags, which removes duplicates and already assigned names before use.
     */
    ArrayList<String> tags_companies = new ArrayList<>();
    /**
     * Website link with a scheme, set while binding position 0 and read when that row is clicked.
     */
    String url;
    /**
     * Handed to EditDataClass when tags are saved.
     */
    private CMInterfaces.UpdateTags updateTagListener;
    
    /**
     * Leaves tag_names empty, so the first bind of the details row fills it from the record's tags
     * value.
     */
    public CompaniesInfoAdapter(HashMap<String, String> itemList, Activity context, ArrayList<HashMap<String, String>> customfieldValues, CMInterfaces.UpdateTags updateTagListener) {
        this.itemname = itemList;
        this.context = context;
        this.customfieldValues = customfieldValues;
        this.updateTagListener = updateTagListener;
    }
    
    /**
     * Stores the given tag list itself, not a copy; when it is non-empty the record's tags value
     * is not parsed.
     */
    public CompaniesInfoAdapter(HashMap<String, String> itemList, Activity context, ArrayList<HashMap<String, String>> customfieldValues, CMInterfaces.UpdateTags updateTagListener, ArrayList<String> tags) {
        this.itemname = itemList;
        this.context = context;
        this.customfieldValues = customfieldValues;
        this.updateTagListener = updateTagListener;
        this.tag_names = tags;
    }
    
    /**
     * viewType 0 inflates the one-line item layout and 1 the details layout; getItemViewType
     * produces only these two values, so it never leads to the null return.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout, parent, false);
            return new MyViewHolder(itemView, viewType);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_fragment_details, parent, false);
            return new MyViewHolder(view, viewType);
        }
        return null;
    }
    
    @Override
    public int getItemViewType(int position) {
        // Positions 1 and 2 fall through to the final return 0, so positions 0 to 2 share the item
        // layout and only position 3 gets the details layout.
        if (isPositionHeader(position))
            return TYPE_INFO_HEADER;
            
        else if (isPositionDetails(position))
            return TYPE_INFO_DETAILS;
            
        return 0;
    }
    
    private boolean isPositionDetails(int position) {
        return position == 3;
    }
    
    private boolean isPositionHeader(int position) {
        return position == 0;
    }
    
    /**
     * Branches on holderid, not on the view type: MyViewHolder stores 1 for view type 0 and 0 for
     * view type 1.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (holder.holderid == 1) {
            if (position == 0) {
                // A missing or empty website hides the row and its separator; the row stays in the
                // list, since getItemCount is fixed.
                if (itemname.get(DBquery.wEBSITE) == null || itemname.get(DBquery.wEBSITE).equals("")) {
                    holder.item.setVisibility(View.GONE);
                    holder.lineseparator.setVisibility(View.GONE);
                } else {
                    holder.item.setVisibility(View.VISIBLE);
                    holder.lineseparator.setVisibility(View.VISIBLE);
                    holder.title.setText(itemname.get(DBquery.wEBSITE));
                    holder.title.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                    url = itemname.get(DBquery.wEBSITE);
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }
                    // The listener reads the url field when clicked, so it uses whatever value
                    // that field holds at that moment.
                    holder.item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            context.startActivity(browserIntent);
                        }
                    });
                    holder.desc.setText(context.getResources().getString(R.string.entity_website));
                    holder.desc.setVisibility(View.VISIBLE);
                    holder.photo.setBackgroundResource(R.drawable.ic_public_grey600_48dp);
                    
                    
                }
            }
            
            if (position == 1) {
                // Same show-or-hide rule as the website row; a click passes the column key, and
                // callContact looks up the number itself.
                if (itemname.get(DBquery.cOMPANY_PHONE) == null || itemname.get(DBquery.cOMPANY_PHONE).equals("")) {
                    holder.item.setVisibility(View.GONE);
                    holder.lineseparator.setVisibility(View.GONE);
                } else {
                    holder.item.setVisibility(View.VISIBLE);
                    holder.lineseparator.setVisibility(View.VISIBLE);
                    holder.title.setText(itemname.get(DBquery.cOMPANY_PHONE));
                    holder.desc.setText(context.getResources().getString(R.string.entity_work_phone));
                    holder.desc.setVisibility(View.VISIBLE);
                    holder.photo.setBackgroundResource(R.drawable.ic_call_grey600_48dp);
                    holder.item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callContact(DBquery.cOMPANY_PHONE);
                        }
                    });
                }
                
            }
            
            // Fax row shows the number with a print icon; no click listener is set for it here.
            if (position == 2) {
                if (itemname.get(DBquery.cOMPANY_FAX) == null || itemname.get(DBquery.cOMPANY_FAX).equals("")) {
                    holder.item.setVisibility(View.GONE);
                    holder.lineseparator.setVisibility(View.GONE);
                } else {
                    holder.item.setVisibility(View.VISIBLE);
                    holder.lineseparator.setVisibility(View.VISIBLE);
                    holder.title.setText(itemname.get(DBquery.cOMPANY_FAX));
                    holder.desc.setText(context.getResources().getString(R.string.fax_label));
                    holder.desc.setVisibility(View.VISIBLE);
                    holder.photo.setBackgroundResource(R.drawable.ic_local_print_shop_grey600_48dp);
                    
                }
            }
        } else if (holder.holderid == 0) {
            // If either address is blank (nothing but its commas), this hides everything. The per-address checks below then
            // re-show keyword_address and the value views for whichever address exists. The
            // per-address labels are only hidden here and are never made visible in this method.
            if (Utils.getAddress(itemname, context.getString(R.string.billing_label)).replace(",", "").trim().length() == 0 || Utils.getAddress(itemname, context.getString(R.string.shipping_label)).replace(",", "").trim().length() == 0) {
                holder.keyword_billingaddress.setVisibility(View.GONE);
                holder.keyword_shippingaddress.setVisibility(View.GONE);
                holder.keyword_address.setVisibility(View.GONE);
                holder.shippingaddress.setVisibility(View.GONE);
                holder.mailingaddress.setVisibility(View.GONE);
                
            } else {
                holder.keyword_address.setVisibility(View.VISIBLE);
                holder.shippingaddress.setText(Utils.getAddress(itemname, context.getString(R.string.shipping_label)));
                holder.shippingaddress.setVisibility(View.VISIBLE);
                holder.mailingaddress.setText(Utils.getAddress(itemname, context.getString(R.string.billing_label)));
                holder.mailingaddress.setVisibility(View.VISIBLE);
            }
            
            
            // Uses the same comma-stripped test as above, so a billing address made only of commas
            // and spaces, such as ", , ,", counts as blank; otherwise the billing text and the
            // shared address heading are shown.
            if (Utils.getAddress(itemname, context.getString(R.string.billing_label)).replace(",", "").trim().length() == 0) {
                holder.keyword_billingaddress.setVisibility(View.GONE);
                holder.mailingaddress.setVisibility(View.GONE);
            } else {
                holder.keyword_address.setVisibility(View.VISIBLE);
                holder.mailingaddress.setText(Utils.getAddress(itemname, context.getString(R.string.billing_label)));
                holder.mailingaddress.setVisibility(View.VISIBLE);
            }
            
            if (Utils.getAddress(itemname, context.getString(R.string.shipping_label)).replace(",", "").trim().length() == 0) {
                holder.shippingaddress.setVisibility(View.GONE);
                holder.keyword_shippingaddress.setVisibility(View.GONE);
                
            } else {
                holder.keyword_address.setVisibility(View.VISIBLE);
                holder.shippingaddress.setText(Utils.getAddress(itemname, context.getString(R.string.shipping_label)));
                holder.shippingaddress.setVisibility(View.VISIBLE);
                
            }
            
            // Without a description both the text and its heading are hidden; with one, only the
            // text is set.
            if (itemname.get(DBquery.dESCRIPTION) == null || itemname.get(DBquery.dESCRIPTION).equals("")) {
                holder.description.setVisibility(View.GONE);
                holder.keyword_description.setVisibility(View.GONE);
            } else {
                holder.description.setText(itemname.get(DBquery.dESCRIPTION));
            }
            
            // Either followers or auto followers being non-empty is enough to show the users
            // section; SetUsersInvolvedDetails fills layout_conusers from both values.
            if ((itemname.get(DBquery.followers) != null && !itemname.get(DBquery.followers).equals("")) || (itemname.get(DBquery.autofollowers) != null && !itemname.get(DBquery.autofollowers).equals(""))) {
                holder.keyword_usersinvolved.setVisibility(View.VISIBLE);
                holder.layout_conusers.setVisibility(View.VISIBLE);
                new SetUsersInvolvedDetails(itemname.get(DBquery.followers), itemname.get(DBquery.autofollowers), holder.layout_conusers, context).setUsersInvolved();
            } else {
                holder.layout_conusers.setVisibility(View.GONE);
                holder.keyword_usersinvolved.setVisibility(View.GONE);
            }
            
            // Adds every company tag name to the suggestion pool on each bind; repeats are removed
            // later in showEnterTags.
            ArrayList<HashMap<String, String>> tagsList = DBManager.getInstance(context).getCompanyTags();
            for (int i = 0; i < tagsList.size(); i++) {
                HashMap<String, String> map = tagsList.get(i);
                tags_companies.add(map.get(DBquery.tAG_NAME));
            }

            // Parsing runs only while tag_names is empty, so later binds reuse the names already
            // collected instead of adding them again.
            if (tag_names.size() == 0) {
                
                if (itemname.get(DBquery.tags) != null && itemname.get(DBquery.tags).trim().length() != 0) {
                    
                    // a leading '~' marks tag names stored directly; otherwise the entries are tag ids
                    if (itemname.get(DBquery.tags).charAt(0) == '~') {
                        // Drops the marker and splits on commas, e.g. ~red,blue gives red and
                        // blue.
                        String[] separatetags = itemname.get(DBquery.tags).substring(1, itemname.get(DBquery.tags).length()).split(",");
                        for (int i = 0; i < separatetags.length; i++) {
                            tag_names.add(separatetags[i]);
                        }
                    } else {
                        // Each id is turned into a name by DBManager.getTagName.
                        String split_tags[] = itemname.get(DBquery.tags).split(",");
                        for (int i = 0; i < split_tags.length; i++) {
                            tag_names.add(DBManager.getInstance(context).getTagName(split_tags[i]));
                        }
                    }
                    
                }
            }
            // With no tags only the add link is shown, and the assigned-tags heading is made
            // INVISIBLE so it keeps its space. This link opens the dialog without a network check;
            // the Done button checks the network before saving.
            if (tag_names == null || tag_names.size() == 0) {
                holder.add_newTags.setVisibility(View.VISIBLE);
                holder.layout_tags.setVisibility(View.GONE);
                holder.keyword_assignedtags.setVisibility(View.INVISIBLE);
                holder.add_newTags.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.showSoftKeyboard(context);
                        showEnterTags();
                    }
                });
            } else {
                // With tags, add_tags opens the same dialog but only when a network is available,
                // and DetailsPageTags draws the names into assigned_tags.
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
            
            // Cleared on every bind so rebinding the details row does not stack another copy of
            // each custom field row.
            holder.additioninfo_layout.removeAllViews();
            // Custom fields are hidden when there are none, when no subscription is stored, or on
            // the free plan.
            if (customfieldValues.isEmpty() || SharedPref.getSubscription(context) == null || SharedPref.getSubscription(context).equals(Keywords.freePlan)) {
                holder.keyword_additionalinfo.setVisibility(View.INVISIBLE);
                holder.additioninfo_layout.setVisibility(View.GONE);
            } else {
                holder.keyword_additionalinfo.setVisibility(View.VISIBLE);
                holder.additioninfo_layout.setVisibility(View.VISIBLE);
                
                
                // Collects the field ids and removes duplicates through a HashSet, so each field
                // is loaded once, in no fixed order.
                ArrayList<String> list_customfieldid = new ArrayList<>();
                for (int i = 0; i < customfieldValues.size(); i++) {
                    list_customfieldid.add(customfieldValues.get(i).get(DBquery.customfieldid));
                }
                Set<String> customfieldid_list = new HashSet<>();
                customfieldid_list.addAll(list_customfieldid);
                list_customfieldid.clear();
                list_customfieldid.addAll(customfieldid_list);
                
                ArrayList<HashMap<String, String>> map_customfields = new ArrayList<>();
                // Loads this company's value map for each distinct field id.
                for (int i = 0; i < list_customfieldid.size(); i++) {
                    map_customfields.add(DBManager.getInstance(context).getCompaniesCustomfieldValuesMap(itemname.get(DBquery.cOMPANY_ID), list_customfieldid.get(i)));
                }
                
                for (int i = 0; i < map_customfields.size(); i++) {
                    // Each row is inflated without a parent and filled before deciding whether to
                    // attach it.
                    View view = LayoutInflater.from(context).inflate(R.layout.additionalinfo_layout, null);
                    TextView customfieldname = (TextView) view.findViewById(R.id.customfieldName);
                    TextView customfieldvalue = (TextView) view.findViewById(R.id.customfieldValue);
                    customfieldvalue.setTextColor(context.getResources().getColor(R.color.black));
                    
                    final HashMap<String, String> value = map_customfields.get(i);
                    customfieldname.setText(value.get(DBquery.customfieldname));
                    
                    // Multi-select values hold option ids separated by commas; each one is mapped
                    // to its display name with getDefaultNameCompany.
                    if (DBManager.getInstance(context).getCustomFieldTypeCompanies(value.get(DBquery.customfieldid)).equals(Keywords.multiSelect)) {
                        if (value.get(DBquery.customfieldvalue).contains(",")) {
                            String[] multi = value.get(DBquery.customfieldvalue).split(",");
                            String val = "";
                            // Names are prepended with a trailing comma, so the order reverses:
                            // ids a,b give A, then B,A, and removeLastChar plus the spacing yields
                            // B, A.
                            for (int j = 0; j < multi.length; j++) {
                                val = DBManager.getInstance(context).getDefaultNameCompany(multi[j]) + "," + val;
                            }
                            customfieldvalue.setText(removeLastChar(val).replaceAll(",", ", "));
                        } else {
                            customfieldvalue.setText(DBManager.getInstance(context).getDefaultNameCompany(value.get(DBquery.customfieldvalue)));
                        }
                    } else if (DBManager.getInstance(context).getCustomFieldTypeContacts(value.get(DBquery.customfieldid)).equals("website")) {
                        customfieldvalue.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        customfieldvalue.setText(value.get(DBquery.customfieldvalue));
                        
                        customfieldvalue.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String urlString = value.get(DBquery.customfieldvalue);
                                if (!urlString.startsWith("http://") && !urlString.startsWith("https://")) {
                                    urlString = "http://" + urlString;
                                }
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                                context.startActivity(browserIntent);
                            }
                        });

                        
                    } else {
                        // Any other field type shows its stored value as plain text.
                        customfieldvalue.setText(value.get(DBquery.customfieldvalue));
                    }
                    
                    // skip empty values and unfilled placeholders
                    String val = value.get(DBquery.customfieldvalue);
                    // The placeholders compared are the month_date_year and tap_to_select strings;
                    // a row matching them, or empty, is inflated and filled but never attached.
                    if (val == null || val.trim().length() == 0 || val.equals(context.getString(R.string.month_date_year)) || val.equals(context.getString(R.string.tap_to_select))) {
                    } else {
                        holder.additioninfo_layout.addView(view);
                    }
                    
                }
            }
        }
    }
    
    /**
     * Builds and shows the add-tags dialog. Suggestions are every tag name from the deal, company,
     * contact and task tables plus what binding already added, with duplicates and the company's
     * current tags removed.
     */
    public void showEnterTags() {
        
        
        ArrayList<HashMap<String, String>> tagsList_deals = DBManager.getInstance(context).getDealTags();
        ArrayList<HashMap<String, String>> tagsList_company = DBManager.getInstance(context).getCompanyTags();
        ArrayList<HashMap<String, String>> tagsList_contact = DBManager.getInstance(context).getContactTags();
        ArrayList<HashMap<String, String>> tagsList_tasks = DBManager.getInstance(context).getTaskTags();
        // Deal tags are appended twice; the HashSet step below removes such repeats along with
        // names shared across tables.
        tagsList_company.addAll(tagsList_deals);
        tagsList_company.addAll(tagsList_contact);
        tagsList_company.addAll(tagsList_tasks);
        tagsList_company.addAll(tagsList_deals);
        
        for (int i = 0; i < tagsList_company.size(); i++) {
            HashMap<String, String> map = tagsList_company.get(i);
            tags_companies.add(map.get(DBquery.tAG_NAME));
        }
        
        
        // The round trip through a HashSet removes duplicates but also drops the list's order.
        Set<String> list_tags = new HashSet<>();
        list_tags.addAll(tags_companies);
        tags_companies.clear();
        tags_companies.addAll(list_tags);
        
        // Stepping i back after remove re-checks the entry that shifted into index i, so
        // consecutive assigned names are all removed.
        for (int i = 0; i < tags_companies.size(); i++) {
            if (tag_names.contains(tags_companies.get(i))) {
                tags_companies.remove(i);
                i--;
            }
        }
        

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = context.getLayoutInflater().inflate(R.layout.autocompletetextview, null);
        builder.setView(view);
        final MultiAutoCompleteTextView tags_entered = (MultiAutoCompleteTextView) view.findViewById(R.id.enter_tags);
        
        
        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, tags_companies);
        // Suggestions appear after two typed characters, and the comma tokenizer lets several tags
        // be entered in one field.
        tags_entered.setThreshold(2);
        tags_entered.setAdapter(adapter);
        tags_entered.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        tags_entered.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Periods are turned into spaces. Calling setText fires this watcher again, but
                // the second pass finds no periods and changes nothing, and the cursor is moved to
                // the end.
                String enteredtext = s.toString().replaceAll("\\.", " ");
                
                if (!s.toString().equals(enteredtext)) {
                    tags_entered.setText(enteredtext);
                    tags_entered.setSelection(enteredtext.length());
                }
            }
        });
        tags_entered.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A picked suggestion is removed from the pool and a fresh adapter is set, so it
                // is not offered again in this dialog.
                tags_companies.remove(parent.getItemAtPosition(position));
                ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, tags_companies);
                tags_entered.setAdapter(adapter);
            }
        });
        builder.setTitle(context.getString(R.string.add_new_tags));
        // Not cancelable, so the dialog closes only through its buttons.
        builder.setCancelable(false);
        
        builder.setPositiveButton(context.getString(R.string.done_message), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utils.hideSoftKeyboardForced(context);
                String check_zoho;
                // Normalizes the typed text so tags are separated by bare commas.
                if (tags_entered.getText().toString().contains(", ")) {
                    check_zoho = tags_entered.getText().toString().replace(", ", ",").toString();
                } else {
                    check_zoho = tags_entered.getText().toString().trim();
                }
                if (!tag_names.isEmpty()) {
                    // Prepends existing tags: ArrayList.toString gives [red, blue], which becomes
                    // red,blue, so typing green, yields red,blue,green, before splitting.
                    check_zoho = tag_names.toString().substring(1, tag_names.toString().length() - 1).replace(", ", ",") + "," + check_zoho;
                }
                String[] tags_dialog_contants = check_zoho.split(",");
                
                ArrayList<String> new_tags = new ArrayList<>();
                // new_tags holds only the typed tags; it is used just to reject a save when
                // nothing non-blank was typed.
                String final_tags[] = tags_entered.getText().toString().replace(", ", ",").trim().split(",");
                
                for (int i = 0; i < final_tags.length; i++) {
                    String tag = final_tags[i].trim();
                    if (tag.length() == 0) {
                    } else {
                        new_tags.add(tag);
                    }
                }
                
                ArrayList<String> mixtags = new ArrayList<>();
                
                // mixtags keeps the existing plus typed tags, trimmed, with blanks dropped; this
                // full list is what gets saved.
                for (int j = 0; j < tags_dialog_contants.length; j++) {
                    String tag2 = tags_dialog_contants[j].trim();
                    if (tag2.length() == 0) {
                    } else {
                        mixtags.add(tag2);
                    }
                }
                // Saving needs a network and at least one typed tag; the list is sent as red,
                // blue, green, built from mixtags.toString with its brackets removed, along with
                // the company id.
                if (Utils.isNetAvailable(context)) {
                    if (new_tags.size() != 0) {
                        new EditDataClass(context, CMModules.tagsCompaniesModule, mixtags.toString().replace("[", "").replace("]", ""), itemname.get(DBquery.cOMPANY_ID), updateTagListener).insert();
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
        AlertDialog customDialog = builder.create();
        customDialog.show();
    }
    
    /**
     * Returns null or an empty string unchanged; otherwise drops the last character, e.g. B,A,
     * becomes B,A.
     */
    public String removeLastChar(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        return (s.substring(0, s.length() - 1));
    }
    
    /**
     * pNumber is a key into itemname, read both for the prompt and for the dial URI. Yes opens the
     * dialer with tel_label plus the number; the resolveActivity check skips startActivity when no
     * app handles ACTION_DIAL.
     */
    private void callContact(final String pNumber) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.call_company) + "\n" + itemname.get(pNumber));
        builder.setPositiveButton(R.string.option_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(context.getString(R.string.tel_label) + itemname.get(pNumber)));
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
            }
        });
        
        
        builder.setNegativeButton(R.string.option_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    
    /**
     * Always four rows: website, phone, fax and the details block; empty rows are hidden rather
     * than removed.
     */
    @Override
    public int getItemCount() {
        return 4;
    }
    
    /**
     * Holds the views for either layout; only the fields for its own layout are looked up, and the
     * rest stay null.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, desc, description, contact_name, contact_type;
        TextView mailingaddress, shippingaddress, keyword_shippingaddress, keyword_billingaddress, keyword_address, keyword_description, keyword_usersinvolved, keyword_assignedtags;
        ImageView photo, tag_icon, blankstateicon;
        Button blankstatebutton;
        TextView blankstatetext;
        RelativeLayout item;
        View lineseparator;
        LinearLayout layout_tags, layout_conusers, additioninfo_layout;
        TextView keyword_additionalinfo, add_tags, add_newTags;
        LinearLayout assigned_tags;
        /**
         * 1 for the item layout and 0 for the details layout, the reverse of the view type
         * numbers.
         */
        int holderid;
        
        /**
         * pos is the view type passed from onCreateViewHolder.
         */
        public MyViewHolder(View itemView, int pos) {
            super(itemView);
            if (pos == 0) {
                holderid = 1;
                title = (TextView) itemView.findViewById(R.id.company_name);
                desc = (TextView) itemView.findViewById(R.id.company_domain);
                photo = (ImageView) itemView.findViewById(R.id.company_photo);
                item = (RelativeLayout) itemView.findViewById(R.id.layout_companyitem);
                lineseparator = itemView.findViewById(R.id.lineseparator);
            }
            if (pos == 1) {
                holderid = 0;
                contact_name = (TextView) itemView.findViewById(R.id.contact_name_coy);
                contact_type = (TextView) itemView.findViewById(R.id.contact_type);
                layout_conusers = (LinearLayout) itemView.findViewById(R.id.layout_companyitem_contact);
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
                layout_tags = (LinearLayout) itemView.findViewById(R.id.layout_tags);
                tag_icon = (ImageView) itemView.findViewById(R.id.tag_icon);
                keyword_additionalinfo = (TextView) itemView.findViewById(R.id.keyword_additionalinfo);
                add_newTags = (TextView) itemView.findViewById(R.id.add_newtags);
                additioninfo_layout = (LinearLayout) itemView.findViewById(R.id.additioninfo_layout);
                
            }
        }
        
    }
    
    
}
