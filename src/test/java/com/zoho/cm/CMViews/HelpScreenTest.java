package com.zoho.cm.CMViews;

import static org.junit.Assert.assertTrue;

import com.zoho.cm.AppSession;
import com.zoho.cm.CMFeeds.FeedListActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    public void signInFromTheTourLoadsTheAccountAndOpensTheFeed() throws Exception {
        assertTrue(app.launch() instanceof HelpScreen);

        assertTrue(String.valueOf(app.top), app.signInAndLoad() instanceof FeedListActivity);
    }
}
