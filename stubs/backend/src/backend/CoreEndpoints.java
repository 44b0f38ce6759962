// Stand-in for the app's server (not available): hub, user, device, activity, region and upload endpoints, written from the app's use cases.
package backend;

import static backend.BackendServer.ok;
import static backend.BackendServer.profile;
import static backend.BackendServer.userId;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

final class CoreEndpoints {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void addTo(Router r) {
        r.add("POST", "register", Router.Auth.USER, CoreEndpoints::register)
         .add("GET", "unregister", Router.Auth.USER, CoreEndpoints::unregister)
         .add("POST", "addActivity", Router.Auth.ANY_USER, c -> addActivity(c, null))
         .add("POST", "addActivityShare", Router.Auth.ANY_USER, c -> addActivity(c, "share"))
         .add("POST", "addMultipleActivity", Router.Auth.ANY_USER, CoreEndpoints::addMultipleActivity)
         .add("POST", "getUploadUrls", Router.Auth.USER, CoreEndpoints::getUploadUrls)
         .add("PUT", "upload/{token}/{name}", Router.Auth.NONE, CoreEndpoints::upload)
         .add("GET", "regions/{count}", Router.Auth.HUB, CoreEndpoints::regions)
         .add("GET", "getHub", Router.Auth.HUB, c -> hubResult(c.hub))
         .add("GET", "getHub/{key}", Router.Auth.NONE, CoreEndpoints::hubByKey)
         .add("GET", "user/get", Router.Auth.USER, CoreEndpoints::getUser)
         .add("POST", "user/get", Router.Auth.USER, CoreEndpoints::getUser);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Body {"registrationId","isProduction"}; kept per user under the Device_ID header. */
    private static JsonObject register(Router.Call c) throws Router.Fail {
        String token = str(c.jsonObject(), "registrationId");
        if (token == null || token.isEmpty()) throw new Router.Fail(400, "registrationId is required");
        String device = c.header("Device_ID");
        c.server.devices.computeIfAbsent(userId(c.user), k -> new LinkedHashMap<>())
                .put(device == null || device.isEmpty() ? token : device, token);
        return ok("Device registered");
    }

    /** Drops this device's registration (all of the user's when no Device_ID is sent). */
    private static JsonObject unregister(Router.Call c) {
        Map<String, String> byDevice = c.server.devices.get(userId(c.user));
        String device = c.header("Device_ID");
        if (byDevice != null) {
            if (device == null || device.isEmpty()) byDevice.clear();
            else byDevice.remove(device);
        }
        return ok("Device unregistered");
    }

    private static JsonObject addActivity(Router.Call c, String type) throws Router.Fail {
        JsonObject body = c.jsonObject();
        JsonObject out = ok("Activity added");
        out.add("data", record(c, body, type != null ? type : str(body, "activityType")));
        return out;
    }

    /** A JSON array of activities (ActivityTrackerUsecase); each is recorded like addActivity. */
    private static JsonObject addMultipleActivity(Router.Call c) throws Router.Fail {
        JsonElement body = c.json();
        if (!body.isJsonArray()) throw new Router.Fail(400, "A JSON array is required");
        for (JsonElement e : body.getAsJsonArray()) {
            if (!e.isJsonObject() || str(e.getAsJsonObject(), "activityType") == null) {
                throw new Router.Fail(400, "Each activity needs an activityType");
            }
        }
        for (JsonElement e : body.getAsJsonArray()) record(c, e.getAsJsonObject(), str(e.getAsJsonObject(), "activityType"));
        return ok(body.getAsJsonArray().size() + " activities added");
    }

