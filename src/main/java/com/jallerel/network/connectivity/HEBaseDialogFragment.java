package com.jallerel.network.connectivity;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.SparseIntArray;

import com.jallerel.network.R;
import com.jallerel.network.preferences.PreferenceHelper;

/**
 * Base class implementation for runtime permissions used in fragments.
 */
public abstract class HEBaseDialogFragment extends DialogFragment {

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
     * Code 7 has no case in getStringID or getDescriptionStringID, so it falls back to the generic
     * runtime permissions text, the same as code 6.
     */
    public static final int REQUEST_PERMISSIONS_VIDEO = 7;
    /**
     * Used to get the string id.
     */
    private SparseIntArray mErrorString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created fresh for every instance. requestAppPermissions also creates it lazily if it is
        // still null, so a request made before onCreate does not fail.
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
        // Each grant result is 0 or -1, so the running sum can only go down and cannot overflow
        // for realistic array sizes.
        for (int granted : grantResults) {
            permissionCount += granted;
        }
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when every
        // result is granted. For example, two grants and one denial sum to -1. The length check
        // stops an empty result array from counting as granted.
        if (grantResults.length > 0 && permissionCount == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted(requestCode);
        } else {
            int permissionResult = 0;
            // check whether denying permissions has been disabled.
            // Open Settings page in setting manually if its disabled.
            boolean showRationale = false;
            for (String permission : permissions) {
                // permissionResult is summed here but never read in this branch.
                permissionResult = permissionResult + ContextCompat.checkSelfPermission(getActivity(), permission);
                // After a denial, a permission only reports no rationale when the user has chosen
                // not to be asked again. If that is true for every permission, asking again cannot
                // show the system prompt, so the user is sent to the Settings page instead.
                showRationale = showRationale || shouldShowRequestPermissionRationale(permission);
            }
            if (!showRationale) {
                // Show dialog to open Settings page.
                showMessageOKCancel(getDescriptionStringID(requestCode), R.string.dialog_positive_button_settings,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The app details Settings screen opened here only controls
                                // runtime permissions from API 23 on. On older releases, tapping
                                // the button does nothing.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    // The "package:" scheme makes Settings open this app's own
                                    // details page rather than the general app list.
                                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                    // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS keep the
                                    // Settings page out of this app's back stack and out of the
                                    // recents list.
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
        // This flag is set before any dialog or system prompt appears. It is cleared here only on
        // the already-granted path; the paths that show a dialog or request leave it set.
        PreferenceHelper.isPerformingAction = true;
        if (mErrorString == null) {
            mErrorString = new SparseIntArray();
        }
        // The entry is keyed by request code, so a repeated request with the same code overwrites
        // the earlier entry. The map is written but never read in this class.
        mErrorString.put(requestCode, getStringID(requestCode));
        int permissionResult = 0;
        boolean showRationale = false;
        for (String permission : permissions) {
            permissionResult += ContextCompat.checkSelfPermission(getActivity(), permission);
            showRationale = showRationale || shouldShowRequestPermissionRationale(permission);
        }
        // If permissions are already available, just invoke the callback myself.
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
            // If any permission in the set should show a rationale, the explanation is shown
            // first. The system request is only made when the user confirms, and only on API 23 or
            // higher.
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
                // With no rationale needed, the system prompt is shown directly. The result
                // arrives in onRequestPermissionsResult with the same requestCode.
                requestPermissions(permissions, requestCode);
            }
        } else {
            PreferenceHelper.isPerformingAction = false;
            // The callback runs synchronously here, before this method returns.
            onPermissionsGranted(requestCode);
        }
    }

    /**
     * Show the dialog with the list of permissions needed.
     */
    void showMessageOKCancel(int message, int positiveButton, DialogInterface.OnClickListener okListener) {
        // getActivity() must be non-null, so call this only while the fragment is attached.
        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setMessage(message)
                .setPositiveButton(positiveButton, okListener)
                .setNegativeButton("CANCEL", null)
                .create()
                .show();
    }

    /**
     * Returns the rationale text shown before a request. Codes 6, 7 and any unknown code get the
     * generic text.
     */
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

    /**
     * Returns the text for the Settings dialog, shown once a permission can no longer be
     * requested. Unmatched codes get the generic text.
     */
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
