/*
 * Turns a scanned code into a content screen. getContentDetails builds the request URL from the
 * experience path and wraps the scanned value in a JSON body. It then starts a
 * ScannerDetailsUsecase whose callbacks are defined inline. Each callback posts its work to the UI
 * thread of the Activity passed in as context: it shows or dismisses the progress dialog, then
 * either opens HEContentDetailsActivity with the content id or shows an error. After success or
 * failure, a context that is an ActionHandlerActivity is finished.
 */
package com.cybenex.scanner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.content.activities.HEContentDetailsActivity;
import com.cybenex.content.jsonmodels.ContentItem;
import com.cybenex.pushnotification.ActionHandlerActivity;
import com.cybenex.scanner.jsonmodels.ScannerDetailsResult;
import com.cybenex.scanner.listeners.ScannerDetailsListener;
import com.cybenex.scanner.usecases.ScannerDetailsUsecase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up the content behind scanned QR/AR codes.
 */
public class JalleRelScanner {

    /**
    * Get the content details of the scanned QR code end from the JalleRel platform.
    *
    * @param context - the activity context
    * @param scannedData - the scanned QR/AR code scanned
    * @param heProgressIndicator - the progress dialog
    * @param isARTarget - true if the scanned data is an AR target id
    */
    public static void getContentDetails(final Context context, String scannedData,
                                         final ProgressDialog heProgressIndicator, boolean isARTarget) {
        // builds the url
        String scannerDetailsURL = HttpURLConnectionManager.buildURL("experience");
        // START - callback of the given scanner details url
        ScannerDetailsListener scannerDetailsListener = new ScannerDetailsListener() {
            // Every callback casts context to Activity, so getContentDetails needs an Activity
            // rather than another Context. runOnUiThread lets the use case invoke these callbacks
            // from any thread while the dialog and toasts are still touched on the UI thread.
            @Override
            public void onStartLoadingDetails() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        heProgressIndicator.show();
                    }
                });
            }

            @Override
            public void onFinishSuccessfulLoadingDetails(final Result result) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (heProgressIndicator != null)
                            heProgressIndicator.dismiss();

                        // get the deserialized result
                        final ScannerDetailsResult scannerDetailsResult = (ScannerDetailsResult) result
                                .getExtras("ExtraParamsResult");
                        // The status is checked again here; false shows the server message as a
                        // toast instead of opening the content screen.
                        if (scannerDetailsResult.isStatus()) {
                            final ContentItem scannerDetailsData = scannerDetailsResult
                                    .getData();

                            Intent intent = new Intent(context, HEContentDetailsActivity.class);
                            // Only the item id is passed, under the CONTENT_ID key.
                            intent.putExtra("CONTENT_ID", scannerDetailsData.getId());
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, scannerDetailsResult.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }

                        // Runs after either branch, so an ActionHandlerActivity host closes
                        // whether content was opened or a toast was shown.
                        if (context instanceof ActionHandlerActivity) {
                            ((ActionHandlerActivity) context).finish();
                        }
                    }
                });
            }

            @Override
            public void onFinishInvalidLoadingDetails(final Result result) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (heProgressIndicator != null)
                            heProgressIndicator.dismiss();

                        // Read before the branches but used only after the null check, so a
                        // failure with no parsed reply falls through to the Result message.
                        final ScannerDetailsResult scannerDetailsResult = (ScannerDetailsResult) result
                                .getExtras("ExtraParamsResult");
                        // An error code of -1 takes the authentication error dialog path instead
                        // of a toast.
                        if (result.getErrorCode() == -1) {
                            // The dialog receives the Result message, not the parsed reply's
                            // message.
                            JalleRel.showAuthenticationErrorDialog(context, result.getMessage());

                        } else if (scannerDetailsResult != null){
                            Toast.makeText(context, scannerDetailsResult.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        } else{
                            Toast.makeText(context, result.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }

                        if (context instanceof ActionHandlerActivity) {
                            ((ActionHandlerActivity) context).finish();
                        }
                    }
                });
            }
        };
        // END - callback of the given scanner details url

        ScannerDetailsUsecase scannerDetailsUsecase = new ScannerDetailsUsecase(
                scannerDetailsListener, scannerDetailsURL, jsonToPostGetDetails(scannedData,
                isARTarget));
        scannerDetailsUsecase.start();
    }

    //build the required details needed to be posted to the server
    private static String jsonToPostGetDetails(String data, boolean isARTarget) {
        // Example: a scanned value ABC with isARTarget false gives an object with code ABC and
        // addActivity true; with isARTarget true, the key is targetID instead.
        JSONObject obj = new JSONObject();
        try {
            if (isARTarget) {
                obj.put("targetID", data);
            } else {
                obj.put("code", data);
            }
            obj.put("addActivity", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Utilities.v("SCANNER DETAILS POST", obj.toString());

        return obj.toString();
    }
}
