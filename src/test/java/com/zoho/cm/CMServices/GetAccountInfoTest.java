/*
 * Follows sign-in against the account and cm servers held by AppSession and checks where the app
 * ends up. In the normal case, the user id and portal id that SharedPref stores after loading must
 * match what the servers issued. In the other case the server has no default portal, so the app
 * shows the deactivated-portal error, and its OK button must lead to HelpScreen with a stored
 * portal id that no longer matches the server's. Each test gets a fresh session in start() and
 * releases it in stop().
 */
package com.zoho.cm.CMServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import com.zoho.cm.AppSession;
import com.zoho.cm.CMFeeds.FeedListActivity;
import com.zoho.cm.CMViews.HelpScreen;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Account bootstrap after sign-in: the account, the token check and the portal list decide where the app goes. */
@RunWith(RobolectricTestRunner.class)
public class GetAccountInfoTest {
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
    public void signInStoresTheAccountAndTheDefaultPortalThenLoads() throws Exception {
        assertTrue(app.signInAndLoad() instanceof FeedListActivity);

        // The stored zuid is compared with the one the accounts server assigned to the test email.
        assertEquals(app.standIns.accounts.zuidOf(AppSession.EMAIL), SharedPref.getZuid(app.top));
        assertEquals(app.standIns.cm.zid, SharedPref.getZID(app.top));
    }

    @Test
    public void withNoDefaultActivePortalTheErrorSignsOut() throws Exception {
        // Set before launch, so the portal list the app receives during sign-in already has no
        // default.
        app.standIns.cm.portalDefault = false;
        app.launch();
        app.top.findViewById(R.id.sign_in_textview).performClick();
        AppSession.idle();
        // The sign-in form's submit is expected to answer with a 302 redirect back to the app.
        assertEquals(302, app.signInOnPage(AppSession.EMAIL, AppSession.PASSWORD));
        String message = RuntimeEnvironment.getApplication().getString(R.string.app_error_default_portal_deactivated);
        assertTrue(AppSession.idleUntil(() -> {
            // The tours are passed on every poll, because one may appear on the way to the error
            // dialog. The dialog counts only when its message equals the deactivated-portal
            // string.
            AppSession.passTheToursWait();
            return ShadowAlertDialog.getLatestAlertDialog() != null
                    && message.equals(String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        }, 20000));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Reaching HelpScreen alone is not enough: the stored zid must also differ from the
        // server's portal id, which shows the sign-out removed the portal.
        assertTrue(AppSession.idleUntil(() -> app.follow() instanceof HelpScreen && !SharedPref.getZID(app.top).equals(app.standIns.cm.zid), 20000));
    }
}
