package com.zoho.cm.CMApplication;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.R;

/**
 * Shown when a step needs the network and there is none. Retry closes it once a connection is
 * back, returning to the screen that needed it.
 */
public class NoInternetActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);
        findViewById(R.id.no_internet_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetAvailable(NoInternetActivity.this)) {
                    finish();
                } else {
                    Toast.makeText(NoInternetActivity.this, R.string.no_internet_message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
