package com.cybenex.users.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cybenex.R;

/**
 * The forced update: shown by home when the installed version is below the lowest one the hub
 * still supports. Nothing else can be done here: Update opens the app's page in the store, and
 * back leaves the app.
 */
public class HEAppUpdateActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_update);
        findViewById(R.id.btnUpdate).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            // No store application on this device; stay on this screen.
        }
    }

    @Override
    public void onBackPressed() {
        finishAffinity();
    }
}
