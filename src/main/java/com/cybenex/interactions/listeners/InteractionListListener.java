package com.cybenex.interactions.listeners;

/**
 * Callbacks from the interaction list, each carrying the id of the interaction the user acted on.
 */
public interface InteractionListListener {
    void onInteractionStart(int interactionID);

    void onInteractionResults(int interactionId);

    void onInteractionLeaderBoard(int interactionId);
}
