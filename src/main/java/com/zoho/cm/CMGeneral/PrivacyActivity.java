/*
 * Shows the privacy screen: onCreate sets up the toolbar as the action bar and styles the
 * analytics widget, and showPrivacyPolicy opens PrivacyTermsActivity.
 */
package com.zoho.cm.CMGeneral;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zoho.cm.CMPrivacyTerms.PrivacyTermsActivity;
import com.zoho.cm.CMUtil.FontsUtil;
import com.zoho.cm.R;
import com.zoho.zanalytics.ZAnalyticsWidget;

public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The cast requires the layout's zanalytics_widget view to be a ZAnalyticsWidget; its
        // title gets the FiraSans medium typeface and black text.
        ZAnalyticsWidget widget=(ZAnalyticsWidget)findViewById(R.id.zanalytics_widget);
        widget.setTypeFace(FontsUtil.getTypeface_FiraSans_Medium(this));
        widget.setTitleTextColor(getResources().getColor(R.color.black));
    }

    /**
     * The public signature taking a View fits a layout onClick binding, and the 'who_called' extra
     * carries the privacy policy string to the opened screen.
     */
    public void showPrivacyPolicy(View view) {
        Intent intent=new Intent(getApplicationContext(), PrivacyTermsActivity.class);
        intent.putExtra("who_called",getString(R.string.privacy_policy));
        startActivity(intent);
    }

}
