/*
 * Declares the two steps behind a suggestions list: turning query results keyed by string into a
 * flat list of suggestible items for one bucket, and building the row view that shows one item.
 */
package com.cybenex.socialfeed.suggestions.interfaces;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybenex.socialfeed.suggestions.SuggestionsResult;

import java.util.List;
import java.util.Map;

/**
 * Builds the list of suggestions from query results and the views that display them.
 */
public interface SuggestionsListBuilder {

    @NonNull
    List<Suggestible> buildSuggestions(@NonNull Map<String, SuggestionsResult> resultMap,
                                       @NonNull String bucket);


    /**
     * Implementations must return a non-null view and may reuse convertView when it is not null.
     */
    @NonNull
    View getView(@NonNull Suggestible suggestible, @Nullable View convertView, ViewGroup parent,
                 @NonNull Context context, @NonNull LayoutInflater inflater,
                 @NonNull Resources resources);
}
