package com.cybenex.socialfeed.tokenization.interfaces;

import com.cybenex.socialfeed.tokenization.QueryToken;

/**
 * Provides the current token being typed.
 */
public interface TokenSource {

    /**
     * Returns the token under the cursor only when it forms a valid query, otherwise null.
     */
    QueryToken getQueryTokenIfValid();

    /**
     * The raw text of the token being typed, whether or not it is valid.
     */
    String getCurrentTokenString();
}
