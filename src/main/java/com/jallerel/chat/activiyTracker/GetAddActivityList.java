/*
 * Callback that receives activity rows from DatabaseRepository, called on the background executor
 * thread.
 */
package com.jallerel.chat.activiyTracker;

import java.util.List;

public interface GetAddActivityList {
    void getAllActivities(List<ActivityTrackerModel> addAddActivityModelList);
}
