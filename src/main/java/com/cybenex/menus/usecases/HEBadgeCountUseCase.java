/*
 * Fetches badge counts for one navigation ID from the getAllBadgesCount endpoint, parses the JSON
 * reply with Gson, and reports the outcome to a GetBadgeCountListener. processUseCase builds the
 * URL and runs the GET, and when the request succeeds it calls deserializeJson, which swaps the
 * raw JSON string under the NewResult extra for the parsed MenuBadgeCountResult. processUseCase
 * then stores that object in a field. onFinishUseCase reads the field, so processUseCase has to
 * run before it, and any failed step leaves a Result with status false for the invalid callback.
 */
package com.cybenex.menus.usecases;

import com.google.gson.Gson;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractBaseUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.menus.jsonmodels.MenuBadgeCountResult;
import com.cybenex.menus.listeners.GetBadgeCountListener;

import java.text.MessageFormat;

public class HEBadgeCountUseCase extends AbstractBaseUseCase {

    private GetBadgeCountListener badgeCountListener;
    private int navigationID;
    private MenuBadgeCountResult badgeCountResult;

    public HEBadgeCountUseCase(GetBadgeCountListener badgeCountListener, int navigationID) {
        this.badgeCountListener = badgeCountListener;
        this.navigationID = navigationID;
    }

    /**
     * Expects the response body as a String under NewResult; a null parse or any exception, such
     * as malformed JSON, gives status false with a generic retry message.
     */
    private Result deserializeJson(Result result) {
        try {
            Gson g = new Gson();
            badgeCountResult = null;
            String reqJson = (String) result.getExtras("NewResult");
            Utilities.v("DYNAMIC MENU", reqJson);
            badgeCountResult = g.fromJson(reqJson, MenuBadgeCountResult.class);
            if (badgeCountResult != null) {
                // Only on success is the extra replaced by the parsed object; a server-side
                // failure keeps the server's own message and status.
                if (badgeCountResult.isStatus()) {
                    result.setStatus(badgeCountResult.isStatus());
                    result.setMessage(badgeCountResult.getMessage());
                    result.putExtras("NewResult", badgeCountResult);

                } else {
                    result.setStatus(badgeCountResult.isStatus());
                    result.setMessage(badgeCountResult.getMessage());
                }
            } else {
                result.setStatus(false);
                result.setMessage("Unable to load data. Please try again!");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result.setStatus(false);
            result.setMessage("Unable to load data. Please try again!");
        }
        return result;
    }


    @Override
    public void start() {
        HEAsyncTask task = new HEAsyncTask();
        task.execute();
    }

    @Override
    public void onStartUseCase() {
        badgeCountListener.onStartBadgeCount();
    }

    @Override
    public void onFinishUseCase(Result result) {
        if (result.isTrue()) {
            // badgeCountResult is set in processUseCase only on success, so it is non-null here.
            badgeCountListener.onFinishSuccessfulBadgeCount(badgeCountResult.getBadgeCount());
        } else {
            badgeCountListener.onFinishInvalidBadgeCount(result);
        }
    }

    @Override
    public Result processUseCase() {
        Result result = new Result();
        // navigationID is turned into a String first so MessageFormat applies no locale number
        // grouping: 1234 gives getAllBadgesCount/1234, not getAllBadgesCount/1,234.
        String url = HttpURLConnectionManager.buildGetURL(MessageFormat.format("getAllBadgesCount/{0}", navigationID + ""));
        Utilities.i("dynamic menu URL: ", url);
        result = HttpURLConnectionManager.executeGet(url);
        if (result.isTrue()) {
            result = deserializeJson(result);
            if (result.isTrue()) {
                badgeCountResult = (MenuBadgeCountResult) result.getExtras("NewResult");
            } else {
                result.setStatus(false);
            }
        }
        return result;
    }
}
