package com.zoho.zanalytics;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zoho.zanalytics.databinding.ActivityZanalyticsSettingsBinding;

/**
 * The analytics settings as a view an app can place in its own screen: share usage statistics
 * (enables or disables the library), share crash reports, and include the email address with what
 * is shared. The crash and email rows show only while usage sharing is on; the email row only when
 * there is a user.
 */
public class ZAnalyticsWidget extends FrameLayout {

    private final ActivityZanalyticsSettingsBinding binding;

    public ZAnalyticsWidget(Context context) {
        this(context, null);
    }

    public ZAnalyticsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = ActivityZanalyticsSettingsBinding.inflate(LayoutInflater.from(context), this, true);
        UInfo uInfo = UInfoProcessor.getUInfo();
        binding.shareStatsSwitch.setChecked(ZAnalytics.isEnabled());
        binding.shareCrashSwitch.setChecked(ZAnalytics.getCrashReportingStatusForCurrentUser());
        binding.shareEmailSwitch.setChecked(uInfo != null && "false".equals(uInfo.getAnonymous()));
        showRows();

        // Click listeners, not change listeners, so that only the user's own toggles act.
        binding.shareStatsSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Application app = (Application) getContext().getApplicationContext();
                if (binding.shareStatsSwitch.isChecked()) {
                    ZAnalytics.enable(app);
                } else {
                    ZAnalytics.disable(app);
                }
                showRows();
            }
        });
        binding.shareCrashSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (binding.shareCrashSwitch.isChecked()) {
                    ZAnalytics.reportCrashForCurrentUser();
                } else {
                    ZAnalytics.dontReportCrashForCurrentUser();
                }
            }
        });
        binding.shareEmailSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (binding.shareEmailSwitch.isChecked()) {
                    ZAnalytics.getUserInstance().trackWithEmailId();
                } else {
                    ZAnalytics.getUserInstance().trackAnonymously();
                }
            }
        });
    }

    private void showRows() {
        boolean sharing = binding.shareStatsSwitch.isChecked();
        binding.crashReport.setVisibility(sharing ? VISIBLE : GONE);
        binding.includeEmail.setVisibility(sharing && UInfoProcessor.getUInfo() != null ? VISIBLE : GONE);
    }

    public void setTypeFace(Typeface typeface) {
        for (TextView text : new TextView[]{binding.shareStatsTitle, binding.shareStatsDesc, binding.shareCrashTitle,
                binding.shareCrashDesc, binding.shareEmailTitle, binding.shareEmailDesc}) {
            text.setTypeface(typeface);
        }
    }

    public void setTitleTextColor(int color) {
        binding.shareStatsTitle.setTextColor(color);
        binding.shareCrashTitle.setTextColor(color);
        binding.shareEmailTitle.setTextColor(color);
    }
}
