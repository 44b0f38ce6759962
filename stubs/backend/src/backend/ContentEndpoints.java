// Stand-in for the app's server (not available): content, its categories, comments, likes and posting, written from the app's use cases and presenters.
package backend;

import static backend.Api.answer;
import static backend.Api.contains;
import static backend.Api.find;
import static backend.Api.id;
import static backend.Api.list;
import static backend.Api.me;
import static backend.Api.num;
import static backend.Api.obj;
import static backend.Api.objects;
import static backend.Api.paged;
import static backend.Api.str;
import static backend.Api.view;
import static backend.BackendServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ContentEndpoints {

    static void addTo(Router r) {
        r.add("GET", "content", Router.Auth.USER, c -> answer("Content found", paged(c, items(c, null), "items")))
         .add("GET", "content/search", Router.Auth.USER, c -> answer("Content found", paged(c, items(c, c.query("filter")), "items")))
         .add("GET", "getAllCategory", Router.Auth.USER, c -> answer("Categories found", list(c, "categories").deepCopy()))
         .add("GET", "content/{id}", Router.Auth.USER, c -> answer("Content found", item(c, content(c))))
         .add("POST", "content/{id}/like", Router.Auth.USER, ContentEndpoints::like)
         .add("GET", "content/{id}/like", Router.Auth.USER, c -> answer("Likes found", paged(c, Api.likers(c, content(c)), "contentLikeUsers")))
         .add("GET", "contentcomment/{id}/list", Router.Auth.USER, c -> answer("Comments found", paged(c, comments(c, content(c)), "items")))
         .add("POST", "contentcomment", Router.Auth.USER, ContentEndpoints::addComment)
         .add("DELETE", "contentcomment/{id}", Router.Auth.USER, ContentEndpoints::deleteComment)
         .add("POST", "postContent", Router.Auth.USER, ContentEndpoints::post)
         .add("POST", "uploadMedia", Router.Auth.USER, c -> answer("Uploaded", new JsonPrimitive(Api.storeFiles(c).get(0))))
         .add("POST", "uploadAttachments", Router.Auth.USER, ContentEndpoints::uploadAttachments);
    }

    static JsonObject content(Router.Call c) throws Router.Fail {
        return find(list(c, "content"), "id", id(c, "id"), "Content");
    }

    /** ContentItem as the user sees it: likes, commentCount from the stored comments, and a problem's ideasCount. */
    static JsonObject item(Router.Call c, JsonObject content) {
        JsonObject v = view(c, content);
        v.addProperty("commentCount", comments(c, content).size());
        if ("problems".equals(type(content))) {
            String id = content.get("id").getAsString();
            v.addProperty("ideasCount", objects(list(c, "content"), o -> id.equals(str(o, "problemId"))).size());
        }
        return v;
    }

    private static String type(JsonObject content) {
        return str(content.getAsJsonObject("contentType"), "type");
    }

    /**
     * The content the query names (type, categoryID as a comma list, sort "date", "likes" or "comments",
     * source "user" for the user's own stories, problemId for the ideas on a problem), filtered
     * by text when filter is given; newest first.
     */
    static List<JsonObject> items(Router.Call c, String filter) {
        String type = c.query("type");
        String categories = c.query("categoryID");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : objects(list(c, "content"), o -> Api.matches(o, filter, "title", "caption", "description"))) {
            if (type != null && !type.isEmpty() && !type.equalsIgnoreCase("all") && !type.equalsIgnoreCase(type(o))) continue;
            if ("user".equals(c.query("source")) && o.getAsJsonObject("user").get("id").getAsInt() != BackendServer.userId(c.user)) continue;
            if (c.query("problemId") != null && !c.query("problemId").equals(str(o, "problemId"))) continue;
            if (categories != null && !categories.isEmpty() && !inCategories(o, categories)) continue;
            out.add(item(c, o));
        }
        Api.newestFirst(out, "createdDate");
        if ("likes".equals(c.query("sort"))) out.sort(Comparator.comparing((JsonObject o) -> o.get("likeCount").getAsInt()).reversed());
        if ("comments".equals(c.query("sort"))) out.sort(Comparator.comparing((JsonObject o) -> o.get("commentCount").getAsInt()).reversed());
        return out;
    }

    private static boolean inCategories(JsonObject o, String categories) {
        for (String id : categories.split(",")) {
            if (o.has("categoryIds") && contains(o.getAsJsonArray("categoryIds"), Integer.parseInt(id.trim()))) return true;
        }
        return false;
    }

    /** Body {"like": bool}; answers ContentItemFlagLikeResult with the updated item. */
    private static JsonObject like(Router.Call c) throws Router.Fail {
        JsonObject content = content(c);
        JsonObject body = c.jsonObject();
        if (!body.has("like")) throw new Router.Fail(400, "like is required");
        Api.mark(content, "likedBy", BackendServer.userId(c.user), body.get("like").getAsBoolean());
        return answer(body.get("like").getAsBoolean() ? "Liked" : "Unliked", item(c, content));
    }

    /** ContentCommentItems of a content item, newest first. */
    private static List<JsonObject> comments(Router.Call c, JsonObject content) {
        int id = content.get("id").getAsInt();
        return Api.newestFirst(objects(list(c, "contentComments"), o -> o.get("targetId").getAsInt() == id), "date");
    }

    /** Body {"targetId", "comment", "rawComment", "mentionUsers"}; answers HEAddCommentResult {comment, count}. */
    private static JsonObject addComment(Router.Call c) throws Router.Fail {
        JsonObject body = c.jsonObject();
        String text = str(body, "comment");
        if (text == null || text.isEmpty()) throw new Router.Fail(400, "comment is required");
        JsonObject content = find(list(c, "content"), "id", num(body, "targetId", -1), "Content");
        JsonArray all = list(c, "contentComments");
        JsonObject comment = obj("id", Api.nextId(all, "id"), "targetId", content.get("id"), "comment", text,
                "rawComment", str(body, "rawComment") == null ? text : str(body, "rawComment"), "date", Api.now(),
                "mentionUsers", Api.mentions(c, body.get("mentionUsers")), "user", me(c));
        all.add(comment);
        return answer("Comment added", obj("comment", comment.deepCopy(), "count", comments(c, content).size()));
    }

    /** Only the comment's author may delete it; answers ContentCommentDeleteResult {commentCount}. */
    private static JsonObject deleteComment(Router.Call c) throws Router.Fail {
        JsonArray all = list(c, "contentComments");
        JsonObject comment = find(all, "id", id(c, "id"), "Comment");
        Api.ownedBy(c, comment);
        all.remove(comment);
        JsonObject out = ok("Comment deleted");
        out.addProperty("commentCount", comments(c, find(list(c, "content"), "id", comment.get("targetId").getAsInt(), "Content")).size());
        return out;
    }

    /** Body from PostStoryPresenter {"title", "contentType", "caption", "description", "image", "video", "tags", "problemId", "attachments": [{"fileName", "label", "url"}]}. */
    private static JsonObject post(Router.Call c) throws Router.Fail {
        JsonObject body = c.jsonObject();
        String title = str(body, "title");
        if (title == null || title.trim().isEmpty()) throw new Router.Fail(400, "title is required");
        JsonArray all = list(c, "content");
        JsonObject content = obj("id", Api.nextId(all, "id"), "title", title,
                "contentType", obj("type", str(body, "contentType") == null ? "news" : str(body, "contentType")),
                "createdDate", Api.now(), "user", me(c), "likedBy", new JsonArray(), "categoryIds", new JsonArray());
        for (String key : new String[] {"caption", "description", "image", "tags", "problemId", "metadata"}) {
            if (body.has(key)) content.add(key, body.get(key));
        }
        JsonArray attachments = new JsonArray();
        for (JsonElement e : body.has("attachments") ? body.getAsJsonArray("attachments") : new JsonArray()) {
            attachments.add(obj("label", e.getAsJsonObject().get("label"), "path", e.getAsJsonObject().get("url")));
        }
        content.add("attachments", attachments);
        if (body.has("description")) content.add("shortDescriptions", body.get("description"));
        if (body.has("video")) content.add("video", obj("url", body.get("video")));
        all.add(content);
        return answer("Content posted", item(c, content));
    }

    /** UploadMdiaResultNew: one UploadMediaData {url, type, fileValid, sizeExceed} per file part. */
    private static JsonObject uploadAttachments(Router.Call c) throws Router.Fail {
        JsonArray data = new JsonArray();
        for (String url : Api.storeFiles(c)) {
            data.add(obj("url", url, "type", url.substring(url.lastIndexOf('.') + 1), "fileValid", true, "sizeExceed", false));
        }
        return answer("Uploaded", data);
    }
}
