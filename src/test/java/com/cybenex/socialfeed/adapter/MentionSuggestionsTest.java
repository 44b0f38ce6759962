/*
 * Drives one mention from typing to click, using a single MentionsEditable throughout. The word
 * tokenizer finds the "@" query at the end of the text, and the user search use case runs that
 * query against the test backend, with its listener answers caught by a Recorder. The users found
 * become Person suggestions, which the custom list builder turns into rows. The chosen Person then
 * replaces the query text and gets a MentionSpan whose listener receives the user id on click. The
 * span's range reuses the token start found before the replacement, so the steps must run in this
 * order.
 */
package com.cybenex.socialfeed.adapter;

import android.app.Activity;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cybenex.R;
import com.cybenex.Recorder;
import com.cybenex.socialfeed.mentions.MentionSpan;
import com.cybenex.socialfeed.mentions.MentionsEditable;
import com.cybenex.socialfeed.models.Person;
import com.cybenex.socialfeed.suggestions.SuggestionsResult;
import com.cybenex.socialfeed.suggestions.interfaces.Suggestible;
import com.cybenex.socialfeed.tokenization.QueryToken;
import com.cybenex.socialfeed.tokenization.impl.WordTokenizer;
import com.cybenex.socialfeed.tokenization.impl.WordTokenizerConfig;
import com.cybenex.users.jsonmodels.LeadersResult;
import com.cybenex.users.listeners.UserSearchListener;
import com.cybenex.users.usecases.HEGetSearchUsersUsecase;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Typing "@bo" makes a mention query; the users that user/search finds for it are offered as
 * suggestion rows; the chosen one replaces the query as a mention span that opens that user.
 */
public class MentionSuggestionsTest extends BackendTestBase {

    @Test
    public void aTypedMentionOffersMatchingUsersAndTheChosenOneBecomesASpan() {
        MentionsEditable text = new MentionsEditable("Thanks @bo");
        WordTokenizer tokenizer = new WordTokenizer(new WordTokenizerConfig.Builder().build());
        // Both bounds are taken at the cursor, here the text's end. In "Thanks @bo" the '@' sits
        // at index 7, so start is 7 and end is 10.
        int start = tokenizer.findTokenStart(text, text.length());
        int end = tokenizer.findTokenEnd(text, text.length());
        assertTrue(tokenizer.isValidMention(text, start, end));
        // The token string still has its '@', and it is stripped only when the search filter is
        // built.
        QueryToken query = new QueryToken(text.subSequence(start, end).toString());

        // As the comment screens search: the query without its '@' as user/search's filter.
        Recorder search = new Recorder();
        HEGetSearchUsersUsecase usecase = new HEGetSearchUsersUsecase();
        usecase.setListener(search.as(UserSearchListener.class));
        // The filter map becomes a query parameter on the SEARCH_USERS endpoint. The backend's
        // answer reaches the Recorder through the UserSearchListener proxy.
        usecase.getUsers(HttpURLConnectionManager.buildGetURL(PreferenceHelper.SEARCH_USERS,
                Collections.singletonMap("filter", query.getTokenString().substring(1))));
        List<Person> people = new ArrayList<>();
        // Each found user is rebuilt as a Person from its name parts, id and image, the type
        // SuggestionsResult takes.
        for (HEUserData user : ((LeadersResult) search.extra("ExtraParamsResult")).getLeadersData()) {
            people.add(new Person(user.getFirstName(), user.getLastName(), user.getUserId(), user.getImage()));
        }

        // A set-up activity supplies the inflater, resources and parent that getView needs to
        // inflate a real suggestion row.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomSuggestionsListBuilder builder = new CustomSuggestionsListBuilder();
        // Results are keyed by the bucket name that is then asked for. Exactly one suggestion
        // means the backend matched only one user for "bo".
        List<Suggestible> offered = builder.buildSuggestions(
                Collections.singletonMap("people", new SuggestionsResult(query, people)), "people");
        assertEquals(1, offered.size());
        View row = builder.getView(offered.get(0), null, new FrameLayout(activity), activity,
                LayoutInflater.from(activity), activity.getResources());
        assertEquals("Bob Baker", ((TextView) row.findViewById(R.id.text1)).getText().toString());

        // The Suggestible handed out is the Person itself, so it casts back and yields the text
        // and id for the span.
        Person bob = (Person) offered.get(0);
        text.replace(start, end, bob.getPrimaryText());
        MentionSpan span = new MentionSpan(activity, bob);
        int[] opened = {0};
        span.setListener((userId, image) -> opened[0] = userId);
        // The span covers exactly the inserted name: 7 to 16 for a nine-character name, which is
        // also the new text length. With EXCLUSIVE_EXCLUSIVE, text typed at either edge stays
        // outside the span.
        text.setSpan(span, start, start + bob.getPrimaryText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        assertEquals("Thanks Bob Baker", text.toString());
        // The mention is done: the word after it is no query of its own.
        assertEquals(text.length(), tokenizer.findTokenStart(text, text.length()));
        // The span is read back from the text rather than taken from the local variable, so the
        // click proves it is attached. Its listener stores the user id, and 2 is expected.
        text.getSpans(0, text.length(), MentionSpan.class)[0].onClick(new View(activity));
        assertEquals(2, opened[0]);
    }
}
