/*
 * Callbacks a scanner-details request fires when it starts and when it ends with a successful or
 * an invalid Result.
 */
package com.cybenex.scanner.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface ScannerDetailsListener {
    
    void onStartLoadingDetails();

    void onFinishSuccessfulLoadingDetails(Result result);
    
    void onFinishInvalidLoadingDetails(Result result);
}
