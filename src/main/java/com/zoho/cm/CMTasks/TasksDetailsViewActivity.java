/*
 * Shows one task's details. onCreate reads the task id and serial number from the launching
 * intent, loads the stored row into task_details_map, fills the header and builds a pager with an
 * Overview tab and a Notes tab that share one argument bundle. A detail request for the task is
 * sent on create when online and again on every resume, after which onResume reloads the map from
 * the database and refreshes the header text. The options menu opens the add-note or edit screens
 * or, after a confirmation dialog, deletes the task on the server and locally. An app-bar offset
 * listener swaps the large header for a fading toolbar title as the bar collapses.
 */
package com.zoho.cm.CMTasks;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zoho.cm.CMApplication.DetailsViewBaseActivity;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMFeeds.AddComment;
import com.zoho.cm.CMFeeds.CommentsFragment;
import com.zoho.cm.CMFeeds.FeedListActivity;
import com.zoho.cm.CMGeneral.ViewPagerAdapter;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.IntentPutExtras;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import com.zoho.cm.Requests.DeleteRequest;
import com.zoho.cm.Requests.SendRequest;

import java.util.HashMap;

public class TasksDetailsViewActivity extends DetailsViewBaseActivity {
    TextView company_name,domain_name;
    /**
     * Both come from the launching intent's extras. The database lookup uses the pair, while the
     * detail request URL uses taskId alone.
     */
    String taskId,sno;
    /**
     * Holds the stored columns of the current task, keyed by DBquery column names. It is replaced
     * by each database read in onCreate, onResume and the edit action, and the listeners and menu
     * actions read the field, so they use whichever map was loaded last.
     */
    HashMap<String, String> task_details_map = new HashMap<>();

