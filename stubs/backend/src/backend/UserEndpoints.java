// Stand-in for the app's server (not available): users (by id, search, list by group, leaders) and the user's settings (email, password, profile, language, notifications), written from the app's use cases.
package backend;

import static backend.Api.answer;
import static backend.Api.id;
import static backend.Api.list;
import static backend.Api.me;
import static backend.Api.objects;
import static backend.Api.paged;
import static backend.Api.str;
import static backend.BackendServer.ok;
import static backend.BackendServer.profile;
import static backend.BackendServer.userId;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToIntFunction;

final class UserEndpoints {

    /** Added after every other "user/..." route: user/{id} would take their paths. */
    static void addTo(Router r) {
        r.add("GET", "user/search", Router.Auth.USER, c -> answer("Users found", array(people(c, c.query("filter")))))
         .add("GET", "user/list", Router.Auth.USER, c -> answer("Users found", paged(c, people(c, null), "items")))
         .add("GET", "leaders", Router.Auth.USER, c -> leaders(c, "true".equals(c.query("segmented")), u -> u.get("points").getAsInt()))
         .add("GET", "leaders/segmented", Router.Auth.USER, c -> leaders(c, true, u -> u.get("points").getAsInt()))
         .add("GET", "leaders/content", Router.Auth.USER, c -> leaders(c, "true".equals(c.query("segmented")), contentScore(c)))
         .add("POST", "user/updateEmail", Router.Auth.USER, UserEndpoints::updateEmail)
         .add("POST", "user/updatePassword", Router.Auth.USER, UserEndpoints::updatePassword)
         .add("POST", "user/updateProfile", Router.Auth.USER, UserEndpoints::updateProfile)
         .add("GET", "user/getLanguages", Router.Auth.USER, c -> answer("Languages found", list(c, "languages").deepCopy()))
         .add("PUT", "user/setLanguage", Router.Auth.USER, UserEndpoints::setLanguage)
         .add("GET", "userNotificationSettings", Router.Auth.USER, c -> answer("Settings found", settings(c).deepCopy()))
         .add("PUT", "userNotificationSettings", Router.Auth.USER, UserEndpoints::putSettings)
         .add("GET", "user/{id}", Router.Auth.USER, UserEndpoints::byId);
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private static boolean inGroups(JsonObject profile, String groups) {
        if (groups == null || groups.isEmpty()) return true;
        for (String g : groups.split(",")) {
            for (JsonElement mine : profile.has("groups") ? profile.getAsJsonArray("groups") : new JsonArray()) {
                if (mine.getAsString().equalsIgnoreCase(g.trim())) return true;
            }
        }
        return false;
    }

    /** Profiles (HEUserData) of the query's groups, matching filter on names and email, by first name. */
    private static List<JsonObject> people(Router.Call c, String filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : Api.users(c)) {
            JsonObject p = profile(u);
            if (inGroups(p, c.query("groups")) && Api.matches(p, filter, "firstName", "lastName", "userName", "email")) out.add(p.deepCopy());
        }
        out.sort(Comparator.comparing((JsonObject p) -> str(p, "firstName")));
        return out;
    }

    /** UserDataList of another user. */
    private static JsonObject byId(Router.Call c) throws Router.Fail {
        JsonObject out = answer("User found", profile(Api.userById(c, id(c, "id"))).deepCopy());
        out.addProperty("existsInHub", true);
        return out;
    }

    /** A user's content score: the content they posted plus the likes it got. */
    private static ToIntFunction<JsonObject> contentScore(Router.Call c) {
        return u -> objects(list(c, "content"), o -> o.getAsJsonObject("user").get("id").getAsInt() == userId(u))
                .stream().mapToInt(o -> 1 + (o.has("likedBy") ? o.getAsJsonArray("likedBy").size() : 0)).sum();
    }

