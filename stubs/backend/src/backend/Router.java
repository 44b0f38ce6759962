// Stand-in for the app's server (not available): routes requests to handlers, written from the app's use cases.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Method + path pattern ("getHub/{key}") to handler, with the credentials each route needs. */
public final class Router {

    /** NONE: no credentials; HUB: a known hub in Authorization; USER: also a known userID session; ANY_USER: session optional. */
    public enum Auth { NONE, HUB, USER, ANY_USER }

    public interface Handler {
        /** Returns the 200 JSON body; throws Fail for any other answer. */
        JsonObject handle(Call call) throws Exception;
    }

    /** An error answer: {"status":false,"message":...} with the given HTTP status. */
    public static final class Fail extends Exception {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request as a handler sees it. */
    public static final class Call {
        public final BackendServer server;
        public final HttpExchange exchange;
        public final byte[] body;
        final Map<String, String> params = new HashMap<>();
        /** The hub named by Authorization (routes other than NONE). */
        public JsonObject hub;
        /** The seeded user record of the userID session, or null (ANY_USER without a session). */
        public JsonObject user;

        Call(BackendServer server, HttpExchange exchange, byte[] body) {
            this.server = server;
            this.exchange = exchange;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** A query parameter (decoded), or null. */
        public String query(String name) {
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw == null) return null;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                if (key.equals(name)) return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
            return null;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The body as JSON; 400 when it is not JSON. */
        public JsonElement json() throws Fail {
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonNull()) throw new Fail(400, "A JSON body is required");
                return e;
            } catch (JsonSyntaxException e) {
                throw new Fail(400, "Invalid JSON body");
            }
        }

        public JsonObject jsonObject() throws Fail {
            JsonElement e = json();
            if (!e.isJsonObject()) throw new Fail(400, "A JSON object is required");
            return e.getAsJsonObject();
        }
    }

    static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Auth auth;
        final Handler handler;

        Route(String method, String path, Auth auth, Handler handler) {
            this.method = method;
            this.auth = auth;
            this.handler = handler;
            StringBuilder re = new StringBuilder();
            for (String part : path.split("/")) {
                if (re.length() > 0) re.append('/');
                if (part.startsWith("{") && part.endsWith("}")) {
                    names.add(part.substring(1, part.length() - 1));
                    re.append("([^/]+)");
                } else {
                    re.append(Pattern.quote(part));
                }
            }
            this.pattern = Pattern.compile(re.toString());
        }
    }

    private final List<Route> routes = new ArrayList<>();

    /** path is relative to the root, without a leading slash: "regions/{count}". */
    public Router add(String method, String path, Auth auth, Handler handler) {
        routes.add(new Route(method, path, auth, handler));
        return this;
    }

    /** The route for method and raw path (no leading slash), filling call's params; null when none. */
    Route find(String method, String path, Call call) {
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(path);
            if (r.method.equals(method) && m.matches()) {
                for (int i = 0; i < r.names.size(); i++) {
                    String raw = m.group(i + 1).replace("+", "%2B");
                    call.params.put(r.names.get(i), URLDecoder.decode(raw, StandardCharsets.UTF_8));
                }
                return r;
            }
        }
        return null;
    }
}
