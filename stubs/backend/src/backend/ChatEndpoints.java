// Stand-in for the app's chat server (not available): the REST paths that chat's ChatApiUrl builds, written from chat's use cases and models.
package backend;

import static backend.Api.answer;
import static backend.Api.bool;
import static backend.Api.num;
import static backend.Api.obj;
import static backend.Api.str;
import static backend.BackendServer.ok;
import static backend.BackendServer.profile;
import static backend.BackendServer.userId;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Chat under "chat/": every user has a personal room ("room-" + user id), a group has its own
 * room and members. Messages go to a room and are kept in the seed's "chat" section; the socket
 * server (ChatSocketServer) works on the same state and relays new messages to the recipients.
 */
final class ChatEndpoints {
    private ChatEndpoints() {
    }

    static void addTo(Router r) {
        r.add("GET", "chat/chatlist", Router.Auth.USER, c -> chatList(c.server, userId(c.user)))
         .add("POST", "chat/unreadmessages", Router.Auth.USER, c -> answer("Unread messages", new JsonPrimitive(unread(c.server, userId(c.user), null))))
         .add("POST", "chat/joinRoom", Router.Auth.USER, c -> joinRoom(c.server, userId(c.user), c.jsonObject()))
         .add("POST", "chat/leaveRoom", Router.Auth.USER, c -> ok("Room left"))
         .add("POST", "chat/history", Router.Auth.USER, c -> history(c.server, userId(c.user), c.jsonObject()))
         .add("POST", "chat/sendMessages", Router.Auth.USER, c -> sendMessages(c.server, userId(c.user), c.jsonObject()))
         .add("POST", "chat/sendToUsers", Router.Auth.USER, c -> sendToUsers(c.server, userId(c.user), c.jsonObject()))
         .add("POST", "chat/uploadChatMedia", Router.Auth.USER, ChatEndpoints::uploadChatMedia)
         .add("POST", "chat/groupImage", Router.Auth.USER, c -> answer("Uploaded", new JsonPrimitive(Api.storeFiles(c).get(0))))
         .add("POST", "chat/createGroup", Router.Auth.USER, c -> createGroup(c.server, userId(c.user), c.jsonObject()))
         .add("POST", "chat/addParticipants", Router.Auth.USER, c -> addParticipants(c.server, userId(c.user), c.jsonObject()))
         .add("POST", "chat/groupInfo", Router.Auth.USER, c -> groupInfo(c.server, memberGroup(c)))
         .add("POST", "chat/updateGroup", Router.Auth.USER, c -> updateGroup(memberGroup(c), c.jsonObject()))
         .add("POST", "chat/leaveGroup", Router.Auth.USER, c -> leave(memberGroup(c), userId(c.user), "You left the group"))
         .add("POST", "chat/removeParticipant", Router.Auth.USER, c -> leave(adminGroup(c), num(c.jsonObject(), "userId", 0), "Participant removed"))
         .add("POST", "chat/deleteGroup", Router.Auth.USER, c -> deleteGroup(c.server, adminGroup(c)));
    }

    // ---- state ----

    static JsonObject chat(BackendServer s) {
        return s.data().getAsJsonObject("chat");
    }

    static String personalRoom(int userId) {
        return "room-" + userId;
    }

    static JsonObject group(BackendServer s, String roomId) {
        for (JsonElement g : chat(s).getAsJsonArray("groups")) {
            if (roomId.equals(str(g.getAsJsonObject(), "roomId"))) return g.getAsJsonObject();
        }
        return null;
    }

    static boolean isMember(JsonObject group, int userId) {
        for (JsonElement m : group.getAsJsonArray("members")) if (m.getAsInt() == userId) return true;
        return false;
    }

