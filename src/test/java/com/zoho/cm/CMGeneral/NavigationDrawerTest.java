/*
 * Drives the navigation drawer as a user would, from sign-in through each module row and each
 * footer link, and asserts which screen is in front after every tap. An AppSession is started
 * before the test and stopped after it. tapDrawer opens the drawer of whatever screen is in front,
 * so each step starts from the screen the step before left. The order of the taps is therefore
 * part of what is tested.
 */
package com.zoho.cm.CMGeneral;

import static com.zoho.cm.CMGeneral.JobSteps.fields;
import static com.zoho.cm.CMGeneral.JobSteps.items;
import static com.zoho.cm.CMGeneral.JobSteps.pickPopup;
import static com.zoho.cm.CMGeneral.JobSteps.tapDrawer;
import static com.zoho.cm.CMGeneral.JobSteps.zuid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.zoho.cm.AppSession;
import com.zoho.cm.CMApplication.AdvSearch;
import com.zoho.cm.CMCompanies.CompaniesListActivity;
import com.zoho.cm.CMContacts.ContactsListActivity;
import com.zoho.cm.CMDeals.DealsListActivity;
import com.zoho.cm.CMFeeds.FeedListActivity;
import com.zoho.cm.CMFeeds.FeedsListAdapter;
import com.zoho.cm.CMFeeds.NotificationActivity;
import com.zoho.cm.CMTasks.TasksListActivity;
import com.zoho.cm.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The navigation drawer, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {
    private AppSession app;

    @Before
    public void start() throws Exception {
        app = AppSession.start();
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void drawerRowsOpenEachModuleAndTheFooterOpensNotificationsSearchAndSettings() throws Exception {
        // A contact added under a second account gives feedItems() a first entry. That entry's
        // "fdk" is then passed to notify for the signed-in account, which the footer badge later
        // shows as "1 new" and the notifications list as one row.
        app.standIns.accounts.addAccount("bob@cmlocal.test", "secret-2", "Bob Stone");
        app.standIns.cm.add("contacts", zuid(app, "bob@cmlocal.test"), fields("fullname", "Carl Reed"));
        app.standIns.cm.notify(zuid(app, AppSession.EMAIL), app.standIns.cm.feedItems().get(0).getString("fdk"), "add");
        assertTrue(app.signInAndLoad() instanceof FeedListActivity);

        // the feed filter: a module with no feeds shows the empty state, "All" brings the feed back
        app.top.findViewById(R.id.clickoptions).performClick();
        pickPopup(R.id.deals);
        app.top.findViewById(R.id.clickoptions).performClick();
        pickPopup(R.id.all);
        RecyclerView feed = app.top.findViewById(R.id.companies_list_recyclerview);
        assertTrue(feed.getAdapter() instanceof FeedsListAdapter);
        // One item, the single feed entry from the contact added above, which comes back once the
        // deals filter is replaced by "All".
        assertEquals(1, feed.getAdapter().getItemCount());

        // rows 2-5 and back to 1, each from the screen the row before opened
        assertTrue(tapDrawer(app, 2, 0) instanceof CompaniesListActivity);
        assertTrue(tapDrawer(app, 3, 0) instanceof ContactsListActivity);
        assertTrue(tapDrawer(app, 4, 0) instanceof DealsListActivity);
        assertTrue(tapDrawer(app, 5, 0) instanceof TasksListActivity);
        assertTrue(tapDrawer(app, 1, 0) instanceof FeedListActivity);

        // the footer: the unread notification's badge, then notifications, advanced search, settings
        AppSession.idleUntil(() -> "1 new".contentEquals(((TextView) JobSteps.drawerRow(app, 6).findViewById(R.id.badge_count)).getText()), 10000);
        assertEquals("1 new", ((TextView) JobSteps.drawerRow(app, 6).findViewById(R.id.badge_count)).getText().toString());
        assertTrue(tapDrawer(app, 6, R.id.notifications_layout) instanceof NotificationActivity);
        assertEquals(1, items(app.top, R.id.fragment_list_rv));
        // Advanced search is opened from the contacts screen and settings from a tasks list
        // started by intent, so the footer is exercised from screens other than the feed.
        assertTrue(tapDrawer(app, 3, 0) instanceof ContactsListActivity);
        assertTrue(tapDrawer(app, 6, R.id.advancedSearchLayout) instanceof AdvSearch);
        app.open(new android.content.Intent(app.top, TasksListActivity.class));
        assertTrue(tapDrawer(app, 6, R.id.settings_layout) instanceof SettingsActivity);
    }
}
