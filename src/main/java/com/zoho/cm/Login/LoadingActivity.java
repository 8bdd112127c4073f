/*
 * Screen shown after sign-in that loads all of the account's data before the feed list opens.
 * onCreate needs a network connection and a signed-in state (OAuth SDK or stored authtoken), and
 * then requests the feed view key. A view-key response that marks the account as existing leads to
 * fetchAllData. fetchAllData zips 16 API observables into one map, hands it to ApiModel for
 * storage and processing, and on completion marks the launch as registered and opens
 * FeedListActivity. While this runs, a Handler-driven progress bar ticks until the allDataFetched
 * flag is set. Errors show a dialog whose button signs the user out along the OAuth or legacy
 * path.
 */
package com.zoho.cm.Login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.cm.CMApplication.CMBaseActivity;
import com.zoho.cm.CMApplication.ZCMApplication;
import com.zoho.cm.CMContacts.FetchLatitudeLongitude;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMFeeds.FeedListActivity;
import com.zoho.cm.CMRetrofit.ApiClient;
import com.zoho.cm.CMRetrofit.ApiInterface;
import com.zoho.cm.CMRetrofit.ApiModel;
import com.zoho.cm.CMRetrofit.GetObservables;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.Parses.StoreData;
import com.zoho.cm.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * canFetchLatLon starts a FetchLatitudeLongitude task. The activity is passed to
 * ApiModel.processResponse in both argument positions.
 */
public class LoadingActivity extends CMBaseActivity implements CMInterfaces.canFetchLatLon {

