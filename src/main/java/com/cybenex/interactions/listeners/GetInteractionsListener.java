/*
 * Interaction loading callbacks: a start signal, then a success or an invalid outcome, each
 * carrying the network Result.
 */
package com.cybenex.interactions.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface GetInteractionsListener {
    public void onStartLoadingInteractions();
    public void onFinishSuccessfulLoadingInteractions(Result result);
    public void onFinishInvalidLoadingInteractions(Result result);
}
