package com.zoho.cm.CMContacts;

import static com.zoho.cm.CMContacts.RecordScreens.drawerRow;
import static com.zoho.cm.CMContacts.RecordScreens.menu;
import static com.zoho.cm.CMContacts.RecordScreens.row;
import static com.zoho.cm.CMContacts.RecordScreens.rows;
import static com.zoho.cm.CMContacts.RecordScreens.seed;
import static com.zoho.cm.CMContacts.RecordScreens.settle;
import static com.zoho.cm.CMContacts.RecordScreens.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.zoho.cm.AppSession;
import com.zoho.cm.R;
import com.zoho.cm.Screens;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {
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
    public void listOpensDetailsWithTabsAndDialsAndMails() throws Exception {
        seed(app, "contacts", "fullname", "Bea Stone", "mobile", "5550101", "email", "bea@mail.test", "mailingcountry", "Peru");
        seed(app, "contacts", "fullname", "Al Brook");
        app.signInAndLoad();

        ContactsListActivity list = (ContactsListActivity) drawerRow(app, 3);
        assertEquals(2, rows(list));
        RecyclerView rv = list.findViewById(R.id.companies_list_recyclerview);
        assertEquals("Al Brook", ((TextView) row(rv, 0).findViewById(R.id.contact_name)).getText().toString());
        assertEquals("Peru", ((TextView) row(rv, 1).findViewById(R.id.contact_emailid)).getText().toString());

        aDialerIsInstalled("5550101");
        row(rv, 1).findViewById(R.id.phone_contact_item).performClick();
        yes();
        row(rv, 1).findViewById(R.id.email_contact_item).performClick();
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the latest first
        assertEquals("bea@mail.test", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550101", dial.getDataString());

        row(rv, 1).findViewById(R.id.layout_companyitem).performClick();
        settle(app, 2000);
        ContactsDetailsViewActivity details = (ContactsDetailsViewActivity) app.follow();
        TabLayout tabs = details.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        settle(app, 1000);
        assertTrue(Screens.visibleTexts(details.getWindow().getDecorView()).contains("5550101"));
    }

    /** The device's phone app, which takes ACTION_DIAL. */
    static void aDialerIsInstalled(String number) {
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "com.android.dialer.Dial";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)), dialer);
    }
}
