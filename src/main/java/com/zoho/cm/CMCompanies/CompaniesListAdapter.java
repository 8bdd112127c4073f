/*
 * Shows a list of companies, each held as a map of column keys to strings, in a RecyclerView with
 * name, website, photo and a selection state. Taps and long presses on a row go through the
 * ViewHolder to the OnClickListener, except when the adapter is built for search, where each bound
 * row opens the details screen itself. Toggling selection keeps the company ids in deleteList in
 * step, and removeItems takes the chosen rows out of the list. openDetailsView opens the details
 * screen, first fetching custom field values when none are stored and the network is up.
 */
package com.zoho.cm.CMCompanies;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.CMViews.SelectableAdapter;
import com.zoho.cm.R;
import com.zoho.cm.Requests.SendCustomFieldRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Selection state comes through isSelected and toggleSelection from SelectableAdapter. The bubble
 * text is the first letter of a row's company name.
 */
public class CompaniesListAdapter extends SelectableAdapter<CompaniesListAdapter.ViewHolder> implements CMInterfaces.BubbleTextGetter {

    Activity context;
    /**
     * Backing list. Every position this adapter receives indexes it, and removals change it in
     * place.
     */
    private ArrayList<HashMap<String, String>> itemname;
    private CMInterfaces.ResumePosition resumePosition;
    /**
     * Null when the search constructor is used, so the ViewHolder's own click and long-click
     * handling then does nothing.
     */
    private CMInterfaces.OnClickListener clickListener;
    /**
     * Stays false when the first constructor is used.
     */
    boolean fromSearch;

    public CompaniesListAdapter(Activity context, ArrayList<HashMap<String, String>> itemname, CMInterfaces.ResumePosition resumePosition, CMInterfaces.OnClickListener clickListener) {
        this.context = context;
        this.itemname = itemname;
        this.resumePosition = resumePosition;
        this.clickListener = clickListener;

    }

    /**
     * Search rows are opened from onBindViewHolder, so no OnClickListener is passed here.
     */
    public CompaniesListAdapter(Activity context, ArrayList<HashMap<String, String>> itemname, CMInterfaces.ResumePosition resumePosition, boolean fromSearch) {
        this.context = context;
        this.itemname = itemname;
        this.resumePosition = resumePosition;
        this.fromSearch = fromSearch;
    }


