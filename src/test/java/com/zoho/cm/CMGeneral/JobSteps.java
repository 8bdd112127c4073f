package com.zoho.cm.CMGeneral;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.zoho.cm.AppSession;
import com.zoho.cm.R;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

/** Steps a person takes on the drawer, pop-up menus and lists, shared by the issue-13 job tests. */
final class JobSteps {
    private JobSteps() {
    }

    /** The ZUID the sign-in stand-in gave the account with this email. */
    static String zuid(AppSession app, String email) {
        Map<String, Object> users = ReflectionHelpers.getField(app.standIns.accounts, "users");
        return ReflectionHelpers.getField(users.get(email), "zuid");
    }

    static Map<String, String> fields(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Opens the drawer of the screen in front and returns the view of its row at this position. */
    static View drawerRow(AppSession app, int position) {
        ((DrawerLayout) app.top.findViewById(R.id.DrawerLayout)).openDrawer(GravityCompat.START);
        RecyclerView rows = app.top.findViewById(R.id.RecyclerView);
        rows.scrollToPosition(position);
        AppSession.idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a drawer row (1-5) or, with a footer view id, that part of the footer; returns the screen then in front. */
    static Activity tapDrawer(AppSession app, int position, int footerId) {
        View row = drawerRow(app, position);
        row.findViewById(footerId == 0 ? R.id.layout_item : footerId).performClick();
        return app.follow();
    }

    /** Picks an item of the pop-up menu shown last. */
    static void pickPopup(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        AppSession.idle();
    }

    static int items(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The first view under root that shows exactly this text, or null. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
