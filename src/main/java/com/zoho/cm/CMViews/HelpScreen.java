/*
 * Full-screen onboarding tour: a ViewPager shows five images over a row of dot indicators, and a
 * sign-in text link starts authentication. When Utils.ISNEWSETUP is set and nobody is signed in,
 * the link opens the SDK account chooser. On success it stores the data-centre prefix and body
 * from the transformed URL in SharedPref and runs GetAccountInfo three seconds later. Otherwise
 * the link opens LoginActivity, or NoInternetActivity when offline. The progress dialog is shared
 * by the token callbacks and the lifecycle methods, which hide it on pause and may show it again
 * on resume.
 */
package com.zoho.cm.CMViews;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.accounts.zohoaccounts.IAMTokenCallback;
import com.zoho.cm.CMApplication.NoInternetActivity;
import com.zoho.cm.CMApplication.ZCMApplication;
import com.zoho.cm.CMServices.GetAccountInfo;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.Login.LoginActivity;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;

import java.util.ArrayList;

public class HelpScreen extends Activity {
    private ViewPager myPager;
    private LinearLayout mDotsLayout;
    private TextView[] mDotsText;
    private TextView skipView;
    private int mDotsCount;
    private ProgressDialog dialog;
    /**
     * HTML numeric entity for a bullet, turned into text with Html.fromHtml for each dot.
     */
    private String bulletSymbol = "&#8226;";
    long startTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.v("OAUTHLOGS", "HelpScreen REACHED" );
// ADDED THESE LINE - TO REMOVE STATUSBAR
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // requestWindowFeature must run before setContentView, because Android rejects feature
        // requests once content has been set.
        setContentView(R.layout.activity_help_screen);

        myPager = (ViewPager)findViewById(R.id.help_screen_pager);
        final TourPagerAdapter mPagerAdapter = new TourPagerAdapter(this);
        myPager.setAdapter(mPagerAdapter);
        myPager.setCurrentItem(0);

        skipView = (TextView)findViewById(R.id.sign_in_textview);
        skipView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                MLog.v("OAUTHLOGS", "Skipview clicked");