    /**
     * Launch preferences. onComplete writes register = "true" through editor only after the whole
     * zipped load has finished.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    ProgressBar progressBar;
    /**
     * Set by onNext or onError. The ticking runnable in showProgressBar stops once it sees true.
     */
    boolean allDataFetched = false;
    Runnable runnable;
    /**
     * Handle for the zipped subscription, kept so onDestroy can dispose the outstanding requests.
     */
    Disposable dataDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loading_activity);
        MLog.v("OAUTHLOGS","Loading Activity entered!");

        pref = getSharedPreferences("ZohoCMLaunch", Context.MODE_PRIVATE);
        editor = pref.edit();

        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        // Without a network connection only a toast is shown, and no request is made.
        if (Utils.isNetAvailable(this)) {

            // Clears the two version-check keys. LoginActivity clears the same keys when it is
            // started with the matching extra.
            SharedPreferences prefsss = this.getSharedPreferences("versioncode", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefsss.edit();
            editor.remove("versioncode");
            editor.remove("updated");
            editor.commit();


            // The OAuth setup asks the SDK whether a user is signed in, and the legacy setup asks
            // whether an authtoken was stored. A success in either leads to the view-key request,
            // and a failure shows an error and signs out along the matching path.
            if (Utils.ISNEWSETUP){

                if(IAMOAuth2SDK.getInstance(ZCMApplication.getApplicationInstance().getApplicationContext()).isUserSignedIn()){
                    getViewFeedKeyFunction();
                } else {
                    Utils.showErrorDialog(this, getString(R.string.generic_error), getString(R.string.not_authorized), null);
                    signOutWithOAuthShowHelpScreen(this);
                }

            } else if (SharedPref.getIsAuthTokenExists(this)) {
                getViewFeedKeyFunction();
            } else {
                Utils.showErrorDialog(this, getString(R.string.generic_error), getString(R.string.not_authorized), null);
                Utils.signOut(this);
            }

        } else {
            Toast.makeText(this, R.string.connection_error, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Fetches the feed view key asynchronously. The raw body goes to setCMAccountExists before
     * parsing. The flag is then read back and must equal the string "true" to continue. Any other
     * value, including null, ends in the no-account dialog and sign-out.
     */
    private void getViewFeedKeyFunction() {
        // Progress ticking starts before the request, so the bar keeps moving through both the
        // view-key call and the full data load.
        showProgressBar();
        Call<String> call = ApiClient.getClient(this).create(ApiInterface.class).getViewKey(CMApiUtil.getCMUrl(R.string.get_feed_view_key, this));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    SharedPref.setCMAccountExists(LoadingActivity.this, response.body());
                    String str = response.body();
                    MLog.v("OAUTHLOGS","get_feed_view_key response :: "+ str+ "...");
                    // A null or non-JSON body throws here and lands in the catch below, which
                    // shows the error dialog instead of starting the data load.
                    JSONObject responseJson = new JSONObject(str);
                    // The parsed response is stored under the viewKey module before the account
                    // check reads the flag.
                    new StoreData().storeData(responseJson, LoadingActivity.this, CMModules.viewKey);
                    if (SharedPref.getIsCmAccountExists(LoadingActivity.this) != null && SharedPref.getIsCmAccountExists(LoadingActivity.this).equals("true")) {
                        fetchAllData();
                    } else {

                        Utils.showErrorDialog(LoadingActivity.this, getString(R.string.generic_error), getString(R.string.no_cm_account), null);
                        if (Utils.ISNEWSETUP) {
                            signOutWithOAuthShowHelpScreen(LoadingActivity.this);
                        } else {
                            Utils.signOut(LoadingActivity.this);
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    showErrorAndSignOut(R.string.try_again_message);
                }
            }

            // Network failure shows the connection error dialog.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                showErrorAndSignOut(R.string.connection_error);
            }
        });

    }

    /**
     * Does nothing unless getZID() returns non-blank text. A null ZID throws inside trim, and the
     * catch only prints it, so no request starts in either case.
     */
    private void fetchAllData() {

        try {
            if (Utils.getZID().trim().length() != 0) {

                // All four record modules get the same pair, 500 and 5000, before the requests are
                // built.
                SharedPref.saveCompaniesRange(500, 5000, this);
                SharedPref.saveContactsRange(500, 5000, this);
                SharedPref.saveDealsRange(500, 5000, this);
                SharedPref.saveTasksRange(500, 5000, this);

                // Stores false for each of the six per-module flags before the fresh load.
                SharedPref.addCompany(this, false);
                SharedPref.addContact(this, false);
                SharedPref.addDeal(this, false);
                SharedPref.addTask(this, false);
                SharedPref.addStatus(this, false);
                SharedPref.addPostStatus(this, false);
                // DBManager receives this activity as its context before processResponse runs
                // inside the zip function below.
                DBManager.setContext(this);
                // zip waits for one emission from every source and passes them as an array in list
                // order. The fixed indexes below therefore depend on getObservablesList returning
                // these 16 sources in exactly this order.
                Observable<HashMap<String, JSONObject>> apiCombined = Observable.zip(GetObservables.getObservablesList(this),
                        new Function<Object[], HashMap<String, JSONObject>>() {
                            @Override
                            public HashMap<String, JSONObject> apply(Object[] objects) throws Exception {
                                // For any other count the function returns null. RxJava 2 rejects
                                // a null zipper result, so the observer receives onError instead
                                // of onNext.
                                if (objects != null && objects.length == 16) {
                                    HashMap<String, JSONObject> responseList = new HashMap<>();
                                    // Each element is cast to a raw JSON string. A
                                    // ClassCastException or a parse failure escapes apply and also
                                    // reaches onError.
                                    responseList.put(CMModules.feeds, new JSONObject((String) objects[0]));
                                    responseList.put(CMModules.orgUsers, new JSONObject((String) objects[1]));
                                    responseList.put(CMModules.orgRoles, new JSONObject((String) objects[2]));
                                    responseList.put(CMModules.userDetails, new JSONObject((String) objects[3]));
                                    responseList.put(CMModules.module_Companies, new JSONObject((String) objects[4]));
                                    responseList.put(CMModules.tagsCompaniesModule, new JSONObject((String) objects[5]));
                                    responseList.put(CMModules.companyTagsRelated, new JSONObject((String) objects[6]));
                                    responseList.put(CMModules.module_Contacts, new JSONObject((String) objects[7]));
                                    responseList.put(CMModules.tagsContactsModule, new JSONObject((String) objects[8]));
                                    responseList.put(CMModules.contactTagsRelated, new JSONObject((String) objects[9]));
                                    responseList.put(CMModules.module_Deals, new JSONObject((String) objects[10]));
                                    responseList.put(CMModules.tagsDealsModule, new JSONObject((String) objects[11]));
                                    responseList.put(CMModules.dealTagsRelated, new JSONObject((String) objects[12]));
                                    responseList.put(CMModules.module_Tasks, new JSONObject((String) objects[13]));
                                    responseList.put(CMModules.tagsTasksModule, new JSONObject((String) objects[14]));
                                    responseList.put(CMModules.taskTagsRelated, new JSONObject((String) objects[15]));
                                    // The map is published and processed before apply returns.
                                    // onNext and onComplete can therefore only follow a finished
                                    // processResponse.
                                    ApiModel.setApiResponse(responseList);
                                    ApiModel.processResponse(LoadingActivity.this, LoadingActivity.this);
                                    return responseList;
                                } else {
                                    return null;
                                }
                            }
                        });

                apiCombined.subscribe(new Observer<HashMap<String, JSONObject>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.e("LoadingActivity----->", "OnSubscribe");
                        dataDisposable = d;
                    }

                    @Override
                    public void onNext(HashMap<String, JSONObject> responseList) {
                        //done all api calls
                        Log.e("LoadingActivity----->", "onNext");

                        // Stops the progress ticks; the bar is left wherever it had reached.
                        allDataFetched = true;

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("LoadingActivity----->", "OnError");
                        // The dialog is posted to the UI thread because onError can be delivered
                        // on whatever thread failed.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showErrorAndSignOut(R.string.try_again_message);
                            }
                        });
                        // Also stops the ticks. onComplete is not called after onError, so a
                        // failed load never opens the feed list.
                        allDataFetched = true;
                    }

                    @Override
                    public void onComplete() {
                        Log.e("LoadingActivity----->", "OnComplete");
                        editor.putString("register", "true");
                        editor.commit();
                        Intent intent = new Intent(LoadingActivity.this, FeedListActivity.class);
                        startActivity(intent);
                    }
                });
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts a runnable on a main-thread Handler. Each run adds 2 and re-posts itself after 1000 ms
     * until progress equals 100 or allDataFetched is true. From 0 that takes 50 ticks, about 50
     * seconds. The runnable re-posts itself through the runnable field, so that field must be
     * assigned before the first post.
     */
    private void showProgressBar() {
        final Handler handler = new Handler();
        runnable  = new Runnable() {
            @Override
            public void run() {
                if (progressBar.getProgress() != 100 && !allDataFetched) {
                    progressBar.incrementProgressBy(2);
                    handler.postDelayed(runnable, 1000);
                }
            }
        };

        handler.post(runnable);
    }

    /**
     * Sign-out runs only when the dialog button is clicked. It chooses the OAuth or legacy path
     * with the same setup flag that onCreate uses.
     */
    private void showErrorAndSignOut(int messageId) {
        Utils.showErrorDialog(this, getString(R.string.generic_error), getString(messageId), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Utils.ISNEWSETUP) {
                    signOutWithOAuthShowHelpScreen(LoadingActivity.this);
                } else {
                    Utils.signOut(LoadingActivity.this);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // dataDisposable is null if fetchAllData never subscribed, e.g. offline or with no ZID.
        if (dataDisposable != null) {
            dataDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void canFetchLatLon() {
        // Runs the location lookup as a separate AsyncTask, outside the data-loading flow.
        new FetchLatitudeLongitude(LoadingActivity.this).execute();
    }
}
