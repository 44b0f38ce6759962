package com.jallerel.network.connectivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.SparseIntArray;

import com.jallerel.network.R;
import com.jallerel.network.preferences.PreferenceHelper;

/**
 * Base class implementation for runtime permissions used in fragments.
 */
public abstract class HEBaseFragment extends Fragment {

    /**
     * Request storage permissions.
     */
    public static final int REQUEST_PERMISSIONS_STORAGE = 1;

    /**
     * Request location permissions.
     */
    public static final int REQUEST_PERMISSIONS_LOCATION = 2;

    /**
     * Request calendar permissions.
     */
    public static final int REQUEST_PERMISSIONS_CALENDAR = 3;

    /**
     * Request camera permissions.
     */
    public static final int REQUEST_PERMISSIONS_CAMERA = 4;

    /**
     * Request microphone permissions.
     */
    public static final int REQUEST_PERMISSIONS_MICROPHONE = 5;
    /**
     * Request camera and storage permissions at the same time.
     */
    public static final int REQUEST_PERMISSIONS_CAMERA_STORAGE = 6;
    /**
     * Code 7 has no case in either string lookup, so it uses the generic runtime permissions text.
     */
    public static final int REQUEST_PERMISSIONS_VIDEO = 7 ;
    /**
     * Used to get the string id.
     */
    private SparseIntArray mErrorString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unlike the dialog fragment version, requestAppPermissions here does not create this
        // lazily. A request made before onCreate throws NullPointerException.
        mErrorString = new SparseIntArray();
    }

    /**
     * Callback received when a permissions request has been completed.
     *
     * @param requestCode  The request code passed in requestAppPermissions
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either PERMISSION_GRANTED or PERMISSION_DENIED. Never null.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Get the count of grant result gives result as 0 (PERMISSION_GRANTED).
        int permissionCount = 0;
        for (int granted : grantResults) {
            permissionCount = permissionCount + granted;
        }
        // Each result is 0 (granted) or -1 (denied), so a sum of 0 means all were granted. The
        // length check stops an empty result array from counting as granted.
        if (grantResults.length > 0 && permissionCount == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted(requestCode);
        } else {
            int permissionResult = 0;
            // check whether denying permissions has been disabled.
            // Open Settings page in setting manually if its disabled.
            boolean showRationale = false;
            for (String permission : permissions) {
                permissionResult = permissionResult + ContextCompat.checkSelfPermission(getActivity(), permission);
                // With no rationale available after a denial, every permission is permanently
                // denied, so the system prompt cannot appear again and the Settings dialog is
                // shown instead.
                showRationale = showRationale || shouldShowRequestPermissionRationale(permission);
            }
            if (!showRationale) {
                // Show dialog to open Settings page.
                showMessageOKCancel(getDescriptionStringID(requestCode), R.string.dialog_positive_button_settings,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The Settings button does nothing below API 23.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    // The "package:" scheme makes Settings open this app's own
                                    // details page.
                                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                    // These flags keep the Settings page out of this app's back
                                    // stack and out of recents.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(intent);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Request the passed permissions if needed.
     * Some permissions may be already granted. They are not in the request list.
     * The result will be received in onRequestPermissionsResult().
     *
     * @param permissions The requested permissions.
     * @param requestCode Application specific request code to match with a result
     *                    reported to OnRequestPermissionsResultCallback.onRequestPermissionsResult(int, String[], int[]).
     */
    public void requestAppPermissions(final String[] permissions, final int requestCode) {
        // The flag is cleared only on the already-granted path below.
        PreferenceHelper.isPerformingAction = true ;
        mErrorString.put(requestCode, getStringID(requestCode));
        int permissionResult = 0;
        boolean showRationale = false;
        for (String permission : permissions) {
            // A denied permission adds -1, so any denial makes the sum non-zero.
            permissionResult = permissionResult + ContextCompat.checkSelfPermission(getActivity(), permission);
            showRationale = showRationale || shouldShowRequestPermissionRationale(permission);
        }
        // If permissions are already available, just invoke the callback myself.
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
            // A rationale dialog is shown first when any permission needs one, and the request is
            // made only after the user confirms.
            if (showRationale) {
                showMessageOKCancel(getStringID(requestCode), R.string.dialog_positive_button_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(permissions, requestCode);
                                }
                            }
                        });
            } else {
                requestPermissions(permissions, requestCode);
            }
        } else {
            PreferenceHelper.isPerformingAction = false;
            // The callback runs synchronously when every permission is already held.
            onPermissionsGranted(requestCode);
        }
    }

    /**
     * Show the dialog with the list of permissions needed.
     */
    void showMessageOKCancel(int message, int positiveButton, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setMessage(message)
                .setPositiveButton(positiveButton, okListener)
                .setNegativeButton("CANCEL", null)
                .create()
                .show();
    }

    public int getStringID(int permissionType) {
        int permissionStringID = R.string.runtime_permissions_txt;
        switch (permissionType) {
            case REQUEST_PERMISSIONS_CAMERA:
                permissionStringID = R.string.permission_camera_description;
                break;
            case REQUEST_PERMISSIONS_LOCATION:
                permissionStringID = R.string.permission_location_description;
                break;
            case REQUEST_PERMISSIONS_STORAGE:
                permissionStringID = R.string.permission_photo_description;
                break;
            case REQUEST_PERMISSIONS_CALENDAR:
                permissionStringID = R.string.permission_calender_description;
                break;
            case REQUEST_PERMISSIONS_MICROPHONE:
                permissionStringID = R.string.permission_microphone_description;
                break;
        }

        return permissionStringID;
    }

    public int getDescriptionStringID(int permissionType) {
        int permissionStringID = R.string.runtime_permissions_txt;
        switch (permissionType) {
            case REQUEST_PERMISSIONS_CAMERA:
                permissionStringID = R.string.permission_camera_description_settings;
                break;
            case REQUEST_PERMISSIONS_LOCATION:
                permissionStringID = R.string.permission_location_description_settings;
                break;
            case REQUEST_PERMISSIONS_STORAGE:
                permissionStringID = R.string.permission_photo_description_settings;
                break;
            case REQUEST_PERMISSIONS_CALENDAR:
                permissionStringID = R.string.permission_calender_description_settings;
                break;
            case REQUEST_PERMISSIONS_MICROPHONE:
                permissionStringID = R.string.permission_microphone_description_settings;
                break;
        }

        return permissionStringID;
    }

    /**
     * Callback received when all the permissions are granted.
     *
     * @param requestCode The request code passed in requestAppPermissions
     */
    public abstract void onPermissionsGranted(int requestCode);
}
