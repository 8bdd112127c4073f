/*
 * Hosts the screen where a user marks up a captured screenshot and sends it as a bug report.
 * onCreate locks the orientation, reads the name of the screen that opened it, and loads the saved
 * screenshot from preferences. It then takes its views either from a binding supplied by a
 * BugreportEditor context or from its own layout. The scribble, arrow and blur callbacks set the
 * drawing mode on the shared touch view, and saveState writes that view's drawing back to the same
 * preference slot. send and sendWithUser build a JSON report on a background thread, close the
 * activity and POST the report with the stored screenshot.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class ShakeForFeedbackActivity extends Activity {

    /**
     * Intent extra key under which the launching screen passes its name; the value becomes the
     * report's "screenname".
     */
    static final String FROM_ACTIVITY_NAME_KEY = "from_activity";
    TouchView touchView;
    EditText feedback;
    String prevActivityName;
    JpFab fab;
    Bitmap screenToBlur, screenBlur;
    ViewDataBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // On API 18 and later the current orientation can be locked directly; older versions
            // need an explicit portrait or landscape request worked out from the display rotation.
            if (Build.VERSION.SDK_INT >= 18) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    int rot = getWindowManager().getDefaultDisplay().getRotation();
                    // In portrait, rotation 90 or 180 is treated as upside down, so for example
                    // rotation 180 requests reverse portrait and rotation 0 requests normal
                    // portrait.
                    if (rot == Surface.ROTATION_90 || rot == Surface.ROTATION_180) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int rot = getWindowManager().getDefaultDisplay().getRotation();
                    // In landscape, rotation 0 or 90 keeps normal landscape and any other
                    // rotation, such as 270, requests reverse landscape.
                    if (rot == Surface.ROTATION_0 || rot == Surface.ROTATION_90) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

                    }
                }

            }
        } catch (Exception e) {
            Utils.printError(e.getMessage());
        }
        try {

            // A missing extra leaves prevActivityName null, and the report then sends an empty
            // screen name.
            prevActivityName = getIntent().getStringExtra(FROM_ACTIVITY_NAME_KEY);
        } catch (Exception e) {
        }

        // Loads the screenshot before the views are bound.
        getBitmaps();
        // When the app context is a BugreportEditor with a bundle, its binding and touch view are
        // reused, and feedback and fab stay null. In that case the report text sent is an empty
        // string.
        if (Utils.getContext() instanceof BugreportEditor) {
            BugReportBundle bugReportBinding = ((BugreportEditor) Utils.getContext()).getBugReportBinding();
            if (bugReportBinding != null) {
                binding = bugReportBinding.getViewDataBinding();
                touchView = bugReportBinding.getTouchView();
                setContentView(binding.getRoot());
            }
        }
        // Falls back to this activity's own layout when no external binding was supplied or the
        // bundle was null.
        if (binding == null) {
            binding = DataBindingUtil.setContentView(this, R.layout.shake_for_feedback_activity);
            touchView = ((ShakeBinding) binding).civTouchview;
            feedback = ((ShakeBinding) binding).etFeedback;
            fab = ((ShakeBinding) binding).hellofab;
            ((ShakeBinding) binding).setDefaultImpl(new DefaultFeedbackModel());
        }

        float scale = getResources().getDisplayMetrics().density;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            // Camera distance scales with screen density, so density 2.0 gives 160000. It is only
            // set where the API exists, from Honeycomb MR1 on.
            binding.getRoot().setCameraDistance(80000 * scale);
        }
    }

    private void getBitmaps() {
        try {
            // Both bitmaps are read from the same "bitmap"/"sff" preference entry. A failure is
            // logged and leaves them null.
            screenToBlur = PrefWrapper.getBitmapFromPreference(this, "bitmap", "sff");
            screenBlur = PrefWrapper.getBitmapFromPreference(this, "bitmap", "sff");
        } catch (Exception e) {
            Utils.printError(e.getMessage());
        }
    }

    public void onScribbleSelected() {
        if (touchView != null) {
            touchView.setScribbleMode();
        }
    }

    public void onArrowSelected() {
        if (touchView != null) {
            touchView.setArrowMode();
        }
    }

    public void onBlurSelected() {
        if (touchView != null) {
            touchView.setBlurMode();
        }
    }

    /**
     * Stores the touch view's current drawing under the preference entry that getBitmaps and the
     * send methods read back. The drawing cache is enabled only for the capture and disabled again
     * afterwards.
     */
    public void saveState() {
        if (touchView == null) {
            return;
        }
        touchView.setDrawingCacheEnabled(true);
        if (touchView != null && touchView.getDrawingCache() != null) {
            PrefWrapper.setBitmapToPreference(touchView.getDrawingCache(), this, "bitmap", "sff");
        }
        touchView.setDrawingCacheEnabled(false);
    }

    /**
     * Sends the report on a worker thread. uid selects a per-user endpoint, and md, if given,
     * travels in the "mam" header whenever uid is not used.
     */
    void sendWithUser(String uid, final String md) {

        final String temp;

        // The text is read on the calling thread because the worker thread must not touch the
        // EditText.
        if (feedback != null) {
            temp = feedback.getText().toString().trim();
        } else {
            temp = null;
        }
        // The toast appears before any work starts, so it shows even if building or sending the
        // report later fails.
        Toast.makeText(Utils.getCurrentActivityForFeedback(), "Sending Bug Report", Toast.LENGTH_SHORT).show();
        final String finalUid = uid;
        new Thread(new Runnable() {


            @Override
            public void run() {

                try {
                    JSONObject data = new JSONObject();

                    data.put("deviceinfo", BasicInfo.getDInfoJson());

                    JSONObject bugInfo = new JSONObject();

                    // The report records the launching screen, the time it happened, the session
                    // start, fixed source and type codes of 0, and the trimmed feedback text or an
                    // empty string.
                    bugInfo.put("screenname", (prevActivityName != null) ? prevActivityName : "");

                    bugInfo.put("happendat", Utils.getCurrentTimeInMilli());
                    bugInfo.put("sessionstarttime", BasicInfo.getSessionStartTime());
                    bugInfo.put("source", 0);

                    bugInfo.put("type", 0);
                    if (temp != null) {
                        bugInfo.put("report", temp);
                    } else {
                        bugInfo.put("report", "");
                    }
                    data.put("feedinfo", bugInfo);

                    String url;
                    HashMap<String, String> headers = new HashMap<>();
                    // The "zak" API token header is sent on every path.
                    headers.put("zak", Singleton.engine.getApiToken());
                    DInfo dInfo = DInfoProcessor.dInfoObj;
                    // Three cases: with both jpId and uid, a per-user URL is built with no extra
                    // headers. With jpId only, the URL gets a null user and md goes in "mam".
                    // Without jpId, the generic API is used with the device id in "uuid" and md in
                    // "mam".
                    if (dInfo.getJpId() != null && finalUid != null) {
                        url = ApiBuilder.getFeedbackApi(dInfo.getJpId(), finalUid);
                    } else if (dInfo.getJpId() != null) {
                        url = ApiBuilder.getFeedbackApi(dInfo.getJpId(), null);
                        if (md != null) {
                            headers.put("mam", md);
                        }
                    } else {
                        url = ApiBuilder.getFeedbackApi();
                        headers.put("uuid", Utils.getDeviceUdId());
                        if (md != null) {
                            headers.put("mam", md);
                        }
                    }
                    // The whole JSON report is URL-encoded as UTF-8 and appended to the URL as the
                    // feedinfo parameter.
                    url += "&feedinfo=" + URLEncoder.encode(data.toString(), "utf-8");


                    // Reads the screenshot back through the feedback context using the same keys
                    // that saveState writes, so the latest markup is attached as "bug".
                    ImageRequest request = new ImageRequest("bug", PrefWrapper.getBitmapFromPreference(Utils.getContextForFeedback(), "bitmap", "sff"));

                    // The activity is finished before the POST, which then runs on this worker
                    // thread. Any exception on the way is only printed.
                    finish();
                    Singleton.engine.networkStack.performRequestWithHeader(url, "POST", request, headers, Singleton.engine.overridedUserAgent);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).

                start();

    }

    /**
     * Does the same work as sendWithUser with no user id and no "mam" header. Only jpId decides
     * between the per-user URL with a null user and the generic URL with a "uuid" header.
     */
    public void send() {

        final String temp;

        if (feedback != null) {
            temp = feedback.getText().toString().trim();
        } else {
            temp = null;
        }
        Toast.makeText(Utils.getCurrentActivityForFeedback(), "Sending Bug Report", Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {


            @Override
            public void run() {

                try {
                    JSONObject data = new JSONObject();

                    data.put("deviceinfo", BasicInfo.getDInfoJson());

                    JSONObject bugInfo = new JSONObject();

                    bugInfo.put("screenname", (prevActivityName != null) ? prevActivityName : "");

                    bugInfo.put("happendat", Utils.getCurrentTimeInMilli());
                    bugInfo.put("sessionstarttime", BasicInfo.getSessionStartTime());
                    bugInfo.put("source", 0);

                    bugInfo.put("type", 0);
                    if (temp != null) {
                        bugInfo.put("report", temp);
                    } else {
                        bugInfo.put("report", "");
                    }
                    data.put("feedinfo", bugInfo);

                    String url;
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("zak", Singleton.engine.getApiToken());
                    DInfo dInfo = DInfoProcessor.dInfoObj;
                    if (dInfo.getJpId() != null) {
                        url = ApiBuilder.getFeedbackApi(dInfo.getJpId(), null);
                    } else {
                        url = ApiBuilder.getFeedbackApi();
                        headers.put("uuid", Utils.getDeviceUdId());
                    }
                    url += "&feedinfo=" + URLEncoder.encode(data.toString(), "utf-8");


                    ImageRequest request = new ImageRequest("bug", PrefWrapper.getBitmapFromPreference(Utils.getContextForFeedback(), "bitmap", "sff"));

                    finish();
                    Singleton.engine.networkStack.performRequestWithHeader(url, "POST", request, headers, Singleton.engine.overridedUserAgent);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).

                start();

    }
}
