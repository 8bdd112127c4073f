/*
 * A base for detail screens with a tabbed ViewPager under an app bar, which passes API responses
 * on to the page being shown. Subclasses call setupToolbar once their layout is set, since it
 * looks up the toolbar, tabs, app bar, photo, item layout and pager by id. The static
 * setUpViewPager links the tabs to the pager and restyles the tab titles. As an ApiListener, it
 * hands onSuccess and onError to the fragment at the pager's current position when that fragment
 * is also an ApiListener. A permission-denied response closes the screen instead.
 */
package com.zoho.cm.CMApplication;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.cm.CMGeneral.ViewPagerAdapter;
import com.zoho.cm.CMRetrofit.ApiListener;
import com.zoho.cm.CMUtil.FontsUtil;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.R;

/**
 * Fields are public so subclasses can set and read them. isExpanded, toolbarTitle,
 * collapsingToolbar, mActionBarHeight and font_regular are not assigned in this class.
 */
public class DetailsViewBaseActivity extends CMBaseActivity implements ApiListener {
    public boolean isExpanded = false;
    public TextView toolbarTitle;
    public CollapsingToolbarLayout collapsingToolbar;
    public TabLayout tabLayout;
    public AppBarLayout appbar_layout;
    public int mActionBarHeight;
    public ImageView icon;
    public RelativeLayout layout_companyitem;
    public ViewPager viewPager;
    public Typeface font_regular;
    public Toolbar toolbar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Requires a layout with these ids to be set already, or the lookups return null and
     * setSupportActionBar gets no toolbar.
     */
    public void setupToolbar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        appbar_layout = (AppBarLayout) findViewById(R.id.appbar_layout);
    
        icon=(ImageView)findViewById(R.id.company_photo);
        layout_companyitem=(RelativeLayout)findViewById(R.id.layout_companyitem);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    
        // Window enter transitions exist only from API 21, so older devices open without the
        // explode transition.
        if (Build.VERSION.SDK_INT >= 21) {
            Transition enterTransition = TransitionInflater.from(DetailsViewBaseActivity.this).inflateTransition(R.transition.explode);
            getWindow().setEnterTransition(enterTransition);
        }
    
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes with the shared-element or exit transition instead of a plain finish.
                supportFinishAfterTransition();
            }
        });
    }
    
    /**
     * Does nothing when viewPager is null. Otherwise it treats the tab layout's first child as the
     * tab strip and visits each tab's children, giving every TextView the medium font and its
     * trimmed title as content description.
     */
    public static void setUpViewPager(ViewPager viewPager, TabLayout tabLayout,Context context) {
        if(viewPager!=null) {
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            Typeface font_medium = FontsUtil.getTypeface_FiraSans_Medium(context);
    
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            int tabsCount = vg.getChildCount();
            for (int j = 0; j < tabsCount; j++) {
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                int tabChildsCount = vgTab.getChildCount();
                for (int i = 0; i < tabChildsCount; i++) {
                    View tabViewChild = vgTab.getChildAt(i);
                    if (tabViewChild instanceof TextView) {
                        TextView textView = (TextView) tabViewChild;
                        String title = (textView.getText().toString()).trim();
                        textView.setTypeface(font_medium);
                        textView.setContentDescription(title);
                    }
                }
            }
        }
    }
    
    
    
    /**
     * Scales by the screen's logical density. For example, with density 2, 16 dp
     * gives round(16 × 2.0) = 32 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = Math.round(dp * displayMetrics.density);
        return px;
    }
    
    @Override
    public void onSuccess(String response) {
        // Null responses, and responses that arrive when there is no pager, are dropped.
        if(response!=null) {
            if (viewPager != null) {
                // A response containing this phrase is treated as a permission error. The toast is
                // shown and the screen closes without reaching any fragment.
                if (response.contains("You do not have permission")) {
                    Toast.makeText(DetailsViewBaseActivity.this, getString(R.string.permission_denied) + getResources().getString(R.string.entity_company).toLowerCase() + ".", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // The adapter is cast to ViewPagerAdapter, and the response goes only to the
                    // page at the current position.
                    ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
                    Fragment f = adapter.getItem(viewPager.getCurrentItem());
                    if (f != null) {
                        if (f instanceof ApiListener) {
                            ((ApiListener) f).onSuccess(response);
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public void onError(Throwable e) {
        // Logs the error message, or "null" when e is null, then lets Utils.signOutOnBadRequest
        // act on the error before the current page sees it.
        MLog.v("OAUTHLOGS","Signing Out from Details View Base Activity" + (e != null ? e.getMessage() : null));
        Utils.signOutOnBadRequest(e,DetailsViewBaseActivity.this);
        if(viewPager!=null) {
            ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
            Fragment f = adapter.getItem(viewPager.getCurrentItem());
            if (f != null) {
                if (f instanceof ApiListener) {
                    ((ApiListener) f).onError(e);
                }
            }
        }
    }
    
    /**
     * The default back handling runs first, then the activity finishes with its exit transition,
     * as the toolbar's up button does.
     */
    public void onBackPressed(){
        super.onBackPressed();
        supportFinishAfterTransition();
    }
}
