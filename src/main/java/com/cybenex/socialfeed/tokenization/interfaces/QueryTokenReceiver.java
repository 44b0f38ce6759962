package com.cybenex.socialfeed.tokenization.interfaces;

import android.support.annotation.NonNull;

import com.cybenex.socialfeed.tokenization.QueryToken;

import java.util.List;

/**
 * Receives query tokens and returns the buckets they are queried in.
 */
public interface QueryTokenReceiver {

    /**
     * Starts a query for the token and returns the names of the buckets it was sent to; results
     * arrive later per bucket.
     */
    List<String> onQueryReceived(@NonNull QueryToken queryToken);

}
