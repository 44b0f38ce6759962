/*
 * Callbacks for a location search: one when loading starts, and success and failure notices that
 * each carry the Result.
 */
package com.cybenex.location.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface HELocationSearchListener {
    public abstract void onStartLoadingContent();

    public void onFinishSuccessfulLoadingLocation(final Result result);

    public void onFinishInvalidLoadingLocation(final Result result);

}
