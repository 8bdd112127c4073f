package com.zoho.accounts.zohoaccounts;

import android.app.Activity;
import android.os.Bundle;

/**
 * Receives the redirect URL (redir_url) from the browser's custom tab and hands it to the SDK,
 * which finishes this activity.
 */
public class RedirectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IAMOAuth2SDK.getInstance(this).handleRedirection(this);
    }
}