    @Override
    @TargetApi(21)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deals_tasks_details_view);
        setupToolbar();

        company_name = (TextView) findViewById(R.id.company_name_details);
        domain_name = (TextView) findViewById(R.id.company_domain_details);
        // Window transitions and transition names exist only from API 21, hence the version check.
        // Setting the name lets the icon take part in a shared-element transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition transition = TransitionInflater.from(this).inflateTransition(R.transition.explode);
            getWindow().setEnterTransition(transition);
            icon.setTransitionName("task_icon");
        }
        Intent taskIntent = getIntent();
        Bundle extras = taskIntent.getExtras();
        // getExtras returns null when the intent carries no extras, so this screen must be started
        // with the task id and serial number.
        taskId=extras.getString(DBquery.tASK_ID);
        sno=extras.getString(DBquery.s_No);
        icon.setBackgroundResource(R.drawable.task);


        // Loaded before the header, pager and toolbar title are set up, because all of them read
        // the task name from this map.
        task_details_map = DBManager.getInstance(this).getIndividualTaskDetails(taskId,sno);
        toolbarTitle =(TextView) toolbar.findViewById(R.id.toolbar_title);

        // The request is sent only when online; onResume sends the same request again.
        if (Utils.isNetAvailable(this)) {
            SendRequest.sendDetailRequest(this, CMApiUtil.getCMUrl(R.string.get_tasks, this) + "&id=" + taskId + "&fetchtype=detail&isfetchtags=true", CMModules.updateTasks);
        }

        company_name.setText(Utils.wordFirstCap(task_details_map.get(DBquery.tASK_NAME)));
        // getLineCount is only meaningful after layout, so the check is posted to run once the
        // view has been measured. A name that takes two or more lines becomes tappable and opens a
        // dialog with the full name.
        company_name.post(new Runnable() {
            @Override
            public void run() {
                if (company_name.getLineCount() >= 2) {
                    company_name.setVisibility(View.VISIBLE);
                    company_name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Utils.showDialog(TasksDetailsViewActivity.this,task_details_map.get(DBquery.tASK_NAME), TasksDetailsViewActivity.this.getString(R.string.task_name));
                        }
                    });
                }
            }
        });
        // The owner is shown as stored, without the first-letter capitalisation applied to the
        // name.
        domain_name.setText(task_details_map.get(DBquery.tASK_OWNER));

        setupViewPager();
        setupCollapsingToolbar();

        appbar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset runs from 0 when fully expanded down to minus the total scroll
                // range when fully collapsed. Example: with a range of 300, an offset of -300
                // counts as collapsed, 0 as expanded, and -150 falls in between.
                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    //  Collapsed
                    isExpanded = false;
                    // At full collapse the offset equals minus the range, so the alpha works out
                    // to 1 and the title is fully opaque.
                    toolbarTitle.setAlpha(Math.abs((float)verticalOffset  /appBarLayout.getTotalScrollRange()));//verticalOffset is negative
                    toolbarTitle.setText(Utils.wordFirstCap(task_details_map.get(DBquery.tASK_NAME)));
                    toolbarTitle.setVisibility(View.VISIBLE);
                    // The header is hidden only once the fade-out ends rather than at once, so the
                    // fade can be seen.
                    Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
                    layout_companyitem.startAnimation(anim);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (layout_companyitem.getVisibility() == View.VISIBLE) {
                                layout_companyitem.setVisibility(View.GONE);

                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                } else if (verticalOffset == 0) {
                    // Expanded
                    Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                    // The header is made visible before the fade-in starts, since an animation on
                    // a gone view is not drawn.
                    layout_companyitem.setVisibility(View.VISIBLE);
                    layout_companyitem.startAnimation(anim);
                    toolbarTitle.setVisibility(View.GONE);

                    toolbarTitle.setAlpha(Math.abs(((float)appBarLayout.getTotalScrollRange())/verticalOffset ));//verticalOffset is 0
                    isExpanded = true;
                } else {
                    // Somewhere in between
                    isExpanded = false;
                    // The title alpha follows the scrolled fraction. Example: an offset of -75
                    // with a range of 300 gives 0.25. Unlike the collapsed case, the header is
                    // hidden at once here without a fade.
                    toolbarTitle.setAlpha(Math.abs((float)verticalOffset  /appBarLayout.getTotalScrollRange()));//verticalOffset is negative
                    toolbarTitle.setText(Utils.wordFirstCap(task_details_map.get(DBquery.tASK_NAME)));
                    toolbarTitle.setVisibility(View.VISIBLE);
                    layout_companyitem.setVisibility(View.GONE);

                }
            }
        });

        // A non-empty show_comments extra opens the Notes tab at index 1 with the app bar
        // collapsed; a missing or empty one shows the Overview tab at index 0. These indexes
        // follow the order in which setupViewPager adds the fragments.
        if (taskIntent.getStringExtra(IntentPutExtras.show_comments) == null || taskIntent.getStringExtra(IntentPutExtras.show_comments).equalsIgnoreCase("")) {
            tabLayout.getTabAt(0).select();
        } else {
            tabLayout.getTabAt(1).select();
            appbar_layout.setExpanded(false);
        }

    }

        @Override
        public boolean onCreateOptionsMenu (Menu menu){
            getMenuInflater().inflate(R.menu.details_view_menu, menu);
            return super.onCreateOptionsMenu(menu);
        }

        @Override
        public boolean onOptionsItemSelected (MenuItem item){
            int id = item.getItemId();
            // The note screen receives the task id and name under the company keys, together with
            // the tasks module name.
            if (id == R.id.add_associate) {
                Intent sendNote = new Intent(this, AddComment.class);
                sendNote.putExtra(DBquery.cOMPANY_ID, taskId);
                sendNote.putExtra(DBquery.cOMPANY_NAME, task_details_map.get(DBquery.tASK_NAME));
                sendNote.putExtra(DBquery.moduleName, CMModules.module_Tasks);
                startActivity(sendNote);
            }
            if (id == R.id.edit) {
                // Reread so the edit screen gets the latest stored values rather than those loaded
                // at create or resume.
                task_details_map = DBManager.getInstance(this).getIndividualTaskDetails(taskId,sno);
                Intent in_edit = new Intent(this, TasksEditActivity.class);
                in_edit.putExtra(IntentPutExtras.edit, IntentPutExtras.edit);
                in_edit.putExtra(IntentPutExtras.company_details, task_details_map);
                startActivity(in_edit);
            }
            if (id == R.id.delete) {
                new AlertDialog.Builder(this)
                        .setTitle("Delete")
                        .setMessage("Do you want to delete the task " + task_details_map.get(DBquery.tASK_NAME) + "?")
                        .setPositiveButton(R.string.option_yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The server delete is sent only when online. The local removal
                                // below runs either way. In both cases the id is taken from the
                                // stored row of this task.
                                if (Utils.isNetAvailable(TasksDetailsViewActivity.this)) {
                                    DeleteRequest delete = new DeleteRequest(TasksDetailsViewActivity.this, DBquery.tABLE_TASKS, task_details_map.get(DBquery.tASK_ID), DBquery.tASK_ID, CMModules.module_Tasks);
                                    delete.delete();
                                }
                                // The id is recorded together with its module name before the
                                // local row is removed; a task added offline has none.
                                HashMap<String,String> deleteMap=new HashMap<>();
                                deleteMap.put(DBquery.deletedItemID, task_details_map.get(DBquery.tASK_ID));
                                deleteMap.put(DBquery.moduleName, CMModules.module_Tasks);
                                if (deleteMap.get(DBquery.deletedItemID) != null) {
                                    DBManager.getInstance(TasksDetailsViewActivity.this).insertDeleted(deleteMap);
                                }
                                // The row goes by its serial number: a task added offline has no id yet.
                                DBManager.getInstance(TasksDetailsViewActivity.this).deleteRecord(task_details_map.get(DBquery.s_No), DBquery.tABLE_TASKS, DBquery.s_No);
                                // When the fdk extra is present and non-empty, the matching feed
                                // row is also removed and the feed list is started with
                                // deleteCalled. Otherwise a delete flag is written to shared
                                // preferences. Both branches finish this screen.
                                if (TasksDetailsViewActivity.this.getIntent().getStringExtra(JSONKeys.fdk) != null && (TasksDetailsViewActivity.this.getIntent().getStringExtra(JSONKeys.fdk)).length() != 0) {
                                    DBManager.getInstance(TasksDetailsViewActivity.this).deleteRecord(TasksDetailsViewActivity.this.getIntent().getStringExtra(JSONKeys.fdk), DBquery.table_feeds, JSONKeys.fdk);
                                    Intent intent = new Intent(TasksDetailsViewActivity.this, FeedListActivity.class);
                                    intent.putExtra(IntentPutExtras.deleteCalled, IntentPutExtras.deleteCalled);
                                    startActivity(intent);
                                    finish();
                                }else {
                                    SharedPref.addDelete(TasksDetailsViewActivity.this, true);
                                    finish();
                                }
                            }
                        })
                        .setNegativeButton(R.string.option_no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert).show();
            }
            // Each branch falls through to here, so every item, including ones not matched above,
            // still reaches the superclass handler.
            return super.onOptionsItemSelected(item);
        }

    private void setupCollapsingToolbar(){
            CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);
            // The collapsing layout's own title is turned off because the offset listener shows
            // the name in toolbarTitle instead.
            collapsingToolbarLayout.setTitleEnabled(false);
        }

        /**
         * Adding two fragments to {@link ViewPager}.
         */
        private void setupViewPager () {
            ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
            // The adapter is filled and set on the pager first, so it already exists when the
            // pager is linked to tabLayout on the next line.
            setupViewPager(viewPager);
            setUpViewPager(viewPager,tabLayout,TasksDetailsViewActivity.this);
            // Any page scroll, page selection or drag start clears animations on the header views,
            // so a running fade does not keep playing while tabs change.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    company_name.clearAnimation();
                    domain_name.clearAnimation();
                    icon.clearAnimation();
                }

                @Override
                public void onPageSelected(int position) {
                    company_name.clearAnimation();
                    domain_name.clearAnimation();
                    icon.clearAnimation();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if(state == ViewPager.SCROLL_STATE_DRAGGING){
                        company_name.clearAnimation();
                        domain_name.clearAnimation();
                        icon.clearAnimation();

                    }
                }
            });
        }

        /**
         * Both fragments get the same bundle: taskId under the company id key, the serial number,
         * the tasks module name and the task name. The task name must already be loaded into
         * task_details_map.
         */
        private void setupViewPager (ViewPager viewPager){
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
            Bundle bundle = new Bundle();

            bundle.putString(DBquery.cOMPANY_ID, taskId);
            bundle.putString(DBquery.s_No, sno);
            bundle.putString(DBquery.moduleName, CMModules.module_Tasks);
            bundle.putString(DBquery.cOMPANY_NAME, task_details_map.get(DBquery.tASK_NAME));


             TasksInfoFragment tasksInfoFragment = new TasksInfoFragment();
            tasksInfoFragment.setArguments(bundle);
            // The order of the addFrag calls fixes the tab positions, with Overview at 0 and Notes
            // at 1, which onCreate relies on when it picks a tab.
            adapter.addFrag(tasksInfoFragment, "Overview");
            CommentsFragment commentsFragment = new CommentsFragment();
            commentsFragment.setArguments(bundle);
            adapter.addFrag(commentsFragment, "Notes");
            viewPager.setAdapter(adapter);
        }

        @Override
        protected void onResume () {
            super.onResume();
            // Runs on every resume, including the first one right after onCreate, so the detail
            // request goes out twice at startup when online. The map and header are reread
            // straight away from the database.
            SendRequest.sendDetailRequest(this, CMApiUtil.getCMUrl(R.string.get_tasks, this) + "&id=" + taskId + "&fetchtype=detail&isfetchtags=true", CMModules.updateTasks);
            task_details_map = DBManager.getInstance(this).getIndividualTaskDetails(taskId,sno);
            company_name.setText(Utils.wordFirstCap(task_details_map.get(DBquery.tASK_NAME)));
            domain_name.setText(task_details_map.get(DBquery.tASK_OWNER));

        }
}
