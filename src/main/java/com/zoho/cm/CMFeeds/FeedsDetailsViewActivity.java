/*
 * Shows one status feed entry, loaded from the local database by the fdk intent extra, with its
 * author, time, photo, text, attachments and comments. Mention tokens in the text are turned into
 * bold, colored HTML before display, and the same conversion is repeated for the full-text dialog.
 * Comments are drawn from the database by setAdapter and fetched from the server through
 * SendRequest; onSuccess rebuilds the list, while onError only stops the spinner. The delete menu
 * item records the deletion locally, removes the feed row, asks the server to delete when online,
 * and opens the feed list.
 */
package com.zoho.cm.CMFeeds;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMGeneral.EmptyStateAdapter;
import com.zoho.cm.CMRetrofit.ApiListener;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.IntentPutExtras;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.CMViews.CreateAttachmentIcon;
import com.zoho.cm.R;
import com.zoho.cm.Requests.DeleteRequest;
import com.zoho.cm.Requests.SendRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FeedsDetailsViewActivity extends AppCompatActivity implements CMInterfaces.deletedEntity, ApiListener {
    TextView feeds_detail_username;
    TextView feeds_detail_timestamp;
    TextView feeds_detail_text;
    ImageView feed_photo;
    /**
     * Copied from the fdk intent extra in onCreate; the delete handler reads the extra from the
     * intent again instead of this field.
     */
    String fdk;
    RecyclerView fragment_list_rv;
    LinearLayout layoutaddcomment;
    /**
     * The feed's ap_entityid. It is the id sent in the comments request, the key for reading
     * comments from the database, and the value handed to AddComment.
     */
    String associateID;
    SwipeRefreshLayout swipeRefreshLayout;
    CommentsFragmentAdapter mAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Module name passed to AddComment and to the empty-state adapter.
     */
    String associateType = "Status";
    /**
     * Either a single file ID or comma-separated file IDs, taken from the feed row's attachments
     * column.
     */
    String attachments;
    HorizontalScrollView usercomment_attachmentlayout;
    LinearLayout forFiles;
    TextView continue_reading;
    LinearLayout feed_detail_item;
    /**
     * The author name and the formatted time are kept in fields so showDialog can show the same
     * header as this screen.
     */
    String username;
    String timestamp;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feeds_detail);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ac_back_xhdpi);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportFinishAfterTransition();
            }
        });
        toolbarTitle.setText(R.string.status_label);

        getSupportActionBar().setTitle(R.string.status_label);

        feeds_detail_username = (TextView) findViewById(R.id.feed_action_name);
        feeds_detail_timestamp = (TextView) findViewById(R.id.feed_timedate);
        feeds_detail_text = (TextView) findViewById(R.id.feeds_detail_text);
        feed_photo = (ImageView) findViewById(R.id.feed_photo);
        continue_reading = (TextView) findViewById(R.id.continue_reading);


        Intent intent = this.getIntent();
        // The later get calls assume this map is non-null. Long.parseLong throws
        // NumberFormatException if the time value is missing or not numeric.
        feedDetails = DBManager.getInstance(this).getIndividualFeedDetails(intent.getStringExtra(JSONKeys.fdk));
        feeds_detail_username.setText(feedDetails.get(JSONKeys.job_doer));
        // The time is read as epoch milliseconds and formatted with the pattern from the string
        // resource.
        feeds_detail_timestamp.setText(getDate(Long.parseLong(feedDetails.get(JSONKeys.time)), this.getString(R.string.date_with_hour_min_am)));
        username = feedDetails.get(JSONKeys.job_doer);
        timestamp = getDate(Long.parseLong(feedDetails.get(JSONKeys.time)), this.getString(R.string.date_with_hour_min_am));
        attachments = feedDetails.get(DBquery.attachments);


        fdk = intent.getStringExtra(JSONKeys.fdk);
        String uri;
        uri = CMApiUtil.getContactsURL(R.string.get_user_image, this);
        uri = uri + "t=user";
        // The image URL is the contacts base URL plus "t=user" and the author's zuid as ID. The
        // profile drawable is passed along with it.
        CMApiUtil.loadImage(uri + "&ID=" + feedDetails.get(JSONKeys.zuid), this, feed_photo, R.drawable.profile);
        // When contents is null or empty, the text view keeps whatever the layout gives it.
        if (feedDetails.get(JSONKeys.contents) != null && !feedDetails.get(JSONKeys.contents).equals("")) {
            if (feedDetails.get(JSONKeys.contents).contains("zcm[@user#")) {
                String tempFeedsDesp = feedDetails.get(JSONKeys.contents);
                String onlyUserFeedsDesp = tempFeedsDesp;
                // split on whitespace that is not inside a [...] mention block
                String[] splittedTempFeeds = onlyUserFeedsDesp.split("\\s+(?![^\\[]*\\])");
                String userID = "";
                for (int i = 0; i < splittedTempFeeds.length; i++) {
                    if (splittedTempFeeds[i].startsWith("zcm[@user#")) {
                        // "zcm[@user#" is 10 characters, so this keeps the text from index 10 up
                        // to the last 4 characters. A 20-character token "zcm[@user#ABCDEF1234"
                        // gives "ABCDEF", and then "@ABCDEF". A token shorter than 14 characters
                        // makes the end index smaller than the start, and subSequence then throws.
                        userID = splittedTempFeeds[i].subSequence(10, splittedTempFeeds[i].length() - 4) + "";
                        userID = "@" + userID;
                        // The font and bold tags only take effect because the joined text is
                        // passed through Html.fromHtml below.
                        splittedTempFeeds[i] = "<font color=\"#008aaa\"><b>" + userID + "</b></font>";
                    }
                }
                // Rejoins the tokens with single spaces, so any run of whitespace between words
                // becomes one space. The counter only marks the first token, which gets no leading
                // space.
                int count = 0;
                String value = "";
                for (String s : splittedTempFeeds) {
                    if (count == 0) {
                        count++;
                        value = s;
                    } else {
                        value += " " + s;
                    }
                }
                // The whole string is read as HTML, so any other markup in the contents is
                // rendered as well, not shown literally.
                feeds_detail_text.setText(Html.fromHtml(value));
            } else {
                feeds_detail_text.setText(Html.fromHtml(feedDetails.get(JSONKeys.contents)));
            }
        }
        fragment_list_rv = (RecyclerView) findViewById(R.id.fragment_list_rv);
        linearLayoutManager = new LinearLayoutManager(this);
        fragment_list_rv.setLayoutManager(linearLayoutManager);
        fragment_list_rv.setHasFixedSize(true);
        associateID = feedDetails.get(JSONKeys.ap_entityid);

        layoutaddcomment = (LinearLayout) findViewById(R.id.layoutaddcomment);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout_details);
        // Posting the work delays it until the layout is attached, so setRefreshing(true) shows
        // the spinner. Unlike refreshing(), this first fetch sends without checking the network.
        swipeRefreshLayout.post(new Runnable() {
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                String url = CMApiUtil.getCMUrl(R.string.get_status_entity_notes, FeedsDetailsViewActivity.this);
                url = url + "&id=" + associateID;
                SendRequest.sendRequest(FeedsDetailsViewActivity.this, url, "statusComments");
            }
        });
        // Draws the cached comments at once, before any server reply. setAdapter turns the spinner
        // off, but this call runs before the posted runnable, so the runnable turns it back on.
        setAdapter();

        fragment_list_rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Pull-to-refresh stays enabled only while item 0 is fully visible. It is also
                // enabled when no item is fully visible, because the position is then -1.
                int firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstVisibleItem > 0) {
                    swipeRefreshLayout.setEnabled(false);
                } else {
                    swipeRefreshLayout.setEnabled(true);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing();
            }
        });

        layoutaddcomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity id travels under the cOMPANY_ID key. A comment added there shows up
                // when onResume reloads the list.
                Intent intent = new Intent(FeedsDetailsViewActivity.this, AddComment.class);
                intent.putExtra(DBquery.cOMPANY_ID, associateID);
                intent.putExtra(DBquery.moduleName, associateType);
                startActivity(intent);
            }
        });
        feed_detail_item = (LinearLayout) findViewById(R.id.feed_detail_item);
        // Line count is only known after layout, so the check is posted. Four or more lines reveal
        // "continue reading" and make the whole item open the dialog with the raw, unconverted
        // contents.
        feeds_detail_text.post(new Runnable() {
            @Override
            public void run() {
                if (feeds_detail_text.getLineCount() >= 4) {
                    continue_reading.setVisibility(View.VISIBLE);
                    feed_detail_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog(FeedsDetailsViewActivity.this, feedDetails.get(JSONKeys.contents));
                        }
                    });
                }
            }
        });
        usercomment_attachmentlayout = (HorizontalScrollView) findViewById(R.id.filesscroll);
        forFiles = (LinearLayout) findViewById(R.id.forFiles);
        // The comma branch stores only file id and extension for each ID. The single-ID branch
        // also stores the file name. Each getFileDetails result is assumed non-null.
        if (attachments != null && !attachments.equals("")) {
            ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
            usercomment_attachmentlayout.setVisibility(View.VISIBLE);
            if (attachments.contains(",")) {
                // "a,b" yields two IDs. String.split drops trailing empty pieces, but an empty
                // piece between two commas becomes an empty ID.
                String[] fileID = attachments.split(",");
                for (int i = 0; i < fileID.length; i++) {
                    HashMap<String, String> temp = new HashMap<String, String>();
                    temp.put(DBquery.fileid, fileID[i]);
                    HashMap<String, String> getFeedDetails = DBManager.getInstance(this).getFileDetails(fileID[i]);
                    temp.put(DBquery.fileextension, getFeedDetails.get(DBquery.fileextension));
                    arrayList.add(temp);
                }
            } else {
                HashMap<String, String> temp = new HashMap<String, String>();
                HashMap<String, String> getFeedDetails = DBManager.getInstance(this).getFileDetails(attachments);
                temp.put(DBquery.fileextension, getFeedDetails.get(DBquery.fileextension));
                temp.put(DBquery.fileid, attachments);
                temp.put(DBquery.filename, getFeedDetails.get(DBquery.filename));
                arrayList.add(temp);
            }
            // Builds the attachment icons into forFiles inside the scroll view, tagged with this
            // entity and the status module.
            new CreateAttachmentIcon(FeedsDetailsViewActivity.this, usercomment_attachmentlayout, arrayList, forFiles, associateID, CMModules.status).createAttachmentIcon();
        } else {
            usercomment_attachmentlayout.setVisibility(View.GONE);
        }
    }

    /**
     * Offline, only the snackbar is shown, and the spinner state is left as it was. Online, the
     * request is the same one onCreate posts.
     */
    private void refreshing() {
        if (Utils.isNetAvailable(FeedsDetailsViewActivity.this)) {
            swipeRefreshLayout.setRefreshing(true);
            String url = CMApiUtil.getCMUrl(R.string.get_status_entity_notes, FeedsDetailsViewActivity.this);
            url = url + "&id=" + associateID;
            SendRequest.sendRequest(FeedsDetailsViewActivity.this, url, "statusComments");
        } else {
            Snackbar.make(fragment_list_rv, R.string.connection_error, Snackbar.LENGTH_LONG).show();


        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        supportFinishAfterTransition();
    }

    /**
     * Turns the spinner off first, so both the success callback and a plain redraw end any refresh
     * indicator. The add-comment bar is made visible in both branches.
     */
    private void setAdapter() {
        swipeRefreshLayout.setRefreshing(false);
        ArrayList<HashMap<String, String>> getNotesDetails = DBManager.getInstance(FeedsDetailsViewActivity.this).getCommentsDetails(associateID);

        // The comment rows may repeat a noteid. Passing the IDs through a HashSet keeps one of
        // each but loses their order, which the sort below restores. Each unique ID is then read
        // again on its own.
        if (getNotesDetails.size() != 0) {
            ArrayList<String> notesID = new ArrayList<>();
            for (int i = 0; i < getNotesDetails.size(); i++) {
                notesID.add(getNotesDetails.get(i).get(DBquery.noteid));
            }

            Set<String> set = new HashSet<>();
            set.addAll(notesID);
            notesID.clear();
            notesID.addAll(set);
            ArrayList<HashMap<String, String>> mapArrayl = new ArrayList<>();
            for (int i = 0; i < notesID.size(); i++) {
                mapArrayl.add(DBManager.getInstance(FeedsDetailsViewActivity.this).getIndividualCommentsDetails(notesID.get(i)));
            }
            layoutaddcomment.setVisibility(View.VISIBLE);
            // The sort is ascending and compares created_time as strings. Numeric times with the
            // same number of digits order correctly, but "999" would sort after "1000".
            Collections.sort(mapArrayl, new MapComparator(DBquery.created_time));
            mAdapter = new CommentsFragmentAdapter(mapArrayl, this, FeedsDetailsViewActivity.this);
            fragment_list_rv.setAdapter(mAdapter);
        } else {
            layoutaddcomment.setVisibility(View.VISIBLE);
            // With no comments, an empty-state adapter takes the list, carrying the entity id and
            // module name.
            EmptyStateAdapter mAdapter = new EmptyStateAdapter(FeedsDetailsViewActivity.this    , "", "CommentsFragment", "Comment", associateID, associateType);
            fragment_list_rv.setAdapter(mAdapter);
        }

    }

    /**
     * Orders maps by the string value under one key, using String.compareTo.
     */
    class MapComparator implements Comparator<Map<String, String>> {
        private final String key;

        public MapComparator(String key) {
            this.key = key;
        }

        public int compare(Map<String, String> first,
                           Map<String, String> second) {
            // A null value counts as "", so such maps sort first.
            String firstValue = first.get(key) == null ? "" : first.get(key);
            String secondValue = second.get(key) == null ? "" : second.get(key);
            return firstValue.compareTo(secondValue);
        }
    }

    /**
     * The dialog is full-screen and not cancelable, so only the close icon dismisses it; the back
     * key does not. It uses the username and timestamp fields set in onCreate.
     */
    public void showDialog(Activity activity, String value) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.feed_detail_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        TextView feed_action_name = (TextView) dialog.findViewById(R.id.feed_action_name);
        TextView feed_timedate = (TextView) dialog.findViewById(R.id.feed_timedate);
        feed_action_name.setText(username);
        feed_timedate.setText(timestamp);

        TextView full_detail_text = (TextView) dialog.findViewById(R.id.feed_full_detail_text);

        // Unlike onCreate, whitespace-only text is skipped here too. The mention conversion below
        // matches the one in onCreate step for step.
        if (value != null && value.trim().length() != 0) {
            if (value.contains("zcm[@user#")) {
                String tempFeedsDesp = value;
                String onlyUserFeedsDesp = tempFeedsDesp;
                String[] splittedTempFeeds = onlyUserFeedsDesp.split("\\s+(?![^\\[]*\\])");
                String userID = "";
                for (int i = 0; i < splittedTempFeeds.length; i++) {
                    if (splittedTempFeeds[i].startsWith("zcm[@user#")) {
                        userID = splittedTempFeeds[i].subSequence(10, splittedTempFeeds[i].length() - 4) + "";
                        userID = "@" + userID;
                        splittedTempFeeds[i] = "<font color=\"#008aaa\"><b>" + userID + "</b></font>";
                    }
                }
                int count = 0;
                String newValue = "";
                for (String s : splittedTempFeeds) {
                    if (count == 0) {
                        count++;
                        newValue = s;
                    } else {
                        newValue += " " + s;
                    }
                }
                full_detail_text.setText(Html.fromHtml(newValue));
            } else {
                full_detail_text.setText(Html.fromHtml(value));
            }
        }


        ImageView close = (ImageView) dialog.findViewById(R.id.feed_full_detail_text_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Starts as an empty map when the activity is built, and onCreate replaces it with the
     * database row before anything reads it.
     */
    HashMap<String, String> feedDetails = new HashMap<>();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.delete_details, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.delete) {
            // Delete only acts when the intent carries a non-empty fdk extra; otherwise the item
            // does nothing.
            if (getIntent().getStringExtra(IntentPutExtras.fdk) != null && !getIntent().getStringExtra(IntentPutExtras.fdk).equals("")) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.option_delete)
                        .setMessage(R.string.delete_status_confirm)
                        .setPositiveButton(R.string.option_yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The deletion is recorded first and the local feed row removed
                                // second. Both happen whether or not the server request is sent
                                // afterward.
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put(DBquery.deletedItemID, getIntent().getStringExtra(IntentPutExtras.fdk));
                                map.put(DBquery.moduleName, CMModules.status);
                                DBManager.getInstance(FeedsDetailsViewActivity.this).insertDeleted(map);
                                DBManager.getInstance(FeedsDetailsViewActivity.this).deleteRecord(getIntent().getStringExtra(IntentPutExtras.fdk), DBquery.table_feeds, JSONKeys.fdk);

                                if (Utils.isNetAvailable(FeedsDetailsViewActivity.this)) {
                                    String fdk = getIntent().getStringExtra(IntentPutExtras.fdk);
                                    new DeleteRequest(FeedsDetailsViewActivity.this, fdk, "Status").delete();
                                } else {
                                    Snackbar.make(fragment_list_rv, R.string.connection_error, Snackbar.LENGTH_LONG).show();
                                }

                                // Opens the feed list with the deleteCalled marker. This activity
                                // does not finish itself here.
                                Intent intent = new Intent(FeedsDetailsViewActivity.this, FeedListActivity.class);
                                intent.putExtra(IntentPutExtras.deleteCalled, IntentPutExtras.deleteCalled);
                                startActivity(intent);
                            }

                        })
                        .setNegativeButton(R.string.option_no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void deletedEntity() {
        setAdapter();
    }

    @Override
    public void onSuccess(String s) {
        // The response text itself is not read; the list is rebuilt from the database. A null
        // response leaves the spinner running.
        if (s != null) {
            setAdapter();
        }
    }

    @Override
    public void onError(Throwable e) {
        // On failure the spinner stops, and the cached list drawn earlier stays in place.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * The pattern is applied with the default locale, and Calendar.getInstance uses the device's
     * default time zone. So 0 ms is shown as the epoch instant in local time.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, e.g. after AddComment: redraws from the database at
        // once, then asks the server again when online.
        setAdapter();
        refreshing();
    }
}
