// Stand-in for the app's HTTPS REST server (not available), written from the app's use cases and models.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTPS on localhost with the build's keystore (system property backend.keystore, default
 * target/backend.jks). State lives in memory, seeded from backend.seed (default
 * stubs/backend/seed.json); requests change it. Routes are added in the *Endpoints classes.
 */
public final class BackendServer {
    static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();

    private final Gson gson = new Gson();
    private final Router router = new Router();
    private final JsonObject data;
    private HttpsServer server;
    private ExecutorService executor;

    // State that requests add; the seed's own sections stay in data.
    final Map<Integer, Map<String, String>> devices = new LinkedHashMap<>();
    final List<JsonObject> activities = new ArrayList<>();
    final Set<String> issuedUploads = new HashSet<>();
    final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** Chat's socket.io server, on the port of the app's chat_socket string. */
    static final int CHAT_SOCKET_PORT = 8300;
    ChatSocketServer chatSocket;

    private BackendServer(JsonObject data) {
        this.data = data;
        CoreEndpoints.addTo(router);
        AppEndpoints.addTo(router);
        ContentEndpoints.addTo(router);
        SocialFeedEndpoints.addTo(router);
        InteractionEndpoints.addTo(router);
        CampaignEndpoints.addTo(router);
        RewardEndpoints.addTo(router);
        FileEndpoints.addTo(router);
        ChatEndpoints.addTo(router);
        UserEndpoints.addTo(router);
        AuthEndpoints.addTo(router);
        LocationEndpoints.addTo(router);
    }

    private static JsonObject seed() throws Exception {
        String seed = System.getProperty("backend.seed", "stubs/backend/seed.json");
        return JsonParser.parseString(Files.readString(Paths.get(seed))).getAsJsonObject();
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with a fresh copy of the seed. */
    public static BackendServer start(int port) throws Exception {
        BackendServer b = new BackendServer(seed());
        b.server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        b.server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        b.server.createContext("/", b::handle);
        b.executor = Executors.newCachedThreadPool();
        b.server.setExecutor(b.executor);
        b.server.start();
        b.chatSocket = ChatSocketServer.start(b, CHAT_SOCKET_PORT);
        return b;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend.jks"))) {
            ks.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "https://localhost:PORT/", the root that every path is relative to. */
    public String baseUrl() {
        return "https://localhost:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        chatSocket.stop();
    }

    public static void main(String[] args) throws Exception {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
        System.out.println(b.baseUrl());
        new CountDownLatch(1).await();
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonObject out;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Router.Call call = new Router.Call(this, ex, body);
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            Router.Route route = router.find(ex.getRequestMethod(), path, call);
            if (route == null) throw new Router.Fail(404, "No such endpoint: " + ex.getRequestMethod() + " " + path);
            synchronized (this) {
                authorize(route.auth, call);
                out = route.handler.handle(call);
            }
        } catch (Router.Fail f) {
            code = f.code;
            out = error(f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = error(String.valueOf(e));
        }
        if (out == null) return; // the handler has sent its own (non-JSON) answer
        byte[] bytes = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Authorization: Basic base64(appKey:password) names the hub; userID: the session of a seeded user. */
    private void authorize(Router.Auth auth, Router.Call call) throws Router.Fail {
        if (auth == Router.Auth.NONE) return;
        call.hub = hubOf(call.header("Authorization"));
        if (call.hub == null) throw new Router.Fail(401, "Invalid hub credentials");
        String session = call.header("userID");
        if (session != null && !session.isEmpty()) {
            call.user = userBySession(session);
            if (call.user == null && auth != Router.Auth.HUB) throw new Router.Fail(401, "Invalid or expired session");
        } else if (auth == Router.Auth.USER) {
            throw new Router.Fail(401, "Please log in");
        }
    }

    private JsonObject hubOf(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) return null;
        String pair;
        try {
            pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = pair.indexOf(':');
        JsonObject hub = hub();
        if (colon < 0 || !pair.substring(0, colon).equals(hub.get("appKey").getAsString())
                || !pair.substring(colon + 1).equals(hub.get("password").getAsString())) return null;
        return hub;
    }

    static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.addProperty("message", message);
        return o;
    }

    // ---- state, for handlers and tests ----

    /** Back to a fresh copy of the seed, with nothing that requests added. */
    public synchronized void reset() throws Exception {
        JsonObject fresh = seed();
        for (String key : new ArrayList<>(data.keySet())) data.remove(key);
        for (String key : fresh.keySet()) data.add(key, fresh.get(key));
        devices.clear();
        activities.clear();
        issuedUploads.clear();
        uploads.clear();
    }

    /** The live seed tree (hub, users, regions, campaigns, ...); handlers change it in place. */
    public synchronized JsonObject data() {
        return data;
    }

    public synchronized JsonObject hub() {
        return data.getAsJsonObject("hub");
    }

    /** The seeded user record ({"sessionId","password","points","profile"}) of a session, or null. */
    public synchronized JsonObject userBySession(String sessionId) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (sessionId.equals(u.getAsJsonObject().get("sessionId").getAsString())) return u.getAsJsonObject();
        }
        return null;
    }

    /** The user's profile, in the JSON shape of HEUserData. */
    public static JsonObject profile(JsonObject user) {
        return user.getAsJsonObject("profile");
    }

    public static int userId(JsonObject user) {
        return profile(user).get("id").getAsInt();
    }

    /** Registration ids (push tokens) registered for a user, in order of registration. */
    public synchronized List<String> registrations(int userId) {
        Map<String, String> byDevice = devices.get(userId);
        return byDevice == null ? new ArrayList<>() : new ArrayList<>(byDevice.values());
    }

    /** Every recorded activity: {"userId" (absent without a session), "activityType", "request"}. */
    public synchronized List<JsonObject> activities() {
        return new ArrayList<>(activities);
    }

    /**
     * Sends a campaign push (type "campaign" or "socialChannel") to a user as the server does: the
     * notification is recorded, and the data that the push service hands to the app is returned.
     */
    public synchronized Map<String, String> campaignPush(int userId, int campaignTrackId, String type) {
        return CampaignEndpoints.push(data, userId, campaignTrackId, type);
    }

    /** Stored uploads by "token/fileName", as the bytes that were PUT. */
    public synchronized Map<String, byte[]> uploads() {
        return new LinkedHashMap<>(uploads);
    }
}
