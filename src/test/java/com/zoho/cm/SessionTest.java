/*
 * Robolectric tests of a signed-in session's access token: how it is refreshed before a call, and
 * how the session ends. start() gives every test its own AppSession that is signed in and on
 * FeedListActivity, and stop() releases it afterwards. Each test drives the screens, by
 * pull-to-refresh or the settings sign-out, and then checks the request log in
 * app.standIns.server, the token lookups in app.standIns.accounts and the app's and SDK's own
 * stores. assertSignedOut holds the checks that every sign-out path must pass, so each path must
 * revoke and clear the same things and route back to HelpScreen.
 */
package com.zoho.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.cm.CMContacts.RecordScreens;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMFeeds.FeedListActivity;
import com.zoho.cm.CMGeneral.SettingsActivity;
import com.zoho.cm.CMViews.HelpScreen;
import com.zoho.cm.Login.SharedPref;
import java.util.List;
import java.util.concurrent.Executors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** A signed-in session: the token the app's calls carry and its refresh, and the ways the session ends. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    /**
     * Made new in start() for each test; stop() must release it, or the next test inherits its
     * session.
     */
    private AppSession app;
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        app = AppSession.start();
        // The tests cast app.top to FeedListActivity or pull on it, so setup fails here, naming
        // the screen it reached, if sign-in lands anywhere else.
        assertTrue(String.valueOf(app.top), app.signInAndLoad() instanceof FeedListActivity);
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void anExpiredTokenIsRefreshedBeforeTheCallGoesOut() throws Exception {
        String before = accessToken();
        // userOf is given the token in the header form the app's calls carry; non-null here is the
        // baseline that the token is known before it expires.
        assertNotNull(app.standIns.accounts.userOf("Zoho-oauthtoken " + before));
        // the token's time is up, at the server and in the SDK's store
        app.standIns.accounts.expireAccessTokens();
        // Opens the SDK's token database by its file name in read-write mode; try-with-resources
        // closes this connection before the app runs again.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("iamoauthlib.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE)) {
            // Expiry 0 is in the past for any clock, so the SDK itself sees the stored token as
            // expired and must refresh before sending. Without this, only the server side expires,
            // which is the refusal case the third test covers.
            db.execSQL("UPDATE IAMOAuthTokens SET expiry = 0 WHERE type = ?", new Object[] {"AT"});
        }
        // Later searches start at this index, so requests made during sign-in, including an
        // earlier token POST, cannot satisfy the ordering check.
        int from = app.standIns.server.seen().size();

        pullToRefresh((FeedListActivity) app.top);
        // Polls for up to 10 s until the feeds request shows up; the idle() after it runs the
        // main-thread work its response posts.
        assertTrue(AppSession.idleUntil(() -> indexOf(app.standIns.server.seen(), from, "/Feeds/getnewfeeds") >= 0, 10000));
        AppSession.idle();

        List<String> seen = app.standIns.server.seen();
        int refresh = indexOf(seen, from, "POST /oauth/v2/token");
        // indexOf returns -1 when nothing matches, so both a missing refresh and a refresh after
        // the feeds call fail here. On failure the message lists only the requests made since
        // from.
        assertTrue(seen.subList(from, seen.size()).toString(), refresh >= 0 && refresh < indexOf(seen, from, "/Feeds/getnewfeeds"));
        String after = accessToken();
        // A new token that accounts also knows shows that the refresh really took place, not just
        // a retry with the old token.
        assertNotEquals(before, after);
        assertNotNull(app.standIns.accounts.userOf("Zoho-oauthtoken " + after));
        // The screen is still the feed list after following any started activity, so the refreshed
        // call was accepted.
        assertTrue(String.valueOf(app.follow()), app.top instanceof FeedListActivity); // the stand-in took the call: no sign-out
    }

    @Test
    public void signingOutFromSettingsRevokesClearsAndShowsTheTour() throws Exception {
        String token = accessToken();
        // A non-empty view key at the start is what makes the empty-key check in assertSignedOut
        // prove that sign-out cleared it.
        assertFalse(DBManager.getInstance(context).getViewKey().isEmpty());
        FeedListActivity feed = (FeedListActivity) app.top;
        feed.drawerLayout.openDrawer(GravityCompat.START);
        AppSession.idle();
        RecyclerView drawer = (RecyclerView) feed.findViewById(R.id.RecyclerView);
        // The footer is the adapter's last position, where the settings row is looked up below.
        int footer = drawer.getAdapter().getItemCount() - 1;
        drawer.scrollToPosition(footer);
        // measure(0, 0) passes UNSPECIFIED specs, and layout keeps the current size. Without a
        // layout pass, findViewHolderForAdapterPosition returns null for the footer.
        drawer.measure(0, 0);
        drawer.layout(0, 0, drawer.getWidth(), drawer.getHeight());
        drawer.findViewHolderForAdapterPosition(footer).itemView.findViewById(R.id.settings_layout).performClick();
        assertTrue(String.valueOf(app.follow()), app.top instanceof SettingsActivity);

        // Sign-out asks first; the positive button of the latest dialog confirms it.
        app.top.findViewById(R.id.settings_signout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertSignedOut(token);
    }

    @Test
    public void aTokenTheServerRefusesSignsTheUserOut() throws Exception {
        String token = accessToken();
        // Only the server side expires, so the SDK sends the old token unchanged and the server's
        // refusal, not a refresh, drives the sign-out.
        app.standIns.accounts.expireAccessTokens(); // the SDK still holds it as valid

        pullToRefresh(app.top);

        assertSignedOut(token);

        // again from the contacts list: signed out to the tour, and no crash reaches analytics
        app.signInAndLoad();
        // The second round starts after a fresh sign-in and opens drawer row 3. The token is read
        // after this, so it belongs to the new sign-in.
        RecordScreens.drawerRow(app, 3);
        token = accessToken();
        app.standIns.accounts.expireAccessTokens();
        pullToRefresh(app.top);
        assertSignedOut(token);
        // Both sign-outs must end without any crash row reaching the analytics server.
        assertTrue(app.standIns.analytics.rows("crashes").isEmpty());
    }

    /**
     * Shared end-state for every sign-out path; token is the access token held before the sign-out
     * began.
     */
    private void assertSignedOut(String token) throws Exception {
        // Polls follow() for up to 15 s until the app reaches HelpScreen; on failure the message
        // names the screen it stopped on.
        assertTrue(String.valueOf(app.top), AppSession.idleUntil(() -> app.follow() instanceof HelpScreen, 15000));
        // Searches the whole log rather than from an index, so a revoke anywhere in the test
        // counts.
        assertTrue(app.standIns.server.seen().stream().anyMatch(r -> r.endsWith("POST /oauth/v2/token/revoke")));
        assertNull(app.standIns.accounts.userOf("Zoho-oauthtoken " + token));
        IAMOAuth2SDK sdk = IAMOAuth2SDK.getInstance(context);
        assertFalse(sdk.isUserSignedIn());
        assertTrue(sdk.getAllUsers().isEmpty());
        assertNull(SharedPref.getZuid(context));
        // Sign-out must reset the view key to exactly the empty string, not just to some other
        // value.
        assertEquals("", DBManager.getInstance(context).getViewKey());
        // the launcher routes to the tour again
        assertTrue(String.valueOf(app.top), app.launch() instanceof HelpScreen);
    }

    /** The SDK's access token, as the app's calls get it (off the main thread). */
    private String accessToken() throws Exception {
        // A new single-thread executor runs getToken on a worker thread; get() blocks the test
        // until it returns, or rethrows its failure wrapped in ExecutionException.
        return Executors.newSingleThreadExecutor().submit(() -> IAMOAuth2SDK.getInstance(context).getToken().getToken()).get();
    }

    /** A person's pull on a list: what the refresh gesture calls, the listener the screen set. */
    private static void pullToRefresh(Activity list) {
        // Each list screen that is pulled must have a SwipeRefreshLayout with this id, or the cast
        // fails.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.findViewById(R.id.swiperefreshlayout);
        // Reads the private listener field by reflection and calls onRefresh directly, so no touch
        // gesture has to be faked. This depends on the support library's field being named
        // mListener.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // Runs the main-thread work the refresh posted before the caller checks the outcome.
        AppSession.idle();
    }

    /**
     * Returns the first index at or after from whose entry contains part, or -1. For example, with
     * ["GET /a", "POST /oauth/v2/token", "GET /Feeds/getnewfeeds"], from 1 and part
     * "/Feeds/getnewfeeds", the result is 2.
     */
    private static int indexOf(List<String> seen, int from, String part) {
        for (int i = from; i < seen.size(); i++) {
            if (seen.get(i).contains(part)) {
                return i;
            }
        }
        return -1;
    }
}
