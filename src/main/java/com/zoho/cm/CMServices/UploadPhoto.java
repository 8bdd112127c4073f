package com.zoho.cm.CMServices;

import android.app.Activity;
import android.content.Context;
import android.webkit.MimeTypeMap;

import com.zoho.cm.CMRetrofit.ApiClient;
import com.zoho.cm.CMRetrofit.ApiInterface;
import com.zoho.cm.CMRetrofit.ApiListener;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.R;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uploads files as one multipart part each. The listener gets the raw body of every upload (it
 * holds the new file id, see FormJSON.getFileId) or the failure, on the UI thread.
 */
public class UploadPhoto {
    private static UploadPhoto instance;

    public static UploadPhoto getInstance() {
        if (instance == null) {
            instance = new UploadPhoto();
        }
        return instance;
    }

    /**
     * isAttachment is true for a status attachment, which goes up as part "file"; a record's
     * photo goes up as part "photo".
     */
    public static void uploadImage(String url, File file, Context context, final ApiListener listener, boolean isAttachment) {
        upload(url, file, isAttachment ? "file" : "photo", context, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                deliver(response, listener);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                listener.onError(t);
            }
        });
    }

    /**
     * Uploads the files of a note one after another, through the same file upload as a status's
     * attachments (the note then names the returned ids). mode is "add" or "edit"; hadAttachments
     * tells whether the edited note already had attachments. The listener gets one onSuccess per
     * file; a failure stops the rest.
     */
    public void commentUploadFiles(Activity activity, ArrayList<File> files, ApiListener listener, String module,
                                   String associateId, String mode, String hadAttachments) {
        String url = CMApiUtil.getCMUrl(R.string.upload_status_image, activity) + "&id=" + associateId + "&module=" + module
                + "&mode=" + mode + "&hasattachments=" + hadAttachments;
        uploadFrom(0, new ArrayList<>(files), url, activity, listener);
    }

    private void uploadFrom(final int index, final ArrayList<File> files, final String url, final Context context,
                            final ApiListener listener) {
        if (index >= files.size()) {
            return;
        }
        upload(url, files.get(index), "file", context, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (deliver(response, listener)) {
                    uploadFrom(index + 1, files, url, context, listener);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                listener.onError(t);
            }
        });
    }

    private static void upload(String url, File file, String partName, Context context, Callback<String> callback) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        RequestBody body = RequestBody.create(MediaType.parse(mimeType != null ? mimeType : "application/octet-stream"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData(partName, file.getName(), body);
        ApiClient.getClient(context).create(ApiInterface.class).uploadImage(url, part).enqueue(callback);
    }

    /**
     * A non-2xx answer reaches onError as "HTTP <code>", the form Utils.signOutOnBadRequest reads.
     */
    private static boolean deliver(Response<String> response, ApiListener listener) {
        if (response.isSuccessful() && response.body() != null) {
            listener.onSuccess(response.body());
            return true;
        }
        listener.onError(new Exception("HTTP " + response.code()));
        return false;
    }
}
