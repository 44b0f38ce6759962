/*
 * Submission callbacks: a start signal, then either a success or an invalid outcome, both carrying
 * the network Result.
 */
package com.cybenex.interactions.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface SubmitInteractionListener {
    public void onStartSubmittingInteraction();
    public void onFinishSuccessfullSubmission(Result result);
    public void onFinishInvalidSubmission(Result result);
}
