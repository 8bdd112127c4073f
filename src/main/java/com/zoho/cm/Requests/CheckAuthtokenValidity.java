/*
 * Asks the server whether the current login is still valid and caches the yes/no answer in shared
 * preferences. The single static method builds the validation URL, subscribes to the response, and
 * stores the parsed RESULT flag; errors are ignored.
 */
package com.zoho.cm.Requests;

import android.content.Context;

import com.zoho.cm.CMRetrofit.GetObservables;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.Login.SharedPref;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/*
      This is for checking if the authtoken is valid or not
*/

public class CheckAuthtokenValidity {

    public static void checkAuthtoken(final Context context) {
        String url;
        // Under the new setup only the zuid is sent; otherwise the stored authtoken also goes into
        // the query string.
        if (Utils.ISNEWSETUP) {
            url = Utils.getJPROXYUrl() + "/iam/validate&zuid=" + SharedPref.getZuid(context);
        } else {
            url = Utils.getJPROXYUrl() + "/iam/validate?authtoken=" + SharedPref.getAUTHTOKEN(context) + "&zuid=" + SharedPref.getZuid(context);
        }
        GetObservables.getResponse(url, context).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String responseSTR) {
                try {
                    JSONObject responseJSON = new JSONObject(responseSTR);
                    // Boolean.parseBoolean gives true only for the text "true", ignoring case, so
                    // any other RESULT stores false; a missing key or non-JSON body throws and
                    // leaves the flag untouched.
                    SharedPref.saveIsAuthTokenExists(context, Boolean.parseBoolean(responseJSON.getString("RESULT")));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
