/*
 * A dialog that offers the actions for a finished or pending interaction: view summary, view own
 * submission, leaderboard, take again or start, and continue. It acts as the view half of a
 * presenter pair: each constructor builds an InteractionActionsDialogPresenter with this dialog
 * and the given data, and onCreate hands control to it through loadView. Button clicks go back to
 * presenter hooks, and the presenter's calls into this class show widgets or open the next
 * activity. Nearly every route branches on parentActivity, the class name of the screen that
 * opened the dialog, compared case-insensitively. Some routes also read or write static fields on
 * PreferenceHelper that other screens share.
 */
package com.cybenex.interactions.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.app.activities.HomeActivity;
import com.cybenex.app.activities.InteractionTransparentActivity;
import com.cybenex.campaigns.activities.HECampaignListActivity;
import com.cybenex.interactions.activities.HEIndividualSubmissionActivity;
import com.cybenex.interactions.activities.HEInteractionLeaderBoardActivity;
import com.cybenex.interactions.activities.HEInteractionListActivity;
import com.cybenex.interactions.activities.HEInteractionPointsActivity;
import com.cybenex.interactions.activities.HEInteractionRewardActivity;
import com.cybenex.interactions.activities.HEInteractionSingleView;
import com.cybenex.interactions.activities.HEInteractionWelcomeActivity;
import com.cybenex.interactions.activities.HEInteractionWhatAmIActivity;
import com.cybenex.interactions.activities.HEScavengerHuntScannerActivity;
import com.cybenex.interactions.activities.HESurveyActivity;
import com.cybenex.interactions.activities.InteractionResultActivity;
import com.cybenex.interactions.contractors.InteractionActionsDialogContractor;
import com.cybenex.interactions.jsonmodels.Interaction;
import com.cybenex.interactions.jsonmodels.InteractionsSubmitResult;
import com.cybenex.interactions.jsonmodels.InteractionsSurevyResult;
import com.cybenex.interactions.jsonmodels.InteractionsSurveyData;
import com.cybenex.interactions.presenters.InteractionActionsDialogPresenter;
import com.cybenex.notifications.activities.NotificationActivity;
import com.cybenex.pushnotification.ActionHandlerActivity;
import com.cybenex.util.HEUtils;
import com.cybenex.util.RequestCodes;

import java.util.HashMap;

/**
 * Widget fields stay null until initView runs, so any View callback that touches them must come
 * after it. The context must be an Activity, because the code calls finish,
 * startActivityForResult, onBackPressed and runOnUiThread on it.
 */
public class InteractionActionsDialog extends Dialog implements InteractionActionsDialogContractor.View, View.OnClickListener {

    private ImageView ivClose;
    private LinearLayout llSummary, llSubmission, llLeaderBoard, llTitle;
    private TextView tvTakeAgain, tvContinue, tvTitle;
    private View horizontalBar;
    private Activity context;

    /**
     * Created in initView and used only from the UI-thread runnables in displayLoadingIndicator
     * and hideLoadingIndicator.
     */
    private ProgressDialog heProgressIndicator;
    /**
     * Set to true by goToSummary or goToIndividualSubmission when the host is the leaderboard
     * screen, and never reset, so it stays true for the rest of this dialog's life.
     */
    private boolean isFromLeaderBoard;
    /**
     * The empty default matters only for the three-argument constructor, which never assigns it.
     * With an empty value no host comparison matches, so every route takes its generic else
     * branch. The other constructors must not pass null, because the comparisons call
     * equalsIgnoreCase on this value.
     */
    private String parentActivity = "";
    private InteractionActionsDialogPresenter interactionActionsDialogPresenter;
    /**
     * Kept only to be passed to presenter.showView at the end of initView.
     */
    private boolean showOnlyResult;


    /**
     * Builds the presenter from a single Interaction. Routes that test for InteractionsSurveyData
     * then depend on what object the presenter passes back.
     */
    public InteractionActionsDialog(Activity context, Interaction interaction, boolean showOnlyResult, String parentActivity) {
        super(context);
        this.context = context;
        this.showOnlyResult = showOnlyResult;
        this.parentActivity = parentActivity;
        this.interactionActionsDialogPresenter = new InteractionActionsDialogPresenter(this, interaction);
    }

