package com.seltenia.app.classroom;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * The teacher's teaching calls the README shows: a problem of the data file, a score, a room or
 * user property, the answers the server has scored; and a card used by another student's account.
 */
final class Teaching {
    private static final String SERVER = "http://127.0.0.1:18090/";
    private static final Gson GSON = new Gson();
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    private Teaching() {
    }

    /** POST /teaching/rooms/{room}/problem {problemId}: the room gets command 66/4. */
    static void problem(String room, String problemId) {
        ok(post("teaching/rooms/" + room + "/problem", "{\"problemId\":\"" + problemId + "\"}", null));
    }

    /** POST /teaching/rooms/{room}/score {userUuid, score, scoreOptType}: command 66/8 and the scores. */
    static void score(String room, String userUuid, int score, String type) {
        ok(post("teaching/rooms/" + room + "/score",
                "{\"userUuid\":\"" + userUuid + "\",\"score\":\"" + score + "\",\"scoreOptType\":\"" + type + "\"}", null));
    }

    /** GET /teaching/rooms/{room}/answers: the answers scored so far, with their results. */
    static JsonArray answers(String room) {
        return ok(send("GET", "teaching/rooms/" + room + "/answers", null, null)).getAsJsonArray("data");
    }

    /** PUT the cloud's .../rooms/{room}/properties {properties: {key: value}}. */
    static void roomProperty(String room, String key, Object value) {
        properties(room + "/properties", key, value);
    }

    /** PUT the cloud's .../rooms/{room}/users/{userUuid}/properties {properties: {key: value}}. */
    static void userProperty(String room, String userUuid, String key, Object value) {
        properties(room + "/users/" + userUuid + "/properties", key, value);
    }

    private static void properties(String path, String key, Object value) {
        JsonObject properties = new JsonObject();
        properties.add(key, GSON.toJsonTree(value));
        JsonObject body = new JsonObject();
        body.add("properties", properties);
        JsonObject answer = send("PUT", "scene/apps/seltenia-app/v1/rooms/" + path, GSON.toJson(body), null);
        if (answer.get("code").getAsInt() != 0) {
            throw new AssertionError("cloud refused: " + answer);
        }
    }

    /** Signs in as 13900000002 (student 2001): its authToken. */
    static String signInLily() {
        return send("POST", "bookplay/user/studentLogin", "{\"phoneNo\":\"13900000002\",\"password\":\"abc123\"}", null).get("account").getAsString();
    }

    /** POST /bookplay/{path} as the account of authToken: the BaseRes. */
    static JsonObject post(String path, String body, String authToken) {
        return send("POST", path.startsWith("teaching") ? path : "bookplay/" + path, body, authToken);
    }

    private static JsonObject ok(JsonObject res) {
        if (res.get("resultCode").getAsInt() != 0) {
            throw new AssertionError("refused: " + res);
        }
        return res;
    }

    private static JsonObject send(String method, String path, String body, String authToken) {
        try {
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(SERVER + path)).header("Content-Type", "application/json");
            if (authToken != null) {
                request.header("authToken", authToken);
            }
            request.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
            return GSON.fromJson(HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString()).body(), JsonObject.class);
        } catch (Exception e) {
            throw new AssertionError(method + " " + path, e);
        }
    }
}
