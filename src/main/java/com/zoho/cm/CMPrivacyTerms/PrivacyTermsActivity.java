/*
 * Shows either the privacy policy or the terms of service in a WebView. The "who_called" intent
 * extra picks both the toolbar title and the page, and the stored DC value picks the EU or the
 * default URL. A progress bar covers the page until loading completes, and the toolbar's home
 * arrow closes the screen.
 */
package com.zoho.cm.CMPrivacyTerms;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;

public class PrivacyTermsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_terms);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The intent must carry extras. Any value other than the privacy-policy string, including
        // the single-space default used when the extra is absent, selects terms of service. The
        // same comparison is repeated below to pick the URL, so the title and the page stay
        // matched.
        if(getIntent().getExtras().getString("who_called"," ").equals(getString(R.string.privacy_policy))) {
            getSupportActionBar().setTitle(getString(R.string.privacy_policy));
        }else {
            getSupportActionBar().setTitle(getString(R.string.terms_of_service));
        }
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        final ProgressBar privacyProgressBar=(ProgressBar) findViewById(R.id.privacy_policy_progress);
        final WebView webView =(WebView) findViewById(R.id.privacy_policy_wv);


        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // For example, a progress of 60 hides the WebView and shows the bar. Only 100
                // swaps them, so a partly rendered page is never shown.
                if (newProgress < 100) {
                    webView.setVisibility(View.INVISIBLE);
                    privacyProgressBar.setVisibility(View.VISIBLE);
                } else {
                    webView.setVisibility(View.VISIBLE);
                    privacyProgressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Only the exact value "zoho.eu" selects the EU URLs; any other stored value uses the
        // default ones.
        if(!SharedPref.getDclBody(getApplicationContext()).equals("zoho.eu")) {
            if (getIntent().getExtras().getString("who_called", " ").equals(getString(R.string.privacy_policy))) {
                webView.loadUrl(getString(R.string.privacy_policy_url));
            } else {
                webView.loadUrl(getString(R.string.terms_of_service_url));
            }
        }else {
            if (getIntent().getExtras().getString("who_called", " ").equals(getString(R.string.privacy_policy))) {
                webView.loadUrl(getString(R.string.privacy_policy_url_eu));
            } else {
                webView.loadUrl(getString(R.string.terms_of_service_url_eu));
            }
        }


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is the up arrow enabled in onCreate; the super call still runs after finish.
        if(item.getItemId() ==  android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
