package com.cybenex.interactions.listeners;

import com.cybenex.interactions.jsonmodels.InteractionSubmitData;

import java.util.ArrayList;

/**
 * Callback that hands a batch of answers to be collected for submission, with a flag telling
 * whether the answer is correct/valid.
 */
public interface AddToSubmitInteractionData {
    void addToSubmitInteractionData(ArrayList<InteractionSubmitData> answers, boolean isCorrect);
}
