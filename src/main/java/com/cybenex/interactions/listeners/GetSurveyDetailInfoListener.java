/*
 * Survey loading callbacks: start, then a success or an invalid outcome with its Result;
 * InteractionActionsDialogPresenter implements them.
 */
package com.cybenex.interactions.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface GetSurveyDetailInfoListener {
    public void onStartLoadingSurvey();
    public void onFinishSuccessfulLoadingSurvey(Result result);
    public void onFinishInvalidLoadingSurvey(Result result);
}
