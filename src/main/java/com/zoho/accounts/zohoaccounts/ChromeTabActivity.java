package com.zoho.accounts.zohoaccounts;

import android.app.Activity;
import android.os.Bundle;
import android.support.customtabs.CustomTabsCallback;
import android.support.customtabs.CustomTabsClient;

import static com.zoho.accounts.zohoaccounts.constants.IAMConstants.EXTRA_COLOR;
import static com.zoho.accounts.zohoaccounts.constants.IAMConstants.EXTRA_URL;
import static com.zoho.accounts.zohoaccounts.constants.IAMConstants.EXTRA_URL_FOR;

/**
 * Opens an accounts page in a custom tab (or, without one, hands it to WebViewActivity). When the
 * user comes back here without the redirect having arrived, the flow ends as cancelled.
 */
public class ChromeTabActivity extends Activity {

    /**
     * Kept for a restart without extras, as after a data-centre switch from the tab's toolbar.
     */
    private static String url;
    private static int urlFor = -1;
    private static int color = -1;

    private ChromeTabUtil chromeTabUtil;
    private boolean tabLaunched;
    /**
     * What onDestroy reports through the token callback; null reports nothing.
     */
    private IAMErrorCodes exitErrorCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IAMOAuth2SDK.setChromeTabActivity(this);
        if (getIntent().hasExtra(EXTRA_URL)) {
            url = getIntent().getStringExtra(EXTRA_URL);
            urlFor = getIntent().getIntExtra(EXTRA_URL_FOR, -1);
            color = getIntent().getIntExtra(EXTRA_COLOR, -1);
        }
        chromeTabUtil = new ChromeTabUtil(this, url, urlFor, color, new ChromeTabUtil.ServiceCallback() {
            @Override
            public void connected(CustomTabsClient client) {
                chromeTabUtil.launchChromeTab();
                tabLaunched = true;
            }

            @Override
            public void disconnected() {
            }
        }, new CustomTabsCallback());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the tab without a redirect: the user closed it.
        if (tabLaunched && !isFinishing()) {
            finishActivityWithErrorCode(IAMErrorCodes.user_cancelled);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (chromeTabUtil != null) {
            chromeTabUtil.unBind();
        }
        if (IAMOAuth2SDK.getChromeTabActivity() == this) {
            IAMOAuth2SDK.setChromeTabActivity(null);
        }
        if (exitErrorCode == IAMErrorCodes.user_change_dc) {
            IAMConfig.Builder.getBuilder().setIsCNSetup(!IAMConfig.getInstance().isCNSetup());
            if (urlFor == 0) {
                IAMOAuth2SDK.getInstance(getApplicationContext()).presentLoginScreen(IAMOAuth2SDK.getTokenCallback(), null);
            }
        } else if (exitErrorCode != null) {
            IAMTokenCallback callback = IAMOAuth2SDK.getTokenCallback();
            if (callback != null) {
                callback.onTokenFetchFailed(exitErrorCode);
            }
        }
    }

    /**
     * The redirect arrived: close without reporting.
     */
    void finishActivity() {
        exitErrorCode = null;
        finish();
    }

    void finishActivityWithErrorCode(IAMErrorCodes errorCode) {
        exitErrorCode = errorCode;
        finish();
    }

    /**
     * Closing because the page moves to WebViewActivity, which reports the outcome itself.
     */
    void setUserClosing() {
        exitErrorCode = null;
    }
}
