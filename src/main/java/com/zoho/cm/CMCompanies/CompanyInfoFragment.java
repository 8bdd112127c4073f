/*
 * Shows a company's details in a RecyclerView, reading the stored row by the company id and serial
 * number passed in the fragment arguments. Requests for the company's tags and details are sent,
 * and the list is rebuilt from the database later: after a delay on pull-to-refresh, on every
 * resume, and when an ApiListener reply arrives. A missing row gives an empty-state list instead.
 * Tags can also arrive through updateTags, which rebuilds the adapter with them.
 */
package com.zoho.cm.CMCompanies;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMGeneral.EmptyStateAdapter;
import com.zoho.cm.CMGeneral.EntityfromTags;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.CMRetrofit.ApiListener;
import com.zoho.cm.R;
import com.zoho.cm.Requests.SendCustomFieldRequest;
import com.zoho.cm.Requests.SendRequest;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * updateTags and the ApiListener success callback both end by setting a new adapter on the same
 * RecyclerView.
 */
public class CompanyInfoFragment extends Fragment implements CMInterfaces.UpdateTags, ApiListener {


    RecyclerView recyclerView;

    /**
     * Null when the database has no row for the company, and that case selects the empty-state
     * adapter.
     */
    HashMap<String, String> companies_details_map = new HashMap<String, String>();
    ArrayList<String> tag_names = new ArrayList<String>();
    String companyID;
    /**
     * Holds the owner and role pair built in onCreateView.
     */
    ArrayList<HashMap<String, String>> orgusers = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> customfieldValues = new ArrayList<HashMap<String, String>>();

    String sno;

    SwipeRefreshLayout swipeRefreshLayout;

    EmptyStateAdapter adapter;

    private CompaniesInfoAdapter mAdapter1;

