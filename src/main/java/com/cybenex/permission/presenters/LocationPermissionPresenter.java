/*
 * Thin presenter for the location screen. Allow hands the activity to RuntimePermissionsUtils to
 * request location access, whose outcome arrives through the activity's own callbacks. Skip is
 * passed straight back to the view.
 */
package com.cybenex.permission.presenters;

import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.utils.RuntimePermissionsUtils;
import com.cybenex.permission.contractors.LocationPermissionContractor;

public class LocationPermissionPresenter implements LocationPermissionContractor.Presenter {
    private LocationPermissionContractor.View view;
    private HEBaseAppCompatActivity mActivity;

    public LocationPermissionPresenter(HEBaseAppCompatActivity mActivity, LocationPermissionContractor.View v) {
        this.view = v;
        this.mActivity = mActivity;
    }

    @Override
    public void onAllow() {
        RuntimePermissionsUtils.requestLocationPermission(mActivity);
    }

    @Override
    public void onSkip() {
        view.onSkip();
    }
}
