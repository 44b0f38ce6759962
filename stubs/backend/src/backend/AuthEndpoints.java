// Stand-in for the hosted sign-in service (not available; a plain stand-in): the sign-in and
// edit-profile pages that HELoginActivity and HEUpdateProfileDetails load in their WebView, and the
// redirects their WebViewClients read (status, d, key, reason, lang).
package backend;

import static backend.Api.str;
import static backend.BackendServer.profile;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class AuthEndpoints {
    /** The profile details that the edit-profile page shows and saves (HEUserData keys). */
    private static final String[] DETAILS = {"firstName", "lastName", "title", "bio", "phoneNo"};

    private AuthEndpoints() {
    }

    /** The login_url and edit_profile_url strings name these paths with their query. */
    static void addTo(Router r) {
        r.add("GET", "auth/login", Router.Auth.NONE, AuthEndpoints::loginPage)
         .add("POST", "auth/login", Router.Auth.NONE, AuthEndpoints::login)
         .add("GET", "auth/editProfile", Router.Auth.NONE, AuthEndpoints::editPage)
         .add("POST", "auth/editProfile", Router.Auth.NONE, AuthEndpoints::edit)
         .add("GET", "auth/done", Router.Auth.NONE, c -> page(c, "Done", "<p>" + escape(c.query("reason")) + "</p>"));
    }

    /** The form of the query's hub key (key), device (deviceId, deviceType) and language (lang). */
    private static JsonObject loginPage(Router.Call c) throws IOException {
        if (!isHub(c, c.query("key"))) return page(c, "Sign in", "<p>Unknown hub</p>");
        return page(c, "Sign in", "<h1>Sign in to " + escape(str(c.server.data().getAsJsonObject("about"), "hubName")) + "</h1>"
                + "<form method=\"post\" action=\"/auth/login\">"
                + hidden(c, "key") + hidden(c, "deviceId") + hidden(c, "deviceType") + hidden(c, "lang")
                + "<p><label>Email <input type=\"email\" name=\"email\"></label></p>"
                + "<p><label>Password <input type=\"password\" name=\"password\"></label></p>"
                + "<p><button type=\"submit\">Sign in</button></p></form>");
    }

    /**
     * A seeded user's email and password: status=true&d=2&key=the user's session; otherwise
     * status=false with the reason, then the language.
     */
    private static JsonObject login(Router.Call c) throws IOException {
        Map<String, String> form = form(c);
        String lang = form.getOrDefault("lang", "en");
        if (!isHub(c, form.get("key"))) return redirect(c, "status=false&reason=" + encode("Unknown hub") + "&lang=" + encode(lang));
        for (JsonObject u : Api.users(c)) {
            if (str(profile(u), "email").equalsIgnoreCase(form.getOrDefault("email", "").trim())
                    && str(u, "password").equals(form.get("password"))) {
                return redirect(c, "status=true&d=2&key=" + encode(str(u, "sessionId")));
            }
        }
        return redirect(c, "status=false&reason=" + encode("Wrong email or password") + "&lang=" + encode(lang));
    }

    /** The session's profile details in a form; an unknown hub or session redirects with the reason. */
    private static JsonObject editPage(Router.Call c) throws IOException {
        JsonObject user = c.query("sessionId") == null ? null : c.server.userBySession(c.query("sessionId"));
        if (!isHub(c, c.query("key")) || user == null) return redirect(c, "status=false&reason=" + encode("Please sign in again"));
        StringBuilder fields = new StringBuilder();
        for (String key : DETAILS) {
            fields.append("<p><label>").append(key).append(" <input name=\"").append(key).append("\" value=\"")
                  .append(escape(str(profile(user), key))).append("\"></label></p>");
        }
        return page(c, "Edit profile", "<form method=\"post\" action=\"/auth/editProfile\">"
                + hidden(c, "key") + hidden(c, "deviceId") + hidden(c, "sessionId") + fields
                + "<p><button type=\"submit\">Save</button></p></form>");
    }

    /**
     * Saves the posted details into the session's profile: status=true, the reason, then the
     * session as key; a missing name gives status=false with the reason last.
     */
    private static JsonObject edit(Router.Call c) throws IOException {
        Map<String, String> form = form(c);
        JsonObject user = form.get("sessionId") == null ? null : c.server.userBySession(form.get("sessionId"));
        if (!isHub(c, form.get("key")) || user == null) return redirect(c, "status=false&reason=" + encode("Please sign in again"));
        if (form.getOrDefault("firstName", "").trim().isEmpty() || form.getOrDefault("lastName", "").trim().isEmpty()) {
            return redirect(c, "status=false&reason=" + encode("First and last name are required"));
        }
        for (String key : DETAILS) {
            if (form.containsKey(key)) profile(user).addProperty(key, form.get(key).trim());
        }
        return redirect(c, "status=true&reason=" + encode("Profile saved") + "&key=" + encode(str(user, "sessionId")));
    }

    private static boolean isHub(Router.Call c, String key) {
        return key != null && key.equals(str(c.server.hub(), "appKey"));
    }

    /** The fields of an application/x-www-form-urlencoded body. */
    private static Map<String, String> form(Router.Call c) {
        Map<String, String> out = new HashMap<>();
        for (String pair : new String(c.body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    /** Spaces as %20: the edit-profile screen decodes only those. */
    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String hidden(Router.Call c, String name) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + escape(c.query(name)) + "\">";
    }

    /** 302 to auth/done with the query that the app's WebViewClient reads. */
    private static JsonObject redirect(Router.Call c, String query) throws IOException {
        c.exchange.getResponseHeaders().set("Location", c.server.baseUrl() + "auth/done?" + query);
        c.exchange.sendResponseHeaders(302, -1);
        c.exchange.close();
        return null;
    }

    /** An HTML page; null tells the server that the answer is sent. */
    static JsonObject page(Router.Call c, String title, String body) throws IOException {
        byte[] bytes = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        c.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        c.exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = c.exchange.getResponseBody()) {
            os.write(bytes);
        }
        return null;
    }
}
