/*
 * POSTs a JSON body to a share-link URL and passes the parsed link id and link to a
 * TrackShareLinkListener. processUseCase sends the request and passes the response to
 * deserializeShareJson, which parses it into a TrackShareLinkResult and keeps it under the
 * "new_Key" extra. processUseCase then copies it into the shareLink field, which onFinishUseCase
 * reads on success, so a successful finish depends on processUseCase having run first.
 */
package com.cybenex.share.usecases;

import com.google.gson.Gson;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.processapi.ProcessApi;
import com.jallerel.network.usecase.AbstractBaseUseCase;
import com.jallerel.network.utils.Utilities;
import com.cybenex.share.jsonmodels.TrackShareLinkResult;
import com.cybenex.share.listeners.TrackShareLinkListener;

public class HETrackShareUseCase extends AbstractBaseUseCase{

    private TrackShareLinkListener shareListener;
    private String url,strJson;
    private TrackShareLinkResult shareLink;

    /**
     * The JSON body comes before the URL in the argument order.
     */
    public HETrackShareUseCase(TrackShareLinkListener ls, String sJson, String _urlLink){
        super();
        shareListener = ls;
        url = _urlLink;
        strJson=sJson;
    }

    @Override
    public void start() {
        new HEAsyncTask().execute();
    }

    @Override
    public void onStartUseCase() {
        shareListener.onStartgetTrackableShareLinks();
    }

    @Override
    public void onFinishUseCase(Result result) {
        if(result.isTrue()) {
            // shareLink is only assigned when processUseCase ended with a true status, matching
            // this branch.
            shareListener.onFinishSuccessfulgetTrackableShareLinks(shareLink.getData().getShareLinkID(), shareLink.getData().getShareLink());
        }else{
            shareListener.onFinishUnSuccessfulgetTrackableShareLinks(result.getMessage());
        }
    }

    @Override
    public Result processUseCase() {
        Result resultObj = new Result();
        // This local url shadows the field, so the field keeps the value given to the constructor.
        String url= ProcessApi.buildUrl(this.url,"");
        Utilities.v("SHARE URL",url);
        resultObj = HttpURLConnectionManager.executePost(url,strJson);
        if (resultObj.isTrue()) {
            resultObj = deserializeShareJson(resultObj,TrackShareLinkResult.class);
            if(resultObj.isTrue()){
                shareLink = (TrackShareLinkResult) resultObj.getExtras("new_Key");
            }
        } else {
            resultObj.setStatus(false);
            // A failed request's message is replaced with this generic text.
            resultObj.setMessage("Error while loading data. Please try again!");
        }
        return resultObj;
    }



    public Result deserializeShareJson(Result resultObj, Class<?> resultClass) {

        try {
            Gson gson = new Gson();
            String reqJson = (String) resultObj.getExtras("NewResult");
            Utilities.v("SHARE JSON",reqJson);
            // The result is cast to TrackShareLinkResult whatever resultClass is, so any other
            // type throws, and the catch below turns that into a failure carrying the exception
            // message.
            TrackShareLinkResult res = (TrackShareLinkResult) gson.fromJson(reqJson,
                    resultClass);
            if (res != null) {
                // A null parse and a false payload status both end with the same generic message;
                // only a success copies the server's message.
                if (res.isStatus()) {
                    resultObj.setStatus(res.isStatus());
                    resultObj.setMessage(res.getMessage());
                    resultObj.putExtras("new_Key",res);
                } else {
                    resultObj.setStatus(false);
                    resultObj.setMessage("Unable to load data. Please try again!");
                }
            } else {
                resultObj.setStatus(false);
                resultObj.setMessage("Unable to load data. Please try again!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultObj.setStatus(false);
            resultObj.setMessage(e.getMessage());
        }
        return resultObj;
    }


}
