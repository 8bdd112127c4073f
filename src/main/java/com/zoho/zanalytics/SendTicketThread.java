/*
 * Setters are meant to be called before start; run reads the fields on the background thread. run
 * builds the feedinfo JSON, chooses endpoint and headers, and saves the row before posting, so a
 * failed post still leaves a copy for Reserve. After an accepted report, the row gets its feed id,
 * and its attachments column shrinks with each accepted image. Outcome callbacks go through a
 * main-looper Handler because they finish the activity and show toasts.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Sends one feedback report on a background thread and keeps a copy in the "sentiment" table so
 * Reserve can resend it. It then uploads the image attachments and reports the outcome on the
 * main thread.
 */
class SendTicketThread extends Thread {
    /**
     * Bitmaps to upload, matched by position to the paths in attachmentListUrl. An accepted upload
     * of bitmap i removes path i from the pending list.
     */
    List<Bitmap> attachmentList = new ArrayList<Bitmap>();
    /**
     * File paths of the attachments. Joined with commas, they form the stored attachments column
     * that Reserve reads back.
     */
    List<String> attachmentListUrl = new ArrayList<>();
    String feedback, userData, userId;
    String guestID = null;
    /**
     * Sent in feedinfo as source 0 and type 1 unless the setters change them.
     */
    int source = 0, type = 1;
    Context context;
    Activity activity;
    Boolean includeLogcat = false, includeDiagnostic = false, isSilent = false;
    SupportStatus supportStatus = null;
    /**
     * Stored as text in the row. Reserve uses the user's id and e-mail only when this reads
     * exactly "false".
     */
    String isAnon = "true";

    /**
     * Sent in feedinfo as given; it is not compared with the size of attachmentList.
     */
    int attachmentCount;

    /**
     * With a null activity, the screen name is sent as "". The result callbacks still call
     * activity.finish unless isSilent is set, so a null activity needs a silent send.
     */
    SendTicketThread(String feedback, Activity activity, Context context, int attachmentCount){
        this.feedback = feedback;
        this.activity = activity;
        this.context = context;
        this.attachmentCount = attachmentCount;
    }

    public void setSource(int source){
        this.source = source;
    }

    public void setType(int type){
        this.type = type;
    }

    public void setUserData(String userData){
        this.userData = userData;
    }

    public void setUserId(String userId){
        this.userId = userId;
    }

    public void setGuestID(String guestUUID){
        this.guestID = guestUUID;
    }

