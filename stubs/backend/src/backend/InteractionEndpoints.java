// Stand-in for the app's server (not available): interactions (surveys, quizzes, scavenger hunts), their submissions, leaderboards and consolidated results page, written from the app's use cases.
package backend;

import static backend.Api.answer;
import static backend.Api.find;
import static backend.Api.id;
import static backend.Api.list;
import static backend.Api.num;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class InteractionEndpoints {

    static void addTo(Router r) {
        r.add("GET", "interactions", Router.Auth.USER, InteractionEndpoints::interactions)
         .add("POST", "interaction/{id}", Router.Auth.USER, c -> answer("Interaction found", survey(c, interaction(c, id(c, "id")))))
         .add("POST", "interactionSubmit", Router.Auth.USER, InteractionEndpoints::submit)
         .add("POST", "interactionFileSubmit", Router.Auth.USER, InteractionEndpoints::fileSubmit)
         .add("GET", "interaction/{id}/submissions", Router.Auth.USER, InteractionEndpoints::submissions)
         .add("GET", "interaction/{id}/leaderboard", Router.Auth.USER, InteractionEndpoints::leaderboard)
         .add("GET", "admin/consolidated-submissions/{id}/{a}", Router.Auth.NONE, InteractionEndpoints::consolidated)
         .add("GET", "admin/consolidated-submissions/{id}/{a}/{b}", Router.Auth.NONE, InteractionEndpoints::consolidated);
    }

    private static JsonObject interaction(Router.Call c, int id) throws Router.Fail {
        return find(list(c, "interactions"), "id", id, "Interaction");
    }

    private static List<JsonObject> submissionsOf(Router.Call c, JsonObject interaction) {
        return objects(list(c, "submissions"), s -> s.get("interactionID").equals(interaction.get("id")));
    }

    /** InteractionsSurveyData for the user: the seeded interaction with submitted and submissionCount. */
    private static JsonObject survey(Router.Call c, JsonObject interaction) {
        JsonObject v = interaction.deepCopy();
        List<JsonObject> all = submissionsOf(c, interaction);
        v.addProperty("submissionCount", all.size());
        v.addProperty("submitted", all.stream().anyMatch(s -> s.get("userID").getAsInt() == userId(c.user)));
        return v;
    }

    /** The list item (Interaction): the survey without its sections and messages. */
    static JsonObject item(Router.Call c, JsonObject interaction) {
        JsonObject v = survey(c, interaction);
        for (String key : new String[] {"sections", "welcomeMessage", "thankyouMessage", "rules", "contactDetails"}) v.remove(key);
        return v;
    }

    /** InteractionsResult {items, pagination}: type ("all" or a type name) and categoryID (comma list) narrow it. */
    private static JsonObject interactions(Router.Call c) throws Router.Fail {
        String type = c.query("type");
        String categories = c.query("categoryID");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(c, "interactions")) {
            JsonObject i = e.getAsJsonObject();
            if (type != null && !type.isEmpty() && !type.equalsIgnoreCase("all")
                    && !type.equalsIgnoreCase(str(i.getAsJsonObject("type"), "type"))) continue;
            if (categories != null && !categories.isEmpty()
                    && java.util.Arrays.stream(categories.split(",")).noneMatch(id -> Api.contains(i.getAsJsonArray("categoryIds"), Integer.parseInt(id.trim())))) continue;
            out.add(item(c, i));
        }
        return answer("Interactions found", paged(c, out, "items"));
    }

    /**
     * Body {"interactionID", "values": [{"sectionID", "questionID", "answerID", "value"}], "timeTaken", ...}.
     * Every mandatory question needs a value; an interaction shown only once takes one submission
     * per user; the first submission earns the seeded incentive points. Answers
     * InteractionsSubmitResult {interactionID, submittedID, correctAnswer}, with whatAmI (a "What am
     * I" interaction) the result of the answers given most.
     */
    private static JsonObject submit(Router.Call c) throws Router.Fail {
        JsonObject body = c.jsonObject();
        JsonObject interaction = interaction(c, num(body, "interactionID", -1));
        JsonArray values = body.has("values") && body.get("values").isJsonArray() ? body.getAsJsonArray("values") : new JsonArray();
        boolean allCorrect = true;
        List<JsonObject> whatAmI = new ArrayList<>();
        for (JsonElement s : interaction.getAsJsonArray("sections")) {
            for (JsonElement q : s.getAsJsonObject().getAsJsonArray("questions")) {
                JsonObject question = q.getAsJsonObject();
                JsonObject given = null;
                for (JsonElement v : values) {
                    if (v.getAsJsonObject().get("questionID").getAsInt() == question.get("id").getAsInt()) given = v.getAsJsonObject();
                }
                if (given == null && question.get("mandatory").getAsBoolean()) {
                    throw new Router.Fail(400, "An answer is required for: " + str(question, "question"));
                }
                for (JsonElement a : question.getAsJsonArray("answers")) {
                    JsonObject answer = a.getAsJsonObject();
                    if (answer.has("correct") && answer.get("correct").getAsBoolean()
                            && (given == null || num(given, "answerID", -1) != answer.get("id").getAsInt())) allCorrect = false;
                    for (JsonElement v : values) {
                        if (answer.has("whatAmI") && num(v.getAsJsonObject(), "questionID", -1) == question.get("id").getAsInt()
                                && num(v.getAsJsonObject(), "answerID", -1) == answer.get("id").getAsInt()) {
                            whatAmI.add(answer.getAsJsonObject("whatAmI"));
                        }
                    }
                }
            }
        }
        boolean before = submissionsOf(c, interaction).stream().anyMatch(s -> s.get("userID").getAsInt() == userId(c.user));
        if (before && interaction.get("showOnlyOnce").getAsBoolean()) throw new Router.Fail(409, "Already submitted");
        JsonArray all = list(c, "submissions");
        JsonObject submission = obj("submittedID", Api.nextId(all, "submittedID"), "interactionID", interaction.get("id"),
                "userID", userId(c.user), "submittedDate", Api.now(), "values", values.deepCopy(),
                "points", before ? 0 : interaction.getAsJsonObject("incentive").get("points").getAsInt());
        all.add(submission);
        c.user.addProperty("points", c.user.get("points").getAsInt() + submission.get("points").getAsInt());
        JsonObject result = obj("interactionID", interaction.get("id"), "submittedID", submission.get("submittedID"),
                "correctAnswer", allCorrect, "question", str(interaction, "title"));
        whatAmI.stream().max(Comparator.comparing(w -> Collections.frequency(whatAmI, w))).ifPresent(w -> result.add("whatAmI", w));
        return answer("Submitted", result);
    }

    /** Multipart: a file part "data" with questionID, answerID, sectionID, submittedID; the file's URL joins that submission. */
    private static JsonObject fileSubmit(Router.Call c) throws Router.Fail {
        String text = new String(c.body, java.nio.charset.StandardCharsets.ISO_8859_1);
        JsonObject submission = find(list(c, "submissions"), "submittedID", field(text, "submittedID"), "Submission");
        if (submission.get("userID").getAsInt() != userId(c.user)) throw new Router.Fail(403, "Not your submission");
        String url = Api.storeFiles(c).get(0);
        submission.getAsJsonArray("values").add(obj("sectionID", field(text, "sectionID"), "questionID", field(text, "questionID"),
                "answerID", field(text, "answerID"), "value", url));
        return answer("File submitted", new com.google.gson.JsonPrimitive(url));
    }

    /** A numeric text field of a multipart body; 400 when absent. */
    private static int field(String body, String name) throws Router.Fail {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(
                "name=\"" + name + "\"\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(-?\\d+)\\r\\n").matcher(body);
        if (!m.find()) throw new Router.Fail(400, name + " is required");
        return Integer.parseInt(m.group(1));
    }

    /** IndividualSubmissionResult {items: [{user, submittedDate, submissions: [{question, questionType, answers}]}], pagination}. */
    private static JsonObject submissions(Router.Call c) throws Router.Fail {
        JsonObject interaction = interaction(c, id(c, "id"));
        if (!interaction.get("individualSubmissions").getAsBoolean()) throw new Router.Fail(403, "Submissions are not shown");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : submissionsOf(c, interaction)) {
            JsonArray answers = new JsonArray();
            for (JsonElement sec : interaction.getAsJsonArray("sections")) {
                for (JsonElement q : sec.getAsJsonObject().getAsJsonArray("questions")) {
                    JsonArray given = new JsonArray();
                    for (JsonElement v : s.getAsJsonArray("values")) {
                        if (num(v.getAsJsonObject(), "questionID", -1) == q.getAsJsonObject().get("id").getAsInt()) given.add(v.getAsJsonObject().get("value"));
                    }
                    if (given.size() > 0) answers.add(obj("question", q.getAsJsonObject().get("question"), "questionType", q.getAsJsonObject().get("type"), "answers", given));
                }
            }
            boolean anonymous = interaction.has("anonymousSubmission") && interaction.get("anonymousSubmission").getAsBoolean();
            out.add(obj("user", anonymous ? new JsonObject() : profile(Api.userById(c, s.get("userID").getAsInt())).deepCopy(),
                    "submittedDate", s.get("submittedDate"), "submissions", answers));
        }
        out.sort(Comparator.comparing((JsonObject o) -> str(o, "submittedDate")).reversed());
        return answer("Submissions found", paged(c, out, "items"));
    }

    /** LeaderBoardResult: the users who took part (HEUserData) with "points" earned in this interaction, best first. */
    private static JsonObject leaderboard(Router.Call c) throws Router.Fail {
        JsonObject interaction = interaction(c, id(c, "id"));
        if (!interaction.get("leaderBoard").getAsBoolean()) throw new Router.Fail(403, "No leaderboard for this interaction");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : Api.users(c)) {
            List<JsonObject> mine = objects(list(c, "submissions"),
                    s -> s.get("interactionID").equals(interaction.get("id")) && s.get("userID").getAsInt() == userId(u));
            if (mine.isEmpty()) continue;
            JsonObject p = profile(u).deepCopy();
            p.addProperty("points", mine.stream().mapToInt(s -> s.get("points").getAsInt()).sum());
            rows.add(p);
        }
        rows.sort(Comparator.comparing((JsonObject o) -> o.get("points").getAsInt()).reversed());
        JsonArray data = new JsonArray();
        rows.forEach(data::add);
        return answer("Leaderboard found", data);
    }

    /**
     * The consolidated results page (PreferenceHelper.INTERACTION_RESULT on the interaction_result
     * host): per question, how often each answer was given. Only the first path part (the
     * interaction's id) is read.
     */
    private static JsonObject consolidated(Router.Call c) throws Exception {
        JsonObject interaction = interaction(c, id(c, "id"));
        if (!Api.bool(interaction, "consolidatedSubmissions")) throw new Router.Fail(403, "No consolidated results for this interaction");
        StringBuilder html = new StringBuilder("<h1>").append(AuthEndpoints.escape(str(interaction, "title"))).append("</h1>");
        for (JsonElement sec : interaction.getAsJsonArray("sections")) {
            for (JsonElement q : sec.getAsJsonObject().getAsJsonArray("questions")) {
                Map<String, Integer> counts = new TreeMap<>();
                for (JsonObject s : submissionsOf(c, interaction)) {
                    for (JsonElement v : s.getAsJsonArray("values")) {
                        if (num(v.getAsJsonObject(), "questionID", -1) == q.getAsJsonObject().get("id").getAsInt()) {
                            counts.merge(String.valueOf(str(v.getAsJsonObject(), "value")), 1, Integer::sum);
                        }
                    }
                }
                html.append("<h2>").append(AuthEndpoints.escape(str(q.getAsJsonObject(), "question"))).append("</h2><ul>");
                counts.forEach((answer, n) -> html.append("<li>").append(AuthEndpoints.escape(answer)).append(": ").append(n)
                        .append("</li>"));
                html.append("</ul>");
            }
        }
        return AuthEndpoints.page(c, "Results", html.toString());
    }
}
