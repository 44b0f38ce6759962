/*
 * Drives the global search screen under Robolectric against the test backend, then checks the
 * adapter's rows by view type. type() sets the search text and waits both in real time and on the
 * main looper, because the screen searches only after a pause in typing. rowTypes() reads every
 * row's view type from the adapter, so the assertions can see which kinds of result came back and
 * whether the progress row is still there. The second test points the search endpoint at a
 * prepared file through a static field and a system property, and restores both in a finally block
 * so later tests see the real endpoint.
 */
package com.cybenex.globalSearch.activities;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenex.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Global search over content, interactions and posts: the first page, the next one loaded on
 * scrolling to the end; a query with no hits and an empty query say so.
 */
public class GlobalSearchActivityTest extends BackendTestBase {

    private static void type(GlobalSearchActivity screen, String query) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.etSearch)).setText(query);
        Thread.sleep(400); // the presenter checks the typing pause against the wall clock
        // The real sleep satisfies the wall-clock check. Advancing the main looper by a second
        // then lets the delayed search run and its result reach the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The view type of each row: 0 content, 1 interaction, 2 post, 3 the progress wheel. */
    private static List<Integer> rowTypes(RecyclerView list) {
        // Reads the types through the adapter rather than from laid-out children, so rows that are
        // off screen are counted too.
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) types.add(list.getAdapter().getItemViewType(i));
        return types;
    }

    @Test
    public void searchesEverythingPagedAndSaysWhenNothingIsFound() throws Exception {
        // Ten copies of the first post are appended, with ids 100 to 109 and text containing
        // "Hub". This gives "hub" enough matches to fill a first page and leave a second.
        JsonArray posts = backend.data().getAsJsonArray("socialPosts");
        JsonObject first = posts.get(0).getAsJsonObject();
        for (int i = 0; i < 10; i++) {
            // deepCopy keeps each copy separate, so changing its id and text leaves the original
            // post untouched.
            JsonObject post = first.deepCopy();
            post.addProperty("id", 100 + i);
            post.addProperty("postText", "Hub lunch " + i);
            post.addProperty("rawPostText", "Hub lunch " + i);
            // i % 9 + 1 keeps the added digit between 1 and 9, so the "0" prefix always forms a
            // two-digit day; for i = 9 it wraps back to 1.
            post.addProperty("postDate", "2026-11-0" + (i % 9 + 1) + "T12:00:00+0000");
            posts.add(post);
        }
        GlobalSearchActivity screen = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvSearch);
        TextView info = screen.findViewById(R.id.tvSearchInfo);

        type(screen, "hub");
        // Ten result rows plus the trailing progress row make the 11 awaited.
        await(() -> list.getAdapter().getItemCount() == 11);
        List<Integer> page1 = rowTypes(list);
        // The progress row, type 3, sits last at index 10 and shows that more pages follow.
        assertEquals(Integer.valueOf(3), page1.get(10));
        assertEquals(true, page1.contains(0) && page1.contains(1) && page1.contains(2));
        assertEquals(View.GONE, info.getVisibility());

        // Lays the list out at 1920 pixels so that the large scrollBy can reach its end, which is
        // what asks for the next page.
        layOut(list, 1920);
        list.scrollBy(0, 100000);
        // The progress row goes away once the second page has come in.
        await(() -> !rowTypes(list).contains(3));
        // The second page adds two results to the first page's ten, and there is no progress row
        // left.
        assertEquals(12, list.getAdapter().getItemCount());

        // A query with no match empties the list and shows the no-result text instead.
        type(screen, "zebra");
        await(() -> info.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.no_result_found), info.getText().toString());
        assertEquals(0, list.getAdapter().getItemCount());

        type(screen, "hu");
        // Checked straight after typing, with no await: a two-letter query shows the search hint,
        // not results.
        assertEquals(screen.getString(R.string.search_info), info.getText().toString());
    }

    @Test
    public void anItemOfAKindTheListDoesNotKnowIsLeftOut() throws Exception {
        // The server's answer for "quiz" (one interaction) with an event ahead of it, served as a file.
        Map<String, String> query = new HashMap<>();
        // Fetches the real answer for "quiz", page 1, through the same GET helper the app uses.
        // Its NewResult extra is parsed so an item can be put in front of it.
        query.put("filter", "quiz");
        query.put("page", "1");
        JsonObject answer = JsonParser.parseString((String) HttpURLConnectionManager.executeGet(
                HttpURLConnectionManager.buildGetURL(PreferenceHelper.GLOBALSEARCH, query)).getExtras("NewResult")).getAsJsonObject();
        JsonArray items = new JsonArray();
        // The "event" item goes first; the list has no row type for that kind.
        items.add(JsonParser.parseString("{\"type\":\"event\",\"object\":{\"id\":1,\"title\":\"Quiz night\"}}"));
        // The server's own items follow, so its single interaction comes after the unknown item.
        items.addAll(answer.getAsJsonObject("data").getAsJsonArray("items"));
        answer.getAsJsonObject("data").add("items", items);
        Path files = Files.createTempDirectory("files");
        Files.write(files.resolve("search.json"), answer.toString().getBytes(StandardCharsets.UTF_8));
        // The property names the temporary directory, and GLOBALSEARCH is pointed at
        // files/search.json, so the screen's search reads the answer just written.
        System.setProperty("backend.files", files.toString());
        // GLOBALSEARCH is a static field shared with every later test, so its old value is kept
        // and put back in finally.
        String search = PreferenceHelper.GLOBALSEARCH;
        PreferenceHelper.GLOBALSEARCH = "files/search.json";
        try {
            GlobalSearchActivity screen = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
            RecyclerView list = screen.findViewById(R.id.rvSearch);
            type(screen, "quiz");
            await(() -> list.getAdapter().getItemCount() > 0);
            // Exactly one row, of type 1, appears: the event item is dropped, and the interaction
            // after it is still listed.
            assertEquals(Collections.singletonList(1), rowTypes(list));
        } finally {
            PreferenceHelper.GLOBALSEARCH = search;
            System.clearProperty("backend.files");
        }
    }
}
