/*
 * Wraps the inflated comment bar in a RelativeLayout that adds its own ListView of suggestions and
 * places the inflated children below it. Each edit of the RichEditText runs onEditorTextChanged.
 * That method asks the QueryTokenReceiver for suggestions once per new '@' word and records the
 * buckets the receiver names. Results come back through onReceiveSuggestionsResult and are kept
 * per bucket. They are turned into rows by the SuggestionsListBuilder only while the query and the
 * bucket still match. A tapped row goes to RichEditText.insertMention and hides the list.
 */
package com.cybenex.socialfeed.customview.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cybenex.socialfeed.mentions.Mentionable;
import com.cybenex.socialfeed.suggestions.SuggestionsResult;
import com.cybenex.socialfeed.suggestions.impl.BasicSuggestionsListBuilder;
import com.cybenex.socialfeed.suggestions.interfaces.Suggestible;
import com.cybenex.socialfeed.suggestions.interfaces.SuggestionsListBuilder;
import com.cybenex.socialfeed.suggestions.interfaces.SuggestionsResultListener;
import com.cybenex.socialfeed.suggestions.interfaces.SuggestionsVisibilityManager;
import com.cybenex.socialfeed.tokenization.QueryToken;
import com.cybenex.socialfeed.tokenization.interfaces.QueryTokenReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The comment bar of the comment screens: the layout's RichEditText and send button, with a list
 * of user suggestions above them. While the word at the cursor starts with '@', the screen (the
 * QueryTokenReceiver) is asked for suggestions and hands them back by bucket; the rows are drawn
 * by the SuggestionsListBuilder, and a tapped one becomes a mention in the text.
 */
public class RichEditorCommentView extends RelativeLayout implements SuggestionsResultListener,
        SuggestionsVisibilityManager {

    /**
     * Created in code rather than in the layout, so onFinishInflate can add it after the inflated
     * children and place them below it.
     */
    private final ListView suggestionsList;
    private final SuggestionsAdapter adapter = new SuggestionsAdapter();
    /**
     * Holds the latest result for each bucket, stored even when it is stale, so the builder is
     * handed every bucket's last answer.
     */
    private final Map<String, SuggestionsResult> results = new HashMap<>();
    private RichEditText editText;
    /**
     * With no receiver set, a new query is still recorded but no search runs, so the list stays
     * hidden.
     */
    private QueryTokenReceiver queryTokenReceiver;
    private SuggestionsListBuilder suggestionsListBuilder = new BasicSuggestionsListBuilder();
    /** The query now typed, and the buckets its suggestions come in. */
    private QueryToken currentQuery;
    /**
     * Holds the buckets the receiver named for the current query. A result from any other bucket
     * is stored but not shown.
     */
    private List<String> waitingBuckets = new ArrayList<>();

    public RichEditorCommentView(Context context) {
        this(context, null);
    }

    public RichEditorCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        suggestionsList = new ListView(context);
        // The generated id gives the BELOW rules in onFinishInflate a view to point at.
        suggestionsList.setId(View.generateViewId());
        suggestionsList.setAdapter(adapter);
        suggestionsList.setVisibility(GONE);
        suggestionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Suggestible chosen = adapter.getItem(position);
                // Only a Mentionable can become a mention. Any other suggestion just closes the
                // list.
                if (editText != null && chosen instanceof Mentionable) {
                    editText.insertMention((Mentionable) chosen);
                }
                displaySuggestions(false);
            }
        });
    }

    /** The layout's own views (the text field and send button) stand under the suggestions. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs before the list is added, so the rule lands on the inflated children only; adding
        // the list first would give it a rule to sit below itself. The cast holds because children
        // inflated into this layout carry RelativeLayout params. If there are several RichEditText
        // children, the last one is used.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ((LayoutParams) child.getLayoutParams()).addRule(BELOW, suggestionsList.getId());
            if (child instanceof RichEditText) {
                editText = (RichEditText) child;
            }
        }
        addView(suggestionsList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Without a RichEditText nothing is watched, so no query ever starts.
        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    onEditorTextChanged();
                }
            });
        }
    }

    public void setQueryTokenReceiver(QueryTokenReceiver queryTokenReceiver) {
        this.queryTokenReceiver = queryTokenReceiver;
    }

    public void setSuggestionsListBuilder(SuggestionsListBuilder suggestionsListBuilder) {
        this.suggestionsListBuilder = suggestionsListBuilder;
    }

    private void onEditorTextChanged() {
        QueryToken query = editText.getQueryTokenIfValid();
        if (query == null) {
            // Clearing the query makes any result that arrives late fail the check in
            // onReceiveSuggestionsResult.
            currentQuery = null;
            displaySuggestions(false);
        } else if (currentQuery == null || !query.getTokenString().equals(currentQuery.getTokenString())) {
            currentQuery = query;
            if (queryTokenReceiver != null) {
                waitingBuckets = queryTokenReceiver.onQueryReceived(query);
            }
        }
    }

    /** Suggestions for a query: shown while that query is still the one typed. */
    @Override
    public void onReceiveSuggestionsResult(@NonNull SuggestionsResult result, @NonNull String bucket) {
        results.put(bucket, result);
        // Example: the user types "@an" and then "@ann". A late result for "@an" fails the token
        // check, so the list shows only "@ann" suggestions or none.
        if (currentQuery == null || !currentQuery.getTokenString().equals(result.getQueryToken().getTokenString())
                || !waitingBuckets.contains(bucket)) {
            return;
        }
        // The builder gets the whole map but is told which bucket just arrived.
        adapter.suggestions = suggestionsListBuilder.buildSuggestions(results, bucket);
        adapter.notifyDataSetChanged();
        // An empty suggestion list hides the view instead of showing an empty box.
        displaySuggestions(!adapter.suggestions.isEmpty());
    }

    @Override
    public void displaySuggestions(boolean display) {
        suggestionsList.setVisibility(display ? VISIBLE : GONE);
    }

    @Override
    public boolean isDisplayingSuggestions() {
        return suggestionsList.getVisibility() == VISIBLE;
    }

    private class SuggestionsAdapter extends BaseAdapter {

        /**
         * Replaced whole each time a result is shown, then redrawn through notifyDataSetChanged.
         */
        List<Suggestible> suggestions = new ArrayList<>();

        @Override
        public int getCount() {
            return suggestions.size();
        }

        @Override
        public Suggestible getItem(int position) {
            return suggestions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, because the rows have no ids of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are drawn by whichever builder is set at that moment, so a builder set through
            // setSuggestionsListBuilder takes effect at the next redraw.
            return suggestionsListBuilder.getView(getItem(position), convertView, parent, getContext(),
                    LayoutInflater.from(getContext()), getResources());
        }
    }
}
