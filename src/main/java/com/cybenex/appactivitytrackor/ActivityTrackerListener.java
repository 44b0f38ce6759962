/*
 * Declares the callbacks a batch upload of activity records reports through: one when it starts,
 * then success or failure with the same record list.
 */
package com.cybenex.appactivitytrackor;

import com.jallerel.chat.activiyTracker.ActivityTrackerModel;
import com.jallerel.network.jsonmodels.Result;

import java.util.List;

public interface ActivityTrackerListener
{
	void onStartActivityTracker();

	void onSuccessActivityTracker(Result result, List<ActivityTrackerModel> activityList);

	void onFailureActivityTracker(Result result, List<ActivityTrackerModel> activityList);
}
