/*
 * Shows a chooser listing each stored account's email plus an add-account entry, or skips the
 * dialog and opens the login screen when no account is stored. The caller builds it with
 * newInstance and then calls present, which loads the user list that onCreateDialog later reads.
 * Picking an account makes it the current user and fetches its token for the callback; picking the
 * last entry opens the login screen with the same callback and login parameters.
 */
package com.zoho.accounts.zohoaccounts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;

/**
 * Lets the user pick one of the accounts stored on the device, or add one through the login
 * screen. With no stored account it goes straight to the login screen.
 */
public class AccountsChooserDialog extends DialogFragment {

    /**
     * None of these fields go into the saved state, so after the process is killed they come back
     * null, which is what onCreate checks.
     */
    private Context context;
    private IAMTokenCallback callback;
    private HashMap<String, String> loginParams;
    private List<UserData> users;

    /**
     * Keeps the application context rather than the activity, so the retained fragment holds no
     * activity. setRetainInstance keeps this instance and its fields through configuration changes
     * such as rotation.
     */
    static AccountsChooserDialog newInstance(Activity activity, IAMTokenCallback callback,
                                             HashMap<String, String> loginParams) {
        AccountsChooserDialog dialog = new AccountsChooserDialog();
        dialog.context = activity.getApplicationContext();
        dialog.callback = callback;
        dialog.loginParams = loginParams;
        dialog.setRetainInstance(true);
        return dialog;
    }

    /**
     * Must run before the dialog is shown, because onCreateDialog builds its rows from the users
     * list loaded here.
     */
    void present(FragmentManager fragmentManager) {
        users = IAMOAuth2SDK.getInstance(context).getAllUsers();
        if (users.isEmpty()) {
            IAMOAuth2SDK.getInstance(context).presentLoginScreen(callback, loginParams);
        } else {
            show(fragmentManager, "AccountsChooserDialog");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system after the process was killed: the caller and its callback are gone.
        if (callback == null) {
            // users is null too in this case, so the fragment must not build a dialog from it.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // One row per stored user plus a final add-account row; with 2 users the array holds 3
        // items and index 2 is add account.
        final String[] items = new String[users.size() + 1];
        for (int i = 0; i < users.size(); i++) {
            items[i] = users.get(i).getEmail();
        }
        items[users.size()] = getString(R.string.iam_add_account);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.iam_choose_account)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        IAMOAuth2SDK sdk = IAMOAuth2SDK.getInstance(context);
                        // Any index below the user count is a stored account; the single index
                        // equal to it is the add-account row.
                        if (which < users.size()) {
                            // Set before the fetch so the chosen account is the current user when
                            // its token arrives.
                            sdk.setCurrentUser(users.get(which));
                            AccountsHandler.getInstance(context).internalGetToken(users.get(which), false, false, callback);
                        } else {
                            sdk.presentLoginScreen(callback, loginParams);
                        }
                    }
                })
                .create();
    }
}
