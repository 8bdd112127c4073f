/*
 * Lists the deals related to one record, named by the company id in the fragment's arguments, in a
 * RecyclerView. It falls back to an empty-state view when no deal qualifies. Rows come from
 * DBManager, and only those with a non-empty deal id are shown. Pull-to-refresh sends deal and tag
 * requests when online and then reloads from the database at once. onResume also sends a deal
 * request, and onSuccess reloads the list when it gets a non-null result.
 */
package com.zoho.cm.CMDeals;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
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
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.R;
import com.zoho.cm.Requests.SendRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class DealsFragment extends Fragment implements CMInterfaces.ResumePosition, ApiListener {

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    SharedPreferences prefs;
    String company_ID, dealName, moduleName;
    /**
     * Last-modified time for deals, read once in onCreateView and reused by the onResume request;
     * it is 0 when nothing was stored.
     */
    Long restoredText;
    ArrayList<HashMap<String, String>> deals_details_list = new ArrayList<>();
    /**
     * Passed unchanged to every DealsFragmentAdapter this fragment builds.
     */
    byte asso_hidden = 1;
    EmptyStateAdapter adapter;
    DealsFragmentAdapter mAdapter;
    Context context;
    /**
     * Set by scrollToPosition; it is only stored here and handed back to that method in onResume.
     */
    private int position = 0;
    String authToken;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.info_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_list_rv);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // getArguments() is used without a null check, so the fragment must be created with a
        // bundle holding the company id, name and module name.
        Bundle bundle = this.getArguments();
        company_ID = bundle.getString(DBquery.cOMPANY_ID);
        dealName = bundle.getString(DBquery.cOMPANY_NAME);
        moduleName = bundle.getString(DBquery.moduleName);


        deals_details_list = DBManager.getInstance(getActivity()).getRelatedDealsDetails(company_ID);

        prefs = getActivity().getSharedPreferences(CMModules.lastModifiedTime, Context.MODE_PRIVATE);
        restoredText = prefs.getLong(CMModules.lastmodifiedDeals, 0);
        context = getActivity();

        // This first load, swipe refresh and each response drop deals without an id. If every
        // deal lacks one, the empty-state view is shown.
        if (deals_details_list.size() != 0) {

            // Only deals with an id are shown
            ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
            for (int b = 0; b < deals_details_list.size(); b++) {
                HashMap<String, String> hashMap = deals_details_list.get(b);
                if (hashMap.get(DBquery.dEAL_ID) != null && !hashMap.get(DBquery.dEAL_ID).equals("")) {
                    arrayList.add(hashMap);
                }
            }
            if (arrayList.isEmpty()) {
                adapter = new EmptyStateAdapter(getActivity(), dealName, CMModules.module_Deals, "Deal", company_ID, moduleName);
                recyclerView.setAdapter(adapter);
            } else {
            mAdapter = new DealsFragmentAdapter(getActivity(), arrayList, asso_hidden, this, true);
            recyclerView.setAdapter(mAdapter);
            }

        } else {
            adapter = new EmptyStateAdapter(getActivity(), dealName, CMModules.module_Deals, "Deal", company_ID, moduleName);
            recyclerView.setAdapter(adapter);
        }

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout_details);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Swipe refresh is enabled only while the first item is fully visible, so a
                // downward drag in mid-list scrolls instead of refreshing. A result of -1 (nothing
                // fully visible) also leaves refresh enabled.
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


                if (Utils.isNetAvailable(getActivity())) {
                    // Unlike onResume, the refresh rereads the last-modified time from
                    // preferences, so the request carries the newest stored value for indexes 0 to
                    // 20.
                    Long restoredText = getActivity().getSharedPreferences(CMModules.lastModifiedTime, Context.MODE_PRIVATE).getLong(CMModules.lastmodifiedDeals, 0);
                    String getDeals = CMApiUtil.getCMUrl(R.string.get_deals, context) + "&fromIndex=" + 0 + "&toIndex=" + 20 + "&lastModifiedTime=" + restoredText;

                    SendRequest.sendRequest(getActivity(), getDeals, CMModules.recentDeals, CMModules.lastmodifiedDeals);

                    // Two tag requests follow: entity tags for indexes 0 to 200, and the deal tag
                    // list.
                    SendRequest.sendRequest(getActivity(), CMApiUtil.getCMUrl(R.string.get_deals_entity_tags, context) + "&fromIndex=" + 0 + "&toIndex=" + 200, CMModules.tagsDealsModule);
                    SendRequest.sendRequest(getActivity(), CMApiUtil.getCMUrl(R.string.get_deals_tags, context), CMModules.dealTagsRelated);

                } else {
                    // Offline, only a snackbar is shown, but the list is still reloaded from the
                    // database below.
                    Snackbar.make(recyclerView, R.string.connection_error, Snackbar.LENGTH_LONG).show();

                }

                // This reload reads the database as it is now; the requests above need not have
                // finished yet. Deals without an id are dropped.
                deals_details_list = DBManager.getInstance(getActivity()).getRelatedDealsDetails(company_ID);
                if (deals_details_list.size() != 0)
                    setmAdapter(withDealId(deals_details_list));
                else {
                    adapter = new EmptyStateAdapter(getActivity(), dealName, CMModules.module_Deals, "Deal", company_ID, moduleName);
                    recyclerView.setAdapter(adapter);
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        return view;
    }

    /**
     * Keeps rows with a non-null, non-empty deal id, in their original order; an empty input gives
     * an empty list.
     */
    private ArrayList<HashMap<String, String>> withDealId(ArrayList<HashMap<String, String>> list) {
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        for (HashMap<String, String> hashMap : list) {
            if (hashMap.get(DBquery.dEAL_ID) != null && !hashMap.get(DBquery.dEAL_ID).equals("")) {
                arrayList.add(hashMap);
            }
        }
        return arrayList;
    }

    /**
     * Swaps in a new adapter instead of updating the old one; an empty list shows the empty-state
     * view. Any exception is printed, and the current adapter stays.
     */
    public void setmAdapter(ArrayList<HashMap<String, String>> deals_details_list) {
        try {
            swipeRefreshLayout.setRefreshing(false);

            if (!deals_details_list.isEmpty()) {
                mAdapter = new DealsFragmentAdapter(getActivity(), deals_details_list, asso_hidden, this, true);

                recyclerView.setAdapter(mAdapter);
            } else {
                adapter = new EmptyStateAdapter(getActivity(), dealName, CMModules.module_Deals, "Deal", company_ID, moduleName);
                recyclerView.setAdapter(adapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        scrollToPosition(position);
        // The post runs after the view is attached, so the spinner can show. It stays on until
        // onSuccess, onError or setmAdapter turns it off.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                String getcontacts = CMApiUtil.getCMUrl(R.string.get_deals, context) + "&fromIndex=" + 0 + "&toIndex=" + 20 + "&lastModifiedTime=" + restoredText;

                SendRequest.sendRequest(context, getcontacts, CMModules.recentDeals, CMModules.lastmodifiedDeals);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void scrollToPosition(int positon) {
        this.position = positon;
    }

    @Override
    public void onSuccess(String result) {

            if(result!=null){
                swipeRefreshLayout.setRefreshing(false);

                deals_details_list = DBManager.getInstance(getActivity()).getRelatedDealsDetails(company_ID);

                setmAdapter(withDealId(deals_details_list));
            }

    }

    @Override
    public void onError(Throwable t) {

        swipeRefreshLayout.setRefreshing(false);
    }
}
