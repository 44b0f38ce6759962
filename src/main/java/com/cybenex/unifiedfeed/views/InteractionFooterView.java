/*
 * A footer bar for one interaction card that shows Start, Results, Leaderboard and share controls,
 * and sends each tap to the matching screen. The host binds an Interaction through one of the
 * setData overloads. Binding sets which controls are visible and what the Start icon shows, and
 * installs click listeners that keep that interaction. A Start tap runs loadSurvey, which sends
 * the request on a background thread. The survey listener callbacks then post back through the
 * host Activity to show progress and open the welcome, scanner or survey screen. State is shared
 * with those callbacks through fields such as interactionId, and with other screens through static
 * PreferenceHelper fields.
 */
package com.cybenex.unifiedfeed.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.app.activities.HomeActivity;
import com.cybenex.common.adapters.HEActionSheetAdatper;
import com.cybenex.common.view.ActionSheetDialog;
import com.cybenex.globalSearch.activities.GlobalSearchActivity;
import com.cybenex.interactions.activities.HEIndividualSubmissionActivity;
import com.cybenex.interactions.activities.HEInteractionLeaderBoardActivity;
import com.cybenex.interactions.activities.HEInteractionListActivity;
import com.cybenex.interactions.activities.HEInteractionSingleView;
import com.cybenex.interactions.activities.HEInteractionWelcomeActivity;
import com.cybenex.interactions.activities.HEScavengerHuntScannerActivity;
import com.cybenex.interactions.activities.HESurveyActivity;
import com.cybenex.interactions.activities.InteractionResultActivity;
import com.cybenex.interactions.dialog.InteractionActionsDialog;
import com.cybenex.interactions.jsonmodels.Interaction;
import com.cybenex.interactions.jsonmodels.InteractionsSurevyResult;
import com.cybenex.interactions.jsonmodels.InteractionsSurveyData;
import com.cybenex.interactions.listeners.GetSurveyDetailInfoListener;
import com.cybenex.interactions.listeners.HEActionSheetListener;
import com.cybenex.interactions.usecases.HESurveyUsecase;
import com.cybenex.util.HEUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces so the action sheet adapter and the survey use case can call
 * back into this view; it registers itself with the adapter in initActionSheet and with the use
 * case in loadSurvey.
 */
public class InteractionFooterView extends RelativeLayout implements HEActionSheetListener, GetSurveyDetailInfoListener {

    /**
     * Holds the host Activity found by setContext, because runOnUiThread and the activity launches
     * below need an Activity rather than any Context.
     */
    private Activity context;
    private View view;
    private TextView tvStart, tvResults, tvLeaderboard;
    private ImageView ivStart, ivResults, ivLeaderboard,ivInternalShare;
    /**
     * Written only by the Results click handlers and read later by onActionSheetClick when it
     * opens a result screen.
     */
    private String title;
    private LinearLayout llStart, llResults, llLeaderBoard;

    /**
     * The action sheet pieces are built once in initActionSheet and reused; the adapter reads
     * arlstActionSheet in place, so changing the list needs notifyDataSetChanged.
     */
    private RecyclerView rvActionSheet;
    private ArrayList<String> arlstActionSheet;
    private HEActionSheetAdatper actionSheetAdatper;
    private ActionSheetDialog actionSheetDialog;
    /**
     * Created in onStartLoadingSurvey and kept here so that both finish callbacks dismiss the same
     * indicator.
     */
    private ProgressDialog heProgressIndicator;
    /**
     * A new use case is made for each Start request on the worker thread; the finish callbacks set
     * this back to null.
     */
    private HESurveyUsecase surveyUsecase;
    private InteractionsSurevyResult surveyDataResult;
    private Typeface tfDesc, tfButton;
    private String surveyUrl;
    private int interactionId;
    /**
     * Recorded once in init, then passed to InteractionActionsDialog and stored as
     * PreferenceHelper.INTERACTION_ROOT before a survey screen opens.
     */
    private String activityName = "";
    private Interaction interaction;

    /**
     * All three constructors resolve the Activity first and then inflate, so init always finds a
     * context whichever constructor layout inflation uses.
     */
    public InteractionFooterView(Context context) {
        super(context);
        setContext(context);
        init();
    }