    /**
     * Stores the activity and answers in the shape of AddActivityResult: a seeded campaign for the
     * activity type gives its points to the session's user.
     */
    private static JsonObject record(Router.Call c, JsonObject body, String type) throws Router.Fail {
        if (type == null || type.isEmpty()) throw new Router.Fail(400, "activityType is required");
        JsonObject activity = new JsonObject();
        if (c.user != null) activity.addProperty("userId", userId(c.user));
        activity.addProperty("activityType", type);
        activity.add("request", body);
        c.server.activities.add(activity);

        JsonObject campaign = null;
        for (JsonElement e : c.server.data().getAsJsonArray("campaigns")) {
            if (type.equals(str(e.getAsJsonObject(), "activityType"))) campaign = e.getAsJsonObject();
        }
        JsonObject info = new JsonObject();
        info.addProperty("actionExists", campaign != null);
        int points = 0;
        if (campaign != null) {
            info.addProperty("message", str(campaign, "message"));
            info.addProperty("campaignTrackID", campaign.get("campaignTrackID").getAsInt());
            if (c.user != null) {
                points = campaign.get("points").getAsInt();
                c.user.addProperty("points", c.user.get("points").getAsInt() + points);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("campaignTriggered", campaign != null && c.user != null);
        data.addProperty("pointsTransacted", String.valueOf(points));
        data.addProperty("userExists", c.user != null);
        if (c.user != null) data.add("user", profile(c.user).deepCopy());
        data.add("campaign", info);
        return data;
    }

    /** Body: a JSON array of SignedURLData (fileName, mimeType, ...); each gets a signedUrl to PUT the file to. */
    private static JsonObject getUploadUrls(Router.Call c) throws Router.Fail {
        JsonElement body = c.json();
        if (!body.isJsonArray()) throw new Router.Fail(400, "A JSON array is required");
        JsonArray data = new JsonArray();
        for (JsonElement e : body.getAsJsonArray()) {
            String name = e.isJsonObject() ? str(e.getAsJsonObject(), "fileName") : null;
            if (name == null || name.isEmpty() || name.contains("/")) throw new Router.Fail(400, "Each file needs a fileName");
            byte[] bytes = new byte[16];
            RANDOM.nextBytes(bytes);
            StringBuilder token = new StringBuilder();
            for (byte b : bytes) token.append(String.format("%02x", b));
            c.server.issuedUploads.add(token + "/" + name);
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("signedUrl", c.server.baseUrl() + "upload/" + token + "/"
                    + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
            data.add(item);
        }
        JsonObject out = ok("Upload URLs created");
        out.add("data", data);
        return out;
    }

    /** The target of a signed URL: keeps the bytes as sent; a URL that was not issued is refused. */
    private static JsonObject upload(Router.Call c) throws Router.Fail {
        String key = c.param("token") + "/" + c.param("name");
        if (!c.server.issuedUploads.contains(key)) throw new Router.Fail(403, "Upload URL not issued");
        c.server.uploads.put(key, c.body);
        return ok("Uploaded");
    }

    /** GetRegionResult: up to count beacon regions and count geo regions of the hub. */
    private static JsonObject regions(Router.Call c) throws Router.Fail {
        int count;
        try {
            count = Integer.parseInt(c.param("count"));
        } catch (NumberFormatException e) {
            throw new Router.Fail(400, "Invalid region count");
        }
        JsonObject seeded = c.server.data().getAsJsonObject("regions");
        JsonObject data = new JsonObject();
        for (String kind : new String[] {"beaconRegions", "geoRegions"}) {
            JsonArray list = new JsonArray();
            for (JsonElement e : seeded.getAsJsonArray(kind)) {
                if (list.size() < count) list.add(e.deepCopy());
            }
            data.add(kind, list);
        }
        JsonObject out = ok("Regions found");
        out.add("data", data);
        return out;
    }

    /** KeyResult: the hub's keys and features, never its password or access code. */
    private static JsonObject hubResult(JsonObject hub) {
        JsonObject data = new JsonObject();
        for (String key : new String[] {"appKey", "clientAccessKey", "clientSecretKey", "arAppKey", "features"}) {
            if (hub.has(key)) data.add(key, hub.get(key).deepCopy());
        }
        JsonObject out = ok("Hub found");
        out.add("data", data);
        return out;
    }

    /** The key a user types on the key screen is the hub's access code. */
    private static JsonObject hubByKey(Router.Call c) throws Router.Fail {
        JsonObject hub = c.server.hub();
        if (!c.param("key").equals(str(hub, "accessCode"))) throw new Router.Fail(401, "Invalid access key");
        return hubResult(hub);
    }

    /** UserDataList: the session's user under "data". */
    private static JsonObject getUser(Router.Call c) {
        JsonObject out = ok("User found");
        out.addProperty("existsInHub", true);
        out.add("data", profile(c.user).deepCopy());
        return out;
    }
}
