/*
 * Fetches a file on a background thread, writes it to destFile and hands it to FileOpen on the
 * main thread. doInBackground reads the whole response into memory, reports progress, saves the
 * bytes and returns the saved path or null. onPostExecute uses that null to decide between
 * dismissing the dialog and stopping, or building a FileProvider URI, notifying when a dialog was
 * given, and opening the file. notificationChannel registers the channel before any notification
 * is built.
 */
package com.zoho.cm.CMServices;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.zoho.cm.CMApplication.ZCMApplication;
import com.zoho.cm.CMUtil.IntentPutExtras;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.CMViews.FileOpen;
import com.zoho.cm.CMViews.FullImage;
import com.zoho.cm.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Downloads a file (an absolute URL, or a path relative to the base URL) into destFile, then opens it. When built
 * with a ProgressDialog, it also posts a completion notification.
 */
public class DownloadFile extends AsyncTask<Void, Integer, String> {
    /**
     * The log tag is ZCMApplication's simple name, not this class's.
     */
    public static final String TAG = ZCMApplication.class.getSimpleName();
    /**
     * Fixed channel ID; creating a channel again with the same ID does not add a second one.
     */
    private static final String CHANNEL_ID = "downloads";
    Context context;
    File destFile;
    ProgressDialog dialog;
    String filename;
    int notificationID = 1;
    NotificationCompat.Builder mBuilder;
    NotificationManager mNotifyManager;
    String url;

    /**
     * Used without a dialog: the file is saved and opened, but no completion notification or toast
     * is shown.
     */
    public DownloadFile(String url, File destFile, Context context, String filename, NotificationManager notificationManager, NotificationCompat.Builder builder) {
        this.url = url;
        this.destFile = destFile;
        this.context = context;
        this.filename = filename;
        this.mNotifyManager = notificationManager;
        this.mBuilder = builder;
    }

    /**
     * Dialog variant: onPostExecute dismisses the dialog, posts a notification and a toast, then
     * opens the file.
     */
    public DownloadFile(String url, File destFile, Context context, String filename, ProgressDialog progressDialog) {
        this.url = url;
        this.destFile = destFile;
        this.context = context;
        this.filename = filename;
        this.dialog = progressDialog;
    }

    /**
     * The channel download notifications are posted on: from Android 8 a notification without
     * one is not shown.
     */
    public static String notificationChannel(Context context) {
        // Below API 26 nothing is registered and the ID is simply returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, context.getString(R.string.downloads_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return CHANNEL_ID;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // A path ("/f/a.png") gets the base URL in front; an absolute URL is used as it is.
            if (this.url.startsWith("/")) {
                this.url = Utils.getBaseUrl() + this.url;
            }
            URL url = new URL(this.url);
            // openConnection picks the handler from the URL scheme; no timeouts or headers are set
            // here.
            inputStream = url.openConnection().getInputStream();
            bufferedInputStream = new BufferedInputStream(inputStream);
            // 1024 is only the starting capacity; the buffer grows as bytes are appended, so the
            // whole file is held in memory.
            ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(1024);
            while (true) {
                // Reads one byte per call; the BufferedInputStream keeps this from becoming one
                // underlying stream read per byte.
                int read = bufferedInputStream.read();
                if (read == -1) {
                    break;
                }
                byteArrayBuffer.append((byte) read);
            }
            // Steps 0, 5, ..., 100 give 21 progress updates once the download has finished.
            for (int i = 0; i <= 100; i += 5) {
                publishProgress(new Integer[]{Integer.valueOf(Math.min(i, 100))});
            }
            MLog.v(TAG, "Saving downloaded file ...");
            this.destFile.getParentFile().mkdirs(); // the attachments folder may not be there yet
            fileOutputStream = new FileOutputStream(this.destFile);
            // Bytes reach destFile only after the whole response has been read; a read error
            // leaves destFile untouched.
            fileOutputStream.write(byteArrayBuffer.toByteArray());
            // Closed here and again in finally; a second close on a FileOutputStream has no
            // effect.
            fileOutputStream.close();
            MLog.v(TAG, "File saved successfully.");
            return this.destFile.getAbsolutePath();
        } catch (Exception e) {
            // a failed download returns null, so nothing is notified or opened
            MLog.v(TAG, "Download failed: " + e);
        } finally {
            // Each stream is closed separately, so a failing close does not keep the others open;
            // close errors are ignored.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A failed download still closes the dialog, but no message is shown.
        if (result == null) {
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
            return;
        }
        String absolutePath = this.destFile.getAbsolutePath();
        // The authority is the package name plus ".provider", which must match a FileProvider
        // declared for the app; a file outside that provider's configured paths makes
        // getUriForFile throw.
        Uri uriForFile = FileProvider.getUriForFile(this.context, this.context.getApplicationContext().getPackageName() + ".provider", this.destFile);
        if (this.dialog != null) {
            this.dialog.dismiss();
            // Tapping the notification opens FullImage with the file name, path and URI as extras.
            Intent intent = new Intent(this.context, FullImage.class);
            intent.putExtra("NotificationClick", true);
            intent.putExtra("filename", this.filename);
            intent.putExtra(IntentPutExtras.imagePath, absolutePath);
            intent.putExtra("fileUri", uriForFile.toString());
            PendingIntent activity = PendingIntent.getActivity(this.context, 0, intent, 134217728);
            // notificationChannel is called each time, so the channel exists before this
            // notification is built.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, notificationChannel(this.context));
            // The notification is posted with the fixed ID 1, so each completed download replaces
            // the previous completion notification instead of adding another.
            builder.setAutoCancel(true)
                    .setDefaults(-1)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.launcher)
                    .setTicker(this.context.getString(R.string.download_complete))
                    .setContentIntent(activity)
                    .setContentTitle(this.context.getString(R.string.download_complete));
            ((NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, builder.build());
            Toast.makeText(this.context, R.string.downloaded, Toast.LENGTH_LONG).show();
        }
        try {
            // Runs only when the download succeeded; a failed download returns early above.
            FileOpen.openFile(this.context, absolutePath, uriForFile);
        } catch (IOException e) {
            // An IOException from FileOpen is only logged; the saved file stays where it was
            // written.
            e.printStackTrace();
        }
    }
}
