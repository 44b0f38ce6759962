/*
 * Base screen that applies the album's configured locale on creation and runs runtime permission
 * requests keyed by request code. Subclasses call requestPermission with one of the permission
 * arrays and its matching code. The outcome arrives through the onPermissionGranted or
 * onPermissionDenied hooks. That happens at once when everything is already granted, or after the
 * system prompt returns to onRequestPermissionsResult. When a rationale or settings dialog is
 * needed, getStringID picks its text from the same code. bye simply goes back.
 */
package com.jallerel.album.mvp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.jallerel.Utils.AlbumReflectionUtils;
import com.jallerel.album.HEPicker;
import com.jallerel.album.R;
import com.jallerel.album.util.AlbumUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BaseActivity extends AppCompatActivity implements Bye{

  /**
   * Request codes must stay distinct because getStringID switches on them and the callbacks
   * receive them; TAKE_VIDEO works out to 140 and RECORD to 280.
   */
  public static final int CODE_PERMISSION_TAKE_PICTURE = 70;
  public static final int CODE_PERMISSION_TAKE_VIDEO =   CODE_PERMISSION_TAKE_PICTURE * 2;
  public static final int CODE_PERMISSION_STORAGE =   210;
  public  static final int CODE_PERMISSION_RECORD = CODE_PERMISSION_STORAGE + 70;
  public  static final String PERMISSION_TAKE_PIC = "";
  /**
   * Each array lists every permission one feature needs, and a request counts as granted only when
   * all of them are granted.
   */
  public static final String [] PERMISSION_TAKE_PICTURE = {Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
  public static final String [] PERMISSION_TAKE_VIDEO = {Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
  public static final String  [] PERMISSION_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
  public  static final String [] PERMISSION_RECORD = {Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};



  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The locale comes from the picker's global config and is applied right after super.onCreate,
    // so every screen derived from this class uses it.
    Locale locale =HEPicker.getAlbumConfig().getLocale();
    AlbumUtils.applyLanguageForContext(this, locale);
  }

  /**
   * Starts the grant flow for one feature. Below Android M, permissions are granted at install
   * time, so the granted hook runs at once.
   */
  protected void requestPermission(final Activity activity, final String[] permission, final int code) {
    AlbumReflectionUtils.setActionPerformingStatus(activity);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // checkSelfPermission returns 0 for granted and -1 for denied. With three permissions and
      // one denied the sum is -1; it is 0 only when all are granted.
      int sum = 0;
      boolean shouldShowRequestPermissionRationale = false;
      for (String per : permission) {
        sum += ContextCompat.checkSelfPermission(activity, per);
        // Once any permission needs a rationale, the flag stays true for the rest of the loop.
        shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale ? true : ActivityCompat.shouldShowRequestPermissionRationale(this, per);
      }
      if (sum != PackageManager.PERMISSION_GRANTED) {
        if (shouldShowRequestPermissionRationale) {
          // Explain first: the system request only follows the OK tap, while CANCEL reports denial
          // through showMessageOKCancel.
          showMessageOKCancel(this, code, R.string.dialog_positive_button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(activity, permission, code);
              }
            }
          });
        } else {
          ActivityCompat.requestPermissions(this, permission, code);
        }
      } else {
        onPermissionGranted(code);
      }
    } else {
      onPermissionGranted(code);

    }
  }

  /**
   * Uses the same summing test as requestPermission but shows no dialogs and calls no hooks. It
   * returns true only when every listed permission is granted, and also true for an empty array,
   * since the sum stays 0.
   */
  protected boolean checkPermission(final Activity activity, final String[] permission) {
    boolean hasPermission = false;
    int sum = 0;
    boolean shouldShowRequestPermissionRationale = false;
    for (String per : permission) {
      sum += ContextCompat.checkSelfPermission(activity, per);
      shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale ? true : ActivityCompat.shouldShowRequestPermissionRationale(this, per);
    }
    if (sum == PackageManager.PERMISSION_GRANTED)
      hasPermission = true;
    return hasPermission;
  }

  /**
   * Builds a two-button dialog whose message depends on the request code. The caller supplies the
   * positive label and its action, and CANCEL always reports the code as denied.
   */
  void showMessageOKCancel(final Activity activity, final int code, final int positivButtonTExt, DialogInterface.OnClickListener okListener) {
    new AlertDialog.Builder(activity)
        .setTitle("Permission Required")
        .setMessage(getStringID(activity, code))
        .setPositiveButton(positivButtonTExt, okListener)
        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            onPermissionDenied(code);
          }
        })
        .create()
        .show();
  }

  /**
   * Maps a request code to its explanation text, and unknown codes keep the generic
   * runtime_permissions string. Picture and video share the camera text.
   */
  public static String getStringID(Activity activity, int requestType) {
    String message = activity.getResources().getString(R.string.runtime_permissions);
    switch (requestType) {
      case CODE_PERMISSION_TAKE_PICTURE:
        message = activity.getResources().getString(R.string.permission_camera);
        break;
      case CODE_PERMISSION_TAKE_VIDEO:
        message = activity.getResources().getString(R.string.permission_camera);
        break;
      case CODE_PERMISSION_STORAGE:
        message = activity.getResources().getString(R.string.permission_storage);
        break;
      case CODE_PERMISSION_RECORD:
        message = activity.getResources().getString(R.string.permission_microphone);
        break;
    }
    return message;
  }

  /**
   * Declared final, so subclasses react only through the two hooks. Grant results add up to 0 only
   * when all were granted, and an empty result array counts as denied despite its zero sum.
   */
  @Override
  public final void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
    int sum = 0;
    for (int grantResult : grantResults) {
      sum += grantResult;

    }
    if (grantResults.length > 0 && sum == PackageManager.PERMISSION_GRANTED) {
      onPermissionGranted(requestCode);
    } else {
     //Permission Required
      int s = 0;
      // If no refused permission still asks for a rationale, the system will typically not prompt
      // again, so the user is offered the app's settings page instead. Otherwise the denial is
      // reported directly.
      boolean shouldShowRequestPermissionRationale = false;
      for (String per : permissions) {
        s += ContextCompat.checkSelfPermission(this, per);
        shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale ? true : ActivityCompat.shouldShowRequestPermissionRationale(this, per);
      }
      if (!shouldShowRequestPermissionRationale) {
        showMessageOKCancel(this,requestCode, R.string.dialog_positive_button_settings, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, final int which) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              Intent intent = new Intent();
              // Opens this app's details screen in system settings, reusing the permission request
              // code as the activity request code.
              intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
              intent.addCategory(Intent.CATEGORY_DEFAULT);
              intent.setData(Uri.parse("package:" + getPackageName()));
              startActivityForResult(intent, requestCode);
            }
          }
        });

      } else {
        onPermissionDenied(requestCode);
      }
    }
  }

  /**
   * Hook for subclasses; it receives the original request code once every permission in the set is
   * granted.
   */
  protected void onPermissionGranted(final int code){

  }

  /**
   * Hook for subclasses; it runs when the user cancels a permission dialog, or refuses while a
   * rationale is still allowed.
   */
  protected void onPermissionDenied(final int code){

  }

  /**
   * Leaving the screen through bye behaves exactly like pressing back.
   */
  @Override
  public void bye() {
   onBackPressed();
  }

  /**
   * Collects the listed permissions that are not currently granted, keeping their order.
   */
  private static List<String> getDeniedPermissions(final Context context, final String... permissions) {
    List<String> deniedList = new ArrayList<>(2);
    for (String permission : permissions) {
      if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED) {
        deniedList.add(permission);
      }
    }
    return deniedList;
  }

  /**
   * Returns true as soon as any single result is granted, and false for an empty array.
   */
  private static boolean isGrantedResult(final int... grantResults) {
    for (int result : grantResults) {
      if (result == PackageManager.PERMISSION_GRANTED) return true;
    }
    return false;
  }
}
