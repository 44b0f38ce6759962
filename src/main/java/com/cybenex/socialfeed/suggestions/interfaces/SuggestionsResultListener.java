package com.cybenex.socialfeed.suggestions.interfaces;

import android.support.annotation.NonNull;

import com.cybenex.socialfeed.suggestions.SuggestionsResult;

/**
 * Receives suggestion results for a bucket.
 */
public interface SuggestionsResultListener {

    /**
     * On receive suggestions result.
     *
     * @param result the result
     * @param bucket the bucket
     */
    void onReceiveSuggestionsResult(@NonNull SuggestionsResult result, @NonNull String bucket);
}
