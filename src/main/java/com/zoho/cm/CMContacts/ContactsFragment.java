/*
 * Shows the contacts related to one company in a pull-to-refresh list, built from local database
 * rows. onCreateView reads the company id, display name, company name and serial number from the
 * fragment arguments. setmAdapter then re-queries the database and installs either a contacts
 * adapter or an empty-state adapter. setmAdapter runs again after a successful API callback and
 * after the call-phone permission is granted, so both paths rebuild the list from the database
 * rather than from the response. A swipe starts a network refresh keyed by company id.
 */
package com.zoho.cm.CMContacts;

import android.content.Context;
import android.content.pm.PackageManager;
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
import com.zoho.cm.CMRetrofit.ApiListener;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.CheckPermissions;
import com.zoho.cm.CMUtil.IntentPutExtras;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.R;
import com.zoho.cm.Requests.SendRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactsFragment extends Fragment implements CMInterfaces.ResumePosition,ApiListener {

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    Context context;
    ArrayList<HashMap<String, String>> contacts_list_details = new ArrayList<HashMap<String, String>>();
    String company_ID;
    String sno;
    ContactsFragmentAdapter mAdapter;
    EmptyStateAdapter adapter;
    String companyname;
    String company;
    CheckPermissions checkPermissions;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the call-phone permission
     * result.
     */
    private final int myPermissionsRequestCallPhone = 1;
    /**
     * Passed unchanged as the third argument of every ContactsFragmentAdapter this fragment
     * creates.
     */
    byte asso_hidden=1;
    private int position=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.info_fragment, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.fragment_list_rv);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        Bundle extras = this.getArguments();
        // The fragment must be created with these arguments. A usable company id selects id-based
        // lookup, and otherwise the company name extra is used.
        company_ID = extras.getString(DBquery.cOMPANY_ID);
        companyname = extras.getString(DBquery.cOMPANY_NAME);
        company = extras.getString(IntentPutExtras.companyname);
        sno=extras.getString(DBquery.s_No);
        // A blank or whitespace-only id such as "  " trims to length 0, so it falls back to the
        // name lookup.
        if (company_ID != null && company_ID.trim().length() != 0)
        {
            contacts_list_details = DBManager.getInstance(getActivity()).getRelatedContactsDetails(company_ID);
        }else{

            contacts_list_details = DBManager.getInstance(getActivity()).getRelatedContactsDetailsName(company);
        }
        context = getActivity();
        checkPermissions=new CheckPermissions(getActivity());
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swiperefreshlayout_details);
        setmAdapter();

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The swipe gesture stays enabled only while the first row is fully visible. For
                // example, a first fully visible position of 3 disables it, and position 0 enables
                // it. A result of -1, meaning no row is fully visible, also enables it.
                if(linearLayoutManager.findFirstCompletelyVisibleItemPosition() > 0) {
                    swipeRefreshLayout.setEnabled(false);
                } else {
                    swipeRefreshLayout.setEnabled(true);
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                FragmentActivity activity=getActivity();
                // When offline, the spinner is cleared at once and a snackbar is shown. When
                // online, the spinner stays on until setmAdapter next runs.
                if (Utils.isNetAvailable(activity)){
                    SendRequest.refreshContacts(company_ID,true,activity);
                }else {
                    swipeRefreshLayout.setRefreshing(false);
                    Snackbar.make(recyclerView, R.string.connection_error, Snackbar.LENGTH_LONG).show();
                }

            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        scrollToPosition(position);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // The list is rebuilt only if the first grant result is PERMISSION_GRANTED, so the
            // rows reflect the new permission.
            case myPermissionsRequestCallPhone: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mAdapter.notifyList();
                    setmAdapter();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void scrollToPosition(int position) {
        this.position=position;
    }

    private void loadRecent() {
        if (Utils.isNetAvailable(context)) {
            // Posting to the view queues the spinner and the request on the UI thread. The URL
            // asks for related Contacts rows with fromIndex 0 and toIndex 20 for this company id.
            swipeRefreshLayout.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            swipeRefreshLayout.setRefreshing(true);
                                            String url = CMApiUtil.getCMUrl(R.string.get_companies_entity_contacts,context) + "&fromIndex=0&toIndex=20" + "&relModule=Contacts" + "&id=" + company_ID;
                                            SendRequest.sendRequest(context, url, CMModules.recentContacts, CMModules.lastmodifiedContacts);
                                        }
                                    }
            );
        }
    }
    private void setmAdapter() {
        // Any exception while querying or building adapters is printed and swallowed, so the
        // previously set adapter stays in place.
        try{
        // The spinner is cleared first, so every refresh that ends here stops the indicator, even
        // when an exception follows.
        swipeRefreshLayout.setRefreshing(false);
        if (company_ID != null && company_ID.trim().length() != 0) {
            contacts_list_details = DBManager.getInstance(getActivity()).getRelatedContactsDetails(company_ID);
        } else {
            contacts_list_details = DBManager.getInstance(getActivity()).getRelatedContactsDetailsName(company);
        }
        if (contacts_list_details.size() != 0) {
            ArrayList<HashMap<String, String>> list = new ArrayList<>();
            // With a company id, rows without a non-empty contact id are dropped. For example,
            // three rows where one has an empty id display two. With name lookup, all rows are
            // kept.
            if (company_ID != null && company_ID.trim().length() != 0) {
                for (int i = 0; i < contacts_list_details.size(); i++) {
                    HashMap<String, String> contactsMap = contacts_list_details.get(i);
                    if (contactsMap.get(DBquery.cONTACT_ID) != null && !contactsMap.get(DBquery.cONTACT_ID).equals("")) {
                        list.add(contactsMap);
                    }
                }
            } else {
                list.addAll(contacts_list_details);
            }
            // If filtering removed every row, the empty-state adapter is shown, the same as when
            // the query returned nothing.
            if (list.isEmpty()) {
                adapter = new EmptyStateAdapter(getActivity(), companyname, CMModules.module_Contacts,CMModules.module_Contacts,"","");
                recyclerView.setAdapter(adapter);
            } else {
                mAdapter = new ContactsFragmentAdapter(list, getActivity(), asso_hidden, true, this,true);
                recyclerView.setAdapter(mAdapter);
            }
        } else {
            adapter = new EmptyStateAdapter(getActivity(), companyname, CMModules.module_Contacts,CMModules.module_Contacts,"","");
            recyclerView.setAdapter(adapter);
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String response) {
        // The response text is ignored, and any success just rebuilds the list from the database.
        setmAdapter();
    }

    @Override
    public void onError(Throwable e) {

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
