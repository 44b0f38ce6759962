package com.cybenex.socialfeed.tokenization;

import android.support.annotation.NonNull;

/**
 * The word being typed that a mention search runs for, as the text holds it (with its explicit
 * character, e.g. "@ann").
 */
public class QueryToken {

    private final String tokenString;

    public QueryToken(@NonNull String tokenString) {
        this.tokenString = tokenString;
    }

    @NonNull
    public String getTokenString() {
        return tokenString;
    }
}
