/*
 * Covers the first-run path with AppSession: a start with nobody signed in lands on the HelpScreen
 * tour, and the tour's pager and dot row stay in step. A sign-in from the tour ends on the feed,
 * and a refused sign-in returns to the tour. Each test starts its own AppSession in the Before
 * method and stops it in the After method.
 */
package com.zoho.cm.CMViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.RedirectActivity;
import com.zoho.cm.AppSession;
import com.zoho.cm.CMApplication.ZCMApplication;
import com.zoho.cm.CMFeeds.FeedListActivity;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpScreenTest {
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
    public void startingWithNobodySignedInRoutesTheLauncherToTheTour() {
        // The application Robolectric created must be the same object ZCMApplication returns from
        // its static accessor, so code that reads the static instance uses the test's context.
        assertSame(RuntimeEnvironment.getApplication(), ZCMApplication.getApplicationInstance());
        assertEquals("zoho.com", ZCMApplication.dclBody); // the data centre the code names, until a sign-in says another

        // The assertion message prints the top activity, so a failure names the screen that was
        // actually reached.
        assertTrue(String.valueOf(app.top), app.launch() instanceof HelpScreen);
    }

    @Test
    public void theTourHasFivePagesItsDotFollowsThePageAndTheLastOffersSignIn() {
        HelpScreen tour = (HelpScreen) app.launch();
        ViewPager pager = (ViewPager) tour.findViewById(R.id.help_screen_pager);
        LinearLayout dots = (LinearLayout) tour.findViewById(R.id.image_count);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, dots.getChildCount());
        // Checking page 2 and then page 4 (the last of pages 0 to 4) shows the filled dot moving
        // away from the start and reaching the end.
        for (int page : new int[] {2, 4}) {
            pager.setCurrentItem(page);
            for (int i = 0; i < 5; i++) {
                // Each dot is compared by the drawable resource it was created from. Only the dot
                // whose index equals the page uses with_fill, so on page 2 dots 0, 1, 3 and 4 are
                // without_fill.
                assertEquals("dot " + i + " on page " + page, i == page ? R.drawable.with_fill : R.drawable.without_fill,
                        shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
            }
        }
        // The loop leaves the pager on page 4, the last page, which must offer the help_login
        // sign-in text.
        assertEquals(tour.getString(R.string.help_login), ((TextView) tour.findViewById(R.id.sign_in_textview)).getText().toString());
    }

    @Test
    public void signInFromTheTourLoadsTheAccountAndOpensTheFeed() throws Exception {
        assertTrue(app.launch() instanceof HelpScreen);

        // The assertion message names the screen reached if it is not the feed.
        assertTrue(String.valueOf(app.top), app.signInAndLoad() instanceof FeedListActivity);
        assertTrue(IAMOAuth2SDK.getInstance(RuntimeEnvironment.getApplication()).isUserSignedIn());
        assertEquals("cmlocal.test", SharedPref.getDclBody(app.top)); // from the location meta of the token answer
        // the validity check, formed without '?', finds no such path: the flag that would sign the user out stays false
        assertTrue(app.standIns.server.seen().stream().anyMatch(r -> r.contains("/iam/validate&zuid=")));
        assertFalse(SharedPref.getIsAuthTokenExists(app.top));
    }

    @Test
    public void aRefusedSignInLeavesTheTourWithNoDialog() throws Exception {
        app.launch().findViewById(R.id.sign_in_textview).performClick();
        AppSession.idle();

        // With a wrong password the accounts page returns the form again with status 200. An
        // accepted password gets a 302 redirect, as LoadingActivityTest checks.
        assertEquals(200, app.signInOnPage(AppSession.EMAIL, "wrong password")); // the form again, no redirect
        // the person gives up; the accounts page sends the app back with an error
        Robolectric.buildActivity(RedirectActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse(app.top.getString(R.string.redir_url) + "?error=access_denied"))).create();
        AppSession.idle();

        // follow is called inside the message argument, so it runs before the top activity is
        // checked. The app must fall back to the tour.
        assertTrue(String.valueOf(app.follow()), app.top instanceof HelpScreen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was created and then dismissed passes this check, and so does having no
        // dialog at all (null).
        assertFalse("Signing in... still showing", dialog != null && dialog.isShowing());
        // The refused sign-in must leave no signed-in user in the accounts SDK.
        assertFalse(IAMOAuth2SDK.getInstance(RuntimeEnvironment.getApplication()).isUserSignedIn());
    }
}
