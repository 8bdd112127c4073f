/*
 * Shows, in a plain list, the email of every account the SDK has stored on this device, in the
 * order getAllUsers returns them. Rows have no click handling.
 */
package com.zoho.accounts.zohoaccounts;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the accounts signed in on this device.
 */
public class ManageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> emails = new ArrayList<>();
        for (UserData user : IAMOAuth2SDK.getInstance(this).getAllUsers()) {
            emails.add(user.getEmail());
        }
        ListView list = new ListView(this);
        // simple_list_item_1 shows each email as one line of text.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, emails));
        setContentView(list);
    }
}
