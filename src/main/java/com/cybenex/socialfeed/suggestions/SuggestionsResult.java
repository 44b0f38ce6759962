/*
 * Pairs a query token with the suggestions found for it, so a receiver can check that the result
 * still matches the word being typed.
 */
package com.cybenex.socialfeed.suggestions;

import android.support.annotation.NonNull;

import com.cybenex.socialfeed.suggestions.interfaces.Suggestible;
import com.cybenex.socialfeed.tokenization.QueryToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The suggestions found for one query token (the users a mention search returned).
 */
public class SuggestionsResult {

    private final QueryToken queryToken;
    private final List<? extends Suggestible> suggestions;

    public SuggestionsResult(@NonNull QueryToken queryToken, @NonNull List<? extends Suggestible> suggestions) {
        this.queryToken = queryToken;
        // Copies the list, so later changes to the caller's list don't alter this result.
        this.suggestions = new ArrayList<>(suggestions);
    }

    @NonNull
    public QueryToken getQueryToken() {
        return queryToken;
    }

    @NonNull
    public List<? extends Suggestible> getSuggestions() {
        return suggestions;
    }
}