    /** The users a message to this room reaches, apart from its sender. */
    static List<Integer> recipients(BackendServer s, String room, int from) {
        List<Integer> out = new ArrayList<>();
        JsonObject group = group(s, room);
        if (group != null) {
            for (JsonElement m : group.getAsJsonArray("members")) if (m.getAsInt() != from) out.add(m.getAsInt());
        } else if (room.startsWith("room-")) {
            out.add(Integer.parseInt(room.substring(5)));
        }
        return out;
    }

    /**
     * The conversation a message of user me belongs to, named by the other side's room: the group,
     * or the other user's personal room.
     */
    static String conversation(JsonObject message, int me) {
        String to = str(message, "to");
        if (!to.startsWith("room-")) return to;
        return to.equals(personalRoom(me)) ? personalRoom(num(message, "from", 0)) : to;
    }

    static boolean visibleTo(BackendServer s, JsonObject message, int me) {
        String to = str(message, "to");
        JsonObject group = group(s, to);
        if (group != null) return isMember(group, me);
        return num(message, "from", 0) == me || to.equals(personalRoom(me));
    }

    static boolean isRead(JsonObject message, int me) {
        if (num(message, "from", 0) == me) return true;
        for (JsonElement r : message.getAsJsonArray("readBy")) if (r.getAsInt() == me) return true;
        return false;
    }

    /** Status 1 (read) once every recipient has read the message, else 0 (sent). */
    static boolean readByAll(BackendServer s, JsonObject m) {
        for (int r : recipients(s, str(m, "to"), num(m, "from", 0))) if (!isRead(m, r)) return false;
        return true;
    }

    /** Unread messages of user me, in one conversation or (null) in all. */
    static int unread(BackendServer s, int me, String conversation) {
        int n = 0;
        for (JsonElement e : chat(s).getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (visibleTo(s, m, me) && !isRead(m, me) && !bool(m, "deleted")
                    && (conversation == null || conversation.equals(conversation(m, me)))) n++;
        }
        return n;
    }

