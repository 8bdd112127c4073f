/*
 * Shows one task's details in a RecyclerView through a TasksInfoFragmentAdapter that is rebuilt
 * from the local database each time it is needed. onCreateView reads the task id and serial number
 * from the arguments, shows a progress dialog, builds the adapter, and when online sends requests
 * for the task's tags and details. Pull-to-refresh sends both requests again, and onResume sends
 * only the detail request. Each then rebuilds the adapter after a fixed delay, so the rebuild
 * reads whatever the database holds at that moment. setmAdapter dismisses the dialog, and
 * updateTags rebuilds the adapter with tag names.
 */
package com.zoho.cm.CMTasks;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.zoho.cm.CMGeneral.EntityfromTags;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.R;
import com.zoho.cm.Requests.SendRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class TasksInfoFragment extends Fragment implements CMInterfaces.UpdateTags
{
	SwipeRefreshLayout swipeRefreshLayout;
	private TasksInfoFragmentAdapter mAdapter;

	RecyclerView recyclerView;
	HashMap<String, String> tasksDetailsmap =new HashMap<>();
	ArrayList<HashMap<String, String>> tasktags;
	ArrayList<String> tag_names;

	String taskID;
	String sno;
	ProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
        View view = inflater.inflate(R.layout.info_fragment, container, false);

		recyclerView = (RecyclerView)view.findViewById(R.id.fragment_list_rv);
		final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

		Bundle bundle=getArguments();
		// The task id is read from the argument stored under DBquery.cOMPANY_ID, so callers have
		// to put it under that key.
		taskID = bundle.getString(DBquery.cOMPANY_ID);
		sno = bundle.getString(DBquery.s_No);
		final Context context = getActivity();
		tasktags=DBManager.getInstance(context).getTaskTags();
		// setmAdapter dismisses this dialog. If setmAdapter fails before that point, the dialog
		// stays on screen.
		dialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.added_tags) , true);
		// The first build uses data already stored, so something shows before any request is sent.
		setmAdapter();
		if(Utils.isNetAvailable(context)) {
			SendRequest.sendRequest(context,CMApiUtil.getCMUrl(R.string.get_tasks_tags, context)+"&id="+taskID,CMModules.taskTagsRelated);
			SendRequest.sendRequest(context,CMApiUtil.getCMUrl(R.string.get_tasks, context)+"&id="+taskID+"&fetchtype=detail&isfetchtags=true",CMModules.updateTasks, CMModules.lastmodifiedTasks);
			setmAdapter();
		}


		EntityfromTags entityfromTags = new EntityfromTags(context, taskID, CMModules.module_Tasks);
		tag_names = entityfromTags.getEntityIds();


		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout_details);
		swipeRefreshLayout.setRefreshing(false);
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

			}
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

				// Pull-to-refresh only while the first item is fully visible
				int fp = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
				// fp is -1 when no item is fully visible, which also enables refresh.
				if(fp>0)
				{
					swipeRefreshLayout.setEnabled(false);
				}
				else
					swipeRefreshLayout.setEnabled(true);

			}
		});
		swipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swiperefreshlayout_details);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipeRefreshLayout.setRefreshing(true);
				if(Utils.isNetAvailable(getActivity()))
				{
					SendRequest.sendRequest(context,CMApiUtil.getCMUrl(R.string.get_tasks_tags, context)+"&id="+taskID,CMModules.taskTagsRelated);
					SendRequest.sendRequest(context,CMApiUtil.getCMUrl(R.string.get_tasks, context)+"&id="+taskID+"&fetchtype=detail&isfetchtags=true",CMModules.updateTasks, CMModules.lastmodifiedTasks);
					// The handler is created on the main thread, so the rebuild 2000 ms later runs
					// there.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							setmAdapter();
						}
					}, 2000);}
				else
					Snackbar.make(recyclerView,R.string.connection_error,Snackbar.LENGTH_LONG).show();


				// The spinner is turned off straight away, not after the delayed rebuild.
				swipeRefreshLayout.setRefreshing(false);
			}
		});

        return view;
    }

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void updateTags(ArrayList<String> tag_names)
	{
		// Only replaces an adapter that already exists, using the tag-names constructor. The task
		// map is read again, so a status changed since shows.
		if(mAdapter!=null)
		{
			tasksDetailsmap =DBManager.getInstance(getActivity()).getIndividualTaskDetails(taskID,sno);
			mAdapter = new TasksInfoFragmentAdapter(tasksDetailsmap, getActivity(), tasktags, this,tag_names);
			recyclerView.setAdapter(mAdapter);
		}
	}

	/**
	 * Rereads the task map and builds a new adapter without tag names. Any exception is printed
	 * and swallowed, leaving the previous adapter and possibly the dialog in place.
	 */
	private void setmAdapter()
	{
		try {
			tasksDetailsmap =DBManager.getInstance(getActivity()).getIndividualTaskDetails(taskID,sno);
			mAdapter = new TasksInfoFragmentAdapter(tasksDetailsmap, getActivity(), tasktags, this);
			recyclerView.setAdapter(mAdapter);
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		FragmentActivity fragmentActivity = getActivity();
		SendRequest.sendRequest(fragmentActivity,CMApiUtil.getCMUrl(R.string.get_tasks, fragmentActivity)+"&id="+taskID+"&fetchtype=detail&isfetchtags=true",CMModules.updateTasks, CMModules.lastmodifiedTasks);
		Handler handler = new Handler();
		// After 1000 ms the adapter is rebuilt from whatever the database holds by then.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setmAdapter();
			}
		}, 1000);
	}
}
