// Stand-in for the app's server (not available): helpers shared by the *Endpoints classes (lookup, paging, likes, answers).
package backend;

import static backend.BackendServer.ok;
import static backend.BackendServer.profile;
import static backend.BackendServer.userId;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Api {
    static final int PAGE_SIZE = 10;
    private static final Pattern FILE_PART = Pattern.compile(
            "Content-Disposition: form-data; name=\"[^\"]*\"; filename=\"([^\"]*)\"\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n");

    private Api() {
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String key, int otherwise) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? otherwise : e.getAsInt();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /** A list section of the live seed; an absent one is created empty. */
    static JsonArray list(Router.Call c, String key) {
        JsonObject data = c.server.data();
        if (!data.has(key)) data.add(key, new JsonArray());
        return data.getAsJsonArray(key);
    }

    static List<JsonObject> objects(JsonArray a, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    /** The path parameter as a number; 400 when it is not one. */
    static int id(Router.Call c, String name) throws Router.Fail {
        try {
            return Integer.parseInt(c.param(name));
        } catch (NumberFormatException e) {
            throw new Router.Fail(400, "Invalid " + name);
        }
    }

    /** The element of a whose key equals id; 404 otherwise. */
    static JsonObject find(JsonArray a, String key, int id, String what) throws Router.Fail {
        for (JsonElement e : a) {
            if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsInt() == id) return e.getAsJsonObject();
        }
        throw new Router.Fail(404, what + " not found");
    }

    static int nextId(JsonArray a, String key) {
        int max = 0;
        for (JsonElement e : a) max = Math.max(max, num(e.getAsJsonObject(), key, 0));
        return max + 1;
    }

    /** The seeded user record with this profile id; 404 otherwise. */
    static JsonObject userById(Router.Call c, int id) throws Router.Fail {
        for (JsonElement e : c.server.data().getAsJsonArray("users")) {
            if (userId(e.getAsJsonObject()) == id) return e.getAsJsonObject();
        }
        throw new Router.Fail(404, "User not found");
    }

    static List<JsonObject> users(Router.Call c) {
        return objects(c.server.data().getAsJsonArray("users"), u -> true);
    }

    /** The session user's profile (HEUserData), a copy to put into answers. */
    static JsonObject me(Router.Call c) {
        return profile(c.user).deepCopy();
    }

    /** The session user must be the author (a "user" profile inside o); 403 otherwise. */
    static void ownedBy(Router.Call c, JsonObject o) throws Router.Fail {
        if (o.getAsJsonObject("user").get("id").getAsInt() != userId(c.user)) throw new Router.Fail(403, "Not your item");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date());
    }

    /** A true answer with data. */
    static JsonObject answer(String message, JsonElement data) {
        JsonObject out = ok(message);
        out.add("data", data);
        return out;
    }

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    /** The requested page (query "page", from 1). */
    static int page(Router.Call c) throws Router.Fail {
        String p = c.query("page");
        try {
            int page = p == null || p.isEmpty() ? 1 : Integer.parseInt(p);
            if (page < 1) throw new NumberFormatException();
            return page;
        } catch (NumberFormatException e) {
            throw new Router.Fail(400, "Invalid page");
        }
    }

    /** {key: the page's slice of items, "pagination": {"currentPage", "next"}} (Pagination). */
    static JsonObject paged(Router.Call c, List<JsonObject> items, String key) throws Router.Fail {
        int page = page(c);
        JsonArray slice = new JsonArray();
        int from = (page - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(items.size(), from + PAGE_SIZE); i++) slice.add(items.get(i));
        JsonObject out = new JsonObject();
        out.add(key, slice);
        out.add("pagination", obj("currentPage", page, "next", items.size() > from + PAGE_SIZE));
        return out;
    }

    /** Sorts newest first by the date text, then by id (both increase with time). */
    static List<JsonObject> newestFirst(List<JsonObject> items, String dateKey) {
        items.sort(Comparator.comparing((JsonObject o) -> str(o, dateKey)).thenComparing(o -> num(o, "id", 0)).reversed());
        return items;
    }

    /** True when filter is empty or any of the keys' text contains it, ignoring case. */
    static boolean matches(JsonObject o, String filter, String... keys) {
        if (filter == null || filter.isEmpty()) return true;
        for (String k : keys) {
            String v = str(o, k);
            if (v != null && v.toLowerCase(Locale.ROOT).contains(filter.toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }

    static boolean contains(JsonArray a, int value) {
        for (JsonElement e : a) if (e.getAsInt() == value) return true;
        return false;
    }

    /** Adds or removes the user's id in item[key] (likedBy, flaggedBy, members, ...). */
    static void mark(JsonObject item, String key, int user, boolean on) {
        if (!item.has(key)) item.add(key, new JsonArray());
        JsonArray a = item.getAsJsonArray(key);
        if (on && !contains(a, user)) a.add(user);
        for (int i = a.size() - 1; !on && i >= 0; i--) if (a.get(i).getAsInt() == user) a.remove(i);
    }

    /** LikedUser entries for the ids in item.likedBy. */
    static List<JsonObject> likers(Router.Call c, JsonObject item) throws Router.Fail {
        List<JsonObject> out = new ArrayList<>();
        if (!item.has("likedBy")) return out;
        for (JsonElement e : item.getAsJsonArray("likedBy")) {
            JsonObject p = profile(userById(c, e.getAsInt()));
            out.add(obj("userId", p.get("id"), "firstName", p.get("firstName"), "lastName", p.get("lastName"), "email", p.get("email"),
                    "image", p.has("profileImage") ? p.get("profileImage") : new JsonPrimitive("")));
        }
        return out;
    }

    /**
     * The users named in a post or comment, sent as [{"userID", "mentionType"}], as the app reads
     * them back (ChatSearchUser: userId, firstName, lastName, userName, image, type); unknown users
     * are left out.
     */
    static JsonArray mentions(Router.Call c, JsonElement named) {
        JsonArray out = new JsonArray();
        for (JsonElement e : named != null && named.isJsonArray() ? named.getAsJsonArray() : new JsonArray()) {
            JsonObject m = e.getAsJsonObject();
            int id = num(m, m.has("userID") ? "userID" : "userId", -1);
            for (JsonObject u : objects(c.server.data().getAsJsonArray("users"), u -> userId(u) == id)) {
                JsonObject p = profile(u);
                out.add(obj("userId", id, "firstName", p.get("firstName"), "lastName", p.get("lastName"), "userName", p.get("userName"),
                        "image", p.has("profileImage") ? p.get("profileImage") : new JsonPrimitive(""),
                        "type", num(m, m.has("mentionType") ? "mentionType" : "type", 0)));
            }
        }
        return out;
    }

    /** A copy of a likable item for the session user: likedBy/flaggedBy become likeCount, liked and flagged. */
    static JsonObject view(Router.Call c, JsonObject item) {
        JsonObject v = item.deepCopy();
        int me = c.user == null ? -1 : userId(c.user);
        JsonArray liked = item.has("likedBy") ? item.getAsJsonArray("likedBy") : new JsonArray();
        v.remove("likedBy");
        v.remove("flaggedBy");
        v.addProperty("likeCount", liked.size());
        v.addProperty("liked", contains(liked, me));
        v.addProperty("flagged", item.has("flaggedBy") && contains(item.getAsJsonArray("flaggedBy"), me));
        return v;
    }

    /**
     * The files of a multipart/form-data body: each is kept in the server's uploads under
     * "media/N/fileName" and its URL is returned, in order.
     */
    static List<String> storeFiles(Router.Call c) throws Router.Fail {
        String text = new String(c.body, StandardCharsets.ISO_8859_1);
        String type = c.header("Content-Type");
        if (type == null || !type.contains("boundary=")) throw new Router.Fail(400, "A multipart body is required");
        String boundary = "\r\n--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        List<String> urls = new ArrayList<>();
        Matcher m = FILE_PART.matcher(text);
        while (m.find()) {
            int end = text.indexOf(boundary, m.end());
            if (end < 0) throw new Router.Fail(400, "Truncated multipart body");
            String key = "media/" + (c.server.uploads.size() + 1) + "/" + m.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
            c.server.uploads.put(key, text.substring(m.end(), end).getBytes(StandardCharsets.ISO_8859_1));
            urls.add(c.server.baseUrl() + key);
        }
        if (urls.isEmpty()) throw new Router.Fail(400, "No file in the request");
        return urls;
    }
}