    /**
     * Shown in onCreateView and dismissed in setmAdapter.
     */
    ProgressDialog dialog;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.info_fragment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_list_rv);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getActivity());

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        // Arguments are required, because getArguments() is used without a null check. Both keys
        // are taken as given.
        Bundle bundle = this.getArguments();
        companyID = bundle.getString(DBquery.cOMPANY_ID);
        sno = bundle.getString(DBquery.s_No);

        companies_details_map = DBManager.getInstance(this.getActivity()).getIndividualCompaniesDetails(companyID, sno);


        // Indeterminate wait dialog. setmAdapter dismisses it, and onResume calls setmAdapter
        // after this view is made, so the dialog closes even when offline.
        dialog = ProgressDialog.show(this.getActivity(), "", getResources().getString(R.string.added_tags), true);

        // Owner and role of the company
        HashMap<String, String> org_map = new HashMap<String, String>();
        org_map.put(JSONKeys.owner, companies_details_map.get(DBquery.creator_name));
        // The role name is looked up from the owner id in the stored row.
        org_map.put(JSONKeys.rolename, DBManager.getInstance(this.getActivity()).getRoleName(companies_details_map.get(DBquery.ownerid)));
        orgusers.add(org_map);
        //get tags
        if (companyID != null) {
            EntityfromTags entityfromTags = new EntityfromTags(this.getActivity(), companyID, CMModules.module_Companies);
            tag_names = entityfromTags.getEntityIds();

        }
        // Loaded by company id only. setmAdapter also falls back to the serial number.
        customfieldValues = DBManager.getInstance(this.getActivity()).getCompaniesCustomfieldValuesID(companyID);
        // When online, setmAdapter sets an adapter and dismisses the dialog, but the branch below
        // then replaces that adapter.
        if (Utils.isNetAvailable(this.getActivity())) {
            SendRequest.sendRequest(this.getActivity(), CMApiUtil.getCMUrl(R.string.get_companies_tags, this.getActivity())
                    + "&id=" + companyID, CMModules.companyTagsRelated);
            SendRequest.sendRequest(this.getActivity(),
                    CMApiUtil.getCMUrl(R.string.get_companies, this.getActivity()) + "&id=" + companyID + "&fetchtype=detail&isfetchtags=true", CMModules.updateCompanies, CMModules.lastmodifiedCompanies);
            setmAdapter();
        }
        if (companies_details_map == null) {
            adapter = new EmptyStateAdapter(this.getActivity(), "", "InformationFragment", "Company", companyID, "");
            recyclerView.setAdapter(adapter);
        } else {

            if (tag_names != null) {
                // The list is stored in its toString form. For example, tags a and b are stored as
                // "[a, b]".
                String tagString = tag_names.toString();
                companies_details_map.put(DBquery.tags, tagString);
            }
            mAdapter1 = new CompaniesInfoAdapter(companies_details_map, this.getActivity(), customfieldValues, this);
            recyclerView.setAdapter(mAdapter1);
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

                // Pull-to-refresh is on only while the first fully visible item is at position 0
                // or below. With item 3 at the top, the swipe is off and a downward drag scrolls
                // the list. A result of -1, when no item is fully visible, also keeps it on.
                if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() > 0) {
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
                FragmentActivity context = getActivity();
                if (Utils.isNetAvailable(context)) {
                    try {
                        SendRequest.sendRequest(context, CMApiUtil.getCMUrl(R.string.get_companies_tags, context)
                                + "&id=" + companyID, CMModules.companyTagsRelated);
                        SendRequest.sendRequest(context, CMApiUtil.getCMUrl(R.string.get_companies, context)
                                + "&id=" + companyID + "&fetchtype=detail&isfetchtags=true", CMModules.updateCompanies);

                        // Unlike openDetailsView in the list adapter, a refresh always requests
                        // the custom field values again.
                        SendCustomFieldRequest sendCustomFieldRequest = new SendCustomFieldRequest(context, CMApiUtil.getCMUrl(R.string.get_companies_entity_custom_field, context) + "&id=" + companyID, CMModules.module_Companies, companyID, sno);
                        sendCustomFieldRequest.sendCustomFieldRequest();

                        // Waits 2000 ms for the replies before rereading the database. isAdded
                        // skips the rebuild if the fragment has left its activity in the meantime.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded()) {
                                    setmAdapter();
                                }


                            }
                        }, 2000);
                    } catch (NegativeArraySizeException e) {
                        e.printStackTrace();
                    }
                } else {
                    Snackbar.make(recyclerView, R.string.connection_error, Snackbar.LENGTH_LONG).show();
                }
                // Runs right after the requests are queued, so the spinner stops before the
                // delayed rebuild happens.
                swipeRefreshLayout.setRefreshing(false);

            }
        });

        return rootView;
    }

    /**
     * Custom field values are looked up by company id and, when none match, by serial number. The
     * details row is read again, so rows written by the replies show up. Dismissing the shared
     * dialog here ends the wait started in onCreateView.
     */
    private void setmAdapter() {
        try {
            customfieldValues = DBManager.getInstance(this.getActivity()).getCompaniesCustomfieldValuesID(companyID);
            if (customfieldValues.size() == 0) {
                customfieldValues = DBManager.getInstance(this.getActivity()).getCompanyCustomfieldValues(sno);
            }
            HashMap<String, String> details_map = DBManager.getInstance(this.getActivity()).getIndividualCompaniesDetails(companyID, sno);

            mAdapter1 = new CompaniesInfoAdapter(details_map, this.getActivity(), customfieldValues, this);
            recyclerView.setAdapter(mAdapter1);

            dialog.dismiss();
        } catch (NegativeArraySizeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateTags(ArrayList<String> tag_names) {
        // Tags are applied only once an adapter exists. The details are read again from the
        // database.
        if (mAdapter1 != null) {
            companies_details_map = DBManager.getInstance(this.getActivity()).getIndividualCompaniesDetails(companyID, sno);
            mAdapter1 = new CompaniesInfoAdapter(companies_details_map, this.getActivity(), customfieldValues, this, tag_names);
            recyclerView.setAdapter(mAdapter1);
        }
    }

    /**
     * Unlike onCreateView, no network check is made before sending. The adapter is then rebuilt
     * from stored data straight away.
     */
    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = this.getActivity();
        SendRequest.sendRequest(activity, CMApiUtil.getCMUrl(R.string.get_companies_tags, activity)
                + "&id=" + companyID, CMModules.companyTagsRelated);
        SendRequest.sendRequest(activity,
                CMApiUtil.getCMUrl(R.string.get_companies, activity) + "&id=" + companyID + "&fetchtype=detail&isfetchtags=true", CMModules.updateCompanies, CMModules.lastmodifiedCompanies);
        setmAdapter();
    }

    /**
     * Adds no items and returns true.
     */
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    /** A reply the details screen hands on while this page is in front: the stored row is shown again. */
    @Override
    public void onSuccess(String response) {
        // isAdded keeps a reply that arrives after the fragment has left its activity from
        // rebuilding while getActivity() returns null.
        if (isAdded()) {
            setmAdapter();
        }
    }

    /**
     * A failed request leaves the list as it is.
     */
    @Override
    public void onError(Throwable error) {
    }
}
