/*
 * Records user activity and notification events into a DatabaseRepository through one lazily
 * created instance. getActivityTrackerInstance must run first, because it is the only place that
 * sets the static context and databaseRepository the save methods rely on. Feed items and
 * notification items are written into small org.json objects, which Gson parses into
 * ActivityTrackerModel or NotificationTrackerModel. Each model is then stamped with the session id
 * from PreferenceHelper.getAppTrackerID and inserted. Inserts are skipped while the repository is
 * null, and activity inserts also while isAddActivityInitialized is false. Every save method holds
 * the instance's monitor.
 */
package com.cybenex.util;

import android.content.Context;

import com.google.gson.Gson;
import com.jallerel.chat.activiyTracker.ActivityTrackerModel;
import com.jallerel.chat.activiyTracker.DatabaseRepository;
import com.jallerel.chat.activiyTracker.NotificationTrackerModel;
import com.jallerel.network.preferences.PreferenceHelper;
import com.cybenex.content.jsonmodels.ContentItem;
import com.cybenex.notifications.jsonmodels.NotificationItems;
import com.cybenex.socialfeed.models.SocialFeedPostData;
import com.cybenex.unifiedfeed.models.UnifiedFeed;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
  This is a tracker that will keep a track of user's activity.
 */

public class ActivityTracker {

    /**
     * The single tracker, created by the first call to getActivityTrackerInstance and returned by
     * every call after it.
     */
    private static ActivityTracker activityTracker = null;
    private static final Object LOCK = new Object();
    /**
     * Set only when the instance is first created, so the context passed to later calls is
     * ignored; the save methods pass it to PreferenceHelper.getAppTrackerID.
     */
    public static Context context;
    /**
     * Stays null for the life of the process if PreferenceHelper.context was unset at creation,
     * since later calls find the instance already built and never retry.
     */
    public static DatabaseRepository databaseRepository;

    /**
     * The method is synchronized and also double-checks under LOCK, so only one thread builds the
     * instance and sets context and databaseRepository.
     */
    public static synchronized ActivityTracker getActivityTrackerInstance(Context context) {

        if (activityTracker == null) {
            ActivityTracker.context = context;
            synchronized (LOCK) {
                if (activityTracker == null) {
                    activityTracker = new ActivityTracker();
                    // The repository is created only when PreferenceHelper.context is already set.
                    // Otherwise databaseRepository stays null and later saves are skipped.
                    if (PreferenceHelper.context != null ) {
                        databaseRepository = new DatabaseRepository(context);
                    }
                }
            }
        }

        return activityTracker;
    }


