/*
 * Static helpers that each send one HTTP request through GetObservables, pass the parsed JSON to
 * ApiModel or StoreData for storage, and then report the outcome. Every helper does its work in
 * the subscriber's onNext. Listener calls are guarded by the Context being both an ApiListener and
 * an Activity, and are posted through runOnUiThread, except in the error path of refreshCompanies.
 * Most network error paths call Utils.signOutOnBadRequest before the listener hears of the error.
 * refreshContacts and refreshCompanies zip three requests and process the three bodies in a fixed
 * order.
 */
package com.zoho.cm.Requests;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ImageView;

import com.zoho.cm.CMRetrofit.ApiListener;
import com.zoho.cm.CMRetrofit.ApiModel;
import com.zoho.cm.CMRetrofit.GetObservables;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.Parses.StoreData;
import com.zoho.cm.Parses.StoreDataListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.HashMap;

import org.json.JSONObject;

public class SendRequest {

	/**
	 * Defaults editorKey to null and label to false.
	 */
	public static void sendRequest(final Context context, String url, final String module) {
		SendRequest.sendRequest(context, url,module,null,false);
	}
	/**
	 * Same as the five-argument form with label false.
	 */
	public static void sendRequest(final Context context, String url, final String module, final String editorKey){
		SendRequest.sendRequest(context, url,module,editorKey,false);
		}

