package com.zoho.cm.CMContacts;

import static com.zoho.cm.CMContacts.RecordScreens.drawerRow;
import static com.zoho.cm.CMContacts.RecordScreens.menu;
import static com.zoho.cm.CMContacts.RecordScreens.pickPhoto;
import static com.zoho.cm.CMContacts.RecordScreens.type;
import static com.zoho.cm.CMContacts.RecordScreens.row;
import static com.zoho.cm.CMContacts.RecordScreens.rows;
import static com.zoho.cm.CMContacts.RecordScreens.seed;
import static com.zoho.cm.CMContacts.RecordScreens.settle;
import static com.zoho.cm.CMContacts.RecordScreens.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMUtil.CMModules;
import org.json.JSONObject;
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

    @Test
    public void addEditAndDeleteAContact() throws Exception {
        app.signInAndLoad();
        drawerRow(app, 3).findViewById(R.id.addContact).performClick();
        ContactsEditActivity add = (ContactsEditActivity) app.follow();
        menu(add, R.id.save);
        assertTrue(String.valueOf(((TextInputLayout) add.findViewById(R.id.input_contact_name)).getError()).contains("cannot be empty"));
        assertFalse(add.isFinishing());

        type(add, R.id.edit_contact_name, "Cy Dale");
        type(add, R.id.edit_contact_mobile, "5550199");
        type(add, R.id.edit_contact_company, "Nova Ltd");
        pickPhoto(add);
        menu(add, R.id.save);
        assertTrue(add.isFinishing());
        assertTrue(AppSession.idleUntil(() -> contact("Cy Dale") != null && !contact("Cy Dale").optString("photofileid").isEmpty(), 20000));
        assertEquals(app.standIns.cm.records("companies").get(0).optString("companyid"), contact("Cy Dale").optString("companyid"));

        ContactsListActivity list = (ContactsListActivity) app.follow();
        settle(app, 500);
        RecyclerView rv = list.findViewById(R.id.companies_list_recyclerview);
        row(rv, 0).findViewById(R.id.layout_companyitem).performClick();
        settle(app, 2000);
        ContactsDetailsViewActivity details = (ContactsDetailsViewActivity) app.follow();
        menu(details, R.id.edit);
        ContactsEditActivity edit = (ContactsEditActivity) app.follow();
        assertEquals("5550199", ((EditText) edit.findViewById(R.id.edit_contact_mobile)).getText().toString());
        type(edit, R.id.edit_contact_mobile, "5550200");
        menu(edit, R.id.save);
        assertTrue(AppSession.idleUntil(() -> "5550200".equals(contact("Cy Dale").optString("mobile")), 20000));

        menu(details, R.id.delete);
        yes();
        assertTrue(details.isFinishing());
        assertTrue(AppSession.idleUntil(() -> contact("Cy Dale") == null, 20000));
        settle(app, 500);
        assertTrue(DBManager.getInstance(details).getContactDetails().isEmpty());
        assertTrue(DBManager.getInstance(details).getDeletedList(CMModules.module_Contacts).isEmpty());
    }

    private JSONObject contact(String name) {
        for (JSONObject c : app.standIns.cm.records("contacts")) {
            if (c.optString("fullname").equals(name)) {
                return c;
            }
        }
        return null;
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
