/*
 * Calls the social feed's use cases directly against the BackendTestBase backend. Each listener is
 * a Recorder proxy, and the tests assert either on the name of the last callback or on the result
 * it carried. URLs come from PreferenceHelper patterns: url() fills path placeholders, and
 * buildGetURL adds query parameters. Calls within a test share backend state, so a later call may
 * see what an earlier one changed, as with the comment deleted twice.
 */
package com.cybenex.socialfeed.usecases;

import com.cybenex.Recorder;
import com.cybenex.socialfeed.listeners.ChannelSubscribeListener;
import com.cybenex.socialfeed.listeners.FeedCommentAddListener;
import com.cybenex.socialfeed.listeners.FeedCommentDeleteListener;
import com.cybenex.socialfeed.listeners.FeedCommentListener;
import com.cybenex.socialfeed.listeners.FeedDetailsListener;
import com.cybenex.socialfeed.listeners.SocialFeedLikeUserListener;
import com.cybenex.socialfeed.models.SocialFeedLikedUserModel;
import com.cybenex.unifiedfeed.listeners.SocialFeedDeleteListener;
import com.cybenex.unifiedfeed.listeners.SocialFeedFlagListener;
import com.cybenex.unifiedfeed.listeners.SocialFeedLikeListener;
import com.cybenex.unifiedfeed.models.SocialFeedLikeUserResult;
import com.cybenex.unifiedfeed.usecases.SocialFeedDeleteUsecase;
import com.cybenex.unifiedfeed.usecases.SocialFeedFlagUsecase;
import com.cybenex.unifiedfeed.usecases.SocialFeedLikeUsecase;
import com.google.gson.JsonParser;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;

import org.junit.Test;

import java.text.MessageFormat;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The social feed's like, who liked, flag, channel subscribe and deletes, as the feed's views call them. */
public class SocialFeedUsecasesTest extends BackendTestBase {

    /**
     * Builds the full URL first and then fills its {n} placeholders. Callers pass ids as strings,
     * so MessageFormat inserts them verbatim instead of formatting numbers with grouping, where
     * 1000 would become "1,000".
     */
    private static String url(String pattern, Object... args) {
        return MessageFormat.format(HttpURLConnectionManager.buildURL(pattern), args);
    }

    @Test
    public void likeWhoLikedFlagAndSubscribe() {
        Recorder like = new Recorder();
        SocialFeedLikeUsecase likeUsecase = new SocialFeedLikeUsecase();
        likeUsecase.setListener(like.as(SocialFeedLikeListener.class));
        // The like result for post 3 reports three likes and the liked state, so the count
        // includes the like just made.
        likeUsecase.likeSocialFeed(url(PreferenceHelper.FEED_LIKE_PATTERN, "3"), "{\"like\":true}", true, 3, 0);
        // extra() is generic, so the assignment target sets the type the stored result is read as.
        SocialFeedLikeUserResult liked = like.extra("ExtraParamsResult");
        assertEquals(3, liked.getData().getLikeCount());
        assertTrue(liked.getData().isLiked());

        Recorder likers = new Recorder();
        // This use case takes its listener in the constructor instead of setListener. Here the
        // pattern is formatted before buildGetURL adds page=1, the reverse of url().
        new SocialFeedLikeUserUsecase(likers.as(SocialFeedLikeUserListener.class)).getSocialFeedLikeUser(HttpURLConnectionManager.buildGetURL(
                MessageFormat.format(PreferenceHelper.FEED_LIKE_USER, "3"), Collections.singletonMap("page", "1")));
        // The list of users who liked arrives as the callback's first argument rather than as an
        // extra.
        SocialFeedLikedUserModel users = likers.arg(0);
        assertEquals(3, users.getLikeData().getSocialFeedLikeUsers().size());

        Recorder flag = new Recorder();
        SocialFeedFlagUsecase flagUsecase = new SocialFeedFlagUsecase();
        flagUsecase.setListener(flag.as(SocialFeedFlagListener.class));
        // Only the name of the callback is checked, not what the flag stored.
        flagUsecase.flagFeed(url(PreferenceHelper.FEED_FLAG_URL, "1"), "{\"flaged\":true}");
        assertEquals("onFinishSuccessfullFlagSocialFeed", flag.last());

        Recorder subscribe = new Recorder();
        ChannelSubscribeUsecase subscribeUsecase = new ChannelSubscribeUsecase();
        subscribeUsecase.setListener(subscribe.as(ChannelSubscribeListener.class));
        // Subscribing sends an empty JSON object as its body and is judged by the callback alone.
        subscribeUsecase.subscribeChannel(url(PreferenceHelper.SUBSCRIBE_CHANNEL, "3"), "{}");
        assertEquals("onSuccessChannelSubscribe", subscribe.last());
    }

