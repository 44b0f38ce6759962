/*
 * Callbacks reporting the start, the result or the error message of a key load.
 */
package com.cybenex.app.listeners;

import com.cybenex.app.model.KeyResult;

public interface HubKeyListener {
    void onStartLoadingKeys();

    void onSuccessfulLoadingKeys(KeyResult keyResult);

    void onErrorLoadingKeys(String errorMessage);
}
