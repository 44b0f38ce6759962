/*
 * Fetches the signed-in user's details off the main thread and applies them. getLoggedUserDetails
 * wires a listener to a new HEUserTaskUsecase. getUserDetails starts a plain Thread that builds
 * the user/get URL and runs the request. The success callback hops back to the UI thread to store
 * the user data, set the locale preferences and refresh HomeActivity when that is the caller. The
 * start and invalid-result callbacks are empty, so a failed load changes nothing.
 */
package com.cybenex.users;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.jsonmodels.UserDataList;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.Utilities;
import com.cybenex.app.activities.HomeActivity;
import com.cybenex.users.listeners.UserListener;
import com.cybenex.users.usecases.HEUserTaskUsecase;

public class JalleRelUser {

    public static void getLoggedUserDetails(final Activity activity) {
        UserListener userListener = new UserListener() {
            @Override
            public void onStartLoadingUserTask() {

            }

            @Override
            public void onFinishSuccessfulLoadingUserTask(final Result result) {
                // The parsed user list is read from the result's ExtraParamsResult extra and cast
                // to UserDataList.
                final UserDataList userDataResult = (UserDataList) result.getExtras("ExtraParamsResult");
                // The callback may arrive on the worker thread, so storing and the HomeActivity
                // refresh are posted to the activity's UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A response without user data leaves the stored preferences and the UI
                        // untouched.
                        if (userDataResult.getUserData() != null) {
                            PreferenceHelper.storeUserPreferences(userDataResult.getUserData());
                            setLocalInPreference(activity, userDataResult.getUserData());
                            if (activity instanceof HomeActivity) {
                                ((HomeActivity) activity).updateUserDetails();
                            }
                        }
                    }
                });
            }

            @Override
            public void onFinishInvalidLoadingUserTask(Result result) {

            }
        };
        HEUserTaskUsecase userDataUseCase = new HEUserTaskUsecase();
        userDataUseCase.setListener(userListener);

        // The listener is attached before the request starts so the callbacks have a target.
        getUserDetails(userDataUseCase);
    }

    private static void getUserDetails(final HEUserTaskUsecase userDataUseCase) {
        // Each call starts a fresh thread; overlapping calls run independently and each applies
        // its own result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reqUrl = HttpURLConnectionManager.buildGetURL("user/get");
                Utilities.v("GET USER DETAILS URL", reqUrl);
                userDataUseCase.getUserDetails(reqUrl);
            }
        }).start();
    }

    private static void setLocalInPreference(Context context, HEUserData gsonUserData) {
        // A null or empty preferred language skips all three writes, keeping the previous locale
        // settings.
        if (!TextUtils.isEmpty(gsonUserData.getPreferredLanguage())) {
            PreferenceHelper.setDefaultLocaleValue(context, "en");
            PreferenceHelper.setLocaleValue(context, gsonUserData.getPreferredLanguage());
            // Also stored in a static field, so code in the same process sees the language without
            // reading preferences.
            PreferenceHelper.LANGUAGE_CODE = gsonUserData.getPreferredLanguage();
        }
    }
}
