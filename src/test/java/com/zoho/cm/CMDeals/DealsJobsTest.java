/*
 * Runs the deal screens from start to finish under Robolectric, as a person would use them. Each
 * test seeds records through app.standIns.cm, then calls signInAndLoad, opens screens from the
 * drawer and lists, and acts through views, menus and dialogs. It then waits until the records
 * read back from app.standIns.cm show the change. The static helpers lay out views at a fixed
 * size, find the dialog in front, move the main looper's clock forward and switch the network on
 * or off. start creates the session before each test and stop ends it after.
 */
package com.zoho.cm.CMDeals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.zoho.cm.AppSession;
import com.zoho.cm.CMCompanies.CompaniesDetailsViewActivity;
import com.zoho.cm.CMContacts.ContactsDetailsViewActivity;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMGeneral.ViewPagerAdapter;
import com.zoho.cm.CMViews.CustomAutoCompleteTextView;
import com.zoho.cm.Login.LoadingActivityTest;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DealsJobsTest {
    public static final String ZUID = "10000001"; // the first account the sign-in stand-in makes: AppSession's

    /**
     * Each test works on the session that start creates and that stop ends after it.
     */
    private AppSession app;

    @Before
    public void start() throws Exception {
        app = AppSession.start();
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Arguments are read as key, value pairs. For example, fields("dealname", "Gamma", "stage",
     * "Lost") gives {dealname=Gamma, stage=Lost}. A repeated key keeps the later value, and an odd
     * count throws on the last key.
     */
    public static Map<String, String> fields(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** From the feed list, the drawer row at this position (4 deals, 5 tasks). */
    public static Activity drawerRow(AppSession app, int position) {
        RecyclerView drawer = app.top.findViewById(R.id.RecyclerView);
        drawer.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layout_item).performClick();
        AppSession.idle();
        Activity screen = app.follow();
        AppSession.idleUntil(() -> false, 3000); // the replies to the screen's first requests
        return screen;
    }

    /** The texts of the view with this id in each row of the screen's list. */
    public static List<String> rows(Activity screen, int id) {
        return rows(screen.findViewById(R.id.companies_list_recyclerview), id);
    }

    /** The texts of the view with this id in each row of this list, once laid out. */
    public static List<String> rows(View list, int id) {
        // Only the children the layout created are read, in the order they were laid out, so rows
        // below the 6000 pixel height are not counted.
        RecyclerView rv = (RecyclerView) lay(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            // A row without a view of this id adds nothing, so the result can be shorter than the
            // child count.
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    public static View lay(View view) {
        // The idle comes first, so adapter changes posted to the main thread are applied before
        // the list is measured.
        AppSession.idle();
        // Exact sizes let a view that sits in no window still lay out its children; each call lays
        // the view out again.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
        return view;
    }

    /** Row of a list, laid out. */
    public static View row(View list, int position) {
        // The position must fall among the rows laid out in 6000 pixels, or no holder is found.
        return ((RecyclerView) lay(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The view of a details screen's tab. */
    public static View page(Activity screen, int index) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // The pager is moved to the tab and then idled, so the tab's fragment can create its view
        // before it is read.
        pager.setCurrentItem(index);
        AppSession.idle();
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** The dialog in front (progress and date dialogs aside); the app uses both kinds of AlertDialog. */
    public static Dialog dialog() {
        AppSession.idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The search runs from the newest shown dialog to the oldest, so the dialog in front wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            // The exact class test on the framework AlertDialog leaves out its subclasses, such as
            // ProgressDialog and DatePickerDialog, which an instanceof test would match. The
            // support AlertDialog is matched with instanceof.
            if (d.isShowing() && (d instanceof AlertDialog || d.getClass() == android.app.AlertDialog.class)) {
                return d;
            }
        }
        throw new AssertionError("no dialog among " + shown);
    }

    /** Lets this much time pass on the main thread (delayed work runs). */
    public static void later(int seconds) {
        // The main looper's clock moves forward, and posts that fall due within the time run; for
        // example, later(3) runs work delayed by up to 3000 ms. The idle then lets any work they
        // start finish.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
        AppSession.idle();
    }

    public static void ok(Dialog dialog) {
        // android.R.id.button1 is the positive button in the layouts of both AlertDialog kinds.
        dialog.findViewById(android.R.id.button1).performClick();
        AppSession.idle();
    }

    /** Checks this row of a single-choice dialog and presses OK. */
    public static void choose(int position) {
        Dialog d = dialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getListView() : ((android.app.AlertDialog) d).getListView()).setItemChecked(position, true);
        ok(d);
    }

    public static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point and time make one tap. pickDate uses this, so a view
        // that reacts to touch events rather than clicks is reached.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        AppSession.idle();
    }

    /** Picks a date in the date dialog the view opens. */
    public static void pickDate(View view, int year, int month, int day) {
        touch(view);
        // The latest dialog must be the date picker that the touch opened, or the cast fails.
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month counts from zero, so pickDate(view, 2027, 5, 15) is saved as "2027-06-15", as
        // the add test checks.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppSession.idle();
    }

    /** Types the start of a name and picks the suggestion for it, as a person does. */
    public static void pickSuggestion(CustomAutoCompleteTextView field, String typed, String name) {
        field.setText(typed);
        ListAdapter adapter = field.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Suggestions are read as maps and matched on their "name" entry. The first match is
            // then clicked through the item click listener, with its own view and position.
            if (name.equals(((HashMap<?, ?>) adapter.getItem(i)).get("name"))) {
                field.getOnItemClickListener().onItemClick(null, adapter.getView(i, null, (android.view.ViewGroup) field.getParent()), i, i);
                return;
            }
        }
        throw new AssertionError("no suggestion " + name);
    }

    public static boolean waitFor(java.util.function.BooleanSupplier condition) {
        // The result tells whether the condition held within 15 seconds, so callers wrap it in
        // assertTrue.
        return AppSession.idleUntil(condition, 15000);
    }

    public static void filter(Activity screen, int item) {
        screen.findViewById(R.id.clickoptions).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called with the menu item found by id, as a tap on that entry
        // would call it.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        AppSession.idle();
    }

    @Test
    public void listFiltersByStageAndTagSearchesRefreshesAndDownloadsMore() throws Exception {
        // The returned record supplies the companyid that links the first deal to Acme.
        JSONObject acme = app.standIns.cm.add("companies", ZUID, fields("companyname", "Acme"));
        app.standIns.cm.add("deals", ZUID, fields("dealname", "Acme renewal", "stage", "Won", "expectedrevenue", "1500",
                "associatewith", "Acme", "associatetype", "Companies", "associateid", acme.getString("companyid"), "tags", "red"));
        app.standIns.cm.add("deals", ZUID, fields("dealname", "Beta pilot", "stage", "Hot", "tags", "blue"));
        app.standIns.cm.add("deals", ZUID, fields("dealname", "Gamma", "stage", "Lost"));
        // Records are seeded before signInAndLoad, so the first load fetches them; Delta, added
        // later, needs a refresh to appear.
        app.signInAndLoad();

        DealsListActivity list = (DealsListActivity) drawerRow(app, 4);
        assertEquals(Arrays.asList("Acme renewal", "Beta pilot", "Gamma"), rows(list, R.id.deal_name));

        // Won shows only the Won deal. Pending shows Hot but neither Won nor Lost. All clears the
        // filter before the search, so the search runs over every deal.
        filter(list, R.id.won_deals);
        assertEquals(Arrays.asList("Acme renewal"), rows(list, R.id.deal_name));
        filter(list, R.id.pending_deals);
        assertEquals(Arrays.asList("Beta pilot"), rows(list, R.id.deal_name));
        filter(list, R.id.all_deals);

        // The query "BETA" is upper case, so the match on "Beta pilot" must ignore case.
        list.onQueryTextChange("BETA");
        assertEquals(Arrays.asList("Beta pilot"), rows(list, R.id.deal_name));
        list.onQueryTextChange("");

        // a deal added on the server shows after a pull to refresh
        app.standIns.cm.add("deals", ZUID, fields("dealname", "Delta", "stage", "Cold"));
        SwipeRefreshLayout refresh = list.findViewById(R.id.swiperefreshlayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        assertTrue(waitFor(() -> rows(list, R.id.deal_name).contains("Delta")));

        shadowOf(list).clickMenuItem(R.id.show_tags);
        AppSession.idle();
        // Only the deal seeded with the tag "red" is expected after picking that tag.
        list.getTag("red");
        assertEquals(Arrays.asList("Acme renewal"), rows(list, R.id.deal_name));

        // The range start is kept before the download, so the wait can tell when the fetch of more
        // deals has moved it.
        int from = SharedPref.getDealsRangeFrom(list);
        shadowOf(list).clickMenuItem(R.id.action_download);
        assertTrue(AppSession.idleUntil(() -> SharedPref.getDealsRangeFrom(list) != from, 10000));
    }

    @Test
    public void detailsShowTheDealAndChangeItsStageTagsEditAndDelete() throws Exception {
        JSONObject acme = app.standIns.cm.add("companies", ZUID, fields("companyname", "Acme"));
        JSONObject deal = app.standIns.cm.add("deals", ZUID, fields("dealname", "Acme renewal", "stage", "Warm", "expectedrevenue", "1500",
                "closingdate", "2027-03-01", "associatewith", "Acme", "associatetype", "Companies", "associateid", acme.getString("companyid")));
        String dealId = deal.getString("dealid");
        // The task is tied to the deal's id with the type "Potentials", and it is expected on the
        // details screen's second tab.
        app.standIns.cm.add("tasks", ZUID, fields("taskname", "Send quote", "status", "Not Started", "priority", "High",
                "associatewith", "Acme renewal", "associatetype", "Potentials", "associateid", dealId));
        app.signInAndLoad();
        Activity list = drawerRow(app, 4);
        row(list.findViewById(R.id.companies_list_recyclerview), 0).findViewById(R.id.deal_item).performClick();
        AppSession.idle();
        DealsDetailsViewActivity details = (DealsDetailsViewActivity) app.follow();

        // The heading shows the name with each word capitalised, not as it was seeded.
        assertEquals("Acme Renewal", ((TextView) details.findViewById(R.id.company_name_details)).getText().toString());
        View overview = page(details, 0).findViewById(R.id.fragment_list_rv);
        assertEquals("Warm", ((TextView) row(overview, 0).findViewById(R.id.status_deal_item)).getText().toString());
        assertEquals(Arrays.asList("Send quote"), rows(page(details, 1).findViewById(R.id.fragment_list_rv), R.id.task_name));
        assertTrue(page(details, 2) != null);
        // The view is found again after page() moved to other tabs, so it is read from the current
        // layout.
        overview = page(details, 0).findViewById(R.id.fragment_list_rv);

        // stage: OK without a choice keeps the stage; then Won
        row(overview, 0).findViewById(R.id.status_layout).performClick();
        Dialog unchosen = dialog();
        assertTrue(unchosen.findViewById(R.id.fragment_list_rv) != null);
        ok(unchosen);
        overview = page(details, 0).findViewById(R.id.fragment_list_rv);
        assertEquals("Warm", ((TextView) row(overview, 0).findViewById(R.id.status_deal_item)).getText().toString());
        row(overview, 0).findViewById(R.id.status_layout).performClick();
        Dialog stages = dialog();
        // In the stage list, row 3 is Won, as the wait on the server record below confirms.
        row(stages.findViewById(R.id.fragment_list_rv), 3).findViewById(R.id.layout_item).performClick();
        ok(stages);
        assertTrue(waitFor(() -> "Won".equals(app.standIns.cm.record("deals", dealId).optString("stage"))));

        // tags
        overview = page(details, 0).findViewById(R.id.fragment_list_rv);
        // The tag card is the last row of the overview list.
        View card = row(overview, ((RecyclerView) overview).getAdapter().getItemCount() - 1);
        card.findViewById(R.id.add_newtags).performClick();
        Dialog tags = dialog();
        ((EditText) tags.findViewById(R.id.enter_tags)).setText("vip");
        ok(tags);
        assertTrue(waitFor(() -> !app.standIns.cm.record("deals", dealId).optString("tags").isEmpty()));
        // the stage chosen before the tags still shows, with the tag
        assertEquals("Won", ((TextView) row(overview, 0).findViewById(R.id.status_deal_item)).getText().toString());
        assertTrue(LoadingActivityTest.texts(row(overview, ((RecyclerView) overview).getAdapter().getItemCount() - 1)).contains("vip\n"));

        // edit the amount: the closing date stays
        shadowOf(details).clickMenuItem(R.id.edit);
        // The edit screen started from the details menu is the one in front.
        DealsEditActivity edit = (DealsEditActivity) app.follow();
        ((EditText) edit.findViewById(R.id.edit_deal_value_et)).setText("2500");
        shadowOf(edit).clickMenuItem(R.id.save);
        assertTrue(waitFor(() -> "2500".equals(app.standIns.cm.record("deals", dealId).optString("expectedrevenue"))));
        // Only the amount was typed, so the closing date seeded earlier must reach the server
        // unchanged.
        assertEquals("2027-03-01", app.standIns.cm.record("deals", dealId).optString("closingdate"));
        assertTrue(edit.isFinishing());

        // add a task to the deal
        shadowOf(details).clickMenuItem(R.id.add_associate);
        // In the add-associate dialog, row 0 opens a new task and row 1 a new note, each tied to
        // this deal by its id.
        choose(0);
        Activity addTask = app.follow();
        ((EditText) addTask.findViewById(R.id.edit_task_name_et)).setText("Call back");
        shadowOf(addTask).clickMenuItem(R.id.save);
        assertTrue(waitFor(() -> app.standIns.cm.records("tasks").stream()
                .anyMatch(t -> "Call back".equals(t.optString("taskname")) && dealId.equals(t.optString("associateid")))));

        // add a note to the deal
        shadowOf(details).clickMenuItem(R.id.add_associate);
        choose(1);
        Activity note = app.follow();
        ((EditText) note.findViewById(R.id.comment_text)).setText("Quote sent");
        shadowOf(note).clickMenuItem(R.id.save);
        assertTrue(waitFor(() -> notes(app).stream().anyMatch(n -> "Quote sent".equals(n.optString("notecontent")) && dealId.equals(n.optString("associateid")))));

        // delete
        shadowOf(details).clickMenuItem(R.id.delete);
        ok(dialog());
        // The record is expected to be gone from the server, and the details screen to be closing.
        assertTrue(waitFor(() -> app.standIns.cm.record("deals", dealId) == null));
        assertTrue(details.isFinishing());
    }

    /** The notes on the REST stand-in. */
    public static List<JSONObject> notes(AppSession app) {
        // The private notes map is read by reflection, and its values are copied while the
        // object's monitor is held. The returned list is a copy that later changes to the map do
        // not touch.
        synchronized (app.standIns.cm) {
            return new ArrayList<>(ReflectionHelpers.<Map<String, JSONObject>>getField(app.standIns.cm, "notes").values());
        }
    }

    @Test
    public void addDealWithStageDateAndCompanyNeedsAName() throws Exception {
        JSONObject acme = app.standIns.cm.add("companies", ZUID, fields("companyname", "Acme"));
        // the user reports to no active user: the owner picker lists no one
        ReflectionHelpers.<Map<String, JSONObject>>getField(app.standIns.cm, "orgUsers").get(ZUID).put("reportsto", "1");
        app.signInAndLoad();
        Activity list = drawerRow(app, 4);
        list.findViewById(R.id.company_add_fab).performClick();
        DealsEditActivity add = (DealsEditActivity) app.follow();
        // The owner shown at the start is kept, because pressing OK on an empty owner picker must
        // not change it.
        String owner = ((TextView) add.findViewById(R.id.edit_deal_owner_et)).getText().toString();
        add.findViewById(R.id.edit_deal_owner_et).performClick();
        ok(dialog());
        assertEquals(owner, ((TextView) add.findViewById(R.id.edit_deal_owner_et)).getText().toString());

        ((EditText) add.findViewById(R.id.edit_deal_value_et)).setText("900");
        add.findViewById(R.id.edit_deal_status_et).performClick();
        Dialog stages = dialog();
        // In the stage list, row 1 is Warm, as the saved deal confirms.
        row(stages.findViewById(R.id.fragment_list_rv), 1).findViewById(R.id.layout_item).performClick();
        ok(stages);
        pickDate(add.findViewById(R.id.edit_deal_closingdate_et), 2027, 5, 15);
        pickSuggestion(add.findViewById(R.id.edit_deal_assowith_et), "Ac", "Acme");

        shadowOf(add).clickMenuItem(R.id.save);
        AppSession.idle();
        // Saving without a name must put an error on the name field's layout and leave the screen
        // open.
        assertTrue(String.valueOf(((android.support.design.widget.TextInputLayout) add.findViewById(R.id.edit_deal_name)).getError()).length() > 0);
        assertTrue(!add.isFinishing());

        ((EditText) add.findViewById(R.id.edit_deal_name_et)).setText("Delta");
        shadowOf(add).clickMenuItem(R.id.save);
        assertTrue(waitFor(() -> !app.standIns.cm.records("deals").isEmpty()));
        JSONObject deal = app.standIns.cm.records("deals").get(0);
        assertEquals("Delta", deal.getString("dealname"));
        assertEquals("Warm", deal.getString("stage"));
        assertEquals("2027-06-15", deal.getString("closingdate"));
        assertEquals(acme.getString("companyid"), deal.getString("associateid"));
        // Only the start is checked, so any longer form of the saved amount that begins with 900
        // passes.
        assertTrue(deal.getString("expectedrevenue").startsWith("900"));
    }

    @Test
    public void addDealWithACompanyTypedInFullWithoutPickingIt() throws Exception {
        JSONObject acme = app.standIns.cm.add("companies", ZUID, fields("companyname", "Acme"));
        app.signInAndLoad();
        Activity list = drawerRow(app, 4);
        list.findViewById(R.id.company_add_fab).performClick();
        DealsEditActivity add = (DealsEditActivity) app.follow();
        ((EditText) add.findViewById(R.id.edit_deal_name_et)).setText("Acme renewal");

        // no company yet: an error, and save is offered again (a fresh item from clickMenuItem would hide that)
        RoboMenuItem save = new RoboMenuItem(R.id.save);
        add.onOptionsItemSelected(save);
        AppSession.idle();
        assertTrue(!add.isFinishing());
        // The same item is checked after the failed save, so it must have been enabled again.
        assertTrue(save.isEnabled());

        ((EditText) add.findViewById(R.id.edit_deal_assowith_et)).setText("Acme");
        add.onOptionsItemSelected(save);
        assertTrue(waitFor(() -> !app.standIns.cm.records("deals").isEmpty()));
        assertEquals(acme.getString("companyid"), app.standIns.cm.records("deals").get(0).getString("associateid"));
    }

    @Test
    public void bulkDeleteClosesTheSelectionOnlineAndDeletesOffline() throws Exception {
        app.standIns.cm.add("companies", ZUID, fields("companyname", "Acme"));
        app.standIns.cm.add("deals", ZUID, fields("dealname", "Alpha", "stage", "Hot"));
        app.standIns.cm.add("deals", ZUID, fields("dealname", "Beta", "stage", "Cold"));
        JSONObject gamma = app.standIns.cm.add("deals", ZUID, fields("dealname", "Gamma", "stage", "Cold"));
        app.signInAndLoad();
        DealsListActivity list = (DealsListActivity) drawerRow(app, 4);

        View rv = list.findViewById(R.id.companies_list_recyclerview);
        // A long click starts the selection with row 0, and a plain click then adds row 1 while
        // selection mode is on.
        row(rv, 0).findViewById(R.id.deal_item).performLongClick();
        row(rv, 1).findViewById(R.id.deal_item).performClick();
        deleteSelection(list);
        assertTrue(waitFor(() -> app.standIns.cm.records("deals").size() == 1));
        // Once the server has deleted the two deals, the selection bar must close.
        assertTrue(waitFor(() -> actionMode(list) == null));
        assertEquals(Arrays.asList("Gamma"), rows(list, R.id.deal_name));

        network(false);
        row(rv, 0).findViewById(R.id.deal_item).performLongClick();
        deleteSelection(list);
        // Offline, the row leaves the list at once, and the deal's id is queued in the deleted
        // list for Deals so it can be sent later.
        assertEquals(Arrays.asList(), rows(list, R.id.deal_name));
        assertTrue(DBManager.getInstance(list).getDeletedList("Deals").toString().contains(gamma.getString("dealid")));

        // a deal added offline is deleted from its details, and never sent
        list.findViewById(R.id.company_add_fab).performClick();
        DealsEditActivity add = (DealsEditActivity) app.follow();
        ((EditText) add.findViewById(R.id.edit_deal_name_et)).setText("Offline deal");
        pickSuggestion(add.findViewById(R.id.edit_deal_assowith_et), "Ac", "Acme");
        shadowOf(add).clickMenuItem(R.id.save);
        AppSession.idle();
        // The list's onResume is called by hand so that it reloads, as it would when the person
        // comes back to it.
        list.onResume(); // back on the list
        assertEquals(Arrays.asList("Offline deal"), rows(list, R.id.deal_name));
        row(rv, 0).findViewById(R.id.deal_item).performClick();
        AppSession.idle();
        DealsDetailsViewActivity details = (DealsDetailsViewActivity) app.follow();
        shadowOf(details).clickMenuItem(R.id.delete);
        ok(dialog());
        assertTrue(details.isFinishing());
        list.onResume();
        assertEquals(Arrays.asList(), rows(list, R.id.deal_name));
        // A deal made offline has no server id, so deleting it must not queue a "null" id.
        assertTrue(!DBManager.getInstance(list).getDeletedList("Deals").toString().contains("null"));

        network(true);
        // When the network returns, the queued delete of Gamma is sent. The later(3) call then
        // runs any delayed work, after which the server must still hold no deals, so the offline
        // deal was never sent.
        assertTrue(waitFor(() -> app.standIns.cm.records("deals").isEmpty()));
        later(3);
        assertEquals(0, app.standIns.cm.records("deals").size());
    }

    /** The device loses or regains its network, and says so. */
    public static void network(boolean online) {
        // Every network the ConnectivityManager reports is set to the same state. The last one is
        // sent in the broadcast under "networkInfo", which is null if no network is listed. The
        // idle lets receivers react.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo last = null;
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            last = info;
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", last));
        AppSession.idle();
    }

    public static Object actionMode(Activity list) {
        try {
            // getDeclaredField looks only at the class the screen really is, not its superclasses;
            // any failure surfaces as an IllegalStateException.
            java.lang.reflect.Field f = list.getClass().getDeclaredField("actionMode");
            f.setAccessible(true);
            return f.get(list);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The selection bar's delete item, then Yes. */
    public static void deleteSelection(Activity list) throws Exception {
        java.lang.reflect.Field f = list.getClass().getDeclaredField("actionModeCallback");
        f.setAccessible(true);
        // The stored selection callback is called with the delete item and the current action
        // mode, as a tap on the selection bar's delete would call it, and the confirm dialog is
        // then accepted.
        android.support.v7.view.ActionMode.Callback callback = (android.support.v7.view.ActionMode.Callback) f.get(list);
        callback.onActionItemClicked((android.support.v7.view.ActionMode) actionMode(list), new RoboMenuItem(R.id.delete));
        ok(dialog());
    }

    @Test
    public void companyDetailsListItsDealsAndTasks() throws Exception {
        JSONObject acme = app.standIns.cm.add("companies", ZUID, fields("companyname", "Acme"));
        app.standIns.cm.add("deals", ZUID, fields("dealname", "Acme renewal", "stage", "Hot",
                "associatewith", "Acme", "associatetype", "Companies", "associateid", acme.getString("companyid")));
        app.standIns.cm.add("deals", ZUID, fields("dealname", "Other", "stage", "Hot"));
        app.standIns.cm.add("tasks", ZUID, fields("taskname", "Visit Acme", "status", "Not Started", "priority", "Low",
                "associatewith", "Acme", "associatetype", "Companies", "associateid", acme.getString("companyid")));
        app.signInAndLoad();
        // Drawer row 2 opens companies. later(5) lets the details screen's delayed start run
        // before it is followed.
        Activity companies = drawerRow(app, 2);
        row(companies.findViewById(R.id.companies_list_recyclerview), 0).findViewById(R.id.layout_companyitem).performClick();
        later(5);
        CompaniesDetailsViewActivity details = (CompaniesDetailsViewActivity) app.follow();
        // Tab 2 must list only the deal tied to Acme, not "Other"; tab 3 must list Acme's task.
        assertEquals(Arrays.asList("Acme renewal"), rows(page(details, 2).findViewById(R.id.fragment_list_rv), R.id.deal_name));
        View tasks = page(details, 3);
        assertEquals(Arrays.asList("Visit Acme"), rows(tasks.findViewById(R.id.fragment_list_rv), R.id.task_name));

        // a task added elsewhere shows after a pull to refresh, once its reply is in (the clock stands still)
        app.standIns.cm.add("tasks", ZUID, fields("taskname", "Call Acme", "status", "Not Started", "priority", "Low",
                "associatewith", "Acme", "associatetype", "Companies", "associateid", acme.getString("companyid")));
        SwipeRefreshLayout refresh = tasks.findViewById(R.id.swiperefreshlayout_details);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        // The pull to refresh on the tasks tab must bring in the task added after the screen
        // loaded.
        assertTrue(waitFor(() -> rows(tasks.findViewById(R.id.fragment_list_rv), R.id.task_name).contains("Call Acme")));
    }

    @Test
    public void contactDetailsListItsDealsAndTasks() throws Exception {
        // Contacts return their id under "contact_id", which links the deal and the task to Bea.
        JSONObject bea = app.standIns.cm.add("contacts", ZUID, fields("fullname", "Bea Stone"));
        app.standIns.cm.add("deals", ZUID, fields("dealname", "Bea upgrade", "stage", "Hot",
                "associatewith", "Bea Stone", "associatetype", "Contacts", "associateid", bea.getString("contact_id")));
        app.standIns.cm.add("deals", ZUID, fields("dealname", "Other", "stage", "Hot"));
        app.standIns.cm.add("tasks", ZUID, fields("taskname", "Call Bea", "status", "Not Started", "priority", "Low",
                "associatewith", "Bea Stone", "associatetype", "Contacts", "associateid", bea.getString("contact_id")));
        app.standIns.cm.add("tasks", ZUID, fields("taskname", "Other task", "status", "Not Started", "priority", "Low"));
        app.signInAndLoad();
        Activity contacts = drawerRow(app, 3);
        row(contacts.findViewById(R.id.companies_list_recyclerview), 0).findViewById(R.id.layout_companyitem).performClick();
        later(5);
        ContactsDetailsViewActivity details = (ContactsDetailsViewActivity) app.follow();
        // On a contact's details screen, deals are on tab 1 and tasks on tab 2, and neither tab
        // may show the records that are tied to no one.
        assertEquals(Arrays.asList("Bea upgrade"), rows(page(details, 1).findViewById(R.id.fragment_list_rv), R.id.deal_name));
        assertEquals(Arrays.asList("Call Bea"), rows(page(details, 2).findViewById(R.id.fragment_list_rv), R.id.task_name));
    }
}
