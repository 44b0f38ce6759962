// Stand-in for the app's server (not available): the social feed (posts, comments, likes, flags, channels), written from the app's use cases.
package backend;

import static backend.Api.answer;
import static backend.Api.contains;
import static backend.Api.find;
import static backend.Api.id;
import static backend.Api.list;
import static backend.Api.me;
import static backend.Api.obj;
import static backend.Api.objects;
import static backend.Api.paged;
import static backend.Api.str;
import static backend.BackendServer.ok;
import static backend.BackendServer.userId;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class SocialFeedEndpoints {

    static void addTo(Router r) {
        r.add("GET", "socialFeed", Router.Auth.USER, c -> feed(c, null))
         .add("GET", "socialFeed/segmented", Router.Auth.USER, c -> feed(c, null))
         .add("GET", "socialFeed/hashtag", Router.Auth.USER, c -> feed(c, c.query("hashtag")))
         .add("POST", "socialFeed", Router.Auth.USER, c -> save(c, null))
         .add("POST", "socialFeed/updateSocialFeed/{id}", Router.Auth.USER, c -> save(c, post(c)))
         .add("POST", "socialFeed/joinSocialChannel/{id}", Router.Auth.USER, SocialFeedEndpoints::join)
         .add("GET", "socialFeed/{id}", Router.Auth.USER, c -> answer("Post found", view(c, post(c))))
         .add("DELETE", "socialFeed/{id}", Router.Auth.USER, SocialFeedEndpoints::delete)
         .add("POST", "socialFeed/{id}/like", Router.Auth.USER, SocialFeedEndpoints::like)
         .add("GET", "socialFeed/{id}/like", Router.Auth.USER, c -> answer("Likes found", paged(c, Api.likers(c, post(c)), "socialFeedLikeUsers")))
         .add("POST", "socialFeed/{id}/flagged", Router.Auth.USER, SocialFeedEndpoints::flag)
         .add("GET", "socialFeed/{id}/comments", Router.Auth.USER, c -> answer("Comments found", paged(c, comments(c, post(c)), "socialFeedPostComment")))
         .add("POST", "socialFeed/{id}/comments", Router.Auth.USER, SocialFeedEndpoints::addComment)
         .add("DELETE", "socialFeed/{id}/comments/{commentId}", Router.Auth.USER, SocialFeedEndpoints::deleteComment);
    }

    private static JsonObject post(Router.Call c) throws Router.Fail {
        JsonObject post = find(list(c, "socialPosts"), "id", id(c, "id"), "Post");
        if (!visible(c, post)) throw new Router.Fail(404, "Post not found");
        return post;
    }

    private static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    static JsonObject channel(Router.Call c, int id) throws Router.Fail {
        return find(list(c, "socialChannels"), "socialChannelId", id, "Channel");
    }

    /** SocialChannels for the user: the seed's channel with subscribed from its members. */
    static JsonObject channelView(Router.Call c, JsonObject channel) {
        JsonObject v = channel.deepCopy();
        v.remove("members");
        v.remove("requests");
        v.addProperty("subscribed", contains(channel.getAsJsonArray("members"), userId(c.user)));
        v.addProperty("isAlreadyRequested", channel.has("requests") && contains(channel.getAsJsonArray("requests"), userId(c.user)));
        return v;
    }

    /** A post is seen in public channels and in the channels the user belongs to. */
    private static boolean visible(Router.Call c, JsonObject post) {
        for (JsonElement e : post.getAsJsonArray("socialChannel")) {
            JsonObject ch = e.getAsJsonObject();
            for (JsonObject seeded : objects(list(c, "socialChannels"), o -> o.get("socialChannelId").equals(ch.get("socialChannelId")))) {
                if (seeded.get("isPublic").getAsBoolean() || contains(seeded.getAsJsonArray("members"), userId(c.user))) return true;
            }
        }
        return false;
    }

    /** SocialFeedPostData for the user: likes, flag, likedUsers and commentCount. */
    static JsonObject view(Router.Call c, JsonObject post) throws Router.Fail {
        JsonObject v = Api.view(c, post);
        JsonArray likers = new JsonArray();
        for (JsonObject l : Api.likers(c, post)) likers.add(l);
        v.add("likedUsers", likers);
        v.addProperty("commentCount", comments(c, post).size());
        return v;
    }

    /**
     * FeedResult: visible posts, newest first; socialChannelId, userId and segmentIds (channel ids,
     * comma separated) narrow the list, as does a hashtag (without "#").
     */
    private static JsonObject feed(Router.Call c, String hashtag) throws Router.Fail {
        String channel = c.query("socialChannelId");
        String user = c.query("userId");
        String segments = c.query("segmentIds");
        if (hashtag != null && hashtag.isEmpty()) throw new Router.Fail(400, "hashtag is required");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : posts(c)) {
            if (user != null && !user.equals(p.getAsJsonObject("user").get("id").getAsString())) continue;
            if (channel != null && !inChannels(p, channel)) continue;
            if (segments != null && !segments.isEmpty() && !inChannels(p, segments)) continue;
            if (hashtag != null && !str(p, "postText").toLowerCase(Locale.ROOT)
                    .matches("(?s).*#" + java.util.regex.Pattern.quote(hashtag.replace("#", "").toLowerCase(Locale.ROOT)) + "\\b.*")) continue;
            out.add(view(c, p));
        }
        JsonObject data = paged(c, out, "socialFeedPost");
        if (channel != null && !channel.contains(",")) data.add("socialChannel", channelView(c, channel(c, Integer.parseInt(channel))));
        return answer("Posts found", data);
    }

    /** Every post the user may see, newest first (also the unified feed's and global search's social items). */
    static List<JsonObject> posts(Router.Call c) {
        return Api.newestFirst(objects(list(c, "socialPosts"), p -> visible(c, p)), "postDate");
    }

    private static boolean inChannels(JsonObject post, String ids) {
        for (JsonElement e : post.getAsJsonArray("socialChannel")) {
            for (String id : ids.split(",")) {
                if (e.getAsJsonObject().get("socialChannelId").getAsString().equals(id.trim())) return true;
            }
        }
        return false;
    }

    /**
     * New post (post null) or the author's update. Body {"postText", "rawPostText", "media",
     * "socialChannelId" or "socialChannel" (ids), "taggedUsers", "mentionUsers" (Api.mentions)}; a
     * channel the user may not post to is refused. Answers FeedDetailResult.
     */
    private static JsonObject save(Router.Call c, JsonObject post) throws Router.Fail {
        JsonObject body = c.jsonObject();
        String text = str(body, "postText");
        if ((text == null || text.trim().isEmpty()) && (!body.has("media") || body.getAsJsonArray("media").size() == 0)) {
            throw new Router.Fail(400, "postText or media is required");
        }
        JsonArray all = list(c, "socialPosts");
        if (post == null) {
            post = obj("id", Api.nextId(all, "id"), "postText", "", "postDate", Api.now(), "user", me(c), "likedBy", new JsonArray(), "media", new JsonArray());
            all.add(post);
        } else {
            Api.ownedBy(c, post);
        }
        JsonArray ids = body.has("socialChannel") ? body.getAsJsonArray("socialChannel") : new JsonArray();
        if (body.has("socialChannelId")) ids.add(body.get("socialChannelId"));
        if (ids.size() == 0 && !post.has("socialChannel")) ids.add(1);
        if (ids.size() > 0) {
            JsonArray channels = new JsonArray();
            for (JsonElement e : ids) {
                JsonObject ch = channel(c, e.isJsonObject() ? e.getAsJsonObject().get("socialChannelId").getAsInt() : e.getAsInt());
                if (!ch.get("isPublic").getAsBoolean() && !contains(ch.getAsJsonArray("members"), userId(c.user))) {
                    if (!post.has("socialChannel")) all.remove(post);
                    throw new Router.Fail(403, "Not a member of " + str(ch, "name"));
                }
                channels.add(obj("socialChannelId", ch.get("socialChannelId"), "name", ch.get("name")));
            }
            post.add("socialChannel", channels);
        }
        if (text != null) {
            post.addProperty("postText", text);
            post.addProperty("rawPostText", str(body, "rawPostText") == null ? text : str(body, "rawPostText"));
        }
        if (body.has("media")) post.add("media", body.get("media"));
        for (String key : new String[] {"taggedUsers", "mentionUsers"}) {
            if (body.has(key)) post.add(key, Api.mentions(c, body.get(key)));
        }
        return answer("Post saved", obj("socialFeedPost", one(view(c, post))));
    }

    /** Only the author deletes; the post's comments go with it. Answers SocialFeedDeleteResult. */
    private static JsonObject delete(Router.Call c) throws Router.Fail {
        JsonObject post = post(c);
        Api.ownedBy(c, post);
        list(c, "socialPosts").remove(post);
        for (JsonObject comment : comments(c, post)) list(c, "socialComments").remove(comment);
        return ok("Post deleted");
    }

    /** Body {"like": bool}; answers SocialFeedLikeUserResult {likeCount, likedUsers, liked}. */
    private static JsonObject like(Router.Call c) throws Router.Fail {
        JsonObject post = post(c);
        JsonObject body = c.jsonObject();
        if (!body.has("like")) throw new Router.Fail(400, "like is required");
        Api.mark(post, "likedBy", userId(c.user), body.get("like").getAsBoolean());
        JsonObject v = view(c, post);
        return answer(body.get("like").getAsBoolean() ? "Liked" : "Unliked",
                obj("likeCount", v.get("likeCount"), "likedUsers", v.get("likedUsers"), "liked", v.get("liked")));
    }

    /** Body {"flaged": bool} (the app's spelling). */
    private static JsonObject flag(Router.Call c) throws Router.Fail {
        JsonObject post = post(c);
        JsonObject body = c.jsonObject();
        if (!body.has("flaged")) throw new Router.Fail(400, "flaged is required");
        Api.mark(post, "flaggedBy", userId(c.user), body.get("flaged").getAsBoolean());
        return answer("Post flagged", view(c, post));
    }

    /** Comments (SocialFeedPostData with feedPostId, comment, commentDate), newest first. */
    private static List<JsonObject> comments(Router.Call c, JsonObject post) {
        return Api.newestFirst(objects(list(c, "socialComments"), o -> o.get("feedPostId").equals(post.get("id"))), "commentDate");
    }

    /** Body {"comment", "rawComment", "mentionUsers"}; answers HEAddFeedCommentResult: the comment with the post's commentCount. */
    private static JsonObject addComment(Router.Call c) throws Router.Fail {
        JsonObject post = post(c);
        JsonObject body = c.jsonObject();
        String text = str(body, "comment");
        if (text == null || text.trim().isEmpty()) throw new Router.Fail(400, "comment is required");
        JsonArray all = list(c, "socialComments");
        JsonObject comment = obj("id", Api.nextId(all, "id"), "feedPostId", post.get("id"), "comment", text,
                "rawComment", str(body, "rawComment") == null ? text : str(body, "rawComment"), "commentDate", Api.now(),
                "mentionUsers", Api.mentions(c, body.get("mentionUsers")), "user", me(c));
        all.add(comment);
        int count = comments(c, post).size();
        JsonObject added = comment.deepCopy();
        added.addProperty("commentCount", count);
        return answer("Comment added", added);
    }

    /** The comment's author or the post's author may delete it. */
    private static JsonObject deleteComment(Router.Call c) throws Router.Fail {
        JsonObject post = post(c);
        JsonObject comment = find(list(c, "socialComments"), "id", id(c, "commentId"), "Comment");
        if (!comment.get("feedPostId").equals(post.get("id"))) throw new Router.Fail(404, "Comment not found");
        try {
            Api.ownedBy(c, comment);
        } catch (Router.Fail notAuthor) {
            Api.ownedBy(c, post);
        }
        list(c, "socialComments").remove(comment);
        return ok("Comment deleted");
    }

    /**
     * Joins a channel; one that asks users to request joining keeps a request instead, and a
     * second call leaves (or withdraws the request).
     */
    private static JsonObject join(Router.Call c) throws Router.Fail {
        JsonObject ch = channel(c, id(c, "id"));
        int me = userId(c.user);
        boolean request = ch.has("shouldUsersRequestJoin") && ch.get("shouldUsersRequestJoin").getAsBoolean();
        String key = request && !contains(ch.getAsJsonArray("members"), me) ? "requests" : "members";
        boolean on = !ch.has(key) || !contains(ch.getAsJsonArray(key), me);
        Api.mark(ch, key, me, on);
        return answer(on ? (request ? "Request sent" : "Subscribed") : "Unsubscribed", channelView(c, ch));
    }
}
