/*
 * Handles broadcasts from the Custom Tab toolbar. A feedback broadcast ends the tab activity with
 * the user_feedback code; any other broadcast flips the CN setup flag and relaunches
 * ChromeTabActivity.
 */
package com.zoho.accounts.zohoaccounts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CustomTabReciever extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        final Intent chromeTabIntent = new Intent(context, ChromeTabActivity.class);
        if (intent.getBooleanExtra("feedback", false)) {
            IAMOAuth2SDK.getChromeTabActivity().finishActivityWithErrorCode(IAMErrorCodes.user_feedback);
        } else {
            IAMConfig.Builder.getBuilder().setIsCNSetup(!IAMConfig.getInstance().isCNSetup());
            // NEW_TASK is needed because a receiver context is not an activity, and CLEAR_TOP
            // reuses an existing ChromeTabActivity.
            chromeTabIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chromeTabIntent);
        }
    }
}