    /**
     * Builds the presenter from survey data together with a submit result. goAhead reads the
     * submit result when it decides whether to open the WhatAmI screen.
     */
    public InteractionActionsDialog(Activity context, InteractionsSurveyData surveyData, InteractionsSubmitResult interactionSubmitResult, boolean showOnlyResult, String parentActivity) {
        super(context);
        this.context = context;
        this.showOnlyResult = showOnlyResult;
        this.parentActivity = parentActivity;
        this.interactionActionsDialogPresenter = new InteractionActionsDialogPresenter(this, surveyData, interactionSubmitResult);
    }


    /**
     * Leaves parentActivity as the empty string. For example, goToSummary then passes the whole
     * survey object with isFromLeaderBoard false, and displayContinue always shows the Continue
     * button.
     */
    public InteractionActionsDialog(Activity context, InteractionsSurveyData surveyData, boolean showOnlyResult) {
        super(context);
        this.context = context;
        this.showOnlyResult = showOnlyResult;
        this.interactionActionsDialogPresenter = new InteractionActionsDialogPresenter(this, surveyData);
    }

    public InteractionActionsDialog(Activity context, InteractionsSurveyData surveyData, boolean showOnlyResult, String parentActivity) {
        super(context);
        this.context = context;
        this.showOnlyResult = showOnlyResult;
        this.parentActivity = parentActivity;
        this.interactionActionsDialogPresenter = new InteractionActionsDialogPresenter(this, surveyData);
    }



