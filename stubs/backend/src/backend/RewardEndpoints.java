// Stand-in for the app's server (not available): rewards (list, details, claim, redeem, claimed; an interaction's incentive reward too) and unlocked badges, written from the app's use cases.
package backend;

import static backend.Api.answer;
import static backend.Api.find;
import static backend.Api.id;
import static backend.Api.list;
import static backend.Api.me;
import static backend.Api.num;
import static backend.Api.obj;
import static backend.Api.objects;
import static backend.Api.str;
import static backend.BackendServer.userId;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

final class RewardEndpoints {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void addTo(Router r) {
        r.add("GET", "rewards", Router.Auth.USER, RewardEndpoints::rewards)
         .add("GET", "reward/{id}", Router.Auth.USER, c -> answer("Reward found", view(c, reward(c, id(c, "id")))))
         .add("POST", "claimReward", Router.Auth.USER, RewardEndpoints::claim)
         .add("POST", "redeemReward", Router.Auth.USER, RewardEndpoints::redeem)
         .add("GET", "user/claimed", Router.Auth.USER, RewardEndpoints::claimed)
         .add("GET", "unlockedBadges", Router.Auth.USER, RewardEndpoints::badges);
    }

    /** A reward of the catalogue, or an interaction's incentive reward (InteractionsIncentives.reward). */
    static JsonObject reward(Router.Call c, int id) throws Router.Fail {
        JsonObject interaction = incentiveOf(c, id);
        if (interaction != null) return interaction.getAsJsonObject("incentive").getAsJsonObject("reward");
        return find(list(c, "rewards"), "id", id, "Reward");
    }

    /** The interaction whose incentive is the reward with this id, or null. */
    private static JsonObject incentiveOf(Router.Call c, int rewardId) {
        for (JsonObject i : objects(list(c, "interactions"), i -> i.getAsJsonObject("incentive").has("reward"))) {
            if (i.getAsJsonObject("incentive").getAsJsonObject("reward").get("id").getAsInt() == rewardId) return i;
        }
        return null;
    }

    /** RewardsData with eligible: active and within the user's points. */
    static JsonObject view(Router.Call c, JsonObject reward) {
        JsonObject v = reward.deepCopy();
        v.addProperty("eligible", reward.get("active").getAsBoolean()
                && c.user.get("points").getAsInt() >= reward.get("pointValue").getAsInt());
        return v;
    }

    /** JsonData {rewards}: the active rewards; filter=eligible keeps those the user can claim now. */
    private static JsonObject rewards(Router.Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject reward : objects(list(c, "rewards"), o -> o.get("active").getAsBoolean())) {
            JsonObject v = view(c, reward);
            if (!"eligible".equalsIgnoreCase(c.query("filter")) || v.get("eligible").getAsBoolean()) out.add(v);
        }
        return answer("Rewards found", obj("rewards", out));
    }

    /**
     * Body {"entityID", "rewardID"}: takes the reward's points from the user; an interaction's
     * incentive reward is earned by submitting that interaction instead. Answers ClaimRewardResult
     * {claimID, claimCode, reward, user}.
     */
    private static JsonObject claim(Router.Call c) throws Router.Fail {
        int rewardId = num(c.jsonObject(), "rewardID", -1);
        JsonObject reward = reward(c, rewardId);
        JsonObject interaction = incentiveOf(c, rewardId);
        if (!reward.get("active").getAsBoolean()) throw new Router.Fail(400, "This reward is no longer offered");
        if (interaction != null && objects(list(c, "submissions"), o -> o.get("interactionID").equals(interaction.get("id"))
                && o.get("userID").getAsInt() == userId(c.user)).isEmpty()) throw new Router.Fail(403, "Take part in the interaction first");
        int points = c.user.get("points").getAsInt();
        int cost = interaction != null ? 0 : reward.get("pointValue").getAsInt();
        if (points < cost) throw new Router.Fail(400, "Not enough points: " + points + " of " + cost);
        c.user.addProperty("points", points - cost);
        JsonArray claims = list(c, "claims");
        JsonObject claim = obj("claimID", Api.nextId(claims, "claimID"), "claimCode", String.format("C%08X", RANDOM.nextInt()),
                "rewardID", reward.get("id"), "userId", userId(c.user), "claimDate", Api.now(), "redeemed", false);
        claims.add(claim);
        return answer(str(reward, "claimMessage") == null ? "Reward claimed" : str(reward, "claimMessage"),
                obj("claimID", claim.get("claimID"), "claimCode", claim.get("claimCode"), "reward", view(c, reward), "user", me(c)));
    }

    /** Body {"claimCode", "rewardID"}: a claim of the user's is redeemed once. */
    private static JsonObject redeem(Router.Call c) throws Router.Fail {
        JsonObject body = c.jsonObject();
        for (JsonObject claim : objects(list(c, "claims"), o -> o.get("userId").getAsInt() == userId(c.user))) {
            if (claim.get("claimCode").getAsString().equals(str(body, "claimCode")) && claim.get("rewardID").getAsInt() == num(body, "rewardID", -1)) {
                if (claim.get("redeemed").getAsBoolean()) throw new Router.Fail(409, "Already redeemed");
                claim.addProperty("redeemed", true);
                claim.addProperty("redeemedDate", Api.now());
                return answer("Reward redeemed", claimData(c, claim));
            }
        }
        throw new Router.Fail(404, "Claim not found");
    }

    /** ClaimData {id, claimCode, claimDate, redeemed, reward}. */
    private static JsonObject claimData(Router.Call c, JsonObject claim) throws Router.Fail {
        return obj("id", claim.get("claimID"), "claimCode", claim.get("claimCode"), "claimDate", claim.get("claimDate"),
                "redeemed", claim.get("redeemed"), "reward", view(c, reward(c, claim.get("rewardID").getAsInt())));
    }

    /** UserClaimed {users: the user, claims: newest first}. */
    private static JsonObject claimed(Router.Call c) throws Router.Fail {
        JsonArray claims = new JsonArray();
        for (JsonObject claim : objects(list(c, "claims"), o -> o.get("userId").getAsInt() == userId(c.user))) {
            claims.add(claimData(c, claim));
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = claims.size() - 1; i >= 0; i--) newestFirst.add(claims.get(i));
        return answer("Claims found", obj("users", me(c), "claims", newestFirst));
    }

    /** UnlockedBagdgesResult: the badges the user has unlocked (UnlockedBadgesData). */
    private static JsonObject badges(Router.Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject badge : objects(list(c, "badges"), b -> Api.contains(b.getAsJsonArray("unlockedBy"), userId(c.user)))) {
            JsonObject v = badge.deepCopy();
            v.remove("unlockedBy");
            out.add(v);
        }
        return answer("Badges found", out);
    }
}
