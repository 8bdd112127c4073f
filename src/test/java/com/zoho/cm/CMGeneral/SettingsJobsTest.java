/*
 * Walks the settings screen. Privacy opens a page with the analytics widget, and its privacy
 * policy link loads privacy_policy_url in a WebView. Terms loads terms_of_service_url under its
 * own title, feedback starts the sentiment activity, and a confirmed sign-out ends on the help
 * tour. Every link is clicked on the same settings instance, with app.follow() called after each
 * click to reach the screen it started.
 */
package com.zoho.cm.CMGeneral;

import static com.zoho.cm.CMGeneral.JobSteps.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;
import com.zoho.cm.AppSession;
import com.zoho.cm.CMPrivacyTerms.PrivacyTermsActivity;
import com.zoho.cm.CMViews.HelpScreen;
import com.zoho.cm.R;
import com.zoho.zanalytics.SentimentActivity;
import com.zoho.zanalytics.ZAnalyticsWidget;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings with privacy, terms and feedback; the help tour again after sign-out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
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
    public void settingsOpenPrivacyTermsAndFeedbackAndSignOutBringsBackTheTour() throws Exception {
        app.signInAndLoad();
        SettingsActivity settings = (SettingsActivity) JobSteps.tapDrawer(app, 6, R.id.settings_layout);

        settings.findViewById(R.id.settings_privacy).performClick();
        assertTrue(app.follow() instanceof PrivacyActivity);
        assertTrue(app.top.findViewById(R.id.zanalytics_widget) instanceof ZAnalyticsWidget);
        findText(app.top.getWindow().getDecorView(), settings.getString(R.string.privacy_policy)).performClick();
        assertTrue(app.follow() instanceof PrivacyTermsActivity);
        // The privacy policy link is found by the text it shows, searched from the privacy
        // screen's decor view, not by id.
        assertEquals(settings.getString(R.string.privacy_policy_url), shadowOf((WebView) app.top.findViewById(R.id.privacy_policy_wv)).getLastLoadedUrl());

        settings.findViewById(R.id.settings_terms).performClick();
        assertTrue(app.follow() instanceof PrivacyTermsActivity);
        assertEquals(settings.getString(R.string.terms_of_service_url), shadowOf((WebView) app.top.findViewById(R.id.privacy_policy_wv)).getLastLoadedUrl());
        assertEquals(settings.getString(R.string.terms_of_service), ((PrivacyTermsActivity) app.top).getSupportActionBar().getTitle());

        // app.top is set back to the settings screen, which the privacy and terms screens were
        // opened above, before its feedback and sign-out rows are used.
        app.top = settings;
        settings.findViewById(R.id.settings_feedback).performClick();
        Intent feedback = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SentimentActivity.class.getName(), feedback.getComponent().getClassName());

        // sign-out, as the settings screen does it, leads back to the help tour with all its pages
        settings.findViewById(R.id.settings_signout).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sign-out completes asynchronously, so follow() is polled for up to 10 000 ms until the
        // help tour is in front. If it never is, the assert below names the actual screen in its
        // message.
        AppSession.idleUntil(() -> app.follow() instanceof HelpScreen, 10000);
        assertTrue(String.valueOf(app.top), app.top instanceof HelpScreen);
        ViewPager pages = app.top.findViewById(R.id.help_screen_pager);
        // Five pages, and the fifth one, at index 4, holds the help_login sign-in text.
        assertEquals(5, pages.getAdapter().getCount());
        pages.setCurrentItem(4);
        AppSession.idle();
        assertEquals(settings.getString(R.string.help_login), ((TextView) app.top.findViewById(R.id.sign_in_textview)).getText().toString());
    }
}