    static List<JsonObject> messagesOf(BackendServer s, int me, String conversation) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : chat(s).getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (visibleTo(s, m, me) && conversation.equals(conversation(m, me))) out.add(m);
        }
        return out;
    }

    /** The room a join or send names: a room id, or (search, or a number) the other user's id. */
    static String roomOf(JsonObject request) {
        JsonElement to = request.get("to");
        if (to == null || to.isJsonNull()) return null;
        boolean byUser = bool(request, "search") || bool(request, "isSearch")
                || (to.isJsonPrimitive() && to.getAsJsonPrimitive().isNumber());
        return byUser ? personalRoom(to.getAsInt()) : to.getAsString();
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    // ---- JSON shapes of chat's models ----

    static JsonObject profileOf(BackendServer s, int userId) {
        for (JsonElement u : s.data().getAsJsonArray("users")) {
            if (userId(u.getAsJsonObject()) == userId) return profile(u.getAsJsonObject());
        }
        return null;
    }

    /** A user as ChatSearchUser. */
    static JsonObject userEntry(BackendServer s, int userId) {
        JsonObject p = profileOf(s, userId);
        String first = p == null ? "" : str(p, "firstName");
        String last = p == null ? "" : str(p, "lastName");
        return obj("userId", userId, "userName", p == null ? "" : str(p, "userName"), "firstName", first,
                "lastName", last, "name", first + " " + last, "image", "", "roomId", personalRoom(userId),
                "hubId", 1, "isGroup", false, "type", 0);
    }

    /** A group as ChatSearchUser; with a sender, its "user" names that member (ChatGroupUser). */
    static JsonObject groupEntry(BackendServer s, JsonObject group, Integer sender) {
        JsonObject out = obj("userId", 0, "name", str(group, "name"), "image", str(group, "image"),
                "roomId", str(group, "roomId"), "hubId", 1, "isGroup", true, "type", 1);
        if (sender != null) {
            JsonObject p = userEntry(s, sender);
            out.add("user", obj("userId", sender, "roomId", str(group, "roomId"), "firstName", str(p, "firstName"),
                    "lastName", str(p, "lastName"), "name", str(p, "name"), "hubId", "1"));
        }
        return out;
    }

    /** A stored message as ChatMessage / ChatMessageArch. */
    static JsonObject messageJson(BackendServer s, JsonObject m) {
        int from = num(m, "from", 0);
        JsonObject group = group(s, str(m, "to"));
        JsonObject out = obj("id", str(m, "id"), "type", str(m, "type"), "localDBId", str(m, "localDBId"),
                "sentDate", str(m, "sentDate"), "status", readByAll(s, m) ? 1 : 0, "notification", false,
                "messageIsDeleted", bool(m, "deleted"), "roomType", group == null ? "user" : "group");
        out.addProperty("message", str(m, "message"));
        if (group != null) {
            out.add("to", groupEntry(s, group, null));
            out.add("from", groupEntry(s, group, from));
        } else {
            out.add("to", userEntry(s, Integer.parseInt(str(m, "to").substring(5))));
            out.add("from", userEntry(s, from));
        }
        if (m.has("attachment")) out.add("attachment", m.get("attachment"));
        return out;
    }

    // ---- handlers, shared with the socket server ----

    static JsonObject chatList(BackendServer s, int me) {
        Map<String, JsonObject> latest = new LinkedHashMap<>();
        for (JsonElement e : chat(s).getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (!visibleTo(s, m, me)) continue;
            String key = conversation(m, me);
            JsonObject before = latest.get(key);
            if (before == null || str(before, "sentDate").compareTo(str(m, "sentDate")) <= 0) latest.put(key, m);
        }
        List<JsonObject> rows = new ArrayList<>(latest.values());
        rows.sort((a, b) -> str(b, "sentDate").compareTo(str(a, "sentDate")));
        JsonArray messages = new JsonArray();
        for (JsonObject m : rows) {
            String key = conversation(m, me);
            messages.add(obj("_id", key, "value", obj("message", messageJson(s, m), "count", unread(s, me, key))));
        }
        return answer("Chat list", obj("roomId", personalRoom(me), "messages", messages));
    }

    /** JoinLeaveRoomResult: the room, and the unread messages in it (not marked read until "read"). */
    static JsonObject joinRoom(BackendServer s, int me, JsonObject request) throws Router.Fail {
        String room = roomOf(request);
        if (room == null) throw new Router.Fail(400, "No room to join");
        JsonObject group = group(s, room);
        if (group != null && !isMember(group, me)) throw new Router.Fail(403, "Not a member of this group");
        if (group == null && profileOf(s, Integer.parseInt(room.substring(5))) == null) throw new Router.Fail(404, "User not found");
        JsonArray unread = new JsonArray();
        JsonArray deleted = new JsonArray();
        for (JsonObject m : messagesOf(s, me, room)) {
            if (bool(m, "deleted")) deleted.add(messageJson(s, m));
            else if (!isRead(m, me)) unread.add(messageJson(s, m));
        }
        return answer("Room joined", obj("id", room, "type", group == null ? "user" : "group", "message", unread, "deletedMessages", deleted));
    }

    /** ChatLoadmoreResult: the conversation's messages sent between start_time and end_time. */
    static JsonObject history(BackendServer s, int me, JsonObject request) {
        String room = roomOf(request);
        String start = str(request, "start_time");
        String end = str(request, "end_time");
        JsonArray out = new JsonArray();
        for (JsonObject m : messagesOf(s, me, room)) {
            String date = str(m, "sentDate");
            if ((start == null || start.isEmpty() || date.compareTo(start) >= 0) && (end == null || end.isEmpty() || date.compareTo(end) <= 0)) {
                out.add(messageJson(s, m));
            }
        }
        return answer("History", out);
    }

    /**
     * Stores one message of user from ({"to", "isGroup", "type", "message", "localDBId", ...}) and
     * hands it to the socket server for its recipients. A localDBId sent before gives the stored
     * message again, so a resend is not stored twice. Returns the ChatSendMessageAck.
     */
    static JsonObject store(BackendServer s, int from, JsonObject request) {
        String room = roomOf(request);
        String localId = str(request, "localDBId");
        JsonArray messages = chat(s).getAsJsonArray("messages");
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            if (localId != null && localId.equals(str(m, "localDBId")) && num(m, "from", 0) == from) return ack(m);
        }
        JsonObject group = room == null ? null : group(s, room);
        if (room == null || (group == null ? !room.startsWith("room-") : !isMember(group, from))) {
            return obj("status", false, "client_msg_id", String.valueOf(localId), "msg_id", "", "time", "");
        }
        int last = 0;
        for (JsonElement e : messages) last = Math.max(last, Integer.parseInt(str(e.getAsJsonObject(), "id").substring(1)));
        JsonObject m = obj("id", "m" + (last + 1), "from", from, "to", room, "type", str(request, "type"),
                "localDBId", String.valueOf(localId), "sentDate", now(), "readBy", new JsonArray(), "deleted", false);
        m.addProperty("message", str(request, "message"));
        if (!"text".equals(str(request, "type"))) { // media and shared items: the app reads the link from the attachment
            JsonObject attachment = obj("url", str(request, "message"));
            attachment.addProperty("previewImage", str(request, "thumbnail"));
            attachment.addProperty("caption", str(request, "caption"));
            m.add("attachment", attachment);
        }
        messages.add(m);
        ChatSocketServer.relay(s, "receivemessage", recipients(s, room, from), messageJson(s, m).toString());
        return ack(m);
    }

    static JsonObject ack(JsonObject m) {
        return obj("status", true, "msg_id", str(m, "id"), "client_msg_id", str(m, "localDBId"), "time", str(m, "sentDate"));
    }

    /** SendMessageResult: {"messages": [...]} in, one acknowledgement per message out. */
    static JsonObject sendMessages(BackendServer s, int me, JsonObject request) throws Router.Fail {
        JsonArray list = request.getAsJsonArray("messages");
        if (list == null) throw new Router.Fail(400, "No messages");
        JsonArray acks = new JsonArray();
        for (JsonElement e : list) acks.add(store(s, me, e.getAsJsonObject()));
        return answer("Messages sent", acks);
    }

    /** UploadedChatMedia: the file, and the video's thumbnail ("thumb" is sent before the file). */
    static JsonObject uploadChatMedia(Router.Call c) throws Router.Fail {
        List<String> urls = Api.storeFiles(c);
        JsonObject data = obj("file", urls.get(urls.size() - 1));
        if (urls.size() > 1) data.addProperty("thumbnail", urls.get(0));
        return answer("Uploaded", data);
    }

    /** {"name", "image", "participants": [{"userId", ...}]}: a new group of the creator and the participants. */
    static JsonObject createGroup(BackendServer s, int me, JsonObject request) throws Router.Fail {
        String name = str(request, "name");
        if (name == null || name.trim().isEmpty()) throw new Router.Fail(400, "A group needs a name");
        JsonArray groups = chat(s).getAsJsonArray("groups");
        int n = groups.size() + 1;
        while (group(s, "group-" + n) != null) n++;
        JsonObject group = obj("roomId", "group-" + n, "name", name.trim(),
                "image", str(request, "image") == null ? "" : str(request, "image"), "members", new JsonArray(), "admin", me);
        group.getAsJsonArray("members").add(me);
        join(s, group, request);
        groups.add(group);
        return answer("Group created", groupEntry(s, group, null));
    }

    /** {"groupId", "participants": [...]}: members of the group may add others. */
    static JsonObject addParticipants(BackendServer s, int me, JsonObject request) throws Router.Fail {
        JsonObject group = group(s, String.valueOf(str(request, "groupId")));
        if (group == null) throw new Router.Fail(404, "Group not found");
        if (!isMember(group, me)) throw new Router.Fail(403, "Not a member of this group");
        join(s, group, request);
        return answer("Participants added", groupEntry(s, group, null));
    }

    /** The request's group ({"groupId": its room id}), which the caller must be a member of. */
    static JsonObject memberGroup(Router.Call c) throws Router.Fail {
        JsonObject group = group(c.server, String.valueOf(str(c.jsonObject(), "groupId")));
        if (group == null) throw new Router.Fail(404, "Group not found");
        if (!isMember(group, userId(c.user))) throw new Router.Fail(403, "Not a member of this group");
        return group;
    }

    /** The request's group, which only its admin may remove members from or delete. */
    static JsonObject adminGroup(Router.Call c) throws Router.Fail {
        JsonObject group = memberGroup(c);
        if (num(group, "admin", 0) != userId(c.user)) throw new Router.Fail(403, "Only the group's admin can do this");
        return group;
    }

    /** The group (as ChatSearchUser), its admin and its members. */
    static JsonObject groupInfo(BackendServer s, JsonObject group) {
        JsonArray members = new JsonArray();
        for (JsonElement m : group.getAsJsonArray("members")) members.add(userEntry(s, m.getAsInt()));
        JsonObject data = groupEntry(s, group, null);
        data.addProperty("admin", num(group, "admin", 0));
        data.add("participants", members);
        return answer("Group info", data);
    }

    /** {"groupId", "name", "image"}: a new name and image; an absent one stays. */
    static JsonObject updateGroup(JsonObject group, JsonObject request) throws Router.Fail {
        String name = str(request, "name");
        if (name != null && name.trim().isEmpty()) throw new Router.Fail(400, "A group needs a name");
        if (name != null) group.addProperty("name", name.trim());
        if (str(request, "image") != null) group.addProperty("image", str(request, "image"));
        return answer("Group updated", obj("roomId", str(group, "roomId"), "name", str(group, "name"), "image", str(group, "image")));
    }

    static JsonObject leave(JsonObject group, int userId, String message) throws Router.Fail {
        JsonArray members = group.getAsJsonArray("members");
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getAsInt() == userId) {
                members.remove(i);
                return ok(message);
            }
        }
        throw new Router.Fail(404, "Not a member of this group");
    }

    /** Removes the group and its messages. */
    static JsonObject deleteGroup(BackendServer s, JsonObject group) {
        chat(s).getAsJsonArray("groups").remove(group);
        JsonArray messages = chat(s).getAsJsonArray("messages");
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (str(group, "roomId").equals(str(messages.get(i).getAsJsonObject(), "to"))) messages.remove(i);
        }
        return ok("Group deleted");
    }

    private static void join(BackendServer s, JsonObject group, JsonObject request) throws Router.Fail {
        JsonArray participants = request.getAsJsonArray("participants");
        if (participants == null || participants.size() == 0) throw new Router.Fail(400, "No participants");
        for (JsonElement p : participants) {
            int id = num(p.getAsJsonObject(), "userId", 0);
            if (profileOf(s, id) == null) throw new Router.Fail(404, "User not found");
            if (!isMember(group, id)) group.getAsJsonArray("members").add(id);
        }
    }

    /** One message ({"message": {"type", "message"}}) to every entry of "to". */
    static JsonObject sendToUsers(BackendServer s, int me, JsonObject request) throws Router.Fail {
        JsonObject message = request.getAsJsonObject("message");
        JsonArray to = request.getAsJsonArray("to");
        if (message == null || to == null || to.size() == 0) throw new Router.Fail(400, "Nothing to send");
        int failed = 0;
        for (JsonElement e : to) {
            JsonObject one = e.getAsJsonObject().deepCopy();
            one.add("type", message.get("type"));
            one.add("message", message.get("message"));
            if (!store(s, me, one).get("status").getAsBoolean()) failed++;
        }
        if (failed > 0) return BackendServer.error("Could not send to " + failed + " of " + to.size() + " users");
        return ok("Message sent");
    }
}
