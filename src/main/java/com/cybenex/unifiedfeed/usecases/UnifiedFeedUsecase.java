/*
 * Fetches one page of the unified feed and turns it into a UnifiedFeedData of typed entries plus
 * pagination. getUnifiedFeeds saves the activity, fires the start callback, sends a GET and passes
 * the Result to deserializJson, which hands the response text to parsJson. parsJson reads
 * data.items and data.pagination and builds each entry from its type and object fields with Gson.
 * It then puts the page under ExtraParamsResult, and the status it sets picks the success or
 * invalid callback.
 */
package com.cybenex.unifiedfeed.usecases;

import android.app.Activity;

import com.google.gson.Gson;
import com.jallerel.network.jsonmodels.Pagination;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.content.jsonmodels.ContentItem;
import com.cybenex.interactions.jsonmodels.Interaction;
import com.cybenex.socialfeed.models.SocialFeedPostData;
import com.cybenex.unifiedfeed.listeners.UnifiedFeedListener;
import com.cybenex.unifiedfeed.models.UnifiedFeed;
import com.cybenex.unifiedfeed.models.UnifiedFeedData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnifiedFeedUsecase extends AbstractUseCase<UnifiedFeedListener> {


    /**
     * gson and unifiedFeedData belong to the instance and are reused; unifiedFeedData is replaced
     * on each page that parses.
     */
    Gson gson = new Gson();
    UnifiedFeedData unifiedFeedData = null;
    /**
     * Set by getUnifiedFeeds and read by parsJson for social items. Calling deserializJson on its
     * own before any getUnifiedFeeds therefore passes null to createRichText.
     */
    private Activity activity;
    private static final String CONTENT = "content";
    private static final String INTERACTION = "interaction";
    private static final String SOCIAL = "social";

    public void getUnifiedFeeds(Activity activity, String strFeedUrl) {
        Utilities.v("Submission URL: ", strFeedUrl);
        this.activity = activity;
        Result result = new Result();
        getListener().onStartUnifiedFeed();
        try {
            result = HttpURLConnectionManager.executeGet(strFeedUrl);
            // Parsing runs whether or not the GET reported success; the status parsJson sets
            // decides the callback below.
            result = deserializJson(result);
            if (result.isTrue()) {

                getListener().onFinishSuccessfullGetUnifiedFeed(result);


            } else {

                getListener().onFinishInvalidGetUnifiedFeed(result);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            result.setStatus(false);
            result.setMessage(e1.getMessage());
            getListener().onFinishInvalidGetUnifiedFeed(result);

        }
    }

    public Result deserializJson(Result result) {
        String data = (String) result.getExtras("NewResult");
        result = parsJson(data, result);
        return result;
    }

    private Result parsJson(String data, Result result) {
        // A null result is replaced by a new one so that status and extras can still be set.
        if (result == null) {
            result = new Result();
        }
        ArrayList<UnifiedFeed> objectArrayList = new ArrayList<>();
        JSONObject dataObject = null;
        JSONArray jsonArray = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject != null) {
                dataObject = jsonObject.getJSONObject("data");
                if (dataObject != null) {
                    jsonArray = dataObject.getJSONArray("items");
                    // An empty items array skips the loop, yet pagination is still read and the
                    // page succeeds with an empty list.
                    if (jsonArray.length() > 0) {
                        UnifiedFeed unifiedFeed;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            unifiedFeed = new UnifiedFeed();
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            JSONObject jsonObject2 = jsonObject1.getJSONObject("object");
                            // Type matching ignores case, and the original string is kept. An
                            // unknown type is skipped.
                            if (jsonObject1.getString("type").equalsIgnoreCase(CONTENT)) {
                                // Each object is turned back into a JSON string and parsed again
                                // by Gson into its payload class.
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
                                unifiedFeed.setSocialFeedPostData(activity,socialFeedPostData);
                            } else {
                                continue;
                            }
                            // Skipped items shift the later ones, so list positions need not match
                            // indexes in items: with types content, poll, social, the social entry
                            // lands at index 1.
                            objectArrayList.add(unifiedFeed);
                        }
                    }
                }

                // A missing pagination, next or currentPage throws and fails the whole page even
                // when every item parsed; next true and currentPage 2 give a Pagination holding
                // those values.
                JSONObject paginationObj = dataObject.getJSONObject("pagination");
                Pagination pagination = new Pagination();
                pagination.setNext(paginationObj.getBoolean("next"));
                pagination.setCurrentPage(paginationObj.getInt("currentPage"));
                unifiedFeedData = new UnifiedFeedData(objectArrayList, pagination);
                result.setStatus(true);
                result.putExtras("ExtraParamsResult", unifiedFeedData);

            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            // Any parse error marks the result false and puts null under ExtraParamsResult, so no
            // partial list from this call is stored there; the message is left unchanged.
            result.putExtras("ExtraParamsResult", null);
        }
        return result;
    }


}
