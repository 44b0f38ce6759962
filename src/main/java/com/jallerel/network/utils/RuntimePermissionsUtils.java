/*
 * Each method passes one fixed permission set, with its matching request code, to the system,
 * which answers later rather than as a return value. None of the methods first checks whether the
 * permissions are already granted.
 */
package com.jallerel.network.utils;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.jallerel.network.connectivity.HEBaseConnectivity;

/**
 * Asks for the runtime permissions the SDK's features need. The request codes are the base
 * activities' REQUEST_PERMISSIONS_* ids, so their onRequestPermissionsResult picks the answer up.
 */
public class RuntimePermissionsUtils {

    private static final String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The only public set, so code outside this class can read it, for example to check the same
     * two permissions that are requested here.
     */
    public static final String[] PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};
    /**
     * Camera and both storage permissions together, under their own request code, for taking a
     * picture and saving it.
     */
    private static final String[] PERMISSIONS_CAMERA_STORAGE = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Camera, microphone and storage, so recording a video with sound is asked for in one request.
     */
    private static final String[] PERMISSIONS_VIDEO = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, HEBaseConnectivity.REQUEST_PERMISSIONS_STORAGE);
    }

    public static void requestLocationPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, PERMISSIONS_LOCATION, HEBaseConnectivity.REQUEST_PERMISSIONS_LOCATION);
    }

    public static void requestCameraPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, PERMISSIONS_CAMERA, HEBaseConnectivity.REQUEST_PERMISSIONS_CAMERA);
    }

    /**
     * This overload delivers the answer to the fragment's own onRequestPermissionsResult instead
     * of the activity's.
     */
    public static void requestCameraPermission(Fragment fragment) {
        fragment.requestPermissions(PERMISSIONS_CAMERA, HEBaseConnectivity.REQUEST_PERMISSIONS_CAMERA);
    }

    public static void requestCameraAndStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, PERMISSIONS_CAMERA_STORAGE, HEBaseConnectivity.REQUEST_PERMISSIONS_CAMERA_STORAGE);
    }

    public static void requestVideoPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, PERMISSIONS_VIDEO, HEBaseConnectivity.REQUEST_PERMISSIONS_VIDEO);
    }
}