    @Test
    public void postsAndCommentsAreDeletedOnlyByTheirAuthorsOrThePostsAuthor() {
        // Post 50 is authored by user 1, the user these calls act as, so deleting it succeeds.
        // Deleting post 1, by another author, gets the invalid callback rather than a failure.
        backend.data().getAsJsonArray("socialPosts").add(JsonParser.parseString("{\"id\":50,\"postText\":\"Mine\","
                + "\"postDate\":\"2026-12-01T07:00:00+0000\",\"socialChannel\":[{\"socialChannelId\":1}],\"user\":{\"id\":1}}"));
        Recorder delete = new Recorder();
        SocialFeedDeleteUsecase deleteUsecase = new SocialFeedDeleteUsecase();
        deleteUsecase.setListener(delete.as(SocialFeedDeleteListener.class));
        deleteUsecase.deleteFeed(HttpURLConnectionManager.buildURL(PreferenceHelper.FEED_POST_PATTERN) + "/" + 50);
        assertEquals("onFinishSuccessfullDeleteSocialFeed", delete.last());
        deleteUsecase.deleteFeed(HttpURLConnectionManager.buildURL(PreferenceHelper.FEED_POST_PATTERN) + "/" + 1); // Carol's
        assertEquals("onFinishInvalidDeleteSocialFeed", delete.last());

        Recorder deleteComment = new Recorder();
        HEDeleteFeedCommentUsecase commentUsecase = new HEDeleteFeedCommentUsecase();
        commentUsecase.setListener(deleteComment.as(FeedCommentDeleteListener.class));
        // The two arguments fill the pattern's post and comment ids. The same delete repeated
        // fails because the first call removed the comment, so the order of these calls matters.
        commentUsecase.deleteComment(url(PreferenceHelper.FEED_DELETE_COMMENTS_URL, "3", "1")); // Carol's, on Alice's post
        assertEquals("onSuccessDeletingComment", deleteComment.last());
        commentUsecase.deleteComment(url(PreferenceHelper.FEED_DELETE_COMMENTS_URL, "3", "1"));
        assertEquals("onFailureDeletingComment", deleteComment.last());
    }

    /** The post screen's read of the post and its comments, and adding one, as it calls them. */
    @Test
    public void aPostIsReadAndACommentAddedIsThenListed() {
        Recorder post = new Recorder();
        FeedDetailsUsecase details = new FeedDetailsUsecase();
        details.setListener(post.as(FeedDetailsListener.class));
        // Post 1 loads, and the "NewResult" extra is the raw response text, which is searched with
        // contains. Post 2 gets the invalid callback instead.
        details.getFeed(null, url(PreferenceHelper.FEED_DETAILS_URL, "1"));
        assertEquals("onFinishSuccessfullLoadingFeedDetails", post.last());
        assertTrue(post.<String>extra("NewResult").contains("First run of the season"));
        details.getFeed(null, url(PreferenceHelper.FEED_DETAILS_URL, "2")); // Engineering is not Alice's channel
        assertEquals("onFinishInvalidLoadingFeedDetails", post.last());

        Recorder add = new Recorder();
        HEAddFeedCommentUsecase adding = new HEAddFeedCommentUsecase();
        adding.setListener(add.as(FeedCommentAddListener.class));
        // The body carries both comment and rawComment. The later read of post 1's first comment
        // page finds the text, so the add must come before that read.
        adding.addComment(url(PreferenceHelper.FEED_ADD_COMMENTS_URL, "1"), "{\"comment\":\"Count me in\",\"rawComment\":\"Count me in\"}");
        assertEquals("onFinishSuccessfullAddingComments", add.last());

        Recorder read = new Recorder();
        HEFeedCommentUsecase reading = new HEFeedCommentUsecase();
        reading.setListener(read.as(FeedCommentListener.class));
        reading.getComments(HttpURLConnectionManager.buildGetURL(MessageFormat.format(PreferenceHelper.FEED_COMMENTS_PATTERN, "1"),
                Collections.singletonMap("page", "1")));
        assertEquals("onFinishSuccessfullLoadingComments", read.last());
        assertTrue(read.<String>extra("NewResult").contains("Count me in"));
    }
}
