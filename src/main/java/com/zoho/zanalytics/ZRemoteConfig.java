/*
 * Fetches a remote configuration document over the network, caches the raw response in
 * preferences, parses it into conditions and parameters, and resolves a parameter's value for this
 * device. fetchValue registers a listener, answers at once from the cached copy if there is one,
 * and then starts a background fetch. prefetch runs the same fetch and passes the response to
 * every listener registered at that moment. Parsing rebuilds the shared configConditions and
 * params maps, and getValueForParam reads them, checking each condition's criteria against the
 * device's app version, device type, OS version and country. Results arrive through the
 * ConfigFetchStatus callbacks: on the caller's thread for the cached answer and on a worker thread
 * for fetched ones.
 */
package com.zoho.zanalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single-element enum, so INSTANCE is the only object and its fields are state shared across the
 * process.
 */
enum ZRemoteConfig {
    INSTANCE;

    /**
     * Conditions keyed by condition id as a decimal string; a new map replaces this one on every
     * parse.
     */
    HashMap<String, RemoteConfigCondition> configConditions = new HashMap<>();
    /**
     * Parameters keyed by lower-cased name, which makes lookups in getValueForParam
     * case-insensitive; a new map replaces this one on every parse.
     */
    HashMap<String, RemoteConfigParam> params = new HashMap<>();
    /**
     * Order matters: getValueForParam switches on a criterion key's index in this list, so 0 is
     * app version, 1 device type, 2 OS version and 3 country.
     */
    List<String> conditionCriterion = new ArrayList<String>(Arrays.asList("App Version","Device Type","OS Version","Countries"));
    /**
     * One listener per key, so a later fetchValue for the same key replaces the earlier listener;
     * access is guarded by synchronizing on the map itself.
     */
    HashMap<String, ConfigFetchStatus> listeners = new HashMap<>();
    /**
     * Cached raw response last read from preferences; fresh responses are compared with it to
     * detect a change.
     */
    String localConfig = null;

