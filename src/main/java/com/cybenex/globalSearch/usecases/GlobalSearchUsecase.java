/*
 * Fetches one page of global search results over HTTP, turns the JSON body into a list of
 * UnifiedFeed entries plus pagination, and reports start, success or failure to the registered
 * GlobalSearchListener. getGlobalSearch runs all of this synchronously on the caller's thread: it
 * signals start, calls executeGet, passes the Result through deserializJson and parsJson, then
 * picks the callback. Parsing sets the Result's status and attaches the UnifiedFeedData under the
 * "ExtraParamsResult" extra, which the listener reads back.
 */
package com.cybenex.globalSearch.usecases;

import android.app.Activity;

import com.google.gson.Gson;
import com.jallerel.network.jsonmodels.Pagination;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.cybenex.content.jsonmodels.ContentItem;
import com.cybenex.globalSearch.listeners.GlobalSearchListener;
import com.cybenex.interactions.jsonmodels.Interaction;
import com.cybenex.socialfeed.models.SocialFeedPostData;
import com.cybenex.unifiedfeed.models.UnifiedFeed;
import com.cybenex.unifiedfeed.models.UnifiedFeedData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalSearchUsecase extends AbstractUseCase<GlobalSearchListener> {

    Gson gson = new Gson();
    /**
     * Holds the data from the latest successful parse; each successful parse replaces it, and a
     * failed parse leaves the previous value in place.
     */
    UnifiedFeedData unifiedFeedData = null;
    private static final String CONTENT = "content";
    private static final String INTERACTION = "interaction";
    private static final String SOCIAL = "social";

    public void getGlobalSearch(Activity activity, String url) {
        // Starts as a fresh Result so the catch block has an object to fill in if executeGet
        // throws before assigning one.
        Result result = new Result();
        getListener().onStartGlobalSearch();
        try {

            result = HttpURLConnectionManager.executeGet(url);
            // Parsing overwrites the status the HTTP call produced: a body that parses fully sets
            // it true, and any parse error sets it false.
            result = deserializJson(result, activity);
            if (result.isTrue()) {
                getListener().onFinishSuccessfulGlobalSearch(result);
            } else {
                getListener().onFinishInvalidGlobalSearch(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onFinishInvalidGlobalSearch(result);
        }
    }

    public Result deserializJson(Result result, Activity activity) {
        // The raw response body is read as a String from the "NewResult" extra.
        String data = (String) result.getExtras("NewResult");

        return parsJson(activity, data, result);
    }

    private Result parsJson(Activity activity, String data, Result result) {
        if (result == null)
            result = new Result();
        ArrayList<UnifiedFeed> objectArrayList = new ArrayList<>();

        try {

            JSONObject resultObject = new JSONObject(data);
            // The top-level message is copied into the Result first, so it stays set even if later
            // parsing fails.
            result.setMessage(resultObject.getString("message"));

            JSONObject dataObject = resultObject.getJSONObject("data");
            if (dataObject != null) {
                JSONArray jsonArray = dataObject.getJSONArray("items");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        UnifiedFeed unifiedFeed = new UnifiedFeed();
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // Each item wraps its payload in "object" next to a "type" tag, and the
                        // tag picks the model class that Gson fills.
                        JSONObject jsonObject2 = jsonObject1.getJSONObject("object");
                        // Type matching ignores case, but the tag is stored as sent, so "Content"
                        // stays "Content".
                        if (jsonObject1.getString("type").equalsIgnoreCase(CONTENT)) {
                            ContentItem contentItem = gson.fromJson(jsonObject2.toString(), ContentItem.class);
                            unifiedFeed.setType(jsonObject1.getString("type"));
                            unifiedFeed.setContentItem(contentItem);
                        } else if (jsonObject1.getString("type").equalsIgnoreCase(INTERACTION)) {
                            Interaction interaction = gson.fromJson(jsonObject2.toString(), Interaction.class);
                            unifiedFeed.setType(jsonObject1.getString("type"));
                            unifiedFeed.setInteraction(interaction);
                        } else if (jsonObject1.getString("type").equalsIgnoreCase(SOCIAL)) {
                            SocialFeedPostData socialFeedPostData = gson.fromJson(jsonObject2.toString(), SocialFeedPostData.class);
                            unifiedFeed.setType(jsonObject1.getString("type"));
                            unifiedFeed.setSocialFeedPostData(activity, socialFeedPostData);
                        } else {
                            // Items of any other type are skipped without an entry, so items typed
                            // content, poll and social give a two-entry list.
                            continue;
                        }
                        objectArrayList.add(unifiedFeed);
                    }
                }
            }
            // Pagination is required: a missing "pagination", "next" or "currentPage" throws, and
            // the whole page is reported as a failure even if every item parsed.
            JSONObject paginationObj = dataObject.getJSONObject("pagination");
            Pagination pagination = new Pagination();
            pagination.setNext(paginationObj.getBoolean("next"));
            pagination.setCurrentPage(paginationObj.getInt("currentPage"));

            unifiedFeedData = new UnifiedFeedData(objectArrayList, pagination);
            result.setStatus(true);
            result.putExtras("ExtraParamsResult", unifiedFeedData);

        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            // On any parse error the status is false and the extra is cleared, so getGlobalSearch
            // sends the failure callback with no feed data attached.
            result.putExtras("ExtraParamsResult", null);
        }

        return result;
    }
}
