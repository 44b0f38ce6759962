/*
 * Holds one shared ActivityTrackerChat and a static DatabaseRepository, and forwards activity
 * records to the repository's insert methods. The first getActivityTrackerInstance call stores its
 * Context and builds the repository, but only when PreferenceHelper.context is already set.
 * Otherwise the repository stays null and every later save does nothing. Saves are serialized on
 * the instance's monitor.
 */
package com.jallerel.chat.utils;

import android.content.Context;

import com.jallerel.chat.activiyTracker.ActivityTrackerModel;
import com.jallerel.chat.activiyTracker.DatabaseRepository;
import com.jallerel.network.preferences.PreferenceHelper;

public class ActivityTrackerChat {

    private static ActivityTrackerChat activityTrackerChat;
    public static Context context;
    public static DatabaseRepository databaseRepository;
    private static final Object LOCK = new Object();

    public static synchronized ActivityTrackerChat getActivityTrackerInstance(Context mContext) {
        if (activityTrackerChat == null) {
            context = mContext;
            synchronized (LOCK) {
                if (activityTrackerChat == null) {
                    activityTrackerChat = new ActivityTrackerChat();
                    if (PreferenceHelper.context != null)
                        databaseRepository = new DatabaseRepository(context);
                }
            }
        }
        return activityTrackerChat;
    }

    /**
     * save activity to database
     *
     * @param activityTrackerModel model class on which data save
     */
    public void saveActivity(final ActivityTrackerModel activityTrackerModel) {
        synchronized (this) {
            // Returns silently when the repository is absent or reports its add-activity store as
            // not initialized.
            if (databaseRepository != null && databaseRepository.isAddActivityInitialized())
                databaseRepository.insertAddActivityItem(activityTrackerModel);
        }
    }

    // save activity to database without check
    public void saveActivityWithoutCheck(final ActivityTrackerModel activityTrackerModel) {
        synchronized (this) {
            // Same guard as saveActivity; only the repository insert method differs.
            if (databaseRepository != null && databaseRepository.isAddActivityInitialized())
                databaseRepository.insertAddActivityItemWithoutCheck(activityTrackerModel);
        }
    }
}
