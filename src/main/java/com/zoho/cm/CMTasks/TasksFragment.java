/*
 * Fills a recycler view with the tasks stored for the record id passed in the arguments. It uses
 * TasksFragmentAdapter when such rows exist and EmptyStateAdapter when none do. On every resume it
 * shows the spinner and, two seconds later, requests tasks changed since the saved timestamp and
 * reloads the list; onPause cancels that pending work. Swipe-to-refresh is enabled only while no
 * row below the first is the first fully visible one, and onSuccess rebuilds the list from the
 * database.
 */
package com.zoho.cm.CMTasks;

import android.content.Context;
import android.content.SharedPreferences;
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

/**
 * Lists the tasks related to the record whose id arrives in the arguments. Swipe-to-refresh
 * requests recent tasks and tags, and the list reloads as their replies arrive.
 */
public class TasksFragment extends Fragment implements CMInterfaces.ResumePosition, ApiListener {
    RecyclerView recyclerView;
    String company_ID,moduleName;
    ArrayList<HashMap<String, String>> tasks_details_list = new ArrayList<>();
    EmptyStateAdapter adapter;
    TasksFragmentAdapter mAdapter;
    String companyName;
    /**
     * Passed unchanged to TasksFragmentAdapter on every reload.
     */
    byte asso_hidden = 1;
    SharedPreferences prefs;
    SwipeRefreshLayout swipeRefreshLayout ;
    /**
     * Last-modified time for tasks, read once from the lastModifiedTime preferences when the view
     * is created. It defaults to 0 when nothing is saved, which getRecentTasks treats as no
     * timestamp. It is not reread later, so every request built here uses the value from view
     * creation.
     */
    Long restoredText;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.info_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_list_rv);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        final Bundle bundle = getArguments();
        company_ID = bundle.getString(DBquery.cOMPANY_ID);
        companyName=bundle.getString(DBquery.cOMPANY_NAME);
        moduleName=bundle.getString(DBquery.moduleName);
        context=getActivity();
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout_details);
        prefs= getActivity().getSharedPreferences(CMModules.lastModifiedTime, Context.MODE_PRIVATE);
        restoredText = prefs.getLong(CMModules.lastmodifiedTasks,0);

        setmAdapter();
        swipeRefreshLayout.setRefreshing(false);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only a pull while row 0 is fully visible can start a refresh. Example: a first
                // fully visible position of 0 enables swipe and 3 disables it; an empty list gives
                // -1, which also enables it.
                int topRowVerticalPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (topRowVerticalPosition > 0) {
                    swipeRefreshLayout.setEnabled(false);

                } else {
                    swipeRefreshLayout.setEnabled(true);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        swipeRefreshLayout.setRefreshing(true);
                        FragmentActivity activity = getActivity();
                        if(Utils.isNetAvailable(activity)) {
                            // Three requests go out: tasks changed since restoredText with indexes
                            // 0 to 20 and their tags, entity tags with indexes 0 to 200, and task
                            // tags. The setmAdapter call after them reloads from the database at
                            // once.
                            SendRequest.sendRequest(activity, CMApiUtil.getCMUrl(R.string.get_tasks, activity) + "&fromIndex=0&toIndex=20&isfetchtags=true&lastModifiedTime=" + restoredText, CMModules.recentTasks, CMModules.lastmodifiedTasks);
                            SendRequest.sendRequest(activity, CMApiUtil.getCMUrl(R.string.get_tasks_entity_tags, activity) + "&fromIndex=0&toIndex=200", CMModules.tagsTasksModule);
                            SendRequest.sendRequest(activity, CMApiUtil.getCMUrl(R.string.get_tasks_tags, activity), CMModules.taskTagsRelated);
                            setmAdapter();
                        }else{
                            Snackbar.make(recyclerView,R.string.connection_error,Snackbar.LENGTH_LONG).show();
                        }
                        // The spinner is turned off right away in both branches, so it does not
                        // track the requests.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        return super.onOptionsItemSelected(item);
    }
    private int position = 0;
    private final Handler handler = new Handler();
    private Runnable startRefresh;
    @Override
    public void onPause() {
        super.onPause();
        // Removing the posted runnable and every pending handler message keeps the delayed fetch
        // from running after the fragment is paused.
        swipeRefreshLayout.removeCallbacks(startRefresh);
        handler.removeCallbacksAndMessages(null);
    }
    @Override
    public void onResume() {
        super.onResume();
        scrollToPosition(position);
        // The runnable is kept in startRefresh so that onPause can remove it if it has not run
        // yet.
        swipeRefreshLayout.post(startRefresh = new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);

                // After a 2000 ms delay on the main-thread handler, this fetches and reloads using
                // the context captured in onCreateView.
                handler.postDelayed(new Runnable() {@Override public void run() {
                    getRecentTasks(context);
                    setmAdapter();

                }
                }, 2000);

            }
        });
    }

    @Override
    public void scrollToPosition(int position) {
        this.position = position;
    }
    public void setmAdapter() {
        try {
            // The spinner is stopped first, so every reload ends any refresh indicator. Any
            // exception is printed, and the recycler view keeps its previous adapter.
            swipeRefreshLayout.setRefreshing(false);
            tasks_details_list = DBManager.getInstance(getActivity()).getRelatedTasksDetails(company_ID);
            if (!tasks_details_list.isEmpty()) {
                mAdapter=new TasksFragmentAdapter(getActivity(), tasks_details_list, asso_hidden, this, true);

                recyclerView.setAdapter(mAdapter);
            } else {

                // The empty-state adapter receives the record name, id and module so it can
                // describe the record that has no tasks.
                adapter = new EmptyStateAdapter(getActivity(), companyName, CMModules.module_Tasks, getString(R.string.entity_task), company_ID, moduleName);
                recyclerView.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getRecentTasks(Context context ) {
        // A saved time of 0 means none has been stored, so no request is sent.
        if( restoredText != null  && restoredText != 0 ) {
            SendRequest.sendRequest(context, CMApiUtil.getCMUrl(R.string.get_tasks, context) + "&fromIndex=0&toIndex=20&&isfetchtags=true&lastModifiedTime=" + restoredText, CMModules.recentTasks, CMModules.lastmodifiedTasks);

        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onSuccess(String response) {
        // Any successful reply rebuilds the list from the database.
        setmAdapter();
    }

    @Override
    public void onError(Throwable e) {
        // The list stays as it is; onRefresh and setmAdapter have already turned the spinner off.
    }
}
