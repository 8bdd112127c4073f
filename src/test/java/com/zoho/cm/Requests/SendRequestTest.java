/*
 * Checks that edits and deletions made on the CM server after the first load reach the local
 * database and the screens. Contacts are refreshed through the contacts list opened from the
 * feed's menu, and a task is refreshed through its detail screen opened from its feed entry. tap
 * finds a view by its exact text and clicks the nearest ancestor that has a click listener, so the
 * test picks targets by what the screen shows.
 */
package com.zoho.cm.Requests;

import static com.zoho.cm.Login.LoadingActivityTest.fields;
import static com.zoho.cm.Login.LoadingActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.zoho.cm.AppSession;
import com.zoho.cm.CMContacts.ContactsListActivity;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMTasks.TasksDetailsViewActivity;
import com.zoho.cm.R;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After the first load, the server's later changes and deletions reach the app through a list's refresh and a detail screen's fetch. */
@RunWith(RobolectricTestRunner.class)
public class SendRequestTest {
    private AppSession app;

    @Before
    public void start() throws Exception {
        app = AppSession.start();
    }

    @After
    public void stop() {
        app.stop();
    }

    /** Taps the view showing this text, as a person would: the nearest parent that listens for taps takes it. */
    public static void tap(View root, String text) {
        // find returns the first matching TextView in depth-first order. If the text is missing,
        // view is null and the loop below throws NullPointerException.
        View view = find(root, text);
        // The listener may be set on a row layout rather than on the TextView itself, so the
        // search climbs parent by parent until it finds a view that takes clicks.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppSession.idle();
    }

    private static View find(View view, String text) {
        // The whole text must match, so "Contacts" does not match a longer label that contains it.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void serverChangesShowAfterTheListRefreshAndTheDetailFetch() throws Exception {
        String zuid = app.standIns.accounts.zuidOf(AppSession.EMAIL);
        JSONObject bob = app.standIns.cm.add("contacts", zuid, fields("fullname", "Bob Stone"));
        JSONObject carl = app.standIns.cm.add("contacts", zuid, fields("fullname", "Carl Dane"));
        JSONObject task = app.standIns.cm.add("tasks", zuid, fields("taskname", "Call Bob", "status", "Not Started"));
        android.app.Activity feed = app.signInAndLoad();
        DBManager db = DBManager.getInstance(app.top);
        // Both contacts arrived in the first load.
        assertEquals(2, db.getContactDetails().size());

        // These changes happen on the server after the load: one contact is renamed, one is
        // deleted and the task is completed. The local copies keep the old values until a refresh
        // or fetch.
        app.standIns.cm.edit("contacts", zuid, bob.getString("contact_id"), fields("fullname", "Bob Stoner"));
        app.standIns.cm.delete("contacts", carl.getString("contact_id"));
        app.standIns.cm.edit("tasks", zuid, task.getString("taskid"), fields("status", "Completed"));

        // Tapping the Contacts entry in the menu list opens the contacts list, whose refresh must
        // pull the changes.
        tap(app.top.findViewById(R.id.RecyclerView), "Contacts");
        assertTrue(app.follow() instanceof ContactsListActivity);
        // Waits, with a limit of 10000, for the deletion to arrive, which takes the store from two
        // contacts to one.
        assertTrue(AppSession.idleUntil(() -> db.getContactDetails().size() == 1, 10000));
        assertEquals("Bob Stoner", db.getContactDetails().get(0).get("fullname"));
        // Lets the list redraw from the updated store before its texts are read.
        AppSession.idle();
        String shown = texts(app.top.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Bob Stoner") && !shown.contains("Carl Dane"));

        // The feed activity saved from signInAndLoad lets the test go back to its list after the
        // contacts screen. Tapping the task's entry opens the task's detail screen.
        tap(feed.findViewById(R.id.companies_list_recyclerview), "Ann Lee added a new task");
        assertTrue(String.valueOf(app.top), app.follow() instanceof TasksDetailsViewActivity);
        // The detail screen's fetch must write the server's Completed status into the stored task.
        // optString is used because getString throws the checked JSONException, which the lambda
        // cannot throw.
        assertTrue(AppSession.idleUntil(() -> "Completed".equals(db.getIndividualTaskDetails(task.optString("taskid"), "").get("status")), 10000));
    }
}