    public void setAttachmentList(List<Bitmap> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public void setAttachmentListUrl(List<String> attachmentListUrl) {
        this.attachmentListUrl = attachmentListUrl;
    }

    void setIsAnon(String isAnon) {
        this.isAnon = isAnon;
    }

    void setIncludeLogcat(Boolean includeLog){
        this.includeLogcat = includeLog;
    }

    void setIncludeDiagnostic(Boolean includeDiagnostics){
        this.includeDiagnostic = includeDiagnostics;
    }

    void setSupportStatus(SupportStatus supportStatus){
        this.supportStatus = supportStatus;
    }

    public void setSilent(Boolean isSilent) {
        this.isSilent = isSilent;
    }

    /**
     * Runs once on this thread. Every result path posts exactly one callback to the main thread:
     * failure for a null reply, a non-2000 status or an exception before the attachment loop, and
     * success otherwise.
     */
    @Override
            public void run() {
                try {
                    JSONObject feedinfo = new JSONObject();
                    JSONObject deviceinfo = BasicInfo.getDInfoJson();
                    feedinfo.put("deviceinfo", deviceinfo);
                    JSONObject feedInfo = new JSONObject();
                    feedInfo.put("screenname", activity != null ? activity.getClass().getCanonicalName() : "");
                    feedInfo.put("happendat", Utils.getCurrentTimeInMilli());
                    feedInfo.put("sessionstarttime", BasicInfo.getSessionStartTime());
                    feedInfo.put("source", source);
                    feedInfo.put("type", type);
                    // A null feedback leaves report out of feedinfo. Blank text becomes an empty
                    // report; other text is sent trimmed.
                    if (feedback != null) {
                        String trimmedFeedBack = feedback.trim();
                        if (!trimmedFeedBack.isEmpty()) {
                            feedInfo.put("report", trimmedFeedBack);
                        } else {
                            feedInfo.put("report", "");
                        }
                    }



                    feedInfo.put("attachmentcount", attachmentCount);

                    feedinfo.put("feedinfo", feedInfo);
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // Unlike in Reserve, a failing token lookup here ends the whole run in the
                    // outer catch, which reports failure.
                    headers.put("zak", Singleton.engine.getApiToken());

                    // The current in-memory device and user state is used. dinfo must be non-null;
                    // uinfo may be null, and then no uinfoid is stored.
                    DInfo dinfo = DInfoProcessor.dInfoObj;
                    UInfo uinfo = UInfoProcessor.uInfo;
                    String url;

                    // Same endpoint rule as Reserve, but identity comes from the userId and
                    // userData set by the caller rather than from a stored user record.
                    if (dinfo.getJpId() != null && (userId != null)) {
                        url = ApiBuilder.getFeedbackApi(dinfo.getJpId(), userId);
                    } else if (dinfo.getJpId() != null) {
                        url = ApiBuilder.getFeedbackApi(dinfo.getJpId(), null);
                        if (userData != null) {
                            headers.put("mam", userData);
                        }
                    } else {
                        url = ApiBuilder.getFeedbackApi();
                        headers.put("uuid", Utils.getDeviceUdId());
                        if (userData != null) {
                            headers.put("mam", userData);
                        }
                    }
                    if (guestID != null)
                        headers.put("guestmam", guestID);

                    String feedurl = url + "&feedinfo=" + URLEncoder.encode(feedinfo.toString(), "utf-8");
                    List<FileRequest> fileList = new ArrayList<>();
                    ContentValues values = new ContentValues();
                    // Each included text is also stored in the row so Reserve can rebuild the same
                    // file. The logs and diagnostics are fetched once for the row and again for
                    // the request.
                    if (includeLogcat) {
                        values.put("logs", Utils.getLogs());
                        FileRequest request = new FileRequest("logfile.txt", Utils.getLogs());
                        fileList.add(request);
                    }
                    if (includeDiagnostic) {
                        // The HEADER: marker is stripped from the diagnostic text before it is
                        // stored and sent.
                        values.put("dyns", Utils.getDiagnosticInfo().replace("HEADER:", ""));
                        FileRequest fileRequest = new FileRequest("dyninfo.txt", Utils.getDiagnosticInfo().replace("HEADER:", ""));
                        fileList.add(fileRequest);
                    }

                    values.put("dinfoid", String.valueOf(dinfo.getLocalStateId()));
                    if (uinfo != null)
                        values.put("uinfoid", String.valueOf(uinfo.getLocalId()));
                    if (guestID != null) {
                        values.put("guestid", guestID);
                    }
                    values.put("infoJSON", feedinfo.toString());
                    values.put("attachments", TextUtils.join(",", attachmentListUrl));
                    values.put("isAnon", isAnon);
                    // Stays -1 if insert throws. The post still goes ahead, and the later updates
                    // by _id then match no row.
                    long tableId = -1;
                    try {
                        tableId = DataManager.getManager().connect().insert("sentiment", null, values);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    String response;
                    Utils.printLog(tableId + "");
                    if ((fileList.size()) == 1) {
                        FileRequest singleFile = fileList.get(0);
                        response = Singleton.engine.networkStack.performRequestWithHeader(feedurl, "POST", singleFile, headers, Singleton.engine.overridedUserAgent);
                    } else if ((fileList.size()) == 0) {
                        response = Singleton.engine.networkStack.performRequestWithHeader(feedurl, "POST", null, headers, Singleton.engine.overridedUserAgent);
                    } else {
                        response = Singleton.engine.networkStack.performRequestWithHeader(feedurl, "POST", fileList, headers, Singleton.engine.overridedUserAgent);
                    }

                    // A null reply is reported as failure. The saved row has no feed id, so
                    // Reserve will post the whole report again.
                    if (response == null) {
                        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if(!isSilent)
                                    activity.finish();
                                if(supportStatus != null){
                                    supportStatus.onFailure();
                                }
                            }
                        });
                        return;
                    }
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.getInt("status") == 2000) {

                        // Success is reported before any attachment goes up, so attachment
                        // failures after this point never reach the caller.
                        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if(!isSilent){
                                    activity.finish();
                                }
                                if(supportStatus != null){
                                    supportStatus.onSuccess();
                                }else {
                                    // Without a SupportStatus, the user is told by a short toast
                                    // shown through context.
                                    Toast.makeText(context, context.getResources().getString(R.string.zanalytics_feedback_success_alert_description), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        // Written to the row at once, so a resend takes Reserve's attachments-only
                        // path.
                        Long feedID = jObj.getLong("data");
                        try{
                            ContentValues valuesForFeedID = new ContentValues();
                            valuesForFeedID.put("feedid", feedID.toString());
                            Utils.printLog(DataManager.getManager().connect().update("sentiment", valuesForFeedID, "_id = ?", new String[]{String.valueOf(tableId)}) + "");
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }


                        url = ApiBuilder.getAttachmentApi(feedID.toString());
                        // Copy of the paths still pending. The field list stays untouched, so
                        // attachmentListUrl.get(i) still finds the path for bitmap i.
                        List<String> imagesUrlList = new ArrayList<>(attachmentListUrl);


                        for (int i = 0; i < attachmentList.size(); i++) {
                            try {
                                Bitmap sourceBitmapImage = attachmentList.get(i);
                                ImageRequest imageRequest = new ImageRequest("attachment", sourceBitmapImage);
                                NetworkStack selectedStack = Singleton.engine.networkStack;
                                String userAgent = Singleton.engine.overridedUserAgent;
                                try {
                                    String responseUrl = selectedStack.performRequestWithHeader(url, "POST", imageRequest, headers, userAgent);
                                    JSONObject responseUrlObject = new JSONObject(responseUrl);
                                    // Only status 2000 removes the path. Example: with paths a and
                                    // b and only b accepted, the column becomes "a" and the row
                                    // stays for Reserve.
                                    if (responseUrlObject.getInt("status") == 2000) {
                                        imagesUrlList.remove(attachmentListUrl.get(i));
                                        try {
                                            ContentValues valuesForurl = new ContentValues();
                                            valuesForurl.put("attachments", TextUtils.join(",", imagesUrlList));
                                            Utils.printLog("ID" + feedID.toString());
                                            Utils.printLog(DataManager.getManager().connect().update("sentiment",
                                                    valuesForurl, "_id = ?",
                                                    new String[]{String.valueOf(tableId)}) + "");
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        Utils.printLog("File list " + TextUtils.join(",", imagesUrlList));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // The row is deleted after the attachment pass only if no attachment
                        // names remain, so failed uploads stay for a resend.
                        if (imagesUrlList.isEmpty())
                            DataManager.getManager().connect().delete("sentiment", "feedid = ?", new String[]{feedID + ""});
                    } else{
                        // Any status other than 2000 is a failure. The row stays without a feed
                        // id, for Reserve to post again.
                        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if(!isSilent)
                                    activity.finish();
                                if(supportStatus != null)
                                    supportStatus.onFailure();
                            }
                        });
                    }

                } catch (Exception ex) {
                    // An exception before or during the report post lands here and reports
                    // failure. An exception inside the attachment loop is caught there and does
                    // not reach this handler.
                    ex.printStackTrace();
                    new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if(!isSilent)
                                activity.finish();
                            if(supportStatus != null)
                                supportStatus.onFailure();
                        }
                    });
                }
    }
}
