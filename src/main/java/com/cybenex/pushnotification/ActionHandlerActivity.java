/*
 * Handles a tap on a campaign notification by reading the campaign tracking data from the
 * launching intent, reporting the notification as acted on through a background tracking thread,
 * and fetching the campaign on a worker thread. The campaign and survey callbacks may arrive off
 * the UI thread, so each one posts its UI work with runOnUiThread. On success it counts the
 * sections the campaign carries and opens a lone section directly, opens a list screen for
 * several, or shows a social feed post or channel. A lone interaction triggers a second fetch for
 * its survey details, and that callback picks an actions dialog or the welcome, scanner or survey
 * screen. Fields set before a background call, such as the tracking ID and the selected
 * interaction ID, are read again when its callback runs.
 */
package com.cybenex.pushnotification;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer.videoplayer.PlayerActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.jsonmodels.AddActivityResult;
import com.jallerel.network.jsonmodels.CampaignTrackingData;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.listeners.AddActivityListener;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.RuntimePermissionsUtils;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.app.activities.HomeActivity;
import com.cybenex.app.activities.ReferralCodeActivity;
import com.cybenex.app.model.AppReferral;
import com.cybenex.auth.HELoginActivity;
import com.cybenex.auth.HEUnregisterFromServerActivity;
import com.cybenex.campaigns.activities.HECampaignListActivity;
import com.cybenex.campaigns.activities.HECampaignRewardActivity;
import com.cybenex.campaigns.activities.HECampaignSubListActivity;
import com.cybenex.campaigns.jsonmodels.BadgesResult;
import com.cybenex.campaigns.jsonmodels.CampaignResult;
import com.cybenex.campaigns.jsonmodels.NewCampaignData;
import com.cybenex.campaigns.listeners.HEGetCampaignListener;
import com.cybenex.campaigns.usecases.HEGetCampaignUsecase;
import com.cybenex.content.activities.HEContentDetailsActivity;
import com.cybenex.content.activities.HEContentListActivity;
import com.cybenex.content.jsonmodels.ContentItem;
import com.cybenex.interactions.activities.HEInteractionListActivity;
import com.cybenex.interactions.activities.HEInteractionWelcomeActivity;
import com.cybenex.interactions.activities.HEScavengerHuntScannerActivity;
import com.cybenex.interactions.activities.HESurveyActivity;
import com.cybenex.interactions.dialog.InteractionActionsDialog;
import com.cybenex.interactions.jsonmodels.Interaction;
import com.cybenex.interactions.jsonmodels.InteractionsSurevyResult;
import com.cybenex.interactions.jsonmodels.InteractionsSurveyData;
import com.cybenex.interactions.listeners.GetSurveyDetailInfoListener;
import com.cybenex.interactions.usecases.HESurveyUsecase;
import com.cybenex.menus.jsonmodels.HEMenuData;
import com.cybenex.menus.jsonmodels.HEMenus;
import com.cybenex.menus.jsonmodels.SocialChannels;
import com.cybenex.notifications.threads.NotificationTrackingThread;
import com.cybenex.rewards.jsonmodels.InterActionRewards;
import com.cybenex.socialfeed.activities.SocialFeedDetailActivity;
import com.cybenex.socialfeed.models.SocialFeedPostData;
import com.cybenex.util.HEUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity class executes on user clicks on Notification being delivered by the system or  by JalleRel Admin.
 * Shows options based on visibility of Different sections of the campaign notification to user on this activity.
 */
public class ActionHandlerActivity extends HEBaseAppCompatActivity implements HEGetCampaignListener, GetSurveyDetailInfoListener {

