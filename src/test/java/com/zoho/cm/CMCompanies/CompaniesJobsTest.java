package com.zoho.cm.CMCompanies;

import static com.zoho.cm.CMContacts.RecordScreens.drawerRow;
import static com.zoho.cm.CMContacts.RecordScreens.menu;
import static com.zoho.cm.CMContacts.RecordScreens.pickPhoto;
import static com.zoho.cm.CMContacts.RecordScreens.row;
import static com.zoho.cm.CMContacts.RecordScreens.rows;
import static com.zoho.cm.CMContacts.RecordScreens.seed;
import static com.zoho.cm.CMContacts.RecordScreens.settle;
import static com.zoho.cm.CMContacts.RecordScreens.type;
import static com.zoho.cm.CMContacts.RecordScreens.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;
import com.zoho.cm.AppSession;
import com.zoho.cm.CMContacts.ContactsFragment;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.R;
import com.zoho.cm.Screens;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CompaniesJobsTest {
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
    public void listDetailsAddWithPhotoEditAndDelete() throws Exception {
        // Acme gets a phone and a fax so the details can be checked for them. Zenith Labs exists
        // so that its name can clash in the edit further down.
        seed(app, "companies", "companyname", "Acme", "phone", "5550300", "fax", "5550301");
        seed(app, "companies", "companyname", "Zenith Labs");
        app.signInAndLoad();

        // Drawer row 2 opens the companies list, and both seeded companies must be listed there.
        CompaniesListActivity list = (CompaniesListActivity) drawerRow(app, 2);
        assertEquals(2, rows(list));
        RecyclerView rv = list.findViewById(R.id.companies_list_recyclerview);
        // Row 0 must be Acme for the text checks below to hold, so Acme sorts ahead of Zenith
        // Labs.
        row(rv, 0).findViewById(R.id.layout_companyitem).performClick();
        // The details screen starts only after the work set off by the click has run, so the
        // session is settled before follow brings up what was started.
        settle(app, 2000);
        CompaniesDetailsViewActivity details = (CompaniesDetailsViewActivity) app.follow();
        assertEquals(5, ((TabLayout) details.findViewById(R.id.tabs)).getTabCount());
        settle(app, 500);
        List<String> texts = Screens.visibleTexts(details.getWindow().getDecorView());
        // The failure message is the full list of visible texts, which shows at once what the
        // screen did show.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Acme", "5550300", "5550301", "Fax")));
        // Acme has no address or other fields seeded, and no visible text may be the bare ',,,' in
        // their place.
        assertFalse(texts.toString(), texts.contains(",,,"));

        menu(details, R.id.edit);
        EditCompanyActivity edit = (EditCompanyActivity) app.follow();
        type(edit, R.id.edit_name_company, "Zenith Labs"); // the other company's name is refused
        save(edit);
        // The duplicate name is refused on the screen itself. The edit stays open, the name field
        // shows the error, and the server still holds exactly one Zenith Labs.
        assertFalse(edit.isFinishing());
        assertEquals("A company with this name already exists", String.valueOf(((TextInputLayout) edit.findViewById(R.id.input_layout_name)).getError()));
        assertEquals(1, app.standIns.cm.records("companies").stream().filter(c -> c.optString("companyname").equals("Zenith Labs")).count());
        // With the original name back, the next save can only be refused for the website.
        type(edit, R.id.edit_name_company, "Acme");
        type(edit, R.id.edit_phone_company, "5550399");
        type(edit, R.id.edit_website_company, "acme site");
        save(edit);
        assertEquals("Invalid URL", websiteError(edit)); // refused, then corrected and saved
        type(edit, R.id.edit_website_company, "www.acme.com");
        save(edit);
        assertTrue(edit.isFinishing());
        // Save finishes the screen at once but the server update comes later, so the new phone is
        // polled for up to 20 s.
        assertTrue(AppSession.idleUntil(() -> "5550399".equals(company("Acme").optString("phone")), 20000));
        assertEquals("www.acme.com", company("Acme").optString("website"));

        // The details screen the edit was opened from is still alive, and its menu deletes Acme
        // once yes confirms.
        menu(details, R.id.delete);
        yes();
        assertTrue(AppSession.idleUntil(() -> company("Acme") == null, 20000));
        settle(app, 500);
        // Once the delete has reached the server and the session has settled, only Zenith Labs is
        // left in the local table.
        assertEquals(1, DBManager.getInstance(details).getCompanyDetails().size());

        list.findViewById(R.id.company_add_fab).performClick();
        EditCompanyActivity add = (EditCompanyActivity) app.follow();
        type(add, R.id.edit_name_company, "Birch Co");
        type(add, R.id.edit_website_company, "birch site");
        // A photo is picked so that the created record must also carry an uploaded photo id.
        pickPhoto(add);
        save(add);
        // The website error is awaited rather than read straight after save. Until it shows, Birch
        // Co must not be created.
        assertTrue(AppSession.idleUntil(() -> "Invalid URL".equals(websiteError(add)), 20000));
        save(add); // the refused website was cleared
        // Success needs both parts: the record exists, and its photofileid is filled in, so the
        // photo upload finished after the create.
        assertTrue(AppSession.idleUntil(() -> company("Birch Co") != null && !company("Birch Co").optString("photofileid").isEmpty(), 20000));
        settle(app, 3000);
        // Zenith Labs plus Birch Co. Two saves on the add screen must still create only one
        // company, on the server and locally.
        assertEquals(2, app.standIns.cm.records("companies").size());
        assertEquals(2, DBManager.getInstance(add).getCompanyDetails().size());
    }

    @Test
    public void contactsTabListsTheCompanysContacts() throws Exception {
        seed(app, "companies", "companyname", "Acme");
        // Two contacts belong to Acme and one to no company. A count of 2 therefore shows that the
        // tab lists only Acme's contacts.
        seed(app, "contacts", "fullname", "Bea Stone", "companyname", "Acme");
        seed(app, "contacts", "fullname", "Cy Dale", "companyname", "Acme");
        seed(app, "contacts", "fullname", "Di Park");
        app.signInAndLoad();
        CompaniesDetailsViewActivity details = firstDetails();
        ((TabLayout) details.findViewById(R.id.tabs)).getTabAt(1).select();
        settle(app, 500);
        // The tab helper finds the contacts list by fragment class, not by the tab's position.
        RecyclerView contacts = tab(details, ContactsFragment.class);
        assertEquals(2, contacts.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) row(contacts, i).findViewById(R.id.contact_name)).getText().toString());
        }
        assertTrue(names.toString(), names.containsAll(Arrays.asList("Bea Stone", "Cy Dale")));
    }

    @Test
    public void tagsAndAssociatesAddedFromTheDetails() throws Exception {
        String id = seed(app, "companies", "companyname", "Acme").getString("companyid");
        app.signInAndLoad();
        CompaniesDetailsViewActivity details = firstDetails();
        // Row 3 of the info tab's list holds the add-tags control, which opens a dialog with a
        // tags field.
        row(tab(details, CompanyInfoFragment.class), 3).findViewById(R.id.add_newtags).performClick();
        AppSession.idle();
        ((EditText) ShadowAlertDialog.getLatestDialog().findViewById(R.id.enter_tags)).setText("red, blue");
        yes();
        // The id comes from the seeded record, so the check follows this one company even if
        // others existed.
        assertTrue(AppSession.idleUntil(() -> app.standIns.cm.record("companies", id).optString("tags").split(",").length == 2, 20000));

        // contact, deal, task and note, each saved from the screen the menu opens
        int[] names = {R.id.edit_contact_name, R.id.edit_deal_name_et, R.id.edit_task_name_et, R.id.comment_text};
        String[] modules = {"contacts", "deals", "tasks", null};
        for (int i = 0; i < names.length; i++) {
            settle(app, 500);
            menu(details, R.id.add_associate);
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().setItemChecked(i, true);
            yes();
            Activity add = app.follow();
            type(add, names[i], "New " + i);
            menu(add, R.id.save);
            String module = modules[i];
            // The module is passed as the failure message, so a failing round names the kind of
            // record that never arrived.
            assertTrue(module, AppSession.idleUntil(() -> associated(module, id), 20000));
            // Brings up whatever the save started, so the next round begins with no started
            // activity left pending.
            app.follow();
        }
    }

    /** A person's tap on Save in the toolbar: nothing happens while it is disabled. */
    private static void save(Activity edit) {
        ((Toolbar) edit.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.save, 0);
        // Runs the queued main-thread work, so the effects of the toolbar action are in place for
        // the caller's next check.
        AppSession.idle();
    }

    private static String websiteError(Activity edit) {
        // String.valueOf turns a missing error into "null", so callers compare strings without a
        // null check.
        return String.valueOf(((TextInputLayout) edit.findViewById(R.id.input_layout_website)).getError());
    }

    @Test
    public void aCompanyLeftBeforeItsDetailsOpenOpensNothing() throws Exception {
        seed(app, "companies", "companyname", "Acme");
        app.signInAndLoad();
        CompaniesListActivity list = (CompaniesListActivity) drawerRow(app, 2);
        row(list.findViewById(R.id.companies_list_recyclerview), 0).findViewById(R.id.layout_companyitem).performClick();
        AppSession.idle();
        ShadowDialog.getLatestDialog().cancel(); // Back closes the wait for the custom field values,
        list.onBackPressed(); // and Back again leaves the list
        settle(app, 2000);
        // Every activity started meanwhile is drained, and none may be the details screen, since
        // the person left before it opened.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(CompaniesDetailsViewActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void anOfflineEditRecordsOnlyTheCustomFieldsThatChanged() throws Exception {
        // A paid plan is set so the edit screen shows the custom fields.
        app.standIns.cm.plan = "Professional";
        String region = app.standIns.cm.addCustomField("companies", "Region", "Text");
        String size = app.standIns.cm.addCustomField("companies", "Size", "Text");
        // Region starts with a value and Size with none. A custom value is seeded under the key
        // "CF" followed by the field id.
        String id = seed(app, "companies", "companyname", "Acme", "CF" + region, "North").getString("companyid");
        app.signInAndLoad();
        CompaniesDetailsViewActivity details = firstDetails();
        // Offline, the save is kept locally together with a record of which fields were edited.
        AppSession.connection(false);
        menu(details, R.id.edit);
        EditCompanyActivity edit = (EditCompanyActivity) app.follow();
        // Custom field inputs are tagged with their field id, which is how each one is found.
        assertEquals("North", ((EditText) edit.findViewById(R.id.customfields).findViewWithTag(region)).getText().toString());
        ((EditText) edit.findViewById(R.id.customfields).findViewWithTag(size)).setText("Large");
        menu(edit, R.id.save);
        assertTrue(edit.isFinishing());
        // The edited field ids come back as one comma-separated string. Size, which changed, must
        // be in it, and Region, left as it was, must not.
        List<String> edited = Arrays.asList(DBManager.getInstance(edit).getIndividualEditedFields(id).get(DBquery.fields).split(","));
        assertTrue(edited.toString(), edited.contains(size) && !edited.contains(region));
    }

    /** The drawer's companies row, then the first company's details. */
    private CompaniesDetailsViewActivity firstDetails() {
        CompaniesListActivity list = (CompaniesListActivity) drawerRow(app, 2);
        row(list.findViewById(R.id.companies_list_recyclerview), 0).findViewById(R.id.layout_companyitem).performClick();
        settle(app, 2000);
        CompaniesDetailsViewActivity details = (CompaniesDetailsViewActivity) app.follow();
        // The second settle lets the details' tabs fill in before callers read them.
        settle(app, 500);
        return details;
    }

    /**
     * Returns the list of the attached fragment of the given class. The test fails if no fragment
     * of that class is attached.
     */
    private static RecyclerView tab(CompaniesDetailsViewActivity details, Class<? extends Fragment> page) {
        for (Fragment f : details.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                // This needs the fragment's view to exist already, which is why callers settle
                // before calling it.
                return f.getView().findViewById(R.id.fragment_list_rv);
            }
        }
        throw new AssertionError("no tab " + page.getSimpleName());
    }

    /** Whether the stand-in holds a record (a note when module is null) tied to this company. */
    private boolean associated(String module, String companyId) {
        Collection<JSONObject> rows = module == null
                ? ReflectionHelpers.<Map<String, JSONObject>>getField(app.standIns.cm, "notes").values() : app.standIns.cm.records(module);
        for (JSONObject r : rows) {
            // A contact names its company in companyid, and every other record type in
            // associateid.
            if (companyId.equals(r.optString("contacts".equals(module) ? "companyid" : "associateid"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void offlineAddAndEditOfAnUnsyncedCompanySyncOnceAtReconnect() throws Exception {
        app.backgroundCovered = true; // covered screens must not act on the connectivity broadcast
        app.signInAndLoad();
        CompaniesListActivity list = (CompaniesListActivity) drawerRow(app, 2);
        // The network goes down before the add, so the new company exists only in the local
        // database.
        AppSession.connection(false);
        list.findViewById(R.id.company_add_fab).performClick();
        EditCompanyActivity add = (EditCompanyActivity) app.follow();
        type(add, R.id.edit_name_company, "Oak Inc");
        menu(add, R.id.save);
        // Saving returns to the list, and follow brings the list back in front.
        list = (CompaniesListActivity) app.follow();
        settle(app, 500);
        assertEquals(1, rows(list));

        // its details open (it has no server id yet), and it is edited from there
        row(list.findViewById(R.id.companies_list_recyclerview), 0).findViewById(R.id.layout_companyitem).performClick();
        // The details must open from the local row alone, since the server has no copy yet.
        settle(app, 2000);
        CompaniesDetailsViewActivity details = (CompaniesDetailsViewActivity) app.follow();
        settle(app, 500);
        assertTrue(Screens.visibleTexts(details.getWindow().getDecorView()).contains("Oak Inc"));
        menu(details, R.id.edit);
        EditCompanyActivity edit = (EditCompanyActivity) app.follow();
        type(edit, R.id.edit_phone_company, "5550400");
        menu(edit, R.id.save);
        assertTrue(edit.isFinishing());
        // The local row carries the new phone while the server still has no companies.
        assertEquals("5550400", DBManager.getInstance(edit).getCompanyDetails().get(0).get(DBquery.cOMPANY_PHONE));
        assertTrue(app.standIns.cm.records("companies").isEmpty());

        // Reconnecting must send the add with the edited phone folded in.
        AppSession.connection(true);
        assertTrue(AppSession.idleUntil(() -> company("Oak Inc") != null && "5550400".equals(company("Oak Inc").optString("phone")), 20000));
        // The longer settle gives any second send time to run. If one did, it would show as a
        // second record below.
        settle(app, 3000);
        assertEquals(1, app.standIns.cm.records("companies").size());
    }

    private JSONObject company(String name) {
        for (JSONObject c : app.standIns.cm.records("companies")) {
            if (c.optString("companyname").equals(name)) {
                return c;
            }
        }
        return null;
    }
}
