// Stand-in for the app's server (not available): campaigns, their geofence and beacon triggers, their pushes, and the notifications they leave, written from the app's use cases.
package backend;

import static backend.Api.answer;
import static backend.Api.find;
import static backend.Api.id;
import static backend.Api.list;
import static backend.Api.me;
import static backend.Api.num;
import static backend.Api.obj;
import static backend.Api.objects;
import static backend.Api.paged;
import static backend.Api.str;
import static backend.BackendServer.ok;
import static backend.BackendServer.userId;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CampaignEndpoints {

    static void addTo(Router r) {
        r.add("GET", "getCampaign/{id}", Router.Auth.USER, CampaignEndpoints::campaign)
         .add("POST", "geofenceTrigger", Router.Auth.USER, CampaignEndpoints::geofence)
         .add("POST", "beaconTrigger", Router.Auth.USER, CampaignEndpoints::beacon)
         .add("GET", "notifications", Router.Auth.USER, CampaignEndpoints::notificationPage)
         .add("GET", "notificationCount", Router.Auth.USER, c -> answer("Count found", new JsonPrimitive(unread(c))))
         .add("POST", "getCampaign/deleteNotification", Router.Auth.USER, CampaignEndpoints::delete)
         .add("POST", "notificationStatus", Router.Auth.USER, CampaignEndpoints::status);
    }

    /** NotificationResult: a page of the user's notifications as data, with pagination beside it. */
    private static JsonObject notificationPage(Router.Call c) throws Router.Fail {
        JsonObject page = paged(c, notifications(c), "items");
        JsonObject out = answer("Notifications found", page.get("items"));
        out.add("pagination", page.get("pagination"));
        return out;
    }

    /** The user's notifications (NotificationItems), newest first. */
    private static List<JsonObject> notifications(Router.Call c) {
        return Api.newestFirst(objects(list(c, "notifications"), n -> n.get("userId").getAsInt() == userId(c.user)), "triggeredTime");
    }

    static int unread(Router.Call c) {
        return (int) notifications(c).stream().filter(n -> !n.get("viewed").getAsBoolean()).count();
    }

    private static JsonObject notification(Router.Call c, int campaignTrackId) throws Router.Fail {
        for (JsonObject n : notifications(c)) if (n.get("campaignTrackID").getAsInt() == campaignTrackId) return n;
        throw new Router.Fail(404, "Notification not found");
    }

    /**
     * NewCampaignData of a campaign the user was sent: the seed's ids of contents, interactions,
     * coupons and badges become their items. The query's userAction is kept on the notification,
     * which counts as viewed.
     */
    private static JsonObject campaign(Router.Call c) throws Router.Fail {
        int trackId = id(c, "id");
        JsonObject n = notification(c, trackId);
        JsonObject campaign = find(c.server.data().getAsJsonArray("campaigns"), "campaignTrackID", trackId, "Campaign");
        n.addProperty("viewed", true);
        if (c.query("userAction") != null) n.addProperty("userInteracted", c.query("userAction"));
        JsonObject data = campaign.has("data") ? campaign.getAsJsonObject("data").deepCopy() : new JsonObject();
        // Sections that the campaign leaves out stay absent: the app counts each present one.
        items(data, "contents", id -> ContentEndpoints.item(c, find(list(c, "content"), "id", id, "Content")));
        items(data, "interactions", id -> InteractionEndpoints.item(c, find(list(c, "interactions"), "id", id, "Interaction")));
        items(data, "coupons", id -> RewardEndpoints.view(c, RewardEndpoints.reward(c, id)));
        items(data, "badges", id -> {
            JsonObject badge = find(list(c, "badges"), "id", id, "Badge").deepCopy();
            badge.remove("unlockedBy");
            return badge;
        });
        data.add("user", me(c));
        return answer(str(campaign, "message"), data);
    }

    private interface Item {
        JsonObject of(int id) throws Router.Fail;
    }

    /** Replaces a section's ids (contents, interactions, coupons, badges) by the items they name. */
    private static void items(JsonObject data, String section, Item item) throws Router.Fail {
        if (!data.has(section)) return;
        JsonArray out = new JsonArray();
        for (JsonElement id : data.getAsJsonArray(section)) out.add(item.of(id.getAsInt()));
        data.add(section, out);
    }

    /** Body {"locationID", "triggerOn", "points"}: a seeded region whose triggerOn matches fires its campaign. */
    private static JsonObject geofence(Router.Call c) throws Router.Fail {
        JsonObject body = c.jsonObject();
        JsonObject region = find(c.server.data().getAsJsonObject("regions").getAsJsonArray("geoRegions"),
                "locationID", num(body, "locationID", -1), "Location");
        boolean fires = str(region, "triggerOn").equalsIgnoreCase(str(body, "triggerOn"));
        return trigger(c, fires ? objects(c.server.data().getAsJsonArray("campaigns"),
                k -> k.has("locationID") && k.get("locationID").equals(region.get("locationID"))) : List.of());
    }

    /** Body {"uuid", "major", "minor"}: the campaign of that beacon fires. */
    private static JsonObject beacon(Router.Call c) throws Router.Fail {
        JsonObject body = c.jsonObject();
        return trigger(c, objects(c.server.data().getAsJsonArray("campaigns"), k -> k.has("beacon")
                && str(k.getAsJsonObject("beacon"), "uuid").equalsIgnoreCase(String.valueOf(str(body, "uuid")))
                && k.getAsJsonObject("beacon").get("major").getAsInt() == num(body, "major", -1)
                && k.getAsJsonObject("beacon").get("minor").getAsInt() == num(body, "minor", -1)));
    }

    /**
     * CampaignTrackingData: the first matching campaign gives the user its points and a new
     * notification; none gives campaignTriggered false.
     */
    private static JsonObject trigger(Router.Call c, List<JsonObject> campaigns) {
        JsonObject data = obj("campaignTriggered", !campaigns.isEmpty(), "actionUnlocked", false);
        if (!campaigns.isEmpty()) {
            JsonObject k = campaigns.get(0);
            c.user.addProperty("points", c.user.get("points").getAsInt() + k.get("points").getAsInt());
            list(c, "notifications").add(obj("userId", userId(c.user), "campaignTrackID", k.get("campaignTrackID"),
                    "message", k.get("message"), "triggeredTime", Api.now(), "actionExists", k.has("data"), "viewed", false));
            data.add("campaign", obj("message", k.get("message"), "campaignTrackID", k.get("campaignTrackID"), "actionExists", k.has("data")));
        }
        data.add("user", me(c));
        return answer(campaigns.isEmpty() ? "No campaign" : "Campaign triggered", data);
    }

    /**
     * A campaign push to a user, as the server sends one: the notification is recorded, and the
     * push's data is returned as the push service hands it to the app's messaging service
     * ("type", "message": {campaignTriggered, campaign {campaignTrackID, message, actionExists}}, "alert").
     */
    static Map<String, String> push(JsonObject data, int userId, int campaignTrackId, String type) {
        JsonObject k = null;
        for (JsonElement e : data.getAsJsonArray("campaigns")) {
            if (e.getAsJsonObject().get("campaignTrackID").getAsInt() == campaignTrackId) k = e.getAsJsonObject();
        }
        if (k == null) throw new IllegalArgumentException("No campaign " + campaignTrackId);
        data.getAsJsonArray("notifications").add(obj("userId", userId, "campaignTrackID", campaignTrackId, "message", k.get("message"),
                "triggeredTime", Api.now(), "actionExists", k.has("data"), "viewed", false));
        JsonObject campaign = obj("campaignTrackID", campaignTrackId, "message", k.get("message"), "actionExists", k.has("data"));
        Map<String, String> push = new HashMap<>();
        push.put("type", type);
        push.put("message", obj("campaignTriggered", true, "campaign", campaign).toString());
        push.put("alert", str(k, "message"));
        return push;
    }

    /** Body {"campaignTrackID": id or [ids]}: removes those notifications of the user. */
    private static JsonObject delete(Router.Call c) throws Router.Fail {
        JsonElement ids = c.jsonObject().get("campaignTrackID");
        if (ids == null || ids.isJsonNull()) throw new Router.Fail(400, "campaignTrackID is required");
        JsonArray all = ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray();
        if (!ids.isJsonArray()) all.add(ids);
        for (JsonElement id : all) list(c, "notifications").remove(notification(c, id.getAsInt()));
        return ok("Notifications deleted");
    }

    /** Body: a JSON array (ids of other notifications are passed over) of {"notificationId" (campaign track id), "opened", "openedDateTime", "viewed", "viewedDateTime", "activityTrackerID"}. */
    private static JsonObject status(Router.Call c) throws Router.Fail {
        JsonElement body = c.json();
        if (!body.isJsonArray()) throw new Router.Fail(400, "A JSON array is required");
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            for (JsonObject n : notifications(c)) {
                if (n.get("campaignTrackID").getAsInt() != num(s, "notificationId", -1)) continue;
                if (Api.bool(s, "viewed") || Api.bool(s, "opened")) n.addProperty("viewed", true);
                if (Api.bool(s, "opened")) n.addProperty("openedDateTime", str(s, "openedDateTime"));
            }
        }
        return ok(body.getAsJsonArray().size() + " statuses recorded");
    }
}
