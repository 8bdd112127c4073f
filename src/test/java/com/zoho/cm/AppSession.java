package com.zoho.cm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import androidx.work.impl.WorkManagerImpl;
import com.zoho.accounts.zohoaccounts.RedirectActivity;
import com.zoho.cm.standin.StandIns;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import javax.net.ssl.HttpsURLConnection;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app as a person uses it in a test: the stand-in servers, the launcher, the screens it opens
 * (each started activity is brought up as Android would), and a person's part in the browser at
 * sign-in. Tests use one per test and stop it in @After.
 */
public final class AppSession {
    public static final String EMAIL = "ann@cmlocal.test";
    public static final String PASSWORD = "secret-1";

    public final StandIns standIns;
    /** The screen in front. */
    public Activity top;
    /** When set, the screen a new one covers is paused and stopped (destroyed once finished), as on a device. */
    public boolean backgroundCovered;
    private ActivityController<? extends Activity> front;

    private AppSession(StandIns standIns) {
        this.standIns = standIns;
    }

    public static AppSession start() throws Exception {
        AppSession session = new AppSession(StandIns.start(RuntimeEnvironment.getApplication()));
        session.standIns.accounts.addAccount(EMAIL, PASSWORD, "Ann Lee");
        return session;
    }

    public void stop() {
        try {
            endWork();
        } finally {
            standIns.stop();
        }
    }

    /**
     * The app's work (the analytics sync) ends with its process: a worker still running would report its end in the
     * next test, unregistering receivers of this one that Robolectric no longer holds (and cancelling that test's
     * sync). A running worker finishes, then the rest is cancelled.
     */
    public static void endWork() {
        WorkManagerImpl work = WorkManagerImpl.getInstance(); // none once a test's restart has cleared it
        if (work == null) {
            return;
        }
        idleUntil(() -> !work.getProcessor().hasWork(), 10000);
        try {
            work.cancelAllWork().getResult().get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        idleUntil(() -> !work.getProcessor().hasWork(), 10000);
    }

    /** Starts the app from the launcher and follows where it routes. */
    public Activity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(launch);
    }

    /** Brings up this intent's activity, then the ones it starts, until none is started. */
    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (backgroundCovered && front != null) {
                front.pause().stop();
                if (front.get().isFinishing()) {
                    front.destroy();
                }
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            front = controller;
            top = controller.get();
            idle();
            return follow();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Brings up each activity started since, in order; the last one is in front. */
    public Activity follow() {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                open(next);
            }
        }
        return top;
    }

    /** The device's networks go up or down, and the system says so (sticky, as the system's is: a screen opened later learns it too). */
    public static void connection(boolean up) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo last = null;
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            last = info;
        }
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", last));
        idle();
    }

    /** Runs what is queued on the main thread, letting background work finish, for a short while. */
    public static void idle() {
        idleUntil(() -> false, 300);
    }

    /** Moves the main thread's clock on by half a second: after sign-in the tour waits 3 s before the account fetch. */
    public static void passTheToursWait() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** Runs the main thread until the condition holds; false when the time ran out. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /**
     * A person's part of signing in, once the app has opened the sign-in page: the browser loads the
     * form the accounts stand-in serves, submits the email and password, and hands the redirect
     * back to the app. Returns the accounts server's answer status (302 on a right password).
     */
    public int signInOnPage(String email, String password) throws Exception {
        Intent page = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getStringExtra("com.zoho.accounts.url") != null) {
                page = next;
            }
        }
        Uri url = Uri.parse(page.getStringExtra("com.zoho.accounts.url"));
        StringBuilder form = new StringBuilder("email=" + enc(email) + "&password=" + enc(password));
        for (String key : new String[] {"client_id", "redirect_uri", "state", "ss_id", "scope"}) {
            form.append('&').append(key).append('=').append(enc(url.getQueryParameter(key)));
        }
        HttpsURLConnection post = (HttpsURLConnection) new URL(url.getScheme() + "://" + url.getHost() + url.getPath() + "/signin").openConnection();
        post.setInstanceFollowRedirects(false);
        post.setConnectTimeout(10000);
        post.setReadTimeout(10000);
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        int status = post.getResponseCode();
        if (status == 302) {
            Robolectric.buildActivity(RedirectActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(post.getHeaderField("Location")))).create();
        }
        return status;
    }

    /** From the launcher: the help tour, sign in, the first load; returns the screen in front after it (the feed list). */
    public Activity signInAndLoad() throws Exception {
        launch();
        top.findViewById(R.id.sign_in_textview).performClick();
        idle();
        assertEquals(302, signInOnPage(EMAIL, PASSWORD));
        idleUntil(() -> {
            passTheToursWait();
            follow();
            return top instanceof com.zoho.cm.CMFeeds.FeedListActivity;
        }, 30000);
        return top;
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }
}