  /**
   * Created in init with this activity as listener, so it must exist before
   * getCampaignFromTrackingID runs.
   */
  private HEGetCampaignUsecase getCampaignUsecase;
  private NotificationTrackingThread notificationTrackingThread;
  /**
   * One progress dialog is shared by the campaign load and the survey load. Each finish callback
   * and onDestroy dismiss it.
   */
  private ProgressDialog heProgressIndicator;
  private CampaignTrackingData campaignTrackingData;
  /**
   * userAction comes from the TYPE extra and is 0 when that extra is absent. campaignTrackingID
   * comes from the tracking parcelable. selectedInteractionID is set only when the campaign holds
   * exactly one interaction; it is then used in the survey URL and passed on to the next screen.
   */
  private int userAction, campaignTrackingID, selectedInteractionID;
  private CampaignResult campaignResult;
  /**
   * Holds the authentication error dialog so that a second error does not stack another dialog
   * while one is still showing.
   */
  private AlertDialog dialog;
  /**
   * Set by the survey success callback and read later by startInteraction on the UI thread.
   */
  private InteractionsSurevyResult surveyDataResult;
  private String surveyUrl;
  private HESurveyUsecase surveyUsecase;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // getIntentData must run first because saveNotification and the campaign request both read
    // campaignTrackingID. init must run before the request so the listener and progress dialog
    // already exist when the callbacks fire.
    super.onCreate(savedInstanceState);
    getIntentData();

    init();

    // Notification being tracked by calling this method.
    saveNotification();

