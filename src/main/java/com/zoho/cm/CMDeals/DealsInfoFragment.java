/*
 * Shows one deal's details in a RecyclerView, read from the local database by deal id and serial
 * number. onCreateView shows a progress dialog and, when online, sends tag and detail requests.
 * setmAdapter then rebuilds the list and dismisses the dialog, and it also runs on every onResume.
 * When no details are stored, an EmptyStateAdapter takes the place of DealsInfoFragmentAdapter.
 * Pull-to-refresh repeats the two requests, and the UpdateTags callback lets the detail adapter be
 * rebuilt with a given tag list.
 */
package com.zoho.cm.CMDeals;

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
import com.zoho.cm.R;
import com.zoho.cm.Requests.SendRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class DealsInfoFragment extends Fragment implements CMInterfaces.UpdateTags{

    String company_name;
    int photo = R.drawable.ic_business_grey600_48dp;
    String dealID, sno, dealName;
    /**
     * The deal's column-to-value map. When it is empty, the empty-state adapter is used instead of
     * the detail adapter.
     */
    HashMap<String, String> dealDetailsmap = new HashMap<>();
    /**
     * Shown in onCreateView and dismissed only inside setmAdapter.
     */
    ProgressDialog dialog;
    RecyclerView recyclerView;
    EmptyStateAdapter adapter;
    private DealsInfoFragmentAdapter mAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    ArrayList<String> tag_names = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.info_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_list_rv);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);


        Bundle bundle = getArguments();
        // The deal's id and name arrive under the company id and company name keys, so callers
        // must store them there.
        dealID = bundle.getString(DBquery.cOMPANY_ID);
        sno = bundle.getString(DBquery.s_No);
        dealName = bundle.getString(DBquery.cOMPANY_NAME);

        dealDetailsmap = DBManager.getInstance(getActivity()).getIndividualDealDetails(dealID, sno);

        FragmentActivity context = getActivity();

        // An indeterminate dialog. When offline, it stays up until onResume calls setmAdapter.
        dialog = ProgressDialog.show(context, "", getResources().getString(R.string.added_tags), true);

        if (Utils.isNetAvailable(context)) {


            // The tags request appends the deal id to the get_deals_tags base URL. The second
            // request asks for the detail fetch type with tags included.
            String urltags = CMApiUtil.getCMUrl(R.string.get_deals_tags, context) +
                    "&id="+dealID;


            SendRequest.sendRequest(context, urltags, CMModules.dealTagsRelated);


            String url = CMApiUtil.getCMUrl(R.string.get_deals, context) +
                    "&id=" +dealID+  "&fetchtype=detail&isfetchtags=true";


            SendRequest.sendRequest(context, url, CMModules.updateDeals,
                    CMModules.lastmodifiedDeals);

            dealDetailsmap = DBManager.getInstance(context).getIndividualDealDetails(dealID, sno);
            setmAdapter();
        }

        // Collects into tag_names the ids that EntityfromTags returns for this deal in the deals
        // module.
        tag_names = new EntityfromTags(getActivity(),
                dealID,
                CMModules.module_Deals).getEntityIds();

        // Picks the first adapter. setmAdapter repeats this choice when online and again in
        // onResume.
        if(dealDetailsmap.size()!=0) {
            mAdapter = new DealsInfoFragmentAdapter(dealDetailsmap, getActivity(),this);
            recyclerView.setAdapter(mAdapter);
        }
        else{
            adapter = new EmptyStateAdapter(getActivity(),
                    dealName,
                    "InformationFragment",
                    "Deal",
                    "", "");

            recyclerView.setAdapter(adapter);
        }

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout_details);
        swipeRefreshLayout.setRefreshing(false);


        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Pull-to-refresh only while the list is scrolled to the top
                if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() > 0)
                {
                    swipeRefreshLayout.setEnabled(false);
                }
                else
                {
                    swipeRefreshLayout.setEnabled(true);
                }
            }

        });

        // The refresh indicator is cleared at the end of every refresh whether or not the network
        // was available. When offline, the list is left as it is and a snackbar is shown.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {


            @Override
            public void onRefresh() {

                swipeRefreshLayout.setRefreshing(true);
                if (Utils.isNetAvailable(getActivity())) {
                    FragmentActivity context = getActivity();

                    String urltags = CMApiUtil.getCMUrl(R.string.get_deals_tags, context) +
                            "&id="+dealID;


                    SendRequest.sendRequest(context, urltags, CMModules.dealTagsRelated);


                    String url = CMApiUtil.getCMUrl(R.string.get_deals, context) +
                            "&id=" +dealID+  "&fetchtype=detail&isfetchtags=true";


                    SendRequest.sendRequest(context, url, CMModules.updateDeals,
                            CMModules.lastmodifiedDeals);

                    dealDetailsmap = DBManager.getInstance(context).getIndividualDealDetails(dealID, sno);
                    setmAdapter();
                } else {

                    Snackbar.make(recyclerView, R.string.connection_error, Snackbar.LENGTH_LONG).show();
                }




                swipeRefreshLayout.setRefreshing(false);
            }
        });






        return view;
    }

    /**
     * Rereads the DB, rebuilds the detail adapter (or the empty-state adapter when no details are
     * stored) and dismisses the progress dialog. Only NegativeArraySizeException is caught.
     */
    private void setmAdapter(){
        try {
            dealDetailsmap = DBManager.getInstance(getActivity()).getIndividualDealDetails(dealID, sno);
            if(dealDetailsmap.size()!=0) {
                mAdapter = new DealsInfoFragmentAdapter(dealDetailsmap, getActivity(), this);

                recyclerView.setAdapter(mAdapter);
            }
            else{
                adapter = new EmptyStateAdapter(getActivity(),
                        dealName,
                        "InformationFragment",
                        "Deal",
                        "", "");

                recyclerView.setAdapter(adapter);
            }
            // Runs on every successful call, including the onResume calls that follow the first
            // dismissal.
            dialog.dismiss();
        }catch (NegativeArraySizeException e){
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();


        return super.onOptionsItemSelected(item);
    }

    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    /**
     * Acts only once a detail adapter exists, so while the empty state is shown the tag list is
     * ignored. Otherwise it rereads the deal and hands tag_names to a new detail adapter.
     */
    @Override public void updateTags(ArrayList<String> tag_names) {
        if(mAdapter!=null) {
            dealDetailsmap = DBManager.getInstance(getActivity()).getIndividualDealDetails(dealID, sno);
            mAdapter = new DealsInfoFragmentAdapter(dealDetailsmap, getActivity(), this, tag_names);
            recyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onResume() {
        // Rereads the database and rebuilds the adapter every time the fragment resumes.
        super.onResume();
        setmAdapter();
    }
}
