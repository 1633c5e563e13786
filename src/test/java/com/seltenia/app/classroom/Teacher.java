package com.seltenia.app.classroom;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Another client of the classroom cloud, making the HTTP calls the README shows: a teacher (or any
 * user) entering rooms, publishing, chatting, sending commands, setting course state and
 * properties, and reading the events of the rooms it is in.
 */
final class Teacher {
    static final String CLOUD = "http://127.0.0.1:18090/scene/apps/seltenia-app/v1/rooms/";
    private static final Gson GSON = new Gson();

    private final HttpClient http = HttpClient.newHttpClient();
    final String uuid;
    private final String role;
    private final Map<String, Long> seen = new HashMap<>();
    /** Every event read so far, by room. */
    private final Map<String, List<JsonObject>> events = new HashMap<>();

    Teacher(String uuid, String role) {
        this.uuid = uuid;
        this.role = role;
    }

    Teacher() {
        this("teacher-9001", "teacher");
    }

    /** Another student of the class: signs in as the account and answers a client for the student. */
    static Teacher student(String phoneNo, String password, String studentId) {
        Teacher student = new Teacher(studentId, "student");
        JsonObject login = student.call("POST", "http://127.0.0.1:18090/bookplay/user/studentLogin",
                "{\"phoneNo\":\"" + phoneNo + "\",\"password\":\"" + password + "\"}");
        student.authToken = login.get("account").getAsString();
        return student;
    }

    private String authToken;

    /** /bookplay/course/group as the classroom calls it: the student's group room of the main room. */
    String group(String main) {
        JsonObject answer = call("POST", "http://127.0.0.1:18090/bookplay/course/group",
                "{\"m\":\"course\",\"a\":\"group\",\"roomId\":\"" + main + "\",\"userId\":\"" + uuid + "\"}");
        return answer.getAsJsonObject("data").get("roomUuid").getAsString();
    }

    /** POST .../rooms/{room}/config: code 0, or 409 when the room exists. */
    int createRoom(String room, String name) {
        return call("POST", CLOUD + room + "/config", "{\"roomName\":\"" + name + "\",\"roomType\":3}").get("code").getAsInt();
    }

    /** POST .../users/{uuid}/entry: the room as it is. */
    JsonObject enter(String room) {
        JsonObject answer = ok(call("POST", user(room) + "/entry", "{\"userName\":\"" + ("teacher".equals(role) ? "Ms Li" : "Lily") + "\",\"role\":\"" + role + "\"}"));
        seen.put(room, answer.get("seq").getAsLong());
        return answer;
    }

    void publishCamera(String room, boolean video, boolean audio) {
        ok(call("PUT", user(room) + "/streams/" + uuid + "-cam",
                "{\"streamName\":\"" + uuid + "\",\"videoSourceType\":\"CAMERA\",\"hasVideo\":" + video + ",\"hasAudio\":" + audio + "}"));
    }

    /** PUT .../rooms/{room}/state: 1 starts the course, 2 ends it. */
    void courseState(String room, int state) {
        ok(call("PUT", CLOUD + room + "/state", "{\"courseState\":" + state + ",\"operator\":\"" + uuid + "\"}"));
    }

    /** A chat message as the classroom writes it: {role, content, fromRoomUuid, fromRoomName}. */
    void chat(String room, String content) {
        JsonObject text = new JsonObject();
        text.addProperty("role", "teacher".equals(role) ? 1 : 2);
        text.addProperty("content", content);
        text.addProperty("fromRoomUuid", "teacher".equals(role) ? "" : room);
        text.addProperty("fromRoomName", "");
        sendChat(room, GSON.toJson(text));
    }

    /** A command: "###" + BaseReq JSON + "###" as a room chat message. */
    void command(String room, String account, int main, int sub, int result, String msg) {
        JsonObject req = new JsonObject();
        req.addProperty("account", account);
        req.addProperty("mainCommand", main);
        req.addProperty("subCommand", sub);
        req.addProperty("resultCode", result);
        req.addProperty("msg", msg);
        sendChat(room, "###" + GSON.toJson(req) + "###");
    }

    private void sendChat(String room, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        body.addProperty("type", 1);
        ok(call("POST", user(room) + "/messages/chat", GSON.toJson(body)));
    }

    void exit(String room) {
        ok(call("POST", user(room) + "/exit", "{}"));
    }

    /** GET .../events: reads the new events of the room; answers all read so far. */
    List<JsonObject> events(String room) {
        JsonObject answer = ok(call("GET", CLOUD + room + "/events?since=" + seen.getOrDefault(room, 0L) + "&userUuid=" + uuid, null));
        List<JsonObject> list = events.computeIfAbsent(room, r -> new ArrayList<>());
        for (JsonElement event : answer.getAsJsonArray("events")) {
            list.add(event.getAsJsonObject());
        }
        seen.put(room, answer.get("seq").getAsLong());
        return list;
    }

    /**
     * The commands ("###" chat; a student's come as the content of its chat JSON) of the room read
     * so far, as JSON text without the marks.
     */
    List<String> commands(String room) {
        List<String> list = new ArrayList<>();
        for (JsonObject event : events(room)) {
            String message = event.has("message") ? event.get("message").getAsString() : "";
            if (message.startsWith("{")) {
                JsonObject content = GSON.fromJson(message, JsonObject.class);
                message = content.has("content") ? content.get("content").getAsString() : message;
            }
            if ("chat".equals(event.get("kind").getAsString()) && message.startsWith("###")) {
                list.add(message.replace("###", ""));
            }
        }
        return list;
    }

    private String user(String room) {
        return CLOUD + room + "/users/" + uuid;
    }

    private static JsonObject ok(JsonObject answer) {
        if (answer.get("code").getAsInt() != 0) {
            throw new AssertionError("cloud refused: " + answer);
        }
        JsonElement data = answer.get("data");
        return data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
    }

    private JsonObject call(String method, String url, String body) {
        try {
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/json");
            if (authToken != null) {
                request.header("authToken", authToken);
            }
            request.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
            HttpResponse<String> response = http.send(request.build(), HttpResponse.BodyHandlers.ofString());
            return GSON.fromJson(response.body(), JsonObject.class);
        } catch (Exception e) {
            throw new AssertionError(method + " " + url, e);
        }
    }
}
