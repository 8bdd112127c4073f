package com.zoho.cm.CMContacts;

import android.content.Context;
import android.os.AsyncTask;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.maps.zohomapslibrary.util.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Looks up the coordinates of contacts' mailing addresses with the maps geocoder and keeps them in
 * the LATLONG table, which the contacts-near-me map reads.
 * With only a context, every stored contact is looked up whose address has no row yet or has
 * changed since its row was written. With an address (Utils.getContactsArray) and its display
 * list (Utils.getListContacts), that one contact is looked up. A contact the geocoder does not
 * find, or answers for in a form that cannot be read, keeps its row as it was.
 */
public class FetchLatitudeLongitude extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "FetchLatitudeLongitude";

    private Context context;
    private String addressJsonArray;
    private ArrayList<HashMap<String, String>> addressList;

    public FetchLatitudeLongitude(Context context) {
        this.context = context;
    }

    /**
     * flag is true at every caller: the contact is looked up even when its row holds this address.
     */
    public FetchLatitudeLongitude(Context context, String addressJsonArray, ArrayList<HashMap<String, String>> addressList, boolean flag) {
        this.context = context;
        this.addressJsonArray = addressJsonArray;
        this.addressList = addressList;
    }

    @Override
    protected Void doInBackground(Void... params) {
        DBManager dbManager = DBManager.getInstance(context);
        if (addressList == null) {
            for (HashMap<String, String> contact : dbManager.getContactDetails()) {
                ArrayList<HashMap<String, String>> display = Utils.getListContacts(context, contact);
                if (display.isEmpty()) {
                    continue;
                }
                String fullAddress = display.get(0).get(JSONKeys.display_name);
                HashMap<String, String> stored = dbManager.getIndividualLatLon(contact.get(DBquery.cONTACT_ID));
                if (!fullAddress.equals(stored.get(DBquery.fullAddress))) {
                    locate(contact.get(DBquery.cONTACT_ID), contact.get(DBquery.cONTACT_FULL_NAME), Utils.getContactsArray(context, contact), fullAddress);
                } else if (contact.get(DBquery.cONTACT_FULL_NAME) != null && !contact.get(DBquery.cONTACT_FULL_NAME).equals(stored.get(DBquery.cONTACT_FULL_NAME))) {
                    dbManager.fullNameUpdate(contact);
                }
            }
        } else if (!addressList.isEmpty()) {
            String contactId = addressList.get(0).get(DBquery.cONTACT_ID);
            HashMap<String, String> contact = dbManager.getIndividualContactsDetails(contactId, dbManager.getContactSno(contactId));
            locate(contactId, contact.get(DBquery.cONTACT_FULL_NAME), addressJsonArray, addressList.get(0).get(JSONKeys.display_name));
        }
        return null;
    }

    /**
     * Asks the geocoder for the first match of the address parts and stores its point.
     */
    private void locate(String contactId, String fullName, String addressJson, String fullAddress) {
        HttpURLConnection connection = null;
        try {
            JSONArray parts = new JSONArray(addressJson);
            if (parts.length() == 0) {
                return;
            }
            JSONObject query = parts.getJSONObject(0);
            query.remove("id");
            query.put("limit", 1);
            URL url = new URL(Constants.ApiFields.MAPS_GEOCODING_API_URL + URLEncoder.encode(query.toString(), "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            reader.close();

            JSONArray places = new JSONArray(body.toString());
            if (places.length() == 0) {
                return;
            }
            JSONObject place = places.getJSONObject(0);
            String lat = place.getString(Constants.JsonResponseFields.LATITUDE);
            String lon = place.getString(Constants.JsonResponseFields.LONGITUDE);
            // the map parses both as numbers, so a row must never hold anything else
            Double.parseDouble(lat);
            Double.parseDouble(lon);

            HashMap<String, String> row = new HashMap<>();
            row.put(DBquery.cONTACT_ID, contactId);
            row.put(DBquery.cONTACT_FULL_NAME, fullName);
            row.put(JSONKeys.lat, lat);
            row.put(JSONKeys.lon, lon);
            row.put(DBquery.fullAddress, fullAddress);
            DBManager.getInstance(context).insertLatLon(row);
        } catch (Exception e) {
            MLog.e(TAG, "No location for contact " + contactId + ": " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
