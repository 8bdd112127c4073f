/*
 * Shows one deal's details as five fixed RecyclerView rows: stage, expected revenue, closing date
 * and owner in the four compact rows, then a larger row with description, involved users, the
 * linked company or contact, and tags. Every row reads the shared itemname map. The stage row
 * opens a picker dialog that sends the new stage and writes it back into itemname. The tags row
 * opens a tag-entry dialog that merges the deal's current tag_names with new entries and passes
 * the result to the update listener and EditDataClass. tag_names is filled from itemname's tags
 * field on first bind when empty.
 */
package com.zoho.cm.CMDeals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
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
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zoho.cm.R;
import com.zoho.cm.CMCompanies.CompaniesDetailsViewActivity;
import com.zoho.cm.CMContacts.ContactsDetailsViewActivity;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMGeneral.EditDataClass;
import com.zoho.cm.CMServices.ChangeStatus;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.CMViews.DetailsPageTags;
import com.zoho.cm.CMViews.SetUsersInvolvedDetails;
import com.zoho.cm.Login.SharedPref;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Row kinds come from getItemViewType: position 0 and positions 1–3 use TYPE_INFO_HEADER, and only
 * position 4 uses TYPE_INFO_DETAILS.
 */
public class DealsInfoFragmentAdapter extends  RecyclerView.Adapter<DealsInfoFragmentAdapter.MyViewHolder>{
    /**
     * Column-keyed deal record shared with the caller; binding reads it and the stage dialog
     * writes the new stage into it.
     */
    private final HashMap<String,String> itemname;
    Activity context;
    private CMInterfaces.UpdateTags updateTagListener;

    private static final int TYPE_INFO_HEADER = 0;
    private static final int TYPE_INFO_DETAILS = 1;
    /**
     * Suggestion list for the tag dialog; showEnterTags adds every known tag name to it, dedupes
     * it and drops names already on the deal.
     */
    ArrayList<String> tags_companies = new ArrayList<>();
    /**
     * Tag names currently on the deal; when empty at bind time it is built from itemname's tags
     * value, and the tag dialog prepends it to whatever the user types.
     */
    ArrayList<String> tag_names = new ArrayList<>();


       /**
        * Leaves tag_names empty, so binding of the details row loads the tags from itemname.
        */
       public DealsInfoFragmentAdapter(HashMap<String,String> itemname,Activity context,CMInterfaces.UpdateTags updateTagListener){
        this.itemname = itemname;
        this.context = context;
         this.updateTagListener = updateTagListener;
    }


    /**
     * Supplies tag_names directly; itemname's tags value is then only read if this list is empty
     * at bind time.
     */
    public DealsInfoFragmentAdapter(HashMap<String, String> itemname, Activity context, CMInterfaces.UpdateTags updateTagListener, ArrayList<String> tag_names) {
           this.itemname = itemname;
           this.context = context;
           this.updateTagListener = updateTagListener;
           this.tag_names = tag_names;
    }

    /**
     * Inflates the compact item layout for the header type and the larger details layout for the
     * details type; the view type is also passed to the holder so it looks up only that layout's
     * views.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView;
        if (viewType == TYPE_INFO_HEADER) {
            itemView = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.deals_details_info_item, viewGroup, false);
            return new MyViewHolder(itemView, viewType);

        }
        else if(viewType == TYPE_INFO_DETAILS){
            itemView = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.tasks_info_fragment, viewGroup, false);
            return new MyViewHolder(itemView, viewType);

        }

            // Unreachable for this adapter, because getItemViewType only ever returns the two
            // handled types.
            return null;

    }
    /**
     * Index last chosen in the stage picker, set when OK is pressed.
     */
    public  int selectedIndex = 0;

