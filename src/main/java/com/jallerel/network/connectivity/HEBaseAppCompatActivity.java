package com.jallerel.network.connectivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jallerel.network.HENetworkApp;
import com.jallerel.network.R;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.ReflectionUtils;
import com.jallerel.network.utils.Utilities;

import java.util.HashMap;

public abstract class HEBaseAppCompatActivity extends AppCompatActivity {

    protected RelativeLayout fullLayout;
    protected FloatingActionButton fabHome;
    protected FrameLayout activityContent;
    protected boolean isHomeShown = true;
    private HashMap<String, String> hmAppColors;

    public HEBaseAppCompatActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mErrorString = new SparseIntArray();
    }

    @Override
    public void setContentView(int layoutResID) {

        // The base layout wraps every subclass layout so that the home button sits above the
        // activity content.
        fullLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_base_layout, null);
        fabHome = (FloatingActionButton) fullLayout.findViewById(R.id.fabHome);
        HESdkStyleSheet.SetUpScrollButtonBackground(this, fabHome);
        // Needs fabHome assigned on the line above, because the visibility check works on that
        // view.
        isHomeShown();

        activityContent = (FrameLayout) fullLayout.findViewById(R.id.act_content);

        fabHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.geToHome(HEBaseAppCompatActivity.this);
            }
        });

        // The subclass layout is attached to activityContent inside the wrapper before the wrapper
        // becomes the content view; passing true adds it to the container directly.
        getLayoutInflater().inflate(layoutResID, activityContent, true);
        super.setContentView(fullLayout);
    }

    private void goToHome() {

        if (ReflectionUtils.isClassPresent(PreferenceHelper.HOME_CLASS) && PreferenceHelper.LOGGED_IN_VAL) {
            Class<?> HomeActivityClass = ReflectionUtils.getRequiredClass(PreferenceHelper.HOME_CLASS);
            try {
                startActivity(new Intent(this, HomeActivityClass));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes effect immediately, but fabHome exists only after setContentView, so this must be
     * called after that.
     */
    public void setHomeEnabled(boolean isHomeShown) {
        this.isHomeShown = isHomeShown;
        isHomeShown();
    }

    /**
     * The home button is visible only when the subclass allows it, the user is logged in, and
     * enough activities are open; any one failing hides it with GONE so it takes no space.
     */
    public void isHomeShown() {

        if (isHomeShown && PreferenceHelper.LOGGED_IN_VAL && isNeedToShowHome()) {
            fabHome.setVisibility(View.VISIBLE);
        } else {
            fabHome.setVisibility(View.GONE);
        }
    }

    /**
     * True only when HENetworkApp.noOfActivities exceeds 2; with 1 or 2 activities counted the
     * button stays hidden.
     */
    public boolean isNeedToShowHome() {
        if (HENetworkApp.noOfActivities > 2) {
            return true;
        } else {
            return false;
        }
    }

    ////////////////////PERMISSIONS////////////////////////////////
    public abstract void onPermissionsGranted(int requestCode);

    /**
     * Id to identify a storage permission request.
     */
    public static final int REQUEST_PERMISSIONS_STORAGE = 1;
    /**
     * Id to identify a location permission request.
     */
    public static final int REQUEST_PERMISSIONS_LOCATION = 2;
    /**
     *  App permissions for calendar
     */
    public static final int REQUEST_PERMISSIONS_CALENDAR = 3;
    /**
     *  App permissions for camera
     */
    public static final int REQUEST_PERMISSIONS_CAMERA = 4;
    /**
     * App permissions for microphone
     */
    public static final int REQUEST_PERMISSIONS_MICROPHONE = 5;
    /**
     * App permissions for camera and storage
     */
    public static final int REQUEST_PERMISSIONS_CAMERA_STORAGE = 6;
    /**
     * App permissions for video
     */
    public static final int REQUEST_PERMISSIONS_VIDEO = 7;

    /**
     * Stores a reference to the ID of the string resource used to show rationale for a given
     * permission request.
     */
    private SparseIntArray mErrorString;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int permissionCheck = 0;
        // Each grant result is PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so the sum stays
        // 0 only when every entry was granted; for example {0, -1, 0} sums to -1 and counts as a
        // denial.
        for (int grantResult : grantResults) {
            permissionCheck += grantResult;
        }

        // Verify that each required permission has been granted.
        if (grantResults.length > 0 && permissionCheck == PackageManager.PERMISSION_GRANTED) {
            // All required permissions have been granted.
            onPermissionsGranted(requestCode);
        } else {
            // Next to checking if any of the required permissions have been denied,
            // check if the request for the permission has been denied permanently by
            // checking if shouldShowRequestPermissionRationale() returns false.
            // If it does, the user has chosen -'Never ask again-' for the requested
            // permission and the application needs to navigate the user
            // to the Settings screen to allow the permission manually.
            int permissionChecked=0;


            boolean shouldShow = false;

            for (String permission : permissions) {
                permissionChecked += ContextCompat.checkSelfPermission(this, permission);

                // Once any permission in the set needs a rationale, shouldShow stays true for the
                // rest of the loop, so the settings dialog below is shown only when no permission
                // in the set would show a rationale.
                if (shouldShow || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    shouldShow = true;
                } else {
                    shouldShow = false;
                }

            }
            if (!shouldShow) {
                // Permission denied with checking "Do not ask again". Note: ActivityCompat#shouldShowRequestPermissionRationale returns true
                // if the user has previously denied the request, and returns false if a user has denied a permission and selected the
                // Do not ask again option in the permission request dialog.
                // Display a dialog with a button to start the Settings Activity.
                showPermissionInfoDialog(getDescriptionStringID(requestCode), R.string.dialog_positive_button_settings, positiveButtonListener);
            }
        }
    }

    public void requestAppPermissions(final String[] requestedPermissions, final int requestCode) {

        // Set before any dialog or system prompt appears; it is cleared here only when everything
        // is already granted and no prompt is shown.
        PreferenceHelper.isPerformingAction = true;
        // mErrorString is created in onCreate, so this method must not be called before onCreate
        // has run.
        mErrorString.put(requestCode, getStringID(requestCode));

        int permissionCheck = 0;
        boolean shouldShow = false;
        // Check if permission has been granted


        for (String permission : requestedPermissions){
            // Same summing rule as in onRequestPermissionsResult: any denied permission makes the
            // total negative, so a single missing permission in the set is enough to take the
            // request path.
            permissionCheck += ContextCompat.checkSelfPermission(this, permission);


            if(shouldShow || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)){
                shouldShow=true;
            }else {
                shouldShow = false;
            }

        }

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Permission is missing and must be requested.
            // Provide additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // Display a dialog with a button to request the missing permission.
            if (shouldShow) {
                // When a rationale is due, the explanation is shown first and the system request
                // is made only after the positive button is pressed; CANCEL leaves the permission
                // unrequested.
                showPermissionInfoDialog(getStringID(requestCode), R.string.dialog_positive_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Request the permission once the dialog button is clicked.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ActivityCompat.requestPermissions(HEBaseAppCompatActivity.this,
                                    requestedPermissions,
                                    requestCode);
                        }

                    }
                });
            } else {
                // Request the permission. The result will be received in onRequestPermissionResult().
                ActivityCompat.requestPermissions(this, requestedPermissions, requestCode);
            }
        } else {
            // Permission is already available
            PreferenceHelper.isPerformingAction = false;
            // Called directly without a round trip through onRequestPermissionsResult, so
            // subclasses must handle both entry points the same way.
            onPermissionsGranted(requestCode);
        }
    }


    /**
     * The negative button has no listener, so it only dismisses the dialog.
     */
    public void showPermissionInfoDialog(int messageDesc, int positiveButtonText, DialogInterface.OnClickListener listnr) {

        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setMessage(messageDesc)
                .setPositiveButton(positiveButtonText, listnr)
                .setNegativeButton("CANCEL", null)
                .create()
                .show();
    }

    /**
     * Used for requests that will no longer show a rationale; it sends the user to the app's
     * settings page, where the permission can still be granted by hand.
     */
    public DialogInterface.OnClickListener positiveButtonListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                openSettings();
            }
        }
    };

    /**
     * Opens the system app details screen for this package so the user can change its permissions.
     */
    public void openSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 0);
    }

    /**
     * Text shown before asking again; request codes not listed fall back to
     * runtime_permissions_txt. Camera-with-storage reuses the camera text.
     */
    public int getStringID(int requestType) {

        int strID = R.string.runtime_permissions_txt;

        switch (requestType) {

            case REQUEST_PERMISSIONS_STORAGE: {
                strID = R.string.permission_photo_description;
                break;
            }
            case REQUEST_PERMISSIONS_CALENDAR: {
                strID = R.string.permission_calender_description;
                break;
            }
            case REQUEST_PERMISSIONS_LOCATION: {
                strID = R.string.permission_location_description;
                break;
            }
            case REQUEST_PERMISSIONS_CAMERA: {
                strID = R.string.permission_camera_description;
                break;
            }

            case REQUEST_PERMISSIONS_CAMERA_STORAGE: {
                strID = R.string.permission_camera_description;
                break;
            }
            case REQUEST_PERMISSIONS_MICROPHONE: {
                strID = R.string.permission_microphone_description;
                break;
            }
            case REQUEST_PERMISSIONS_VIDEO: {
                strID = R.string.permission_video_description;
                break;
            }
        }

        return strID;
    }

    /**
     * Text for the settings dialog, matching getStringID case by case with the same fallback for
     * unlisted codes.
     */
    public int getDescriptionStringID(int requestType) {

        int strID = R.string.runtime_permissions_txt;

        switch (requestType) {

            case REQUEST_PERMISSIONS_STORAGE: {
                strID = R.string.permission_photo_description_settings;
                break;
            }
            case REQUEST_PERMISSIONS_CALENDAR: {
                strID = R.string.permission_calender_description_settings;
                break;
            }
            case REQUEST_PERMISSIONS_LOCATION: {
                strID = R.string.permission_location_description_settings;
                break;
            }
            case REQUEST_PERMISSIONS_CAMERA: {
                strID = R.string.permission_camera_description_settings;
                break;
            }

            case REQUEST_PERMISSIONS_CAMERA_STORAGE: {
                strID = R.string.permission_camera_description_settings;
                break;
            }
            case REQUEST_PERMISSIONS_MICROPHONE: {
                strID = R.string.permission_microphone_description_settings;
                break;
            }
            case REQUEST_PERMISSIONS_VIDEO: {
                strID = R.string.permission_video_description_settings;
                break;
            }
        }

        return strID;
    }

    /**
     * Returns true only when every permission in the array is granted, using the same summing rule
     * as above; an empty array counts as granted.
     */
    protected boolean isPermissionGranted(Activity activity, String[] requestedPermissions) {

        boolean isGranted = false;
        int permissionCheck = 0;
        // Check if permission has been granted

        boolean shouldShow = false;
        for (String permission : requestedPermissions){
            permissionCheck += ContextCompat.checkSelfPermission(activity, permission);

            if(shouldShow || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)){
                shouldShow=true;
            }else {
                shouldShow = false;
            }

        }

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Permission is missing and must be requested.
            isGranted = false;
        } else {
            // Permission is already available
            isGranted = true;
        }

        return isGranted;
    }



    ////////////////////////////////////////////////////////////////
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
}
