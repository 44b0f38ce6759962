/*
 * Gives every subclass screen a shared frame with a home button, a panel for empty and error
 * states, automatic retry when the network returns, and a runtime permission flow. setContentView
 * places the subclass layout inside the base layout. onStart registers a connectivity receiver and
 * looks up the panel views, so a state that shows the panel must be set only after onStart.
 * setCurrentViewState picks the panel's text, title and image from the state, and setData pushes
 * them to the views. requestAppPermissions and onRequestPermissionsResult end in the subclass's
 * onPermissionsGranted, or in a dialog that explains the need or points to the app settings.
 */
package com.jallerel.network.connectivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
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
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.network.HENetworkApp;
import com.jallerel.network.R;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.ReflectionUtils;
import com.jallerel.network.utils.Utilities;

import java.util.HashMap;

public abstract class HEBaseConnectivity extends AppCompatActivity implements NetworkStateReceiverListener, View.OnClickListener {
    /**
     * Heading text shown by setData. It is cleared for the empty state and set for the connection
     * error; the other branches leave whatever an earlier state put here.
     */
    String title = "";
    /**
     * Null means "use the default text for the state". setEmptyData fills it when it is null (the
     * connection-error state also replaces another state's default text) and never clears it, so a
     * message set once stays for every later error on this screen.
     */
    String description =null;

    /**
     * Image chosen by the set*EmptyData methods for the current state and handed to the image view
     * by setData.
     */
    Drawable dConnectivity = null;
    private NetworkStateReceiver networkStateReceiver;
    /**
     * Stays null until the first onStart sets INITIAL. The setters and
     * reloadViewForErrorEmptyState compare against it.
     */
    private VIEW_STATE currentViewState;

    private HashMap<String, String> hmAppColors;

    /**
     * These are assigned in initEmptyView, so they are null until onStart has run.
     */
    private RelativeLayout rlEmptyState;
    private TextView tvConnectivityTitle;
    private TextView tvConnectivityDesc;
    private TextView tvTryAgain;
    private ImageView ivConnectivity;

    /**
     * Assigned in setContentView, so setHomeEnabled and isHomeShown must not run before a layout
     * is set.
     */
    protected FloatingActionButton fabHome;
    protected FrameLayout activityContent;
    protected boolean isHomeShown = true;

    /**
     * Each request code travels from requestAppPermissions through the system callback into
     * onRequestPermissionsResult. It also selects the messages in getStringID and
     * getDescriptionStringID.
     */
    public static final int REQUEST_PERMISSIONS_STORAGE = 1;
    public static final int REQUEST_PERMISSIONS_LOCATION = 2;
    public static final int REQUEST_PERMISSIONS_CALENDAR = 3;
    public static final int REQUEST_PERMISSIONS_CAMERA = 4;
    public static final int REQUEST_PERMISSIONS_MICROPHONE = 5;
    public static final int REQUEST_PERMISSIONS_CAMERA_STORAGE = 6;
    public static final int REQUEST_PERMISSIONS_VIDEO = 7;
    public static final int REQUEST_PERMISSIONS_MICROPHONE_ONLY = 8;

    /**
     * Filled in requestAppPermissions with the rationale text id for each request code. It is
     * created in onCreate, so permission requests must come after super.onCreate.
     */
    private SparseIntArray mErrorString;

