package com.cybenex.socialfeed.suggestions.interfaces;

/**
 * Notified when the suggestions list is shown or hidden.
 */
public interface OnSuggestionsVisibilityChangeListener {
    /**
     * Called when the list of suggestions becomes visible.
     */
    void onSuggestionsDisplayed();
    /**
     * Called when the list of suggestions is no longer visible.
     */
    void onSuggestionsHidden();
}
