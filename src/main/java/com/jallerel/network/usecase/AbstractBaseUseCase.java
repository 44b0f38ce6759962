/*
 * Base for use cases that do network work in the background. Each subclass shown here has start()
 * execute an HEAsyncTask. That task calls onStartUseCase, then processUseCase, then
 * onFinishUseCase with the Result that processUseCase returned.
 */
package com.jallerel.network.usecase;

import android.os.AsyncTask;

import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.ErrorCode;

public abstract class AbstractBaseUseCase {

    public abstract void start();

    public abstract void onStartUseCase();

    public abstract void onFinishUseCase(Result result);

    public abstract Result processUseCase();

    /**
     * Returns status false with the not-logged-in error code and message when no user is stored in
     * preferences, and status true otherwise; it makes no network call.
     */
    public Result validateState() {
        HEUserData userData = PreferenceHelper.getUserPreferences();
        Result result = new Result();
        if (userData == null) {
            result.setStatus(false);
            result.setErrorCode(ErrorCode.HE_NOT_LOGIN_ERROR);
            result.setMessage(ErrorCode.HE_NOT_LOGIN_ERROR_MESSAGE);
        } else {
            result.setStatus(true);
        }

        return result;
    }

    // ---------------------- Async Task ---------------------- //
    public class HEAsyncTask extends AsyncTask<Void, Void, Result> {
        @Override
        protected void onPreExecute() {
            onStartUseCase();
        }

        /**
         * Under AsyncTask this runs on a worker thread, while onPreExecute and onPostExecute run
         * on the main thread. So processUseCase may block on network I/O, and UI work belongs in
         * the start and finish hooks.
         */
        @Override
        protected Result doInBackground(Void... voids) {
            return processUseCase();
        }

        @Override
        protected void onPostExecute(Result result) {
            onFinishUseCase(result);
        }
    }
}
