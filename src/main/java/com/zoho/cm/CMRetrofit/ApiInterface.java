/*
 * Declares the Retrofit endpoints. Every method takes its target through @Url, so a relative URL
 * resolves against the client's base URL and an absolute one replaces it. Observable methods feed
 * RxJava chains, Call methods are run directly, and all bodies come back as raw strings.
 */
package com.zoho.cm.CMRetrofit;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface ApiInterface {
    @FormUrlEncoded
    @POST
    Observable<String> getFeeds(@Url String endUrl, @Field("viewkey") String viewkey, @Field("apiversion") String api, @Field("count") String count, @Field("zid") String zid, @Field("authtoken") String authtoken);
    /**
     * Same form fields as getFeeds, with skey posted as an extra field.
     */
    @FormUrlEncoded
    @POST
    Observable<String> getNewFeeds(@Url String endUrl, @Field("viewkey") String viewkey, @Field("apiversion") String api, @Field("count") String count, @Field("zid") String zid, @Field("skey") String skey, @Field("authtoken") String authtoken);
    @FormUrlEncoded
    @POST
    Observable<String> getMoreFeeds(@Url String endUrl, @Field("viewkey") String viewkey, @Field("apiversion") String api, @Field("count") String count, @Field("zid") String zid, @Field("morekey") String morekey, @Field("authtoken") String authtoken);
    @GET
    Observable<String> getResponse(@Url String endUrl);
    @GET
    Call<String> getServiceOrgs(@Url String endUrl);
    @GET
    Call<String> getViewKey(@Url String endUrl);
    /**
     * Sends the given part as a multipart POST body.
     */
    @Multipart
    @POST
    Call<String> uploadImage(@Url String endUrl, @Part MultipartBody.Part file);
}
