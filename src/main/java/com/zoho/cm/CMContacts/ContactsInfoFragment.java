/*
 * Shows one contact's stored details, tags and custom field values in a list, and refreshes them
 * from the server. onCreateView reads the contact ID and serial number from the fragment arguments
 * and shows a progress dialog. It then builds an empty-state adapter when no stored row exists and
 * a details adapter otherwise, and sends tag and detail requests when a network is available.
 * setmAdapter re-reads the database, rebuilds the details adapter and dismisses that dialog;
 * onCreateView, pull-to-refresh, onResume and onSuccess all end in it. updateTags swaps in an
 * adapter that carries newly received tag names.
 */
package com.zoho.cm.CMContacts;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMGeneral.EmptyStateAdapter;
import com.zoho.cm.CMGeneral.EntityfromTags;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.CMRetrofit.ApiListener;
import com.zoho.cm.R;
import com.zoho.cm.Requests.SendCustomFieldRequest;
import com.zoho.cm.Requests.SendRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactsInfoFragment extends Fragment implements CMInterfaces.UpdateTags, ApiListener{

    /**
     * Null until a details adapter is built. updateTags does nothing while it is null, so a
     * contact shown with the empty-state adapter keeps that list until setmAdapter runs.
     */
    private ContactsInfoFragmentAdapter mAdapter;
    RecyclerView recyclerView;
    String contactID, companyID, sno;
    int photo = R.drawable.ic_business_grey600_48dp;
    /**
     * The contact's stored fields. Null when the database has no row for the ID and serial number,
     * and that null selects the empty-state adapter in onCreateView.
     */
    HashMap<String, String> contactsDetailsMap = new HashMap<String, String>();
    ArrayList<String> tag_names = new ArrayList<>();
    EmptyStateAdapter adapter;
    /**
     * Shown in onCreateView and dismissed only in setmAdapter.
     */
    ProgressDialog dialog;
    /**
     * Custom field rows for the contact. setmAdapter looks them up by contact ID first and falls
     * back to the serial number when that gives none.
     */
    ArrayList<HashMap<String, String>> customfieldValues;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.info_fragment, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_list_rv);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ContactsInfoFragment.this.getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        Bundle bundle = this.getArguments();
        contactID = bundle.getString(DBquery.cOMPANY_ID);
        sno = bundle.getString(DBquery.s_No);
        bundle.getString(DBquery.cOMPANY_NAME);


        dialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.added_tags), true);

        // The contact ID and serial number together select the stored row in this read and in
        // every later one.
        contactsDetailsMap = DBManager.getInstance(getActivity()).getIndividualContactsDetails(contactID, sno);
        // Null when there is no stored row. This value is passed to every details adapter,
        // including the ones built by setmAdapter and updateTags.
        companyID = contactsDetailsMap != null ? contactsDetailsMap.get(DBquery.cOMPANY_ID) : null;


        if (contactID != null) {
            // Tag names are looked up only for a non-null contact ID, so otherwise the field keeps
            // its empty list.
            tag_names = new EntityfromTags(ContactsInfoFragment.this.getActivity(), contactID, CMModules.module_Contacts).getEntityIds();
        }

        customfieldValues = DBManager.getInstance(getActivity()).getValuesCustomfieldsContactsID(contactID);

        // No stored row: the empty-state adapter is shown and mAdapter stays null.
        if (contactsDetailsMap == null) {
            adapter = new EmptyStateAdapter(ContactsInfoFragment.this.getActivity(), "", "InformationFragment", CMModules.module_Contacts, contactID, "");

            recyclerView.setAdapter(adapter);
        } else {
            mAdapter = new ContactsInfoFragmentAdapter(contactsDetailsMap, ContactsInfoFragment.this.getActivity(), companyID, customfieldValues, this);
            recyclerView.setAdapter(mAdapter);
        }

        FragmentActivity sendRequestActivity = getActivity();
        // With a network, tags and the full detail record with tags are requested, then the row is
        // re-read and the list redrawn through setmAdapter, which also closes the progress dialog.
        // Without a network the dialog stays until onResume reaches setmAdapter.
        if (Utils.isNetAvailable(sendRequestActivity)) {
            SendRequest.sendRequest(sendRequestActivity, CMApiUtil.getCMUrl(R.string.get_contacts_tags, sendRequestActivity) + "&id=" + contactID, CMModules.contactTagsRelated);

            SendRequest.sendRequest(sendRequestActivity, CMApiUtil.getCMUrl(R.string.get_contacts, sendRequestActivity) + "&id=" + contactID + "&fetchtype=detail&isfetchtags=true", CMModules.updateContacts, CMModules.lastmodifiedContacts);
            contactsDetailsMap = DBManager.getInstance(sendRequestActivity).getIndividualContactsDetails(contactID, sno);
            setmAdapter();
        }

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefreshlayout_details);

        swipeRefreshLayout.setRefreshing(false);


        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Pull-to-refresh is allowed only when the list is at its top. A first fully
                // visible position of 0, or -1 when no item is fully visible, enables it; position
                // 3, for example, disables it so an upward drag scrolls the list instead.
                if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() > 0)
                    swipeRefreshLayout.setEnabled(false);
                else
                    swipeRefreshLayout.setEnabled(true);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);

                FragmentActivity sendRequestActivity = getActivity();
                // Without a network a snackbar reports the connection error and nothing is
                // requested.
                if (Utils.isNetAvailable(sendRequestActivity)) {

                    try {
                        SendRequest.sendRequest(sendRequestActivity, CMApiUtil.getCMUrl(R.string.get_contacts_tags, sendRequestActivity) + "&id=" + contactID, CMModules.contactTagsRelated);

                        // Only the refresh also requests the contact's custom field values;
                        // onCreateView and onResume do not.
                        SendCustomFieldRequest sender = new SendCustomFieldRequest(getActivity(), CMApiUtil.getCMUrl(R.string.get_contacts_entity_custom_field, sendRequestActivity) + "&id=" + contactID, CMModules.module_Contacts, contactID, sno);
                        sender.sendCustomFieldRequest();
                        SendRequest.sendRequest(sendRequestActivity, CMApiUtil.getCMUrl(R.string.get_contacts, sendRequestActivity) + "&id=" + contactID + "&fetchtype=detail&isfetchtags=true", CMModules.updateContacts, CMModules.lastmodifiedContacts);
                        contactsDetailsMap = DBManager.getInstance(getActivity()).getIndividualContactsDetails(contactID, sno);
                        ContactsInfoFragment.this.setmAdapter();
                    } catch (NegativeArraySizeException ne) {
                        ne.printStackTrace();
                    }

                } else {
                    Snackbar.make(recyclerView, R.string.connection_error, Snackbar.LENGTH_LONG).show();
                }

                // Reached on both branches, so the indicator clears as soon as the requests are
                // issued and the list is redrawn, not when any reply arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        return rootView;
    }

    private void setmAdapter() {
        try {
            // An empty result by contact ID falls back to the custom field values stored with the
            // contact data under the serial number.
            customfieldValues = DBManager.getInstance(getActivity()).getValuesCustomfieldsContactsID(contactID);
            if (customfieldValues.size() == 0) {
                customfieldValues = DBManager.getInstance(getActivity()).getContactsDataCustomfieldValues(sno);
            }
            // The row is re-read so data stored since the last read shows up. companyID is not
            // re-read and keeps its value from onCreateView.
            contactsDetailsMap = DBManager.getInstance(getActivity()).getIndividualContactsDetails(contactID, sno);
            mAdapter = new ContactsInfoFragmentAdapter(contactsDetailsMap, getActivity(), companyID, customfieldValues, this);
            recyclerView.setAdapter(mAdapter);
            // This ends the dialog opened in onCreateView; later calls come here again after it is
            // already gone.
            dialog.dismiss();
        } catch (NegativeArraySizeException ne) {

            ne.printStackTrace();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updateTags(ArrayList<String> tag_names) {
        // Only a details adapter is replaced. The new tag names go into the rebuilt adapter
        // together with the current row, company ID and custom field values.
        if (mAdapter != null) {
            mAdapter = new ContactsInfoFragmentAdapter(contactsDetailsMap, ContactsInfoFragment.this.getActivity(), companyID, customfieldValues, this, tag_names);
            recyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Sends the tag and detail requests without the network check used in onCreateView,
            // then redraws from stored data. Because onResume follows onCreateView, this
            // setmAdapter call also closes the progress dialog when onCreateView had no network.
            FragmentActivity sendRequestActivity = getActivity();
            SendRequest.sendRequest(sendRequestActivity, CMApiUtil.getCMUrl(R.string.get_contacts_tags, sendRequestActivity) + "&id=" + contactID, CMModules.contactTagsRelated);

            SendRequest.sendRequest(sendRequestActivity, CMApiUtil.getCMUrl(R.string.get_contacts, sendRequestActivity) + "&id=" + contactID + "&fetchtype=detail&isfetchtags=true", CMModules.updateContacts, CMModules.lastmodifiedContacts);
            setmAdapter();
        } catch (NegativeArraySizeException ne) {
            ne.printStackTrace();
        }
    }

    /** A reply the details screen hands on while this page is in front: the stored row is shown again. */
    @Override
    public void onSuccess(String response) {
        // Only while attached, since setmAdapter needs getActivity() for the database and for the
        // adapter.
        if (isAdded()) {
            setmAdapter();
        }
    }

    @Override
    public void onError(Throwable error) {
    }
}
