/*
 * Drives a result/actions dialog for either an Interaction or an InteractionsSurveyData. The
 * constructor used decides which of the two is set, and each navigation handler checks interaction
 * first, falls back to surveyData and forwards to the matching view method; if both are null,
 * those handlers do nothing. showView picks the dialog's sections from the item's flags.
 * onLoadSurvey sends the request on a new thread through HESurveyUsecase with this presenter as
 * its listener, and the callbacks toggle the loading indicator and report the outcome together
 * with the id that was requested.
 */
package com.cybenex.interactions.presenters;

import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.cybenex.interactions.contractors.InteractionActionsDialogContractor;
import com.cybenex.interactions.jsonmodels.Interaction;
import com.cybenex.interactions.jsonmodels.InteractionsSubmitResult;
import com.cybenex.interactions.jsonmodels.InteractionsSurveyData;
import com.cybenex.interactions.listeners.GetSurveyDetailInfoListener;
import com.cybenex.interactions.usecases.HESurveyUsecase;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractionActionsDialogPresenter implements InteractionActionsDialogContractor.Presenter, GetSurveyDetailInfoListener {

    /**
     * Set only by the Interaction constructor; each handler checks it before surveyData.
     */
    private Interaction interaction;
    private InteractionsSurveyData surveyData;
    private InteractionActionsDialogContractor.View view;
    /**
     * Written on the background thread in onLoadSurvey and read back in
     * onFinishSuccessfulLoadingSurvey; it keeps its previous value, initially 0, if both items are
     * null.
     */
    private int interactionId;
    /**
     * Set only by the three-argument constructor, so goAhead receives null when another
     * constructor was used.
     */
    private InteractionsSubmitResult interactionSubmitResult;

    public InteractionActionsDialogPresenter(InteractionActionsDialogContractor.View view, InteractionsSurveyData surveyData) {
        this.view = view;
        this.surveyData = surveyData;
    }

    /**
     * Like the two-argument constructor, but it also keeps the submit result that onContinueClick
     * passes on.
     */
    public InteractionActionsDialogPresenter(InteractionActionsDialogContractor.View view, InteractionsSurveyData surveyData,InteractionsSubmitResult interactionSubmitResult) {
        this.view = view;
        this.surveyData = surveyData;
        this.interactionSubmitResult = interactionSubmitResult;
    }

    /**
     * With this constructor, surveyData and interactionSubmitResult stay null.
     */
    public InteractionActionsDialogPresenter(InteractionActionsDialogContractor.View view, Interaction interaction) {
        this.view = view;
        this.interaction = interaction;
    }

    @Override
    public void loadView() {
        view.initView();
    }

    @Override
    public void onCloseButtonClick() {
        view.dismissDialog();
    }

    @Override
    public void onViewSummaryClick() {
        if (interaction != null) {
            view.goToSummary(interaction);
        } else if (surveyData != null) {
            view.goToSummary(surveyData);
        }
    }

    @Override
    public void onViewSubmissionClick() {
        if (interaction != null) {
            view.goToIndividualSubmission(interaction);
        } else if (surveyData != null) {
            view.goToIndividualSubmission(surveyData);
        }
    }

    @Override
    public void onViewLeaderBoardClick() {
        if (interaction != null) {
            view.goToLeaderBoard(interaction);
        } else if (surveyData != null) {
            view.goToLeaderBoard(surveyData);
        }
    }

    @Override
    public void onViewTakeAgainClick() {
        if (interaction != null) {
            view.startInteraction(surveyData);
        } else if (surveyData != null) {
            view.startInteraction(surveyData);
        }
    }

    @Override
    public void onContinueClick() {
        if (interaction != null) {
            view.goAhead(interaction, interactionSubmitResult);
        } else if (surveyData != null) {
            view.goAhead(surveyData, interactionSubmitResult);
        }
    }

    @Override
    public void showView(boolean showOnlyResult) {
        // The dialog is made non-cancelable in both modes, before any section is shown.
        view.setCancelableDialog(false);
        // In result-only mode, the title, summary and individual-submission sections are shown
        // whatever the item's flags say.
        if (showOnlyResult) {
            view.displayTitleView();
            view.displaySummaryView();
            view.displayIndividualSubmissionView();
            view.removeTopMargin();
        } else {
            // The continue action is offered for whichever item is set.
            if (interaction != null) {
                view.displayContinue(interaction);
            } else if (surveyData != null) {
                view.displayContinue(surveyData);
            }
            if (interaction != null) {
                if (interaction.isIndividualSubmissions()) {
                    view.displayIndividualSubmissionView();
                }
                if (interaction.isConsolidatedSubmissions()) {
                    view.displaySummaryView();
                }
                if (interaction.isLeaderBoard()) {
                    view.displayLeaderBoardView();
                }
                // With no result section enabled the top margin is dropped, so when all three
                // flags are false the dialog keeps only continue and possibly take-again.
                if (!interaction.isIndividualSubmissions() && !interaction.isConsolidatedSubmissions() && !interaction.isLeaderBoard()) {
                    view.removeTopMargin();
                }

                // Take-again appears unless the item is show-only-once and already submitted; that
                // case removes the margin instead, so removeTopMargin can run twice.
                if (interaction.isShowOnlyOnce()) {
                    if (!interaction.isSubmitted()) {
                        view.displayTakeAgainView();
                    } else {
                        view.removeTopMargin();
                    }
                } else {
                    view.displayTakeAgainView();
                }
            } else if (surveyData != null) {
                if (surveyData.isIndividualSubmissions()) {
                    view.displayIndividualSubmissionView();
                }
                if (surveyData.isConsolidatedSubmissions()) {
                    view.displaySummaryView();
                }
                if (surveyData.isLeaderBoard()) {
                    view.displayLeaderBoardView();
                }
                if (!surveyData.isIndividualSubmissions() && !surveyData.isConsolidatedSubmissions() && !surveyData.isLeaderBoard()) {
                    view.removeTopMargin();
                }
                if (surveyData.isShowOnlyOnce()) {
                    if (!surveyData.isSubmitted()) {
                        view.displayTakeAgainView();
                    } else {
                        view.removeTopMargin();
                    }
                } else {
                    view.displayTakeAgainView();
                }
            }
        }
    }

    @Override
    public void onLoadSurvey() {
        // The use case and its listener are set up on the calling thread; the id lookup, URL build
        // and request all run on the new thread.
        final HESurveyUsecase surveyUsecase = new HESurveyUsecase();
        surveyUsecase.setListener(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (interaction != null) {
                    interactionId = interaction.getId();
                } else if (surveyData != null) {
                    interactionId = surveyData.getId();
                }
                // The placeholder spelling {InnteractionID} must match in the template and in
                // replace; for example, id 42 gives a URL ending in interaction/42.
                String surveyUrl = HttpURLConnectionManager.buildURL("interaction/{InnteractionID}");
                surveyUrl = surveyUrl.replace("{InnteractionID}", interactionId + "");
                String jsonToPost = createJson();
                surveyUsecase.getSurvey(jsonToPost, surveyUrl);
            }
        }).start();
    }

    /**
     * Builds {"rewardID":0}; a JSONException is only printed and the object is still serialized,
     * so the body is at worst {}.
     */
    public String createJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rewardID", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onStartLoadingSurvey() {
        view.displayLoadingIndicator();
    }

    @Override
    public void onFinishSuccessfulLoadingSurvey(Result result) {
        view.hideLoadingIndicator();
        // Passes the id that was requested, so the view can relate the result to it.
        view.onSuccessLoadSurvey(result, interactionId);
    }

    @Override
    public void onFinishInvalidLoadingSurvey(Result result) {
        view.hideLoadingIndicator();
        view.onFailLoadSurvey(result);
    }
}
