/*
 * Loads feed posts with a GET request, parses the JSON into a feed result and builds each post's
 * rich text before reporting to the listener. getFeeds stores the activity in a field, then runs
 * the network call and deserializJson, which reads the raw text from the NewResult extra and puts
 * the parsed model under ExtraParamsResult. The listener gets a start call, then success only when
 * transport, parsing and the server's status flag all succeed, and otherwise an invalid-loading
 * call.
 */
package com.cybenex.socialfeed.usecases;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.socialfeed.listeners.FeedListener;
import com.cybenex.socialfeed.models.FeedResult;
import com.cybenex.socialfeed.models.SocialFeedPostData;

import java.util.ArrayList;

public class FeedUsecase extends AbstractUseCase<FeedListener> {

    private FeedResult feedResult;
    private Activity activity;

    public void getFeeds(Activity activity, String url) {
        Utilities.v("Submission URL: ", url);

        // This must be set before deserializJson runs, because that method passes the field to
        // createRichText; calling deserializJson without a prior getFeeds uses whatever activity
        // is stored, which is null at first.
        this.activity = activity;

        Result result = new Result();

        getListener().onStartLoadingFeed();

        try {

            result = HttpURLConnectionManager.executeGet(url);

            if (result.isTrue()) {

                result = deserializJson(result);

                if (result.isTrue()) {
                    feedResult = (FeedResult) result.getExtras("ExtraParamsResult");
                    if (feedResult.isStatus()) {
                        getListener().onFinishSuccessfullLoadingFeed(result);
                    } else {
                        result.setStatus(false);
                        result.setMessage(feedResult.getMessage());

                        getListener().onFinishInvalidLoadingFeed(result);
                    }
                } else {
                    getListener().onFinishInvalidLoadingFeed(result);
                }

            } else {
                getListener().onFinishInvalidLoadingFeed(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());

            getListener().onFinishInvalidLoadingFeed(result);
        }
    }

    public Result deserializJson(Result result) {
        Gson gson = new Gson();

        String data = (String) result.getExtras("NewResult");
        Utilities.v("data: ", data);
        try {
            FeedResult dto = gson.fromJson(data, FeedResult.class);

            // Status is set true even when the server status is false, and getFeeds reads the
            // model's flag to route that failure. Rich text is built only for a successful model
            // with a non-empty post list.
            result.setStatus(true);
            if (dto != null && dto.isStatus()) {
                if (dto.getFeedData() != null) {
                    if (dto.getFeedData().getFeedList() != null && dto.getFeedData().getFeedList().size() > 0) {

                        ArrayList<SocialFeedPostData> mSocialFeedItems = dto.getFeedData().getFeedList();
                        for (SocialFeedPostData socialFeedPostData : mSocialFeedItems) {

                            socialFeedPostData.createRichText(activity);
                        }
                    }
                }
            }
            result.putExtras("ExtraParamsResult", dto);
        } catch (JsonSyntaxException e) {
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }

        return result;
    }
}
