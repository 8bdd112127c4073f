/*
 * Fills a LinearLayout with one row per user listed in two comma-separated id strings, followers
 * first and then auto-followers. setUsersInvolved builds the photo download URL once and passes
 * it, with one shared inflater, to setFollowers. setFollowers splits the ids and hands each to
 * setFollowerView, which reads the name, role and ZUID from DBManager and appends an inflated row.
 */
package com.zoho.cm.CMViews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;

public class SetUsersInvolvedDetails {

    LinearLayout layout;
    Context context;
    String followers, autoFollowers;

    public SetUsersInvolvedDetails(String followers, String autoFollowers, LinearLayout layout, Context context) {
        this.layout = layout;
        this.context = context;
        this.followers = followers;
        this.autoFollowers = autoFollowers;
    }

    public void setUsersInvolved() {

        String url = "";

        // Without the new-setup flag the stored auth token is added to the query string; with it
        // the URL carries only the user type.
        if (Utils.ISNEWSETUP) {
            url = Utils.getContactsURL() + "/file/download?t=user";
        } else {
            url = Utils.getContactsURL() + "/file/download?t=user&authtoken="+ SharedPref.getAUTHTOKEN(context);
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        setFollowers(followers, inflater, url);
        setFollowers(autoFollowers, inflater, url);

    }

    public void setFollowers(String ids, LayoutInflater inflater, String url) {
        if (ids != null && !ids.equals("")) {
            // For "12,34" this calls setFollowerView twice; String.split drops trailing empty
            // entries, but an empty id between two commas is still passed on.
            if (ids.contains(",")) {
                String[] ids2 = ids.split(",");
                for (int i = 0; i < ids2.length; i++) {
                    setFollowerView(ids2[i], inflater, url);
                }
            } else {
                setFollowerView(ids, inflater, url);
            }
        }
    }

    public void setFollowerView(String id, LayoutInflater inflater, String url) {
        DBManager DB = DBManager.getInstance(context);
        String name = DB.getOrgUserProfileName(id);
        // An id with no profile name adds no row, so the layout can end up with fewer rows than
        // ids.
        if (name != null && !name.equals("")) {

            name = Utils.capWordFirstLetter(name);

            View involvedView = inflater.inflate(R.layout.usersinvolved, null);
            final ImageView userImage = (ImageView) involvedView.findViewById(R.id.company_photo);
            // Each photo URL is the shared base plus "&ID=" and the user's ZUID.
            CMApiUtil.loadImage(url + "&ID=" + DBManager.getInstance(context).getZUID(id), context, userImage);
            TextView contactname = (TextView) involvedView.findViewById(R.id.contact_name);
            TextView contactDesignation = (TextView) involvedView.findViewById(R.id.contact_designation);

            contactname.setText(name);
            contactDesignation.setText(DB.getOrgUserRoleName(id));

            layout.addView(involvedView);
        }
    }
}
