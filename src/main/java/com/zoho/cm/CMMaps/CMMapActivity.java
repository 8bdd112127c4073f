/*
 * Builds on the shared ContactsNearMe map with three additions: a location-permission request at
 * start, a bottom-sheet contact card, and a distance chooser. The card is filled from the local
 * database when a marker bubble's button is tapped. The button is found by listening for children
 * added to the map view, and the contact id and address are read from
 * CustomMultipleMarkerInfoWindow at that moment. The chosen distance and unit are saved as strings
 * and turned into kilometres each time getRadiusKm is called.
 */
package com.zoho.cm.CMMaps;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.cm.CMCompanies.CompaniesDetailsViewActivity;
import com.zoho.cm.CMContacts.ContactsDetailsViewActivity;
import com.zoho.cm.CMContacts.ContactsNearMe;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMViews.SetDistanceView;
import com.zoho.cm.R;

import java.util.HashMap;

/**
 * The contacts-near-me map that the contacts list opens: ContactsNearMe's screen, where the button
 * of a contact's bubble opens that contact's card, and the distance menu chooses how far to look.
 * The choice is kept in the "Distance" preferences; until one is made, the reach is 500 km.
 */
public class CMMapActivity extends ContactsNearMe {

    /**
     * This preferences file is shared by chooseDistance, which writes it, and getRadiusKm, which
     * reads it.
     */
    static final String DISTANCE_PREFS = "Distance";
    static final String DISTANCE = "distance";
    static final String DISTANCE_UNIT = "unit";
    /**
     * Request code passed to requestPermissions for the location question.
     */
    static final int LOCATION_PERMISSION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Location updates start once this is granted: the screen resumes after the question.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Only fine location is checked, but fine and coarse are both asked for together.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION);
        }
        // The bottom sheet must be set up here, because showContact later uses the views and
        // bottomSheetBehavior held by MapsCustomMarker.INSTANCE.
        MapsCustomMarker.INSTANCE.initialiseBottomSheet(this, (FloatingActionButton) findViewById(R.id.map), (RelativeLayout) findViewById(R.id.markerClick));

        // An info window is added to the map when it opens; its button then shows that contact.
        ((ViewGroup) findViewById(R.id.contacts_near_me_mapview)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                Button more = CustomMultipleMarkerInfoWindow.getClickableView();
                // The id and address are copied into finals when the window is added. The click
                // then opens this bubble's contact even if the shared static values later change
                // for another bubble.
                final String contactId = CustomMultipleMarkerInfoWindow.getContactID(), address = CustomMultipleMarkerInfoWindow.getAddress();
                // A null button means nothing is wired for this child.
                if (more != null) {
                    more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showContact(contactId, address);
                        }
                    });
                }
            }

            // Nothing is needed on removal, because the button leaves along with its window.
            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    /**
     * Fills the card with the stored contact and opens it.
     */
    void showContact(final String contactId, String address) {
        final DBManager dbManager = DBManager.getInstance(this);
        // The serial number is fetched first because the details query needs both the id and it;
        // the same value is passed on by read_more.
        final String sno = dbManager.getContactSno(contactId);
        HashMap<String, String> contact = dbManager.getIndividualContactsDetails(contactId, sno);
        final String name = contact.get(DBquery.cONTACT_FULL_NAME);
        // An empty phone falls back to mobile. For example, phone "" with mobile "555" gives
        // "555". If both are empty, the phone row is hidden below.
        final String phone = isEmpty(contact.get(DBquery.pHONE)) ? contact.get(DBquery.mOBILE) : contact.get(DBquery.pHONE);
        final String email = contact.get(DBquery.eMAIL);
        final String companyId = contact.get(DBquery.cOMPANY_ID);
        MapsCustomMarker card = MapsCustomMarker.INSTANCE;

        card.contact_name.setText(name);
        card.address.setText(address);
        // The listener is attached even when the row is hidden, but a GONE row cannot be tapped.
        card.phone_contact_item.setVisibility(isEmpty(phone) ? View.GONE : View.VISIBLE);
        card.phone_contact_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callContact(phone, name);
            }
        });
        card.email_contact_item.setVisibility(isEmpty(email) ? View.GONE : View.VISIBLE);
        card.email_contact_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.fromParts encodes the address into the mailto URI for the chooser.
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null)), "Send email..."));
            }
        });

        // One visibility value drives both the label and the company row, so they appear or hide
        // together.
        int company = isEmpty(companyId) ? View.GONE : View.VISIBLE;
        card.associated_with.setVisibility(company);
        card.layout_item.setVisibility(company);
        if (company == View.VISIBLE) {
            final String companySno = dbManager.getCompanySno(companyId);
            card.icon.setImageResource(R.drawable.ic_business_grey600_48dp);
            card.company_name.setText(contact.get(DBquery.cOMPANY_NAME));
            ((TextView) findViewById(R.id.company_domain)).setText(dbManager.getIndividualCompaniesDetails(companyId, companySno).get(DBquery.wEBSITE));
            card.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CMMapActivity.this, CompaniesDetailsViewActivity.class);
                    intent.putExtra(DBquery.cOMPANY_ID, companyId);
                    intent.putExtra(DBquery.s_No, companySno);
                    startActivity(intent);
                }
            });
        }

        // The listener is replaced on every call, so read_more always opens the contact most
        // recently shown.
        card.read_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CMMapActivity.this, ContactsDetailsViewActivity.class);
                intent.putExtra(DBquery.cONTACT_ID, contactId);
                intent.putExtra(DBquery.s_No, sno);
                startActivity(intent);
            }
        });
        // The sheet is expanded last, after every field has been filled.
        card.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private static boolean isEmpty(String value) {
        // Only null and "" count as empty; a string of spaces does not.
        return value == null || value.equals("");
    }

    /**
     * The card opens from a bubble, so the menu holds only the distance.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cm_map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item, such as up, is left to ContactsNearMe.
        if (item.getItemId() == R.id.set_distance) {
            chooseDistance();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the distance chooser at the stored choice and stores the new one; the next location
     * fix plots the contacts within it.
     */
    void chooseDistance() {
        final SharedPreferences prefs = getSharedPreferences(DISTANCE_PREFS, MODE_PRIVATE);
        View view = getLayoutInflater().inflate(R.layout.set_distance, null);
        // Before any choice is saved, SetDistanceView receives empty strings for both distance and
        // unit.
        final SetDistanceView distanceView = new SetDistanceView(view, this, prefs.getString(DISTANCE, ""), prefs.getString(DISTANCE_UNIT, ""));
        distanceView.setViews();
        new AlertDialog.Builder(this)
                .setTitle(R.string.map_distance)
                .setView(view)
                .setPositiveButton(R.string.map_distance_set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both values are saved as the strings the view returns; getRadiusKm
                        // parses the distance back into a number.
                        prefs.edit().putString(DISTANCE, distanceView.getSelectedDistance())
                                .putString(DISTANCE_UNIT, distanceView.getSelectedDistanceVariate()).apply();
                    }
                })
                .setNegativeButton(R.string.option_cancel, null)
                .show();
    }

    @Override
    protected double getRadiusKm() {
        SharedPreferences prefs = getSharedPreferences(DISTANCE_PREFS, MODE_PRIVATE);
        // The null default tells "never chosen" apart from a saved value, and only then is the
        // parent's radius used.
        String distance = prefs.getString(DISTANCE, null);
        if (distance == null) {
            return super.getRadiusKm();
        }
        double radius = Double.parseDouble(distance);
        // Any unit other than exactly "km" counts as miles, including a missing unit. For example,
        // "10" with "miles" gives 16.09344 km, while "10" with "km" gives 10.
        return "km".equals(prefs.getString(DISTANCE_UNIT, "miles")) ? radius : radius * 1.609344;
    }
}
