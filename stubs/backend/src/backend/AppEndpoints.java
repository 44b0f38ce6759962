// Stand-in for the app's server (not available): app settings and menus, badge counts, about, referral,
// share links, update check, unified feed, global search, the scanner's experiences and the support
// desk's requests (an outside service that RequestUseCase names), written from the app's use cases.
package backend;

import static backend.Api.answer;
import static backend.Api.list;
import static backend.Api.obj;
import static backend.Api.objects;
import static backend.Api.paged;
import static backend.Api.str;
import static backend.BackendServer.profile;
import static backend.BackendServer.userId;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class AppEndpoints {

    static void addTo(Router r) {
        r.add("GET", "appSettings", Router.Auth.USER, c -> answer("Settings found", c.server.data().getAsJsonObject("appSettings").deepCopy()))
         .add("GET", "getAppConfiguration", Router.Auth.USER, AppEndpoints::configuration)
         .add("GET", "getAllBadgesCount/{navigationID}", Router.Auth.USER, AppEndpoints::badgeCount)
         .add("GET", "about", Router.Auth.HUB, c -> answer("About", c.server.data().getAsJsonObject("about").deepCopy()))
         .add("GET", "appReferral", Router.Auth.USER, AppEndpoints::referral)
         .add("POST", "getTrackableShareLinks", Router.Auth.USER, AppEndpoints::shareLink)
         .add("GET", "checkForAppUpdate", Router.Auth.HUB, c -> answer("Latest version", c.server.data().getAsJsonObject("appUpdate").deepCopy()))
         .add("GET", "unifiedFeed", Router.Auth.USER, c -> answer("Feed found", paged(c, feed(c, null), "items")))
         .add("GET", "search", Router.Auth.USER, AppEndpoints::search)
         .add("POST", "experience", Router.Auth.ANY_USER, AppEndpoints::experience)
         .add("POST", "support", Router.Auth.NONE, AppEndpoints::support);
    }

    /** HEMenuData; the social channels carry the user's subscription. */
    private static JsonObject configuration(Router.Call c) {
        JsonObject data = c.server.data().getAsJsonObject("appConfiguration").deepCopy();
        JsonArray channels = new JsonArray();
        for (JsonElement ch : list(c, "socialChannels")) channels.add(SocialFeedEndpoints.channelView(c, ch.getAsJsonObject()));
        data.add("socialChannels", channels);
        return answer("Configuration found", data);
    }

    /**
     * BadgeCount of a navigation: per menu (HEMenus menuId, badgeNumber) by what it shows, the
     * interactions the user has not submitted or the rewards the user can claim now; with the
     * unread notification count.
     */
    private static JsonObject badgeCount(Router.Call c) throws Router.Fail {
        JsonObject config = c.server.data().getAsJsonObject("appConfiguration");
        if (Api.id(c, "navigationID") != config.get("navigationID").getAsInt()) throw new Router.Fail(404, "Navigation not found");
        JsonArray menus = new JsonArray();
        for (JsonElement e : config.getAsJsonArray("menus")) {
            String show = str(e.getAsJsonObject(), "show");
            int badge = 0;
            if ("interaction".equals(show)) {
                badge = objects(list(c, "interactions"), i -> objects(list(c, "submissions"), s -> s.get("interactionID").equals(i.get("id"))
                        && s.get("userID").getAsInt() == userId(c.user)).isEmpty()).size();
            } else if ("rewards".equals(show)) {
                badge = objects(list(c, "rewards"), w -> w.get("active").getAsBoolean()
                        && w.get("pointValue").getAsInt() <= c.user.get("points").getAsInt()).size();
            }
            menus.add(obj("menuId", e.getAsJsonObject().get("menuId"), "badgeNumber", badge));
        }
        return answer("Counts found", obj("menus", menus, "notificationCount", CampaignEndpoints.unread(c), "chatMessageCount", 0));
    }

    /** AppReferral: the hub's text with the user's id and code. */
    private static JsonObject referral(Router.Call c) {
        JsonObject data = c.server.data().getAsJsonObject("appReferral").deepCopy();
        data.addProperty("userId", userId(c.user));
        data.addProperty("referralCode", "REF-" + str(profile(c.user), "userName").toUpperCase(Locale.ROOT));
        data.addProperty("referralUrl", str(data, "referralUrl") + "?code=" + data.get("referralCode").getAsString());
        return answer("Referral found", data);
    }

    /**
     * Body: what is shared ({contentId, shareUrl}); answers TrackShareLinkResult {shareLinkID, shareLink}.
     * The link ends as the app's deep links read it, "<slug>-<type letter><id>": c for content.
     */
    private static JsonObject shareLink(Router.Call c) throws Router.Fail {
        JsonObject body = c.jsonObject();
        JsonArray links = list(c, "shareLinks");
        JsonObject link = obj("shareLinkID", Api.nextId(links, "shareLinkID"), "userId", userId(c.user), "shared", body);
        link.addProperty("shareLink", c.server.baseUrl() + "share/" + link.get("shareLinkID").getAsInt()
                + "/content-c" + Api.num(body, "contentId", 0));
        links.add(link);
        return answer("Share link created", obj("shareLinkID", link.get("shareLinkID"), "shareLink", link.get("shareLink")));
    }

    /**
     * Unified feed items {"type": content|interaction|social, "object"}: newest first, or sort=2 most
     * liked first; segmentIds (channel ids) narrow the social posts; filter keeps matching text.
     */
    private static List<JsonObject> feed(Router.Call c, String filter) throws Router.Fail {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : objects(list(c, "content"), o -> Api.matches(o, filter, "title", "caption", "description"))) {
            out.add(obj("type", "content", "object", ContentEndpoints.item(c, o), "date", o.get("createdDate")));
        }
        for (JsonObject o : objects(list(c, "interactions"), o -> Api.matches(o, filter, "title"))) {
            out.add(obj("type", "interaction", "object", InteractionEndpoints.item(c, o), "date", o.get("createdDate")));
        }
        String segments = c.query("segmentIds");
        for (JsonObject o : SocialFeedEndpoints.posts(c)) {
            if (!Api.matches(o, filter, "postText")) continue;
            if (segments != null && !segments.isEmpty() && objects(o.getAsJsonArray("socialChannel"),
                    ch -> List.of(segments.split(",")).contains(ch.get("socialChannelId").getAsString())).isEmpty()) continue;
            out.add(obj("type", "social", "object", SocialFeedEndpoints.view(c, o), "date", o.get("postDate")));
        }
        out.sort(Comparator.comparing((JsonObject o) -> str(o, "date")).reversed());
        if ("2".equals(c.query("sort"))) out.sort(Comparator.comparing((JsonObject o) -> Api.num(o.getAsJsonObject("object"), "likeCount", 0)).reversed());
        return out;
    }

    /** Global search: unified feed items whose text contains filter. */
    private static JsonObject search(Router.Call c) throws Router.Fail {
        String filter = c.query("filter");
        if (filter == null || filter.trim().isEmpty()) throw new Router.Fail(400, "filter is required");
        return answer("Results found", paged(c, feed(c, filter.trim()), "items"));
    }

    /**
     * Body {"code"} (QR) or {"targetID"} (AR, scavenger hunt clues), "addActivity"; answers
     * ScannerDetailsResult with viewed from the user's earlier scans. The scavenger hunt asks
     * without a session (HEScavengerHuntScannerActivity sends no userID).
     */
    private static JsonObject experience(Router.Call c) throws Router.Fail {
        JsonObject body = c.jsonObject();
        String key = body.has("targetID") ? "targetID" : "code";
        for (JsonObject x : objects(list(c, "experiences"), x -> x.has(key) && x.get(key).getAsString().equals(str(body, key)))) {
            JsonObject v = x.deepCopy();
            v.remove("code");
            v.remove("targetID");
            v.remove("viewedBy");
            int me = c.user == null ? -1 : userId(c.user);
            v.addProperty("viewed", x.has("viewedBy") && Api.contains(x.getAsJsonArray("viewedBy"), me));
            if (Api.bool(body, "addActivity") && c.user != null) Api.mark(x, "viewedBy", me, true);
            return answer("Experience found", v);
        }
        throw new Router.Fail(404, "Nothing found for this " + key);
    }

    /**
     * The support desk's form (RequestUseCase: name, title, company, email, phone, message): kept in
     * the data's supportRequests; an address to answer to is required.
     */
    private static JsonObject support(Router.Call c) throws Router.Fail {
        JsonObject body = c.jsonObject();
        String email = str(body, "email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Router.Fail(400, "A valid email address is required");
        JsonObject request = body.deepCopy();
        request.addProperty("receivedDate", Api.now());
        list(c, "supportRequests").add(request);
        return BackendServer.ok("Request received");
    }
}