    /** LeadersResult: profiles with "points" (the score), best first; segmented keeps the user's groups. */
    private static JsonObject leaders(Router.Call c, boolean segmented, ToIntFunction<JsonObject> score) {
        List<JsonObject> out = new ArrayList<>();
        List<String> mine = new ArrayList<>();
        for (JsonElement g : profile(c.user).has("groups") ? profile(c.user).getAsJsonArray("groups") : new JsonArray()) mine.add(g.getAsString());
        for (JsonObject u : Api.users(c)) {
            if (segmented && !inGroups(profile(u), String.join(",", mine))) continue;
            JsonObject p = profile(u).deepCopy();
            p.addProperty("points", score.applyAsInt(u));
            out.add(p);
        }
        out.sort(Comparator.comparing((JsonObject p) -> p.get("points").getAsInt()).reversed());
        return answer("Leaders found", array(out));
    }

    /** Body {"email"}: a well-formed address that no other user has. */
    private static JsonObject updateEmail(Router.Call c) throws Router.Fail {
        String email = str(c.jsonObject(), "email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Router.Fail(400, "Invalid email address");
        for (JsonObject u : Api.users(c)) {
            if (u != c.user && email.equalsIgnoreCase(str(profile(u), "email"))) throw new Router.Fail(409, "Email already in use");
        }
        profile(c.user).addProperty("email", email);
        return ok("Email updated");
    }

    /** Body {"currentPassword", "newPassword"}: the current one must match; the new one has 6 characters or more. */
    private static JsonObject updatePassword(Router.Call c) throws Router.Fail {
        JsonObject body = c.jsonObject();
        if (!c.user.get("password").getAsString().equals(str(body, "currentPassword"))) throw new Router.Fail(400, "Current password is wrong");
        String next = str(body, "newPassword");
        if (next == null || next.length() < 6) throw new Router.Fail(400, "The new password needs at least 6 characters");
        c.user.addProperty("password", next);
        return ok("Password updated");
    }

    /** Body {"firstName", "lastName", "profileImage"}; answers UserDataList. */
    private static JsonObject updateProfile(Router.Call c) throws Router.Fail {
        JsonObject body = c.jsonObject();
        for (String key : new String[] {"firstName", "lastName"}) {
            if (str(body, key) == null || str(body, key).trim().isEmpty()) throw new Router.Fail(400, key + " is required");
        }
        for (String key : new String[] {"firstName", "lastName", "profileImage"}) {
            if (body.has(key)) profile(c.user).add(key, body.get(key));
        }
        return answer("Profile updated", me(c));
    }

    /** Body {"code"}: one of the hub's languages becomes the user's preferredLanguage; answers LanguageResult. */
    private static JsonObject setLanguage(Router.Call c) throws Router.Fail {
        String code = str(c.jsonObject(), "code");
        if (objects(list(c, "languages"), l -> str(l, "code").equals(code)).isEmpty()) throw new Router.Fail(400, "Unsupported language: " + code);
        profile(c.user).addProperty("preferredLanguage", code);
        return answer("Language set", list(c, "languages").deepCopy());
    }

    /** The user's NotificationSettings, first a copy of the hub's defaults. */
    private static JsonObject settings(Router.Call c) {
        if (!c.user.has("notificationSettings")) c.user.add("notificationSettings", c.server.data().getAsJsonObject("notificationSettings").deepCopy());
        return c.user.getAsJsonObject("notificationSettings");
    }

    /** Body: NotificationSettings keys (booleans) to change; answers NotificationOutputModel. */
    private static JsonObject putSettings(Router.Call c) throws Router.Fail {
        JsonObject body = c.jsonObject();
        JsonObject settings = settings(c);
        for (String key : body.keySet()) {
            if (!body.get(key).isJsonPrimitive() || !body.get(key).getAsJsonPrimitive().isBoolean()) throw new Router.Fail(400, key + " must be true or false");
            settings.add(key, body.get(key));
        }
        return answer("Settings saved", settings.deepCopy());
    }
}
