/*
 * Shows a map at the user's location and, on each location fix, plots the stored contacts within a
 * set radius, with a bottom sheet holding a contact and company card. onCreate loads the stored
 * contacts' coordinates once from the database. onLocationChanged filters them by distance through
 * compareLatLong and getDistanceBetween, turns the rest into a JSON array and replaces the earlier
 * contact markers. The location client connects in onStart and disconnects in onStop; updates
 * start in onConnected, or in onResume when already connected, and stop in onPause. The save menu
 * item toggles the bottom sheet, and the floating button hides while the sheet is fully expanded.
 */
package com.zoho.cm.CMContacts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.zoho.cm.CMCompanies.CompaniesDetailsViewActivity;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.R;
import com.zoho.cm.CMMaps.MapsCurrentLocation;
import com.zoho.cm.CMMaps.MapsCustomMarker;
import com.zoho.maps.zohomapslibrary.util.ZohoMapUtil;
import com.zoho.maps.zohomapslibrary.util.view.ZohoMapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.views.overlay.Overlay;

public class ContactsNearMe extends AppCompatActivity implements LocationListener, GoogleApiClient.ConnectionCallbacks {
    GoogleApiClient googleApiClient;

    /**
     * Coordinates of the latest fix, set in onLocationChanged before compareLatLong reads them.
     * Both are 0 until the first fix arrives.
     */
    double currentLocationLat;
    GoogleApiClient.ConnectionCallbacks connectCallBack;
    FloatingActionButton map;
    ZohoMapView mapView;
    final CountDownLatch latch = new CountDownLatch(1);
    /**
     * Stored contacts with coordinates, read once in onCreate. When this list is empty,
     * onLocationChanged plots nothing and leaves the overlays as they are.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<>();
    Toolbar toolbar;
    double currentLocationLong;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Holds 0 after the save item last collapsed the sheet and 1 after it last expanded it. Only
     * onOptionsItemSelected changes it.
     */
    int clicked = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactsnearme);
        map = (FloatingActionButton) findViewById(R.id.map);


        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setVisibility(View.VISIBLE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactsNearMe.this.finish();
            }
        });


        title.setText(R.string.contacts_near_me_list);

        mapView = (ZohoMapView) findViewById(R.id.contacts_near_me_mapview);


       // finish() does not end this method, so the rest of the setup still runs before the
       // activity closes.
       if(!MapsCurrentLocation.INSTANCE.isGooglePlayServicesAvailable(this)){
            finish();
        }

        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheetLayout));

        TextView contact_name=(TextView) findViewById(R.id.contact_name);
        ImageView phone_contact_item=(ImageView) findViewById(R.id.phone_contact_item);
        ImageView email_contact_item=(ImageView) findViewById(R.id.email_contact_item);
        TextView address=(TextView) findViewById(R.id.address);
        TextView associated_with=(TextView) findViewById(R.id.associated_with);
        RelativeLayout layout_companyitem=(RelativeLayout) findViewById(R.id.layout_companyitem);
        ImageView company_photo=(ImageView) findViewById(R.id.company_photo);
        TextView company_name=(TextView) findViewById(R.id.company_name);
        TextView company_domain=(TextView) findViewById(R.id.company_domain);
        TextView read_more=(TextView) findViewById(R.id.read_more);

        // The card is filled with fixed text and fixed IDs rather than from list, so it shows the
        // same contact and company every time.
        contact_name.setText("Jane Sample");

        phone_contact_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String phonenumber = "5550100000";

                // The confirmation dialog names the contact shown on the card.
                callContact(phonenumber, contact_name.getText().toString());
            }
        });

        email_contact_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email
                // addresses.
                Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "jane.sample@mail.example", null));


                startActivity(Intent.createChooser(email, "Send email..."));
            }
        });

        address.setText("1, Sample Street, Sampletown 000000");

        company_photo.setImageResource(R.drawable.ic_business_grey600_48dp);
        company_name.setText("Sample Corp");
        company_domain.setText("samplecorp.example");
        read_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ContactsNearMe.this, ContactsDetailsViewActivity.class);
                // The contact details screen opens for the fixed contact ID passed under the
                // contact-ID key.
                intent.putExtra(DBquery.cONTACT_ID, "1000000006045");

                ContactsNearMe.this.startActivity(intent);

            }
        });

        layout_companyitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ContactsNearMe.this, CompaniesDetailsViewActivity.class);
                // The company details screen opens for the fixed company ID.
                intent.putExtra(DBquery.cOMPANY_ID, "1000000002016");

                ContactsNearMe.this.startActivity(intent);

            }
        });


        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // The floating location button is hidden only when the sheet is fully expanded;
                // collapsed, dragging, settling and hidden states all show it.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    map.setVisibility(View.GONE);
                } else {
                    map.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });


        ZohoMapUtil.INSTANCE.getMap(mapView, "tiles", 3, 18, 5);
        // googleApiClient must be set here, because onStart, onResume, onPause and onStop all call
        // it.
        googleApiClient = MapsCurrentLocation.INSTANCE.setCurrentLocation(this, map, mapView, 8);
        list = DBManager.getInstance(ContactsNearMe.this).getLatLon();

    }

    @Override
    public void onStart() {
        super.onStart();
        googleApiClient.connect();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Updates stop on pause. onResume restarts them if the client is still connected, and
        // onConnected starts them after each connect.
        MapsCurrentLocation.INSTANCE.stopLocationUpdates(googleApiClient, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (googleApiClient.isConnected()) {
            MapsCurrentLocation.INSTANCE.startLocationUpdates(googleApiClient, this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        googleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        MapsCurrentLocation.INSTANCE.startLocationUpdates(googleApiClient, this);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    public GoogleApiClient.ConnectionCallbacks getConnectCallBack() {
        return connectCallBack;
    }

    public void setConnectCallBack(GoogleApiClient.ConnectionCallbacks connectCallBack) {
        this.connectCallBack = connectCallBack;
    }

    @Override
    public void onLocationChanged(Location location) {

        // The fix goes to MapsCurrentLocation first, and then its coordinates are saved for
        // compareLatLong.
        MapsCurrentLocation.INSTANCE.setLocation(location);
        MLog.d("", "OnLoc Changed");

        currentLocationLat = location.getLatitude();
        currentLocationLong = location.getLongitude();

        if (!list.isEmpty()) {

            try {
                JSONArray data = new JSONArray();
                // Each contact in range becomes a JSON object with lat, lon, name, icon, address
                // and contact ID. lat and lon stay the strings read from the database.
                ArrayList<HashMap<String, String>> filterList = compareLatLong(list);
                for (int i = 0; i < filterList.size(); i++) {

                    JSONObject stop = new JSONObject();
                    HashMap<String, String> listData = filterList.get(i);

                    stop.put("lat", listData.get(JSONKeys.lat));
                    stop.put("lon", listData.get(JSONKeys.lon));
                    stop.put("name", listData.get(DBquery.cONTACT_FULL_NAME));
                    stop.put("icon", "zm_orange_marker");
                    stop.put("address", listData.get(DBquery.fullAddress));
                    stop.put(DBquery.cONTACT_ID, listData.get(DBquery.cONTACT_ID));

                    data.put(stop);
                }

                // the previous fix's contact markers give way to this fix's
                Iterator<Overlay> overlays = mapView.getOverlays().iterator();
                while (overlays.hasNext()) {
                    Overlay overlay = overlays.next();
                    // Markers other than the user's own location marker are removed, along with
                    // MapsCustomMarker overlays, while tiles and other overlays stay. Removing
                    // through the iterator avoids a ConcurrentModificationException while walking
                    // the overlay list.
                    if ((overlay instanceof Marker && overlay != MapsCurrentLocation.INSTANCE.locMarker) || overlay instanceof MapsCustomMarker.MapOverlay) {
                        overlays.remove();
                    }
                }
                MapsCustomMarker.INSTANCE.plotMultipleMarker(mapView, getApplicationContext(), data);


            } catch (Exception e) {

                // Any exception, such as a JSONException from put, skips the whole redraw and is
                // only logged. A failure while building the array happens before removal, so the
                // earlier markers stay in place.
                MLog.d("success", "Exception in user input");
            }
        }


    }

    /**
     * Great-circle distance in kilometres by the haversine formula with a 6371 km Earth radius.
     * Two points one degree of latitude apart on one meridian give dLat ≈ 0.017453, a ≈ 7.615e-5,
     * c ≈ 0.017453 and about 111.19 km.
     */
    public double getDistanceBetween(double lat1, double lon1, double lat2, double lon2) {

        double earthRadius = 6371; //kilometers
        double dLat = toRadians(lat2 - lat1);
        double dLng = toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(toRadians(lat1)) * Math.cos(toRadians(lat2)) *
                        Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        return (earthRadius * c);
    }

    private ArrayList<HashMap<String, String>> compareLatLong(ArrayList<HashMap<String,
            String>> LatLonList) {

        // Returns a new list of new maps holding only the five keys that onLocationChanged reads.
        // Empty input, or no contact in range, gives an empty list.
        ArrayList<HashMap<String, String>> filteredList = new ArrayList<>();

        if (!LatLonList.isEmpty()) {
            for (int i = 0; i < LatLonList.size(); i++) {

                HashMap<String, String> hm = new HashMap<String, String>();
                HashMap<String, String> map = LatLonList.get(i);
                // parseDouble throws on a null or non-numeric value; that contact is skipped and
                // the rest are still filtered.
                double val;
                try {
                    val = getDistanceBetween(currentLocationLat, currentLocationLong, Double.parseDouble(map.get
                            (JSONKeys.lat)), Double.parseDouble(map.get(JSONKeys.lon)));
                } catch (RuntimeException e) {
                    continue;
                }

                // The radius is in kilometres, inclusive.
                if (val <= getRadiusKm()) {

                    hm.put(DBquery.cONTACT_ID, map.get(DBquery.cONTACT_ID));
                    hm.put(DBquery.fullAddress, map.get(DBquery.fullAddress));
                    hm.put(JSONKeys.lat, map.get(JSONKeys.lat));
                    hm.put(JSONKeys.lon, map.get(JSONKeys.lon));
                    hm.put(DBquery.cONTACT_FULL_NAME, map.get(DBquery.cONTACT_FULL_NAME));

                    filteredList.add(hm);
                }
            }
        }
        return filteredList;
    }

    /**
     * How far from the user a contact may be to be shown, in kilometres.
     */
    protected double getRadiusKm() {
        return 500;
    }

    public double toRadians(double deg) {
        // Same conversion as Math.toRadians: 180 gives π, and 1 gives about 0.017453.
        return deg * (Math.PI / 180);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The save entry inflated here is the bottom-sheet toggle handled in
        // onOptionsItemSelected.
        inflater.inflate(R.menu.save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();

        if (i == R.id.save) {

            // Each tap on save flips between expanded and collapsed, starting with expanded.
            if (clicked == 0) {
                clicked = 1;
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                clicked = 0;
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    protected void callContact(final String phone_number, String contact) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The message shows both the contact name and the number, so the user sees what will be
        // dialled.
        builder.setMessage(getString(R.string.call_contact) + "\n" + contact + ": " + phone_number);

        builder.setPositiveButton(R.string.option_yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call. When no app resolves the intent, Yes does nothing.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone_number));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });

        // No only closes the dialog.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog actions = builder.create();
        actions.show();
    }

}
