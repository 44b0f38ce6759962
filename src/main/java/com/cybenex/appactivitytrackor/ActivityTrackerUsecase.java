/*
 * Sends a batch of activity records to the "addMultipleActivity" endpoint as a JSON array and
 * reports the outcome to an ActivityTrackerListener. trackActivities builds the body with
 * requestJSONForTracking and posts it. It then passes the result to deserializerJson, which parses
 * the "NewResult" string into an ActivityTrackerResult stored under "ExtraParamsResult". The
 * listener must be set before trackActivities runs, because onStartActivityTracker is called
 * before anything else.
 */
package com.cybenex.appactivitytrackor;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.chat.activiyTracker.ActivityTrackerModel;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityTrackerUsecase extends AbstractUseCase<ActivityTrackerListener>
{
	/**
	 * Holds the parsed server reply from the most recent trackActivities call.
	 */
	private ActivityTrackerResult activityTrackerResult;

	public ActivityTrackerUsecase()
	{
	}

	public void trackActivities(List<ActivityTrackerModel> listItems)
	{
		String url = HttpURLConnectionManager.buildURL("addMultipleActivity");
		Result result = new Result();
		getListener().onStartActivityTracker();
		String strPost = requestJSONForTracking(listItems);
		try
		{
			result = HttpURLConnectionManager.executePost(url, strPost);
				if (result.isTrue())
				{
					result = deserializerJson(result);

					if (result.isTrue())
					{
						activityTrackerResult = (ActivityTrackerResult) result.getExtras("ExtraParamsResult");
						// If the parse yields null, this line throws, and the catch block below
						// reports it as a failure.
						if (activityTrackerResult.isStatus())
						{
							getListener().onSuccessActivityTracker(result, listItems);
						}
						else
						{
							result.setStatus(false);
							result.setMessage(activityTrackerResult.getMessage());
							for (int i = 0; i < listItems.size(); i++)
								listItems.get(i).setIsUploaded(0);
							getListener().onFailureActivityTracker(result, listItems);
						}
					}
					else
					{
						// Each record's isUploaded is reset to 0 before the failure callback, so
						// the rows are stored as not yet uploaded.
						for (int i = 0; i < listItems.size(); i++)
							listItems.get(i).setIsUploaded(0);
						getListener().onFailureActivityTracker(result, listItems);
					}
				}
				else
				{
					for (int i = 0; i < listItems.size(); i++)
						listItems.get(i).setIsUploaded(0);
					getListener().onFailureActivityTracker(result, listItems);
				}
		}
		catch (final Exception e)
		{
			e.printStackTrace();
			// If executePost threw, this is still the empty Result created above, so only the
			// status and exception message are set.
			result.setStatus(false);
			result.setMessage(e.getMessage());
			for (int i = 0; i < listItems.size(); i++)
				listItems.get(i).setIsUploaded(0);
			getListener().onFailureActivityTracker(result, listItems);
		}
	}

	public static String requestJSONForTracking(List<ActivityTrackerModel> trackerList)
	{
		// Stays "" only if building the JSON throws; a null or empty list produces "[]".
		String requestJSON = "";
		try
		{
			JSONArray jsonArray = new JSONArray();
			if (trackerList != null && !trackerList.isEmpty())
			{
				for (int i = 0; i < trackerList.size(); i++)
				{
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("activityType", trackerList.get(i).getActivityType());
					// App open/exit events carry no related id
					if (TextUtils.isEmpty(trackerList.get(i).getActivityType()) || !(trackerList.get(i).getActivityType().equalsIgnoreCase("app-open") || trackerList.get(i).getActivityType().equalsIgnoreCase("app-exit")))
					{
						// relatedId is sent unless the type is "app-open" or "app-exit", in any
						// case. For example, "APP-EXIT" omits it, while "view-link" or an empty
						// type includes it.
						jsonObject.put("relatedId", trackerList.get(i).getRelatedId());
					}

					// Zero or negative durations are left out of the request.
					if (trackerList.get(i).getDuration() > 0L)
					{
						jsonObject.put("duration", trackerList.get(i).getDuration());
					}
					if (!TextUtils.isEmpty(trackerList.get(i).getNotes()))
					{
						jsonObject.put("notes", trackerList.get(i).getNotes());
					}
					if (!TextUtils.isEmpty(trackerList.get(i).getSessionId()))
					{
						jsonObject.put("activityTrackerID", trackerList.get(i).getSessionId());
					}
					else
					{
						// The key is always present and holds an empty string when there is no
						// session id.
						jsonObject.put("activityTrackerID", "");
					}
					jsonObject.put("activityTime", trackerList.get(i).getActivityTime());
					jsonArray.put(jsonObject);
				}
			}
			requestJSON = jsonArray.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return requestJSON;
	}

	public Result deserializerJson(Result result)
	{
		Gson gson = new Gson();
		// The raw response body is read before the status check; it is used only when the status
		// is true.
		String data = (String) result.getExtras("NewResult");
		try
		{
			if (result.isTrue())
			{
				ActivityTrackerResult activityTrackerResult = gson.fromJson(data, ActivityTrackerResult.class);
				// A parse that throws JsonSyntaxException skips this line, and the catch block
				// sets the status to false with the parser's message.
				result.setStatus(true);
				result.putExtras("ExtraParamsResult", activityTrackerResult);
			}
			else
			{
				result.setStatus(false);
				result.setMessage("Unable to load data.Please try again!");
			}
		}
		catch (JsonSyntaxException e)
		{
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}
		return result;
	}
}