                // ISNEWSETUP selects the SDK sign-in flow; if a user is already signed in, the
                // click does nothing.
                if (Utils.ISNEWSETUP) {
                    boolean isUserSignedIn = IAMOAuth2SDK.getInstance(getApplicationContext()).isUserSignedIn();
                    if (!isUserSignedIn) {

                        IAMOAuth2SDK.getInstance(getApplicationContext()).presentAccountChooser(HelpScreen.this, new IAMTokenCallback() {
                            @Override
                            public void onTokenFetchComplete(final IAMToken iamToken) {

                                // runOnUiThread makes the URL handling and the delayed post run on
                                // the UI thread, whatever thread delivers the callback.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        MLog.v("OAUTHLOGS", "Token Received");

                                        String DCL_Url = IAMOAuth2SDK.getInstance(HelpScreen.this).transformURL("https://cm.zoho.com");
                                        // A prefixed data centre gives https://<prefix>-cm.<body>.
                                        String prefix = DCL_Url.startsWith("https://cm.") ? "" : DCL_Url.substring("https://".length(), DCL_Url.indexOf("-cm."));
                                        // Everything after the first cm. becomes the body, so the
                                        // plain and prefixed forms yield the same body. A
                                        // non-empty prefix sets the prefix-needed flag.
                                        DCL_Url = DCL_Url.substring(DCL_Url.indexOf("cm.") + "cm.".length());
                                        SharedPref.setDclBody(getApplicationContext(), DCL_Url);
                                        SharedPref.setDclPrefix(getApplicationContext(), prefix);
                                        SharedPref.setIsPrefixNeed(getApplicationContext(), !prefix.isEmpty());
                                        SharedPref.setDclValues(getApplicationContext());
                                        MLog.v("dclBD_url", DCL_Url);
                                        MLog.v("dclBD_url", ZCMApplication.dclBody);

                                        MLog.v("OAUTHLOGS", "starting timer");
                                        // Waits 3 s, without blocking the UI thread, before
                                        // fetching account info, then dismisses the dialog.
                                        myPager.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                MLog.v("OAUTHLOGS", "stopping timer");
                                                new GetAccountInfo(HelpScreen.this).execute();

                                                dialog.dismiss();
                                                // Cleared so onResume does not show it again.
                                                dialog = null;
                                            }
                                        }, 3000);
                                    }
                                });

                            }

                            @Override
                            public void onTokenFetchInitiated() {

                                // The dialog is created when the fetch starts; this is the
                                // instance the delayed runnable, onPause and onResume act on.
                                dialog = ProgressDialog.show(HelpScreen.this, "", "Signing in...", true);
                            }

                            @Override
                            public void onTokenFetchFailed(IAMErrorCodes iamErrorCodes) {
                                // dialog is null before any fetch has started and after a
                                // completed sign-in clears it. After a failure it stays set, so
                                // onResume can show it again if the SDK reports a signed-in user.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }

                } else {
                    Class<?> activity = Utils.isNetAvailable(HelpScreen.this) ? LoginActivity.class :
                            NoInternetActivity.class;
                    Intent intent = new Intent(HelpScreen.this, activity);
                    startActivity(intent);
                }
            }
        });
        mDotsLayout = (LinearLayout) findViewById(R.id.image_count);
        // The count is fixed at five by the adapter's image list, so index 0 below always exists.
        mDotsCount = mPagerAdapter.getCount();
        mDotsText = new TextView[mDotsCount];
        for(int i = 0; i < mDotsCount; i++)
        {
            mDotsText[i] = new TextView(this);
            mDotsText[i].setText(Html.fromHtml(bulletSymbol));
            // setTextSize(float) works in scaled pixels, and Utils.dpToPx supplies a 5 dp right
            // margin between dots.
            mDotsText[i].setTextSize(30);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lparams.setMargins(0, 0, Utils.dpToPx(5), 0);
            mDotsText[i].setLayoutParams(lparams);
            mDotsText[i].setBackground(getResources().getDrawable(R.drawable.without_fill));
            mDotsLayout.addView(mDotsText[i]);
        }
        // Fills the first dot to match page 0, which was selected above.
        mDotsText[0].setBackground(getResources().getDrawable(R.drawable.with_fill));
        myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) { }

            @Override
            public void onPageSelected(int selectedPage) {
                // Clears every dot and then fills the selected one, so exactly one dot is filled
                // at a time.
                for (int i = 0; i < mDotsCount; i++) {
                    mDotsText[i].setBackground(getResources().getDrawable(R.drawable.without_fill));
                }
                mDotsText[selectedPage].setBackground(getResources().getDrawable(R.drawable.with_fill));
                // Page 4 is the last of five. The link text changes to help_login there and is not
                // changed back when swiping to earlier pages.
                if(selectedPage == 4){
                 skipView.setText(R.string.help_login);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) { }
        });

    }

    /**
     * Adapter over a fixed list of five drawables. Each page is a freshly inflated
     * help_screen_child_view whose image is chosen by position, and the page view itself serves as
     * the key object.
     */
    public class TourPagerAdapter extends PagerAdapter {
        private Context activity;
        private ArrayList<String> mHeadList;
        private ArrayList<Integer> mResourceList;
        private Resources resource;
        private LayoutInflater inflater;
        private View itemView;
        private BitmapFactory.Options bitmapFactoryOptions;

        public TourPagerAdapter(Context context) {
            this.activity = context;
            this.resource = context.getResources();
            mResourceList = new ArrayList<>();
            mResourceList.add(R.drawable.one);
            mResourceList.add(R.drawable.two);
            mResourceList.add(R.drawable.three);
            mResourceList.add(R.drawable.four);
            mResourceList.add(R.drawable.five);
            mHeadList = new ArrayList<>();
        }


        @Override
        public int getCount() {
            return mResourceList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own view, which is the object instantiateItem returns.
            return (view == (View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            try {
                //Initializing
                inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // attachToRoot is false, so the view is added to the pager explicitly below.
                itemView = inflater.inflate(R.layout.help_screen_child_view, container, false);
                ImageView bgImage = (ImageView)itemView.findViewById(R.id.help_screen_imageView);

                bgImage.setImageResource(mResourceList.get(position));

                ((ViewPager) container).addView(itemView);
            } catch (Exception e) {
            }


            return itemView;

        }

        @Override
        public void destroyItem(ViewGroup container, int i, Object object) {
            // Removes the page view the pager is dropping; with ViewPager's default offscreen
            // limit, only neighbouring pages stay attached.
            View v = (View)object;
            ((ViewPager) container).removeView(v);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Shows again a dialog that onPause hid, but only once sign-in has progressed. In the SDK
        // flow that means a user is signed in; otherwise SharedPref must report a stored auth
        // token.
        if (Utils.ISNEWSETUP) {
            if (dialog != null && !dialog.isShowing()) {
                boolean isSignedIn = IAMOAuth2SDK.getInstance(ZCMApplication.getApplicationInstance().getApplicationContext()).isUserSignedIn();
                if (isSignedIn) {
                    dialog.show();
                }
            }
        } else{
            if (dialog != null && !dialog.isShowing() && SharedPref.getIsAuthTokenExists(this)) {
                dialog.show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed rather than cleared, so the reference survives for onResume to
        // show it again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back ends the whole app instead of returning to an earlier screen. The task moves to the
        // background and the process is killed, with System.exit(1) as a further exit.
        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
}
