/*
 * Shows a scrollable list of interactions and sends the user on to the right screen for each one.
 * The list comes from campaign data passed in the intent, or else from a server request that
 * HEInteractionsUsecase runs on a worker thread. The load and survey callbacks switch to the UI
 * thread to update views, progress and empty or error states. Tapping an interaction fetches its
 * survey detail through HESurveyUsecase and picks a welcome, scanner, single-view or survey
 * screen. The static startInteractionPosition and isInteractionSubmitted fields let onResume mark
 * a started row as submitted when the user comes back.
 */
package com.cybenex.interactions.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.helpoverlay.HelpOverlayManager;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.ErrorCode;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.campaigns.jsonmodels.NewCampaignData;
import com.cybenex.common.adapters.HEActionSheetAdatper;
import com.cybenex.common.view.ActionSheet;
import com.cybenex.common.view.ActionSheetDialog;
import com.cybenex.content.jsonmodels.Category;
import com.cybenex.interactions.adapter.NewInteractionListAdapter;
import com.cybenex.interactions.dialog.InteractionActionsDialog;
import com.cybenex.interactions.jsonmodels.Interaction;
import com.cybenex.interactions.jsonmodels.InteractionsResult;
import com.cybenex.interactions.jsonmodels.InteractionsSurevyResult;
import com.cybenex.interactions.jsonmodels.InteractionsSurveyData;
import com.cybenex.interactions.listeners.GetInteractionsListener;
import com.cybenex.interactions.listeners.GetSurveyDetailInfoListener;
import com.cybenex.interactions.listeners.HEActionSheetListener;
import com.cybenex.interactions.listeners.InteractionListListener;
import com.cybenex.interactions.usecases.HEInteractionsUsecase;
import com.cybenex.interactions.usecases.HESurveyUsecase;
import com.cybenex.unifiedfeed.views.InteractionOverlayView;
import com.cybenex.util.HEUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as listener for pull-to-refresh, both use cases, list row actions and the action sheet.
 * Several of those callbacks are left empty.
 */