    public InteractionFooterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
        init();
    }

    public InteractionFooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
        init();
    }

    /**
     * Unwraps Context wrappers, for example a theme wrapper around an Activity, by following
     * getBaseContext until an Activity turns up; if the chain ends without one, the field is not
     * assigned.
     */
    private void setContext(Context context) {
        try {
            // The Activity check has to stay in the loop condition because Activity is itself a
            // ContextWrapper, and without it the loop would unwrap past the Activity.
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof Activity) {
                this.context = (Activity) context;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        // Only an HEInteractionListActivity host gets its own name; every other host,
        // GlobalSearchActivity included, is recorded as HomeActivity.
        activityName = context instanceof HomeActivity ? HomeActivity.class.getName()
                : (context instanceof HEInteractionListActivity) ? HEInteractionListActivity.class.getName() : HomeActivity.class.getName();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout to this RelativeLayout, so the
        // findViewById calls below search the inflated children.
        view = inflater.inflate(R.layout.view_interaction_footer, this);

        llStart = view.findViewById(R.id.llStart);
        llResults = view.findViewById(R.id.llResults);
        llLeaderBoard = view.findViewById(R.id.llLeaderboard);
        tvStart = view.findViewById(R.id.tvStart);
        tvResults = view.findViewById(R.id.tvResults);
        tvLeaderboard = view.findViewById(R.id.tvLeaderboard);
        ivStart = view.findViewById(R.id.ivStart);
        ivInternalShare = view.findViewById(R.id.ivInternalShare);
        ivResults = view.findViewById(R.id.ivResults);
        ivLeaderboard = view.findViewById(R.id.ivLeaderboard);
        tvStart.setContentDescription(context.getString(R.string.start));
        tvResults.setContentDescription(context.getString(R.string.results));
        tvLeaderboard.setContentDescription(context.getString(R.string.leaderboard));
        initActionSheet();
        // These fonts are applied only to the submitted alert built in showSubmittedAlertDialog.
        tfDesc = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");
        tfButton = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_regular.ttf");

        // The internal share icon appears only when the chat module reports itself available;
        // otherwise it takes no space.
        if(JalleRel.IS_CHAT_MODULE_AVAILABLE()){
            ivInternalShare.setVisibility(VISIBLE);
        }else{
            ivInternalShare.setVisibility(GONE);
        }

    }

    /**
     * Binds an interaction outside a list. Each call replaces all four click listeners and sets
     * every visual state in both branches, so a reused view shows nothing from an earlier binding.
     */
    public void setData(final Interaction interaction) {
        this.interaction = interaction;

        // Results shows when either submission mode is on, and its click handler decides which
        // screen to open.
        if (interaction.isConsolidatedSubmissions() || interaction.isIndividualSubmissions()) {
            llResults.setVisibility(View.VISIBLE);
        } else {
            llResults.setVisibility(View.GONE);
        }
        // leaderboard
        if (interaction.isLeaderBoard()) {
            llLeaderBoard.setVisibility(View.VISIBLE);
        } else {
            llLeaderBoard.setVisibility(View.GONE);
        }

        // Clearing the tint first keeps the submitted colour filter from an earlier binding off
        // the plain start icon.
        ivStart.clearColorFilter();
        // The submitted state appears only for show-once interactions; a repeatable interaction
        // shows Start even after it has been submitted.
        if (interaction.isShowOnlyOnce()) {
            if (interaction.isSubmitted()) {
                ivStart.setImageResource(R.drawable.ic_uf_submitted);
                ivStart.setColorFilter(getResources().getColor(R.color.contentCommentUsernameColor), PorterDuff.Mode.SRC_IN);
                tvStart.setText(context.getString(R.string.submitted).toUpperCase());
            } else {
                ivStart.setImageResource(R.drawable.ic_start_svg);
                tvStart.setText(context.getString(R.string.start));
            }
        } else {
            ivStart.setImageResource(R.drawable.ic_start_svg);
            tvStart.setText(context.getString(R.string.start));
        }

        // The listener keeps the final interaction parameter, so a tap always acts on the
        // interaction bound in this call.
        llStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // interactionId is kept in a field because loadSurvey and the survey callbacks read
                // it after this click returns.
                interactionId = interaction.getId();
                PreferenceHelper.SELECTED_INTERACTION_ID = interactionId;
                // A show-once interaction that is already submitted gets an informational dialog
                // and no request; otherwise the network is checked first, and when offline only a
                // toast is shown.
                if (interaction.isShowOnlyOnce() && interaction.isSubmitted()) {
                    // For a title Quiz, the message is the localized you_have_submitted text
                    // followed by "Quiz". with the quotes and the closing period.
                    String messageContent = context.getString(R.string.you_have_submitted)
                            + "\"" + interaction.getTitle() + "\".";
                    showSubmittedAlertDialog(messageContent);
                } else {
                    if (HttpURLConnectionManager.IsNetAvailable(context)) {
                        loadSurvey();
                    } else {
                        Toast toast = Toast.makeText(context, getResources().getString(R.string.check_internet), Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        });

        llResults.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                interactionId = interaction.getId();
                title = interaction.getTitle();

                // With both modes on, a chooser dialog opens, but only for the three listed hosts;
                // other hosts get no response. With consolidated only, the summary opens.
                // Otherwise individual submissions open, since Results is hidden when neither mode
                // is on.
                if (interaction.isConsolidatedSubmissions() && interaction.isIndividualSubmissions()) {
                    if (context instanceof HomeActivity || context instanceof HEInteractionListActivity || context instanceof GlobalSearchActivity) {
                        InteractionActionsDialog interactionActionsDialog = new InteractionActionsDialog(context, interaction,true, activityName);
                        interactionActionsDialog.show();
                        interactionActionsDialog.setTitle(interaction.getTitle());
                    }
                } else if (interaction.isConsolidatedSubmissions()) {
                    InteractionResultActivity.StartActivity(context, interactionId, title);
                } else {
                    HEIndividualSubmissionActivity.StartActivity(context, interactionId, title);
                }

            }
        });

        llLeaderBoard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goToLeaderBoardList(interaction);
            }
        });

        ivInternalShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onInternalShareClick();
            }
        });
    }

    /**
     * Binds an interaction inside a list. It matches setData(Interaction) and also records the
     * tapped position and pads the icons; isList is unboxed, so it must not be null.
     */
    public void setData(final Interaction interaction, Boolean isList, final int position) {
        this.interaction = interaction;

        if (interaction.isConsolidatedSubmissions() || interaction.isIndividualSubmissions()) {
            llResults.setVisibility(View.VISIBLE);
        } else {
            llResults.setVisibility(View.GONE);
        }
        // leaderboard
        if (interaction.isLeaderBoard()) {
            llLeaderBoard.setVisibility(View.VISIBLE);
        } else {
            llLeaderBoard.setVisibility(View.GONE);
        }

        ivStart.clearColorFilter();
        if (interaction.isShowOnlyOnce()) {
            if (interaction.isSubmitted()) {
                ivStart.setImageResource(R.drawable.ic_uf_submitted);
                ivStart.setColorFilter(getResources().getColor(R.color.contentCommentUsernameColor), PorterDuff.Mode.SRC_IN);
                tvStart.setText(context.getString(R.string.submitted).toUpperCase());
            } else {
                ivStart.setImageResource(R.drawable.ic_start_svg);
                tvStart.setText(context.getString(R.string.start));
            }
        } else {
            ivStart.setImageResource(R.drawable.ic_start_svg);
            tvStart.setText(context.getString(R.string.start));
        }

        llStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                interactionId = interaction.getId();
                PreferenceHelper.SELECTED_INTERACTION_ID = interactionId;

                if (interaction.isShowOnlyOnce() && interaction.isSubmitted()) {
                    String messageContent = context.getString(R.string.you_have_submitted)
                            + "\"" + interaction.getTitle() + "\".";
                    showSubmittedAlertDialog(messageContent);
                } else {
                    if (HttpURLConnectionManager.IsNetAvailable(context)) {
                        loadSurvey();
                        // Stores the tapped adapter position in a static field of
                        // HEInteractionListActivity, only when a request has actually started.
                        HEInteractionListActivity.startInteractionPosition = position;
                    } else {
                        Toast toast = Toast.makeText(context, getResources().getString(R.string.check_internet), Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        });

        llResults.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                interactionId = interaction.getId();
                title = interaction.getTitle();

                if (interaction.isConsolidatedSubmissions() && interaction.isIndividualSubmissions()) {
                    if (context instanceof HomeActivity || context instanceof HEInteractionListActivity || context instanceof GlobalSearchActivity) {
                        InteractionActionsDialog interactionActionsDialog = new InteractionActionsDialog(context, interaction,true, activityName);
                        interactionActionsDialog.show();
                        interactionActionsDialog.setTitle(interaction.getTitle());
                    }
                } else if (interaction.isConsolidatedSubmissions()) {
                    InteractionResultActivity.StartActivity(context, interactionId, title);
                } else {
                    HEIndividualSubmissionActivity.StartActivity(context, interactionId, title);
                }
            }
        });

        llLeaderBoard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goToLeaderBoardList(interaction);
            }
        });

        ivInternalShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onInternalShareClick();
            }
        });

        if(isList){
            // Five dp converted to pixels by HEUtils.dpToPx and applied on all sides of every
            // icon; when isList is false, the existing padding is left as it is.
            int padding = HEUtils.dpToPx(5,context);
            ivInternalShare.setPadding(padding,padding,padding,padding);
            ivStart.setPadding(padding,padding,padding,padding);
            ivResults.setPadding(padding,padding,padding,padding);
            ivLeaderboard.setPadding(padding,padding,padding,padding);
        }
    }

    /**
     * Share errors are caught and printed, so a failing share does not end the click handler with
     * an exception.
     */
    private void onInternalShareClick(){
        try {
            JalleRel.ChatShare(context, interaction);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The adapter is backed by arlstActionSheet and reports taps to this view; the RecyclerView it
     * fills comes from the ActionSheetDialog.
     */
    private void initActionSheet() {
        arlstActionSheet = new ArrayList<>();
        actionSheetAdatper = new HEActionSheetAdatper(context, arlstActionSheet);
        actionSheetAdatper.setOnActionSheetMenuClick(this);
        actionSheetDialog = new ActionSheetDialog(context);
        rvActionSheet = actionSheetDialog.getActionSheetList();
        rvActionSheet.setAdapter(actionSheetAdatper);
    }

    /**
     * Clears and refills the sheet on every open so entries never pile up; index 0 is the summary
     * and index 1 is individual submission, the order onActionSheetClick depends on.
     */
    private void openDialogForSelection() {
        arlstActionSheet.clear();
        arlstActionSheet.add(context.getString(R.string.summary));
        arlstActionSheet.add(context.getString(R.string.individual_submission));

        actionSheetAdatper.notifyDataSetChanged();

        actionSheetDialog.show();
    }

    private void goToLeaderBoardList(Interaction interaction) {
        HEInteractionLeaderBoardActivity.StartActivity(context, interaction.getId(), interaction.getTitle());
    }

    /**
     * The sheet is dismissed before anything else; index 0 opens the summary and 1 opens
     * individual submissions, using the interactionId and title fields, and any other index only
     * dismisses.
     */
    @Override
    public void onActionSheetClick(int index) {
        actionSheetDialog.dismiss();
        switch (index) {
            case 0:
                // Summary
                InteractionResultActivity.StartActivity(context, interactionId, title);
                break;
            case 1:
                // Individual Submissions
                HEIndividualSubmissionActivity.StartActivity(context, interactionId, title);
                break;
        }
    }
    /**
     * Reuses the shared notification layout as an OK-only dialog: the OK row is shown, the
     * dismiss/continue row is hidden, and the hidden buttons still receive the font.
     */
    private void showSubmittedAlertDialog(String notificationText) {
        LayoutInflater li = LayoutInflater.from(context);
        // Inflated without a parent because the AlertDialog supplies the container once setView is
        // applied.
        View promptsView = li.inflate(R.layout.he_notification_list_dialog, null);
        AlertDialog.Builder alertDialogBuilder = null;
        alertDialogBuilder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setView(promptsView);
        TextView tvNotificationTitle = (TextView) promptsView.findViewById(R.id.tvTitle);
        tvNotificationTitle.setText(context.getString(R.string.submitted));
        TextView tvNotificationText = (TextView) promptsView.findViewById(R.id.tvDescription);
        tvNotificationText.setText(notificationText);
        LinearLayout llDismissContinue = (LinearLayout) promptsView.findViewById(R.id.llDismissContinue);
        LinearLayout llOkButton = (LinearLayout) promptsView.findViewById(R.id.llOkButton);

        Button remindLaterBtn = (Button) promptsView.findViewById(R.id.btnRemindLater);
        Button dismissBtn = (Button) promptsView.findViewById(R.id.btnDismiss);
        Button continueBtn = (Button) promptsView.findViewById(R.id.btnContinue);
        Button okBtn = (Button) promptsView.findViewById(R.id.btnOk);

        tvNotificationText.setTypeface(tfDesc);
        remindLaterBtn.setTypeface(tfButton);
        dismissBtn.setTypeface(tfButton);
        continueBtn.setTypeface(tfButton);
        okBtn.setTypeface(tfButton);

        llOkButton.setVisibility(View.VISIBLE);
        llDismissContinue.setVisibility(View.GONE);

        // The dialog is created before the OK listener so the listener can hold it as a final
        // local and cancel it.
        final AlertDialog dialog = alertDialogBuilder.create();
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * The placeholder text passed to buildURL must match the literal in replace exactly, or the id
     * is never put in; with id 42 the path part becomes interaction/42.
     */
    private void loadSurvey() {
        surveyUrl = HttpURLConnectionManager.buildURL("interaction/{InnteractionID}");
        surveyUrl = surveyUrl.replace("{InnteractionID}", "" + interactionId);
        // Survey is fetched off the UI thread; results arrive via the listener callbacks
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonToPost = createJson();
                // A new use case for each request, with this view as listener; the callbacks may
                // run off the UI thread, so each one posts its UI work through runOnUiThread.
                surveyUsecase = new HESurveyUsecase();
                surveyUsecase.setListener(InteractionFooterView.this);
                surveyUsecase.getSurvey(jsonToPost, surveyUrl);
            }
        }).start();
    }

    /**
     * Always returns the body {"rewardID":0}; the catch only covers the checked exception that put
     * declares.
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

    /**
     * Builds a new progress indicator on the UI thread and keeps it in heProgressIndicator for the
     * finish callbacks.
     */
    @Override
    public void onStartLoadingSurvey() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                heProgressIndicator = HEProgressIndicator.getPregressIndicator(context);
                HEUtils.ShowProgressIndicator(heProgressIndicator, context);
            }
        });
    }

    @Override
    public void onFinishSuccessfulLoadingSurvey(final Result result) {
        // The parsed survey comes from the result extras under "ExtraParamsResult"; its type id is
        // stored in PreferenceHelper before switching to the UI thread.
        surveyDataResult = (InteractionsSurevyResult) result.getExtras("ExtraParamsResult");
        final InteractionsSurveyData surveyData = surveyDataResult.getSurveyData();
        PreferenceHelper.INTERACTION_TYPE_ID = surveyDataResult.getSurveyData().getType().getId();
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The use case is dropped and the indicator dismissed before any navigation, so
                // the progress UI is gone when the next screen starts.
                surveyUsecase = null;
                HEUtils.DismissProgressIndicator(heProgressIndicator, context);
                PreferenceHelper.INTERACTION_ROOT = activityName;

                // Routing order: a welcome message wins; otherwise types 4 and 5 go to the
                // scanner, and every other type opens the single view or the survey activity,
                // depending on isShowQuestionInList.
                if (surveyDataResult.getSurveyData().getWelcomeMessage().isShowMessage()) {
                    Intent intent = new Intent(context, HEInteractionWelcomeActivity.class);
                    intent.putExtra("SURVEY_DATA_RESULT", surveyData);
                    intent.putExtra("SELECTED_INTERACTION_ID", interactionId);
                    intent.putExtra("LABEL", "");
                    context.startActivity(intent);
                } else {
                    if(PreferenceHelper.INTERACTION_TYPE_ID == 5 || PreferenceHelper.INTERACTION_TYPE_ID == 4){
                        // The scanner path sets isScavengerHunt and, unlike the other launches
                        // here, passes no LABEL extra.
                        PreferenceHelper.isScavengerHunt = true;
                        Intent intent = new Intent(context, HEScavengerHuntScannerActivity.class);
                        intent.putExtra("SURVEY_DATA_RESULT", surveyData);
                        intent.putExtra("SELECTED_INTERACTION_ID", interactionId);
                        intent.putExtra("IS_FROM_UNIFIED_FEED", true);
                        context.startActivity(intent);
                    } else {
                        Intent intent = null;
                        if(surveyData.isShowQuestionInList()){
                            intent= new Intent(context, HEInteractionSingleView.class);
                        }else{
                            intent= new Intent(context, HESurveyActivity.class);
                        }
                        intent.putExtra("SURVEY_DATA_RESULT", surveyData);
                        intent.putExtra("SELECTED_INTERACTION_ID", interactionId);
                        intent.putExtra("LABEL", "");
                        intent.putExtra("IS_FROM_UNIFIED_FEED",true);
                        context.startActivity(intent);
                    }

                }
            }
        });

    }

    /**
     * Runs the error handling on the UI thread: the indicator is dismissed, then error code -1
     * shows the authentication error dialog with the server message, and any other code shows that
     * message as a long toast.
     */
    @Override
    public void onFinishInvalidLoadingSurvey(final Result result) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                surveyUsecase = null;
                HEUtils.DismissProgressIndicator(heProgressIndicator, context);
                if (result.getErrorCode() == -1)
                    JalleRel.showAuthenticationErrorDialog(context, result.getMessage());
                else
                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();

            }
        });

    }
}
