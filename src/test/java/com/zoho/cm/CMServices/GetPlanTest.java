/*
 * Checks that a company's custom fields are shown only on a paid plan. A Region text field with
 * the value North is seeded on Acme Tools. After sign-in the stored subscription is Free, and the
 * company screen shows the name but not North. The server's plan is then switched to Professional,
 * and Feeds is reopened from the drawer. The test waits for SharedPref to hold the new plan, after
 * which the same screen shows both Region and North. companyScreen is the shared route from the
 * feed item to the screen's visible text.
 */
package com.zoho.cm.CMServices;

import static com.zoho.cm.Login.LoadingActivityTest.fields;
import static com.zoho.cm.Login.LoadingActivityTest.texts;
import static com.zoho.cm.Requests.SendRequestTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.zoho.cm.AppSession;
import com.zoho.cm.CMCompanies.CompaniesDetailsViewActivity;
import com.zoho.cm.CMFeeds.FeedListActivity;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The plan is a purchase check: custom fields show only on a paid plan. */
@RunWith(RobolectricTestRunner.class)
public class GetPlanTest {
    private AppSession app;

    @Before
    public void start() throws Exception {
        app = AppSession.start();
    }

    @After
    public void stop() {
        app.stop();
    }

    /** The company's screen, reached by tapping its item in the feed, and the texts it shows once its fetches are in. */
    private String companyScreen(Activity feed) {
        // The newest feed item announces the seeded company, and tapping it opens that company's
        // details.
        tap(feed.findViewById(R.id.companies_list_recyclerview), "Ann Lee added a new company");
        assertTrue(String.valueOf(app.top), app.follow() instanceof CompaniesDetailsViewActivity);
        // The condition is never true, so this simply idles the full two seconds for the screen's
        // fetches to answer; the result is ignored.
        AppSession.idleUntil(() -> false, 2000);
        return texts(app.top.getWindow().getDecorView());
    }

    @Test
    public void theFreePlanHidesCustomFieldsAndAPaidOneShowsThem() throws Exception {
        String zuid = app.standIns.accounts.zuidOf(AppSession.EMAIL);
        String region = app.standIns.cm.addCustomField("companies", "Region", "Text");
        // The custom value is keyed as "CF" followed by the id that addCustomField returned.
        app.standIns.cm.add("companies", zuid, fields("companyname", "Acme Tools", "CF" + region, "North"));

        Activity feed = app.signInAndLoad();
        assertEquals("Free", SharedPref.getSubscription(feed));
        String shown = companyScreen(feed);
        assertTrue(shown, shown.contains("Acme Tools"));
        assertFalse(shown, shown.contains("North"));

        app.standIns.cm.plan = "Professional";
        // The new plan only shows after the app fetches it again. Reopening Feeds from the drawer
        // leads to that fetch, and the wait below confirms it through SharedPref.
        tap(feed.findViewById(R.id.RecyclerView), "Feeds");
        assertTrue(app.follow() instanceof FeedListActivity);
        // Later taps and the second companyScreen call must go through the new feed activity, not
        // the earlier one.
        feed = app.top;
        assertTrue(AppSession.idleUntil(() -> "Professional".equals(SharedPref.getSubscription(app.top)), 10000));
        shown = companyScreen(feed);
        assertTrue(shown, shown.contains("Region") && shown.contains("North"));
    }
}
