package com.cybenex.interactions.listeners;

import com.cybenex.interactions.jsonmodels.InteractionSubmitData;

import java.util.ArrayList;

/**
 * Callback that hands a batch of answers to be collected for submission, with a flag telling
 * whether to mark them submitted.
 */
public interface AddToSubmitInteractionData {
    void addToSubmitInteractionData(ArrayList<InteractionSubmitData> interactionList, boolean setSubmittedFlag);
}
