/*
 * Drives the accounts SDK end to end against AccountsStandIn served by StandInServer. Each test
 * first resets the SDK's static singletons, registers one account, starts the server and
 * initialises the SDK, then waits for its key pair. A test either signs in as an app would, or
 * plants a user whose tokens the server never issued. Signing in means letting the SDK open its
 * page, posting the login form directly and feeding the redirect back through RedirectActivity.
 * Token fetches run on a worker thread, and asynchronous steps are awaited by polling while
 * draining the main looper.
 */
package com.zoho.accounts.zohoaccounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil;
import com.zoho.cm.standin.AccountsStandIn;
import com.zoho.cm.standin.StandInServer;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.HttpsURLConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The SDK's sign-in and token rules, through its public calls, against the accounts stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the SDK alone, as a library; the app signs in through it elsewhere
public class IAMOAuth2SDKTest {
    private static final String EMAIL = "ann@example.test";
    private static final String PASSWORD = "ann-password";

    /**
     * seen() records the requests the server received; tests check and count it to prove whether
     * the SDK went to the network.
     */
    private final StandInServer server = new StandInServer();
    private final AccountsStandIn accounts = new AccountsStandIn();
    private Application app;
    private IAMOAuth2SDK sdk;

    @Before
    public void setUp() throws Exception {
        // the SDK keeps these in statics, which outlive a test in one sandbox
        reset(IAMOAuth2SDK.class, "mInstance", "currentUser", "tokenCallback", "chromeTabActivity");
        reset(DBHelper.class, "sInstance", "mDb");
        reset(NetworkingUtil.class, "networkingUtil", "requestQueue");
        reset(AccountsHandler.class, "instance");
        accounts.addAccount(EMAIL, PASSWORD, "Ann");
        server.register(accounts, AccountsStandIn.HOSTS).start();
        app = RuntimeEnvironment.getApplication();
        // a device answers an empty bundle when no managed configuration is set (Robolectric: null)
        shadowOf((RestrictionsManager) app.getSystemService(Context.RESTRICTIONS_SERVICE)).setApplicationRestrictions(new Bundle());
        sdk = IAMOAuth2SDK.getInstance(app);
        sdk.init("aaaserver.profile.READ");
        await(() -> Util.getFromStoredPref(app, "privatekey") != null); // init makes the key pair in the background
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signsInWithTheCodeTheAccountsPageRedirectsWith() throws Exception {
        Callback callback = signIn();

        assertNull(callback.error);
        assertTrue(callback.initiated);
        // The token counts as valid only if the server maps the authorization header value built
        // from it back to a user.
        assertNotNull(accounts.userOf("Zoho-oauthtoken " + callback.token.getToken()));
        assertTrue(sdk.isUserSignedIn());
        assertEquals(EMAIL, sdk.getCurrentUser().getEmail());
    }

    @Test
    public void storedValidTokenIsReturnedWithoutAskingTheServer() throws Exception {
        // Expiry is 60000 ms, one minute ahead, so the stored token is still valid.
        storeUserTheServerDoesNotKnow(System.currentTimeMillis() + 60000);

        assertEquals("bob-access", offMainThread(() -> sdk.getToken()).getToken());
        // An empty request log proves the token came from storage; the log itself is the failure
        // message.
        assertTrue(server.seen().toString(), server.seen().isEmpty());
    }

    @Test
    public void revokedSessionGivesNoToken() throws Exception {
        // An expiry 1 ms in the past forces a refresh with bob-refresh, which the server never
        // issued.
        storeUserTheServerDoesNotKnow(System.currentTimeMillis() - 1);

        IAMToken token = offMainThread(() -> sdk.getToken());

        assertNull(token.getToken());
        // The test expects the failed refresh as a token with no value and status
        // invalid_mobile_code, not as an exception.
        assertEquals(IAMErrorCodes.invalid_mobile_code, token.getStatus());
    }

    @Test
    public void expiredTokenIsRefreshedAndStored() throws Exception {
        String old = signIn().token.getToken();
        // Backdating the stored access-token expiry and expiring tokens on the server make the
        // next getToken refresh.
        DBHelper.getInstance(app).updateToken(sdk.getCurrentUser().getZuid(), "AT", old, System.currentTimeMillis() - 1);
        accounts.expireAccessTokens();

        String fresh = offMainThread(() -> sdk.getToken()).getToken();

        assertNotEquals(old, fresh);
        assertNotNull(accounts.userOf("Zoho-oauthtoken " + fresh));
        // The second fetch must add no requests, which shows the refreshed token was stored with a
        // future expiry.
        int requests = server.seen().size();
        assertEquals(fresh, offMainThread(() -> sdk.getToken()).getToken());
        assertEquals(requests, server.seen().size());
    }

    @Test
    public void signOutRevokesTheSessionAndForgetsTheUser() throws Exception {
        String token = signIn().token.getToken();

        signOut();

        // Both the current user and the stored user list must be gone.
        assertTrue(!sdk.isUserSignedIn() && sdk.getAllUsers().isEmpty());
        // After revocation the server no longer maps the old token to a user.
        assertNull(accounts.userOf("Zoho-oauthtoken " + token));
    }

    @Test
    public void signOutOfASessionTheServerNoLongerKnowsStillForgetsTheUser() throws Exception {
        storeUserTheServerDoesNotKnow(System.currentTimeMillis() + 60000);

        signOut();

        // The server knows none of bob's tokens, yet onLogoutSuccess must still fire and the user
        // must be removed locally.
        assertTrue(!sdk.isUserSignedIn() && sdk.getAllUsers().isEmpty());
    }

    @Test
    public void aChooserRebuiltAfterTheProcessWasKilledClosesInsteadOfCrashing() throws Exception {
        storeUserTheServerDoesNotKnow(System.currentTimeMillis() + 60000);
        ActivityController<Activity> shown = Robolectric.buildActivity(Activity.class).setup();
        sdk.presentAccountChooser(shown.get(), new Callback());
        // Idling the main looper lets the fragment transaction commit before the fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shown.get().getFragmentManager().findFragmentByTag("AccountsChooserDialog"));
        Bundle state = new Bundle();
        shown.saveInstanceState(state);

        // setup(state) recreates the activity from the saved bundle, as after a process kill; the
        // chooser restored from it must remove itself.
        Activity rebuilt = Robolectric.buildActivity(Activity.class).setup(state).get(); // the system's rebuild
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(rebuilt.getFragmentManager().findFragmentByTag("AccountsChooserDialog"));
    }

    /** A signed-in user as sign-in stores it, with tokens the stand-in never issued. */
    private void storeUserTheServerDoesNotKnow(long accessTokenValidUpto) {
        // Stores the user with refresh token bob-refresh and access token bob-access, valid until
        // accessTokenValidUpto, through the same call sign-in uses.
        sdk.setOneAuthUserData(new UserData("7", "bob@example.test", "Bob", false, "us", "aaaserver.profile.READ",
                AccountsStandIn.SERVER), "bob-refresh", "bob-access", accessTokenValidUpto, "bob-secret");
    }

    private void signOut() throws Exception {
        // A one-element array lets the anonymous listener set a flag that the enclosing method can
        // poll.
        final boolean[] done = new boolean[1];
        sdk.logoutAndRemoveCurrentUser(new IAMOAuth2SDK.OnLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                done[0] = true;
            }

            @Override
            public void onLogoutFailed() {
            }
        });
        // Only success ends the wait; onLogoutFailed leaves done false until await times out.
        await(() -> done[0]);
    }

    /** The app's sign-in: account chooser, the accounts page (the test plays the browser), the redirect. */
    private Callback signIn() throws Exception {
        Callback callback = new Callback();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No user is stored here, and the test expects the SDK to start ChromeTabActivity carrying
        // the accounts page URL.
        sdk.presentAccountChooser(activity, callback);
        Intent chromeTab = shadowOf(app).getNextStartedActivity();
        assertEquals(ChromeTabActivity.class.getName(), chromeTab.getComponent().getClassName());
        Uri page = Uri.parse(chromeTab.getStringExtra("com.zoho.accounts.url"));
        assertNotNull(page.getQueryParameter("rook_cook"));

        // The form carries the credentials plus five parameters copied unchanged from the page
        // URL.
        StringBuilder form = new StringBuilder("email=" + enc(EMAIL) + "&password=" + enc(PASSWORD));
        for (String key : new String[] {"client_id", "redirect_uri", "state", "ss_id", "scope"}) {
            form.append('&').append(key).append('=').append(enc(page.getQueryParameter(key)));
        }
        HttpsURLConnection post = (HttpsURLConnection) new URL(page.getScheme() + "://" + page.getHost()
                + page.getPath() + "/signin").openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read.
        post.setInstanceFollowRedirects(false);
        post.setConnectTimeout(10000);
        post.setReadTimeout(10000);
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, post.getResponseCode());
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(post.getHeaderField("Location")));

        // Starting RedirectActivity with the Location URI as a VIEW intent plays the browser
        // handing the redirect back to the app; the SDK then reports through the callback.
        Robolectric.buildActivity(RedirectActivity.class, redirect).create();
        await(() -> callback.token != null || callback.error != null);
        return callback;
    }

    private static class Callback implements IAMTokenCallback {
        boolean initiated;
        IAMToken token;
        IAMErrorCodes error;

        @Override
        public void onTokenFetchInitiated() {
            initiated = true;
        }

        @Override
        public void onTokenFetchComplete(IAMToken token) {
            this.token = token;
        }

        @Override
        public void onTokenFetchFailed(IAMErrorCodes error) {
            this.error = error;
        }
    }

    /** The app fetches tokens off the main thread. */
    private static IAMToken offMainThread(Callable<IAMToken> call) throws Exception {
        // Waits at most 20 seconds; a hang fails the test with a TimeoutException.
        return Executors.newSingleThreadExecutor().submit(call).get(20, TimeUnit.SECONDS);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 20 seconds, idling the main looper on each round so posted
        // callbacks run.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String enc(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8");
    }

    private static void reset(Class<?> owner, String... names) throws Exception {
        for (String name : names) {
            // getDeclaredField finds only fields declared on owner itself; set(null, null) works
            // because these fields are static.
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
