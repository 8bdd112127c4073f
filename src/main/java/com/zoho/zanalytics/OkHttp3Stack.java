/*
 * Builds one OkHttp request from the url, the method, an optional User-Agent and optional headers.
 * It turns the body object into a RequestBody by its runtime type and runs the call synchronously
 * on the calling thread. The response text is returned only for a 2xx status.
 */
package com.zoho.zanalytics;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * NetworkStack on OkHttp, with the same bodies as HUrlStack: JSON, one text file, one PNG image
 * or a list of text files as multipart parts.
 */
public class OkHttp3Stack implements NetworkStack {

    /**
     * One client serves every call made through this instance, so those calls share its connection
     * pool.
     */
    private final OkHttpClient client = new OkHttpClient();

    @Override
    public String performRequest(String url, String method, Object object, String userAgent) {
        return performRequestWithHeader(url, method, object, null, userAgent);
    }

    @Override
    public String performRequestWithHeader(String url, String method, Object object, HashMap<String, String> headers, String userAgent) {
        try {
            Utils.printLog(url);
            Request.Builder builder = new Request.Builder().url(url);
            // A blank or whitespace-only agent sets nothing, so OkHttp's default User-Agent is
            // sent.
            if (userAgent != null && !userAgent.trim().equals("")) {
                builder.header("User-Agent", userAgent);
            }
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    // header() replaces an earlier value of the same name, so a caller's
                    // User-Agent entry overrides the userAgent argument.
                    builder.header(e.getKey(), e.getValue());
                }
            }
            // OkHttp throws here if a GET carries a body. That exception is caught below and
            // becomes null.
            builder.method(method, toBody(method, object));
            Response response = client.newCall(builder.build()).execute();
            try {
                Utils.printLog("Response code:" + response.code());
                // A non-2xx status gives null, just like a failure. The finally block closes the
                // response either way.
                return response.isSuccessful() ? response.body().string() : null;
            } finally {
                response.close();
            }
        } catch (Exception e) {
            // Any exception, including I/O errors and timeouts, is swallowed and reported as null.
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static RequestBody toBody(String method, Object object) {
        if (object instanceof JSONRequest) {
            return RequestBody.create(MediaType.parse("application/json"), ((JSONRequest) object).data);
        }
        if (object instanceof FileRequest || object instanceof ImageRequest || object instanceof List) {
            MultipartBody.Builder multipart = new MultipartBody.Builder(Utils.boundary).setType(MultipartBody.FORM);
            if (object instanceof ImageRequest) {
                ImageRequest image = (ImageRequest) object;
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 is ignored.
                image.bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                multipart.addFormDataPart(image.name, image.name, RequestBody.create(MediaType.parse("image/png"), png.toByteArray()));
            } else {
                // The cast to a List is unchecked. A non-FileRequest element throws a
                // ClassCastException, which the caller's catch turns into null.
                List<FileRequest> files = object instanceof List ? (List<FileRequest>) object : java.util.Collections.singletonList((FileRequest) object);
                for (FileRequest file : files) {
                    // The part name is the file name up to its first dot, e.g. "logs.txt" gives
                    // "logs" and ".txt" gives "".
                    multipart.addFormDataPart(file.fileName.split("\\.")[0], file.fileName, RequestBody.create(MediaType.parse("text/plain"), file.data));
                }
            }
            return multipart.build();
        }
        // A POST or PUT with a null or unrecognised body gets an empty body, because OkHttp
        // requires one for those methods.
        return "GET".equals(method) || "HEAD".equals(method) ? null : RequestBody.create(null, new byte[0]);
    }
}
