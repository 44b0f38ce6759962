/*
 * Saves tracked activity through ActivityTracker on a separate thread. One constructor keeps a
 * list and the other a single object. run picks which save to call from activityType.
 */
package com.cybenex.appactivitytrackor.Thread;

import android.content.Context;

import com.cybenex.util.ActivityTracker;

import java.util.ArrayList;
import java.util.List;

public class ActivityTrackerThread extends Thread
{

	private List objectList;
	private ActivityTracker activityTracker;
	private String activityType;
	private Object object;

	public ActivityTrackerThread(Context context, List objectList, String activityType)
	{
		// The caller's list is copied, so later changes to it do not affect the records this
		// thread saves.
		this.objectList = new ArrayList();
		this.objectList.addAll(objectList);
		this.activityType = activityType;
		activityTracker = ActivityTracker.getActivityTrackerInstance(context);
	}

	public ActivityTrackerThread(Context context, Object object, String activityType)
	{
		this.object = object;
		this.activityType = activityType;
		activityTracker = ActivityTracker.getActivityTrackerInstance(context);
	}

	@Override
	public void run()
	{
		// Only "social-feed-view" (list constructor) and "view-link" (object constructor) do
		// anything; other types do nothing. A null activityType makes the switch throw
		// NullPointerException.
		switch (activityType)
		{
			case "social-feed-view":
				activityTracker.saveActivities(objectList, activityType);
				break;
			case "view-link":
				activityTracker.saveActivityWithoutCheck(object, activityType);
				break;
		}
	}
}
