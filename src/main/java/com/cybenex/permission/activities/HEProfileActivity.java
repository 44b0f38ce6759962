package com.cybenex.permission.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cybenex.R;
import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.Utilities;

/**
 * The last step of the first-run onboarding (after the notification and location prompts): the
 * signed-in user's profile as stored at login; Continue completes the first-run flow
 * (PreferenceHelper.FIRST_NOTIFICATION_FLOW_COMPLETED), which the home screen waits for.
 */
public class HEProfileActivity extends HEBaseAppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.he_activity_profile_step);
        setHomeEnabled(false);
        HEUserData user = PreferenceHelper.getUserPreferences();
        if (user != null) {
            ((TextView) findViewById(R.id.tvProfileName)).setText(Utilities.getName(user.getFirstName(), user.getLastName()));
        }
        findViewById(R.id.tvContinue).setOnClickListener(this);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    @Override
    public void onClick(View v) {
        PreferenceHelper.setPreferenceValue(this, PreferenceHelper.FIRST_NOTIFICATION_FLOW_COMPLETED, true);
        finish();
    }
}
