/*
 * Wraps Android runtime permission checks and requests for contacts, phone, storage read, storage
 * write and camera around one Activity. Each check method only reports whether a permission is
 * granted. Each request method either asks the system with its own request code or, when Android
 * says a rationale should be shown, points the user to settings instead. The request result
 * arrives in the Activity's permission callback, not in this class.
 */
package com.zoho.cm.CMUtil;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * To check and request runtime permissions.
 */
public class CheckPermissions {

    /**
     * Request codes handed to requestPermissions; Android returns the same number to the
     * Activity's result callback, so each permission is told apart there by its value, from 0 for
     * contacts up to 4 for camera.
     */
    private final int myPermissionsRequestReadContacts = 0;
    private final int myPermissionsRequestReadPhoneState = 1;
    private final int myPermissionsRequestReadExternalStorage = 2;
    private final int myPermissionsRequestWriteExternalStorage = 3;
    private final int myPermissionCamera = 4;
    private final int askMultiplePermissionRequestCode = 5;

    Activity activity;

    public CheckPermissions(Activity context) {
        this.activity = context;
    }


    /**
     * shouldShowRequestPermissionRationale is true after the user has denied READ_CONTACTS once
     * without choosing not to ask again; in that case a settings dialog is shown and no prompt is
     * raised. On the first request, or after not to ask again, it is false and the system prompt
     * is requested with code 0; after not to ask again, Android denies it without showing
     * anything.
     */
    public void requestPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale (activity,
                Manifest.permission.READ_CONTACTS)) {
            Utils.showSettingsPermissionsDialog(activity,
                    "CM doesn't have access to your Contacts. To enable, go to settings, tap Permissions and enable permission");
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS},
                    myPermissionsRequestReadContacts);
        }
    }


    /**
     * Follows the same pattern, but the rationale case shows a long toast instead of the settings
     * dialog, so the user gets no link to settings; the request uses code 1.
     */
    public void requestReadPhoneState() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.READ_PHONE_STATE)) {
            Toast.makeText(activity,
                    "CM doesn't have access to your phone. To enable, go to settings, tap Permissions and enable permission",
                    Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE},
                    myPermissionsRequestReadPhoneState);
        }
    }


    /**
     * Follows the same pattern as requestPermission for READ_EXTERNAL_STORAGE, using code 2.
     */
    public void requestReadExternalStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Utils.showSettingsPermissionsDialog(activity,
                    "\"CM doesn't have access to your Storage. To enable, go to settings, tap Permissions and enable permission\"");
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    myPermissionsRequestReadExternalStorage);
        }
    }

    /**
     * Follows the same pattern for WRITE_EXTERNAL_STORAGE, using code 3.
     */
    public void requestWriteExternalStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Utils.showSettingsPermissionsDialog(activity,
                    "CM doesn't have access to your Storage. To enable, go to settings, tap Permissions and enable permission");

        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    myPermissionsRequestWriteExternalStorage);

        }
    }


    /**
     * Follows the same pattern for CAMERA, using code 4.
     */
    public void requestCameraPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.CAMERA)) {
            Utils.showSettingsPermissionsDialog(activity,
                    "CM doesn't have access to your Camera. To enable, go to settings, tap Permissions and enable permission");

        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                    myPermissionCamera);
        }
    }


    /**
     * Reads the current grant state of READ_CONTACTS and never prompts; a false result is left to
     * requestPermission to resolve.
     */
    public boolean checkPermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkReadPhoneStatePermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkReadExternalStoragePermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkWriteExternalStoragePermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkCameraPermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }
}
