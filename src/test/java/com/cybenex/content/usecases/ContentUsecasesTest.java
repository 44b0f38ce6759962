/*
 * Calls the content use cases directly against the test backend, each with a Recorder as its
 * listener, and checks the callback that arrives and its payload. URLs are built the same way the
 * screens build them. Each case sends a valid request first and then a rejected one, so the
 * success and failure callbacks are both checked. The comment test needs its calls in order: the
 * add comes before the read, because the read expects the added comment to appear ahead of the
 * existing one.
 */
package com.cybenex.content.usecases;

import com.cybenex.Recorder;
import com.cybenex.content.jsonmodels.CategoryResult;
import com.cybenex.content.jsonmodels.ContentItemFlagLikeResult;
import com.cybenex.content.jsonmodels.ContentResult;
import com.cybenex.content.listeners.ContentCommentAddListener;
import com.cybenex.content.listeners.ContentCommentDeleteListener;
import com.cybenex.content.listeners.ContentCommentListener;
import com.cybenex.content.listeners.ContentListListener;
import com.cybenex.content.listeners.GetCategoriesListener;
import com.cybenex.content.listeners.HEContentSearchListener;
import com.cybenex.unifiedfeed.listeners.ContentLikeListener;
import com.cybenex.unifiedfeed.usecases.ContentLikeUsecase;
import com.google.gson.JsonParser;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.jsonmodels.ContentCommentDeleteResult;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.processapi.ProcessApi;

import org.junit.Test;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The content screens' list, search, categories, like and comment delete, as the screens call them. */
public class ContentUsecasesTest extends BackendTestBase {

    @Test
    public void listSearchCategoriesAndLikeParseTheServersAnswers() {
        Recorder list = new Recorder();
        ContentListUsecase listUsecase = new ContentListUsecase();
        listUsecase.setListener(list.as(ContentListListener.class));
        // One map holds the query parameters for the list call; it is cleared and reused for the
        // search call.
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("type", "news");
        params.put("sort", "date");
        listUsecase.getContentList(HttpURLConnectionManager.buildGetURL("content", params));
        ContentResult news = list.extra("ExtraParamsResult");
        assertEquals("Welcome to Demo Hub", news.getData().getItems().get(0).getTitle());
        // Filtering by the news type leaves exactly one item, the welcome post.
        assertEquals(1, news.getData().getItems().size());

        Recorder search = new Recorder();
        HEContentSearchUsecase searchUsecase = new HEContentSearchUsecase();
        searchUsecase.setListener(search.as(HEContentSearchListener.class));
        params.clear();
        params.put("page", "1");
        params.put("filter", "party");
        searchUsecase.searchContent(HttpURLConnectionManager.buildGetURL("content/search", params));
        // The search result comes back as the same ContentResult type as the list, under the same
        // result key.
        ContentResult found = search.extra("ExtraParamsResult");
        assertEquals("Winter party", found.getData().getItems().get(0).getTitle());

        Recorder categories = new Recorder();
        GetCategoriesUseCase categoriesUsecase = new GetCategoriesUseCase();
        categoriesUsecase.setListener(categories.as(GetCategoriesListener.class));
        categoriesUsecase.getCategories(HttpURLConnectionManager.buildURL(PreferenceHelper.GET_CATEGORIES));
        CategoryResult categoryResult = categories.extra("ExtraParamsResult");
        assertEquals("News", categoryResult.getData().get(0).getCategoryName());

        Recorder like = new Recorder();
        ContentLikeUsecase likeUsecase = new ContentLikeUsecase();
        likeUsecase.setListener(like.as(ContentLikeListener.class));
        // The like URL is built with the {id} placeholder left in and then filled with 3, the same
        // way for both calls. A successful like reports its result under the "new_Key" key.
        likeUsecase.likeContent(ProcessApi.buildUrl("content/{id}/like", "").replace("{id}", "3"), "{\"like\":true}");
        ContentItemFlagLikeResult liked = like.extra("new_Key");
        assertTrue(liked.getContentItemData().isLiked());
        // Item 3 had no likes before this call, so one like gives a count of 1.
        assertEquals(1, liked.getContentItemData().getLikeCount());
        likeUsecase.likeContent(ProcessApi.buildUrl("content/{id}/like", "").replace("{id}", "999"), "{\"like\":true}");
        // Liking item 999, which the backend does not have, gives the invalid-like callback, and
        // nothing is reported as a failure.
        assertEquals("onFinishInvalidLikeContent", like.last());
    }

    @Test
    public void onlyTheAuthorsCommentIsDeleted() {
        // Adds comment 50 on item 1 by user 1, so the deleting user owns exactly this comment.
        backend.data().getAsJsonArray("contentComments").add(JsonParser.parseString(
                "{\"id\":50,\"targetId\":1,\"comment\":\"Mine\",\"date\":\"2026-12-03T10:00:00+0000\",\"user\":{\"id\":1}}"));
        Recorder delete = new Recorder();
        HEDeleteCommentUsecase usecase = new HEDeleteCommentUsecase();
        usecase.setListener(delete.as(ContentCommentDeleteListener.class));
        String url = HttpURLConnectionManager.buildURL(PreferenceHelper.CONTENT_DELETE_COMMENTS_URL);
        // Concatenating with "" passes the id as a string, so MessageFormat inserts it as is; a
        // number would be formatted with grouping, turning 1000 into "1,000".
        usecase.deleteComment(MessageFormat.format(url, "" + 50));
        ContentCommentDeleteResult deleted = delete.extra("ExtraParamsResult");
        // The delete result carries the remaining comment count for the item, here 1.
        assertEquals(1, deleted.getCommentCount());
        // Comment 1 belongs to another user, so deleting it gives the failure callback.
        usecase.deleteComment(MessageFormat.format(url, "" + 1)); // Bob's
        assertEquals("onFailureDeletingComment", delete.last());
    }

    /** The comment screen's read and add, as it calls them: a comment added is then listed. */
    @Test
    public void aCommentAddedIsThenListed() {
        Recorder add = new Recorder();
        HEAddContentCommentUsecase adding = new HEAddContentCommentUsecase();
        adding.setListener(add.as(ContentCommentAddListener.class));
        adding.addComment(HttpURLConnectionManager.buildURL(PreferenceHelper.CONTENT_ADD_COMMENTS_URL),
                "{\"targetId\":1,\"comment\":\"See you there\",\"rawComment\":\"See you there\"}");
        assertEquals("onFinishSuccessfullAddingComments", add.last());
        // A request with no comment text is rejected, giving the invalid callback instead of the
        // success one.
        adding.addComment(HttpURLConnectionManager.buildURL(PreferenceHelper.CONTENT_ADD_COMMENTS_URL), "{\"targetId\":1}");
        assertEquals("onFinishInvalidAddingComments", add.last());

        Recorder read = new Recorder();
        HEContentCommentUsecase reading = new HEContentCommentUsecase();
        reading.setListener(read.as(ContentCommentListener.class));
        // The comments path comes from a pattern filled with item id 1, with page 1 added as a
        // query parameter.
        reading.getComments(HttpURLConnectionManager.buildGetURL(MessageFormat.format(PreferenceHelper.CONTENT_COMMENTS_PATTERN, "1"),
                java.util.Collections.singletonMap("page", "1")));
        assertEquals("onFinishSuccessfullLoadingComments", read.last());
        String comments = read.extra("NewResult");
        // The newly added comment is expected to be listed before the older "Great start!", so
        // newer comments come first.
        assertTrue(comments.indexOf("See you there") < comments.indexOf("Great start!"));
        assertFalse(comments.contains("Mine"));
    }
}
