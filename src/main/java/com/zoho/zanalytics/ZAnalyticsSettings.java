package com.zoho.zanalytics;

import android.app.Activity;
import android.os.Bundle;

/**
 * Settings screen opened by ZAnalytics.openSettings: the ZAnalyticsWidget, in the theme passed as
 * the "theme" extra when there is one.
 */
public class ZAnalyticsSettings extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra("theme", -1);
        if (theme != -1) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        setContentView(new ZAnalyticsWidget(this));
    }
}