    void prefetch(){
        // Reads the cached copy before the worker starts so the new response can be compared with
        // it.
        localConfig = PrefWrapper.getStringPreferences(Singleton.engine.getContext(),"remote_config_data","JProxyHandsetId");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    String configUrl = null;
                    JSONRequest body = null;
                    DInfo d = DInfoProcessor.dInfoObj;
                    // Without a device id, the full device info is sent as the POST body; with
                    // one, the id goes into the URL and the body stays null.
                    if (d == null || d.getJpId() == null) {
                        configUrl = ApiBuilder.getFullConfig();
                        body = new JSONRequest(BasicInfo.getDInfoJson().toString());
                    } else {
                        configUrl = ApiBuilder.getFullConfig(d.getJpId());
                    }
                    HashMap<String,String> headers = new HashMap<>();
                    headers.put("zak",Singleton.engine.getApiToken());
                    headers.put("uuid",Utils.getDeviceUdId());
                    String response = Singleton.engine.networkStack.performRequestWithHeader(configUrl, "POST", body,headers, Singleton.engine.overridedUserAgent);
                    JSONObject jsonResponse = new JSONObject(response);
                    // A response with no status field counts as success, because optInt falls back
                    // to 2000.
                    if(response != null && !response.isEmpty() && jsonResponse.optInt("status",2000) == 2000) {
                        // The comparison ignores case, and the response is stored only when there
                        // is no cache or the text differs.
                        if(localConfig == null || !localConfig.equalsIgnoreCase(response)){
                            PrefWrapper.setStringPrefrences(Singleton.engine.getContext(),"remote_config_data",response,"JProxyHandsetId");
                        }
                    }
                    // Copying under the lock lets fetchValue add listeners while this loop runs
                    // without a ConcurrentModificationException.
                    HashMap<String, ConfigFetchStatus> snapshot;
                    synchronized (listeners) {
                        snapshot = new HashMap<>(listeners);
                    }
                    for(Map.Entry<String, ConfigFetchStatus> listener : snapshot.entrySet()) {
                        // Each listener is parsed with its own key; parseConfigResponse is
                        // synchronized, so these calls run one after another.
                        parseConfigResponse(response, listener.getKey(), listener.getValue());
                    }
                }catch (Exception e){

                }
            }
        }).start();
    }
    /**
     * Callback pair for a lookup; onSuccess receives the resolved value, which is an empty string
     * when the parameter is absent.
     */
    public interface ConfigFetchStatus{
        void onSuccess(String value);
        void onFailure();
    }

    /**
     * Reports onSuccess only when the server returns a response that differs from the cached one;
     * an unchanged, non-2000 or failed response reports onFailure. After fetchValue has answered
     * from the cache, a caller can therefore receive onSuccess followed by onFailure for the same
     * key.
     */
    void fetchPossibleConfigChange(String key,ConfigFetchStatus pStatus){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    String configUrl = null;
                    JSONRequest body = null;
                    DInfo d = DInfoProcessor.dInfoObj;
                    if (d == null || d.getJpId() == null) {
                        configUrl = ApiBuilder.getFullConfig();
                        body = new JSONRequest(BasicInfo.getDInfoJson().toString());
                    } else {
                        configUrl = ApiBuilder.getFullConfig(d.getJpId());
                    }
                    HashMap<String,String> headers = new HashMap<>();
                    headers.put("zak",Singleton.engine.getApiToken());
                    headers.put("uuid",Utils.getDeviceUdId());
                    String response = Singleton.engine.networkStack.performRequestWithHeader(configUrl, "POST", body,headers, Singleton.engine.overridedUserAgent);
                    JSONObject jsonResponse = new JSONObject(response);
                    if(response != null && !response.isEmpty() && jsonResponse.optInt("status",2000) == 2000) {
                        if(localConfig == null || !localConfig.equalsIgnoreCase(response)){
                            PrefWrapper.setStringPrefrences(Singleton.engine.getContext(),"remote_config_data",response,"JProxyHandsetId");
                            parseConfigResponse(response, key, pStatus);
                        }else{
                            pStatus.onFailure();
                        }
                    }else{
                        pStatus.onFailure();
                    }
                }catch (Exception e){
                    // Any exception, including one from parsing the response text as JSON, ends in
                    // onFailure.
                    pStatus.onFailure();
                }
            }
        }).start();
    }

    /**
     * Synchronized so parses from the caller's thread and from worker threads cannot interleave
     * their rebuilds of the two maps.
     */
    synchronized void parseConfigResponse(String response,String key,ConfigFetchStatus status){
        Utils.printLog("Config response "+response);
        // The maps are replaced before parsing, so if parsing fails partway they keep only the
        // entries added before the failure.
        configConditions = new HashMap<>();
        params = new HashMap<>();
        try {
            JSONObject jData = new JSONObject(response);
            jData = jData.getJSONObject("result");
            // The configurations field holds an object encoded as a JSON string, so it is parsed a
            // second time; the criterias field is handled the same way.
            JSONObject configurations = new JSONObject(jData.getString("configurations"));
            JSONArray allCondition = configurations.getJSONArray("all_condition");
            for (int i=0; i<allCondition.length(); i ++) {
                JSONObject con = allCondition.getJSONObject(i);
                RemoteConfigCondition condition = new RemoteConfigCondition();
                condition.conditionID = "" + con.getInt("conditionid");
                condition.conditionName = con.getString("conditionname");
                condition.paramUsed = con.getString("appliesto");
                JSONArray crAr = new JSONArray(con.getString("criterias"));
                for(int j=0; j< crAr.length(); j++) {
                    JSONObject crJ = crAr.getJSONObject(j);
                    List<String> valArray = new ArrayList<String>();
                    // A criterion value may be a JSON array encoded as a string, giving one entry
                    // per element; otherwise the raw string becomes a one-entry list. For example,
                    // ["1.0","1.1"] gives [1.0, 1.1], and Phone gives [Phone].
                    try {
                        JSONArray valJsonAr = new JSONArray(crJ.getString("value"));
                        for (int k = 0; k < valJsonAr.length(); k++) {
                            valArray.add(valJsonAr.getString(k));
                        }
                    }catch (Exception e){
                        valArray.add(crJ.getString("value"));
                    }
                    // A repeated criterion key within one condition overwrites the earlier list.
                    condition.criterias.put(crJ.getString("key"), valArray);
                }
                configConditions.put(condition.conditionID, condition);
            }
            JSONArray allParams = configurations.getJSONArray("all_parameter");
            for (int i=0; i<allParams.length(); i++) {
                JSONObject pr = allParams.getJSONObject(i);
                RemoteConfigParam param = new RemoteConfigParam();
                param.paramID = "" + pr.getInt("paramid");
                param.paramName = pr.getString("paramname");
                param.defaultValue = pr.getString("defaultvalue");
                JSONArray conditionsJSONArray = pr.getJSONArray("conditions");
                for (int j=0; j<conditionsJSONArray.length(); j++) {
                    JSONObject paramCon = conditionsJSONArray.getJSONObject(j);
                    // Maps a condition id to the value this parameter takes when that condition
                    // matches.
                    param.conditions.put("" + paramCon.getInt("conditionid"), paramCon.getString("value"));
                }
                // Names that differ only in case collapse into the one parsed last.
                params.put(param.paramName.toLowerCase(), param);
            }
            Utils.printLog("conditions "+configConditions);
            Utils.printLog("params "+params);
            // Only JSONException is caught here; other exceptions propagate to the caller.
            status.onSuccess(getValueForParam(key));
        }catch (JSONException e){
            status.onFailure();
        }
    }

    /**
     * Registers the listener first so that a prefetch finishing later also reaches it, then
     * answers synchronously from the cache before starting the network check.
     */
    void fetchValue(String key, ConfigFetchStatus pStatus){
        synchronized (listeners) {
            listeners.put(key, pStatus);
        }
        localConfig = PrefWrapper.getStringPreferences(Singleton.engine.getContext(),"remote_config_data","JProxyHandsetId");
        if(localConfig != null) {
            parseConfigResponse(localConfig, key, pStatus);
        }
        fetchPossibleConfigChange(key,pStatus);
    }
    /**
     * Returns the value of the first condition, in the HashMap's iteration order, whose criteria
     * all match this device; falls back to defaultValue when none match, and returns an empty
     * string when the parameter is unknown.
     */
    String getValueForParam(String key){
        RemoteConfigParam param = params.get(key.toLowerCase());
        if(param == null){
            return "";
        }
        for(HashMap.Entry<String,String> pEntry : param.conditions.entrySet()){
            RemoteConfigCondition condition = configConditions.get(pEntry.getKey());
            // True means some criterion failed, which rejects this condition.
            boolean satisfyOtherCondition = false;
            Iterator it = condition.criterias.entrySet().iterator();
            while (it.hasNext()){
                Map.Entry pair = (Map.Entry) it.next();
                String conditionKey = (String) pair.getKey();
                DInfo d = BasicInfo.getDInfo();
                // A criterion key missing from conditionCriterion gives -1, matches no case and so
                // never rejects a condition.
                switch (conditionCriterion.indexOf(conditionKey)){
                    case 0:
                        if(!((List<String>)pair.getValue()).contains(d.getAppVersionName())){
                            satisfyOtherCondition = true;
                        }
                        break;
                    case 1:
                        // Only the first listed value is used: exactly "Phone" maps to phone and
                        // anything else maps to tab, then it is compared with the device type
                        // ignoring case.
                        String deviceType = ((List<String>)pair.getValue()).get(0).equals("Phone") ? "phone" : "tab";
                        if(!deviceType.equalsIgnoreCase(d.getDeviceType())){
                            satisfyOtherCondition = true;
                        }
                        break;
                    case 2:
                        if(!((List<String>) pair.getValue()).contains(d.getOsVersion())){
                            satisfyOtherCondition = true;
                        }
                        break;
                    case 3:
                        try {
                            if(!((List<String>) pair.getValue()).contains(Utils.getCountryName())){
                                satisfyOtherCondition = true;
                            }
                        }catch (Exception e){
                            // An unknown country does not satisfy the criterion
                            satisfyOtherCondition = true;
                        }
                        break;

                }
            }
            if(!satisfyOtherCondition){
                return pEntry.getValue();
            }
        }
        return param.defaultValue;
    }
}
