/*
 * Shows one category of a campaign's items (coupons, interactions, badges or contents) as a list.
 * The category comes from an integer type in the launching Intent, and the campaign data arrives
 * as a parcel in the same Intent. onCreate wires the views, then copies the chosen category's
 * items into CampaignSubList rows for the adapter. A tapped row is routed by the same type:
 * coupons open the reward screen, badges open a popup, contents open the details screen, and
 * interactions start a survey request on a background thread. The listener callbacks for that
 * request post their UI work through runOnUiThread to show progress and then open the welcome,
 * scavenger hunt scanner or survey screen. A row's position is used directly as an index into the
 * source list it was built from.
 */
package com.cybenex.campaigns.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.jsonmodels.CampaignSubList;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.R;
import com.cybenex.campaigns.adapters.CampaignSublistAdapter;
import com.cybenex.campaigns.jsonmodels.BadgesResult;
import com.cybenex.campaigns.jsonmodels.NewCampaignData;
import com.cybenex.content.activities.HEContentDetailsActivity;
import com.cybenex.content.jsonmodels.ContentItem;
import com.cybenex.interactions.activities.HEInteractionWelcomeActivity;
import com.cybenex.interactions.activities.HEScavengerHuntScannerActivity;
import com.cybenex.interactions.activities.HESurveyActivity;
import com.cybenex.interactions.jsonmodels.Interaction;
import com.cybenex.interactions.jsonmodels.InteractionsSurevyResult;
import com.cybenex.interactions.jsonmodels.InteractionsSurveyData;
import com.cybenex.interactions.listeners.GetSurveyDetailInfoListener;
import com.cybenex.interactions.usecases.HESurveyUsecase;
import com.cybenex.rewards.jsonmodels.InterActionRewards;
import com.cybenex.util.HEUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles the Campaign sublist content
 * display behaviour, Fetch data and details of different
 * Campaign sublist items
 */