    protected RelativeLayout fullLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than at the field, so it exists only after onCreate.
        mErrorString = new SparseIntArray();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The base layout becomes the activity's whole content. The subclass layout is nested
        // inside it below.
        fullLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_base_layout, null);
        fabHome = fullLayout.findViewById(R.id.fabHome);
        HESdkStyleSheet.SetUpScrollButtonBackground(this,fabHome);
        // Must follow the fabHome lookup, because it sets that button's visibility.
        isHomeShown();
        activityContent = (FrameLayout) fullLayout.findViewById(R.id.act_content);

        fabHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.geToHome(HEBaseConnectivity.this);
            }
        });

        // Attaching the subclass layout into the act_content frame keeps the home button and the
        // panel from the base layout around it.
        getLayoutInflater().inflate(layoutResID, activityContent, true);
        super.setContentView(fullLayout);
    }

    /**
     * Starts the activity named by PreferenceHelper.HOME_CLASS only when that class is found and
     * the user is logged in. A failure to start is only printed.
     */
    private void goToHome() {
        if (ReflectionUtils.isClassPresent(PreferenceHelper.HOME_CLASS) && PreferenceHelper.LOGGED_IN_VAL) {
            Class HomeActivityClass = ReflectionUtils.getRequiredClass(PreferenceHelper.HOME_CLASS);
            try {
                startActivity(new Intent(this, HomeActivityClass));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the switch and reapplies the visibility rule at once, which needs fabHome from
     * setContentView.
     */
    public void setHomeEnabled(boolean home) {
        isHomeShown = home;
        isHomeShown();
    }

    /**
     * The button shows only when all three hold: the switch is on, the user is logged in, and more
     * than two activities are counted.
     */
    public void isHomeShown() {
        if (isHomeShown && PreferenceHelper.LOGGED_IN_VAL && isNeedToShowHome())
            fabHome.setVisibility(View.VISIBLE);
        else
            fabHome.setVisibility(View.GONE);
    }

    /**
     * Example: a noOfActivities of 3 gives true and 2 gives false.
     */
    public boolean isNeedToShowHome() {
        if (HENetworkApp.noOfActivities > 2) return true;
        else return false;
    }

    /**
     * EMPTY, ERROR_CONNECTIVITY, ERROR_DATA and HE_BAD_GATEWAY_UNAVAILABLE show the panel in the
     * first setter. INITIAL, LOADING and NORMAL hide it.
     */
    public enum VIEW_STATE {INITIAL, LOADING, NORMAL, EMPTY, ERROR_CONNECTIVITY, ERROR_DATA, HE_BAD_GATEWAY_UNAVAILABLE}

    @Override
    protected void onStart() {
        // A state set before onStart, or kept from an earlier start, is not overwritten.
        if (currentViewState == null) {
            currentViewState = VIEW_STATE.INITIAL;
        }
        // A new receiver is made on each start and paired with the unregister in onStop.
        networkStateReceiver = new NetworkStateReceiver(this);
        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        super.onStart();
        // Runs after registration, so the panel views exist before any later state change shows
        // the panel.
        initEmptyView();

    }

    @Override
    protected void onStop() {

        unregisterReceiver(networkStateReceiver);
        super.onStop();
    }

    /**
     * For panel states the text and views are updated directly on the calling thread. Hiding the
     * panel is posted with runOnUiThread and skipped when the views are not yet looked up.
     * description is never reset here, so it carries over to later states.
     */
    public void setCurrentViewState(VIEW_STATE currentViewState) {
        this.currentViewState = currentViewState;
        if (this.currentViewState == VIEW_STATE.EMPTY || this.currentViewState == VIEW_STATE.ERROR_CONNECTIVITY || this.currentViewState == VIEW_STATE.ERROR_DATA || this.currentViewState == VIEW_STATE.HE_BAD_GATEWAY_UNAVAILABLE) {
            setEmptyData();
            setData();
        } else if (rlEmptyState != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rlEmptyState.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Same as the first setter, but isFromChatList selects the chat-list texts. Those use another
     * empty-state image and fill the connection message only when description is null.
     */
    public void setCurrentViewState(VIEW_STATE currentViewState, boolean isFromChatList) {
        this.currentViewState = currentViewState;
        if (this.currentViewState == VIEW_STATE.EMPTY || this.currentViewState == VIEW_STATE.ERROR_CONNECTIVITY || this.currentViewState == VIEW_STATE.ERROR_DATA || this.currentViewState == VIEW_STATE.HE_BAD_GATEWAY_UNAVAILABLE) {
            if (isFromChatList) {
                setChatListEmptyData();
            } else {
                setEmptyData();
            }
            setData();
        } else if (rlEmptyState != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rlEmptyState.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The int argument is not read and only selects this overload. HE_BAD_GATEWAY_UNAVAILABLE is
     * not in the panel list here, so that state hides the panel.
     */
    public void setCurrentViewState(VIEW_STATE currentViewState, int searchUser) {
        this.currentViewState = currentViewState;
        if (this.currentViewState == VIEW_STATE.EMPTY || this.currentViewState == VIEW_STATE.ERROR_CONNECTIVITY || this.currentViewState == VIEW_STATE.ERROR_DATA) {
            setEmptyDataSearchUser();
            setData();
        } else if (rlEmptyState != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rlEmptyState.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Copies the fields chosen by a set*EmptyData call into the views, so it must follow one of
     * them.
     */
    protected void setData() {
        tvConnectivityTitle.setText(title);
        tvConnectivityDesc.setText(description);
        ivConnectivity.setImageDrawable(dConnectivity);
    }

    /**
     * A message set here before setCurrentViewState is kept, because the set*EmptyData methods
     * fill only a null description. The connection-error case of setEmptyData also keeps it, since
     * it replaces only the default texts.
     */
    public void setConnectivityError(String data) {
        description = data;
    }

    /**
     * Example: after EMPTY fills info_not_available, a switch to ERROR_CONNECTIVITY sees a default
     * and shows connection_issue. A custom text from setConnectivityError is not in this list, so
     * it stays.
     */
    private boolean isDescriptionDefault() {
        return description == null || description.equals(getString(R.string.info_not_available))
                || description.equals(getString(R.string.something_went_wrong))
                || description.equals(getString(R.string.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE))
                || description.equals(getString(R.string.search_people));
    }

    /**
     * Only EMPTY and the two error states retry. INITIAL, LOADING, NORMAL and
     * HE_BAD_GATEWAY_UNAVAILABLE never call reloadData from here.
     */
    public void reloadViewForErrorEmptyState() {
        if (currentViewState == VIEW_STATE.EMPTY || currentViewState == VIEW_STATE.ERROR_CONNECTIVITY || currentViewState == VIEW_STATE.ERROR_DATA) {
            reloadData();
        }

    }

    public abstract void reloadData();

    /**
     * Searches the whole window content, so the layout must contain rlEmptyState and its child
     * ids. Each lookup result is used directly.
     */
    public void initEmptyView() {
        View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        rlEmptyState = (RelativeLayout) rootView.findViewById(R.id.rlEmptyState);
        tvConnectivityTitle = (TextView) rlEmptyState.findViewById(R.id.tvConnectivityTitle);
        tvConnectivityDesc = (TextView) rlEmptyState.findViewById(R.id.tvConnectivityDesc);
        tvTryAgain = (TextView) rlEmptyState.findViewById(R.id.tvTryAgain);
        // Taps on the retry label arrive in this class's onClick.
        tvTryAgain.setOnClickListener(this);
        ivConnectivity = (ImageView) rlEmptyState.findViewById(R.id.ivConnectivity);
    }

    /**
     * Chat-list variant of setEmptyData. Only the title is shown for the connection error, and the
     * retry label is shown for the connection and data errors.
     */
    public void setChatListEmptyData() {
        rlEmptyState.setVisibility(View.VISIBLE);
        if (currentViewState == VIEW_STATE.EMPTY) {
            if(description==null)
                description = getString(R.string.info_not_available);
            // Cleared so a heading from an earlier error state is not shown for the empty state.
            title = "";
            dConnectivity = getResources().getDrawable(R.drawable.ic_msg_list_empty);
            tvConnectivityTitle.setVisibility(View.GONE);
            tvTryAgain.setVisibility(View.GONE);
        } else if (currentViewState == VIEW_STATE.ERROR_CONNECTIVITY) {
            if(description==null)
                description = getString(R.string.connection_issue);
            dConnectivity = getResources().getDrawable(R.drawable.ic_connection_error);
            tvConnectivityTitle.setVisibility(View.VISIBLE);
            title = getString(R.string.connection_error);
            tvTryAgain.setVisibility(View.VISIBLE);
        } else if (currentViewState == VIEW_STATE.HE_BAD_GATEWAY_UNAVAILABLE) {
            if (description == null)
                description = getString(R.string.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE);
            dConnectivity = getResources().getDrawable(R.drawable.server_maintenance);
            tvConnectivityTitle.setVisibility(View.GONE);
            tvTryAgain.setVisibility(View.GONE);
        } else {
            if(description==null)
                description = getString(R.string.something_went_wrong);
            dConnectivity = getResources().getDrawable(R.drawable.ic_server_side_error);
            tvConnectivityTitle.setVisibility(View.GONE);
            tvTryAgain.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each branch sets the description, the image and the visibility of the title and retry label.
     * The panel is made visible first, so it appears even though setData fills it afterwards.
     */
    public void setEmptyData() {
        rlEmptyState.setVisibility(View.VISIBLE);
        if (currentViewState == VIEW_STATE.EMPTY) {
            if(description==null)
                description = getString(R.string.info_not_available);
            title = "";
            dConnectivity = getResources().getDrawable(R.drawable.ic_empty_screen);
            tvConnectivityTitle.setVisibility(View.GONE);
            tvTryAgain.setVisibility(View.GONE);

        } else if (currentViewState == VIEW_STATE.ERROR_CONNECTIVITY) {
            // Unlike the other branches, this one also replaces a default text left by an earlier
            // state, as isDescriptionDefault decides.
            if(isDescriptionDefault())
                description = getString(R.string.connection_issue);
            dConnectivity = getResources().getDrawable(R.drawable.ic_connection_error);
            tvConnectivityTitle.setVisibility(View.VISIBLE);
            title = getString(R.string.connection_error);
            tvTryAgain.setVisibility(View.VISIBLE);

        } else if (currentViewState == VIEW_STATE.HE_BAD_GATEWAY_UNAVAILABLE) {
            if (description == null)
                description = getString(R.string.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE);
            dConnectivity = getResources().getDrawable(R.drawable.server_maintenance);
            tvConnectivityTitle.setVisibility(View.GONE);
            tvTryAgain.setVisibility(View.GONE);
        } else {
            if (description == null)
                description = getString(R.string.something_went_wrong);
            dConnectivity = getResources().getDrawable(R.drawable.ic_server_side_error);
            tvConnectivityTitle.setVisibility(View.GONE);
            tvTryAgain.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Search variant: EMPTY shows the search prompt. Every other panel state, including
     * ERROR_CONNECTIVITY, gets the server-error text and image.
     */
    public void setEmptyDataSearchUser() {
        rlEmptyState.setVisibility(View.VISIBLE);
        if (currentViewState == VIEW_STATE.EMPTY) {
            if(description==null)
                description = getString(R.string.search_people);

            title = "";
            dConnectivity = getResources().getDrawable(R.drawable.ic_search_only);
            tvConnectivityTitle.setVisibility(View.GONE);
            tvTryAgain.setVisibility(View.GONE);

        } else {
            if(description==null)
                description = getString(R.string.something_went_wrong);
            dConnectivity = getResources().getDrawable(R.drawable.ic_server_side_error);
            tvConnectivityTitle.setVisibility(View.GONE);
            tvTryAgain.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by the receiver when connectivity returns, and retries only from an empty or error
     * panel.
     */
    @Override
    public void onNetworkAvailable() {
        reloadViewForErrorEmptyState();

    }

    /**
     * Losing the network changes nothing here. The panel changes only through setCurrentViewState.
     */
    @Override
    public void onNetworkUnavailable() {

    }

    @Override
    public void onClick(View v) {
        // The retry label is the only view this listener is attached to in this class.
        if (v == tvTryAgain) {
            reloadViewForErrorEmptyState();
        }
    }

    /**
     * PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when every entry
     * is granted. Example: results of 0 and -1 sum to -1 and take the else branch, as does an
     * empty result array.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int permissionCheck = 0;
        for (int granted : grantResults) {
            permissionCheck += granted;
        }
        if (grantResults.length > 0 && permissionCheck == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted(requestCode);
        } else {
            int permissionChecked = 0;
            // Once any permission returns true, the OR keeps the flag true for the rest of the
            // loop.
            boolean shouldShowRequestPermissionRationale = false;
            for (String perms : permissions) {
                permissionChecked = permissionChecked + ContextCompat.checkSelfPermission(this, perms);
                if (shouldShowRequestPermissionRationale || ActivityCompat.shouldShowRequestPermissionRationale(this, perms)) {
                    shouldShowRequestPermissionRationale = true;
                } else {
                    shouldShowRequestPermissionRationale = false;
                }

            }
            // When no requested permission would get a rationale, the system does not prompt
            // again, so the dialog offers the app settings with the settings text for this request
            // code.
            if (!shouldShowRequestPermissionRationale) {
                showPermissionInfoDialog(getDescriptionStringID(requestCode), R.string.dialog_positive_button_settings, positiveButtonListener);
            }
        }
    }

    /**
     * Called once all the requested permissions are held, either directly from
     * requestAppPermissions or after the system result.
     */
    public abstract void onPermissionsGranted(int requestCode);

    /**
     * Marks PreferenceHelper.isPerformingAction before anything else. If every permission is
     * already held, onPermissionsGranted runs synchronously inside this call.
     */
    public void requestAppPermissions(final String[] requestedPermissions,
                                             final int requestCode) {
        PreferenceHelper.isPerformingAction = true;

        mErrorString.put(requestCode, getStringID(requestCode));

        int permissionCheck = 0;
        boolean shouldShowRequestPermissionRationale = false;
        for (String perms : requestedPermissions) {
            permissionCheck = permissionCheck + ContextCompat.checkSelfPermission(this, perms);
            if (shouldShowRequestPermissionRationale || ActivityCompat.shouldShowRequestPermissionRationale(this, perms)) {
                shouldShowRequestPermissionRationale = true;
            } else {
                shouldShowRequestPermissionRationale = false;
            }

        }

        // The same sum rule applies: any denied permission makes the total negative.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale) {
                // The OK button asks again only on API 23 and above; on older versions the tap
                // just closes the dialog. CANCEL closes it with no callback, so
                // onPermissionsGranted is not called.
                showPermissionInfoDialog(getStringID(requestCode), R.string.dialog_positive_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ActivityCompat.requestPermissions(HEBaseConnectivity.this, requestedPermissions, requestCode);
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, requestedPermissions, requestCode);
            }
        } else {
            onPermissionsGranted(requestCode);
        }
    }

    /**
     * Both int arguments are string resource ids. The negative button has no listener and only
     * dismisses.
     */
    public void showPermissionInfoDialog(int message, int buttonTxt, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setMessage(message)
                .setPositiveButton(buttonTxt, listener)
                .setNegativeButton("CANCEL", null)
                .create()
                .show();
    }

    /**
     * Maps a request code to the text shown before asking. Camera and camera-storage share one
     * text, as do the two microphone codes, and any other code falls back to
     * runtime_permissions_txt.
     */
    public int getStringID(int requestType) {
        int strID = R.string.runtime_permissions_txt;
        switch (requestType) {

            case REQUEST_PERMISSIONS_STORAGE:
                strID = R.string.permission_photo_description;
                break;

            case REQUEST_PERMISSIONS_LOCATION:
                strID = R.string.permission_location_description;
                break;
            case REQUEST_PERMISSIONS_CALENDAR:
                strID = R.string.permission_calender_description;
                break;

            case REQUEST_PERMISSIONS_CAMERA:
                strID = R.string.permission_camera_description;
                break;

            case REQUEST_PERMISSIONS_MICROPHONE:
                strID = R.string.permission_microphone_description;
                break;

            case REQUEST_PERMISSIONS_CAMERA_STORAGE:
                strID = R.string.permission_camera_description;
                break;

            case REQUEST_PERMISSIONS_VIDEO:
                strID = R.string.permission_video_description;
                break;

            case REQUEST_PERMISSIONS_MICROPHONE_ONLY:
                strID = R.string.permission_microphone_description;
                break;
        }
        return strID;
    }

    /**
     * Same mapping with the texts that point the user to the settings, used after a refusal with
     * no rationale.
     */
    public int getDescriptionStringID(int requestType) {
        int strID = R.string.runtime_permissions_txt;
        switch (requestType) {
            case REQUEST_PERMISSIONS_STORAGE:
                strID = R.string.permission_photo_description_settings;
                break;

            case REQUEST_PERMISSIONS_LOCATION:
                strID = R.string.permission_location_description_settings;
                break;

            case REQUEST_PERMISSIONS_CALENDAR:
                strID = R.string.permission_calender_description_settings;
                break;

            case REQUEST_PERMISSIONS_CAMERA:
                strID = R.string.permission_camera_description_settings;
                break;

            case REQUEST_PERMISSIONS_MICROPHONE:
                strID = R.string.permission_microphone_description_settings;
                break;
            case REQUEST_PERMISSIONS_CAMERA_STORAGE:
                strID = R.string.permission_camera_description_settings;
                break;
            case REQUEST_PERMISSIONS_VIDEO:
                strID = R.string.permission_video_description_settings;
                break;
            case REQUEST_PERMISSIONS_MICROPHONE_ONLY:
                strID = R.string.permission_microphone_description_settings;
                break;
        }

        return strID;
    }

    /**
     * Opens this app's details page in the system settings, and only on API 23 and above. The
     * flags start it in a new task that stays out of history and the recents list.
     */
    public DialogInterface.OnClickListener positiveButtonListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The package: scheme names this app as the page's subject.
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        }
    };

    /**
     * Uses the same sum rule: true only when every permission is granted. An empty array sums to 0
     * and returns true.
     */
    protected boolean isPermissionGranted(Activity activity, String[] permissions) {
        boolean isGranted = true;
        int permissionCheck = 0;
        boolean shouldShowRequestPermissionRationale = false;
        for (String perms : permissions) {
            permissionCheck = permissionCheck + ContextCompat.checkSelfPermission(activity, perms);
            if (shouldShowRequestPermissionRationale || ActivityCompat.shouldShowRequestPermissionRationale(this, perms)) {
                shouldShowRequestPermissionRationale = true;
            } else {
                shouldShowRequestPermissionRationale = false;
            }

        }

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            isGranted = false;
        }
        return isGranted;
    }
}
