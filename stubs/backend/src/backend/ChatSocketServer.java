// Stand-in for the app's chat socket.io server (not available), on netty-socketio, written from the events chat's client emits and listens to.
package backend;

import static backend.Api.obj;
import static backend.Api.str;
import static backend.BackendServer.userId;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Clients connect with their session in the "userID" query parameter and get "connected". They
 * join a conversation ("joinroom"), send ("sendmessage", "sendmessages"), read ("read",
 * "messagestatus"), load "history", delete ("deletemessage") and type ("type-start",
 * "type-stop"); the server relays "receivemessage", "delivered" (a message read by its
 * recipients), "messagesdeleted" and the typing events to the users concerned. Acks carry JSON
 * objects or arrays, as the client reads them.
 */
final class ChatSocketServer {
    private static final ObjectMapper JSON = new ObjectMapper();

    private final BackendServer backend;
    private final SocketIOServer server;
    /** The connected clients of each user id. */
    private final Map<Integer, List<SocketIOClient>> clients = new ConcurrentHashMap<>();

    private interface Handler {
        Object handle(int user, JsonElement data) throws Exception;
    }

    private ChatSocketServer(BackendServer backend, int port) {
        this.backend = backend;
        Configuration config = new Configuration();
        config.setHostname("localhost");
        config.setPort(port);
        // Closed connections of an earlier run linger in TIME_WAIT on this fixed port.
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        server.addConnectListener(client -> {
            String session = client.getHandshakeData().getSingleUrlParam("userID");
            JsonObject user = session == null ? null : backend.userBySession(session);
            if (user == null) {
                client.disconnect();
                return;
            }
            clients.computeIfAbsent(userId(user), k -> new ArrayList<>()).add(client);
            client.sendEvent("connected", java.util.Collections.singletonMap("status", true));
        });
        server.addDisconnectListener(client -> clients.values().forEach(list -> list.remove(client)));
        on("joinroom", (me, data) -> ChatEndpoints.joinRoom(backend, me, data.getAsJsonObject()));
        on("history", (me, data) -> ChatEndpoints.history(backend, me, data.getAsJsonObject()));
        on("sendmessage", (me, data) -> ChatEndpoints.store(backend, me, data.getAsJsonObject()));
        on("sendmessages", (me, data) -> {
            JsonArray acks = new JsonArray();
            for (JsonElement e : data.getAsJsonArray()) acks.add(ChatEndpoints.store(backend, me, e.getAsJsonObject()));
            return acks;
        });
        on("read", (me, data) -> read(me, data.isJsonArray() ? data.getAsJsonArray() : single(data)));
        on("messagestatus", (me, data) -> read(me, data.getAsJsonArray()));
        on("deletemessage", (me, data) -> delete(me, data.getAsJsonArray()));
        on("deleteacknowledgement", (me, data) -> obj("status", true));
        on("type-start", (me, data) -> typing("type-start", me, data.getAsJsonObject()));
        on("type-stop", (me, data) -> typing("type-stop", me, data.getAsJsonObject()));
    }

    static ChatSocketServer start(BackendServer backend, int port) {
        ChatSocketServer s = new ChatSocketServer(backend, port);
        s.server.start();
        return s;
    }

    void stop() {
        server.stop();
    }

    /** The payload comes as a JSON string or as a decoded object or array; the ack is its answer. */
    private void on(String event, Handler handler) {
        server.addEventListener(event, Object.class, (SocketIOClient client, Object data, AckRequest ack) -> {
            JsonElement answer;
            synchronized (backend) {
                int me = userOf(client);
                String text = data instanceof String ? (String) data : JSON.writeValueAsString(data);
                try {
                    answer = JsonParser.parseString(text).isJsonNull() ? null : toJson(handler.handle(me, JsonParser.parseString(text)));
                } catch (Router.Fail f) {
                    answer = BackendServer.error(f.getMessage());
                }
            }
            if (ack.isAckRequested() && answer != null) ack.sendAckData(JSON.readTree(answer.toString()));
        });
    }

    private static JsonElement toJson(Object o) {
        return o instanceof JsonElement ? (JsonElement) o : null;
    }

    private int userOf(SocketIOClient client) throws Router.Fail {
        for (Map.Entry<Integer, List<SocketIOClient>> e : clients.entrySet()) {
            if (e.getValue().contains(client)) return e.getKey();
        }
        throw new Router.Fail(401, "Not connected");
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    /** Sends an event to every connected client of the given users. */
    static void relay(BackendServer backend, String event, List<Integer> users, Object payload) {
        ChatSocketServer s = backend.chatSocket;
        if (s == null) return;
        for (int user : users) {
            for (SocketIOClient client : s.clients.getOrDefault(user, new ArrayList<>())) {
                try {
                    client.sendEvent(event, payload instanceof JsonElement ? JSON.readTree(payload.toString()) : payload);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static JsonObject stored(BackendServer backend, String id) {
        for (JsonElement e : ChatEndpoints.chat(backend).getAsJsonArray("messages")) {
            if (id != null && id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** Marks messages (objects with an "id", or ids) read by me; a sender whose message is now read by all hears "delivered". */
    private JsonArray read(int me, JsonArray messages) {
        JsonArray out = new JsonArray();
        for (JsonElement e : messages) {
            String id = e.isJsonObject() ? str(e.getAsJsonObject(), "id") : e.getAsString();
            JsonObject m = stored(backend, id);
            if (m == null || !ChatEndpoints.visibleTo(backend, m, me)) continue;
            if (!ChatEndpoints.isRead(m, me)) {
                m.getAsJsonArray("readBy").add(me);
                if (ChatEndpoints.readByAll(backend, m)) {
                    List<Integer> sender = new ArrayList<>();
                    sender.add(Api.num(m, "from", 0));
                    relay(backend, "delivered", sender, ChatEndpoints.messageJson(backend, m));
                }
            }
            out.add(ChatEndpoints.messageJson(backend, m));
        }
        return out;
    }

    /** Deletes my own messages; the recipients hear "messagesdeleted". */
    private JsonObject delete(int me, JsonArray ids) {
        JsonArray deleted = new JsonArray();
        JsonArray refused = new JsonArray();
        for (JsonElement e : ids) {
            JsonObject m = stored(backend, e.getAsString());
            if (m == null || Api.num(m, "from", 0) != me) {
                refused.add(e.getAsString());
                continue;
            }
            m.addProperty("deleted", true);
            deleted.add(e.getAsString());
            JsonObject notice = obj("roomId", ChatEndpoints.conversation(m, Api.num(m, "from", 0)), "message", "This message has been removed.",
                    "deletedMessageIds", single(e), "userId", me);
            relay(backend, "messagesdeleted", ChatEndpoints.recipients(backend, str(m, "to"), me), notice.toString());
        }
        return obj("status", true, "messageIds", deleted, "cannotDeleteMessageIds", refused);
    }

    /** Tells the others in the conversation that me started or stopped typing: {"roomId", "userId"}. */
    private JsonObject typing(String event, int me, JsonObject data) {
        String to = str(data, "to");
        if (to == null) return null;
        String room = to.startsWith("room-") ? ChatEndpoints.personalRoom(me) : to;
        relay(backend, event, ChatEndpoints.recipients(backend, to, me), obj("roomId", room, "userId", me));
        return obj("status", true);
    }
}
