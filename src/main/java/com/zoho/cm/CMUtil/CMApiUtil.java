package com.zoho.cm.CMUtil;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaderFactory;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMRetrofit.CustomSSLFactory;

import java.io.IOException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

/**
 * Server URLs of the app's API (the path strings are resources; the host is the current data
 * centre's, see Utils.getBaseUrl), authorized connections and image loads, and the field names an
 * offline edit can record per module.
 */
public final class CMApiUtil {

    private CMApiUtil() {
    }

    /**
     * Absolute URL of an API path resource on the cm host, e.g. R.string.get_plan. Callers append
     * their own "&name=value" parameters.
     */
    public static String getCMUrl(int stringRes, Context context) {
        return getCMUrl(context.getString(stringRes), context);
    }

    /**
     * Absolute URL of a path (with its query) on the cm host.
     */
    public static String getCMUrl(String pathAndQuery, Context context) {
        return Utils.getBaseUrl() + pathAndQuery;
    }

    /**
     * The path of an API resource without the host, for DownloadFile and loadImageForDebug, which
     * put the host in front themselves.
     */
    public static String getCMUrlAlt(int stringRes, Context context) {
        return context.getString(stringRes);
    }

    /**
     * Absolute URL of a path resource on the contacts host (user photos).
     */
    public static String getContactsURL(int stringRes, Context context) {
        return Utils.getContactsURL() + context.getString(stringRes);
    }

    /**
     * Opens, without connecting, a POST connection to url that carries the user's OAuth token.
     * Callers set nothing more before connect() or getOutputStream().
     */
    public static HttpsURLConnection getUrlConnection(String url, Context context) throws IOException {
        HttpsURLConnection urlConnection = (HttpsURLConnection) new URL(url).openConnection();
        try {
            urlConnection.setSSLSocketFactory(new CustomSSLFactory());
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        urlConnection.setReadTimeout(10000 /* milliseconds */);
        urlConnection.setConnectTimeout(15000 /* milliseconds */);
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        urlConnection.setRequestProperty("User-agent", Utils.getHeaderUserAgent(context));
        urlConnection.addRequestProperty(Utils.AUTHORIZATION, getAuthorization(context));
        return urlConnection;
    }

    public static void loadImage(String url, Context context, ImageView imageView) {
        Glide.with(context).load(getGlideUrl(url, context)).asBitmap().into(imageView);
    }

    /**
     * placeholderRes shows while loading and when the image can't be had.
     */
    public static void loadImage(String url, Context context, ImageView imageView, int placeholderRes) {
        Glide.with(context).load(getGlideUrl(url, context)).asBitmap().placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    public static void loadImage(String url, Context context, SimpleTarget<GlideDrawable> target) {
        Glide.with(context).load(getGlideUrl(url, context)).into(target);
    }

    public static void loadImage(String url, Context context, SimpleTarget<GlideDrawable> target, int placeholderRes) {
        Glide.with(context).load(getGlideUrl(url, context)).placeholder(placeholderRes).error(placeholderRes).into(target);
    }

    /**
     * For a path made by getCMUrlAlt: loads it from the cm host.
     */
    public static void loadImageForDebug(String path, Context context, ImageView imageView, int placeholderRes) {
        loadImage(Utils.getBaseUrl() + path, context, imageView, placeholderRes);
    }

    public static ArrayList<String> getCompanyAllFields(Context context) {
        ArrayList<String> fields = new ArrayList<>(Arrays.asList(DBquery.cOMPANY_NAME, DBquery.wEBSITE, DBquery.cOMPANY_PHONE,
                DBquery.cOMPANY_FAX, DBquery.dESCRIPTION, DBquery.mAILING_STREET, DBquery.mAILING_CITY, DBquery.mAILING_STATE,
                DBquery.mAILING_COUNTRY, DBquery.mAILING_ZIP, DBquery.sHIPPING_STREET, DBquery.sHIPPING_CITY,
                DBquery.sHIPPING_STATE, DBquery.sHIPPING_COUNTRY, DBquery.sHIPPING_ZIP));
        addCustomFieldIDs(fields, DBManager.getInstance(context).getCompaniesCustomFields());
        return fields;
    }

    public static ArrayList<String> getContactAllFields(Context context) {
        ArrayList<String> fields = new ArrayList<>(Arrays.asList(DBquery.cONTACT_FULL_NAME, DBquery.pHONE, DBquery.hOME_PHONE,
                DBquery.oTHER_PHONE, DBquery.mOBILE, DBquery.eMAIL, DBquery.title, DBquery.cOMPANY_NAME, DBquery.cOMPANY_ID,
                DBquery.dESCRIPTION, DBquery.mAILING_STREET, DBquery.mAILING_CITY, DBquery.mAILING_STATE,
                DBquery.mAILING_COUNTRY, DBquery.mAILING_ZIP));
        addCustomFieldIDs(fields, DBManager.getInstance(context).getContactsCustomFields());
        return fields;
    }

    public static ArrayList<String> getDealAllFields(Context context) {
        return new ArrayList<>(Arrays.asList(DBquery.dEAL_NAME, DBquery.dEAL_OWNER, DBquery.dEAL_STAGE, DBquery.dEAL_ASSOWITH,
                DBquery.dEAL_EXPECTED_REVENUE, DBquery.aSSOTYPE, DBquery.aSSO_ID, DBquery.dESCRIPTION, DBquery.cLOSING_DATE));
    }

    public static ArrayList<String> getTasksAllFields(Context context) {
        return new ArrayList<>(Arrays.asList(DBquery.tASK_NAME, DBquery.tASK_STATUS, DBquery.tASK_ASSOWITH, DBquery.tASK_PRIORITY,
                DBquery.tASK_OWNER, DBquery.tASK_DUE_DATE, DBquery.tASK_REMINDER, DBquery.aSSOTYPE, DBquery.aSSO_ID));
    }

    private static void addCustomFieldIDs(ArrayList<String> fields, ArrayList<HashMap<String, String>> customFields) {
        for (HashMap<String, String> customField : customFields) {
            fields.add(customField.get(DBquery.customfieldid));
        }
    }

    /**
     * The token is fetched when Glide requests the image, on its own thread: the accounts SDK
     * refuses to hand it out on the main thread.
     */
    private static GlideUrl getGlideUrl(String url, final Context context) {
        return new GlideUrl(url, new LazyHeaders.Builder().addHeader(Utils.AUTHORIZATION, new LazyHeaderFactory() {
            @Override
            public String buildHeader() {
                return getAuthorization(context);
            }
        }).build());
    }

    private static String getAuthorization(Context context) {
        return Utils.ZOHO_OAUTHTOKEN + Utils.BLANK_SPACE + IAMOAuth2SDK.getInstance(context.getApplicationContext()).getToken().getToken();
    }
}
