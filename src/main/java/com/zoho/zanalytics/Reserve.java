/*
 * Resends stored feedback reports and their image attachments in the background. fillFromReserve
 * starts one thread that walks the rows returned by DataWrapper.getFeedbackData. A row that
 * already has a feed id only gets its pending attachment files uploaded. A row without one is
 * first posted as a full report; on acceptance, its new feed id is written back before the
 * attachments follow. After each accepted image, the row's comma-separated attachments column is
 * rewritten to the paths still pending, and the row is deleted once none remain. When no rows are
 * returned, the saved image folder is emptied instead.
 */
package com.zoho.zanalytics;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * A single-constant enum, so RESERVE_VALVE is the one shared instance through which
 * fillFromReserve is called.
 */
enum Reserve {

    RESERVE_VALVE;

    /**
     * Returns at once with no result or completion signal; all database and network work runs on
     * the new thread started at the end.
     */
    void fillFromReserve() {
        Thread feedReSender = new Thread(new Runnable() {
            @Override
            public void run() {
                // Rows are read once when the thread starts. An empty list sends control to the
                // image-folder cleanup instead of the upload loop.
                ArrayList<FeedbackData> dataList = DataWrapper.getFeedbackData();
                if (dataList.size() > 0) {
                    for (FeedbackData data : dataList) {
                        // A row gets a feed id only after a post answered with status 2000, so a
                        // null feed id sends the row through the full-report path in the else
                        // branch.
                        if (data.getFeedid() != null) {
                            // Feedback already sent: only the remaining attachments have to be uploaded.
                            FeedbackData feedbackData = data;
                            String url = ApiBuilder.getAttachmentApi(feedbackData.getFeedid());
                            HashMap<String, String> reservedHeaders = new HashMap<>();
                            try {
                                // If the token lookup throws, the uploads still go ahead, only
                                // without the zak header.
                                reservedHeaders.put("zak", Singleton.engine.getApiToken());
                            } catch (Exception ex) {

                            }
                            ArrayList<Bitmap> reservedImageList = new ArrayList<>();
                            // Example: a stored value "a.png,b.png" gives two paths. An empty
                            // stored value gives one empty path, which decodes to nothing and is
                            // dropped below, so the row is then deleted.
                            List<String> attachmentList = Arrays.asList(data.getAttachmentList().split(","));
                            // Copied into an ArrayList because the list from Arrays.asList is
                            // fixed-size and remove on it would throw; this copy holds the paths
                            // still pending.
                            List<String> imagesUrlList = new ArrayList<>(attachmentList);
                            for (String itemurl : imagesUrlList) {
                                try {
                                    // decodeFile gives null for a missing or undecodable file, and
                                    // that null is still added, so position i here lines up with
                                    // position i of the split path list used below.
                                    Bitmap sourceBitmapImage = BitmapFactory.decodeFile(itemurl);
                                    reservedImageList.add(sourceBitmapImage);
                                } catch (Throwable throwable) {
                                }
                            }
                            for (int i = 0; i < reservedImageList.size(); i++) {
                                try {
                                    Bitmap sourceBitmapImage = reservedImageList.get(i);
                                    // An unreadable file can never go up, so it is not kept for a
                                    // later pass.
                                    if (sourceBitmapImage == null) {
                                        // The path to drop is looked up by position in a fresh
                                        // split of the stored string, and List.remove(Object)
                                        // drops its first equal entry.
                                        imagesUrlList.remove(Arrays.asList(data.getAttachmentList().split(",")).get(i));
                                        continue;
                                    }
                                    ImageRequest imageRequest = new ImageRequest("attachment", sourceBitmapImage);
                                    NetworkStack networkStack = Singleton.engine.networkStack;
                                    String userAgent = Singleton.engine.overridedUserAgent;
                                    try {
                                        // Each image goes in its own POST, and all images of this
                                        // row reuse the same headers.
                                        String response = networkStack.performRequestWithHeader(url, "POST", imageRequest, reservedHeaders, userAgent);
                                        Utils.printLog("Response ==> " + response);
                                        JSONObject responseObject = new JSONObject(response);
                                        // Only status 2000 counts as accepted. Any other status,
                                        // an unparsable reply or a thrown request leaves the path
                                        // pending for the next call.
                                        if (responseObject.getInt("status") == 2000) {
                                            imagesUrlList.remove(Arrays.asList(data.getAttachmentList().split(",")).get(i));
                                            ContentValues valuesForurl = new ContentValues();
                                            // The column is rewritten after each accepted image,
                                            // so if the thread stops midway the row lists only
                                            // what is still outstanding. Example: after a.png goes
                                            // up from "a.png,b.png", the column becomes "b.png".
                                            valuesForurl.put("attachments", TextUtils.join(",", imagesUrlList));
                                            Utils.printLog("imageUrlList" + imagesUrlList);
                                            Utils.printLog(DataManager.getManager().connect().update("sentiment",
                                                    valuesForurl, "_id = ?",
                                                    new String[]{String.valueOf(data.getId())}) + "");
                                        }
                                    } catch (Exception ex) {

                                    }
                                } catch (Exception ex) {

                                }
                            }
                            // The row is removed once every attachment has gone up; otherwise it
                            // stays for a later pass. It is matched by feedid, not _id.
                            if (TextUtils.isEmpty(TextUtils.join("", imagesUrlList))) {
                                // The delete matches every row carrying this feed id, not only the
                                // one just processed.
                                DataManager.getManager().connect().delete("sentiment", "feedid = ?", new String[]{data.getFeedid()});
                            }
                        } else {
                            // The device and user records are fetched by the ids the row stored
                            // when the report was first saved.
                            DInfo dinfo = DataWrapper.getDInfoById(data.dinfo_id);
                            UInfo uinfo = DataWrapper.getUserById(data.uinfo_id);
                            HashMap<String, String> headers = new HashMap<>();
                            try {
                                headers.put("zak", Singleton.engine.getApiToken());
                            } catch (Exception ex) {
                            }
                            String url;
                            String userID = null;
                            String userMail = null;
                            // The user's id and e-mail are used only when the row's isAnon is
                            // exactly "false". For any other value, both stay null and the report
                            // goes without user identity.
                            if (data.isAnon.equals("false")) {
                                if (uinfo != null && uinfo.getJpId() != null && !uinfo.getJpId().equals("")) {
                                    userID = uinfo.getJpId();
                                }
                                if (uinfo != null && uinfo.getEmailId() != null && !uinfo.getEmailId().equals("")) {
                                    userMail = uinfo.getEmailId();
                                }
                            }
                            // Endpoint rule: a device id plus a user id gives the per-user URL. A
                            // device id alone gives the device URL, with the e-mail in the mam
                            // header. No device id gives the base URL with the device uuid header,
                            // plus the e-mail if known.
                            if (dinfo != null && dinfo.getJpId() != null && (userID != null)) {
                                url = ApiBuilder.getFeedbackApi(dinfo.getJpId(), userID);
                            } else if (dinfo != null && dinfo.getJpId() != null) {
                                url = ApiBuilder.getFeedbackApi(dinfo.getJpId(), null);
                                if (userMail != null) {
                                    headers.put("mam", userMail);
                                }
                            } else {
                                url = ApiBuilder.getFeedbackApi();
                                headers.put("uuid", Utils.getDeviceUdId());
                                if (userMail != null) {
                                    headers.put("mam", userMail);
                                }
                            }
                            if (data.getGuest_id() != null) {
                                headers.put("guestmam", data.getGuest_id());
                            }
                            List<FileRequest> fileList = new ArrayList<>();
                            // The stored log and diagnostic texts are sent as named text files,
                            // rebuilt from the row rather than gathered again.
                            if (data.getLogs() != null) {
                                String logs = data.getLogs();
                                FileRequest request = new FileRequest("logfile.txt", logs);
                                fileList.add(request);
                            }
                            if (data.getDyns() != null) {
                                String dyninfo = data.getDyns();
                                FileRequest request = new FileRequest("dyninfo.txt", dyninfo);
                                fileList.add(request);
                            }
                            if (data.getGuest_id() != null) {
                                headers.put("guestmam", data.getGuest_id());
                            }
                            String feedurl = null;
                            try {
                                // The row's info JSON is URL-encoded into a feedinfo query
                                // parameter appended with "&".
                                feedurl = url + "&feedinfo=" + URLEncoder.encode(data.getInfoJSON().toString(), "utf-8");
                            } catch (UnsupportedEncodingException e) {
                            }
                            String response;
                            // The request overload is picked by file count: one file is sent
                            // alone, none sends a null body, and two are sent as a list.
                            if ((fileList.size()) == 1) {
                                FileRequest singleFile = fileList.get(0);
                                response = Singleton.engine.networkStack.performRequestWithHeader(feedurl, "POST", singleFile, headers, Singleton.engine.overridedUserAgent);
                            } else if ((fileList.size()) == 0) {
                                response = Singleton.engine.networkStack.performRequestWithHeader(feedurl, "POST", null, headers, Singleton.engine.overridedUserAgent);
                            } else {
                                response = Singleton.engine.networkStack.performRequestWithHeader(feedurl, "POST", fileList, headers, Singleton.engine.overridedUserAgent);
                            }
                            Utils.printLog("Response ==> " + response);
                            try {
                                JSONObject jObj = new JSONObject(response);
                                if (jObj.getInt("status") == 2000) {
                                    // The reply's data field is the new feed id. It is written to
                                    // the row at once, so if the attachment pass stops, the next
                                    // call takes the attachments-only branch.
                                    Long feedID = jObj.getLong("data");
                                    try {
                                        ContentValues values = new ContentValues();
                                        values.put("feedid", feedID.toString());
                                        Utils.printLog("ID" + data.getId());
                                        Utils.printLog(DataManager.getManager().connect().update("sentiment", values, "_id = ?", new String[]{String.valueOf(data.getId())}) + "");
                                    } catch (Exception ex) {
                                    }
                                    // From here, the attachments follow the same steps as the
                                    // first branch, but against the feed id just received and with
                                    // this row's headers, which may carry mam, uuid or guestmam.
                                    url = ApiBuilder.getAttachmentApi(feedID.toString());
                                    ArrayList<Bitmap> imageList = new ArrayList<>();
                                    List<String> attachmentList = Arrays.asList(data.getAttachmentList().split(","));
                                    List<String> imagesUrlList = new ArrayList<>(attachmentList);
                                    for (String itemurl : imagesUrlList) {
                                        try {
                                            // Empty entries add no bitmap here. A row stored with
                                            // no attachments therefore has an empty image list,
                                            // and its single empty path joins to "", so the row is
                                            // deleted below.
                                            if (!(itemurl.equals(""))) {
                                                Bitmap sourceBitmapImage = BitmapFactory.decodeFile(itemurl);
                                                imageList.add(sourceBitmapImage);
                                            }
                                        } catch (Throwable throwable) {
                                        }
                                    }
                                    for (int i = 0; i < imageList.size(); i++) {
                                        try {
                                            Bitmap sourceBitmapImage = imageList.get(i);
                                            if (sourceBitmapImage == null) {
                                                imagesUrlList.remove(Arrays.asList(data.getAttachmentList().split(",")).get(i));
                                                continue;
                                            }
                                            ImageRequest imageRequest = new ImageRequest("attachment", sourceBitmapImage);
                                            NetworkStack networkStack = Singleton.engine.networkStack;
                                            String userAgent = Singleton.engine.overridedUserAgent;
                                            try {
                                                String responseUrl = networkStack.performRequestWithHeader(url, "POST", imageRequest, headers, userAgent);
                                                Utils.printLog("Response ==> " + responseUrl);
                                                JSONObject responseUrlObject = new JSONObject(responseUrl);
                                                if (responseUrlObject.getInt("status") == 2000) {
                                                    imagesUrlList.remove(Arrays.asList(data.getAttachmentList().split(",")).get(i));
                                                    ContentValues valuesForurl = new ContentValues();
                                                    valuesForurl.put("attachments", TextUtils.join(",", imagesUrlList));
                                                    Utils.printLog("imageUrlList" + imagesUrlList);
                                                    Utils.printLog(DataManager.getManager().connect().update("sentiment",
                                                            valuesForurl, "_id = ?",
                                                            new String[]{String.valueOf(data.getId())}) + "");
                                                }
                                            } catch (Exception ex) {
                                            }
                                        } catch (Exception ex) {
                                        }
                                    }
                                    // The row is deleted only after acceptance and once every
                                    // attachment has gone up. A rejected send, or one that throws,
                                    // leaves the row for the next call.
                                    if (TextUtils.isEmpty(TextUtils.join("", imagesUrlList))) {
                                        DataManager.getManager().connect().delete("sentiment", "feedid = ?", new String[]{feedID + ""});
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }
                } else {
                    // Only when no rows are returned are the files directly inside the app's
                    // "ZAnalytics Images" folder deleted. File.delete fails on a non-empty
                    // subfolder, which then stays.
                    File file = new File(Utils.getContextForFeedback().getFilesDir() + "/ZAnalytics Images/");
                    if (file.isDirectory()) {
                        String[] children = file.list();
                        // list gives null if the folder cannot be read; in that case nothing is
                        // deleted.
                        if (children != null) {
                            for (String aChildren : children) {
                                new File(file, aChildren).delete();
                            }
                        }

                    }
                }

            }
        });
        // start rather than run, so the calling thread does no network or database work.
        feedReSender.start();
    }

}
