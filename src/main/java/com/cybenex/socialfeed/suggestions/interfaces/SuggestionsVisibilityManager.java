package com.cybenex.socialfeed.suggestions.interfaces;

/**
 * Controls and reports whether suggestions are displayed.
 */
public interface SuggestionsVisibilityManager {
    /**
     * Shows the suggestions when true, hides them when false.
     */
    void displaySuggestions(boolean display);

    /**
     * Whether the suggestions list is currently shown.
     */
    boolean isDisplayingSuggestions();
}
