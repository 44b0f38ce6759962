/*
 * Fetches a campaign with an HTTP GET, turns the JSON reply into a CampaignResult, and reports
 * progress to an HEGetCampaignListener. getCampaign signals the start and runs the request. It
 * passes the raw reply to deserializelGetCampaign, then reads the parsed object back from the
 * Result extras that the deserializer filled. Every failure path, whether network, parse or a
 * false status, ends in onFinishInvalidGetCampaign with the same Result object.
 */
package com.cybenex.campaigns.usecases;

import com.google.gson.Gson;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.campaigns.jsonmodels.CampaignResult;
import com.cybenex.campaigns.listeners.HEGetCampaignListener;

public class HEGetCampaignUsecase extends AbstractUseCase<HEGetCampaignListener> {
    /**
     * Holds the parsed reply of the latest fetch that passed deserialization.
     */
    private CampaignResult campaignResult;

    public void getCampaign(String strApiUrl){
        Result result = new Result();
        getListener().onStartGetCampaign();
        try{
            result = HttpURLConnectionManager.executeGet(strApiUrl);
            if (result.isTrue()){
                result = deserializelGetCampaign(strApiUrl, result);
                if(result.isTrue()){
                    // This extra is present only because deserializelGetCampaign stores it when
                    // the parsed status is true.
                    campaignResult = (CampaignResult) result.getExtras("ExtraParamsResult");
                    if(campaignResult.isStatus()){
                        getListener().onFinishSuccessfullGetCampaign(result);
                    }else{
                        getListener().onFinishInvalidGetCampaign(result);
                    }
                }else{
                    getListener().onFinishInvalidGetCampaign(result);
                }
            }else{
                getListener().onFinishInvalidGetCampaign(result);
            }
        }catch(Exception e){
            e.printStackTrace();
            // Any exception from the try block, including one from a listener callback, becomes a
            // failed Result carrying the exception message.
            result.setStatus(false);
            result.setMessage(e.getMessage());
            getListener().onFinishInvalidGetCampaign(result);
        }
    }
    public static Result deserializelGetCampaign(String strService, Result result){
        try{
            Gson gson = new Gson();
            // The raw response body is read from "NewResult". If it is missing or null, Gson
            // returns null, the isStatus call below throws, and the catch sets status false.
            String strResult = (String) result.getExtras("NewResult");
            CampaignResult campaignResult = gson.fromJson(strResult, CampaignResult.class);
            Utilities.v("Get campaign result ",strService + "\n" + strResult);

            // Status and message are always copied from the reply, but the parsed object is
            // attached only when the status is true, which is the case getCampaign reads back.
            if (campaignResult.isStatus()){
                result.setStatus(campaignResult.isStatus());
                result.setMessage(campaignResult.getMessage());
                result.putExtras("ExtraParamsResult", campaignResult);
            }else{
                result.setStatus(campaignResult.isStatus());
                result.setMessage(campaignResult.getMessage());
            }
        }catch(Exception e){
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }

}
