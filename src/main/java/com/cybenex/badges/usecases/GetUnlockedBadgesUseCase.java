/*
 * Fetches unlocked badges from the "unlockedBadges" endpoint and reports the outcome to a
 * listener. start launches an HEAsyncTask. processUseCase runs the GET and the parsing and stores
 * the parsed response in the badgesResult field. onFinishUseCase then reads that field to hand the
 * badge list to the listener, so a successful onFinishUseCase relies on processUseCase having run
 * first on the same instance.
 */
package com.cybenex.badges.usecases;

import com.google.gson.Gson;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractBaseUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.badges.jsonmodels.UnlockedBagdgesResult;
import com.cybenex.badges.listeners.HEUnlockedBadgesListener;

public class GetUnlockedBadgesUseCase extends AbstractBaseUseCase
{
    private HEUnlockedBadgesListener badgesListener;
    private UnlockedBagdgesResult badgesResult;

    public GetUnlockedBadgesUseCase(HEUnlockedBadgesListener badgesListener)
    {
        this.badgesListener = badgesListener;
    }

    /**
     * Replaces the raw JSON string in the "NewResult" extra with the parsed response object only
     * when the response's status is true. On a false status the string stays, and only the status
     * and message are copied over. A null parse or any exception yields status false with a
     * generic message.
     */
    private Result deserializeJson(Result result)
    {
        try
        {
            Gson gson = new Gson();

            // Cleared first so that a failed parse leaves behind no response from an earlier call.
            badgesResult = null;

            String reqJson = (String)result.getExtras("NewResult");

            badgesResult = gson.fromJson(reqJson, UnlockedBagdgesResult.class);

            if(badgesResult != null)
            {
                if(badgesResult.isStatus())
                {
                    result.setStatus(badgesResult.isStatus());
                    result.setMessage(badgesResult.getMessage());
                    result.putExtras("NewResult", badgesResult);
                }
                else
                {
                    result.setStatus(badgesResult.isStatus());
                    result.setMessage(badgesResult.getMessage());
                }
            }
            else
            {
                result.setStatus(false);
                result.setMessage("Unable to load data. Please try again!");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage("Unable to load data. Please try again!");
        }

        return result;
    }

    @Override
    public void start()
    {
        new HEAsyncTask().execute();
    }

    @Override
    public void onStartUseCase()
    {
        badgesListener.onStartGetBadges();
    }

    @Override
    public void onFinishUseCase(Result result)
    {
        if(result.isTrue())
        {
            badgesListener.onFinishSuccessfullGetBadges(badgesResult.getData());
        }
        else
        {
            badgesListener.onFinishInvalidGetBadges(result);
        }
    }

    @Override
    public Result processUseCase()
    {
        Result result = new Result();

        String getBadges = HttpURLConnectionManager.buildGetURL("unlockedBadges");

        Utilities.i("Get Badges URL: ", getBadges);

        result = HttpURLConnectionManager.executeGet(getBadges);

        if (result.isTrue())
        {
            result = deserializeJson(result);

            if(result.isTrue())
            {
                badgesResult = (UnlockedBagdgesResult)result.getExtras("NewResult");
            }
            else
            {
                // A false status after parsing always ends with this generic message, replacing
                // any message taken from the response.
                result.setStatus(false);
                result.setMessage("Error loading data. Please try again!");
            }
        }

        return result;
    }
}
