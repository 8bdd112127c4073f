/*
 * End-to-end tests of the analytics SDK inside the running app. Each test starts an AppSession,
 * usually signs in and answers the consent dialog, then drives screens (settings, the privacy
 * widget, shake, screenshots, going to the background). It then polls the analytics server's
 * devices, users, rows and feedback, or the SDK's local stores. toBackground pauses and stops only
 * the activities in started, which watchStartedActivities fills, so tests that go to the
 * background call it before the app shows any screen. The crash helper rebuilds the SDK as a fresh
 * process would, to show that stored data is sent on the next start.
 */
package com.zoho.zanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.FileObserver;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;

import com.zoho.cm.R;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.zoho.cm.AppSession;
import com.zoho.cm.standin.AnalyticsStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

/** Analytics from the running app, against the analytics stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest {

    /**
     * Stays null if a test fails before AppSession.start returns, which is why stop() checks it.
     */
    private AppSession app;
    /**
     * Kept in start order: onActivityStarted appends and onActivityStopped removes, so the last
     * entry is the most recently started screen still running.
     */
    private final List<Activity> started = new ArrayList<>();

    @After
    public void stop() {
        if (app != null) {
            app.stop();
        }
    }

    @Test
    public void startUpConsentWithEmailAndTheSyncCarryTheUsersEventsScreensAndSession() throws Exception {
        app = AppSession.start();
        watchStartedActivities();
        AnalyticsStandIn server = app.standIns.analytics;
        app.signInAndLoad();

        // start-up: engine, database with the device row, and the device registered at the server
        assertNotNull(Singleton.engine);
        // Exactly one stored device-info row after start-up; a second row would mean the device
        // was recorded twice.
        assertEquals(1, DataWrapper.getDInfoList().size());
        assertTrue(AppSession.idleUntil(() -> server.devices().size() == 1, 10000));
        // The registered device must carry this device's own UDID.
        assertEquals(Utils.getDeviceUdId(), server.devices().get(0).udid);

        // consent: the feed list asks; "include personal data" registers the user with their email
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        // Per the comment above, the positive button is "include personal data", which registers
        // the user with an email.
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for exactly one user whose optStatus equals the value the positive answer produces
        // here.
        assertTrue(AppSession.idleUntil(() -> server.users().size() == 1 && "1".equals(server.users().get(0).optStatus), 10000));
        AnalyticsStandIn.User user = server.users().get(0);
        assertEquals(AppSession.EMAIL, user.email);

        // the first load's events, then (under the user) the settings screen and the session
        // reach the server once the app goes to the background: the session at once, the rest
        // through the periodic sync work
        openSettings();
        toBackground();
        assertTrue(AppSession.idleUntil(() -> !server.rows("sessions").isEmpty()
                && !server.rows("screens").isEmpty() && !server.rows("events").isEmpty(), 15000));
        // The first session row must belong to the registered user.
        assertEquals(user.id, server.rows("sessions").get(0).userId);
        boolean settingsScreen = false;
        for (AnalyticsStandIn.Row row : server.rows("screens")) {
            // The |= keeps the flag true once any row is the settings screen recorded under this
            // user, whatever the rows after it hold.
            settingsScreen |= row.data.optString("screenname").endsWith("SettingsActivity") && user.id.equals(row.userId);
        }
        assertTrue(server.rows("screens").toString(), settingsScreen);
    }

    @Test
    public void privacyWidgetTogglesAnalyticsAndSignOutRemovesTheUser() throws Exception {
        app = AppSession.start();
        AnalyticsStandIn server = app.standIns.analytics;
        app.signInAndLoad();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits both for the user and for the device to list exactly one user, since the sign-out
        // check below waits for that list to become empty.
        assertTrue(AppSession.idleUntil(() -> server.users().size() == 1 && server.devices().get(0).users.size() == 1, 10000));

        Activity settings = openSettings();
        settings.findViewById(R.id.settings_privacy).performClick();
        app.follow();
        View widget = app.top.findViewById(R.id.zanalytics_widget);
        CompoundButton withEmail = widget.findViewById(R.id.share_email_switch);
        CompoundButton stats = widget.findViewById(R.id.share_stats_switch);
        // After the positive consent answer, both sharing switches start on.
        assertTrue(withEmail.isChecked() && stats.isChecked());
        withEmail.performClick();
        // Turning off email sharing changes the device's optStatus to the value "2" and makes the
        // user anonymous.
        assertTrue(AppSession.idleUntil(() -> "2".equals(server.devices().get(0).optStatus), 10000));
        assertEquals("true", UInfoProcessor.getUInfo().getAnonymous());
        stats.performClick();
        AppSession.idle();
        // Turning off statistics disables the SDK and hides the email row, since email only
        // applies while statistics are shared.
        assertFalse(ZAnalytics.isEnabled());
        assertEquals(View.GONE, widget.findViewById(R.id.include_email).getVisibility());
        stats.performClick();
        AppSession.idle();
        // Turning it back on re-enables the SDK before sign-out, so the sign-out below starts from
        // analytics being enabled.
        assertTrue(ZAnalytics.isEnabled());

        settings.findViewById(R.id.settings_signout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sign-out removes the user from the device on the server and clears the local user info
        // to null.
        assertTrue(AppSession.idleUntil(() -> server.devices().get(0).users.isEmpty(), 10000));
        assertEquals(null, UInfoProcessor.getUInfo());
    }

    @Test
    public void shakeOpensFeedbackAndBugReportAndBothAreSentWithTheirImages() throws Exception {
        app = AppSession.start();
        AnalyticsStandIn server = app.standIns.analytics;
        app.signInAndLoad();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppSession.idleUntil(() -> server.users().size() == 1, 10000));

        // feedback: text, a picked image (of two picked), the email toggle on (the signed-in user's address)
        Activity feedList = app.top;
        shake();
        ShadowDialog.getLatestDialog().findViewById(R.id.janalytics_feedback).performClick();
        Activity feedback = app.follow();
        assertTrue(feedback instanceof SentimentActivity);
        ((EditText) feedback.findViewById(R.id.feedback)).setText("Import keeps failing");
        // Each pass presses attach, writes a 40x30 PNG into the cache and returns it as the result
        // of the pick request, so two attachments are added in order.
        for (String name : new String[] {"photo.png", "extra.png"}) {
            feedback.findViewById(R.id.iv_attach).performClick();
            File image = new File(feedback.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(image)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // getNextStartedActivityForResult takes the request the attach click started;
            // RESULT_OK with the file URI is what the screen gets back from a picker.
            shadowOf(feedback).receiveResult(shadowOf(feedback).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(image)));
            AppSession.idle();
        }
        // the second image is taken off again from its own row
        RecyclerView attached = feedback.findViewById(R.id.recycler_view);
        // An exact 480x800 measure and layout bind the row at position 1; without it
        // findViewHolderForAdapterPosition returns null.
        attached.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        attached.layout(0, 0, 480, 800);
        attached.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.remove_attachment).performClick();
        // Removing the second row leaves one attachment, so the server must receive exactly one
        // below.
        assertEquals(1, ((SentimentActivity) feedback).attachmentList.size());
        CompoundButton includeEmail = feedback.findViewById(R.id.include_email);
        assertTrue(includeEmail.isChecked());
        // The email toggle starts on with the signed-in user's address filled in.
        assertEquals(AppSession.EMAIL, ((EditText) feedback.findViewById(R.id.email_id)).getText().toString());
        feedback.findViewById(R.id.iv_send).performClick();
        // Waits for the first feedback and its single attachment to arrive together.
        assertTrue(AppSession.idleUntil(() -> server.feedback().size() == 1 && server.feedback().get(0).attachments.size() == 1, 10000));
        AnalyticsStandIn.Feedback sent = server.feedback().get(0);
        assertEquals(server.users().get(0).id, sent.userId);
        assertEquals("Import keeps failing", sent.info.getJSONObject("feedinfo").optString("report", null));
        // The feedback screen finishes itself once the send starts.
        assertTrue(feedback.isFinishing());
        // Pauses and stops the finished screen and resumes the feed list, so the next shake
        // happens with the list in front.
        backTo(feedback, feedList);

        // bug report: a scribble, an arrow and a blurred area on the screenshot, sent without the email
        shake();
        ShadowDialog.getLatestDialog().findViewById(R.id.janalytics_bug_report).performClick();
        Activity report = app.follow();
        View touch = report.findViewById(R.id.touchview);
        // Each tool is selected and then dragged over the same path, so all three edits are
        // applied to the one screenshot.
        for (int tool : new int[] {R.id.b_scribble, R.id.b_arrow, R.id.b_blur}) {
            report.findViewById(tool).performClick();
            drag(touch, 10, 10, 60, 50);
        }
        report.findViewById(R.id.iv_navigate_next).performClick();
        // Advances the main looper's clock by 800 ms so the change to the next step completes
        // before its fields are used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        ((EditText) report.findViewById(R.id.feedback)).setText("The list is cut off");
        includeEmail = report.findViewById(R.id.include_email);
        // Turning the email off asks for confirmation first; the dialog's positive button confirms
        // it, which leaves the toggle unchecked.
        includeEmail.performClick();
        AppSession.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertFalse(includeEmail.isChecked());
        report.findViewById(R.id.iv_send).performClick();
        assertTrue(AppSession.idleUntil(() -> server.feedback().size() == 2 && server.feedback().get(1).attachments.size() == 1, 10000));
        sent = server.feedback().get(1);
        // With the email turned off, the report carries neither the user id nor the email.
        assertEquals(null, sent.userId);
        assertEquals(null, sent.email);
        assertEquals("The list is cut off", sent.info.getJSONObject("feedinfo").optString("report", null));
        // The one attachment must decode as an image, so the edited screenshot was sent as a
        // bitmap file.
        Bitmap edited = BitmapFactory.decodeByteArray(sent.attachments.get(0), 0, sent.attachments.get(0).length);
        assertNotNull(edited);
    }

    @Test
    public void crashIsStoredOfflineAndSentOnTheNextStart() throws Exception {
        app = AppSession.start();
        // Launch only, with no sign-in, so the crash is sent without a user.
        app.launch();
        // Waits for the device to be registered before the crash, so the crash has a device to
        // belong to.
        assertTrue(AppSession.idleUntil(() -> app.standIns.analytics.devices().size() == 1, 10000));

        crashOfflineThenStartAgain("boom in the app");
    }

    @Test
    public void crashAfterPressingHomeIsSentOnceOnTheNextStart() throws Exception {
        app = AppSession.start();
        watchStartedActivities();
        app.launch();
        toBackground();
        // Exactly one session row arrives once the app is in the background, before the crash
        // happens.
        assertTrue(AppSession.idleUntil(() -> app.standIns.analytics.rows("sessions").size() == 1, 10000));

        crashOfflineThenStartAgain("boom in the background");
    }

    @Test
    public void dontSendKeepsWhatWasStoredBeforeTheAnswerFromTheServer() throws Exception {
        app = AppSession.start();
        watchStartedActivities();
        AnalyticsStandIn server = app.standIns.analytics;
        app.signInAndLoad();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(AppSession.idleUntil(() -> !ZAnalytics.isEnabled(), 10000));
        int sentBeforeTheAnswer = sent(server); // none, unless the 25 s timer ran during the load

        // the first load's events, stored with no user when the app goes to the background, stay
        // on the device through the timer's sync
        toBackground();
        // The background step stores the load's events locally as event data.
        assertTrue(AppSession.idleUntil(() -> DataWrapper.getCombinationData("event") != null, 10000));
        // Runs one tick of the sync timer on its own thread and waits for it, so the check below
        // sees whatever that tick sent.
        Thread tick = new Thread(new TimelyTask());
        tick.start();
        tick.join();
        // Nothing beyond what was already sent before the answer may leave the device.
        assertEquals(sentBeforeTheAnswer, sent(server));
    }

    @Test
    public void feedbackWrittenWithoutAConnectionIsSentOnceItReturns() throws Exception {
        app = AppSession.start();
        AnalyticsStandIn server = app.standIns.analytics;
        app.signInAndLoad();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppSession.idleUntil(() -> server.users().size() == 1, 10000));

        // Settings -> Feedback, written and sent while the server cannot be reached
        Activity settings = openSettings();
        // The request server is stopped before the send, so the feedback cannot reach it.
        app.standIns.server.stop();
        settings.findViewById(R.id.settings_feedback).performClick();
        Activity feedback = app.follow();
        ((EditText) feedback.findViewById(R.id.feedback)).setText("Sent from the train");
        feedback.findViewById(R.id.iv_send).performClick();
        // The feedback is kept on the device; the idle() lets any send attempt finish so the empty
        // check below holds.
        assertTrue(AppSession.idleUntil(() -> !DataWrapper.getFeedbackData().isEmpty(), 10000));
        AppSession.idle();
        assertTrue(server.feedback().isEmpty());

        // the connection is back; the app's next start sends what was kept
        app.standIns.server.start();
        // Calling onCreate again reruns the app's start-up in the same process, which is where the
        // kept feedback is sent.
        RuntimeEnvironment.getApplication().onCreate();
        // It counts as sent once only when the server has it and the local copy is gone.
        assertTrue(AppSession.idleUntil(() -> server.feedback().size() == 1 && DataWrapper.getFeedbackData().isEmpty(), 10000));
        assertEquals("Sent from the train", server.feedback().get(0).info.getJSONObject("feedinfo").optString("report", null));
    }

    @Test
    public void screenshotTakenInTheAppPromptsToShareOrReportIt() throws Exception {
        app = AppSession.start();
        app.signInAndLoad();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity feedList = app.top;

        // the person takes a screenshot: the system writes it into the folder the SDK's observer
        // watches, and the observer is told of the new file
        Field field = Utils.class.getDeclaredField("bugFileObserver");
        field.setAccessible(true);
        BugFileObserver observer = (BugFileObserver) field.get(null);
        observer.stopWatching(); // the test tells it of the file, so no late event of the host's watcher comes between
        // The file is written into the folder the observer watches, under a typical screenshot
        // name.
        File shot = new File(observer.absolutePath, "Screenshot_1.png");
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Calls the observer's callback directly, as the system would for a newly created file.
        observer.onEvent(FileObserver.CREATE, shot.getName());
        AppSession.idle();

        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The prompt's positive button shares the shot through a chooser that wraps the share
        // intent.
        prompt.findViewById(R.id.positive_button).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream must be the screenshot's own path.
        assertEquals(shot.getAbsolutePath(), share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // The negative button reports a bug instead, which closes the prompt and opens
        // SentimentActivity.
        prompt.findViewById(R.id.negative_button).performClick();
        Activity report = app.follow();
        assertFalse(prompt.isShowing());
        assertTrue(report instanceof SentimentActivity);
        Bitmap screen = ((SentimentActivity) report).reportBug.screenToBlur;
        View shown = feedList.getWindow().getDecorView();
        // The screen to edit must match the feed list window's size, compared as a "WxH" string.
        assertEquals(shown.getWidth() + "x" + shown.getHeight(), screen.getWidth() + "x" + screen.getHeight());
        assertNotNull(report.findViewById(R.id.touchview));
    }

    @Test
    public void theTimerTheBackgroundAndThePeriodicWorkEachSendTheEvents() throws Exception {
        app = AppSession.start();
        watchStartedActivities();
        AnalyticsStandIn server = app.standIns.analytics;
        app.signInAndLoad();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppSession.idleUntil(() -> server.users().size() == 1, 10000));
        Activity settings = openSettings();

        // to the background: the events are stored and the periodic work sends them, then cancels itself
        settings.findViewById(R.id.settings_feedback).performClick();
        toBackground();
        WorkManager work = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        // Waits for the event to arrive once, for no stored event data to remain, and for the
        // "syncWork" job to be CANCELLED.
        assertTrue(AppSession.idleUntil(() -> count(server, "FEEDBACK") == 1 && DataWrapper.getCombinationData("event") == null
                && state(work) == WorkInfo.State.CANCELLED, 15000));

        // back in front, the engine's timer (every 25 s) sends the live events as they are
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // Restart, start and resume bring settings back to the front without a new activity, so
        // the engine's in-app timer is running again.
        instrumentation.callActivityOnRestart(settings);
        instrumentation.callActivityOnStart(settings);
        instrumentation.callActivityOnResume(settings);
        settings.findViewById(R.id.settings_feedback).performClick();
        // The timer's period is 25000 ms.
        assertEquals(25000, PrefWrapper.getSyncTime());
        Field timer = StrokesImpl.class.getDeclaredField("inAppTimer");
        timer.setAccessible(true);
        // A non-null inAppTimer on Singleton.strokes shows the timer exists before it is ticked by
        // hand.
        assertNotNull(timer.get(Singleton.strokes));
        Thread tick = new Thread(new TimelyTask());
        tick.start();
        tick.join();
        // The second click's event is sent by this single tick, bringing the count to 2 and
        // leaving no live events behind.
        assertEquals(2, count(server, "FEEDBACK"));
        assertTrue(EventProcessor.getLiveEvents().isEmpty());
    }

    /**
     * Counts the event rows whose "event" field equals event exactly; optString gives "" for a row
     * without one, so such rows count only for an empty name.
     */
    private static int count(AnalyticsStandIn server, String event) {
        int n = 0;
        for (AnalyticsStandIn.Row row : server.rows("events")) {
            n += event.equals(row.data.optString("event")) ? 1 : 0;
        }
        return n;
    }

    /**
     * An uncaught exception while offline is stored, not sent; the next start, online again (the process starts
     * over with what it stored), sends it once and drops the stored row.
     */
    private void crashOfflineThenStartAgain(String message) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so the same object can be restored later.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline to the crash handler.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The exception is left uncaught on its own thread, so the process-wide handler records
        // it, and join() waits for that thread to end.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        worker.start();
        worker.join();
        // A stored crash row shows the handler kept the crash while offline.
        assertTrue(AppSession.idleUntil(() -> DataWrapper.getCrashAfter("0") != null, 10000));
        assertTrue(app.standIns.analytics.rows("crashes").isEmpty());

        shadowOf(cm).setActiveNetworkInfo(network);
        // Ends work, clears the SDK's statics and initialises it again, so it starts over with
        // only what it stored, as a new process would.
        AppSession.endWork();
        ZAnalyticsTestApp.clearStatics();
        ZAnalytics.init(application);
        app.launch();
        assertTrue(AppSession.idleUntil(() -> DataWrapper.getCrashAfter("0") == null, 10000));
        assertEquals(1, app.standIns.analytics.rows("crashes").size());
        // The one crash row received carries this test's message in its stack trace.
        assertTrue(app.standIns.analytics.rows("crashes").get(0).data.getString("stacktrace").contains(message));
    }

    /** The events, screens and sessions the stand-in has received. */
    private static int sent(AnalyticsStandIn server) {
        // Sum of the three row kinds; for example, 2 events, 1 screen and 0 sessions give 3.
        return server.rows("events").size() + server.rows("screens").size() + server.rows("sessions").size();
    }

    private static WorkInfo.State state(WorkManager work) {
        try {
            // Reads the first entry of the unique work "syncWork"; null when none is scheduled or
            // the lookup fails, so idleUntil keeps polling.
            List<WorkInfo> infos = work.getWorkInfosForUniqueWork("syncWork").get();
            return infos.isEmpty() ? null : infos.get(0).getState();
        } catch (Exception e) {
            return null;
        }
    }

    /** Three strong jolts, over half a second apart, as the shake detector wants them. */
    private void shake() throws InterruptedException {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Each jolt waits 550 ms first, over half a second, then sends 30 m/s² on x with 9.8 on z
        // for gravity.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(550);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {30f, 0f, 9.8f}).build());
        }
        AppSession.idle();
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // Down, a move to the midpoint and up, 10 ms apart; from (10,10) to (60,50) the move is at
        // (35,30).
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** From the feed list's drawer: Settings. */
    private Activity openSettings() {
        RecyclerView drawer = app.top.findViewById(R.id.RecyclerView);
        // An exact 480x4000 layout is tall enough to bind the last drawer row, where Settings is.
        drawer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 480, 4000);
        drawer.findViewHolderForAdapterPosition(drawer.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.settings_layout).performClick();
        return app.follow();
    }

    /** Collects the activities the app starts, so the test can send the app to the background. */
    private void watchStartedActivities() {
        // Registered on the application, so it also sees activities started later in the test.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity a) { started.add(a); }
            public void onActivityStopped(Activity a) { started.remove(a); }
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        // the device's battery is fine (the periodic sync waits for a battery that is not low)
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, 0));
    }

    /** The finished screen goes away and the one below it comes back to the front. */
    private static void backTo(Activity finished, Activity below) {
        // The finished screen is paused and stopped before the one below is resumed, the order the
        // system uses when a screen closes.
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(finished);
        instrumentation.callActivityOnStop(finished);
        instrumentation.callActivityOnResume(below);
        AppSession.idle();
    }

    /** The person leaves the app: every started screen stops. */
    private void toBackground() {
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // Walks from the newest screen to the oldest, as the system stops a stack. Counting down
        // also keeps indexes valid if onActivityStopped removes entries while the loop runs.
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity activity = started.get(i);
            instrumentation.callActivityOnPause(activity);
            instrumentation.callActivityOnStop(activity);
        }
        AppSession.idle();
    }
}
