/*
 * Turns one bucket's stored result into a list of distinct suggestions and draws each one as a
 * single-line platform list row showing the suggestion's primary text.
 */
package com.cybenex.socialfeed.suggestions.impl;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybenex.socialfeed.suggestions.SuggestionsResult;
import com.cybenex.socialfeed.suggestions.interfaces.Suggestible;
import com.cybenex.socialfeed.suggestions.interfaces.SuggestionsListBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lists the suggestions that a bucket's search found, each once, as plain text rows.
 */
public class BasicSuggestionsListBuilder implements SuggestionsListBuilder {

    /** The suggestions the bucket's latest result holds, each once (by its suggestible id). */
    @NonNull
    @Override
    public List<Suggestible> buildSuggestions(@NonNull Map<String, SuggestionsResult> resultMap,
                                              @NonNull String bucket) {
        List<Suggestible> suggestions = new ArrayList<>();
        // Only the named bucket is read; other buckets in the map are ignored. A bucket with no
        // result gives an empty list, which makes the comment view hide its suggestions.
        SuggestionsResult result = resultMap.get(bucket);
        if (result == null) {
            return suggestions;
        }
        Set<Integer> ids = new HashSet<>();
        for (Suggestible suggestion : result.getSuggestions()) {
            // Set.add returns false for a repeated id, so the first suggestion with each id is
            // kept and the order is preserved. For example, ids 7, 3, 7 give rows 7 and 3.
            if (ids.add(suggestion.getSuggestibleId())) {
                suggestions.add(suggestion);
            }
        }
        return suggestions;
    }

    @NonNull
    @Override
    public View getView(@NonNull Suggestible suggestion, @Nullable View convertView, ViewGroup parent,
                        @NonNull Context context, @NonNull LayoutInflater inflater, @NonNull Resources resources) {
        // A recycled row is reused as it is. A new row is inflated without being attached, because
        // the list view attaches it itself.
        View view = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(suggestion.getPrimaryText());
        return view;
    }
}
