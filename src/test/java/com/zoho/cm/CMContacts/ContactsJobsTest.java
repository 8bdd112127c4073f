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

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import org.robolectric.Robolectric;
import android.app.AlertDialog;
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
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.CMViews.FastScroller;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMDeals.DealsEditActivity;
import com.zoho.cm.CMFeeds.AddComment;
import com.zoho.cm.CMTasks.TasksEditActivity;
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
        // Bea gets a mobile, an email and a country. Al has only a name, which puts him first in
        // the list.
        String bea = seed(app, "contacts", "fullname", "Bea Stone", "mobile", "5550101", "email", "bea@mail.test", "mailingcountry", "Peru").getString("contact_id");
        String al = seed(app, "contacts", "fullname", "Al Brook").getString("contact_id");
        app.signInAndLoad();

        ContactsListActivity list = (ContactsListActivity) drawerRow(app, 3);
        assertEquals(2, rows(list));
        // The contacts list uses the companies_list_recyclerview id.
        RecyclerView rv = list.findViewById(R.id.companies_list_recyclerview);
        assertEquals("Al Brook", ((TextView) row(rv, 0).findViewById(R.id.contact_name)).getText().toString());
        // Bea's row shows her country in the view with the contact_emailid id.
        assertEquals("Peru", ((TextView) row(rv, 1).findViewById(R.id.contact_emailid)).getText().toString());

        // Registers an activity for ACTION_DIAL on Bea's number, so the dial intent resolves.
        aDialerIsInstalled("5550101");
        row(rv, 1).findViewById(R.id.phone_contact_item).performClick();
        // The phone tap asks before dialling, and yes accepts.
        yes();
        row(rv, 1).findViewById(R.id.email_contact_item).performClick();
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the latest first
        // The mail intent wraps the actual one in EXTRA_INTENT, and the address is the
        // scheme-specific part of that intent's data.
        assertEquals("bea@mail.test", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550101", dial.getDataString());

        // meanwhile the number is changed on the server: the info tab shows the details' fresh reply
        app.standIns.cm.edit("contacts", app.standIns.accounts.zuidOf(AppSession.EMAIL), bea, Collections.singletonMap("mobile", "5550102"));
        // The list was loaded with 5550101, so finding 5550102 proves the details fetched the
        // record again from the server.
        row(rv, 1).findViewById(R.id.layout_companyitem).performClick();
        settle(app, 2000);
        ContactsDetailsViewActivity details = (ContactsDetailsViewActivity) app.follow();
        TabLayout tabs = details.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        settle(app, 1000);
        assertTrue(Screens.visibleTexts(details.getWindow().getDecorView()).contains("5550102"));

        // back in the list, which learns that Al changed since: Recently Viewed has Bea, just viewed, first
        app.standIns.cm.edit("contacts", app.standIns.accounts.zuidOf(AppSession.EMAIL), al, Collections.singletonMap("mobile", "5550103"));
        // The details are finished and onResume is called by hand, as a return to the list would
        // do.
        details.finish();
        list.onResume();
        settle(app, 1000);
        // Recently Viewed puts Bea first: she was just viewed, while Al was only edited on the
        // server.
        filter(list, R.id.recently_viewed);
        assertEquals("Bea Stone", ((TextView) row(rv, 0).findViewById(R.id.contact_name)).getText().toString());
    }

    @Test
    public void addEditAndDeleteAContact() throws Exception {
        String region = app.standIns.cm.addCustomField("contacts", "Region", "Text"); // the Free plan hides it
        app.signInAndLoad();
        drawerRow(app, 3).findViewById(R.id.addContact).performClick();
        ContactsEditActivity add = (ContactsEditActivity) app.follow();
        // A save with no name is refused in place. The name error contains "cannot be empty" and
        // the screen stays open.
        menu(add, R.id.save);
        assertTrue(String.valueOf(((TextInputLayout) add.findViewById(R.id.input_contact_name)).getError()).contains("cannot be empty"));
        assertFalse(add.isFinishing());

        type(add, R.id.edit_contact_name, "Cy Dale");
        type(add, R.id.edit_contact_mobile, "5550199");
        // No company named Nova Ltd exists, so saving creates it and links the contact to it, as
        // the companyid check below shows.
        type(add, R.id.edit_contact_company, "Nova Ltd");
        pickPhoto(add);
        menu(add, R.id.save);
        assertTrue(add.isFinishing());
        // Both the create and the photo upload must finish: the record exists and its photofileid
        // is set.
        assertTrue(AppSession.idleUntil(() -> contact("Cy Dale") != null && !contact("Cy Dale").optString("photofileid").isEmpty(), 20000));
        assertEquals(app.standIns.cm.records("companies").get(0).optString("companyid"), contact("Cy Dale").optString("companyid"));

        // Closing the add screen returns to the list that opened it.
        ContactsListActivity list = (ContactsListActivity) app.follow();
        settle(app, 500);
        RecyclerView rv = list.findViewById(R.id.companies_list_recyclerview);
        row(rv, 0).findViewById(R.id.layout_companyitem).performClick();
        settle(app, 2000);
        ContactsDetailsViewActivity details = (ContactsDetailsViewActivity) app.follow();
        menu(details, R.id.edit);
        ContactsEditActivity edit = (ContactsEditActivity) app.follow();
        assertEquals("5550199", ((EditText) edit.findViewById(R.id.edit_contact_mobile)).getText().toString());
        // On the default plan, the Region custom field gets no view in the edit form.
        assertEquals(null, edit.findViewById(R.id.customfields).findViewWithTag(region));
        type(edit, R.id.edit_contact_mobile, "5550200");
        menu(edit, R.id.save);
        assertTrue(AppSession.idleUntil(() -> "5550200".equals(contact("Cy Dale").optString("mobile")), 20000));

        // The details screen is still under the closed edit screen, so its menu deletes Cy Dale.
        menu(details, R.id.delete);
        yes();
        assertTrue(details.isFinishing());
        assertTrue(AppSession.idleUntil(() -> contact("Cy Dale") == null, 20000));
        settle(app, 500);
        assertTrue(DBManager.getInstance(details).getContactDetails().isEmpty());
        // After the delete has reached the server, nothing is left queued in the local deleted
        // list.
        assertTrue(DBManager.getInstance(details).getDeletedList(CMModules.module_Contacts).isEmpty());
    }

    @Test
    public void deletingAContactLeavesAnotherOfTheSameName() throws Exception {
        String peru = seed(app, "contacts", "fullname", "Bea Stone", "mailingcountry", "Peru").getString("contact_id");
        String chile = seed(app, "contacts", "fullname", "Bea Stone", "mailingcountry", "Chile").getString("contact_id");
        app.signInAndLoad();
        ContactsListActivity list = (ContactsListActivity) drawerRow(app, 3);
        // the one that a lookup by the name does not find is opened and deleted
        String gone = peru.equals(DBManager.getInstance(list).getContactID("Bea Stone")) ? chile : peru;
        String kept = gone.equals(peru) ? chile : peru;
        RecyclerView rv = list.findViewById(R.id.companies_list_recyclerview);
        // Each row shows its country, which tells the two same-named rows apart. The row whose
        // country matches the chosen contact, 0 or 1, is the one clicked.
        int position = (gone.equals(peru) ? "Peru" : "Chile").equals(((TextView) row(rv, 0).findViewById(R.id.contact_emailid)).getText().toString()) ? 0 : 1;
        row(rv, position).findViewById(R.id.layout_companyitem).performClick();
        settle(app, 2000);
        ContactsDetailsViewActivity details = (ContactsDetailsViewActivity) app.follow();
        menu(details, R.id.delete);
        yes();
        assertTrue(AppSession.idleUntil(() -> app.standIns.cm.record("contacts", gone) == null, 20000));
        // The other contact of the same name is still on the server.
        assertTrue(app.standIns.cm.record("contacts", kept) != null);
        // After the delete, the name lookup resolves to the kept contact.
        assertEquals(kept, DBManager.getInstance(list).getContactID("Bea Stone"));
    }

    @Test
    public void listFiltersSearchTagsFastScrollDownloadAndRefresh() throws Exception {
        // the three are Bob's: the person signed in owns none
        app.standIns.accounts.addAccount("bob@cmlocal.test", "secret-2", "Bob Stone");
        // The second account owns all three contacts. For Ann, My Contacts must therefore be empty
        // while All Contacts lists three.
        String bob = app.standIns.accounts.zuidOf("bob@cmlocal.test");
        app.standIns.cm.add("contacts", bob, Collections.singletonMap("fullname", "Al Brook"));
        String bea = app.standIns.cm.add("contacts", bob, Collections.singletonMap("fullname", "Bea Stone")).getString("contact_id");
        // Only Bea is tagged vip, so the tag filter below must narrow the list to her.
        app.standIns.cm.edit("contacts", bob, bea, Collections.singletonMap("tags", "vip"));
        app.standIns.cm.add("contacts", bob, Collections.singletonMap("fullname", "Cy Dale"));
        app.signInAndLoad();
        ContactsListActivity list = (ContactsListActivity) drawerRow(app, 3);
        settle(app, 500);
        TextView title = list.findViewById(R.id.title_filter_options);
        assertEquals("All Contacts", title.getText().toString());

        filter(list, R.id.my_contacts);
        assertEquals("My Contacts", title.getText().toString());
        List<String> texts = Screens.visibleTexts(list.getWindow().getDecorView());
        // My Contacts shows the empty message and none of Bob's contacts.
        assertTrue(texts.toString(), texts.contains("No contacts to show") && !texts.contains("Al Brook"));
        filter(list, R.id.recently_updated);
        assertEquals("Recently Updated", title.getText().toString());
        filter(list, R.id.recently_viewed);
        assertEquals("Recently Viewed", title.getText().toString());
        filter(list, R.id.all_contacts);
        assertEquals(3, rows(list));

        MenuItem search = ((Toolbar) list.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("STONE", false);
        assertEquals(1, rows(list));
        search.collapseActionView();
        assertEquals(3, rows(list));

        menu(list, R.id.show_tags);
        ((View) withText(list.findViewById(R.id.layout), "vip").getParent()).performClick();
        assertEquals(1, rows(list));
        list.findViewById(R.id.closeTags).performClick();
        assertEquals(3, rows(list));

        View handle = list.findViewById(R.id.handlerSupport);
        // Pressing the fast-scroll handle shows the scroller. Its bubble shows "A", the initial of
        // Al Brook at the top.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, list.findViewById(R.id.fastscroller).getVisibility());
        assertEquals("A", ((TextView) ((FastScroller) list.findViewById(R.id.fastscroller)).getBubble()).getText().toString());
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        // Download moves the range on: the old end becomes the new start, and the end grows by
        // 5000. For example, an end of 5000 gives a new range from 5000 to 10000.
        int to = SharedPref.getContactsRangeTo(list);
        menu(list, R.id.action_download);
        assertTrue(AppSession.idleUntil(() -> SharedPref.getContactsRangeFrom(list) == to, 20000));
        assertEquals(to + 5000, SharedPref.getContactsRangeTo(list));

        // Di Elm is seeded after the first load, for the signed-in person, so only the refresh can
        // bring it in.
        seed(app, "contacts", "fullname", "Di Elm");
        SwipeRefreshLayout pull = list.findViewById(R.id.swiperefreshlayout);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called, as a pull gesture would call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        // The refresh counts as done when four rows are listed and the spinner has stopped.
        assertTrue(AppSession.idleUntil(() -> rows(list) == 4 && !pull.isRefreshing(), 20000));
        filter(list, R.id.my_contacts);
        assertEquals(1, rows(list)); // Di Elm, the person's own
    }

    @Test
    public void multiSelectDeleteTakesOnlyTheRowsSelectedSinceACancel() throws Exception {
        seed(app, "contacts", "fullname", "Al Brook");
        seed(app, "contacts", "fullname", "Bea Stone");
        seed(app, "contacts", "fullname", "Cy Dale");
        app.signInAndLoad();
        ContactsListActivity list = (ContactsListActivity) drawerRow(app, 3);
        settle(app, 500);
        RecyclerView rv = list.findViewById(R.id.companies_list_recyclerview);

        // First round: Al and Bea are selected, then the delete is cancelled with the negative
        // button.
        row(rv, 0).findViewById(R.id.layout_companyitem).performLongClick();
        row(rv, 1).findViewById(R.id.layout_companyitem).performClick();
        deleteSelected(list);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppSession.idle();

        // Second round: only Cy is selected. For just one contact to go, the cancel must have
        // cleared the earlier selection.
        row(rv, 2).findViewById(R.id.layout_companyitem).performLongClick();
        deleteSelected(list);
        yes();
        // The server and the list must agree: two contacts are left, and Cy Dale is not among
        // them.
        assertTrue(AppSession.idleUntil(() -> app.standIns.cm.records("contacts").size() == 2 && rows(list) == 2, 20000));
        assertEquals(null, contact("Cy Dale"));

        // Third round: the two left are selected and deleted. Nothing may remain locally or queued
        // for deletion.
        row(rv, 0).findViewById(R.id.layout_companyitem).performLongClick();
        row(rv, 1).findViewById(R.id.layout_companyitem).performClick();
        deleteSelected(list);
        yes();
        assertTrue(AppSession.idleUntil(() -> app.standIns.cm.records("contacts").isEmpty(), 20000));
        settle(app, 500);
        assertTrue(DBManager.getInstance(list).getContactDetails().isEmpty());
        assertTrue(DBManager.getInstance(list).getDeletedList(CMModules.module_Contacts).isEmpty());
    }

    /** The delete button of the selection's action bar. */
    private static void deleteSelected(ContactsListActivity list) {
        // Clicks the selection bar's delete button, then idles so that its confirm dialog is
        // showing.
        list.getWindow().getDecorView().findViewById(R.id.delete).performClick();
        AppSession.idle();
    }

    @Test
    public void tagsAndAssociatesAddedFromTheDetails() throws Exception {
        String id = seed(app, "contacts", "fullname", "Bea Stone").getString("contact_id");
        app.signInAndLoad();
        ContactsListActivity list = (ContactsListActivity) drawerRow(app, 3);
        row(list.findViewById(R.id.companies_list_recyclerview), 0).findViewById(R.id.layout_companyitem).performClick();
        settle(app, 2000);
        ContactsDetailsViewActivity details = (ContactsDetailsViewActivity) app.follow();
        settle(app, 500);

        ViewPager pager = details.findViewById(R.id.viewpager);
        // The info tab is the pager adapter's item 0, and its list is read from that fragment's
        // view.
        RecyclerView info = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.fragment_list_rv);
        // On a contact, the add-tags control sits in row 5 of the info list.
        row(info, 5).findViewById(R.id.add_newtags).performClick();
        AppSession.idle();
        ((EditText) ShadowAlertDialog.getLatestDialog().findViewById(R.id.enter_tags)).setText("red, blue");
        yes();
        // The server's tags value must split into two parts, one for each tag typed.
        assertTrue(AppSession.idleUntil(() -> app.standIns.cm.record("contacts", id).optString("tags").split(",").length == 2, 20000));
        settle(app, 500);

        menu(details, R.id.add_associate);
        // With no item checked, yes opens the deal editor, prefilled with the contact's name under
        // the cOMPANY_NAME key.
        yes();
        // The started intent is read here instead of followed, so the deal screen is never brought
        // up.
        Intent deal = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DealsEditActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals("Bea Stone", deal.getStringExtra(DBquery.cOMPANY_NAME));
        menu(details, R.id.add_associate);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().setItemChecked(2, true);
        yes();
        Intent note = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddComment.class.getName(), note.getComponent().getClassName());
        assertEquals(id, note.getStringExtra(DBquery.cOMPANY_ID));

        menu(details, R.id.add_associate);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().setItemChecked(1, true);
        yes();
        TasksEditActivity task = (TasksEditActivity) app.follow();
        type(task, R.id.edit_task_name_et, "Call Bea");
        menu(task, R.id.save);
        assertTrue(AppSession.idleUntil(() -> app.standIns.cm.records("tasks").stream()
                .anyMatch(t -> "Call Bea".equals(t.optString("taskname")) && id.equals(t.optString("associateid"))), 20000));
    }

    @Test
    public void editsACustomFieldAndThePhotoOnAPaidPlan() throws Exception {
        // The paid plan makes the Region custom field editable.
        app.standIns.cm.plan = "Professional";
        String region = app.standIns.cm.addCustomField("contacts", "Region", "Text");
        String id = seed(app, "contacts", "fullname", "Bea Stone").getString("contact_id");
        app.signInAndLoad();
        ContactsListActivity list = (ContactsListActivity) drawerRow(app, 3);
        settle(app, 500);
        row(list.findViewById(R.id.companies_list_recyclerview), 0).findViewById(R.id.layout_companyitem).performClick();
        settle(app, 2000);
        ContactsDetailsViewActivity details = (ContactsDetailsViewActivity) app.follow();
        menu(details, R.id.edit);
        ContactsEditActivity edit = (ContactsEditActivity) app.follow();
        ((EditText) edit.findViewById(R.id.customfields).findViewWithTag(region)).setText("North");
        pickPhoto(edit);
        menu(edit, R.id.save);
        assertTrue(edit.isFinishing());
        // Both the custom value and the photo must reach the server.
        assertTrue(AppSession.idleUntil(() -> "North".equals(app.standIns.cm.customValue(id, region))
                && !app.standIns.cm.record("contacts", id).optString("photofileid").isEmpty(), 20000));

        // Reopening the details from the list must show the label and value, Region and North, in
        // info row 5.
        row(list.findViewById(R.id.companies_list_recyclerview), 0).findViewById(R.id.layout_companyitem).performClick();
        settle(app, 2000);
        ViewPager pager = app.follow().findViewById(R.id.viewpager);
        RecyclerView info = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.fragment_list_rv);
        assertTrue(withText(row(info, 5), "Region") != null && withText(row(info, 5), "North") != null);
    }

    @Test
    public void anOfflineEditRecordsOnlyTheCustomFieldsThatChanged() throws Exception {
        app.standIns.cm.plan = "Professional";
        String region = app.standIns.cm.addCustomField("contacts", "Region", "Text");
        String size = app.standIns.cm.addCustomField("contacts", "Size", "Text");
        // Region starts with a value and Size with none. A custom value is seeded under "CF"
        // followed by the field id.
        String id = seed(app, "contacts", "fullname", "Bea Stone", "CF" + region, "North").getString("contact_id");
        app.signInAndLoad();
        ContactsListActivity list = (ContactsListActivity) drawerRow(app, 3);
        settle(app, 500);
        row(list.findViewById(R.id.companies_list_recyclerview), 0).findViewById(R.id.layout_companyitem).performClick();
        settle(app, 2000);
        ContactsDetailsViewActivity details = (ContactsDetailsViewActivity) app.follow();
        settle(app, 500);
        // Offline from here on, so the save is recorded locally with the list of fields edited.
        AppSession.connection(false);
        menu(details, R.id.edit);
        ContactsEditActivity edit = (ContactsEditActivity) app.follow();
        assertEquals("North", ((EditText) edit.findViewById(R.id.customfields).findViewWithTag(region)).getText().toString());
        ((EditText) edit.findViewById(R.id.customfields).findViewWithTag(size)).setText("Large");
        menu(edit, R.id.save);
        assertTrue(edit.isFinishing());
        // The edited field ids come as one comma-separated string. Size, which changed, must be
        // listed, and Region, which did not, must be absent.
        List<String> edited = Arrays.asList(DBManager.getInstance(edit).getIndividualEditedFields(id).get(DBquery.fields).split(","));
        assertTrue(edited.toString(), edited.contains(size) && !edited.contains(region));
    }

    @Test
    public void addEditAndDeleteMadeOfflineAreSentWhenTheConnectionReturns() throws Exception {
        app.backgroundCovered = true; // covered screens must not act on the connectivity broadcast
        String al = seed(app, "contacts", "fullname", "Al Brook").getString("contact_id");
        String bea = seed(app, "contacts", "fullname", "Bea Stone", "mobile", "5550101").getString("contact_id");
        app.signInAndLoad();
        ContactsListActivity list = (ContactsListActivity) drawerRow(app, 3);
        settle(app, 500);
        DBManager db = DBManager.getInstance(list);
        // Offline from here on: the delete, edit and add below go only into the local database.
        AppSession.connection(false);

        RecyclerView rv = list.findViewById(R.id.companies_list_recyclerview);
        // Al, in row 0, is deleted, and Bea then moves up to row 0.
        row(rv, 0).findViewById(R.id.layout_companyitem).performLongClick();
        deleteSelected(list);
        yes();
        assertEquals(1, rows(list));
        row(rv, 0).findViewById(R.id.layout_companyitem).performClick();
        settle(app, 2000);
        ContactsDetailsViewActivity details = (ContactsDetailsViewActivity) app.follow();
        menu(details, R.id.edit);
        ContactsEditActivity edit = (ContactsEditActivity) app.follow();
        type(edit, R.id.edit_contact_mobile, "5550300");
        menu(edit, R.id.save);
        // The list's add button is clicked directly on the list object kept from before.
        list.findViewById(R.id.addContact).performClick();
        ContactsEditActivity add = (ContactsEditActivity) app.follow();
        type(add, R.id.edit_contact_name, "Cy Dale");
        menu(add, R.id.save);
        // One add, one edit and one delete wait locally, and the server still has only the two
        // seeded contacts.
        assertEquals(1, db.getUnSyncedContactDetails("adding").size());
        assertEquals(1, db.getUnSyncedContactDetails("editing").size());
        assertEquals(1, db.getDeletedList(CMModules.module_Contacts).size());
        assertEquals(2, app.standIns.cm.records("contacts").size());

        // On reconnect all three must be sent: Cy added, Al removed and Bea's mobile updated,
        // which leaves two contacts on the server.
        AppSession.connection(true);
        assertTrue(AppSession.idleUntil(() -> contact("Cy Dale") != null && app.standIns.cm.record("contacts", al) == null
                && "5550300".equals(app.standIns.cm.record("contacts", bea).optString("mobile")), 20000));
        assertEquals(2, app.standIns.cm.records("contacts").size());
        // After sending, all three local queues must be empty.
        assertTrue(AppSession.idleUntil(() -> db.getUnSyncedContactDetails("adding").isEmpty()
                && db.getUnSyncedContactDetails("editing").isEmpty() && db.getDeletedList(CMModules.module_Contacts).isEmpty(), 10000));
    }

    @Test
    public void importsTwoContactsFromThePhonesAddressBook() throws Exception {
        // AddressBook is registered under the contacts authority, so the import reads it.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        app.signInAndLoad();
        ContactsListActivity list = (ContactsListActivity) drawerRow(app, 3);
        // The permission is granted first. The result is then handed back through
        // onRequestPermissionsResult, using the code of the last request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        list.findViewById(R.id.addContactFromPhoneBook).performClick();
        AppSession.idle();
        list.onRequestPermissionsResult(shadowOf(list).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.READ_CONTACTS}, new int[] {PackageManager.PERMISSION_GRANTED});
        ImportContact book = (ImportContact) app.follow();
        // The import screen loads both people in the background, so the row count is polled.
        assertTrue(AppSession.idleUntil(() -> rows(book) == 2, 10000));

        book.findViewById(R.id.selectAll).performClick();
        menu(book, R.id.save);
        // Select all, then Save, imports both people and closes the screen.
        settle(app, 1500);
        assertTrue(book.isFinishing());
        assertTrue(AppSession.idleUntil(() -> contact("Dee Fox") != null && contact("Eli Gray") != null, 20000));
        assertEquals("5550111", contact("Dee Fox").optString("mobile"));
        // Dee's organization becomes a server company named Fox Inc.
        assertEquals("Fox Inc", app.standIns.cm.record("companies", contact("Dee Fox").optString("companyid")).optString("companyname"));
        assertEquals("eli@mail.test", contact("Eli Gray").optString("email"));
        // Eli's postal city, Lima, is stored as mailingcity.
        assertEquals("Lima", contact("Eli Gray").optString("mailingcity"));
        // both work at Fox Inc, which is added once, for both
        assertEquals(1, app.standIns.cm.records("companies").size());
        assertEquals(contact("Dee Fox").optString("companyid"), contact("Eli Gray").optString("companyid"));
        List<String> stored = new ArrayList<>();
        for (HashMap<String, String> row : DBManager.getInstance(list).getContactDetails()) {
            stored.add(row.get(DBquery.cONTACT_FULL_NAME));
        }
        assertTrue(stored.toString(), stored.containsAll(Arrays.asList("Dee Fox", "Eli Gray")));
    }

    /** The phone's address book with two people in it. */
    public static class AddressBook extends ContentProvider {
        /**
         * Column names for the data rows. Per row type, data1 holds the number, email or
         * organization name and data2 the type. For a postal row, data4 to data10 hold street,
         * city, region, postcode and country, and for an organization data4 holds the title.
         */
        private static final String[] DATA = {"display_name", "mimetype", "data1", "data2", "data4", "data7", "data8", "data9", "data10"};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A people query returns ids 1 and 2. Every other URI is answered as a data query for
            // a single person.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor people = new MatrixCursor(new String[] {"_id", "display_name"});
                people.addRow(new Object[] {1L, "Dee Fox"});
                people.addRow(new Object[] {2L, "Eli Gray"});
                return people;
            }
            MatrixCursor data = new MatrixCursor(DATA);
            // A selection ending in "= 1" is taken as Dee. Any other selection gets Eli's rows.
            if (selection.endsWith("= 1")) {
                // Dee: a mobile number, and Fox Inc as her organization with the title CEO.
                data.addRow(new Object[] {"Dee Fox", Phone.CONTENT_ITEM_TYPE, "5550111", Phone.TYPE_MOBILE, null, null, null, null, null});
                data.addRow(new Object[] {"Dee Fox", Organization.CONTENT_ITEM_TYPE, "Fox Inc", null, "CEO", null, null, null, null});
            } else {
                // Eli: a work email, a full postal address, and the same Fox Inc with the title
                // CTO.
                data.addRow(new Object[] {"Eli Gray", Email.CONTENT_ITEM_TYPE, "eli@mail.test", Email.TYPE_WORK, null, null, null, null, null});
                data.addRow(new Object[] {"Eli Gray", StructuredPostal.CONTENT_ITEM_TYPE, null, null, "1 Sol St", "Lima", "Lima", "15001", "Peru"});
                data.addRow(new Object[] {"Eli Gray", Organization.CONTENT_ITEM_TYPE, "Fox Inc", null, "CTO", null, null, null, null});
            }
            return data;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations do nothing, since the import only queries.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void filter(ContactsListActivity list, int option) {
        // Opens the filter popup, then calls its click listener directly with the chosen item, as
        // a tap on that item would.
        list.findViewById(R.id.clickoptions).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(option));
        AppSession.idle();
    }

    /**
     * Depth-first search for the first TextView whose text exactly equals the given string.
     * Returns null if none matches.
     */
    private static TextView withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first contact on the server with this full name, or null.
     */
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
        // Makes ACTION_DIAL for this number resolve to a dialer activity, so the dial intent has
        // somewhere to go.
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "com.android.dialer.Dial";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)), dialer);
    }
}
