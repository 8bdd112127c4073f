/*
 * Shows a checkable list of contacts to import in a RecyclerView, or a single empty-state row when
 * the list is empty. Each row's CheckBox writes its state back into its ContactsModelImport, and
 * unchecking any row clears the shared select-all CheckBox. setSelectAll and setDeSelectAll set
 * every item's flag and rebind. setFilter swaps in a copy of a new list, and getList returns
 * whichever list is current so callers can read the chosen contacts.
 */
package com.zoho.cm.CMContacts;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.cm.CMUtil.FontsUtil;
import com.zoho.cm.R;

import java.util.ArrayList;
import java.util.List;

public class ImportContactAdapter extends
        RecyclerView.Adapter<ImportContactAdapter.ViewHolder> {

    /**
     * View-type codes. The ViewHolder copies them into holderid, and onBindViewHolder branches on
     * holderid rather than on the view type.
     */
    private static final int TYPE_INFO_CONTACT_LIST = 1;
    private static final int TYPE_INFO_EMPTY = 0;

    Activity context;
    /**
     * Starts as the very list passed to the constructor, so selection flags set here show up in
     * the caller's list until setFilter replaces it with a fresh copy.
     */
    private List<ContactsModelImport> itemname;
    /**
     * The screen's select-all box; this adapter only ever unchecks it.
     */
    CheckBox selectAll;

    public ImportContactAdapter(List<ContactsModelImport> itemname, Activity context, CheckBox selectAll) {
        super();
        this.itemname = itemname;
        this.context = context;
        this.selectAll = selectAll;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView contactname;
        TextView contact_ph_no;
        TextView contact_emailid;
        CheckBox selected;
        int holderid;
        RelativeLayout layout_item;
        ImageView blankstateicon;
        TextView blankstatetext;
        Button blankstatebutton;

        /**
         * Looks up only the views of the layout that matches viewType. The other group of fields
         * stays null, so binding must branch on holderid.
         */
        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == TYPE_INFO_CONTACT_LIST) {
                holderid = 1;
                contactname = (TextView) itemView.findViewById(R.id.contact_name);
                contact_ph_no = (TextView) itemView.findViewById(R.id.contact_ph_no);
                layout_item = (RelativeLayout) itemView.findViewById(R.id.layout_companyitem);
                selected = (CheckBox) itemView.findViewById(R.id.selected);
                contact_emailid = (TextView) itemView.findViewById(R.id.contact_emailid);
            }
            if (viewType == TYPE_INFO_EMPTY) {
                holderid = 0;
                blankstateicon = (ImageView) itemView.findViewById(R.id.blankstate_icon);
                blankstatetext = (TextView) itemView.findViewById(R.id.blankstate_text);
                blankstatebutton = (Button) itemView.findViewById(R.id.blankstate_button);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        // The empty layout is used only when getItemViewType reports an empty list; every other
        // type gets the contact row layout.
        if (viewType == TYPE_INFO_EMPTY) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.empty_state,
                            parent, false);

            return new ViewHolder(itemView, viewType);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.import_contact_layout,
                            parent, false);

            return new ViewHolder(itemView, viewType);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {

        final Typeface typefacefiransanssemibold = FontsUtil.getTypeface_FiraSans_SemiBold(context);
        final Typeface typefacefiransans = FontsUtil.getTypeface_firasans_regular(context);
        if (holder.holderid == 1) {
            holder.contactname.setTypeface(typefacefiransanssemibold);
            holder.contactname.setText(itemname.get(pos).getName());
            // A null or empty phone number hides its TextView. Visibility is set in both branches
            // because a recycled row keeps the previous row's state.
            if ((itemname.get(pos).getPhoneno() == null) || (itemname.get(pos).getPhoneno().equals("")))
                holder.contact_ph_no.setVisibility(View.GONE);
            else {
                holder.contact_ph_no.setText(itemname.get(pos).getPhoneno());
                holder.contact_ph_no.setVisibility(View.VISIBLE);
            }

            if ((itemname.get(pos).getEmail() == null) || (itemname.get(pos).getEmail().equals(""))) {
                holder.contact_emailid.setVisibility(View.GONE);
            } else {
                holder.contact_emailid.setVisibility(View.VISIBLE);
                holder.contact_emailid.setText(itemname.get(pos).getEmail());
            }

            holder.contact_ph_no.setTypeface(typefacefiransans);

            // The checkbox state is read from the model on each bind, and the model is stored as
            // the tag so the click handler can reach it.
            holder.selected.setChecked(itemname.get(pos).isSelected());
            holder.selected.setTag(itemname.get(pos));
            holder.selected
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CheckBox cb = (CheckBox) v;
                            ContactsModelImport contacts = (ContactsModelImport) cb
                                    .getTag();

                            // The tagged model and the list entry at pos both get the new state;
                            // at bind time these are the same object.
                            contacts.setSelected(cb.isChecked());
                            itemname.get(pos).setSelected(
                                    cb.isChecked());
                            // Unchecking one row means not all rows are selected, so select-all is
                            // cleared. Checking a row does not check it back.
                            if ( !cb.isChecked()) {
                                if(selectAll.isChecked()) {
                                    selectAll.setChecked(false);
                                }
                            }
                        }
                    });
        } else {
            if (holder.holderid == 0) {
                holder.blankstateicon.setImageResource(R.drawable.left_nav_contacts);
                holder.blankstatetext.setText(R.string.no_contacts);
                holder.blankstatetext.setTypeface(typefacefiransans);
                holder.blankstatebutton.setVisibility(View.GONE);

            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list yields the empty-state type for position 0, which is the single row
        // getItemCount reports in that case.
        if (itemname.size() == 0) {
            return TYPE_INFO_EMPTY;
        }

        return TYPE_INFO_CONTACT_LIST;
    }

    public void setFilter(List<ContactsModelImport> companiesModels) {

        // Copies into a new ArrayList, so adding or removing items in the passed list does not
        // change the rows; the ContactsModelImport objects themselves stay shared.
        itemname = new ArrayList<>();
        itemname.addAll(companiesModels);
        notifyDataSetChanged();

    }

    /**
     * Rebinds after the loop so every visible checkbox shows the new flag.
     */
    public void setSelectAll() {
        for (int i = 0; i < itemname.size(); i++) {
            itemname.get(i).setSelected(true);
        }

        notifyDataSetChanged();
    }

    public void setDeSelectAll() {
        for (int i = 0; i < itemname.size(); i++) {
            itemname.get(i).setSelected(false);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns 1 for an empty list to leave room for the empty-state row; for example, 0
        // contacts give 1 row and 3 contacts give 3 rows.
        return itemname.size() == 0 ? 1 : itemname.size();
    }

    public List<ContactsModelImport> getList() {
        return itemname;
    }

}
