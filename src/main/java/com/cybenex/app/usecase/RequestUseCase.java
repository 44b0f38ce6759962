/*
 * Posts a contact request to a support address read from a string resource. The constructor
 * serialises six form fields into a JSON string once, and start runs the use case through the base
 * class's HEAsyncTask. That task drives onStartUseCase, processUseCase (the HTTP POST) and
 * onFinishUseCase. The listener receives only success or a failure message, never response data.
 */
package com.cybenex.app.usecase;

import com.cybenex.R;
import com.jallerel.network.HENetworkApp;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractBaseUseCase;
import com.cybenex.app.listeners.RequestListener;

import org.json.JSONObject;

public class RequestUseCase extends AbstractBaseUseCase {
    private String url;
    private String jsonToPost;
    private RequestListener requestListener;


    public RequestUseCase(RequestListener mRequestListener, String name, String title, String company,
                          String email, String phone, String answer
                          ) {


        requestListener=mRequestListener;

        // The support desk's address is a setting (R.string.support_url).
        url = HENetworkApp.getContext().getString(R.string.support_url);

        // Built once here, so the body is fixed at construction; the answer argument is sent under
        // the key "message".
        jsonToPost= createJson(name, title, company, email, phone, answer);
    }





    /**
     * With Android's org.json, putting a null value removes that key, so a null field is left out
     * of the posted object rather than sent as null.
     */
    private String createJson(String name,  String title, String company, String email, String phone, String answer) {
        JSONObject jsObject = new JSONObject();

        try {

            jsObject.put("name", name);
            jsObject.put("title", title);
            jsObject.put("company", company);
            jsObject.put("email", email);
            jsObject.put("phone", phone);
            jsObject.put("message", answer);
        } catch (Exception e) {

        }
        return jsObject.toString();

    }

    @Override
    public void start() {
        HEAsyncTask heAsyncTask = new HEAsyncTask();
        heAsyncTask.execute();
    }

    @Override
    public void onStartUseCase() {
         requestListener.onStartRequest();

    }

    @Override
    public void onFinishUseCase(Result result) {
        // Success carries no payload; the listener only learns that the post went through.
        if(result.isTrue()){
            requestListener.onFinishSuccessfullRequest();
        }else {
            requestListener.onFinishInvalidRequest(result.getMessage());
        }
    }

    @Override
    public Result processUseCase() {
        Result result = new Result();

        // Any failed post has its message replaced by the generic retry text, so the server's or
        // transport's own message never reaches the listener.
        result = HttpURLConnectionManager.executePost(url, jsonToPost);
        if (!result.isTrue()){
            result.setStatus(false);
            result.setMessage("Please try again!");
        }
        return result;
    }
}
