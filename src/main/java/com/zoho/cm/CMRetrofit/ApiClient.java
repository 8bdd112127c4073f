/*
 * Lazily builds one Retrofit instance, caches it in a static field and hands that same instance to
 * every caller until resetClient clears it. Its OkHttp client uses the platform's default X509
 * trust manager with a custom socket factory, five-minute timeouts and the header interceptor.
 * Responses come back as plain strings, and Rx calls subscribe on RxJava's single scheduler.
 */
package com.zoho.cm.CMRetrofit;

import android.content.Context;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.CMUtil.Utils;

import io.reactivex.schedulers.Schedulers;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {

    /**
     * Shared by all callers; the context and base URL captured at build time stay in effect until
     * resetClient.
     */
    private static Retrofit retrofit = null;

    public static Retrofit getClient(Context context) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Level NONE makes this interceptor log nothing.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        if (retrofit == null) {
            OkHttpClient okHttpClient= null;
            X509TrustManager trustManager= null ;
            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                if (trustManagerFactory != null) {
                    // A null KeyStore initializes the factory from the system's default trust
                    // store. OkHttp's sslSocketFactory overload needs that X509 manager alongside
                    // the custom factory.
                    trustManagerFactory.init((KeyStore) null);
                    TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                    // This IllegalStateException is not caught by the handlers below, so it leaves
                    // getClient and no client is cached.
                    if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                        throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
                    }
                    trustManager = (X509TrustManager) trustManagers[0];
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            }
            try {
                // The header interceptor runs before the logging one, so any logged request would
                // already carry the added headers.
                okHttpClient = new OkHttpClient.Builder()
                        .sslSocketFactory(new CustomSSLFactory(), trustManager)
                        .connectTimeout(5, TimeUnit.MINUTES)
                        .writeTimeout(5, TimeUnit.MINUTES)
                        .readTimeout(5, TimeUnit.MINUTES)
                        .addInterceptor(new HeaderInterceptor(context))
                        .addInterceptor(loggingInterceptor)
                        .build();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            // The base URL is read only here, so a later change takes effect only after
            // resetClient.
            MLog.v("dclBD_baseURL",Utils.getBaseUrl());
            retrofit = new Retrofit.Builder()
                    .baseUrl(Utils.getBaseUrl())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.single()))
                    .client(okHttpClient)
                    .build();
        }
        return retrofit;
    }

    /**
     * Forces the next getClient call to rebuild with the current base URL and that call's context.
     */
    public static void resetClient() {
        retrofit = null;
    }
}