    @Override
    public CompaniesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.company_list_item, parent, false);

        return new ViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(final CompaniesListAdapter.ViewHolder holder, final int position) {

        final HashMap<String, String> map = itemname.get(position);

        holder.companyName.setText(map.get(DBquery.cOMPANY_NAME));
        // A missing or empty website hides the line with GONE, so no blank line is left under the
        // name.
        if (map.get(DBquery.wEBSITE) != null && !map.get(DBquery.wEBSITE).equals("")) {
            holder.domain.setVisibility(View.VISIBLE);
            holder.domain.setText((CharSequence) map.get(DBquery.wEBSITE));
        } else {
            holder.domain.setVisibility(View.GONE);
        }

        // The photo URL joins the download address with the company id and the photo file id. The
        // business icon passed with it is the placeholder.
        CMApiUtil.loadImage(CMApiUtil.getCMUrl(R.string.download_image, context) + "&id=" + map.get(DBquery.cOMPANY_ID) + "&photoId=" + map.get(DBquery.photofileId), context, holder.photo, R.drawable.ic_business_grey600_48dp);

        if (fromSearch == true) {
            // This replaces the listener the ViewHolder put on company_item, because a view holds
            // one click listener. Search taps therefore open the details screen directly.
            holder.company_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> hashMap = itemname.get(position);
                    String companyID = hashMap.get(DBquery.cOMPANY_ID);
                    resumePosition.scrollToPosition(position);

                    Intent intent = new Intent(context, CompaniesDetailsViewActivity.class);
                    intent.putExtra(DBquery.cOMPANY_ID, companyID);
                    intent.putExtra(DBquery.s_No, hashMap.get(DBquery.s_No));
                    // Shared element transitions need API 21. The photo is matched to
                    // "company_icon" in the details screen, and older devices start the screen
                    // without the transition.
                    if (Build.VERSION.SDK_INT >= 21) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, holder.photo, "company_icon");
                        context.startActivity(intent, options.toBundle());
                    } else {
                        context.startActivity(intent);
                    }
                }
            });
        }

        // Both branches set every property, because a recycled holder still shows the look of its
        // previous row. A selected row hides the photo behind the check mark and is raised with
        // elevation.
        if (isSelected(position)) {
            holder.photo.setVisibility(View.GONE);
            holder.checked.setVisibility(View.VISIBLE);
            holder.company_item.setBackgroundColor(context.getResources().getColor(R.color.longpress));
            if (Build.VERSION.SDK_INT >= 21)
                holder.company_item.setElevation(5f);

        } else {
            holder.photo.setVisibility(View.VISIBLE);
            holder.checked.setVisibility(View.GONE);
            holder.company_item.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
            if (Build.VERSION.SDK_INT >= 21)
                holder.company_item.setElevation(0f);

        }

    }


    /**
     * Returns the list itself, so later changes by toggleSelection or removeItems show through the
     * caller's reference.
     */
    public ArrayList<String> getDeleteList() {
        return deleteList;
    }

    public void setFilter(ArrayList<HashMap<String, String>> countryModel) {
        // A fresh copy is made, so later removals leave the passed list untouched.
        // notifyDataSetChanged then rebinds every row.
        itemname = new ArrayList<>();
        itemname.addAll(countryModel);
        notifyDataSetChanged();
    }

    /**
     * photo is the shared element for the transition. The row's position goes to ResumePosition
     * before anything opens.
     */
    public void openDetailsView(int position, View photo) {
        HashMap<String, String> hashMap = itemname.get(position);
        String companyID = hashMap.get(DBquery.cOMPANY_ID);
        resumePosition.scrollToPosition(position);
        if (Utils.isNetAvailable(context)) {
            ArrayList<HashMap<String, String>> empty_list = DBManager.getInstance(context).getCompaniesCustomfieldValuesID(companyID);
            // With no stored custom field values, they are requested and a wait dialog is shown.
            // The screen then opens after 1500 ms on a Handler of the calling thread. With values
            // stored, or offline, the screen opens at once.
            if (empty_list.isEmpty()) {
                SendCustomFieldRequest sendCustomFieldRequest = new SendCustomFieldRequest(context, CMApiUtil.getCMUrl(R.string.get_companies_entity_custom_field, context) + "&id=" + companyID, CMModules.module_Companies, companyID, hashMap.get(DBquery.s_No));
                sendCustomFieldRequest.sendCustomFieldRequest();
                final ProgressDialog pDialog = new ProgressDialog(context);
                // If showing the dialog fails, the error is swallowed and the delayed opening
                // still runs.
                try {
                    pDialog.setMessage(context.getResources().getString(R.string.wait));
                    pDialog.show();
                } catch (Exception e) {

                }
                // Give the custom field request time to finish before opening the details view
                new Handler().postDelayed(
                        new Runnable() {

                            @Override
                            public void run() {
                                // A list closed or recreated meanwhile opens nothing, and its dialog, which
                                // goes with the list's window, is not dismissed here.
                                if (context.isFinishing() || context.isDestroyed()) {
                                    return;
                                }
                                Intent intent = new Intent(context, CompaniesDetailsViewActivity.class);
                                intent.putExtra(DBquery.cOMPANY_ID, companyID);
                                intent.putExtra(DBquery.s_No, hashMap.get(DBquery.s_No));
                                if (Build.VERSION.SDK_INT >= 21) {
                                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context,
                                            photo,
                                            "company_icon");
                                    context.startActivity(intent, options.toBundle());
                                } else {
                                    context.startActivity(intent);
                                }
                                pDialog.dismiss();
                            }
                        }, 1500);
            } else {
                Intent intent = new Intent(context, CompaniesDetailsViewActivity.class);
                intent.putExtra(DBquery.cOMPANY_ID, companyID);
                intent.putExtra(DBquery.s_No, hashMap.get(DBquery.s_No));
                if (Build.VERSION.SDK_INT >= 21) {
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context,
                            photo,
                            "company_icon");
                    context.startActivity(intent, options.toBundle());
                } else {
                    context.startActivity(intent);
                }
            }

        } else {
            Intent intent = new Intent(context, CompaniesDetailsViewActivity.class);
            intent.putExtra(DBquery.cOMPANY_ID, companyID);
            intent.putExtra(DBquery.s_No, hashMap.get(DBquery.s_No));
            if (Build.VERSION.SDK_INT >= 21) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context,
                        photo,
                        "company_icon");
                context.startActivity(intent, options.toBundle());
            } else {
                context.startActivity(intent);
            }
        }
    }

    public void removeItem(int position) {
        itemname.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * A true result adds the row's company id to deleteList. A false result removes one matching
     * copy, keeping deleteList in step with the selected rows.
     */
    @Override
    public boolean toggleSelection(int pos) {
        boolean result = super.toggleSelection(pos);
        HashMap<String, String> hashMap = itemname.get(pos);
        String companyID = hashMap.get(DBquery.cOMPANY_ID);
        if (result) {
            deleteList.add(companyID);
        } else {
            deleteList.remove(companyID);
        }

        return result;
    }


    /**
     * Positions are sorted in descending order, so removing a higher index never shifts a lower
     * one still waiting. Runs of consecutive positions go out in one removeRange. Example:
     * [2,5,3,4,9] sorts to [9,5,4,3,2]. 9 has no neighbour and goes alone. Then 5,4,3,2 form a run
     * of four, removed as removeRange(2, 4). The list passed in is sorted and emptied, and the
     * selected ids are dropped first.
     */
    public void removeItems(List<Integer> positions) {
        deleteList.clear();
        Collections.sort(positions, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return rhs - lhs;
            }
        });
        while (!positions.isEmpty()) {
            if (positions.size() == 1) {
                removeItem(positions.get(0));
                positions.remove(0);
            } else {
                int count = 1;
                // Extends the run while each next entry is exactly one less than the entry before
                // it.
                while (positions.size() > count && positions.get(count).equals(positions.get(count - 1) - 1)) {
                    ++count;
                }

                if (count == 1) {
                    removeItem(positions.get(0));
                } else {
                    // The run's last entry is its lowest position, which is where the range
                    // starts.
                    removeRange(positions.get(count - 1), count);
                }

                for (int i = 0; i < count; ++i) {
                    positions.remove(0);
                }
            }
        }
    }

    /**
     * Removing at positionStart itemCount times works because each removal shifts the next row
     * down into that index. For (2, 4), rows 2 through 5 go, and one range notification covers
     * them.
     */
    private void removeRange(int positionStart, int itemCount) {
        for (int i = 0; i < itemCount; ++i) {
            itemname.remove(positionStart);
        }
        notifyItemRangeRemoved(positionStart, itemCount);

    }

    @Override
    public int getItemCount() {

        return itemname.size();
    }

    /**
     * Being an inner class, it reaches the adapter. It routes row clicks and long presses to the
     * listener with the holder's position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {

        TextView companyName;
        TextView domain;
        ImageView photo;
        ImageView checked;
        RelativeLayout company_item;
        LinearLayout companyItemLayout;
        private CMInterfaces.OnClickListener listener;



        public ViewHolder(View itemview, CMInterfaces.OnClickListener listener) {
            super(itemview);

            companyName = (TextView) itemview.findViewById(R.id.company_name);
            domain = (TextView) itemview.findViewById(R.id.company_domain);
            photo = (ImageView) itemview.findViewById(R.id.company_photo);
            company_item = (RelativeLayout) itemview.findViewById(R.id.layout_companyitem);
            companyItemLayout = (LinearLayout) itemview.findViewById(R.id.companyItemLayout);

            this.listener = listener;
            // Both handlers are set on company_item, the row's outer layout.
            company_item.setOnLongClickListener(this);
            company_item.setOnClickListener(this);
            checked = (ImageView) itemview.findViewById(R.id.checked);

        }

        Activity context;

        @Override
        public boolean onLongClick(View v) {

            // With no listener, false reports the long press as not handled.
            if (listener != null) {
                return listener.onItemLongClicked(getPosition());
            } else return false;
        }

        @Override
        public void onClick(View view) {

            if (listener != null)
                listener.onItemClicked(getPosition(), photo);

        }

    }

    private void setAnimation(RelativeLayout layout, int position) {
        Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);

        layout.startAnimation(animation);
    }

    /**
     * Returns "." for an empty list. Otherwise pos must index itemname and the row must hold a
     * company name.
     */
    @Override
    public String getTextToShowInBubble(int pos) {
        if (itemname.size() != 0)
            return Character.toString(itemname.get(pos).get(DBquery.cOMPANY_NAME).charAt(0));
        else
            return ".";
    }


}
