/*
 * Adds headers to every outgoing request. Under the new setup it fetches the current OAuth token
 * on each request and sends it as "Zoho-oauthtoken <token>" along with a User-agent header. With
 * no token it signs the user out and sends the request unchanged; otherwise, outside the new
 * setup, only the User-agent is added.
 */
package com.zoho.cm.CMRetrofit;

import android.content.Context;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.cm.CMApplication.ZCMApplication;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.CMUtil.Utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    /**
     * Context from the getClient call that built the client, used for the User-agent and for
     * sign-out.
     */
    private Context context;

    HeaderInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request requestWithUserAgent;
        if(Utils.ISNEWSETUP){
            String authToken= IAMOAuth2SDK.getInstance(ZCMApplication.getApplicationInstance().getApplicationContext()).getToken().getToken();
            if(authToken!=null) {
                MLog.v("OAUTHLOGS in HeadInterceptor...","./.");
                // For a token abc, the header reads "Zoho-oauthtoken abc".
                requestWithUserAgent = original.newBuilder().
                        addHeader("Authorization", "Zoho-oauthtoken" + " ".concat(authToken))
                        .addHeader("User-agent", Utils.getHeaderUserAgent(context))
                        .build();
            }else {
                // The request still goes out, without the Authorization or User-agent header.
                Utils.signOutShowHelpScreen(context);
                requestWithUserAgent = original;
            }

        }else {
             requestWithUserAgent = original.newBuilder()
                    .addHeader("User-agent", Utils.getHeaderUserAgent(context))
                    .build();
        }
        return chain.proceed(requestWithUserAgent);
    }
}
