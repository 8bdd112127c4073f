package com.zoho.cm.CMGeneral;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.cm.CMApplication.AdvSearch;
import com.zoho.cm.CMCompanies.CompaniesListActivity;
import com.zoho.cm.CMContacts.ContactsListActivity;
import com.zoho.cm.CMDeals.DealsListActivity;
import com.zoho.cm.CMFeeds.FeedListActivity;
import com.zoho.cm.CMFeeds.NotificationActivity;
import com.zoho.cm.CMTasks.TasksListActivity;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.FontsUtil;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {


    private int[] mIcons;

    Activity context;
    private String[] mNavTitles;

    private static final int TYPE_HEADER = 0;  // Declaring Variable to Understand which View is being worked on
    // IF the view under inflation and population is header or Item
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    String badgeCount;


    /**
     * No badge count is passed here, so the field stays null and the footer badge is left as laid
     * out.
     */
    public RecyclerViewAdapter(int[] mIcons, Activity context) {

        // The sixth entry, "footer", is never shown as text. It only makes the list length 6, so
        // position 6 becomes the footer and the rows are 0 header, 1 to 5 items, 6 footer.
        this.mNavTitles = new String[]{context.getString(R.string.feeds_label), context.getString(R.string.module_companies), context.getString(R.string.module_contacts), context.getString(R.string.module_deals), context.getString(R.string.module_tasks), "footer"};

        this.mIcons = mIcons;

        MLog.d("mNavTitles", mNavTitles[0] + "");

        this.context = context;
        this.badgeCount = badgeCount;


    }

    public RecyclerViewAdapter(int[] mIcons, Activity context, String badgeCount) {

        this.mNavTitles = new String[]{context.getString(R.string.feeds_label), context.getString(R.string.module_companies), context.getString(R.string.module_contacts), context.getString(R.string.module_deals), context.getString(R.string.module_tasks), "footer"};

        this.mIcons = mIcons;

        MLog.d("mNavTitles", mNavTitles[0] + "");

        this.context = context;
        this.badgeCount = badgeCount;


    }


    //Below first we ovverride the method onCreateViewHolder which is called when the ViewHolder is
    //Created, In this method we inflate the item_row.xml layout if the viewType is Type_ITEM, nav_header.xml
    //if the viewType is TYPE_HEADER or nav_footer.xml if the viewType is TYPE_FOOTER
    //and pass it to the view holder

    @Override
    public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MLog.d("viewtype", viewType + "");

        if (viewType == TYPE_ITEM) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false); //Inflating the layout

            ViewHolder vhItem = new ViewHolder(v, viewType); //Creating ViewHolder and passing the object of type view

            return vhItem; // Returning the created object

        }
        // As we have to return object of View Holder Class we are passing two view as parameters
        // First is Inflated view and other is the viewType
        else if (viewType == TYPE_FOOTER) {
            MLog.d("setting footer", viewType + "");

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_footer, parent, false); //Inflating the layout

            ViewHolder vhFooter = new ViewHolder(v, viewType);

            return vhFooter;
        }

        else if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_header, parent, false); //Inflating the layout

            ViewHolder vhHeader = new ViewHolder(v, viewType); //Creating ViewHolder and passing the object of type view

            return vhHeader; // Returning the created object
        }


        // getItemViewType returns only header, item or footer, so this line is not reached by the
        // types this adapter produces.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerViewAdapter.ViewHolder holder, final int position) {

        // holderid matches the view type it was built for: 0 header, 1 item, 2 footer. Only that
        // type's views are looked up, so the other fields stay null.
        if (holder.holderid == 1) {

            MLog.d("position", position + "");

            //Setting the mNavTitles Textviews with mNavTItles Array Strings
            holder.textView.setText(mNavTitles[position - 1]);
            //Setting the image with array of our icons
            holder.imageView.setImageResource(mIcons[position - 1]);

            holder.layout_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = null;

                    // Positions 1 to 5 must stay in the same order as the titles in mNavTitles.
                    // Any other position starts nothing.
                    if (position == 1) {
                        intent = new Intent(context, FeedListActivity.class);
                        context.startActivity(intent);

                    } else if (position == 2) {
                        intent = new Intent(context, CompaniesListActivity.class);
                        context.startActivity(intent);

                    } else if (position == 3) {
                        intent = new Intent(context, ContactsListActivity.class);
                        context.startActivity(intent);


                    } else if (position == 4) {
                        intent = new Intent(context, DealsListActivity.class);
                        context.startActivity(intent);


                    } else if (position == 5) {
                        intent = new Intent(context, TasksListActivity.class);
                        context.startActivity(intent);

                    }


                }
            });
        } else if (holder.holderid == 2) {

            holder.settings_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SettingsActivity.class);
                    context.startActivity(intent);


                }

            });
            holder.notifications_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NotificationActivity.class);
                    context.startActivity(intent);


                }

            });


            holder.advancedSearchLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AdvSearch.class);
                    context.startActivity(intent);


                }
            });


            // A null or empty count leaves the badge as the layout defines it. "0" hides the
            // badge. Any other value shows as, for example, "3 new" on a rounded background.
            if (badgeCount != null && !badgeCount.equals("")) {
                if (badgeCount.equalsIgnoreCase("0")){
                    holder.badgeCountTv.setVisibility(View.GONE);
                }
                else {
                    holder.badgeCountTv.setText(badgeCount + " new");
                    holder.badgeCountTv.setBackground(context.getResources().getDrawable(R.drawable.roundedcorner));
                }
            }

        } else if (holder.holderid == 0) {
            Typeface face = FontsUtil.getTypeface_firasans_regular(context);
            Typeface mediumFace = FontsUtil.getTypeface_FiraSans_Medium(context);
            // The user image is requested by the stored user id, appended to the image URL with
            // "&t=user&ID=".
            String url = CMApiUtil.getContactsURL(R.string.get_user_image, context) + "&t=user&ID=" + SharedPref.getZuid(context);
            CMApiUtil.loadImage(url, context, holder.profile);
            holder.name.setText(SharedPref.getUsername(context));
            holder.email.setText(SharedPref.getusermailid(context));
            // The name uses the medium face and the email the regular face.
            holder.name.setTypeface(mediumFace);
            holder.email.setTypeface(face);
        }
    }


    // This method returns the number of items present in the list
    @Override
    public int getItemCount() {
        // Six titles plus one header gives 7 rows. Adding a title moves the footer down one row,
        // and mIcons and the click mapping must grow with it.
        return mNavTitles.length + 1; // the number of items in the list will be +1 the titles including the header view.
    }


    @Override
    public int getItemViewType(int position) {
        // The header check runs first, so position 0 is always the header.
        if (isPositionHeader(position))
            return TYPE_HEADER;
        else if (isPositionFooter(position))
            return TYPE_FOOTER;
        return TYPE_ITEM;
    }


    private boolean isPositionFooter(int position) {

        // The footer is the last row because the count is mNavTitles.length + 1. With 6 titles it
        // sits at position 6.
        return position == mNavTitles.length;
    }


    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;
        LinearLayout layout_item;
        LinearLayout notifications_layout, settings_layout, advancedSearchLayout;
        TextView settings, notification, badgeCountTv;
        ImageView profile;
        TextView name;
        TextView email;

        /**
         * Read by onBindViewHolder to choose which views to bind.
         */
        int holderid;

        public ViewHolder(View itemView, int ViewType) {
            super(itemView);

            if (ViewType == TYPE_ITEM) {
                textView = (TextView) itemView.findViewById(R.id.rowText); // Creating TextView object with the id of textView from item_row.xml
                imageView = (ImageView) itemView.findViewById(R.id.icon_item_nav);// Creating ImageView object with the id of ImageView from item_row.xml
                layout_item = (LinearLayout) itemView.findViewById(R.id.layout_item);// Creating Layout object with the id of layout_item from item_row.xml
                holderid = 1;


            } else if (ViewType == TYPE_HEADER) {
                name = (TextView) itemView.findViewById(R.id.name);         // Creating Text View object from nav_header.xml for name
                email = (TextView) itemView.findViewById(R.id.email);       // Creating Text View object from nav_header.xml for email
                profile = (ImageView) itemView.findViewById(R.id.drawer_row_image);

                holderid = 0;
            } else if (ViewType == TYPE_FOOTER) {
                holderid = 2;
                settings_layout = (LinearLayout) itemView.findViewById(R.id.settings_layout);
                notification = (TextView) itemView.findViewById(R.id.notifications_tv);
                settings = (TextView) itemView.findViewById(R.id.settings_tv);
                notifications_layout = (LinearLayout) itemView.findViewById(R.id.notifications_layout);
                advancedSearchLayout = (LinearLayout) itemView.findViewById(R.id.advancedSearchLayout);
                badgeCountTv = (TextView) itemView.findViewById(R.id.badge_count);


            }
        }
    }

}
