package com.cybenex.permission.presenters;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.animation.AnimationUtils;

import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.cybenex.R;
import com.cybenex.permission.contractors.NotificationPermissionContractor;

/**
 * Presenter for the notification screen. Allow opens the system's notification settings for the
 * app (the activity's onActivityResult sees whether they were switched on); Skip goes back to the
 * view.
 */
public class NotificationPermissionPresenter implements NotificationPermissionContractor.Presenter {
    private static final int NOTIFICATION_SETTINGS_REQUEST = 20;

    private NotificationPermissionContractor.View view;
    private HEBaseAppCompatActivity mActivity;

    public NotificationPermissionPresenter(HEBaseAppCompatActivity mActivity, NotificationPermissionContractor.View v) {
        this.view = v;
        this.mActivity = mActivity;
    }

    /** The header zooms in as the screen opens. */
    @Override
    public void startAnimation(android.view.View tv) {
        tv.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.zoom_in));
    }

    @Override
    public void onAllow() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, mActivity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", mActivity.getPackageName(), null));
        }
        mActivity.startActivityForResult(intent, NOTIFICATION_SETTINGS_REQUEST);
        view.onAllow();
    }

    @Override
    public void onSkip() {
        view.onSkip();
    }
}