public class HEInteractionListActivity extends HEBaseConnectivity implements
        SwipeRefreshLayout.OnRefreshListener,GetInteractionsListener, AdapterView.OnItemClickListener,
        ActionSheet.ActionSheetListener, GetSurveyDetailInfoListener, InteractionListListener, HEActionSheetListener {
    /**
     * Row index saved by onInteractionStart so onResume knows which row to mark submitted. -1
     * means no row is pending. It is static, so every instance of this activity shares it.
     */
    public static int startInteractionPosition=-1;
    /**
     * onResume acts only when this is true. This class only ever sets it back to false, in
     * setUpViews and after onResume has handled it.
     */
    public static boolean isInteractionSubmitted=false;
    /**
     * Replaced as a whole on each successful load rather than changed in place, which is why
     * showInteractions builds a new adapter every time.
     */
    private ArrayList<Interaction> arlstInteractions;
    /**
     * Built once in setUpViews from type and categories and reused by every refresh, so the query
     * never changes for the life of the activity.
     */
    private String url;
    private ProgressDialog heProgressIndicator;
    private HEInteractionsUsecase interactionListUseCase;
    private InteractionsResult interactionResult;
    private RecyclerView lvInteractions;
    /**
     * Starts as an empty string but onCreate may set it to null when the extra is missing.
     * setUpViews treats both cases as "all".
     */
    private String type = "";
    private String categories;
    private String tags;
    private SwipeRefreshLayout swipeLayout;
    private Toolbar toolbar;
    private int selectedInteractionID;
    private HESurveyUsecase surveyUsecase;
    private String surveyUrl;
    private InteractionsSurevyResult surveyDataResult;
    private Typeface tfButton;
    private Typeface tfDesc;
    private NewInteractionListAdapter listAdapter;
    /**
     * True for the first load so the progress dialog appears. onRefresh sets it to false for good,
     * so later loads rely on the swipe spinner instead.
     */
    private boolean showProgress = true;
    private String label;
    private AlertDialog dialog;
    /**
     * When non-null the list comes from the campaign, no request is made, and pull-to-refresh
     * stays disabled.
     */
    private NewCampaignData campaignData=null;
    private LinearLayoutManager linearLayoutManager;
    private ActionSheetDialog actionSheetDialog;
    private HEActionSheetAdatper actionSheetAdatper;
    private ArrayList<String> arlstActionSheet;
    private RecyclerView rvActionSheet;
    private ArrayList<Category> categoryArrayList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.he_activity_interactionlist);
        setHomeEnabled(false);
        // Extras must be read before setUpViews, because the request URL is built there from type
        // and categories.
        if (getIntent().getExtras() != null){
            type = getIntent().getExtras().getString("TYPE");
            tags = getIntent().getExtras().getString("TAGS");
            campaignData= (NewCampaignData) getIntent().getParcelableExtra("CAMPAIGN_DATA");
            label=getIntent().getExtras().getString("LABEL");
            categoryArrayList=getIntent().getParcelableArrayListExtra("extra_categories");
            categories= HEUtils.getCategories(categoryArrayList);
        }
        // setUpViews has to run before the branch below. It creates swipeLayout, the use cases and
        // url, which both paths use.
        setUpViews();
        setFont();
        initActionSheet();
        // Campaign path: the list is shown straight from the parcel with no network call, and
        // refresh is switched off and detached.
        if(campaignData!=null){
            arlstInteractions=campaignData.getArlstInteractions();
            showInteractions();
            swipeLayout.setEnabled(false);
            swipeLayout.setOnRefreshListener(null);
            swipeLayout.setRefreshing(false);
        }else{
            getInteractionList();
        }

    }
    private void setFont(){
        HESdkStyleSheet.setNavigationBarBlue(this,toolbar,label);
    }
    private void initActionSheet(){
        arlstActionSheet=new ArrayList<>();
        actionSheetAdatper=new HEActionSheetAdatper(this,arlstActionSheet);
        actionSheetAdatper.setOnActionSheetMenuClick(this);
        actionSheetDialog=new ActionSheetDialog(this);
        rvActionSheet=actionSheetDialog.getActionSheetList();
        rvActionSheet.setAdapter(actionSheetAdatper);
    }
    /**
     * Runs the request on a new thread each time it is called. The interaction callbacks below
     * wrap their view work in runOnUiThread, so they do not depend on which thread calls them.
     */
    private void getInteractionList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                interactionListUseCase.getInteractions(url);
            }
        }).start();
    }

    /**
     * Besides finding the views, this wires both use cases to this activity, builds the list URL
     * and loads the fonts later used by the submitted dialog. It also clears
     * isInteractionSubmitted.
     */
    private void setUpViews(){
        isInteractionSubmitted=false;
        swipeLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
        toolbar=(Toolbar)findViewById(R.id.app_bar);
        swipeLayout.setOnRefreshListener(this);
        lvInteractions=(RecyclerView)findViewById(R.id.lvInteractions);
        linearLayoutManager = new LinearLayoutManager(this);
        lvInteractions.setLayoutManager(linearLayoutManager);
        arlstInteractions = new ArrayList<>();
        interactionListUseCase=new HEInteractionsUsecase();
        interactionListUseCase.setListener(this);
        surveyUsecase=new HESurveyUsecase();
        surveyUsecase.setListener(this);
        // Query parameters. With type "" and no categories the map is {type=all}. With type "poll"
        // and categories "3,7" it is {type=poll, categoryID=3,7}.
        Map<String,String> map=new HashMap<String, String>();
        if(type!=null && !type.equals(""))
             map.put("type", type);
        else
            map.put("type", "all");
        if(!TextUtils.isEmpty(categories))
        map.put("categoryID",categories);
        url= HttpURLConnectionManager.buildGetURL("interactions", map);
        heProgressIndicator= HEProgressIndicator.getPregressIndicator(this);
        // Turns pull-to-refresh on only while the list sits at its top, so a downward swipe in the
        // middle of the list scrolls it instead of reloading.
        lvInteractions.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Returns 0 only when the first row is fully visible. Any other index, or
                // NO_POSITION (-1) when no row is fully visible, disables refresh.
                int firstItemVisible = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                if ( firstItemVisible == 0) {
                    if(campaignData!=null){
                        swipeLayout.setEnabled(false);
                    }else{
                        swipeLayout.setEnabled(true);
                    }
                } else {
                    swipeLayout.setEnabled(false);
                }
            }
        });

         tfDesc=HESdkStyleSheet.getRequiredFonts(HEInteractionListActivity.this, "fonts/roboto_light.ttf");
         tfButton=HESdkStyleSheet.getRequiredFonts(HEInteractionListActivity.this, "fonts/roboto_regular.ttf");
    }

    @Override
    public void onStartLoadingInteractions() {
        setCurrentViewState(VIEW_STATE.LOADING);
        // Only the progress dialog is posted to the UI thread, and only when showProgress is still
        // true, so a swipe refresh shows just its own spinner.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(showProgress){
                     HEUtils.ShowProgressIndicator(heProgressIndicator,HEInteractionListActivity.this);
                }

            }
        });
    }

    @Override
    public void onFinishSuccessfulLoadingInteractions(Result result) {
        // Stored in a field before the UI hop so the runnable can read it. Both the spinner and
        // the dialog are stopped whatever the outcome.
        interactionResult = (InteractionsResult)result.getExtras("ExtraParamsResult");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
                HEUtils.DismissProgressIndicator(heProgressIndicator,HEInteractionListActivity.this);
                // A missing data object or interaction list shows the same empty state as an empty
                // list: the label followed by the check-later text.
                if(interactionResult.getData() != null && interactionResult.getData().getInteractions() != null)
                {
                    arlstInteractions = interactionResult.getData().getInteractions();
                    showInteractions();
                }
                else
                {
                    setConnectivityError(label +getString(R.string.check_after_sometime));
                    setCurrentViewState(VIEW_STATE.EMPTY);
                }


            }
        });
    }
    /**
     * Shared by the network and campaign paths. The size check must come first, because the help
     * overlay is filled with item 0 and would fail on an empty list.
     */
    private void showInteractions(){
        if(arlstInteractions!=null && arlstInteractions.size() > 0)
        {
            listAdapter = new NewInteractionListAdapter(HEInteractionListActivity.this, arlstInteractions);
            lvInteractions.setAdapter(listAdapter);
            setCurrentViewState(VIEW_STATE.NORMAL);
            View view=findViewById(R.id.helpoverlay);
            InteractionOverlayView interactionOverlayView=(InteractionOverlayView)view.findViewById(R.id.interactionOverLayView);
            interactionOverlayView.setData(arlstInteractions.get(0),true);
            HelpOverlayManager.interactionListOverlay(this,view,"interactionlistoverlay");
        }
        else
        {
            setConnectivityError(label+getString(R.string.check_after_sometime));
            setCurrentViewState(VIEW_STATE.EMPTY);
        }
    }

    /**
     * Code -1 always shows the authentication dialog. Other errors show an error state only when
     * nothing is loaded yet, so a failed refresh keeps the current list and just stops the
     * spinner.
     */
    @Override
    public void onFinishInvalidLoadingInteractions(final Result result) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator,HEInteractionListActivity.this);
                swipeLayout.setRefreshing(false);
                if(result.getErrorCode()==-1){
                    JalleRel.showAuthenticationErrorDialog(HEInteractionListActivity.this,result.getMessage());
                }else if (arlstInteractions==null || arlstInteractions.size()==0){
                    // A timeout and any unlisted code both lead to ERROR_DATA. Only a missing
                    // connection leads to ERROR_CONNECTIVITY.
                    if (result.getErrorCode() ==  ErrorCode.HE_SOCKET_TIMEOUT_ERROR) {
                        setConnectivityError(result.getMessage());
                        setCurrentViewState(VIEW_STATE.ERROR_DATA);
                    } else if (result.getErrorCode() ==  ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR) {
                        setConnectivityError(result.getMessage());
                        setCurrentViewState(VIEW_STATE.ERROR_CONNECTIVITY);
                    } else {
                        setConnectivityError(result.getMessage());
                        setCurrentViewState(VIEW_STATE.ERROR_DATA);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The id is also copied into the static PreferenceHelper field, where other screens can
        // read it without an intent extra.
        selectedInteractionID = arlstInteractions.get(position).getId();
        PreferenceHelper.SELECTED_INTERACTION_ID=selectedInteractionID;
        if(HttpURLConnectionManager.IsNetAvailable(HEInteractionListActivity.this))
        parseJSON();
        else
            Toast.makeText(HEInteractionListActivity.this,getResources().getString(R.string.check_internet), Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the detail URL from selectedInteractionID. For id 42 the placeholder
     * "{InnteractionID}" becomes "42". The placeholder spelling must match the template passed to
     * buildURL or nothing is replaced.
     */
    private void parseJSON(){
        surveyUrl= HttpURLConnectionManager.buildURL("interaction/{InnteractionID}");
        surveyUrl=surveyUrl.replace("{InnteractionID}",""+selectedInteractionID);
        final String requestUrl = surveyUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The body is built on the worker thread, and surveyUsecase reports back through
                // the survey callbacks below.
                String jsonToPost = createJson();
                surveyUsecase.getSurvey(jsonToPost, requestUrl);
            }
        }).start();
    }

    /**
     * Always returns the same body, {"rewardID":0}. org.json only throws here for a null key, so
     * the catch is not reached with this literal.
     */
    public String createJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("rewardID", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    @Override
    public void onStartLoadingSurvey() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.ShowProgressIndicator(heProgressIndicator,HEInteractionListActivity.this);
            }
        });
    }

    @Override
    public void onFinishSuccessfulLoadingSurvey(Result result) {
        // The type id is stored in a static before the UI hop, because the routing below and the
        // later screens read it from PreferenceHelper.
        surveyDataResult = (InteractionsSurevyResult)result.getExtras("ExtraParamsResult");
        final InteractionsSurveyData surveyData=surveyDataResult.getSurveyData();
        PreferenceHelper.INTERACTION_TYPE_ID=surveyDataResult.getSurveyData().getType().getId();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator,HEInteractionListActivity.this);
                // Records this class as the screen the interaction flow was started from.
                PreferenceHelper.INTERACTION_ROOT=HEInteractionListActivity.class.getName();
                // Routing order: a welcome message wins first. Otherwise types 4 and 5 go to the
                // scanner. Any other type opens the single view if questions are shown in a list,
                // or the survey screen if not.
                if(surveyDataResult.getSurveyData().getWelcomeMessage().isShowMessage()){
                    Intent intent = new Intent(HEInteractionListActivity.this,HEInteractionWelcomeActivity.class);
                    intent.putExtra("SURVEY_DATA_RESULT",surveyData);
                    intent.putExtra("SELECTED_INTERACTION_ID",selectedInteractionID);
                    intent.putExtra("LABEL",label);
                    startActivity(intent);
                }else{
                    // Only this branch sets isScavengerHunt, and it does not pass LABEL to the
                    // next screen.
                    if (PreferenceHelper.INTERACTION_TYPE_ID == 5 || PreferenceHelper.INTERACTION_TYPE_ID==4) {
                         PreferenceHelper.isScavengerHunt=true;
                        Intent intent = new Intent(HEInteractionListActivity.this,HEScavengerHuntScannerActivity.class);
                        intent.putExtra("SURVEY_DATA_RESULT",surveyData);
                        intent.putExtra("SELECTED_INTERACTION_ID",selectedInteractionID);
                        startActivity(intent);
                    } else {
                        Intent intent;
                        if(surveyData.isShowQuestionInList()){
                             intent = new Intent(HEInteractionListActivity.this,HEInteractionSingleView.class);
                        }else {
                             intent = new Intent(HEInteractionListActivity.this,HESurveyActivity.class);
                        }
                        intent.putExtra("SURVEY_DATA_RESULT",surveyData);
                        intent.putExtra("SELECTED_INTERACTION_ID",selectedInteractionID);
                        intent.putExtra("LABEL",label);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onFinishInvalidLoadingSurvey(final Result result) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HEInteractionListActivity.this);
                // -1 is the authentication failure code, the same check used for the list load.
                // Any other failure only shows a toast, and the list stays as it is.
                if(result.getErrorCode()==-1){
                    JalleRel.showAuthenticationErrorDialog(HEInteractionListActivity.this,result.getMessage());
                }else{
                    Toast.makeText(HEInteractionListActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        });
    }
    @Override
    public void onBackPressed() {
        // Closes this screen directly instead of using the default back handling.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Swipe refreshes from now on show no progress dialog. The URL built in setUpViews is
        // reused, so the same type and category filter applies.
        showProgress=false;
        getInteractionList();
    }

    @Override
    public void onInteractionStart(int position) {
        // Saved before any check, so even a row that gets the submitted dialog becomes the pending
        // position for onResume.
        startInteractionPosition=position;
        selectedInteractionID = arlstInteractions.get(position).getId();
        PreferenceHelper.SELECTED_INTERACTION_ID=selectedInteractionID;
        PreferenceHelper.INTERACTION_ROOT=HEInteractionListActivity.class.getName();
        // A show-once interaction that is already submitted opens an alert instead of a fetch. For
        // a title of Quiz the message is the you_have_submitted text followed by "Quiz". (with the
        // quotes and full stop).
        if(arlstInteractions.get(position)!=null && arlstInteractions.get(position).isShowOnlyOnce() && arlstInteractions.get(position).isSubmitted()){
            String messageContent=getString(R.string.you_have_submitted)+"\""+arlstInteractions.get(position).getTitle()+"\"."
                    ;
            showSubmittedAlertDialog(messageContent);
        }
        else if(HttpURLConnectionManager.IsNetAvailable(HEInteractionListActivity.this))
        parseJSON();
        else
            Toast.makeText(HEInteractionListActivity.this,getResources().getString(R.string.check_internet), Toast.LENGTH_LONG).show();
    }
    /**
     * Reuses the notification dialog layout but shows only the OK row, hiding remind-later,
     * dismiss and continue. tfDesc and tfButton must already be loaded by setUpViews.
     */
    private void showSubmittedAlertDialog(String notificationText) {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.he_notification_list_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setView(promptsView);
        final TextView tvNotificationTitle = (TextView) promptsView.findViewById(R.id.tvTitle);
        tvNotificationTitle.setText(getString(R.string.submitted));
        final TextView tvNotificationText = (TextView) promptsView.findViewById(R.id.tvDescription);
        tvNotificationText.setText(notificationText);
        final LinearLayout llDismissContinue = (LinearLayout) promptsView.findViewById(R.id.llDismissContinue);
        final LinearLayout llOkButton = (LinearLayout) promptsView.findViewById(R.id.llOkButton);

        final Button remindLaterBtn = (Button) promptsView.findViewById(R.id.btnRemindLater);
        final Button dismissBtn = (Button) promptsView.findViewById(R.id.btnDismiss);
        final Button continueBtn = (Button) promptsView.findViewById(R.id.btnContinue);
        final Button okBtn = (Button) promptsView.findViewById(R.id.btnOk);

        tvNotificationText.setTypeface(tfDesc);
        remindLaterBtn.setTypeface(tfButton);
        dismissBtn.setTypeface(tfButton);
        continueBtn.setTypeface(tfButton);
        okBtn.setTypeface(tfButton);
        llOkButton.setVisibility(View.VISIBLE);
        llDismissContinue.setVisibility(View.GONE);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the dialog field, which is assigned below before show(), so it is set by
                // the time OK can be pressed.
                dialog.cancel();
            }
        });

        // create dialog box
        dialog = alertDialogBuilder.create();
        // show dialog box
        dialog.show();
    }

    /**
     * The action sheet callbacks are empty, so picking an item there has no effect on this screen.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {

    }

    @Override
    public void onActionSheetClick(int index) {

    }

    @Override
    public void onInteractionResults(int position) {

        // Results routing: with both consolidated and individual submissions a chooser dialog
        // opens. With consolidated only, the results screen opens. In every other case, including
        // when neither flag is set, the individual submissions screen opens.
        selectedInteractionID = arlstInteractions.get(position).getId();
        if(arlstInteractions.get(position).isConsolidatedSubmissions() && arlstInteractions.get(position).isIndividualSubmissions()){
           InteractionActionsDialog interactionActionsDialog=new InteractionActionsDialog(this,arlstInteractions.get(position),true,HEInteractionListActivity.class.getName());
            interactionActionsDialog.show();
            interactionActionsDialog.setTitle(arlstInteractions.get(position).getTitle());
        }else if(arlstInteractions.get(position).isConsolidatedSubmissions()){
            InteractionResultActivity.StartActivity(this,arlstInteractions.get(position).getId(),arlstInteractions.get(position).getTitle() );
        }else{
            HEIndividualSubmissionActivity.StartActivity(this,arlstInteractions.get(position).getId(),arlstInteractions.get(position).getTitle());
        }
    }

    @Override
    public void onInteractionLeaderBoard(int position) {
        // Opens the leaderboard for the tapped row with no network or submission checks.
        HEInteractionLeaderBoardActivity.StartActivity(this,arlstInteractions.get(position).getId(),arlstInteractions.get(position).getTitle());
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs when the flow started from this list reports a submission. It marks that row,
            // refreshes the adapter and clears all three values so the update happens only once.
            if(isInteractionSubmitted && listAdapter!=null && arlstInteractions!=null&& !arlstInteractions.isEmpty() && startInteractionPosition!=-1) {
                arlstInteractions.get(startInteractionPosition).setSubmitted(true);
                listAdapter.notifyItemChanged(startInteractionPosition);
                listAdapter.notifyDataSetChanged();
                selectedInteractionID = -1;
                startInteractionPosition = -1;
                isInteractionSubmitted=false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void reloadData() {
        // Loads again only when a list exists but is empty. A null list, which the campaign path
        // can leave behind, does not trigger a request.
        if(arlstInteractions!=null && arlstInteractions.size()==0){
            getInteractionList();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }
}
