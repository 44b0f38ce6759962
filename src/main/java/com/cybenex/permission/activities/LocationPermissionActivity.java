/*
 * Runs the location-permission screen. Allow goes through the presenter to a runtime permission
 * request, and Skip comes back to this activity's onSkip. A grant, reported either by the base
 * activity's onPermissionsGranted callback or found in onActivityResult, starts the location
 * library and proximity service and records a preference. The activity then either opens
 * HEProfileActivity or returns RESULT_OK to its caller, depending on the FIRST_NOTIFICATION_FLOW
 * preference. The static PreferenceHelper.isPerformingAction flag is cleared whenever a grant is
 * handled.
 */
package com.cybenex.permission.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.RuntimePermissionsUtils;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.permission.contractors.LocationPermissionContractor;
import com.cybenex.permission.presenters.LocationPermissionPresenter;

public class LocationPermissionActivity extends HEBaseAppCompatActivity implements LocationPermissionContractor.View, View.OnClickListener {
    private TextView tvAllow, tvSkip;
    private LocationPermissionContractor.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_permission);
        initViews();
        // Built after initViews; the activity is passed twice, once as the base activity that
        // issues the permission request and once as the view that receives onSkip.
        presenter = new LocationPermissionPresenter(this, this);
    }

    private void initViews() {
        fabHome.setVisibility(View.GONE);
        tvAllow = findViewById(R.id.tvAllow);
        tvSkip = findViewById(R.id.tvSkip);
        tvAllow.setOnClickListener(this);
        tvSkip.setOnClickListener(this);

        // The null check comes first because getStringExtra returns null when the extra is absent.
        // When the extra equals "bellow6", the screen shows a single Next button, but Next still
        // calls presenter.onAllow.
        if (getIntent().getStringExtra("ExtraParamsResult") != null && getIntent().getStringExtra("ExtraParamsResult").equals("bellow6")) {
            tvAllow.setText(getString(R.string.next));
            tvSkip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        PreferenceHelper.isPerformingAction = false;
        switch (requestCode) {
            // Only the location request is acted on. onActivityResult also calls this with it
            // directly.
            case REQUEST_PERMISSIONS_LOCATION:
                // permission granted.
                JalleRel.initializeHELocationLibrary(getBaseContext(), "com.cybenex");
                JalleRel.startProximityService(LocationPermissionActivity.this);
                PreferenceHelper.setPreferenceValue(LocationPermissionActivity.this, "isPermissionAskedSecondTime", true);
                // Outside the first-notification flow the user moves on to the profile screen.
                // Inside it the caller gets RESULT_OK and resumes its own flow.
                if (!PreferenceHelper.getBooleanPreferenceValue(LocationPermissionActivity.this, "FIRST_NOTIFICATION_FLOW")) {
                    Intent intent = new Intent(this, HEProfileActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvAllow) {
            presenter.onAllow();
        } else if (view.getId() == R.id.tvSkip) {
            presenter.onSkip();
        }
    }


    /**
     * The empty body swallows the back press, so the screen can only be left through Allow, Skip
     * or a permission outcome.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onSkip() {
        PreferenceHelper.setPreferenceValue(this, "LOCATION_SKIPPED", true);
        // Uses the same routing as a grant but sets no result, so a caller waiting for one gets
        // the default RESULT_CANCELED.
        if (!PreferenceHelper.getBooleanPreferenceValue(this, "FIRST_NOTIFICATION_FLOW")) {
            Intent intent = new Intent(this, HEProfileActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode are ignored; only the current location permission state
        // decides. Granted runs the normal grant path, and anything else closes the screen.
        if (isPermissionGranted(this, RuntimePermissionsUtils.PERMISSIONS_LOCATION)) {
            PreferenceHelper.isPerformingAction = false;
            onPermissionsGranted(REQUEST_PERMISSIONS_LOCATION);
        } else {
            finish();
        }
    }
}
