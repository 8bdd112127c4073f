/*
 * Deletes one attachment on the server and, when the server answers HTTP 200, removes its rows
 * locally. doInBackground sends a request with the note ID and file ID as query parameters and
 * keeps only the response code. onPostExecute then deletes records matching the file ID from the
 * attachments table and from the deleted-items table, and shows a toast. On any other outcome
 * nothing local changes and no message is shown.
 */
package com.zoho.cm.CMServices;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.R;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

public class DeleteFile extends AsyncTask<Void, Integer, String> {
    Context context;
    String fileID;
    String noteID;
    /**
     * Stays 0 when the request throws, which onPostExecute treats as failure.
     */
    int responseCode;
    HttpsURLConnection urlConnection;

    public DeleteFile(Context context, String noteID, String fileID) {
        this.context = context;
        this.noteID = noteID;
        this.fileID = fileID;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // Sets a process-wide cookie manager that accepts all cookies before the request is
            // made.
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
            // With noteID "7" and fileID "9" the query gains "&id=7&fileid=9"; neither value is
            // URL-encoded.
            String url = CMApiUtil.getCMUrl(R.string.delete_attachment, this.context) + "&id=" + this.noteID + "&fileid=" + this.fileID;
            this.urlConnection = CMApiUtil.getUrlConnection(url, this.context);
            this.urlConnection.connect();
            this.responseCode = this.urlConnection.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (this.urlConnection != null) {
                this.urlConnection.disconnect();
            }
        }



        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        if (this.responseCode == HttpURLConnection.HTTP_OK) {
            DBManager dBManager = DBManager.getInstance(this.context);
            String fileId = this.fileID;
            String table = DBquery.tableAttachments;
            String column = DBquery.fileid;
            // Removes the attachment row whose file ID column equals fileID.
            dBManager.deleteRecord(fileId, table, column);
            dBManager = DBManager.getInstance(this.context);
            fileId = this.fileID;
            table = DBquery.table_deletedItems;
            column = DBquery.deletedItemID;
            // Also drops any entry for the same file from the deleted-items table, keyed by its
            // item ID column.
            dBManager.deleteRecord(fileId, table, column);
            // The message is the word "Attachment" followed by the localized success string.
            Toast.makeText(this.context, "Attachment " + this.context.getResources().getString(R.string.delete_success), Toast.LENGTH_LONG).show();
        }
    }
}