    /**
     * Only the "social-feed-view" type is handled; any other type does nothing. For example, a
     * list holding a SocialFeedPostData with id 7 and a UnifiedFeed of type "content" yields two
     * rows: activityType "social-feed-view" with relatedId 7, and "view-content-list" with the
     * content item's id. Elements of other classes, and UnifiedFeed types other than "social" or
     * "content", are skipped.
     */
    public void saveActivities(List objectList, String activityType ) {
        // The try wraps the whole loop, so an exception on one element stops the remaining
        // elements from being saved.
        try {
            synchronized (this) {
                // A null activityType makes the String switch throw NullPointerException, which
                // the catch below prints.
                switch (activityType) {
                    case "social-feed-view":
                        for(Object o : objectList) {
                            if(o instanceof SocialFeedPostData) {
                                SocialFeedPostData socialFeedPostData = (SocialFeedPostData) o;
                                // The JSON is parsed by Gson, so the keys written by
                                // createJSONForSocialFeed must match ActivityTrackerModel's field
                                // names for the fields to be filled.
                                ActivityTrackerModel model = new Gson().fromJson(createJSONForSocialFeed(socialFeedPostData), ActivityTrackerModel.class);
                                model.setSessionId(PreferenceHelper.getAppTrackerID(context));
                                if (databaseRepository != null  && databaseRepository.isAddActivityInitialized()) {
                                    databaseRepository.insertAddActivityItem(model);
                                }
                            } else if (o instanceof UnifiedFeed) {
                                UnifiedFeed unifiedFeed = (UnifiedFeed) o;
                                // Matched case-insensitively, so "Social" and "SOCIAL" take this
                                // branch.
                                if (unifiedFeed.getType().equalsIgnoreCase("social")) {
                                    SocialFeedPostData socialFeedPostData = unifiedFeed.getSocialFeedPostData();
                                    ActivityTrackerModel model = new Gson().fromJson(createJSONForSocialFeed(socialFeedPostData), ActivityTrackerModel.class);
                                    model.setSessionId(PreferenceHelper.getAppTrackerID(context));
                                    if (databaseRepository != null  && databaseRepository.isAddActivityInitialized()) {
                                        databaseRepository.insertAddActivityItem(model);
                                    }
                                } else if (unifiedFeed.getType().equalsIgnoreCase("content")) {
                                    ContentItem contentItem = unifiedFeed.getContentItem();
                                    ActivityTrackerModel model = new Gson().fromJson(createJSONForContent(contentItem), ActivityTrackerModel.class);
                                    model.setSessionId(PreferenceHelper.getAppTrackerID(context));
                                    if (databaseRepository != null  && databaseRepository.isAddActivityInitialized()) {
                                        databaseRepository.insertAddActivityItem(model);
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only "view-link" with an ActivityTrackerModel is saved. Unlike saveActivityWithoutCheck, the
     * session id is not set here, so the model keeps whatever the caller gave it.
     */
    public void saveActivity( Object object , String activityType ) {
        synchronized (this) {
            switch (activityType) {
                case "view-link":
                    if (object instanceof ActivityTrackerModel) {
                        ActivityTrackerModel activityTrackerModel = (ActivityTrackerModel) object;
                        saveActivity(activityTrackerModel);
                    }
                    break;
            }
        }
    }

    public void saveActivityWithoutCheck( Object object , String activityType ) {
        synchronized (this) {
            switch (activityType) {
                case "view-link":
                    if (object instanceof ActivityTrackerModel) {
                        ActivityTrackerModel activityTrackerModel = (ActivityTrackerModel) object;
                        // The session id is set before delegating, overwriting any value the
                        // caller put on the model.
                        activityTrackerModel.setSessionId(PreferenceHelper.getAppTrackerID(context));
                        saveActivityWithoutCheck(activityTrackerModel);
                    }
                    break;
            }
        }
    }

    /**
     * Java monitors are reentrant, so this call from saveActivity(Object, String) does not block
     * on the monitor that caller already holds.
     */
    public void saveActivity(final ActivityTrackerModel activityTrackerModel) {

        synchronized (this) {

            if (databaseRepository != null  && databaseRepository.isAddActivityInitialized()) {
                databaseRepository.insertAddActivityItem(activityTrackerModel);
            }
        }
    }

    /**
     * Same guard as saveActivity, but it calls the repository's insertAddActivityItemWithoutCheck
     * instead of insertAddActivityItem.
     */
    public void saveActivityWithoutCheck(final ActivityTrackerModel activityTrackerModel) {
        synchronized (this) {
            if (databaseRepository != null  && databaseRepository.isAddActivityInitialized()) {
                databaseRepository.insertAddActivityItemWithoutCheck(activityTrackerModel);
            }
        }
    }

    /**
     * Builds {"activityType":"social-feed-view","relatedId":id,"activityTime":now}, with now taken
     * from HEUtils.getCurrentDateTimeInUTC. On JSONException the partly filled object is still
     * returned.
     */
    private String createJSONForSocialFeed(SocialFeedPostData socialFeedPostData) {

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("activityType","social-feed-view");
            jsonObject.put("relatedId", socialFeedPostData.getId());
            jsonObject.put("activityTime", HEUtils.getCurrentDateTimeInUTC());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return  jsonObject.toString();
    }

    /**
     * Same shape as createJSONForSocialFeed, but activityType is "view-content-list" and relatedId
     * is the content item's id.
     */
    private String createJSONForContent(ContentItem contentItem) {

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("activityType","view-content-list");
            jsonObject.put("relatedId", contentItem.getId());
            jsonObject.put("activityTime", HEUtils.getCurrentDateTimeInUTC());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Only NotificationItems whose getUserInteracted() is 0 are recorded, each as viewed but not
     * opened; all other elements are skipped.
     */
    public synchronized void saveNotifications( List objectList ) {

        for(Object object : objectList) {

            if (object instanceof NotificationItems) {

                NotificationItems notificationItems = (NotificationItems) object;
                if ( notificationItems.getUserInteracted() == 0 ) {
                    NotificationTrackerModel model = new Gson().fromJson(createJSONForNotification(notificationItems.getCampaignTrackID(), false), NotificationTrackerModel.class);
                    model.setSessionId(PreferenceHelper.getAppTrackerID(context));
                    saveNotificationsToDatabse(model);
                }
            }
        }
    }

    /**
     * Records one campaign id, with isOpen deciding whether it is marked opened.
     */
    public synchronized void saveNotifications( int campaignTrackID , boolean isOpen ) {

        NotificationTrackerModel model = new Gson().fromJson(createJSONForNotification(campaignTrackID, isOpen), NotificationTrackerModel.class);
        model.setSessionId(PreferenceHelper.getAppTrackerID(context));
        saveNotificationsToDatabse(model);
    }

    /**
     * Like the activity saves, the insert is skipped when the repository was never created.
     */
    public synchronized void saveNotificationsToDatabse( final NotificationTrackerModel model ) {

        if (databaseRepository != null) {
            databaseRepository.insertNotificationItem(model);
        }
    }

    /**
     * viewed is always true. For campaign 12 with isOpen false, the result is
     * {"notificationId":12,"viewed":true,"viewedDateTime":now,"opened":false}.
     */
    private String createJSONForNotification(int campaignTrackID , boolean isOpen) {

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("notificationId",campaignTrackID );
            jsonObject.put("viewed", true);
            jsonObject.put("viewedDateTime", HEUtils.getCurrentDateTimeInUTC());

            if ( isOpen ) {
                jsonObject.put("opened", isOpen);
                jsonObject.put("openedDateTime", HEUtils.getCurrentDateTimeInUTC());
            } else {
                jsonObject.put("opened", isOpen);
                // Android's JSONObject.put with a null value removes the key, so openedDateTime is
                // absent and Gson leaves that model field at its default.
                jsonObject.put("openedDateTime", null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return  jsonObject.toString();
    }
}
