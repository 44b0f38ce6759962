package com.cybenex.interactions.contractors;

import com.jallerel.network.jsonmodels.Result;
import com.cybenex.interactions.jsonmodels.InteractionsSubmitResult;
import com.cybenex.interactions.jsonmodels.InteractionsSurveyData;

/**
 * Pairs the view and presenter contracts for the interaction actions dialog; the presenter drives
 * navigation and the view renders each state.
 */
public interface InteractionActionsDialogContractor {

    interface View {
        void initView();

        void displayTitleView();

        void startInteraction(InteractionsSurveyData interactionsSurveyData);

        void setCancelableDialog(boolean isCancelable);

        void displayTakeAgainView();

        void displayIndividualSubmissionView();

        void displaySummaryView();

        void displayLeaderBoardView();

        void setTitleColor();

        void removeTopMargin();

        /**
         * tagObject is passed through untouched so the view can tell which action triggered the
         * call.
         */
        void goAhead(Object tagObject, InteractionsSubmitResult interactionsSubmitResult);

        void goToIndividualSubmission(Object tagObject);

        void goToSummary(Object tagObject);

        void goToLeaderBoard(Object tagObject);

        void displayContinue(Object tagObject);

        void displayLoadingIndicator();

        void hideLoadingIndicator();

        void dismissDialog();

        /**
         * Called with the id of the survey that was loaded so the view can start it.
         */
        void onSuccessLoadSurvey(Result result, int surveyId);

        void onFailLoadSurvey(Result result);

    }

    interface Presenter {
        void loadView();

        /**
         * isShowView decides whether the view is shown at all.
         */
        void showView(boolean isShowView);

        void onLoadSurvey();

        void onViewTakeAgainClick();

        void onViewSubmissionClick();

        void onViewLeaderBoardClick();

        void onViewSummaryClick();

        void onCloseButtonClick();

        void onContinueClick();

    }
}