    /**
     * requestFeature has to run before setContentView, because Android throws once content has
     * been added. loadView runs last so that the layout's views already exist when the presenter
     * drives initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_interaction_actions);

        interactionActionsDialogPresenter.loadView();
    }

    /**
     * Binds the widgets, registers this dialog as the click listener for the six tappable views,
     * and styles the window. It calls presenter.showView only at the end, so the presenter's
     * display callbacks find every widget bound. The transparent window background lets the
     * rounded-corner drawable on the decor view show its corners.
     */
    @Override
    public void initView() {
        ivClose = (ImageView) findViewById(R.id.ivClose);
        llLeaderBoard = (LinearLayout) findViewById(R.id.llLeaderboard);
        llSummary = (LinearLayout) findViewById(R.id.llSummary);
        llSubmission = (LinearLayout) findViewById(R.id.llSubmission);
        llTitle = (LinearLayout) findViewById(R.id.rltop);
        horizontalBar = findViewById(R.id.horizontalBar);
        tvTakeAgain = (TextView) findViewById(R.id.tvTakeAgain);
        tvContinue = (TextView) findViewById(R.id.tvContinue);
        tvTitle = (TextView) findViewById(R.id.tvNotificationTitle);

        heProgressIndicator = HEProgressIndicator.getPregressIndicator(context);

        ivClose.setOnClickListener(this);
        llSummary.setOnClickListener(this);
        llSubmission.setOnClickListener(this);
        llLeaderBoard.setOnClickListener(this);
        tvTakeAgain.setOnClickListener(this);
        tvContinue.setOnClickListener(this);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getDecorView().setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_corner_for_dialog));
        setTitleColor();
        interactionActionsDialogPresenter.showView(showOnlyResult);
    }

    /**
     * The close icon uses the configured APP_NAVIGATION_BAR_TITLE_COLOR string when the colour map
     * has that key. When the map is null or lacks the key, it falls back to the white colour
     * resource.
     */
    @Override
    public void setTitleColor() {
        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(context);

        HESdkStyleSheet.setNavigationBarColor(context, llTitle);
        HESdkStyleSheet.setNavigationBarTextColor(context, tvTitle);
        if (hmAppColors != null && hmAppColors.containsKey("APP_NAVIGATION_BAR_TITLE_COLOR"))
            HESdkStyleSheet.setDrawableColor(context, ivClose, hmAppColors.get("APP_NAVIGATION_BAR_TITLE_COLOR"));
        else
            HESdkStyleSheet.setDrawableColor(context, ivClose, R.color.white);

    }

    /**
     * Also makes the title bar visible, so calling it alone is enough to show a titled header.
     */
    public void setTitle(String title) {
        llTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
    }

    @Override
    public void setCancelableDialog(boolean cancelable) {
        this.setCancelable(cancelable);
    }

    /**
     * When the host is the push action handler or the transparent interaction activity, the host
     * activity is finished as well, so no blank host screen stays behind. Any other host stays on
     * screen. This method is not wrapped in a try, so a null parentActivity would throw here.
     */
    @Override
    public void dismissDialog() {
        if (parentActivity.equalsIgnoreCase(ActionHandlerActivity.class.getName()) || parentActivity.equalsIgnoreCase(InteractionTransparentActivity.class.getName())) {
            this.dismiss();
            context.finish();
        } else {
            this.dismiss();
        }
    }

    /**
     * Opens the result screen. The five entry hosts (interaction list, notifications, campaign
     * list, home, action handler) send only the id and title. Any other host sends the whole
     * object plus the isFromLeaderBoard flag. Null data, or data of any other type, opens nothing,
     * and exceptions are only printed.
     */
    @Override
    public void goToSummary(Object data) {
        try {
            // This must come before the launch below, so the flag passed on already reflects a
            // leaderboard host.
            if (parentActivity.equalsIgnoreCase(HEInteractionLeaderBoardActivity.class.getName())) {
                isFromLeaderBoard = true;
            }
            if (data != null && data instanceof Interaction) {
                Interaction interaction = (Interaction) data;

                if (parentActivity.equalsIgnoreCase(HEInteractionListActivity.class.getName()) || parentActivity.equalsIgnoreCase(NotificationActivity.class.getName()) || parentActivity.equalsIgnoreCase(HECampaignListActivity.class.getName()) || parentActivity.equalsIgnoreCase(HomeActivity.class.getName()) || parentActivity.equalsIgnoreCase(ActionHandlerActivity.class.getName())) {

                    InteractionResultActivity.StartActivity(context, interaction.getId(), interaction.getTitle());
                } else {
                    InteractionResultActivity.StartActivity(context, interaction.getId(), interaction, isFromLeaderBoard);
                }

            } else if (data != null && data instanceof InteractionsSurveyData) {

                InteractionsSurveyData interactionsSurveyData = (InteractionsSurveyData) data;
                if (parentActivity.equalsIgnoreCase(HEInteractionListActivity.class.getName()) || parentActivity.equalsIgnoreCase(NotificationActivity.class.getName()) || parentActivity.equalsIgnoreCase(HECampaignListActivity.class.getName()) || parentActivity.equalsIgnoreCase(HomeActivity.class.getName()) || parentActivity.equalsIgnoreCase(ActionHandlerActivity.class.getName())) {

                    InteractionResultActivity.StartActivity(context, interactionsSurveyData.getId(), interactionsSurveyData.getTitle());
                } else {

                    InteractionResultActivity.StartActivity(context, interactionsSurveyData.getId(), interactionsSurveyData, isFromLeaderBoard);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Same routing as goToSummary, but it targets the individual submission screen, with the same
     * five entry hosts getting the id-and-title form.
     */
    @Override
    public void goToIndividualSubmission(Object data) {
        try {
            if (parentActivity.equalsIgnoreCase(HEInteractionLeaderBoardActivity.class.getName())) {
                isFromLeaderBoard = true;
            }

            if (data != null && data instanceof Interaction) {
                Interaction interaction = (Interaction) data;
                if (parentActivity.equalsIgnoreCase(HEInteractionListActivity.class.getName()) || parentActivity.equalsIgnoreCase(NotificationActivity.class.getName()) || parentActivity.equalsIgnoreCase(HECampaignListActivity.class.getName()) || parentActivity.equalsIgnoreCase(HomeActivity.class.getName()) || parentActivity.equalsIgnoreCase(ActionHandlerActivity.class.getName())) {

                    HEIndividualSubmissionActivity.StartActivity(context, interaction.getId(), interaction.getTitle());

                } else {
                    HEIndividualSubmissionActivity.StartActivity(context, interaction.getId(), interaction, isFromLeaderBoard);
                }
            } else if (data != null && data instanceof InteractionsSurveyData) {
                InteractionsSurveyData interactionsSurveyData = (InteractionsSurveyData) data;
                if (parentActivity.equalsIgnoreCase(HEInteractionListActivity.class.getName()) || parentActivity.equalsIgnoreCase(NotificationActivity.class.getName()) || parentActivity.equalsIgnoreCase(HECampaignListActivity.class.getName()) || parentActivity.equalsIgnoreCase(HomeActivity.class.getName()) || parentActivity.equalsIgnoreCase(ActionHandlerActivity.class.getName())) {
                    HEIndividualSubmissionActivity.StartActivity(context, interactionsSurveyData.getId(), interactionsSurveyData.getTitle());

                } else {

                    HEIndividualSubmissionActivity.StartActivity(context, interactionsSurveyData.getId(), interactionsSurveyData, isFromLeaderBoard);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * The host list here has four entries and leaves out the interaction list, unlike goToSummary.
     * So from the interaction list the full object is passed. The leaderboard flag argument is
     * always false on both paths.
     */
    @Override
    public void goToLeaderBoard(Object data) {
        try {
            if (data != null && data instanceof Interaction) {
                Interaction interaction = (Interaction) data;
                if (parentActivity.equalsIgnoreCase(NotificationActivity.class.getName()) || parentActivity.equalsIgnoreCase(HECampaignListActivity.class.getName()) || parentActivity.equalsIgnoreCase(HomeActivity.class.getName()) || parentActivity.equalsIgnoreCase(ActionHandlerActivity.class.getName())) {
                    HEInteractionLeaderBoardActivity.StartActivity(context, interaction.getId(), false, interaction.getTitle());
                } else {
                    HEInteractionLeaderBoardActivity.StartActivity(context, interaction.getId(), interaction, false);
                }
            } else if (data != null && data instanceof InteractionsSurveyData) {
                InteractionsSurveyData interactionsSurveyData = (InteractionsSurveyData) data;
                if (parentActivity.equalsIgnoreCase(NotificationActivity.class.getName()) || parentActivity.equalsIgnoreCase(HECampaignListActivity.class.getName()) || parentActivity.equalsIgnoreCase(HomeActivity.class.getName()) || parentActivity.equalsIgnoreCase(ActionHandlerActivity.class.getName())) {
                    HEInteractionLeaderBoardActivity.StartActivity(context, interactionsSurveyData.getId(), false, interactionsSurveyData.getTitle());
                } else {
                    HEInteractionLeaderBoardActivity.StartActivity(context, interactionsSurveyData.getId(), interactionsSurveyData, false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * The dialog is dismissed before any navigation, which for the action handler and transparent
     * hosts also finishes the host activity. Data that is not InteractionsSurveyData stops after
     * the dismissal.
     */
    @Override
    public void goAhead(Object data, InteractionsSubmitResult interactionsSubmitResult) {
        try {
            dismissDialog();
            if (data instanceof InteractionsSurveyData) {
                InteractionsSurveyData interactionsSurveyData = (InteractionsSurveyData) data;

                // The WhatAmI branch can only happen for a survey or single-view host whose survey
                // type id is 3. That also needs a submit result whose submit data carries a
                // WhatAmI part. Every other combination falls through to goToNextNavigation.
                if (parentActivity.equalsIgnoreCase(HESurveyActivity.class.getName()) || parentActivity.equalsIgnoreCase(HEInteractionSingleView.class.getName())) {
                    if (interactionsSurveyData.getType().getId() == 3) {
                        if (interactionsSubmitResult != null && interactionsSubmitResult.getSubmitData() != null) {
                            if (interactionsSubmitResult.getSubmitData().getWhatAmI() != null) {
                                Intent motionIntent = new Intent(context, HEInteractionWhatAmIActivity.class);
                                motionIntent.putExtra("SURVEY_DATA_RESULT", interactionsSurveyData);
                                motionIntent.putExtra("INTERACTION_SUBMIT_RESULT", interactionsSubmitResult);
                                // REQUEST_FOR_FINISH is shared by the WhatAmI, reward and points
                                // screens, so the host activity's onActivityResult cannot tell
                                // them apart by code.
                                context.startActivityForResult(motionIntent, RequestCodes.REQUEST_FOR_FINISH);
                            } else {
                                goToNextNavigation(interactionsSurveyData);
                            }
                        } else {
                            goToNextNavigation(interactionsSurveyData);
                        }

                    } else {
                        goToNextNavigation(interactionsSurveyData);
                    }
                } else {
                    goToNextNavigation(interactionsSurveyData);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Chooses a follow-up from the incentives. A type of "reward" in any letter case opens the
     * reward screen. Otherwise a non-zero point count opens the points screen. Otherwise the host
     * simply goes back. Example: type "point" with 0 points skips both screens and calls
     * onBackPressed. Missing incentives throw inside the try, so nothing opens.
     */
    private void goToNextNavigation(InteractionsSurveyData interactionsSurveyData) {
        try {
            if (interactionsSurveyData.getIncentives().getType().equalsIgnoreCase("reward")) {
                Intent completeIntent = new Intent(context, HEInteractionRewardActivity.class);
                completeIntent.putExtra("SURVEY_DATA_RESULT", interactionsSurveyData);
                context.startActivityForResult(completeIntent, RequestCodes.REQUEST_FOR_FINISH);
            } else if (interactionsSurveyData.getIncentives().getPoints() != 0) {
                Intent completeIntent = new Intent(context, HEInteractionPointsActivity.class);
                completeIntent.putExtra("SURVEY_DATA_RESULT", interactionsSurveyData);
                context.startActivityForResult(completeIntent, RequestCodes.REQUEST_FOR_FINISH);
            } else {
                context.onBackPressed();
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Entry hosts reached from a notification, the action handler or home start at once with the
     * data passed in. They also record which root the interaction flow should return to in the
     * shared INTERACTION_ROOT field. Any other host ignores the passed data and asks the presenter
     * to load the survey instead.
     */
    @Override
    public void startInteraction(InteractionsSurveyData regularInteractionData) {
        try {
            if (parentActivity.equalsIgnoreCase(NotificationActivity.class.getName()) || parentActivity.equalsIgnoreCase(ActionHandlerActivity.class.getName()) || parentActivity.equalsIgnoreCase(HomeActivity.class.getName())) {
                dismissDialog();
                if (parentActivity.equalsIgnoreCase(NotificationActivity.class.getName())) {
                    PreferenceHelper.INTERACTION_ROOT = NotificationActivity.class.getName();
                } else if (parentActivity.equalsIgnoreCase(ActionHandlerActivity.class.getName()) || parentActivity.equalsIgnoreCase(HomeActivity.class.getName())) {
                    PreferenceHelper.INTERACTION_ROOT = HomeActivity.class.getName();
                }
                start(regularInteractionData);
            } else {
                // Only the campaign list sets the root on this path. For other hosts
                // INTERACTION_ROOT keeps whatever value an earlier flow left in it.
                if (parentActivity.equalsIgnoreCase(HECampaignListActivity.class.getName())) {
                    PreferenceHelper.INTERACTION_ROOT = HECampaignListActivity.class.getName();
                }
                interactionActionsDialogPresenter.onLoadSurvey();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A welcome message takes priority over everything else, then the scavenger-hunt scanner, then
     * the survey screen. Unlike onSuccessLoadSurvey, it reads the type from the shared
     * PreferenceHelper.INTERACTION_TYPE_ID rather than from the data, so that field must already
     * hold this interaction's type. It also never uses FLAG_ACTIVITY_CLEAR_TOP or the single-view
     * screen.
     */
    private void start(InteractionsSurveyData regularInteractionData) {
        try {
            if (regularInteractionData.getWelcomeMessage().isShowMessage()) {
                Intent i = new Intent(context, HEInteractionWelcomeActivity.class);
                i.putExtra("SURVEY_DATA_RESULT", regularInteractionData);
                i.putExtra("SELECTED_INTERACTION_ID", regularInteractionData.getId());
                context.startActivity(i);

                // When the host is the action handler, it is finished after the launch on each
                // branch, so back from the new screen does not return to it.
                if (parentActivity.equalsIgnoreCase(ActionHandlerActivity.class.getName())) {
                    context.finish();
                }
                return;
            } else if (PreferenceHelper.INTERACTION_TYPE_ID == 5 || PreferenceHelper.INTERACTION_TYPE_ID == 4) {
                // Sets a shared flag that stays true after this flow; nothing in this class clears
                // it.
                PreferenceHelper.isScavengerHunt = true;
                Intent scannerIntent = new Intent(context, HEScavengerHuntScannerActivity.class);

                scannerIntent.putExtra("SURVEY_DATA_RESULT", regularInteractionData);
                scannerIntent.putExtra("SELECTED_INTERACTION_ID", regularInteractionData.getId());
                context.startActivity(scannerIntent);

                if (parentActivity.equalsIgnoreCase(ActionHandlerActivity.class.getName())) {
                    context.finish();
                }
            } else {
                // launch the survey screen
                Intent i = new Intent(context, HESurveyActivity.class);

                i.putExtra("SURVEY_DATA_RESULT", regularInteractionData);
                i.putExtra("SELECTED_INTERACTION_ID", regularInteractionData.getId());
                context.startActivity(i);

                if (parentActivity.equalsIgnoreCase(ActionHandlerActivity.class.getName())) {
                    context.finish();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    @Override
    public void displayTitleView() {
        llTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void displaySummaryView() {
        llSummary.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayIndividualSubmissionView() {
        llSubmission.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayLeaderBoardView() {
        llLeaderBoard.setVisibility(View.VISIBLE);
    }


    /**
     * Entry hosts show the plain "start" label. Any other host shows "take again" upper-cased, for
     * example from a survey result screen. The start label is not upper-cased.
     */
    @Override
    public void displayTakeAgainView() {
        tvTakeAgain.setVisibility(View.VISIBLE);
        if (parentActivity.equalsIgnoreCase(NotificationActivity.class.getName()) || parentActivity.equalsIgnoreCase(HECampaignListActivity.class.getName()) || parentActivity.equalsIgnoreCase(ActionHandlerActivity.class.getName()) || parentActivity.equalsIgnoreCase(HomeActivity.class.getName()) || parentActivity.equalsIgnoreCase(InteractionTransparentActivity.class.getName())) {
            tvTakeAgain.setText(context.getResources().getString(R.string.start));
        } else {
            tvTakeAgain.setText(context.getResources().getString(R.string.take_again).toUpperCase());
        }
    }

    /**
     * Whether the divider is removed depends on tvContinue's current visibility, so this gives the
     * intended layout only after displayContinue has run. The casts need both views to sit in
     * LinearLayouts; any failure is caught and printed, and the layout stays unchanged.
     */
    @Override
    public void removeTopMargin() {
        try {
            if (tvContinue.getVisibility() == View.GONE) {
                LinearLayout.LayoutParams barlp = (LinearLayout.LayoutParams) horizontalBar.getLayoutParams();
                barlp.setMargins(0, 0, 0, 0);
                horizontalBar.setLayoutParams(barlp);
                horizontalBar.setVisibility(View.GONE);

            }
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvTakeAgain.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            tvTakeAgain.setLayoutParams(lp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Entry hosts, including the transparent activity, never show Continue. Elsewhere the label
     * depends on the incentives. Type "none" gives done. Type "point" with 0 points gives done.
     * Type "point" with 5 points gives continue, and so does "reward". Null data gives continue.
     * Data of another type leaves the button visible with its layout text.
     */
    @Override
    public void displayContinue(Object data) {
        if (parentActivity.equalsIgnoreCase(NotificationActivity.class.getName()) || parentActivity.equalsIgnoreCase(HECampaignListActivity.class.getName()) || parentActivity.equalsIgnoreCase(ActionHandlerActivity.class.getName()) || parentActivity.equalsIgnoreCase(HomeActivity.class.getName()) || parentActivity.equalsIgnoreCase(InteractionTransparentActivity.class.getName()))
            tvContinue.setVisibility(View.GONE);
        else {
            tvContinue.setVisibility(View.VISIBLE);
            if (data == null) {
                tvContinue.setText(context.getResources().getString(R.string.cont));
            } else {
                if (data instanceof Interaction) {
                    Interaction interaction = (Interaction) data;
                    if (interaction.getIncentives().getType().equalsIgnoreCase("none"))
                        tvContinue.setText(context.getResources().getString(R.string.done));
                    else if (interaction.getIncentives().getType().equalsIgnoreCase("point") && interaction.getIncentives().getPoints() == 0) {
                        tvContinue.setText(context.getResources().getString(R.string.done));
                    } else {
                        tvContinue.setText(context.getResources().getString(R.string.cont));
                    }
                } else if (data instanceof InteractionsSurveyData) {
                    InteractionsSurveyData interactionsSurveyData = (InteractionsSurveyData) data;
                    if (interactionsSurveyData.getIncentives().getType().equalsIgnoreCase("none"))
                        tvContinue.setText(context.getResources().getString(R.string.done));
                    else if (interactionsSurveyData.getIncentives().getType().equalsIgnoreCase("point") && interactionsSurveyData.getIncentives().getPoints() == 0) {
                        tvContinue.setText(context.getResources().getString(R.string.done));
                    } else {
                        tvContinue.setText(context.getResources().getString(R.string.cont));
                    }
                }
            }
        }
    }

    /**
     * Posting through runOnUiThread lets the presenter call this from any thread. On the UI thread
     * the runnable runs at once; from another thread it is queued.
     */
    @Override
    public void displayLoadingIndicator() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.ShowProgressIndicator(heProgressIndicator, context);
            }
        });

    }

    @Override
    public void hideLoadingIndicator() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, context);
            }
        });
    }

    /**
     * Runs on the UI thread. It expects the load result to carry an InteractionsSurevyResult under
     * the "ExtraParamsResult" extra. It stores the survey's type id in the shared
     * INTERACTION_TYPE_ID before branching, which later calls of start rely on. Exceptions inside
     * the runnable are not caught.
     */
    @Override
    public void onSuccessLoadSurvey(final Result result, final int id) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InteractionsSurevyResult interactionsSurveyResult = (InteractionsSurevyResult) result.getExtras("ExtraParamsResult");
                InteractionsSurveyData interactionsSurveyData = interactionsSurveyResult.getSurveyData();
                PreferenceHelper.INTERACTION_TYPE_ID = interactionsSurveyResult.getSurveyData().getType().getId();
                dismissDialog();

                // Every branch adds FLAG_ACTIVITY_CLEAR_TOP and passes the id parameter as
                // SELECTED_INTERACTION_ID, rather than the survey data's own id.
                if (interactionsSurveyResult.getSurveyData().getWelcomeMessage().isShowMessage()) {
                    Intent i = new Intent(context, HEInteractionWelcomeActivity.class);
                    i.putExtra("SURVEY_DATA_RESULT", interactionsSurveyData);
                    i.putExtra("SELECTED_INTERACTION_ID", id);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                    return;
                } else if (PreferenceHelper.INTERACTION_TYPE_ID == 5 || PreferenceHelper.INTERACTION_TYPE_ID == 4) {
                    PreferenceHelper.isScavengerHunt = true;

                    Intent scannerIntent = new Intent(context, HEScavengerHuntScannerActivity.class);
                    scannerIntent.putExtra("SURVEY_DATA_RESULT", interactionsSurveyData);
                    scannerIntent.putExtra("SELECTED_INTERACTION_ID", id);
                    scannerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(scannerIntent);

                } else {
                    // launch the survey, as a single list view if requested
                    Intent i;
                    if (interactionsSurveyData.isShowQuestionInList())
                            i = new Intent(context, HEInteractionSingleView.class);
                    else
                        i = new Intent(context, HESurveyActivity.class);
                    i.putExtra("SURVEY_DATA_RESULT", interactionsSurveyData);
                    i.putExtra("SELECTED_INTERACTION_ID", id);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                }

            }
        });

    }

    /**
     * An error code of -1 opens the app's authentication error dialog. Any other code shows the
     * server message as a long toast. The dialog is dismissed first in both cases.
     */
    @Override
    public void onFailLoadSurvey(final Result result) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                if (result.getErrorCode() == -1)
                    JalleRel.showAuthenticationErrorDialog(context, result.getMessage());
                else
                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Views are matched by identity against the bound fields, so this needs initView to have run.
     * Only the six views registered there reach this method, and each maps to exactly one
     * presenter hook.
     */
    @Override
    public void onClick(View v) {
        if (v == ivClose) {
            interactionActionsDialogPresenter.onCloseButtonClick();
        } else if (v == llSummary) {
            interactionActionsDialogPresenter.onViewSummaryClick();
        } else if (v == llSubmission) {
            interactionActionsDialogPresenter.onViewSubmissionClick();
        } else if (v == llLeaderBoard) {
            interactionActionsDialogPresenter.onViewLeaderBoardClick();
        } else if (v == tvContinue) {
            interactionActionsDialogPresenter.onContinueClick();
        } else if (v == tvTakeAgain) {
            interactionActionsDialogPresenter.onViewTakeAgainClick();
        }
    }
}
