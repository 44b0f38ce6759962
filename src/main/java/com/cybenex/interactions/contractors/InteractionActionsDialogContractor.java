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
         * data is the Interaction or InteractionsSurveyData the dialog was opened for.
         */
        void goAhead(Object data, InteractionsSubmitResult interactionsSubmitResult);

        void goToIndividualSubmission(Object data);

        void goToSummary(Object data);

        void goToLeaderBoard(Object data);

        void displayContinue(Object data);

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
         * true shows only the title and the result options (summary, submissions); false shows
         * continue, the result options, leaderboard and take again as the interaction allows.
         */
        void showView(boolean showOnlyResult);

        void onLoadSurvey();

        void onViewTakeAgainClick();

        void onViewSubmissionClick();

        void onViewLeaderBoardClick();

        void onViewSummaryClick();

        void onCloseButtonClick();

        void onContinueClick();

    }
}