    /**
     * Branches on holderid, not on viewType: holderid 1 marks the four compact rows, which then
     * switch on position, and holderid 0 marks the details row at position 4.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int position) {

        if(myViewHolder.holderid == 1) {
            // Stage row: shows the down arrow and makes the row open a picker; with no stage value
            // the whole row is hidden.
            if (position == 0) {
                myViewHolder.down_arrow.setVisibility(View.VISIBLE);

                if (itemname.get(DBquery.dEAL_STAGE) != null && !itemname.get(DBquery.dEAL_STAGE).equals("")) {
                    myViewHolder.title.setText(itemname.get(DBquery.dEAL_STAGE));
                    myViewHolder.desc.setText(R.string.deal_status);
                    myViewHolder.title.setContentDescription(context.getString(R.string.deal_status));

                    myViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The order of these names matches the index-to-name switch in the OK
                            // handler below, so both must change together.
                            String[] stageNames = {"Hot", "Warm", "Cold", "Won", "Lost"};

                            View view = context.getLayoutInflater().inflate(R.layout.fragment, null);
                            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.fragment_list_rv);

                            LinearLayoutManager llm = new LinearLayoutManager(context);
                            recyclerView.setLayoutManager(llm);
                            recyclerView.setHasFixedSize(true);

                            // The picker adapter gets the stage currently shown in the row, and
                            // its getStage() is read back as an index into the list above.
                            final DealStageAdapter adapter = new DealStageAdapter(
                                    context, myViewHolder.title.getText().toString(), stageNames);
                            recyclerView.setAdapter(adapter);


                            AlertDialog.Builder b = new AlertDialog.Builder(context);
                            b.setView(view);
                            b.setTitle(R.string.status_label);

                            b.setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    String stageName = "";
                                    // The index is mapped to a name, for example 3 becomes "Won";
                                    // an index outside 0–4 leaves stageName as an empty string.
                                    selectedIndex = adapter.getStage();
                                    switch (selectedIndex) {
                                        case 0:
                                            stageName = "Hot";
                                            break;
                                        case 1:
                                            stageName = "Warm";
                                            break;
                                        case 2:
                                            stageName = "Cold";
                                            break;
                                        case 3:
                                            stageName = "Won";
                                            break;
                                        case 4:
                                            stageName = "Lost";
                                            break;
                                    }
                                    // Without a network connection nothing is sent and the shown
                                    // stage stays unchanged.
                                    if (Utils.isNetAvailable(context)) {
                                        ChangeStatus changeStatusObj =
                                                new ChangeStatus(context, itemname.get(DBquery.dEAL_ID), CMModules.module_Deals, stageName);
                                        changeStatusObj.execute();
                                        myViewHolder.title.setText(stageName);
                                        // The row text and itemname are updated as soon as
                                        // execute() returns, without reading any result from
                                        // ChangeStatus, so later binds show the new stage.
                                        itemname.put(DBquery.dEAL_STAGE, stageName);
                                    } else {
                                        Toast.makeText(context, R.string.connection_error, Toast.LENGTH_LONG).show();
                                    }


                                }
                            });

                            b.setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            b.create().show();
                        }
                    });
                } else {
                    myViewHolder.deal_item.setVisibility(View.GONE);
                }
            }
            // Revenue row: prefixes the value with the currency symbol for the saved country code,
            // falling back to "$".
            if (position == 1) {
                String currency_symbol  = "$";
                try {
                    if(SharedPref.getCountry_code(context) != null) {
                        Locale deviceLocale = new Locale("en",SharedPref.getCountry_code(context));  // locale of the saved country code

                        Currency currency = Currency.getInstance(deviceLocale);  // currency of that locale

                        currency_symbol = currency.getSymbol(deviceLocale);     // symbol of the currency in that locale
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    currency_symbol = "$";
                }
                // A blank symbol returned for the locale also falls back to "$".
                if(currency_symbol.trim().length() == 0){
                    currency_symbol = "$";
                }

                if(itemname.get(DBquery.dEAL_EXPECTED_REVENUE) != null && !itemname.get(DBquery.dEAL_EXPECTED_REVENUE).equals("")) {

                    // Only a bare "0" gets ".00" appended; for example "0" shows as "$0.00", while
                    // "1500" shows as "$1500" with no decimals added.
                    if(!itemname.get(DBquery.dEAL_EXPECTED_REVENUE).equals("0")){
                        myViewHolder.title.setText(currency_symbol + itemname.get(DBquery.dEAL_EXPECTED_REVENUE));
                    } else{
                        myViewHolder.title.setText(currency_symbol +itemname.get(DBquery.dEAL_EXPECTED_REVENUE)+".00");
                    }
                    myViewHolder.desc.setText(R.string.value_label);
                    myViewHolder.title.setContentDescription(context.getString(R.string.value_label));
                }
                else {
                    // A missing or empty revenue still shows the row, as the symbol followed by
                    // "0.00".
                    myViewHolder.desc.setText(R.string.value_label);
                    myViewHolder.title.setText(currency_symbol + "0.00");
                    myViewHolder.title.setContentDescription(context.getString(R.string.value_label));
                }

            }
            if (position == 2) {
                // Closing-date row: the stored date is parsed with one of two resource patterns
                // and reformatted with a third; with no date the row is hidden.
                if(itemname.get(DBquery.cLOSING_DATE) != null && !itemname.get(DBquery.cLOSING_DATE).equals("")) {

                    String inputPattern1 = context.getString(R.string.year_month_date);
                    String inputPattern2 = context.getString(R.string.month_day_year);

                    String outputPattern = context.getString(R.string.date_month_year);
                    SimpleDateFormat inputFormat1 = new SimpleDateFormat(inputPattern1);
                    SimpleDateFormat inputFormat2 = new SimpleDateFormat(inputPattern2);
                    SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

                    Date date = null;
                    try {
                        // A value containing "-" is parsed with the year_month_date pattern, and
                        // any other value with the month_day_year pattern.
                        if (itemname.get(DBquery.cLOSING_DATE).contains("-")) {
                            date = inputFormat1.parse(itemname.get(DBquery.cLOSING_DATE));
                        } else {
                            date = inputFormat2.parse(itemname.get(DBquery.cLOSING_DATE));
                        }

                        String str = outputFormat.format(date);
                        myViewHolder.title.setText(str);
                        myViewHolder.desc.setText(R.string.closing_date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                else{
                    myViewHolder.deal_item.setVisibility(View.GONE);
                }
            }
            // Owner row: shows the owner's name, or hides the row when it is missing.
            if (position == 3) {
                if(itemname.get(DBquery.dEAL_OWNER) != null && !itemname.get(DBquery.dEAL_OWNER).equals("")) {
                    myViewHolder.title.setText(itemname.get(DBquery.dEAL_OWNER));
                    myViewHolder.desc.setText(R.string.deal_owner);
                    myViewHolder.title.setContentDescription(context.getString(R.string.deal_owner));
                }
                else{
                    myViewHolder.deal_item.setVisibility(View.GONE);
                }
            }

        }
        else if(myViewHolder.holderid == 0){
            // A description equal to the literal text "null" is treated as missing, and both the
            // text and its heading are hidden.
            if(itemname.get(DBquery.dESCRIPTION) != null && !itemname.get(DBquery.dESCRIPTION).equals("") && !itemname.get(DBquery.dESCRIPTION).equals("null")){
                myViewHolder.description.setText(itemname.get(DBquery.dESCRIPTION));
            }
            else{
                myViewHolder.description.setVisibility(View.GONE);
                myViewHolder.keyword_description.setVisibility(View.GONE);
            }
            // The involved-users section is shown when either followers or autofollowers is
            // non-empty, and SetUsersInvolvedDetails fills layout_conusers from both values.
            if((itemname.get(DBquery.followers) != null && !itemname.get(DBquery.followers).equals(""))
                    || (itemname.get(DBquery.autofollowers) != null && !itemname.get(DBquery.autofollowers).equals("")) ){
                myViewHolder.keyword_usersinvolved.setVisibility(View.VISIBLE);
                myViewHolder.layout_conusers.setVisibility(View.VISIBLE);
                SetUsersInvolvedDetails setUsersInvolvedDetails = new SetUsersInvolvedDetails(itemname.get(DBquery.followers)
                        ,itemname.get(DBquery.autofollowers),myViewHolder.layout_conusers,context);
                setUsersInvolvedDetails.setUsersInvolved();
            }
            else{
                myViewHolder.layout_conusers.setVisibility(View.GONE);
                myViewHolder.keyword_usersinvolved.setVisibility(View.GONE);
            }

                // The association block is shown only when the deal names an associated record;
                // aSSOTYPE then picks company or contact handling, and any other type leaves the
                // block as inflated.
                if((itemname.get(DBquery.dEAL_ASSOWITH) != null && !itemname.get(DBquery.dEAL_ASSOWITH).equals(""))){
                    if((itemname.get(DBquery.aSSOTYPE) != null && itemname.get(DBquery.aSSOTYPE).equals(CMModules.module_Companies))){
                        // Company details are read from the local database by aSSO_ID; the map is
                        // final because the click listener below reads it later.
                        final HashMap<String,String> company_domain = DBManager.getInstance(context)
                                .getIndividualCompaniesDetails(itemname.get(DBquery.aSSO_ID), null);
                            myViewHolder.asso_with.setText(itemname.get(DBquery.dEAL_ASSOWITH));
                            // The company's website is shown as the second line, or the line is
                            // hidden when there is none.
                            if (company_domain.get(DBquery.wEBSITE) != null && !company_domain.get(DBquery.wEBSITE).equals("")) {
                                myViewHolder.asso_domain.setText(company_domain.get(DBquery.wEBSITE));
                            } else {
                                myViewHolder.asso_domain.setVisibility(View.GONE);
                            }
                            myViewHolder.asso_icon.setImageResource(R.drawable.ic_business_grey600_48dp);
                            myViewHolder.lineseparator.setVisibility(View.GONE);
                            // With a stored photo id the icon is loaded from a download URL built
                            // from the company id and photo id, using the business icon as the
                            // fallback.
                            if (company_domain.get(DBquery.photofileId) != null && !company_domain.get(DBquery.photofileId).equals("")) {
                                String small_image = CMApiUtil.getCMUrl(R.string.download_image, context)
                                        + "&id=" + company_domain.get(DBquery.cOMPANY_ID)
                                        + "&photoId=" + company_domain.get(DBquery.photofileId);
                                CMApiUtil.loadImage(small_image, context, myViewHolder.asso_icon, R.drawable.ic_business_grey600_48dp);
                            } else {
                                myViewHolder.asso_icon.setBackgroundResource(R.drawable.ic_business_grey600_48dp);
                            }
                        // Tapping opens the company's detail screen, but only when the local
                        // record has a company id.
                        myViewHolder.item_asso.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (company_domain.get(DBquery.cOMPANY_ID) != null
                                        && !company_domain.get(DBquery.cOMPANY_ID).equals("")) {
                                    Intent i = new Intent(context, CompaniesDetailsViewActivity.class);
                                    i.putExtra(DBquery.cOMPANY_ID, company_domain.get(DBquery.cOMPANY_ID));
                                    // From API 21 the icon gets a transition name and is passed as
                                    // a shared element, so it animates into the opened screen.
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        myViewHolder.asso_icon.setTransitionName("company_icon");
                                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                                context, myViewHolder.asso_icon, "company_icon");
                                        context.startActivity(i, options.toBundle());
                                    } else {
                                        context.startActivity(i);
                                    }
                                } else {
                                    Toast.makeText(context, "2131493171 company", Toast.LENGTH_LONG).show();
                                }
                            }
                        });


                    }else if ((itemname.get(DBquery.aSSOTYPE) != null && itemname.get(DBquery.aSSOTYPE).equals(CMModules.module_Contacts))){
                        // Contact branch: the contact record is loaded by the same aSSO_ID, and
                        // its email is used as the second line instead of a website.
                        final HashMap<String,String> company_domain = DBManager.getInstance(context)
                                .getIndividualContactsDetails(itemname.get(DBquery.aSSO_ID), null);
                        myViewHolder.asso_with.setText(
                                itemname.get(DBquery.dEAL_ASSOWITH));
                        if (company_domain.get(DBquery.eMAIL) != null && !company_domain.get(DBquery.eMAIL).equals("")) {
                            myViewHolder.asso_domain.setText(company_domain.get(DBquery.eMAIL));

                        }else{
                            myViewHolder.asso_domain.setVisibility(View.GONE);
                        }
                        // The contact photo URL uses aSSO_ID from the deal, and a SimpleTarget
                        // sets the loaded drawable on the icon; without a photo id a fixed
                        // contacts icon is shown.
                        if (company_domain.get(DBquery.photofileId) != null && !company_domain.get(DBquery.photofileId).equals("")) {
                            String small_image = CMApiUtil.getCMUrl(R.string.download_contacts_image, context)
                                    + "&id=" + itemname.get(DBquery.aSSO_ID)
                                    + "&photoId=" + company_domain.get(DBquery.photofileId);

                            CMApiUtil.loadImage(small_image, context,
                                    new SimpleTarget<GlideDrawable>() {
                                        @Override
                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                            myViewHolder.asso_icon.setImageDrawable(resource);
                                        }
                                    }, R.drawable.contact_white);
                        }
                        else{
                            myViewHolder.asso_icon.setImageResource(R.drawable.left_nav_contacts);
                        }
                        myViewHolder.lineseparator.setVisibility(View.GONE);
                        myViewHolder.item_asso.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The check uses the contact record's own id, while the extra
                                // passed to the detail screen is the deal's aSSO_ID.
                                if (company_domain.get(DBquery.cONTACT_ID) != null
                                        && !company_domain.get(DBquery.cONTACT_ID).equals("")) {
                                    Intent i = new Intent(context, ContactsDetailsViewActivity.class);
                                    i.putExtra(DBquery.cONTACT_ID, itemname.get(DBquery.aSSO_ID));
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        myViewHolder.asso_icon.setTransitionName("contact_icon");
                                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                                context, myViewHolder.asso_icon, "contact_icon");
                                        context.startActivity(i, options.toBundle());
                                    } else {
                                        context.startActivity(i);
                                    }

                                } else {
                                    Toast.makeText(context, "2131493171 contact.", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        myViewHolder.lineseparator.setVisibility(View.GONE);
                    }
                }
                else {
                    // With no association, the separator, the association row and its heading are
                    // all hidden.
                    myViewHolder.lineseparator.setVisibility(View.GONE);
                    myViewHolder.item_asso.setVisibility(View.GONE);
                    myViewHolder.keyword_assowith.setVisibility(View.GONE);



            }
            // Tag names are built only when the list is still empty, so after the first bind, or
            // when the list came from the constructor, itemname's tags value is not read again.
            if (tag_names.size() == 0) {
                String tag_ids = itemname.get(DBquery.tags);
                if (tag_ids != null) {
                    if (tag_ids.trim().length() > 0) {
                        // a leading '~' means the value holds tag names rather than tag ids
                        if (tag_ids.charAt(0) == '~') {
                            // The value's first and last characters are dropped before splitting;
                            // for example "~red,blue~" becomes "red,blue" and then the names red
                            // and blue.
                            if (tag_ids.trim().length() > 1) {
                                tag_ids = tag_ids.substring(1, tag_ids.length() - 1);
                                String[] singletagId = tag_ids.split(",");
                                for (String aSingletagId : singletagId) {
                                    tag_names.add(aSingletagId);

                                }
                            }
                        } else {
                            // Otherwise the value is a comma-separated list of ids, and each id is
                            // turned into a name through the local tag table.
                            String[] singletagId = tag_ids.split(",");
                            for (String aSingletagId : singletagId) {
                                // This local tag_names hides the field, which is why the add goes
                                // through this.tag_names.
                                String tag_names = DBManager.getInstance(context).getTagName(aSingletagId);
                                this.tag_names.add(tag_names);

                            }
                        }
                    }
                }
            }
            if(tag_names != null){
            // tags_companies is created with the object and never set to null, so this choice
            // depends only on whether the deal has any tags.
            if (tags_companies != null && tag_names.size() != 0) {
                myViewHolder.add_newTags.setVisibility(View.GONE);
                myViewHolder.tag_icon.setVisibility(View.VISIBLE);
                myViewHolder.add_tags.setVisibility(View.VISIBLE);
                myViewHolder.keyword_assignedtags.setVisibility(View.VISIBLE);
                myViewHolder.layout_tags.setVisibility(View.VISIBLE);
                myViewHolder.add_tags.setOnClickListener(new View.OnClickListener() {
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
                // DetailsPageTags draws each name in tag_names into the assigned_tags layout.
                DetailsPageTags tags = new DetailsPageTags(myViewHolder.assigned_tags, tag_names, context);
                tags.viewTags();
            } else {
                // With no tags, only the add-new-tags link is shown and the tag section is hidden;
                // its heading stays INVISIBLE, so it still takes up space.
                myViewHolder.add_newTags.setVisibility(View.VISIBLE);
                myViewHolder.layout_tags.setVisibility(View.GONE);
                myViewHolder.keyword_assignedtags.setVisibility(View.INVISIBLE);
            }

            // Both the add-tags link and the add-new-tags link open the same dialog, and only when
            // a network connection is available.
            myViewHolder.add_newTags.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MLog.v("zuft","1");
                    if (Utils.isNetAvailable(context)) {
                        Utils.showSoftKeyboard(context);
                        showEnterTags();
                    } else {
                        Toast.makeText(context, R.string.connection_error, Toast.LENGTH_LONG).show();
                    }

                }
            });
        }

        }
    }
    /**
     * Builds the suggestion list from the stored deal, company, contact and task tags, then shows
     * a comma-separated tag input; pressing Done merges the deal's current tags with the entered
     * ones and sends the whole set.
     */
    public void showEnterTags(){
        ArrayList<HashMap<String,String>> Dealstags = DBManager.getInstance(context).getDealTags();
        ArrayList<HashMap<String,String>> CompaniesTags = DBManager.getInstance(context).getCompanyTags();
        ArrayList<HashMap<String,String>> ContactsTags = DBManager.getInstance(context).getContactTags();
        ArrayList<HashMap<String,String>> tasksTags = DBManager.getInstance(context).getTaskTags();

        // The four lists are combined into the deal-tags list, so suggestions include tags from
        // all four modules.
        Dealstags.addAll(CompaniesTags);
        Dealstags.addAll(ContactsTags);
        Dealstags.addAll(tasksTags);

        for(int index = 0; index < Dealstags.size();index++ ){

            HashMap<String,String> tagname = Dealstags.get(index);
            tags_companies.add(tagname.get(DBquery.tAG_NAME));
        }
        // tags_companies keeps entries from earlier calls, so passing it through a HashSet removes
        // those repeats as well as names shared by modules; the set does not keep the original
        // order.
        Set<String> distinct = new HashSet<String>();
        distinct.addAll(tags_companies);
        tags_companies.clear();
        tags_companies.addAll(distinct);
        // The i-- after a removal makes the loop check the element that moved into slot i; for
        // example, with [a, b, c] and tag_names [b], b is removed at i=1, c moves to 1, and i
        // returns to 1 to check c.
        for (int i = 0;i < tags_companies.size();i++){
            if(tag_names.contains(tags_companies.get(i))){
                tags_companies.remove(i);
                i--;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View v = context.getLayoutInflater().inflate(R.layout.autocompletetextview, null);
        builder.setView(v);
        final MultiAutoCompleteTextView tags_entered = (MultiAutoCompleteTextView) v.findViewById(R.id.enter_tags);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                android.R.layout.simple_list_item_1,tags_companies);
        // Every '.' the user types is turned into a space.
        tags_entered.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // setText only runs when a dot was replaced; the setText call fires this
                        // listener again, but with no dots left, so the check stops the loop, and
                        // the cursor is put back at the end.
                        String entered_text = s.toString().replaceAll("\\.", " ");
                        if(!s.toString().equals(entered_text)) {
                            tags_entered.setText(entered_text);
                            tags_entered.setSelection(entered_text.length());
                        }
                    }
                });
        // Suggestions appear after two typed characters, and CommaTokenizer completes each
        // comma-separated part on its own.
        tags_entered.setThreshold(2);
        tags_entered.setAdapter(adapter);
        tags_entered.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

        // A picked suggestion is removed from tags_companies and the adapter is rebuilt from the
        // list, so the same tag is not offered again in this dialog.
        tags_entered.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tags_companies.remove(parent.getItemAtPosition(position));
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                        android.R.layout.simple_list_item_1,tags_companies);
                tags_entered.setAdapter(adapter);

            }
        });



        builder.setTitle(R.string.add_new_tags);

        // Done builds the full tag set for the deal and sends it when the user typed at least one
        // new tag and a network connection is available.
        builder.setPositiveButton(R.string.done_message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {



                Utils.hideSoftKeyboardForced(context);
                String words_entered;
                // ", " left by the tokenizer is turned into "," so that the split below sees plain
                // comma-separated names.
                if (tags_entered.getText().toString().contains(", ")) {
                    words_entered = tags_entered.getText().toString().replace(", ", ",").toString();
                } else {
                    words_entered = tags_entered.getText().toString().trim();
                }
                String words_entered_entire;
                // The current tags are turned into text through the list's "[a, b]" form with the
                // brackets removed, then joined to the entered text; this local itemname hides the
                // map field only inside this block.
                if (!tag_names.isEmpty()) {
                    String itemname = tag_names.toString().substring(1, tag_names.toString().length() - 1);
                    String itemname_entire = itemname.replace(", ", ",") + "," + words_entered;
                    words_entered_entire = itemname_entire;
                } else {
                    words_entered_entire = words_entered;
                }


                // The merged text is split, trimmed and emptied of blanks; for example, current
                // [red] and entered "blue, green, " give "red,blue,green," and then tags_total
                // [red, blue, green].
                String[] tags_entered_array = words_entered_entire.split(",");
                ArrayList<String> tags_total = new ArrayList<>();
                for (int j = 0; j < tags_entered_array.length; j++) {
                    String single_tag = tags_entered_array[j].trim();
                    if (single_tag.length() != 0) {
                        tags_total.add(single_tag);
                    }
                }
                // tags_phase2 holds only what was typed in this dialog; it decides whether
                // anything new was entered, while tags_total is what gets saved.
                ArrayList<String> tags_phase2 = new ArrayList<>();
                String words_phase1 = tags_entered.getText().toString();
                words_phase1 = words_phase1.replace(", ", ",");
                String[] tags_entered_array_phase2 = words_phase1.trim().split(",");
                for (int j = 0; j < tags_entered_array_phase2.length; j++) {
                    String single_tag = tags_entered_array_phase2[j].trim();
                    if (single_tag.length() != 0) {
                        tags_phase2.add(single_tag);
                    }
                }

                final Handler handler = new Handler();
                if (Utils.isNetAvailable(context)) {
                    if (tags_phase2.size() != 0) {
                        // The listener gets the full list first, and EditDataClass then gets the
                        // same list as comma-separated text, such as "red, blue, green", together
                        // with the deal id.
                        updateTagListener.updateTags(tags_total);
                        EditDataClass addtags = new EditDataClass(context,
                                CMModules.tagsDealsModule, (tags_total.toString()
                                .replace("[", ""))
                                .replace("]", ""), itemname.get(DBquery.dEAL_ID),updateTagListener);
                                addtags.insert();
                        dialog.dismiss();
                    } else {
                        Toast.makeText(context, R.string.empty, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, R.string.connection_error, Toast.LENGTH_LONG).show();
                }



            }
        });

        // Cancel closes the dialog and forces the soft keyboard shut, since the keyboard was
        // opened before the dialog was shown.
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
     * Position 0 and the fall-through for positions 1–3 both give the header type, so only
     * position 4 uses the details layout.
     */
    @Override
    public int getItemViewType(int position) {

        if (isPositionHeader(position))
            return TYPE_INFO_HEADER;
        else if(isPositionDetails(position))
            return TYPE_INFO_DETAILS;

            return TYPE_INFO_HEADER;
    }
    private boolean isPositionDetails(int position) {
        return position == 4;
    }
    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * The row count is fixed at five: four compact rows and the details row, whatever values
     * itemname holds.
     */
    @Override
    public int getItemCount() {
        return 5;
    }



    /**
     * Holds views for either layout; only the fields of the layout it was built for are looked up,
     * and the rest stay null.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        int holderid;
        LinearLayout layout_conusers,assigned_tags,layout_tags,deal_item,layout;
        TextView desc, title, description, keyword_description, keyword_usersinvolved, asso_with, asso_domain,
                keyword_assowith, keyword_assignedtags, add_tags, add_newTags;
        ListView userInvolved;
        RelativeLayout item_asso;
        View lineseparator;
        ImageView down_arrow, asso_icon, tag_icon;

        /**
         * holderid is set opposite to the type constants: the header type gives holderid 1 and the
         * details type gives holderid 0, and onBindViewHolder depends on these values.
         */
        public MyViewHolder(View itemView,int viewType) {
            super(itemView);

            if (viewType == TYPE_INFO_HEADER) {

                desc = (TextView)itemView.findViewById(R.id.status_deal);
                title = (TextView)itemView.findViewById(R.id.status_deal_item);
                deal_item = (LinearLayout)itemView.findViewById(R.id.item_deal);
                down_arrow = (ImageView) itemView.findViewById(R.id.down_arrow);
                layout = (LinearLayout) itemView.findViewById(R.id.status_layout);

                this.holderid = 1;

            }

            if(viewType == TYPE_INFO_DETAILS){
                holderid = 0;
                layout_conusers = (LinearLayout)itemView.findViewById(R.id.layout_companyitem_contact);
                userInvolved = (ListView) itemView.findViewById(R.id.users_involved);
                description = (TextView)itemView.findViewById(R.id.company_description);
                keyword_description = (TextView)itemView.findViewById(R.id.keyword_description);

                keyword_usersinvolved = (TextView) itemView.findViewById(R.id.keyword_usersinvolved);
                asso_with = (TextView)itemView.findViewById(R.id.company_name);
                asso_domain = (TextView)itemView.findViewById(R.id.company_domain);
                asso_icon = (ImageView)itemView.findViewById(R.id.company_photo);
                keyword_assowith = (TextView)itemView.findViewById(R.id.keyword_associated);
                lineseparator = itemView.findViewById(R.id.lineseparator);
                item_asso = (RelativeLayout)itemView.findViewById(R.id.layout_companyitem);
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
