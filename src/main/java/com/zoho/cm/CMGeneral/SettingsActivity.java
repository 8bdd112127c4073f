/*
 * Wires each row of the settings layout to its action inside onCreate. Privacy and terms open
 * their own screens, feedback logs an analytics event and then opens the feedback form, and the
 * shake switch keeps the feedback SDK's shake state and the saved gesture preference in step.
 * Sign-out only runs after a confirmation dialog, and the toolbar's up arrow closes the screen.
 */
package com.zoho.cm.CMGeneral;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.zoho.cm.CMApplication.CMBaseActivity;
import com.zoho.cm.CMPrivacyTerms.PrivacyTermsActivity;
import com.zoho.cm.CMUtil.JanalEvents;
import com.zoho.cm.CMUtil.Keywords;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import com.zoho.zanalytics.ShakeForFeedback;
import com.zoho.zanalytics.ZAnalyticsEvents;

/**
 * Settings, opened from the drawer footer: privacy (with the usage-data and crash-report
 * settings), terms of service, feedback, shake to send feedback, and sign-out.
 */
public class SettingsActivity extends CMBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // This relies on setSupportActionBar having just installed the layout's toolbar, so
        // getSupportActionBar returns that toolbar here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.settings_label);

        findViewById(R.id.settings_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, PrivacyActivity.class));
            }
        });
        findViewById(R.id.settings_terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, PrivacyTermsActivity.class);
                // The extra carries the translated title string rather than a fixed key, so its
                // value changes with the device language.
                intent.putExtra(Utils.WHO_CALLED, getString(R.string.terms_of_service));
                startActivity(intent);
            }
        });
        findViewById(R.id.settings_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZAnalyticsEvents.addEvent(JanalEvents.FEEDBACK, JanalEvents.UI_ACTIONS);
                ShakeForFeedback.openFeedback();
            }
        });
        Switch shake = (Switch) findViewById(R.id.settings_shake_switch);
        // The starting state is read from the SDK, not from SharedPref. It is set before the
        // listener is attached, so this first setChecked does not fire onCheckedChanged or rewrite
        // the saved preference.
        shake.setChecked(ShakeForFeedback.isShakeForFeedbackOn());
        shake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ShakeForFeedback.switchOn();
                } else {
                    ShakeForFeedback.switchOff();
                }
                // The choice is stored for both positions, so the saved preference always matches
                // the last toggle.
                SharedPref.saveGesture(SettingsActivity.this, isChecked);
            }
        });
        findViewById(R.id.settings_signout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(SettingsActivity.this)
                        .setMessage(R.string.settings_sign_out_confirm)
                        .setPositiveButton(R.string.settings_sign_out, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The event is added before Utils.signOut runs, so it is queued
                                // whatever signOut then does with this screen.
                                ZAnalyticsEvents.addEvent(JanalEvents.USER_LOGOUT, JanalEvents.AUTHENTICATION, JanalEvents.getHashmap(JanalEvents.USER_LOGOUT, Keywords.userLogOut));
                                Utils.signOut(SettingsActivity.this);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This is the up arrow enabled in onCreate; finish returns to whatever screen opened
        // settings rather than a fixed parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
