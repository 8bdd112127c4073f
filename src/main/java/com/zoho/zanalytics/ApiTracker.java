/*
 * Keeps the set of API rules that decides whether a given API call is tracked, and maps a call to
 * the id of the rule it matches. init creates the single instance and calls getApisToTrack. That
 * method, on a new thread, first applies the stored rules through DataWrapper. Then, when the
 * network is up, it posts the token, parses the returned JSON array, and replaces the stored list
 * and rebuilds the lookup maps only when the download is non-empty and differs. processApisToTrack
 * rebuilds the four static concurrent maps and matcher reads them, so matching can run on other
 * threads during a rebuild.
 */
package com.zoho.zanalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiTracker
{

    /**
     * Parameter key and value copied from a type "2" rule, stored per rule id in
     * apiIdWithKeyValue.
     */
    class KeyValue
    {
        String key;
        String value;
    }

    /**
     * Created once by init; each later init call reuses it but still starts a fresh download
     * thread.
     */
    static ApiTracker apiTracker;

    private ApiTracker()
    {

    }

    public static void init()
    {
        if (apiTracker == null)
            apiTracker = new ApiTracker();
        apiTracker.getApisToTrack();

    }


    /**
     * All four maps are keyed by rule id: compiled regexes for type "3", exact URLs for type "1",
     * exact URLs needing a parameter for type "2", and the parameter pair for each type "2" id.
     */
    static ConcurrentHashMap<String, Pattern> patternsToTrack = new ConcurrentHashMap<>();
    static ConcurrentHashMap<String, String> simpleMatchToTrack = new ConcurrentHashMap<>();
    static ConcurrentHashMap<String, String> simpleMatchWithParam = new ConcurrentHashMap<>();
    static ConcurrentHashMap<String, KeyValue> apiIdWithKeyValue = new ConcurrentHashMap<>();

    /**
     * downloads and stores apis to track
     */
    public void getApisToTrack()
    {

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Stored rules are applied before any network work, so matching works offline
                    // and while the download is pending.
                    ArrayList<ApiToTrack> apisToTracks = DataWrapper.getApisToTrack();
                    processApisToTrack(apisToTracks);
                    if (!Utils.isNetAvailable())
                        return;
                    HashMap<String, String> parameters = new HashMap<>();
                    parameters.put("zak", Singleton.engine.getApiToken());
                    String response = Singleton.engine.networkStack.performRequestWithHeader(ApiBuilder.getApisToTrackApi(), "POST", null, parameters, Singleton.engine.overridedUserAgent);
                    JSONArray jsonArray = new JSONArray(response);
                    ArrayList<ApiToTrack> apisToTrackList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ApiToTrack apiToTrack = new ApiToTrack();
                        apiToTrack.id = jsonObject.getString("ID");
                        apiToTrack.name = jsonObject.getString("Name");
                        apiToTrack.type = jsonObject.getString("Type");
                        apiToTrack.url = jsonObject.getString("URL");
                        apisToTrackList.add(apiToTrack);
                    }
                    // An empty array leaves the current rules in place, and a parse error is
                    // caught below with the same effect.
                    if (apisToTrackList.size() > 0)
                    {

                        // ArrayList.equals compares element by element using ApiToTrack.equals, so
                        // storage and maps are rewritten only on a difference.
                        if (!apisToTracks.equals(apisToTrackList))
                        {
                            DataWrapper.clearApisToTrack();
                            DataWrapper.addApisToTrack(apisToTrackList);
                            processApisToTrack(apisToTrackList);
                        }

                    }
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }

            }
        }).start();


    }

    /**
     * Splits a query-style string on "&" and then "=": "a=1&b=2" gives {a=1, b=2}, and "a=1=2"
     * keeps only "1". A later duplicate key overwrites an earlier one. A pair with no "=" makes
     * keyValue[1] throw, and a null input throws too; both return null for the whole string.
     */
    static HashMap<String, String> paramStringToMap(String paramString)
    {
        try
        {
            String[] keyValuePairs = paramString.split("&");
            HashMap<String, String> map = new HashMap<>();
            for (int i = 0; i < keyValuePairs.length; i++)
            {
                String[] keyValue = keyValuePairs[i].split("=");
                map.put(keyValue[0], keyValue[1]);
            }
            return map;
        }
        catch (Exception ex)
        {
            return null;
        }

    }

    /**
     * translates and stores apis to tracks from list
     *
     * @param apiToTracks
     */
    private void processApisToTrack(List<ApiToTrack> apiToTracks)
    {
        // Every map is emptied before refilling, so rules missing from the new list stop matching.
        // Until the loop refills them, matcher sees empty or partly filled maps.
        patternsToTrack.clear();
        simpleMatchWithParam.clear();
        apiIdWithKeyValue.clear();
        simpleMatchToTrack.clear();
        for (ApiToTrack apiToTrack : apiToTracks)
        {
            // Types other than "1", "2" and "3" are skipped. An invalid regex makes
            // Pattern.compile throw, which stops the loop and leaves the maps partly filled.
            if (apiToTrack.type.equals("3"))
                patternsToTrack.put(apiToTrack.id, Pattern.compile(apiToTrack.url));
            else if (apiToTrack.type.equals("1"))
                simpleMatchToTrack.put(apiToTrack.id, apiToTrack.url);
            else if (apiToTrack.type.equals("2"))
            {
                simpleMatchWithParam.put(apiToTrack.id, apiToTrack.url);
                KeyValue keyValue = new KeyValue();
                keyValue.key = apiToTrack.paramKey;
                keyValue.value = apiToTrack.paramValue;
                apiIdWithKeyValue.put(apiToTrack.id, keyValue);
            }

        }
    }

    /**
     * matches given api with stored api to tracks
     *
     * @param api
     * @return apiId if api is tracking else null
     */
    public static String matcher(String api, HashMap<String, String> paramMap)
    {
        // Checks run in a fixed order: exact URLs first, then regexes, then parameter rules. If
        // two rules of one kind match, map iteration order decides which id is returned.
        for (Map.Entry<String, String> map : simpleMatchToTrack.entrySet())
        {
            if (map.getValue().equals(api))
                return map.getKey();
        }
        // matches() must cover the whole string: "/api/.*" matches "/api/users", but "/api" alone
        // does not match "/v1/api/users".
        for (Map.Entry<String, Pattern> map : patternsToTrack.entrySet())
        {
            if (map.getValue().matcher(api).matches())
                return map.getKey();
        }
        // Parameter rules are reached only with a non-empty parameter map; a null or empty map
        // returns null here.
        if (paramMap == null || paramMap.isEmpty())
            return null;
        for (Map.Entry<String, String> map : simpleMatchWithParam.entrySet())
        {
            if (map.getValue().equals(api))
            {
                KeyValue keyValue = apiIdWithKeyValue.get(map.getKey());
                // Only the presence of the stored key in paramMap is checked; the stored value is
                // not compared.
                if (keyValue != null && paramMap.get(keyValue.key) != null)
                {
                    return map.getKey();
                }

            }
        }
        return null;
    }
}
