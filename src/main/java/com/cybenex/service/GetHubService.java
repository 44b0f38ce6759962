/*
 * Background job that loads hub keys through HubKeyUsecase and saves them. enqueueWork schedules
 * it under job id 129, and onHandleWork starts the use case with this service as the
 * HubKeyListener. A successful result copies the app, client access, client secret and AR keys
 * into PreferenceHelper's static fields, marks the key as valid and calls saveHubKey. When the
 * result has a features list, that list is also stored as JSON.
 */
package com.cybenex.service;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.google.gson.Gson;
import com.jallerel.network.preferences.PreferenceHelper;
import com.cybenex.app.listeners.HubKeyListener;
import com.cybenex.app.model.KeyResult;
import com.cybenex.app.usecase.HubKeyUsecase;

public class GetHubService extends JobIntentService implements HubKeyListener {

    private static final int JOB_ID = 129;

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        onHandleIntent(intent);
    }

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, GetHubService.class, JOB_ID, work);
    }

    protected void onHandleIntent(Intent intent) {
        HubKeyUsecase useCase = new HubKeyUsecase(this);
        useCase.start();
    }

    @Override
    public void onStartLoadingKeys() {

    }

    @Override
    public void onSuccessfulLoadingKeys(KeyResult dto) {
        // Nothing is stored when the result or its data is null, and the start and error callbacks
        // are empty, so in those cases the static key fields keep their earlier values.
        if (dto != null && dto.getData() != null) {
            PreferenceHelper.USERNAME_VAL = dto.getData().getAppKey();
            PreferenceHelper.IS_ENTER_KEY_VALID = true;
            PreferenceHelper.CLIENT_ACCESS_VAL = dto.getData().getClientAccessKey();
            PreferenceHelper.CLIENT_SECRET_VAL = dto.getData().getClientSecretKey();
            PreferenceHelper.AR_APP_KEY_VAL = dto.getData().getArAppKey();
            PreferenceHelper.saveHubKey(this);
            if (dto.getData().getFeatures() != null) {
                Gson gson = new Gson();
                String json = gson.toJson(dto.getData().getFeatures());
                PreferenceHelper.storeHubPreferences(json);
            }
        }
    }

    @Override
    public void onErrorLoadingKeys(String result) {

    }

}