    // Make api call to get result from server.
    getCampaignFromTrackingID();
  }

  private void getIntentData() {
    // The intent is expected to carry a CAMPAIGN_TRACKING_DATA parcelable, because the tracking ID
    // is read from it directly with no null check.
    if (getIntent() != null) {
      campaignTrackingData = getIntent().getParcelableExtra("CAMPAIGN_TRACKING_DATA");
      userAction = getIntent().getIntExtra("TYPE", 0);
      campaignTrackingID = campaignTrackingData.getCampaignTrackingInfo().getCampaignTrackID();
    }
  }

  /**
   * called to track a push notification is read and action has been performed.
   * the campaignTrackingID is sent to server.
   */
  private void saveNotification() {
    // The tracking report runs on its own thread, so the campaign fetch starts without waiting for
    // it.
    notificationTrackingThread = new NotificationTrackingThread(getApplicationContext(), campaignTrackingID, true);
    notificationTrackingThread.start();
  }

  /**
   * Initializing Required variables.
   */
  private void init() {
    getCampaignUsecase = new HEGetCampaignUsecase();
    getCampaignUsecase.setListener(this);
    heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);
  }

  /**
   * makes api call to get clicked Notification info.
   */
  private void getCampaignFromTrackingID() {
    // The network request runs on a new thread so the UI thread never blocks on it. Its result
    // comes back through the HEGetCampaignListener callbacks.
    new Thread(new Runnable() {
      @Override
      public void run() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userAction", userAction + "");
        // Integer.toString keeps the ID free of grouping separators. MessageFormat on its own
        // would render 1234 as "1,234", while this gives "getCampaign/1234".
        String url = MessageFormat.format("getCampaign/{0}", Integer.toString(campaignTrackingID));
        // The map carries userAction, and buildGetURL combines it with the path to produce the
        // final request URL.
        url = HttpURLConnectionManager.buildGetURL(url, map);
        getCampaignUsecase.getCampaign(url);
      }
    }).start();
  }

  @Override
  public void onStartGetCampaign() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Posted to the UI thread because the progress dialog can only be shown from there.
        HEUtils.ShowProgressIndicator(heProgressIndicator, ActionHandlerActivity.this);
      }
    });
  }

  @Override
  public void onFinishSuccessfullGetCampaign(Result result) {
    // The result is taken from the calling thread into a field, and the posted runnable reads it
    // from that field.
    campaignResult = (CampaignResult) result.getExtras("ExtraParamsResult");
    try {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          HEUtils.DismissProgressIndicator(heProgressIndicator, ActionHandlerActivity.this);
          if (campaignResult != null) {

            NewCampaignData newCampaignData = campaignResult.getNewCampaignData();
            boolean isVideo = false, isLeaderBoard = false, isARScan = false, isAppReferral = false;
            boolean isWebLink = false, isCoupons = false, isInteractions = false, isContent = false, isNavigation = false, isUserFlag = false;
            // Section routing applies only when the campaign carries neither social feed posts nor
            // social channels. Those two cases are handled by the later branches.
            if (newCampaignData != null && newCampaignData.getSocialFeedPostData() == null && newCampaignData.getSocialChannels() == null) {
              // Each non-null section list or object adds one to sectionCount and sets its flag,
              // so the count decides between opening one section, opening a list, or showing
              // nothing.
              int sectionCount = 0;
              if (newCampaignData.getVideo() != null) {
                sectionCount++;
                isVideo = true;
              }
              if (newCampaignData.getArlstBadges() != null) {
                sectionCount++;
                isLeaderBoard = true;
              }
              if (newCampaignData.getArScan() != null) {
                sectionCount++;
                isARScan = true;
              }
              if (newCampaignData.getWeblink() != null) {
                sectionCount++;
                isWebLink = true;
              }
              if (newCampaignData.getArlstCoupons() != null) {
                sectionCount++;
                isCoupons = true;
              }
              if (newCampaignData.getArlstInteractions() != null) {
                sectionCount++;
                isInteractions = true;
              }
              if (newCampaignData.getArlstContents() != null) {
                sectionCount++;
                isContent = true;
              }
              if (newCampaignData.isAppReferral()) {
                sectionCount++;
                isAppReferral = true;
              }
              if (newCampaignData.getUserProfileId() != null) {
                sectionCount++;
                isUserFlag = true;
              }
              HEMenuData hEMenuData = JalleRel.GetMenus(ActionHandlerActivity.this);
              // Navigation counts as a section only when cached menu data exists, both the
              // navigation ID and the menu ID of the campaign are nonzero, and the navigation IDs
              // match.
              if (hEMenuData != null && newCampaignData.getNavigationID() != 0 && newCampaignData.getMenuID() != 0) {
                if (hEMenuData.getNavigationID() == newCampaignData.getNavigationID()) {
                  sectionCount++;
                  isNavigation = true;
                }
              }
              // if only one section is present, open it directly from this activity
              if (sectionCount == 1) {
                if (isARScan) {
                  // Scanning continues in onPermissionsGranted once the camera permission is
                  // granted. This activity is not finished here.
                  RuntimePermissionsUtils.requestCameraPermission(ActionHandlerActivity.this);
                } else if (isUserFlag) {
                  HEUtils.goToProfileScreen(ActionHandlerActivity.this, newCampaignData.getUserProfileId(), null, true);
                } else if (isWebLink) {
                  String url = newCampaignData.getWeblink().getLink();
                  if (!TextUtils.isEmpty(url)) {
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                      url = "http://" + url;
                    }
                    JalleRel.openWebViewBrowser(ActionHandlerActivity.this, url, "", false);
                    finish();
                  } else {
                    // An empty link only shows a toast, and the activity is not finished on this
                    // path.
                    Toast.makeText(ActionHandlerActivity.this, getString(R.string.url_not_found), Toast.LENGTH_SHORT).show();
                  }
                } else if (isVideo) {
                  String videoUrl = newCampaignData.getVideo().getVideoUrl();
                  if (!TextUtils.isEmpty(videoUrl)) {
                    playVideo(videoUrl);
                  } else {
                    Toast.makeText(ActionHandlerActivity.this, getString(R.string.no_video_attached), Toast.LENGTH_LONG).show();
                  }
                } else if (isInteractions) {
                  // For a single interaction, its ID is stored both in the field and in the static
                  // PreferenceHelper value before its survey details are loaded. Several
                  // interactions go to the list screen.
                  if (newCampaignData.getArlstInteractions().size() == 1) {
                    selectedInteractionID = newCampaignData.getArlstInteractions().get(0).getId();
                    PreferenceHelper.SELECTED_INTERACTION_ID = selectedInteractionID;
                    if (HttpURLConnectionManager.IsNetAvailable(ActionHandlerActivity.this)) {
                      parseJSON();
                    } else
                    {
                      Toast.makeText(ActionHandlerActivity.this, getResources().getString(R.string.check_internet), Toast.LENGTH_LONG).show();
                      finish();
                    }
                  } else {
                    Intent intent = new Intent(ActionHandlerActivity.this, HEInteractionListActivity.class);
                    intent.putExtra("CAMPAIGN_DATA", newCampaignData);
                    // CAMPAIGN_TYPE tells the list screen which section it is showing. In this
                    // class the values are 0 for coupons, 1 for interactions, 2 for badges and 3
                    // for content.
                    intent.putExtra("CAMPAIGN_TYPE", 1);
                    intent.putExtra("LABEL", "Interactions");
                    startActivity(intent);
                    finish();
                  }
                } else if (isLeaderBoard) {
                  if (newCampaignData.getArlstBadges().size() == 1) {
                    // A single badge is shown in a dialog, and the activity finishes only when
                    // that dialog is closed.
                    showBadgesDialog(newCampaignData.getArlstBadges().get(0));
                  } else {
                    Intent intent = new Intent(ActionHandlerActivity.this, HECampaignSubListActivity.class);
                    intent.putExtra("CAMPAIGN_DATA", newCampaignData);
                    intent.putExtra("CAMPAIGN_TYPE", 2);
                    startActivity(intent);
                    finish();
                  }
                } else if (isCoupons) {
                  if (newCampaignData.getArlstCoupons().size() == 1) {
                    goToRewardScreen(newCampaignData.getArlstCoupons().get(0));
                  } else {
                    Intent intent = new Intent(ActionHandlerActivity.this, HECampaignSubListActivity.class);
                    intent.putExtra("CAMPAIGN_DATA", newCampaignData);
                    intent.putExtra("CAMPAIGN_TYPE", 0);
                    startActivity(intent);
                    finish();
                  }
                } else if (isContent) {
                  if (newCampaignData.getArlstContents().size() == 1) {
                    // Content type IDs 1 through 7 each open the details screen with the content
                    // ID. Any other type ID matches no branch, so nothing opens and this activity
                    // stays open.
                    if (newCampaignData.getArlstContents().get(0).getContentType().getId() == 1) {
                      Intent intent = new Intent(ActionHandlerActivity.this, HEContentDetailsActivity.class);
                      intent.putExtra("CONTENT_ID", newCampaignData.getArlstContents().get(0).getId());
                      startActivity(intent);
                      finish();
                    } else if (newCampaignData.getArlstContents().get(0).getContentType().getId() == 2) {
                      Intent intent = new Intent(ActionHandlerActivity.this, HEContentDetailsActivity.class);
                      intent.putExtra("CONTENT_ID", newCampaignData.getArlstContents().get(0).getId());
                      startActivity(intent);
                      finish();
                    } else if (newCampaignData.getArlstContents().get(0).getContentType().getId() == 3) {
                      Intent intent = new Intent(ActionHandlerActivity.this, HEContentDetailsActivity.class);
                      intent.putExtra("CONTENT_ID", newCampaignData.getArlstContents().get(0).getId());
                      startActivity(intent);
                      finish();
                    } else if (newCampaignData.getArlstContents().get(0).getContentType().getId() == 4) {
                      Intent intent = new Intent(ActionHandlerActivity.this, HEContentDetailsActivity.class);
                      intent.putExtra("CONTENT_ID", newCampaignData.getArlstContents().get(0).getId());
                      startActivity(intent);
                      finish();
                    } else if (newCampaignData.getArlstContents().get(0).getContentType().getId() == 5) {
                      Intent intent = new Intent(ActionHandlerActivity.this, HEContentDetailsActivity.class);
                      intent.putExtra("CONTENT_ID", newCampaignData.getArlstContents().get(0).getId());
                      startActivity(intent);
                      finish();
                    } else if (newCampaignData.getArlstContents().get(0).getContentType().getId() == 6) {
                      Intent intent = new Intent(ActionHandlerActivity.this, HEContentDetailsActivity.class);
                      intent.putExtra("CONTENT_ID", newCampaignData.getArlstContents().get(0).getId());
                      startActivity(intent);
                      finish();
                    } else if (newCampaignData.getArlstContents().get(0).getContentType().getId() == 7) {
                      Intent intent = new Intent(ActionHandlerActivity.this, HEContentDetailsActivity.class);
                      intent.putExtra("CONTENT_ID", newCampaignData.getArlstContents().get(0).getId());
                      startActivity(intent);
                      finish();
                    }
                  } else {
                    Intent intent = new Intent(ActionHandlerActivity.this, HEContentListActivity.class);
                    intent.putExtra("CAMPAIGN_DATA", newCampaignData);
                    intent.putExtra("CAMPAIGN_TYPE", 3);
                    intent.putExtra("LABEL", "Content");
                    startActivity(intent);
                    finish();
                  }
                } else if (isNavigation) {
                  // Resolves the campaign's menu against the cached menu data. When no match is
                  // found, the activity simply finishes.
                  HEMenus hEMenus = JalleRel.GetSelectedMenu(hEMenuData, newCampaignData);
                  if (hEMenus != null) {
                    JalleRel.OpenSelectedMenu(ActionHandlerActivity.this, hEMenus);
                  } else {
                    finish();
                  }
                } else if (isAppReferral) {
                  AppReferral appReferral = JalleRel.GetAppReferral(ActionHandlerActivity.this);
                  ReferralCodeActivity.StartActivity(ActionHandlerActivity.this, appReferral);
                  finish();
                }
              } else if (sectionCount >= 1) {
                // several sections present: show them all in the campaign list screen.
                Intent intent = new Intent(ActionHandlerActivity.this, HECampaignListActivity.class);
                intent.putExtra("CAMPAIGN_DATA", newCampaignData);
                startActivity(intent);
                finish();
              } else {
                // A count of zero means no recognised section, so a toast is shown and the
                // activity closes.
                Toast.makeText(ActionHandlerActivity.this, getString(R.string.no_data_to_display), Toast.LENGTH_SHORT).show();
                finish();
              }
            } else if (newCampaignData != null && newCampaignData.getSocialFeedPostData() != null && newCampaignData.getSocialFeedPostData().size() > 0) {
              // Only the first social feed post is opened, and its ID is passed alongside the post
              // itself.
              Intent intent = new Intent(ActionHandlerActivity.this, SocialFeedDetailActivity.class);
              intent.putExtra("FEED_DATA", newCampaignData.getSocialFeedPostData().get(0));
              intent.putExtra("FEED_ID", newCampaignData.getSocialFeedPostData().get(0).getId());
              startActivity(intent);
              finish();
            } else if (newCampaignData != null && newCampaignData.getSocialChannels() != null && newCampaignData.getSocialChannels().size() > 0) {
              HEMenuData hEMenuData = JalleRel.GetMenus(ActionHandlerActivity.this);
              // Matches the first requested channel ID against the cached menu channels and opens
              // the feed of the first match. The activity finishes whether or not a match was
              // found.
              if (hEMenuData != null && hEMenuData.getArlsSocialChannels() != null && hEMenuData.getArlsSocialChannels().size() > 0) {
                for (SocialChannels socialChannels : hEMenuData.getArlsSocialChannels()) {
                  if (socialChannels.getSocialChannelId() == newCampaignData.getSocialChannels().get(0).getSocialChannelId()) {
                    JalleRel.showUserFeeds(ActionHandlerActivity.this, socialChannels.getName(), socialChannels, "", "", false, true);
                    break;
                  }
                }
              }
              finish();
            } else {
              // Reached when the campaign data is null or its social lists are empty, so the
              // server message is shown instead.
              Toast.makeText(ActionHandlerActivity.this, campaignResult.getMessage(), Toast.LENGTH_SHORT).show();
              finish();
            }
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void playVideo(String videoUrl) {
    // Records a view-video activity before the player starts. The reply is handled by the listener
    // built in addActivityLinkAndVideo.
    addActivityLinkAndVideo("view-video", "Content", "View Video", R.string.product_content);
    Intent mpdIntent = new Intent(this, PlayerActivity.class)
        .setData(Uri.parse(videoUrl))
        .putExtra("content_type", 3);
    startActivity(mpdIntent);
    this.finish();
  }

  @Override
  public void onPermissionsGranted(int requestCode) {
    // REQUEST_PERMISSIONS_CAMERA is the code this activity handles after requestCameraPermission;
    // other codes are ignored.
    if (requestCode == REQUEST_PERMISSIONS_CAMERA) {
      PreferenceHelper.isPerformingAction = true;
      JalleRel.openScanner(this);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result other than RESULT_OK simply closes this activity.
    if (resultCode == RESULT_OK) {
      // A result for request code 10 sends the user to the login screen.
      if (requestCode == 10) {
        Intent intent = new Intent(ActionHandlerActivity.this, HELoginActivity.class);
        startActivity(intent);
        finish();
      } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
        // A null parse result or empty scanned contents both lead to the "no data found" toast and
        // finish.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
          final String qrCodeData = result.getContents();
          if (!TextUtils.isEmpty(qrCodeData)) {
            if (HttpURLConnectionManager.IsNetAvailable(this)) {
              // The scanned data is looked up on a new thread. The progress dialog is handed over
              // to that lookup, and this activity is not finished here.
              new Thread(new Runnable() {
                @Override
                public void run() {
                  JalleRel.getContentDetailsForScanner(ActionHandlerActivity.this, qrCodeData, heProgressIndicator, false);
                }
              }).start();
            } else {
              Toast.makeText(this, getResources().getString(R.string.check_internet), Toast.LENGTH_LONG).show();
              finish();
            }
          } else {
            Toast.makeText(this, getString(R.string.no_data_found), Toast.LENGTH_LONG).show();
            finish();
          }
        } else {
          Toast.makeText(this, getString(R.string.no_data_found), Toast.LENGTH_LONG).show();
          finish();
        }
      }
    } else {
      finish();
    }
  }

  @Override
  public void onFinishInvalidGetCampaign(final Result result) {
    try {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          HEUtils.DismissProgressIndicator(heProgressIndicator, ActionHandlerActivity.this);
          // Error code -1 opens the authentication error dialog and leaves this activity open
          // until it is answered. Any other code shows the server message and closes the activity.
          if (result.getErrorCode() == -1) {
            showAuthenticationErrorDialog(result.getMessage());
          } else {
            Toast.makeText(ActionHandlerActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
            finish();
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reports a user activity through JalleRel.addActivity. When the server reply carries a campaign
   * whose action exists, that action is shown right away; an error message is shown as a toast.
   */
  private void addActivityLinkAndVideo(String activityType, String activityTitle, String notes, int addActivityMessage) {
    AddActivityListener addLinkAndVideoListener = new AddActivityListener() {
      @Override
      public void onStartAddActivity() {

      }

      @Override
      public void onSuccessfulAddActivity(AddActivityResult addActivityData, int messageID) {
        if (addActivityData.getCampaign() != null && addActivityData.getCampaign().isActionExists()) {
          JalleRel.showAction(ActionHandlerActivity.this, addActivityData.getCampaign());
        }
      }

      @Override
      public void onErrorAddActivity(String message) {
        Toast.makeText(ActionHandlerActivity.this, message, Toast.LENGTH_SHORT).show();
      }
    };
    JalleRel.addActivity(this, addLinkAndVideoListener, activityType, activityTitle, notes, addActivityMessage, 0);
  }


  private void showAuthenticationErrorDialog(String message) {
    // The dialog is created when none is showing and the activity is not finishing.
    if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
      alertDialogBuilder.setTitle(getString(R.string.error));
      // The dialog cannot be cancelled, so OK is the only way out. OK opens the unregister screen
      // when the network is available and otherwise shows a toast; in both cases the activity
      // finishes.
      alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          if (HttpURLConnectionManager.IsNetAvailable(ActionHandlerActivity.this)) {
            Intent intent = new Intent(ActionHandlerActivity.this, HEUnregisterFromServerActivity.class);
            startActivity(intent);
          } else
          {
            Toast.makeText(ActionHandlerActivity.this, getResources().getString(R.string.check_internet), Toast.LENGTH_LONG).show();
          }
          finish();
        }
      });

      dialog = alertDialogBuilder.create();
      dialog.show();
    }
  }

  private void goToRewardScreen(InterActionRewards rewardsData) {
    Intent intent = new Intent(ActionHandlerActivity.this, HECampaignRewardActivity.class);
    // The coupon travels to the reward screen under the SURVEY_DATA_RESULT extra key.
    intent.putExtra("SURVEY_DATA_RESULT", rewardsData);
    startActivity(intent);
    this.finish();
  }

  private void showBadgesDialog(BadgesResult badgesResult) {
    // Shows a loading placeholder while the image loads and a fallback image when the URI is empty
    // or loading fails. Images are cached in memory and on disk and downsampled by powers of two.
    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.interaction_default_icon_loading)
        .showImageForEmptyUri(R.drawable.defaultreward_popup).showImageOnFail(R.drawable.defaultreward_popup).cacheInMemory(true)
        .cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer()).build();

    final Dialog dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setGravity(Gravity.CENTER);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    // The dialog cannot be cancelled, so the close button, which also finishes the activity, is
    // the way out.
    dialog.setCancelable(false);
    dialog.setContentView(R.layout.he_component_badges_dialog);
    // These views are looked up on the dialog after setContentView, because only then does the
    // dialog's layout contain them.
    TextView tvBadgesTitle = (TextView) dialog.findViewById(R.id.tvBadgeTitle);
    TextView tvNotificationText = (TextView) dialog.findViewById(R.id.tvNotificationText);
    tvBadgesTitle.setText(badgesResult.getTitle());
    tvNotificationText.setText(badgesResult.getUnlockMessage());
    tvNotificationText.setMovementMethod(new ScrollingMovementMethod());
    ImageView ivBadge = (ImageView) dialog.findViewById(R.id.ivBadge);
    ImageLoader.getInstance().displayImage(badgesResult.getImage(), ivBadge, options);
    ImageView btnClose = (ImageView) dialog.findViewById(R.id.btnClose);
    btnClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        finish();
      }
    });

    dialog.show();
    // The continue button is hidden after the dialog is shown, which leaves btnClose as the
    // visible way out.
    Button btnContinue = (Button) dialog.findViewById(R.id.btnContinue);
    btnContinue.setVisibility(View.GONE);
    btnContinue.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        finish();
      }
    });
  }


  /**
   * @desc :- This method firstly build url which is to be hit to server and after
   * that it calls the HTTP call function  <code> @getSurvey()</code>
   */

  private void parseJSON() {
    // The placeholder text must match the literal exactly. With an interaction ID of 17,
    // "{InnteractionID}" in the built URL is replaced by "17".
    surveyUrl = HttpURLConnectionManager.buildURL("interaction/{InnteractionID}");
    surveyUrl = surveyUrl.replace("{InnteractionID}", selectedInteractionID + "");
    surveyUsecase = new HESurveyUsecase();
    surveyUsecase.setListener(this);

    new Thread(new Runnable() {
      @Override
      public void run() {
        // The request body is built and posted on the worker thread. The results arrive through
        // the GetSurveyDetailInfoListener callbacks.
        final String jsonToPost = createJson();
        surveyUsecase.getSurvey(jsonToPost, surveyUrl);
      }
    }).start();
  }

  /**
   * Always returns the body {"rewardID":2}. The catch exists because JSONObject.put declares the
   * checked JSONException.
   */
  public String createJson() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("rewardID", 2);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject.toString();
  }

  @Override
  public void onStartLoadingSurvey() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Shares the same progress dialog as the campaign load.
        HEUtils.ShowProgressIndicator(heProgressIndicator, ActionHandlerActivity.this);
      }
    });
  }

  @Override
  public void onFinishSuccessfulLoadingSurvey(Result result) {
    surveyDataResult = (InteractionsSurevyResult) result.getExtras("ExtraParamsResult");
    // Stores the interaction type in a static PreferenceHelper value, which startInteraction later
    // reads to choose the scanner path.
    PreferenceHelper.INTERACTION_TYPE_ID = surveyDataResult.getSurveyData().getType().getId();
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        HEUtils.DismissProgressIndicator(heProgressIndicator, ActionHandlerActivity.this);
        // When a leaderboard or any submissions view is enabled, a dialog offers those choices.
        // Its title is set to the notification message after it is shown. Otherwise the
        // interaction starts directly.
        if (surveyDataResult.getSurveyData().isLeaderBoard() || surveyDataResult.getSurveyData().isConsolidatedSubmissions() || surveyDataResult.getSurveyData().isIndividualSubmissions()) {
          InteractionActionsDialog interactionActionsDialog = new InteractionActionsDialog(ActionHandlerActivity.this, surveyDataResult.getSurveyData(), false, ActionHandlerActivity.class.getName());
          interactionActionsDialog.show();
          interactionActionsDialog.setTitle(campaignTrackingData.getCampaignTrackingInfo().getMessage());
        } else {
          startInteraction();
        }
      }
    });
  }

  private void startInteraction() {
    try {
      InteractionsSurveyData surveyData = surveyDataResult.getSurveyData();
      // Records HomeActivity as the interaction root before any interaction screen is started.
      PreferenceHelper.INTERACTION_ROOT = HomeActivity.class.getName();
      // The welcome message takes priority. Only when it is off do types 4 and 5 go to the
      // scanner, and every other type goes to the survey screen. An exception is only printed,
      // which leaves this activity open.
      if (surveyDataResult.getSurveyData().getWelcomeMessage().isShowMessage()) {
        Intent intent = new Intent(ActionHandlerActivity.this, HEInteractionWelcomeActivity.class);
        intent.putExtra("SURVEY_DATA_RESULT", surveyData);
        intent.putExtra("SELECTED_INTERACTION_ID", selectedInteractionID);
        startActivity(intent);
        finish();
      } else if (PreferenceHelper.INTERACTION_TYPE_ID == 5 || PreferenceHelper.INTERACTION_TYPE_ID == 4) {
        // interaction types 4 and 5 start with the scanner
        PreferenceHelper.isScavengerHunt = true;
        Intent intent = new Intent(ActionHandlerActivity.this, HEScavengerHuntScannerActivity.class);
        intent.putExtra("SURVEY_DATA_RESULT", surveyData);
        intent.putExtra("SELECTED_INTERACTION_ID", selectedInteractionID);
        startActivity(intent);
        finish();
      } else {
        Intent intent = new Intent(ActionHandlerActivity.this, HESurveyActivity.class);
        intent.putExtra("SURVEY_DATA_RESULT", surveyData);
        intent.putExtra("SELECTED_INTERACTION_ID", selectedInteractionID);
        startActivity(intent);
        finish();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onFinishInvalidLoadingSurvey(final Result result) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        HEUtils.DismissProgressIndicator(heProgressIndicator, ActionHandlerActivity.this);
        // A failed survey load shows the server message and closes the activity.
        Toast.makeText(ActionHandlerActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
        finish();
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dismissing here keeps the progress dialog from staying attached to the window of a destroyed
    // activity.
    HEUtils.DismissProgressIndicator(heProgressIndicator, this);
  }
}
