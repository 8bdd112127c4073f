package com.zoho.cm.Parses;

import android.app.ProgressDialog;
import android.widget.ImageView;

/*
       This is for an interface to handle callback for request of storeMetaData
*/
public interface StoreDataListener {

    /**
     * Gets the response along with the caller's progress dialog and refresh image to update.
     */
    public void onPostExecute(String response, ProgressDialog progressDialog, String responseForSaving, String timeStampForSaving, boolean isRequestInProcess, ImageView refreshImage);
}
