package com.cybenex.interactions.usecases;

import com.cybenex.interactions.jsonmodels.InteractionSubmitData;

import java.util.ArrayList;

/**
 * The Interface AddToSubmitInteractionData.
 */
public interface AddToSubmitInteractionData {

    /**
     * Adds the to submit interaction data.
     *
     * @param data the data
     * @param shouldAutomaticallySubmitToUser the should automatically submit to user
     */
    void addToSubmitInteractionData(ArrayList<InteractionSubmitData> data, boolean shouldAutomaticallySubmitToUser);
}
