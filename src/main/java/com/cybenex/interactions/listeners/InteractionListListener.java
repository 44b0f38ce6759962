package com.cybenex.interactions.listeners;

/**
 * Callbacks from the interaction list, each carrying the list position of the interaction the user
 * acted on.
 */
public interface InteractionListListener {
    void onInteractionStart(int position);

    void onInteractionResults(int position);

    void onInteractionLeaderBoard(int position);
}
