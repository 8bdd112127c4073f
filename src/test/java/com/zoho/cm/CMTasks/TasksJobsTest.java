/*
 * Drives the tasks module through its screens against the cm server held by AppSession. It covers
 * the list's status filters, search, refresh, tags and range download; the details screen's
 * status, tags, edit, notes and delete; adding a task, with checks on the name and the associated
 * record; reminder checks while offline; and bulk and offline changes replayed on reconnect. Each
 * test seeds server records, calls signInAndLoad and opens the list from drawer row 5. Outcomes
 * are read back from the server's records through task() or record(), mostly inside waitFor
 * because requests finish asynchronously. Most helpers come from DealsJobsTest.
 */
package com.zoho.cm.CMTasks;

import static com.zoho.cm.CMDeals.DealsJobsTest.ZUID;
import static com.zoho.cm.CMDeals.DealsJobsTest.actionMode;
import static com.zoho.cm.CMDeals.DealsJobsTest.choose;
import static com.zoho.cm.CMDeals.DealsJobsTest.deleteSelection;
import static com.zoho.cm.CMDeals.DealsJobsTest.dialog;
import static com.zoho.cm.CMDeals.DealsJobsTest.drawerRow;
import static com.zoho.cm.CMDeals.DealsJobsTest.fields;
import static com.zoho.cm.CMDeals.DealsJobsTest.filter;
import static com.zoho.cm.CMDeals.DealsJobsTest.network;
import static com.zoho.cm.CMDeals.DealsJobsTest.notes;
import static com.zoho.cm.CMDeals.DealsJobsTest.ok;
import static com.zoho.cm.CMDeals.DealsJobsTest.page;
import static com.zoho.cm.CMDeals.DealsJobsTest.pickDate;
import static com.zoho.cm.CMDeals.DealsJobsTest.pickSuggestion;
import static com.zoho.cm.CMDeals.DealsJobsTest.row;
import static com.zoho.cm.CMDeals.DealsJobsTest.rows;
import static com.zoho.cm.CMDeals.DealsJobsTest.waitFor;
import static com.zoho.cm.Login.LoadingActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.zoho.cm.AppSession;
import com.zoho.cm.CMFeeds.AddComment;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TasksJobsTest {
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
     * Returns the first server task whose taskname equals name, or null. Names are distinct within
     * each test, so null means the task has not reached the server, or has been removed from it.
     */
    private JSONObject task(String name) {
        return app.standIns.cm.records("tasks").stream().filter(t -> name.equals(t.optString("taskname"))).findFirst().orElse(null);
    }

    @Test
    public void listFiltersOpenClosedOverdueByTagSearchesRefreshesAndDownloadsMore() throws Exception {
        // Seed: Write spec is open, due in the future and tagged red; File report is Completed;
        // Pay invoice is In Progress and past due.
        app.standIns.cm.add("tasks", ZUID, fields("taskname", "Write spec", "status", "Not Started", "priority", "Low", "duedate", "2030-01-01", "tags", "red"));
        app.standIns.cm.add("tasks", ZUID, fields("taskname", "File report", "status", "Completed", "priority", "Low", "duedate", "2020-01-01"));
        app.standIns.cm.add("tasks", ZUID, fields("taskname", "Pay invoice", "status", "In Progress", "priority", "High", "duedate", "2020-01-01"));
        // A contact carrying a different tag, blue, so tags exist outside the tasks module.
        app.standIns.cm.add("contacts", ZUID, fields("fullname", "Ann Other", "tags", "blue"));
        app.signInAndLoad();
        TasksListActivity list = (TasksListActivity) drawerRow(app, 5);
        assertEquals(Arrays.asList("File report", "Pay invoice", "Write spec"), rows(list, R.id.task_name));

        filter(list, R.id.open);
        assertEquals(Arrays.asList("Pay invoice", "Write spec"), rows(list, R.id.task_name));
        filter(list, R.id.closed);
        assertEquals(Arrays.asList("File report"), rows(list, R.id.task_name));
        // Overdue needs both an open status and a past due date. File report is also due in 2020
        // but Completed, so only Pay invoice remains.
        filter(list, R.id.overdue);
        assertEquals(Arrays.asList("Pay invoice"), rows(list, R.id.task_name));
        // Returns to the full list so the search below starts from all three tasks.
        filter(list, R.id.all);

        // The search ignores case: "PAY" finds "Pay invoice".
        list.onQueryTextChange("PAY");
        assertEquals(Arrays.asList("Pay invoice"), rows(list, R.id.task_name));
        // The empty query restores the full list before the refresh.
        list.onQueryTextChange("");

        // a pull to refresh keeps the tasks' own tags
        SwipeRefreshLayout refresh = list.findViewById(R.id.swiperefreshlayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        // The condition is never true, so this idles three seconds for the refresh's replies.
        AppSession.idleUntil(() -> false, 3000);
        shadowOf(list).clickMenuItem(R.id.show_tags);
        AppSession.idle();
        // Applies the red tag directly. Only Write spec carries it, so the refreshed tasks still
        // hold their own tags.
        list.getTag("red");
        assertEquals(Arrays.asList("Write spec"), rows(list, R.id.task_name));

        // The range start is captured before the download, and the wait below passes only once the
        // download has moved it.
        int from = SharedPref.getTasksRangeFrom(list);
        shadowOf(list).clickMenuItem(R.id.action_download);
        assertTrue(waitFor(() -> SharedPref.getTasksRangeFrom(list) != from));
    }

    @Test
    public void detailsCompleteReopenTagEditNoteAndDelete() throws Exception {
        JSONObject acme = app.standIns.cm.add("companies", ZUID, fields("companyname", "Acme"));
        // The task is tied to Acme by name, type and id, which the edit further down must keep.
        String id = app.standIns.cm.add("tasks", ZUID, fields("taskname", "Write spec", "status", "Not Started", "priority", "Low",
                "duedate", "2030-01-01", "associatewith", "Acme", "associatetype", "Companies", "associateid", acme.getString("companyid")))
                .getString("taskid");
        app.signInAndLoad();
        Activity list = drawerRow(app, 5);
        // The only task is row 0 of the list.
        row(list.findViewById(R.id.companies_list_recyclerview), 0).findViewById(R.id.task_list_item).performClick();
        AppSession.idle();
        TasksDetailsViewActivity details = (TasksDetailsViewActivity) app.follow();
        // The header shows the name with each word capitalised, so "Write spec" appears as "Write
        // Spec".
        assertEquals("Write Spec", ((TextView) details.findViewById(R.id.company_name_details)).getText().toString());

        // Page 0 is the overview tab. Its row 0 holds the status and row 5 holds the tags, as used
        // below.
        View overview = page(details, 0).findViewById(R.id.fragment_list_rv);
        assertEquals("Not Started", ((TextView) row(overview, 0).findViewById(R.id.status_deal_item)).getText().toString());
        row(overview, 0).findViewById(R.id.status_layout).performClick();
        // Picks the fourth status entry, which the server check expects to be stored as Completed;
        // the third entry, chosen further down, is expected as Not Started.
        choose(3);
        assertTrue(waitFor(() -> "Completed".equals(app.standIns.cm.record("tasks", id).optString("status"))));

        View card = row(overview, 5);
        card.findViewById(R.id.add_newtags).performClick();
        android.app.Dialog tags = dialog();
        ((EditText) tags.findViewById(R.id.enter_tags)).setText("urgent");
        ok(tags);
        // The tags card saves through the server, so the test waits until the record's tags are no
        // longer empty.
        assertTrue(waitFor(() -> !app.standIns.cm.record("tasks", id).optString("tags").isEmpty()));
        // the status chosen before the tags still shows, with the tag
        assertEquals("Completed", ((TextView) row(overview, 0).findViewById(R.id.status_deal_item)).getText().toString());
        assertTrue(texts(row(overview, 5)).contains("urgent\n"));
        row(overview, 0).findViewById(R.id.status_layout).performClick();
        choose(2);
        assertTrue(waitFor(() -> "Not Started".equals(app.standIns.cm.record("tasks", id).optString("status"))));

        // edit: priority, due date, owner
        shadowOf(details).clickMenuItem(R.id.edit);
        Activity edit = app.follow();
        edit.findViewById(R.id.edit_task_priority_et).performClick();
        // The second priority entry is expected on the server as High.
        choose(1);
        // The month argument is zero-based: 2031, 1, 3 is saved as 2031-02-03.
        pickDate(edit.findViewById(R.id.edit_due_date_et), 2031, 1, 3);
        edit.findViewById(R.id.edit_task_owner_et).performClick();
        // The first owner entry is expected to be Ann Lee, the signed-in user.
        choose(0);
        assertEquals("Ann Lee", ((TextView) edit.findViewById(R.id.edit_task_owner_et)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_task_assowith_et)).setText("Nobody");
        shadowOf(edit).clickMenuItem(R.id.save);
        AppSession.idle();
        assertFalse(edit.isFinishing()); // no such record: refused, as when adding
        ((EditText) edit.findViewById(R.id.edit_task_assowith_et)).setText("Acme");
        shadowOf(edit).clickMenuItem(R.id.save);
        assertTrue(waitFor(() -> "High".equals(app.standIns.cm.record("tasks", id).optString("priority"))));
        assertEquals("2031-02-03", app.standIns.cm.record("tasks", id).optString("duedate"));
        // Typing Acme again restores the association to Acme's company id.
        assertEquals(acme.getString("companyid"), app.standIns.cm.record("tasks", id).optString("associateid"));

        // The add_associate item opens AddComment, where a note for this task is written.
        shadowOf(details).clickMenuItem(R.id.add_associate);
        AppSession.idle();
        AddComment note = (AddComment) app.follow();
        ((EditText) note.findViewById(R.id.comment_text)).setText("Draft sent");
        shadowOf(note).clickMenuItem(R.id.save);
        // The note must reach the server with its text and with this task's id as associateid.
        assertTrue(waitFor(() -> notes(app).stream().anyMatch(n -> "Draft sent".equals(n.optString("notecontent")) && id.equals(n.optString("associateid")))));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(details); // back on the details
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(details);
        AppSession.idleUntil(() -> false, 3000); // the replies to its requests, the Notes tab's refresh among them
        // Page 1 is the Notes tab, which must list the new note after the refresh.
        assertTrue(waitFor(() -> rows(page(details, 1).findViewById(R.id.fragment_list_rv), R.id.user_comment_details).contains("Draft sent")));

        shadowOf(details).clickMenuItem(R.id.delete);
        ok(dialog());
        // Deleting removes the server record and also finishes the details screen.
        assertTrue(waitFor(() -> app.standIns.cm.record("tasks", id) == null));
        assertTrue(details.isFinishing());
    }

    @Test
    public void addTaskWithPriorityDueDateAndCompanyNeedsAName() throws Exception {
        JSONObject acme = app.standIns.cm.add("companies", ZUID, fields("companyname", "Acme"));
        // the user reports to no active user: the owner picker lists no one
        ReflectionHelpers.<java.util.Map<String, JSONObject>>getField(app.standIns.cm, "orgUsers").get(ZUID).put("reportsto", "1");
        app.signInAndLoad();
        Activity list = drawerRow(app, 5);
        list.findViewById(R.id.company_add_fab).performClick();
        Activity add = app.follow();
        String owner = ((TextView) add.findViewById(R.id.edit_task_owner_et)).getText().toString();
        add.findViewById(R.id.edit_task_owner_et).performClick();
        // With an empty picker, OK leaves the owner that was filled in at start unchanged.
        ok(dialog());
        assertEquals(owner, ((TextView) add.findViewById(R.id.edit_task_owner_et)).getText().toString());

        ((TextView) add.findViewById(R.id.edit_task_priority_et)).setText("");
        add.findViewById(R.id.edit_task_priority_et).performClick();
        choose(1);
        pickDate(add.findViewById(R.id.edit_due_date_et), 2031, 1, 3);
        // Types "Ac" and picks Acme from the suggestions, which sets the associated record.
        pickSuggestion(add.findViewById(R.id.edit_task_assowith_et), "Ac", "Acme");
        shadowOf(add).clickMenuItem(R.id.save);
        AppSession.idle();
        // Without a name, save puts an error on the name's input layout and the screen stays open.
        assertTrue(String.valueOf(((TextInputLayout) add.findViewById(R.id.edit_task_name)).getError()).length() > 0);
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.edit_task_name_et)).setText("Call Acme");
        shadowOf(add).clickMenuItem(R.id.save);
        // The second save has a name, so the task reaches the server with the priority, date and
        // company picked above.
        assertTrue(waitFor(() -> task("Call Acme") != null));
        JSONObject task = task("Call Acme");
        assertEquals("High", task.getString("priority"));
        assertEquals("2031-02-03", task.getString("duedate"));
        assertEquals(acme.getString("companyid"), task.getString("associateid"));
    }

    @Test
    public void addTaskTakesTheNameTypedAfterAPickAndOffersSaveAgainAfterAWrongOne() throws Exception {
        app.standIns.cm.add("companies", ZUID, fields("companyname", "Acme"));
        JSONObject bea = app.standIns.cm.add("contacts", ZUID, fields("fullname", "Bea Stone"));
        app.signInAndLoad();
        Activity list = drawerRow(app, 5);
        list.findViewById(R.id.company_add_fab).performClick();
        Activity add = app.follow();
        ((EditText) add.findViewById(R.id.edit_task_name_et)).setText("Call Bea");
        // Acme is picked first and then overwritten with typed text, so the typed value, not the
        // pick, must decide the association.
        pickSuggestion(add.findViewById(R.id.edit_task_assowith_et), "Ac", "Acme");
        ((EditText) add.findViewById(R.id.edit_task_assowith_et)).setText("Nobody");
        // no such record: an error, and save is offered again (a fresh item from clickMenuItem would hide that)
        RoboMenuItem save = new RoboMenuItem(R.id.save);
        add.onOptionsItemSelected(save);
        AppSession.idle();
        assertFalse(add.isFinishing());
        // After the refusal, the same save item is enabled again so the user can retry.
        assertTrue(save.isEnabled());

        ((EditText) add.findViewById(R.id.edit_task_assowith_et)).setText("Bea Stone");
        add.onOptionsItemSelected(save);
        assertTrue(waitFor(() -> task("Call Bea") != null));
        assertEquals(bea.getString("contact_id"), task("Call Bea").getString("associateid"));
    }

    @Test
    public void offlineEditChecksTheReminderAndShowsItAsSaved() throws Exception {
        app.standIns.cm.add("tasks", ZUID, fields("taskname", "Write spec", "status", "Not Started", "priority", "Low",
                "duedate", "2031-02-10", "remindat", "2031-02-05 09:00:00"));
        app.signInAndLoad();
        TasksListActivity list = (TasksListActivity) drawerRow(app, 5);
        // Offline from here on, so the reminder check below runs without the server.
        network(false);
        row(list.findViewById(R.id.companies_list_recyclerview), 0).findViewById(R.id.task_list_item).performClick();
        AppSession.idle();
        shadowOf(app.follow()).clickMenuItem(R.id.edit);
        Activity edit = app.follow();
        pickDate(edit.findViewById(R.id.edit_due_date_et), 2031, 1, 1); // due before the reminder
        shadowOf(edit).clickMenuItem(R.id.save);
        AppSession.idle();
        // Due 2031-02-01 falls before the reminder at 2031-02-05 09:00, so the save is refused and
        // the edit screen stays open.
        assertFalse(edit.isFinishing());

        // a task added here keeps its reminder as "date,time"; its edit screen shows the date as it is checked and saved
        list.findViewById(R.id.company_add_fab).performClick();
        Activity add = app.follow();
        ((EditText) add.findViewById(R.id.edit_task_name_et)).setText("Plan trip");
        pickDate(add.findViewById(R.id.edit_due_date_et), 2031, 1, 10);
        // The reminder on 2031-02-03 falls before the due date of 2031-02-10, so this save is
        // accepted.
        pickDate(add.findViewById(R.id.edit_reminder_date), 2031, 1, 3);
        shadowOf(add).clickMenuItem(R.id.save);
        AppSession.idle();
        // The list is resumed by hand so it reloads and shows the task just added.
        list.onResume();
        row(list.findViewById(R.id.companies_list_recyclerview), rows(list, R.id.task_name).indexOf("Plan trip"))
                .findViewById(R.id.task_list_item).performClick();
        AppSession.idle();
        shadowOf(app.follow()).clickMenuItem(R.id.edit);
        assertEquals("2031-02-03", ((TextView) app.follow().findViewById(R.id.edit_reminder_date)).getText().toString());
    }

    @Test
    public void bulkDeleteThenOfflineAddEditDeleteSyncOnReconnect() throws Exception {
        app.standIns.cm.add("tasks", ZUID, fields("taskname", "Alpha", "status", "Not Started", "priority", "Low"));
        app.standIns.cm.add("tasks", ZUID, fields("taskname", "Beta", "status", "Not Started", "priority", "Low"));
        String kept = app.standIns.cm.add("tasks", ZUID, fields("taskname", "Gamma", "status", "Not Started", "priority", "Low")).getString("taskid");
        app.signInAndLoad();
        TasksListActivity list = (TasksListActivity) drawerRow(app, 5);
        View rv = list.findViewById(R.id.companies_list_recyclerview);
        // Rows are located by name from this snapshot, because the order can vary when creation
        // times tie.
        List<String> seeded = rows(list, R.id.task_name); // newest first, by the second: the three may tie
        // The long click starts selection with Alpha, and the plain click adds Beta while
        // selection is active.
        row(rv, seeded.indexOf("Alpha")).findViewById(R.id.task_list_item).performLongClick();
        row(rv, seeded.indexOf("Beta")).findViewById(R.id.task_list_item).performClick();
        // rows are light, a selected one stands apart, the add button keeps the accent
        int normal = ((ColorDrawable) row(rv, seeded.indexOf("Gamma")).findViewById(R.id.task_list_item).getBackground()).getColor();
        assertEquals(Color.WHITE, normal);
        assertTrue(normal != ((ColorDrawable) row(rv, seeded.indexOf("Beta")).findViewById(R.id.task_list_item).getBackground()).getColor());
        assertEquals(0xFFF29B1D, ((FloatingActionButton) list.findViewById(R.id.company_add_fab)).getBackgroundTintList().getDefaultColor());
        deleteSelection(list);
        // Only Gamma remains on the server, and the selection's action mode closes once the delete
        // is done.
        assertTrue(waitFor(() -> app.standIns.cm.records("tasks").size() == 1));
        assertTrue(waitFor(() -> actionMode(list) == null));

        network(false);
        // add two, delete one of them from its details
        for (String name : new String[] {"Offline one", "Offline two"}) {
            list.findViewById(R.id.company_add_fab).performClick();
            Activity add = app.follow();
            ((EditText) add.findViewById(R.id.edit_task_name_et)).setText(name);
            shadowOf(add).clickMenuItem(R.id.save);
            AppSession.idle();
            // Each offline add finishes its screen, so the task was saved locally.
            assertTrue(add.isFinishing());
        }
        list.onResume(); // back on the list
        List<String> names = rows(list, R.id.task_name);
        assertTrue(names.toString(), names.containsAll(Arrays.asList("Gamma", "Offline one", "Offline two")));
        row(rv, names.indexOf("Offline two")).findViewById(R.id.task_list_item).performClick();
        AppSession.idle();
        TasksDetailsViewActivity details = (TasksDetailsViewActivity) app.follow();
        shadowOf(details).clickMenuItem(R.id.delete);
        ok(dialog());
        // Offline Two was never synced, and deleting it still finishes the details screen. The
        // final check shows it never reaches the server.
        assertTrue(details.isFinishing());

        // edit the synced one
        row(rv, rows(list, R.id.task_name).indexOf("Gamma")).findViewById(R.id.task_list_item).performClick();
        AppSession.idle();
        details = (TasksDetailsViewActivity) app.follow();
        shadowOf(details).clickMenuItem(R.id.edit);
        Activity edit = app.follow();
        edit.findViewById(R.id.edit_task_priority_et).performClick();
        choose(1);
        pickDate(edit.findViewById(R.id.edit_due_date_et), 2031, 1, 3); // it had none
        shadowOf(edit).clickMenuItem(R.id.save);
        AppSession.idle();

        // Reconnecting replays the queue. Offline One must arrive and Gamma must carry the High
        // priority and the new due date, which it had no value for before.
        network(true);
        assertTrue(waitFor(() -> task("Offline one") != null && "High".equals(app.standIns.cm.record("tasks", kept).optString("priority"))
                && "2031-02-03".equals(app.standIns.cm.record("tasks", kept).optString("duedate"))));
        // Offline Two was added and deleted while offline, so it must not exist on the server.
        assertNull(task("Offline two"));
    }
}
