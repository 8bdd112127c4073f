package com.zoho.cm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import java.io.File;
import com.zoho.cm.standin.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;

/**
 * Starts the app the way a launcher does: resolves the MAIN/LAUNCHER activity from the manifest,
 * boots it under Robolectric, prints what the screen shows and writes a screenshot.
 * Not part of the test suite: run with `mvn -q test -Pstart` (optionally -Dstart.screenshot=..., -Dstart.extras=k=v,...,
 * -Dstart.activity=<class> to start another activity of the manifest, -Dstart.signedIn=true to sign an account in first).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // the outside servers, before the app; with -Dstart.signedIn=true an account signs in from the tour first
        AppSession session = Boolean.getBoolean("start.signedIn") ? AppSession.start() : null;
        StandIns servers = session != null ? session.standIns : StandIns.start(RuntimeEnvironment.getApplication());
        try {
            if (session != null) {
                session.signInAndLoad();
                System.out.println("== signed in as " + AppSession.EMAIL + " (then the app starts again)");
            }
            run();
        } finally {
            servers.stop();
        }
    }

    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + Long.getLong("start.settleMillis", 500);
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    private void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        String only = System.getProperty("start.activity", "");
        if (!only.isEmpty()) {
            launch.setClassName(context, only); // until the launcher compiles: the first activity that does
        }
        String extras = System.getProperty("start.extras", "");
        for (String kv : extras.split(",")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                launch.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
            }
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        settle();
        System.out.println("== started " + cls.getName() + " (application " + context.getClass().getName() + ")");
        // where the app routes on (e.g. the launcher to the help tour), as Android would show it
        for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next.getComponent() != null; ) {
            cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(cls, next).setup().get();
            settle();
            System.out.println("== routed to " + cls.getName());
        }
        System.out.println("== title: " + activity.getTitle());
        for (String t : Screens.visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("  | " + t);
        }
        File png = Screens.screenshot(activity.getWindow().getDecorView(),
                new File(System.getProperty("start.screenshot", "target/screenshots/start.png")));
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }
}
