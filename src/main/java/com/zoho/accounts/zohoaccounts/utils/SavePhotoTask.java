/*
 * Runs as an AsyncTask. doInBackground decodes the first byte array and, only if it decodes to a
 * bitmap, writes the same bytes to the user's photo file through ImageUtil. onPostExecute then
 * calls photoFetched or photoFetchFailed. The error field carries the failure reason from the
 * background step to onPostExecute.
 */
package com.zoho.accounts.zohoaccounts.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.zoho.accounts.zohoaccounts.UserData;

import java.io.IOException;

/**
 * Decodes a fetched photo, stores it for the user and reports the bitmap, or the failure when the
 * bytes are no image or cannot be stored.
 */
public class SavePhotoTask extends AsyncTask<byte[], Void, Bitmap> {

    private final String zuid;
    private final Context context;
    private final UserData.PhotoFetchCallback callback;
    private String error;

    public SavePhotoTask(String zuid, Context context, UserData.PhotoFetchCallback callback) {
        this.zuid = zuid;
        // The application context is kept so the task does not hold on to an activity past that
        // activity's lifetime.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(byte[]... data) {
        // Decoding before saving means bytes that are not an image are never written to disk; a
        // null array takes the same failure path.
        Bitmap bitmap = data[0] != null ? BitmapFactory.decodeByteArray(data[0], 0, data[0].length) : null;
        if (bitmap == null) {
            error = "not an image";
            return null;
        }
        try {
            ImageUtil.saveImage(context, zuid, data[0]);
        } catch (IOException e) {
            error = e.getMessage();
            return null;
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            callback.photoFetched(bitmap);
        } else {
            callback.photoFetchFailed(error);
        }
    }
}
