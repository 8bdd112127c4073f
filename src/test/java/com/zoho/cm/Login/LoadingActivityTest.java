/*
 * Follows the first load after sign-in. Records are added to the CM server that AppSession runs,
 * under the signed-in user's zuid. The sign-in then runs, and the test checks what DBManager
 * stored and what the feed list shows. The second test makes one module call fail and expects the
 * try-again dialog, with LoadingActivity still on top. fields and texts are public static because
 * SendRequestTest imports them.
 */
package com.zoho.cm.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.zoho.cm.AppSession;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMFeeds.FeedListActivity;
import com.zoho.cm.R;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The first full load after sign-in: the view key and the module calls in one go, stored, then the feed. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    private AppSession app;

    @Before
    public void start() throws Exception {
        app = AppSession.start();
    }

    @After
    public void stop() {
        app.stop();
    }

    public static Map<String, String> fields(String... keysAndValues) {
        Map<String, String> fields = new HashMap<>();
        // Arguments alternate key then value, so fields("a", "1", "b", "2") gives {a=1, b=2}. An
        // odd count throws ArrayIndexOutOfBoundsException on the last key, and a repeated key
        // keeps the later value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            fields.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return fields;
    }

    /** Every text shown under the view. */
    public static String texts(View view) {
        // A TextView (buttons included) ends the recursion. Its text gets a newline so
        // neighbouring texts stay apart. Any other view that is not a group adds nothing.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        // The ViewGroup test sits in the loop condition, so a view that is not a group ends the
        // loop at once. Children are visited depth-first in order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void firstLoadStoresTheServersRecordsAndOpensTheFeed() throws Exception {
        // The records are filed under the zuid the accounts server holds for this email, so they
        // belong to the user who is about to sign in.
        String zuid = app.standIns.accounts.zuidOf(AppSession.EMAIL);
        app.standIns.cm.add("companies", zuid, fields("companyname", "Acme Tools", "website", "acme.test"));
        app.standIns.cm.add("contacts", zuid, fields("fullname", "Bob Stone", "companyname", "Acme Tools"));
        app.standIns.cm.add("deals", zuid, fields("dealname", "Big Order", "stage", "Qualification"));
        app.standIns.cm.add("tasks", zuid, fields("taskname", "Call Bob", "status", "Not Started"));

        assertTrue(app.signInAndLoad() instanceof FeedListActivity);

        DBManager db = DBManager.getInstance(app.top);
        assertEquals("Acme Tools", db.getCompanyDetails().get(0).get("companyname"));
        // The contact was added with only a company name. Its stored companyid must equal the id
        // the server gave the company record.
        assertEquals(app.standIns.cm.records("companies").get(0).getString("companyid"), db.getContactDetails().get(0).get("companyid"));
        assertEquals("Big Order", db.getDealDetails().get(0).get("dealname"));
        assertEquals("Call Bob", db.getTaskDetails().get(0).get("taskname"));
        // The view key comes in the same load and must be stored non-empty.
        assertFalse(db.getViewKey().isEmpty());
        RecyclerView feed = app.top.findViewById(R.id.companies_list_recyclerview);
        // Four records were added, so the feed must show four entries.
        assertEquals(4, feed.getAdapter().getItemCount());
        String shown = texts(feed); // newest first
        // The task was added after the deal. With newest first, its entry text must come before
        // the deal's.
        assertTrue(shown, shown.contains("Ann Lee added a new task") && shown.indexOf("added a new task") < shown.indexOf("added a new deal"));
    }

    @Test
    public void aFailingCallShowsTheTryAgainDialog() throws Exception {
        // Makes the server fail the get_deals call, so the load meets one failing module call.
        app.standIns.cm.failing.add("get_deals");
        app.launch();
        app.top.findViewById(R.id.sign_in_textview).performClick();
        AppSession.idle();
        assertEquals(302, app.signInOnPage(AppSession.EMAIL, AppSession.PASSWORD));

        // Polls with a limit of 20000. Each pass calls passTheToursWait, follows any newly started
        // activity, and succeeds once the latest alert dialog shows the try_again_message text.
        assertTrue(AppSession.idleUntil(() -> {
            AppSession.passTheToursWait();
            app.follow();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // String.valueOf turns a null message into "null" instead of throwing.
            return dialog != null && app.top.getString(R.string.try_again_message).equals(String.valueOf(shadowOf(dialog).getMessage()));
        }, 20000));
        // The failure must keep the loading screen up instead of moving on to the feed.
        assertTrue(String.valueOf(app.top), app.top instanceof LoadingActivity);
    }
}