public class HECampaignSubListActivity extends HEBaseAppCompatActivity implements AdapterView.OnItemClickListener, GetSurveyDetailInfoListener {
    private Toolbar toolbar;
    /**
     * Stays empty unless campaignType is 0 to 3, so an unknown type leaves the toolbar with no
     * title.
     */
    private String actionBarTitle = "";
    private NewCampaignData campaignData;
    /**
     * Selects the category: 0 coupons, 1 interactions, 2 badges, 3 contents; both list building
     * and click routing switch on it.
     */
    private int campaignType;
    private ListView lvCampaignSubList;
    /**
     * Row i is built from item i of the selected source list, which is what lets onItemClick index
     * the source list with the clicked position.
     */
    private ArrayList<CampaignSubList> arrayList;
    private CampaignSublistAdapter campaignSubListAdapter;
    /**
     * Set on an interaction tap and read later by the survey callbacks when they put it into the
     * next screen's Intent.
     */
    private int selectedInteractionID;
    private HESurveyUsecase surveyUsecase;
    /**
     * One dialog instance, created in initView, is shown when loading starts and dismissed on
     * either success or failure.
     */
    private ProgressDialog heProgressIndicator;
    private InteractionsSurevyResult surveyDataResult;
    /**
     * Written on the UI thread before the worker thread starts; that thread uses its own copy.
     */
    private String surveyUrl;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView emptyText;
    /**
     * Used by the badge popup; the same default drawable covers loading, empty URI and failed
     * loads.
     */
    private DisplayImageOptions options;


    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the adapter is built because it reads campaignData and
        // campaignType and creates arrayList.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_sublist);
        initView();
        checkAndCreateAdapterForCampaignSubList();
    }

    /**
     * This function declares and initializes all the views used in this class
     */
    private void initView() {
        this.toolbar = (Toolbar) findViewById(R.id.app_bar);
        this.emptyText = (TextView) findViewById(R.id.emptyText);
        this.lvCampaignSubList = (ListView) findViewById(R.id.list_content);
        this.lvCampaignSubList.setOnItemClickListener(this);
        // Later code dereferences campaignData without a null check, so the launcher must supply
        // this extra.
        this.campaignData = getIntent().getParcelableExtra("CAMPAIGN_DATA");
        // getExtras() returns null if the Intent carries no extras; a missing key yields 0, which
        // selects coupons.
        this.campaignType = getIntent().getExtras().getInt("CAMPAIGN_TYPE");
        this.arrayList = new ArrayList<>();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Pull-to-refresh is switched off, so the list only ever shows what arrived in the Intent.
        swipeRefreshLayout.setEnabled(false);
        // Images are cached in memory and on disc; IN_SAMPLE_POWER_OF_2 decodes at 1/2, 1/4 and so
        // on of full size to save memory.
        this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.defaultreward_popup)
                .showImageForEmptyUri(R.drawable.defaultreward_popup)
                .showImageOnFail(R.drawable.defaultreward_popup).cacheInMemory(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer()).build();
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);
        this.surveyUsecase = new HESurveyUsecase();
        // Registering this activity as the listener routes getSurvey results to the
        // onStartLoadingSurvey and onFinish callbacks below.
        this.surveyUsecase.setListener(this);
    }

    /**
     * This function builds the list items for the selected campaign type
     * and sets up the list adapter
     */
    private void checkAndCreateAdapterForCampaignSubList() {
        // For a type outside 0 to 3 no case matches, so no rows are added and the adapter receives
        // an empty list.
        switch (campaignType) {
            case 0:
                actionBarTitle = getString(R.string.coupons);
                // Each coupon row copies the title, image and description; coupons are the only
                // category that carries a description.
                for (int i = 0; i < campaignData.getArlstCoupons().size(); i++) {
                    CampaignSubList campaignSublistResult = new CampaignSubList();
                    campaignSublistResult.setTitle(campaignData.getArlstCoupons().get(i).getTitle());
                    campaignSublistResult.setImgUrl(campaignData.getArlstCoupons().get(i).getImage());
                    campaignSublistResult.setDesc(campaignData.getArlstCoupons().get(i).getDescription());
                    arrayList.add(campaignSublistResult);
                }
                break;
            case 1:
                actionBarTitle = getString(R.string.interaction);
                for (int i = 0; i < campaignData.getArlstInteractions().size(); i++) {
                    CampaignSubList campaignSublistResult = new CampaignSubList();
                    campaignSublistResult.setTitle(campaignData.getArlstInteractions().get(i).getTitle());
                    campaignSublistResult.setImgUrl(campaignData.getArlstInteractions().get(i).getLogo());
                    // Interactions have no description, so an empty string is stored rather than
                    // leaving it unset.
                    campaignSublistResult.setDesc("");
                    arrayList.add(campaignSublistResult);
                }
                break;
            case 2:
                actionBarTitle = getString(R.string.badges);
                for (int i = 0; i < campaignData.getArlstBadges().size(); i++) {
                    CampaignSubList campaignSublistResult = new CampaignSubList();
                    campaignSublistResult.setTitle(campaignData.getArlstBadges().get(i).getTitle());
                    campaignSublistResult.setImgUrl(campaignData.getArlstBadges().get(i).getImage());
                    campaignSublistResult.setDesc("");
                    arrayList.add(campaignSublistResult);
                }
                break;
            case 3:
                actionBarTitle = getString(R.string.contents);
                for (int i = 0; i < campaignData.getArlstContents().size(); i++) {
                    CampaignSubList campaignSublistResult = new CampaignSubList();
                    campaignSublistResult.setTitle(campaignData.getArlstContents().get(i).getTitle());
                    campaignSublistResult.setImgUrl(campaignData.getArlstContents().get(i).getImage());
                    campaignSublistResult.setDesc("");
                    arrayList.add(campaignSublistResult);
                }
                break;
        }
        // Applied after the switch so the toolbar shows the title the matching case picked.
        HESdkStyleSheet.setNavigationBarBlue(this, toolbar, actionBarTitle);
        // The type is passed along with the rows so the adapter knows which category it is
        // showing.
        campaignSubListAdapter = new CampaignSublistAdapter(this, arrayList, campaignType);
        lvCampaignSubList.setAdapter(campaignSubListAdapter);
    }

    /**
     * This function sets behaviour on click on different items of
     * the Campaign sublist
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks the tapped row as selected before navigating away or opening the popup.
        view.setSelected(true);
        switch (campaignType) {
            case 0:
                // Works only because coupon rows were added in the same order as
                // getArlstCoupons(); position 2 maps to coupon index 2.
                goToRewardScreen(campaignData.getArlstCoupons().get(position), campaignData.getUserData());
                break;
            case 1:
                // The ID is kept in this field for the callbacks and also written to the static
                // PreferenceHelper field, where other code can read it.
                selectedInteractionID = campaignData.getArlstInteractions().get(position).getId();
                PreferenceHelper.SELECTED_INTERACTION_ID = selectedInteractionID;
                // The survey request is sent only when a connection is available; otherwise a
                // toast appears whose duration 1 equals Toast.LENGTH_LONG.
                if (HttpURLConnectionManager.IsNetAvailable(HECampaignSubListActivity.this)) {
                    parseJSON();
                } else {
                    Toast.makeText(HECampaignSubListActivity.this, getResources().getString(R.string.check_internet), Toast.LENGTH_LONG).show();
                }
                break;
            case 2:
                showBadgesDialog(campaignData.getArlstBadges().get(position));
                break;
            case 3:
                // Items with a null content type are ignored. Type ids 1 through 7 all open the
                // details screen with CONTENT_ID, and any other id does nothing.
                if (campaignData.getArlstContents().get(position).getContentType() != null) {
                    if (campaignData.getArlstContents().get(position).getContentType().getId() == 1) {
                        Intent eventIntent = new Intent(HECampaignSubListActivity.this, HEContentDetailsActivity.class);
                        eventIntent.putExtra("CONTENT_ID", campaignData.getArlstContents().get(position).getId());
                        startActivity(eventIntent);
                    } else if (campaignData.getArlstContents().get(position).getContentType().getId() == 2) {
                        Intent eventIntent = new Intent(HECampaignSubListActivity.this, HEContentDetailsActivity.class);
                        eventIntent.putExtra("CONTENT_ID", campaignData.getArlstContents().get(position).getId());
                        startActivity(eventIntent);
                    } else if (campaignData.getArlstContents().get(position).getContentType().getId() == 3) {
                        Intent eventIntent = new Intent(HECampaignSubListActivity.this, HEContentDetailsActivity.class);
                        eventIntent.putExtra("CONTENT_ID", campaignData.getArlstContents().get(position).getId());
                        startActivity(eventIntent);
                    } else if (campaignData.getArlstContents().get(position).getContentType().getId() == 4) {
                        Intent eventIntent = new Intent(HECampaignSubListActivity.this, HEContentDetailsActivity.class);
                        eventIntent.putExtra("CONTENT_ID", campaignData.getArlstContents().get(position).getId());
                        startActivity(eventIntent);
                    } else if (campaignData.getArlstContents().get(position).getContentType().getId() == 5) {
                        Intent eventIntent = new Intent(HECampaignSubListActivity.this, HEContentDetailsActivity.class);
                        eventIntent.putExtra("CONTENT_ID", campaignData.getArlstContents().get(position).getId());
                        startActivity(eventIntent);
                    } else if (campaignData.getArlstContents().get(position).getContentType().getId() == 6) {
                        Intent eventIntent = new Intent(HECampaignSubListActivity.this, HEContentDetailsActivity.class);
                        eventIntent.putExtra("CONTENT_ID", campaignData.getArlstContents().get(position).getId());
                        startActivity(eventIntent);
                    } else if (campaignData.getArlstContents().get(position).getContentType().getId() == 7) {
                        Intent eventIntent = new Intent(HECampaignSubListActivity.this, HEContentDetailsActivity.class);
                        eventIntent.putExtra("CONTENT_ID", campaignData.getArlstContents().get(position).getId());
                        startActivity(eventIntent);
                    }
                }
                break;
        }
    }

    /**
     * This function builds the interaction URL and requests the
     * survey details on a background thread
     */
    private void parseJSON() {
        // The placeholder text must match the replace below exactly, spelling included; with ID 42
        // the path segment becomes "interaction/42".
        surveyUrl = HttpURLConnectionManager.buildURL("interaction/{InnteractionID}");
        surveyUrl = surveyUrl.replace("{InnteractionID}", "" + selectedInteractionID);
        final String requestUrl = surveyUrl;
        // Each tap starts its own thread, so the request runs off the UI thread; results arrive
        // only through the listener callbacks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request body always comes from createJson, whatever interaction was tapped.
                String jsonToPost = createJson();
                surveyUsecase.getSurvey(jsonToPost, requestUrl);
            }
        }).start();
    }

    /**
     * This function sets behaviour for redirecting to
     * Campaign rewards screen
     */
    private void goToRewardScreen(InterActionRewards interActionRewards, HEUserData user) {
        // Hands the coupon to the reward screen under the SURVEY_DATA_RESULT key, together with
        // the user data and a coupon label.
        Intent intent = new Intent(this, HECampaignRewardActivity.class);
        intent.putExtra("SURVEY_DATA_RESULT", interActionRewards);
        intent.putExtra("HE_USER_DATA", user);
        intent.putExtra("extra_label", getResources().getString(R.string.coupon));
        startActivity(intent);

    }

    /**
     * This function displays the Badges popup with title,
     * description and badge icon
     */
    private void showBadgesDialog(BadgesResult badgesResult) {
        // The dialog is built fresh for each tap, so nothing carries over from an earlier badge.
        final Dialog dialog = new Dialog(HECampaignSubListActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Because the dialog is not cancelable, back presses and outside touches leave it open;
        // only the close button dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.he_component_badges_dialog);
        TextView tvBadgesTitle = (TextView) dialog.findViewById(R.id.tvBadgeTitle);
        TextView tvNotificationText = (TextView) dialog.findViewById(R.id.tvNotificationText);

        tvBadgesTitle.setText(badgesResult.getTitle());
        tvNotificationText.setText(badgesResult.getUnlockMessage());

        // Lets a long unlock message scroll inside its fixed-size text view.
        tvNotificationText.setMovementMethod(new ScrollingMovementMethod());
        ImageView ivBadge = (ImageView) dialog.findViewById(R.id.ivBadge);
        // The badge image loads asynchronously; until it arrives, or if it fails, the default
        // drawable from options is shown.
        ImageLoader.getInstance().displayImage(badgesResult.getImage(), ivBadge, options);

        ImageView btnClose = (ImageView) dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The continue button is hidden after the dialog is shown; its dismiss listener is still
        // attached but a GONE view cannot be tapped.
        Button btnContinue = (Button) dialog.findViewById(R.id.btnContinue);
        btnContinue.setVisibility(View.GONE);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * This function creates JSON object by intializing reward id
     */
    public String createJson() {
        // Builds the request body sent by parseJSON's worker thread.
        JSONObject jsonObject = new JSONObject();
        try {
            // The body always holds rewardID set to the fixed value 2, independent of the selected
            // interaction.
            jsonObject.put("rewardID", 2);

        } catch (JSONException e) {
            // If a JSONException occurs, the stack trace is printed and the object built so far is
            // still returned.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onStartLoadingSurvey() {
        // The listener call comes from the thread that parseJSON started, so showing the progress
        // dialog is posted to the UI thread.
        HECampaignSubListActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.ShowProgressIndicator(heProgressIndicator, HECampaignSubListActivity.this);
            }
        });
    }

    @Override
    public void onFinishSuccessfulLoadingSurvey(Result result) {
        // The survey payload is pulled from the result's extras under "ExtraParamsResult" and
        // cast; the callback relies on that key being present.
        surveyDataResult = (InteractionsSurevyResult) result.getExtras("ExtraParamsResult");
        final InteractionsSurveyData surveyData = surveyDataResult.getSurveyData();
        // The interaction type id is stored in a static field before the UI work runs, and the
        // branch below reads it from there.
        PreferenceHelper.INTERACTION_TYPE_ID = surveyDataResult.getSurveyData().getType().getId();
        HECampaignSubListActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HECampaignSubListActivity.this);
                // A welcome message takes priority; only without one does the type decide the
                // screen. For example, type 4 with no welcome opens the scanner, and type 1 opens
                // the survey screen.
                if (surveyDataResult.getSurveyData().getWelcomeMessage().isShowMessage() == true) {
                    Intent intent = new Intent(HECampaignSubListActivity.this, HEInteractionWelcomeActivity.class);
                    intent.putExtra("SURVEY_DATA_RESULT", surveyData);
                    intent.putExtra("SELECTED_INTERACTION_ID", selectedInteractionID);
                    startActivity(intent);
                } else {
                    if (PreferenceHelper.INTERACTION_TYPE_ID == 5 || PreferenceHelper.INTERACTION_TYPE_ID == 4) {
                        // This flag is only ever set to true in this class, never reset.
                        PreferenceHelper.isScavengerHunt = true;
                        Intent intent = new Intent(HECampaignSubListActivity.this, HEScavengerHuntScannerActivity.class);
                        intent.putExtra("SURVEY_DATA_RESULT", surveyData);
                        intent.putExtra("SELECTED_INTERACTION_ID", selectedInteractionID);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(HECampaignSubListActivity.this, HESurveyActivity.class);
                        intent.putExtra("SURVEY_DATA_RESULT", surveyData);
                        intent.putExtra("SELECTED_INTERACTION_ID", selectedInteractionID);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onFinishInvalidLoadingSurvey(final Result result) {
        // The failure message is logged here on the calling thread, then shown to the user from
        // the UI thread.
        Utilities.v("ERROR: ", result.getMessage());
        HECampaignSubListActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HECampaignSubListActivity.this);
                Toast.makeText(HECampaignSubListActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
                // On failure the indicator is dismissed, the message is shown and this list screen
                // is closed, returning the user to the previous screen.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly, without calling the superclass back handling.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home or up button is handled here, by finishing; the item is still
        // passed to super so default handling runs too.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
