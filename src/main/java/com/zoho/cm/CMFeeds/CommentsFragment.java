/*
 * Shows the notes attached to one record as a list, built from the local database and refreshed
 * over the network. onCreateView reads the record ID and module from the fragment arguments, fills
 * the list from stored rows and wires up the add-comment row, pull-to-refresh and scroll handling.
 * Each resume and each pull sends a related-notes request, and onSuccess rebuilds the list from
 * the database; deletedEntity rebuilds it the same way after the adapter removes a note. Rows are
 * reduced to one per note ID and sorted by created time before they reach CommentsFragmentAdapter,
 * and an empty-state adapter takes the list's place when there are no rows.
 */
package com.zoho.cm.CMFeeds;

import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;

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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CommentsFragment extends Fragment implements CMInterfaces.fetchComments, CMInterfaces.deletedEntity, ApiListener {

    RecyclerView recyclerView;
    TextView addComment;
    LinearLayout layoutaddcomment;
    CommentsFragmentAdapter mAdapter;
    /**
     * associateType is the module name used in the refresh URL and passed to AddComment; deals are
     * sent as potentials, see onCreateView.
     */
    String associateType, associateID;
    Context context;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Raw rows from the database, which may name the same note ID more than once, so they are
     * never handed to the adapter directly.
     */
    ArrayList<HashMap<String,String>> commentsDetails = new ArrayList<>();
    LinearLayoutManager linearLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.comments_fragment,container,false);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_list_rv);
        addComment = (TextView) view.findViewById(R.id.add_comment);
        layoutaddcomment = (LinearLayout) view.findViewById(R.id.layoutaddcomment);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The arguments must be set and must carry a module name, since a null module name throws
        // on the equals check below.
        Bundle bundle = getArguments();
        associateID = bundle.getString(DBquery.cOMPANY_ID);
        associateType = bundle.getString(DBquery.moduleName);
        // Deals are sent under the potentials module name, both in the refresh URL and in the
        // add-comment intent.
        if(associateType.equals(CMModules.module_Deals))
            associateType = CMModules.modulePotentials;
        // To set the adapters
        context = getActivity();
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout_details);
        // The first fill comes only from the database; the network refresh starts later, in
        // onResume.
        setmAdapter();
        // Without a record ID no click listener is set, so tapping the add row does nothing.
        if (null != associateID && !associateID.equals("")){  // To open add comment layout on click
            layoutaddcomment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent commentIntent = new Intent(getActivity(), AddComment.class);
                    commentIntent.putExtra(DBquery.cOMPANY_ID, associateID);
                    commentIntent.putExtra(DBquery.moduleName, associateType);
                    startActivity(commentIntent);
                }
            });
        }

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The check runs only when the scroll state changes, not on each scrolled pixel.
                // When no item is fully visible the position is -1, which keeps refresh enabled.
                // If the list comes to rest with item 3 at the top, refresh is disabled, so a
                // downward drag scrolls the list instead of refreshing.
                if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() > 0) {  // Disable refresh layout if the card is not at the top
                    swipeRefreshLayout.setEnabled(false);
                } else {
                    swipeRefreshLayout.setEnabled(true);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFunction();
            }
        });
        return view;
    }
    /**
     * Turns the spinner on before the request; onSuccess turns it off and reloads from the
     * database. Offline, the spinner stops, a snackbar is shown and the list is left unchanged.
     */
    private void refreshFunction() {
        if (Utils.isNetAvailable(getActivity())){
            swipeRefreshLayout.setRefreshing(true);
            // Both the module name and the record ID in the URL come from the fragment arguments.
            String url = CMApiUtil.getCMUrl("/contacts/internal/json/" + associateType + "/getrelatednotes?apiversion=v1&id=" + associateID, context);
            // The response comes back through onSuccess or onError, and both stop the spinner.
            SendRequest.sendRequest(getActivity(), url, CMModules.comments);
        }else {
            swipeRefreshLayout.setRefreshing(false);
            Snackbar.make(recyclerView, R.string.connection_error, Snackbar.LENGTH_LONG).show();
        }
    }
    private void setmAdapter() {
        try {
            // The spinner is stopped first, so it is off after any rebuild, including one
            // triggered by deletedEntity.
            swipeRefreshLayout.setRefreshing(false);
            commentsDetails = DBManager.getInstance(getActivity()).getCommentsDetails(associateID);
            if (commentsDetails.size() != 0) {
                ArrayList<String> commentsNoteId = new ArrayList<>();
                for (int i = 0; i < commentsDetails.size(); i++) {
                    commentsNoteId.add(commentsDetails.get(i).get(DBquery.noteid));
                }
                // A HashSet drops repeated note IDs but loses their order, which the sort below
                // restores. For example, rows with note IDs 5, 7, 5 leave two IDs, and each one is
                // fetched once.
                Set<String> set = new HashSet<>();  // get unique elements
                set.addAll(commentsNoteId);
                commentsNoteId.clear();
                commentsNoteId.addAll(set);

                ArrayList<HashMap<String,String>> uniqueCommentDetails = new ArrayList<>();
                for (int i = 0 ; i < commentsNoteId.size(); i++){
                    // One extra query per unique note ID returns the full row for that note.
                    uniqueCommentDetails.add(DBManager.getInstance(getActivity()).getIndividualCommentsDetails(commentsNoteId.get(i)));
                }
                layoutaddcomment.setVisibility(View.VISIBLE);
                // Sorts ascending by the created-time text, compared as strings; rows without a
                // created time come first.
                Collections.sort(uniqueCommentDetails, new MapComparator(DBquery.created_time));
                // Passing this fragment lets the adapter report deletions back through
                // deletedEntity.
                mAdapter = new CommentsFragmentAdapter(uniqueCommentDetails, getActivity(), this);
                recyclerView.setAdapter(mAdapter);
            } else { // TO set the default empty view when no comments are found under this module
                // Hiding the add row leaves the empty-state adapter as the only content.
                layoutaddcomment.setVisibility(View.GONE);
                EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(getActivity(), "", "NotesFragment", "", associateID, associateType);
                recyclerView.setAdapter(emptyStateAdapter);
            }

        } catch (Exception e) {
            // If loading fails, the adapter already set on the list stays in place.
            e.printStackTrace();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int fetchID = item.getItemId();
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void deletedEntity() {
        // Rebuilds the list from the database after the adapter has removed a note there.
        setmAdapter();
    }
    @Override
    public void fetchComments(int size) {
    }
    /**
     * Orders maps by the string value stored under one key. Maps that lack the key sort before
     * maps that have it, and compare as equal to each other.
     */
    class MapComparator implements Comparator<Map<String, String>>
    {
        private final String key;
        public MapComparator(String key)
        {
            this.key = key;
        }

        @Override
        public int compare(Map<String, String> first,
                           Map<String, String> second)
        {
            int compareValue = 0;
            try {
                String firstValue = null, secondValue = null;
                if (first.get(key) !=  null && second.get(key) != null) {
                    firstValue = first.get(key);
                    secondValue = second.get(key);
                    // Plain string comparison: "ab" against "ac" gives a negative value, so "ab"
                    // sorts first.
                    compareValue = firstValue.compareTo(secondValue);
                } else {
                    // First missing and second present gives 0 - 1 = -1, so the first sorts
                    // earlier. Both missing gives 0 - 0 = 0.
                    compareValue = (first.get(key) == null ? 0 : 1) - (second.get(key) == null ? 0 : 1);
                }
            } catch (Exception e){
                // On any exception compareValue stays 0, so the pair counts as equal.
                e.printStackTrace();
            }
            return compareValue;
        }
    }
    @Override
    public void onSuccess(String result) {
        swipeRefreshLayout.setRefreshing(false);
        // Rebuilds the list from the rows now in the database.
        loadRecent();
    }

    @Override
    public void onError(Throwable error) {
        // On error the list is left as it was.
        swipeRefreshLayout.setRefreshing(false);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from AddComment, so each visit asks the
        // server for fresh notes when a connection is available.
        refreshFunction();
    }

    /**
     * Same rebuild as setmAdapter, except that an empty result leaves the add-comment row's
     * visibility unchanged and exceptions are not caught here.
     */
    private void loadRecent() {
        super.onResume();
        commentsDetails = DBManager.getInstance(getActivity()).getCommentsDetails(associateID);
        if (!commentsDetails.isEmpty()) {
            ArrayList<String> commentsNoteId = new ArrayList<>();
            for (int i = 0; i < commentsDetails.size(); i++) {
                commentsNoteId.add(commentsDetails.get(i).get(DBquery.noteid));
            }
            Set<String> set = new HashSet<>();  // get unique elements
            set.addAll(commentsNoteId);
            commentsNoteId.clear();
            commentsNoteId.addAll(set);

            ArrayList<HashMap<String,String>> uniqueCommentDetails = new ArrayList<>();
            for (int i = 0 ; i < commentsNoteId.size(); i++){
                uniqueCommentDetails.add(DBManager.getInstance(getActivity()).getIndividualCommentsDetails(commentsNoteId.get(i)));
            }
            layoutaddcomment.setVisibility(View.VISIBLE);
            Collections.sort(uniqueCommentDetails, new MapComparator(DBquery.created_time));
            mAdapter = new CommentsFragmentAdapter(uniqueCommentDetails, getActivity(), this);
            recyclerView.setAdapter(mAdapter);
        } else {
            EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(getActivity(), "", "NotesFragment", "", associateID, associateType);
            recyclerView.setAdapter(emptyStateAdapter);
        }
        // The spinner is stopped again once the new adapter is set.
        swipeRefreshLayout.setRefreshing(false);
    }
}
