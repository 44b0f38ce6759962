/*
 * Requests signed upload URLs through GetSignedURLUsecase, whose listener stores the valid or
 * invalid Result in fields. Both tests read those fields right after getSignedURLs returns, with
 * no await, so the call is expected to finish synchronously. The first test PUTs bytes to the
 * returned URL and compares them with what the backend kept. The second sends an empty object
 * instead of a file list and expects an invalid result.
 */
package com.jallerel.network.usecase;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.jsonmodels.SignedURLData;
import com.jallerel.network.jsonmodels.SignedURLModel;
import com.jallerel.network.listeners.GetSignedURLListener;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GetSignedURLTest extends BackendTestBase {

    private Result success;
    private Result failure;

    private GetSignedURLUsecase usecase() {
        GetSignedURLUsecase usecase = new GetSignedURLUsecase();
        usecase.setListener(new GetSignedURLListener() {
            public void onStartGetSignedURL() { }
            public void onFinishSuccessGetSignedURL(Result result) { success = result; }
            public void onFinishInvalidGetSignedURL(Result result) { failure = result; }
        });
        return usecase;
    }

    @Test
    public void getsSignedUrlsAndPutsAFileToOne() {
        SignedURLData file = new SignedURLData();
        file.setFileName("photo");
        file.setFileExtension("jpg");
        file.setItemType("image");
        file.setMimeType("image/jpeg");
        file.setSize(5);
        file.setIsUser(1);
        // The file is serialized with SignedURLData's own exclusion strategy, as a one-element
        // list.
        Gson gson = new GsonBuilder().setExclusionStrategies(new SignedURLData.MyCustomExclusionStrategy()).create();
        usecase().getSignedURLs(HttpURLConnectionManager.buildURL(PreferenceHelper.GET_SIGNED_URLS),
                gson.toJson(new ArrayList<>(Collections.singletonList(file))));

        // The parsed SignedURLModel travels in the Result's "ExtraParamsResult" extra.
        SignedURLModel model = (SignedURLModel) success.getExtras("ExtraParamsResult");
        String signedUrl = model.getData().get(0).getSignedUrl();
        assertTrue(HttpURLConnectionManager.executePut(signedUrl, "hello").isTrue());
        // The backend keys uploads by the path after "upload/" (7 characters), so ".../upload/abc"
        // is looked up as "abc".
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8),
                backend.uploads().get(signedUrl.substring(signedUrl.indexOf("upload/") + 7)));
    }

    @Test
    public void aRequestTheServerRefusesEndsInvalid() {
        // The body "{}" is an object rather than a list of files.
        usecase().getSignedURLs(HttpURLConnectionManager.buildURL(PreferenceHelper.GET_SIGNED_URLS), "{}");
        assertEquals(false, failure.isTrue());
    }
}