	/**
	 * When label is true, the five-argument ApiModel.processResponse is used, with module passed
	 * again as the last argument. A null or empty body skips processing but still calls onSuccess
	 * with that body. A body that is not a JSON object, or a failure inside processing, ends in
	 * onError(null).
	 */
	public static void sendRequest(final Context context, String url, final String module, final String editorKey, final boolean label) {

		Observable<String> observable = GetObservables.getResponse(url, context);
		MLog.v("DBug", "url thats 400 - "+url);

		observable.subscribe(new Observer<String>() {

			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(final String response) {
				try {
					MLog.v("OAUTHLOGS", "response :: "+response);
					if (response != null && response.length() > 0) {
						JSONObject responseJson = new JSONObject(response);
						if (label == true){
							ApiModel.processResponse(responseJson, context, module,editorKey,module);
						}else {
                            ApiModel.processResponse(responseJson, context, module,editorKey);
                        }

					}
					// Both checks are needed: the Activity cast provides runOnUiThread and the
					// ApiListener cast provides the callback. A Context that is not an Activity
					// receives no notification at all.
					if (context instanceof ApiListener && context instanceof Activity) {
						 ((Activity) context).runOnUiThread(new Runnable() {
							public void run() {
								((ApiListener) context).onSuccess(response);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (context instanceof ApiListener && context instanceof Activity) {
						((Activity) context).runOnUiThread(new Runnable() {
							public void run() {
								((ApiListener) context).onError(null);
							}
						});
					}
				}
			}

			// Unlike the other helpers, this error path does not call Utils.signOutOnBadRequest.
			// It only reports onError(null).
			@Override
			public void onError(final Throwable e) {
				MLog.e("OAUTHLOGS", "Signing Out from SendRequest :: 5");
				if (context instanceof ApiListener && context instanceof Activity) {
					 ((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							((ApiListener) context).onError(null);
						}
					});
				}



			}

			@Override
			public void onComplete() {

			}
		});

	}


	/**
	 * page and count are passed to GetObservables.getNewFeeds. On success the listener receives
	 * the CMModules.feeds constant rather than the response body.
	 */
	public static void sendNewFeedRequest(final Context context, String url, final String page, final String count) {

		Observable<String> observable = GetObservables.getNewFeeds(url,context,page,count);
		observable.subscribe(new Observer<String>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(String response) {
				try {
					// An empty body skips ApiModel.processNewFeeds but still reports success.
					if (response != null && response.length() > 0) {
						JSONObject responseJson = new JSONObject(response);
						ApiModel.processNewFeeds(responseJson, context,CMModules.feeds);
					}
					if (context instanceof ApiListener && context instanceof Activity) {
						 ((Activity) context).runOnUiThread(new Runnable() {

							public void run() {
								((ApiListener) context).onSuccess(CMModules.feeds);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (context instanceof ApiListener && context instanceof Activity) {
						((Activity) context).runOnUiThread(new Runnable() {
							public void run() {
								((ApiListener) context).onError(null);
							}
						});
					}
				}
			}

			@Override
			public void onError(final Throwable e) {
				MLog.e("OAUTHLOGS", "Signing Out from SendRequest :: 2");
				// Unlike the other error paths, the listener here gets the throwable itself.
				Utils.signOutOnBadRequest(e, context);
				if (context instanceof ApiListener && context instanceof Activity) {
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							((ApiListener) context).onError(e);
						}
					});
				}
			}

			@Override
			public void onComplete() {
			}
		});

	}

	/**
	 * Loads a further page of feeds. The listener is handed CMModules.moreData on success and null
	 * on error.
	 */
	public static void sendMoreFeedRequest(final Context context, String url, final String page, final String count) {

		// Works like sendNewFeedRequest but stores the results through ApiModel.processMoreFeeds,
		// which takes no module argument.
		Observable<String> observable = GetObservables.getMoreFeeds(url,context,page,count);
		observable.subscribe(new Observer<String>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(final String response) {
				try {
					if (response != null && response.length() > 0) {
						JSONObject responseJson = new JSONObject(response);
						ApiModel.processMoreFeeds(responseJson, context);
					}
					if (context instanceof ApiListener && context instanceof Activity) {
						 ((Activity) context).runOnUiThread(new Runnable() {
							public void run() {
								((ApiListener) context).onSuccess(CMModules.moreData);
							}
						});
					}
				} catch (Exception e) {
					// Parsing or storage failures report onError(null), never the exception
					// itself.
					e.printStackTrace();
					if (context instanceof ApiListener && context instanceof Activity) {
						((Activity) context).runOnUiThread(new Runnable() {
							public void run() {
								((ApiListener) context).onError(null);
							}
						});
					}
				}
			}

			// The throwable goes to signOutOnBadRequest, but the listener still receives null.
			@Override
			public void onError(final Throwable e) {
				MLog.e("OAUTHLOGS", "Signing Out from SendRequest :: 6");
				Utils.signOutOnBadRequest(e, context);
				if (context instanceof ApiListener && context instanceof Activity) {
					 ((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							((ApiListener) context).onError(null);
						}
					});
				}
			}

			@Override
			public void onComplete() {
			}
		});

	}

	/**
	 * A body containing the permission message is neither parsed nor stored. onSuccess still
	 * receives the raw text, so the listener sees that reply as a success.
	 */
	public static void sendDetailRequest(final Context context, String url, final String module) {

		Observable<String> observable = GetObservables.getResponse(url, context);
		observable.subscribe(new Observer<String>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(final String response) {
				try {
					MLog.v("OAUTHLOGS", "RESPONSE :: "+response);
					if (response != null && response.length() > 0 && !response.contains("You do not have permission")) {
						JSONObject responseJson = new JSONObject(response);
						ApiModel.processResponse(responseJson, context, module,null);
					}if (context instanceof ApiListener && context instanceof Activity) {
						 ((Activity) context).runOnUiThread(new Runnable() {

							public void run() {
								((ApiListener) context).onSuccess(response);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (context instanceof ApiListener && context instanceof Activity) {
						((Activity) context).runOnUiThread(new Runnable() {
							public void run() {
								((ApiListener) context).onError(null);
							}
						});
					}
				}
			}

			@Override
			public void onError(Throwable e) {
				MLog.e("OAUTHLOGS", "Signing Out from SendRequest :: 7");

				Utils.signOutOnBadRequest(e, context);
				if (context instanceof ApiListener && context instanceof Activity) {
					 ((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							((ApiListener) context).onError(null);
						}
					});
				}


			}

			@Override
			public void onComplete() {
			}
		});

	}
	/**
	 * Loads one record for a detail screen. getDetails receives a text message instead of data
	 * when the server denies access or reports zero results. Otherwise StoreData stores the JSON
	 * and gets getDetails as its listener if it implements StoreDataListener, or null if not.
	 * context must be an Activity here, because onUi and the catch block cast to it without a
	 * check.
	 */
	public static void sendDetailRequest(final Context context, String url, final String module,
										 final CMInterfaces.getDetails getDetails,
										 final ProgressDialog progressDialog,final String entityID,
										  final String fdk,final boolean isComment, final ImageView feed_icon) {
		Observable<String> observable = GetObservables.getResponse(url, context);
		observable.subscribe(new Observer<String>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(final String response1) {
				// getDetails dismisses the dialog and shows a toast, so it runs on the UI thread.
				final CMInterfaces.getDetails onUi = new CMInterfaces.getDetails() {
					public void getDetails(final ProgressDialog m, final String o) {
						((Activity) context).runOnUiThread(new Runnable() {
							public void run() {
								getDetails.getDetails(m, o);
							}
						});
					}
				};
				try {
					if (response1 != null && response1.length() > 0) {
						String permission_denied = context.getResources().getString(com.zoho.cm.R.string.permission_denied);
						String deleted = context.getResources().getString(com.zoho.cm.R.string.deleted);

						// The check runs on the raw text before any parsing. The message is
						// permission_denied plus a module suffix; for example, module_Deals gives
						// permission_denied followed by "deal.". Modules other than the four
						// listed get no getDetails call, so this code leaves the dialog as it is.
						if (response1.contains("You do not have permission")){
							if (module.equals(CMModules.module_Companies)){
								onUi.getDetails(progressDialog, permission_denied+"company.");
							}else if (module.equals(CMModules.module_Contacts)){
								onUi.getDetails(progressDialog, permission_denied+"contact.");
							}else if (module.equals(CMModules.module_Deals)) {
								onUi.getDetails(progressDialog, permission_denied+"deal.");
							}else if (module.equals(CMModules.module_Tasks)){
								onUi.getDetails(progressDialog, permission_denied+"task.");
							}
						}else if (response1.contains("\"count\":0")) {
							onUi.getDetails(progressDialog,deleted);
						}
						else {
							JSONObject responseJson = new JSONObject(response1);
							new StoreData().storeData(responseJson, context, module, progressDialog, entityID, fdk, isComment, feed_icon,
										getDetails instanceof StoreDataListener ? (StoreDataListener) getDetails : null);

						}
					}
					// Reached after every branch above, including the permission and deleted
					// messages, so the ApiListener's onSuccess fires alongside getDetails.
					if (context instanceof ApiListener && context instanceof Activity) {
						 ((Activity) context).runOnUiThread(new Runnable() {
							public void run() {
								((ApiListener) context).onSuccess(response1);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse or storage failure only closes the dialog. Neither getDetails nor
					// the ApiListener is told.
					if (progressDialog != null) {
						((Activity) context).runOnUiThread(new Runnable() {
							public void run() {
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							}
						});
					}
				}
			}

			@Override
			public void onError(Throwable e) {
				MLog.e("OAUTHLOGS", "Signing Out from SendRequest :: 8");
				Utils.signOutOnBadRequest(e, context);
				if (context instanceof ApiListener && context instanceof Activity) {
					 ((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							((ApiListener) context).onError(null);
						}
					});
				}

			}

			@Override
			public void onComplete() {
			}
		});

	}

	/**
	 * Zips the observables from getContactsObservablesList, so onNext fires once for each set made
	 * of one body from every source. apply assumes exactly three String bodies, in the order
	 * recent contacts, tags, tag relations.
	 */
	public static void refreshContacts(String userId,boolean isAscending,final Context context) {

		Observable<HashMap<String, JSONObject>> combiningObservable = Observable.zip(
				GetObservables.getContactsObservablesList(context,userId,isAscending),
				new Function<Object[], HashMap<String, JSONObject>>() {
					@Override
					public HashMap<String, JSONObject> apply(Object[] objects)
							throws Exception {
						HashMap<String, JSONObject> response = null;
						// Any other count returns null. RxJava 2 rejects null items, so that case
						// arrives in onError rather than onNext.
						if (objects != null && objects.length == 3) {
							response = new HashMap<>();
							response.put(CMModules.recentContacts, new JSONObject((String) objects[0]));
							response.put(CMModules.tagsContactsModule, new JSONObject((String) objects[1]));
							response.put(CMModules.contactTagsRelated, new JSONObject((String) objects[2]));

						}
						return response;
					}
				});

		combiningObservable.subscribe(new Observer<HashMap<String, JSONObject>>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(HashMap<String, JSONObject> response) {

				try {

					if (response != null) {
						// The bodies are processed in a fixed order: recent contacts with the
						// lastmodifiedContacts editor key, then tags, then tag relations, the last
						// two with no editor key.
						JSONObject responseJson = response.get(CMModules.recentContacts);
						ApiModel.processResponse(responseJson, context, CMModules.recentContacts,
								CMModules.lastmodifiedContacts);

						responseJson = response.get(CMModules.tagsContactsModule);
						ApiModel.processResponse(responseJson, context,
								CMModules.tagsContactsModule,null);

						responseJson = response.get(CMModules.contactTagsRelated);
						ApiModel.processResponse(responseJson, context, CMModules.contactTagsRelated,null);

					}
					if (context instanceof ApiListener && context instanceof Activity) {
						 ((Activity) context).runOnUiThread(new Runnable() {
							public void run() {
								((ApiListener) context).onSuccess("Success");
							}
						});
					}
				} catch (Exception e) {
					// A failure in any step skips the steps after it and is only printed. The
					// listener hears neither success nor error.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(final Throwable e) {
				MLog.e("OAUTHLOGS", "Signing Out from SendRequest :: 3");
				// As in sendNewFeedRequest, the listener receives the throwable itself rather than
				// null.
				Utils.signOutOnBadRequest(e, context);
				if (context instanceof ApiListener && context instanceof Activity) {
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							((ApiListener) context).onError(e);
						}
					});
				}

			}

			@Override
			public void onComplete() {

			}
		});
	}


	/**
	 * The same three-way zip as refreshContacts, but for companies and with no sort flag.
	 */
	public static void refreshCompanies(String userId,final Context context) {
		Observable<HashMap<String, JSONObject>> combiningObservable = Observable.zip(
				GetObservables.getCompaniesObservablesList(context,userId),
				new Function<Object[], HashMap<String, JSONObject>>() {
					@Override
					public HashMap<String, JSONObject> apply(Object[] objects)
							throws Exception {
						HashMap<String, JSONObject> response = null;
						// Index 0 is recent companies, 1 is tags and 2 is tag relations, following
						// the order of getCompaniesObservablesList.
						if (objects != null && objects.length == 3) {
							response = new HashMap<>();
							response.put(CMModules.recentCompanies, new JSONObject((String) objects[0]));
							response.put(CMModules.tagsCompaniesModule, new JSONObject((String) objects[1]));
							response.put(CMModules.companyTagsRelated, new JSONObject((String) objects[2]));
						}
						return response;
					}
				});
		combiningObservable.subscribe(new Observer<HashMap<String, JSONObject>>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(HashMap<String, JSONObject> response) {

				try {

					if (response != null) {
						MLog.v("OAUTHLOGS", "debugging onNext :: 1");

						JSONObject responseJson = response.get(CMModules.recentCompanies);

						MLog.v("OAUTHLOGS", "debugging onNext :: 2");

						MLog.v("OAUTHLOGS", "responseOne :: "+responseJson.toString());

						JSONObject tagsResponseJson = response.get(CMModules.tagsCompaniesModule);

						MLog.v("OAUTHLOGS", "debugging onNext :: 3");

						MLog.v("OAUTHLOGS", "responseTwo :: "+tagsResponseJson.toString());

						JSONObject relatedResponseJson = response.get(CMModules.companyTagsRelated);

						MLog.v("OAUTHLOGS", "debugging onNext :: 4");

						MLog.v("OAUTHLOGS", "responseThree :: "+relatedResponseJson.toString());

						// All three bodies are read and logged before any of them is processed.
						// Processing then follows the same recent, tags, related order as for
						// contacts.
						ApiModel.processResponse(responseJson, context, CMModules.recentCompanies,
								CMModules.lastmodifiedCompanies);

						ApiModel.processResponse(tagsResponseJson, context,
								CMModules.tagsCompaniesModule,null);

						ApiModel.processResponse(relatedResponseJson, context, CMModules.companyTagsRelated,null);

					}
					if (context instanceof ApiListener && context instanceof Activity) {
						 ((Activity) context).runOnUiThread(new Runnable() {
							public void run() {
								((ApiListener) context).onSuccess("Success");
							}
						});
					}
				} catch (Exception e) {
					// Failures are only printed here too, so the listener gets no callback.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(final Throwable e) {
				MLog.e("OAUTHLOGS", "Signing Out from SendRequest :: 4");
				Utils.signOutOnBadRequest(e, context);
				// The error goes straight to the listener with the throwable, off the UI thread.
				if (context instanceof ApiListener) {
					((ApiListener) context).onError(e);
				}

			}

			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * Always passes CMModules.module_Companies as the last processResponse argument and as the
	 * onSuccess value, whatever module is given. Parse or processing failures are only printed,
	 * with no listener call.
	 */
	public static void sendCompaniesRequest(final Context context, String url,final String module, final String editorKey) {

		Observable<String> observable = GetObservables.getResponse(url, context);
		observable.subscribe(new Observer<String>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(String response) {
				try {
					if (response != null && response.length() > 0) {
						JSONObject responseJson = new JSONObject(response);
						// editorKey and module are passed through unchanged; only the last
						// argument is fixed to the companies module.
						ApiModel.processResponse(responseJson, context, module,editorKey, CMModules.module_Companies);
					}
					if (context instanceof ApiListener && context instanceof Activity) {
						 ((Activity) context).runOnUiThread(new Runnable() {

							public void run() {
								((ApiListener) context).onSuccess(CMModules.module_Companies);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable e) {
				MLog.e("OAUTHLOGS", "Signing Out from SendRequest :: 1");
				Utils.signOutOnBadRequest(e, context);
				if (context instanceof ApiListener && context instanceof Activity) {
					 ((Activity) context).runOnUiThread(new Runnable() {

						public void run() {
							((ApiListener) context).onError(null);
						}
					});
				}
			}

			@Override
			public void onComplete() {
			}
		});

	}
}
