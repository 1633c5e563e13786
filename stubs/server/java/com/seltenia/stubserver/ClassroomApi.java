/*
 * Stand-in for the classroom cloud (/scene/apps/{appId}/v1/rooms/..., reached through the app's
 * redirect of https://api.agora.io) and for the backend calls the classroom makes (/bookplay/course/group,
 * /bookplay/course/entranceLeftRoom, /seltenia/user/postUserStreamId). Written from the app's calls
 * and the classroom SDK stand-in's calls only.
 */
package com.seltenia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The classroom cloud keeps rooms in memory: each room has a name and type, a course state (0 not
 * started, 1 started, 2 ended) with its start time, whether students may chat, room properties,
 * the users in it (uuid, name, role "teacher" or "student", stream uuid, token, user properties)
 * and their streams (metadata only: no media). Every change is an event of the room, numbered
 * across the server; the clients of a room fetch the events after the last number they saw
 * (GET .../events?since=N&userUuid=U), peer messages only by the user they are sent to.
 * <p>
 * Cloud answers have the shape of the app's ResponseBody: code (0 is success), msg and data; a
 * refused call is an HTTP 200 with another code. The backend calls answer the shape of BaseRes:
 * resultCode, msg and data.
 * <p>
 * The lesson's groups: course/group puts a student into group A or B of the lesson's main room
 * (the one with fewer members; a student keeps the group once put in it), makes the groups' sub
 * rooms (main uuid + "A" and "B") and lists them in the main room's "groups" property
 * ([{roomUuid, roomName, members}]); the student's "user" (profile, BaseRes JSON text) and
 * "score" user properties are set in the main room. Score, card and problem data of a lesson stay
 * open for more keys: the data file's "classroom" object holds the team names and each student's
 * cards.
 */
final class ClassroomApi {
    static final int OK = 0;
    static final int BAD_REQUEST = 400;
    static final int NOT_FOUND = 404;
    /** The value AgoraError.ROOM_ALREADY_EXISTS names. */
    static final int ROOM_ALREADY_EXISTS = 409;
    static final int NOT_IN_ROOM = 410;
    static final int NO_SUCH_ROOM = 2001;

    private static final Pattern SCENE = Pattern.compile("/scene/apps/([^/]+)/v1/rooms/([^/]+)(/.*)?");

    private final StubData data;
    final Map<String, Room> rooms = new HashMap<>();
    /** The event number of the whole server: each event of any room takes the next one. */
    private long seq;
    /** Students in or out of a lesson (course/entranceLeftRoom), in order: "lessonId studentId IN|OUT". */
    private final List<String> entrances = new ArrayList<>();
    /** Stream ids the classroom posted (seltenia/user/postUserStreamId) by "lessonId/userId". */
    private final Map<String, String> postedStreamIds = new HashMap<>();

    static final class Room {
        final String appId;
        final String uuid;
        String name;
        final int type;
        int courseState;
        long startTime;
        boolean chatAllowed = true;
        final JsonObject properties = new JsonObject();
        final Map<String, User> users = new LinkedHashMap<>();
        final Map<String, JsonObject> streams = new LinkedHashMap<>();
        final List<JsonObject> events = new ArrayList<>();
        /** Stream uuids handed out in this room, by user, so a user keeps one across entries. */
        final Map<String, String> streamUuids = new HashMap<>();

        Room(String appId, String uuid, String name, int type) {
            this.appId = appId;
            this.uuid = uuid;
            this.name = name;
            this.type = type;
        }

        JsonObject state() {
            JsonObject state = new JsonObject();
            state.addProperty("courseState", courseState);
            state.addProperty("startTime", startTime);
            state.addProperty("studentChatAllowed", chatAllowed);
            return state;
        }
    }

    static final class User {
        final String uuid;
        String name;
        String role;
        String streamUuid;
        String token;
        final JsonObject properties = new JsonObject();

        User(String uuid) {
            this.uuid = uuid;
        }

        JsonObject json() {
            JsonObject user = new JsonObject();
            user.addProperty("userUuid", uuid);
            user.addProperty("userName", name);
            user.addProperty("role", role);
            user.addProperty("streamUuid", streamUuid);
            user.add("properties", properties.deepCopy());
            return user;
        }
    }

    /** A refused call: its code and msg. */
    static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    ClassroomApi(StubData data) {
        this.data = data;
    }

    // --- the classroom cloud: /scene/apps/{appId}/v1/rooms/{roomUuid}/... ---

    void scene(StubServer.Request request) throws IOException {
        Matcher m = SCENE.matcher(request.path);
        JsonObject answer;
        if (!m.matches()) {
            answer = cloudRes(NOT_FOUND, "没有这个接口: " + request.path, null);
        } else {
            JsonObject body = request.json();
            String[] rest = m.group(3) == null ? new String[0] : m.group(3).substring(1).split("/");
            try {
                if (body == null) {
                    throw new Refused(BAD_REQUEST, "请求体不是 JSON 对象");
                }
                synchronized (this) {
                    answer = cloudRes(OK, "success", route(request, m.group(1), decode(m.group(2)), rest, body));
                }
            } catch (Refused e) {
                answer = cloudRes(e.code, e.getMessage(), null);
            }
        }
        request.note = "code=" + answer.get("code") + " " + answer.get("msg");
        request.replyJson(200, answer);
    }

    private JsonElement route(StubServer.Request request, String appId, String roomUuid, String[] rest, JsonObject body) {
        String method = request.method;
        String call = rest.length == 0 ? "" : rest[0];
        if (call.equals("config") && rest.length == 1 && method.equals("POST")) {
            return createRoom(appId, roomUuid, body);
        }
        Room room = rooms.get(roomUuid);
        if (room == null) {
            throw new Refused(NOT_FOUND, "房间不存在: " + roomUuid);
        }
        if (call.equals("events") && rest.length == 1 && method.equals("GET")) {
            return events(room, query(request, "userUuid"), parseLong(query(request, "since")));
        }
        if (call.equals("users") && rest.length == 1 && method.equals("GET")) {
            return userList(room);
        }
        if (call.equals("properties") && rest.length == 1 && isPutOrPost(method)) {
            return setRoomProperties(room, body);
        }
        if (call.equals("state") && rest.length == 1 && isPutOrPost(method)) {
            return setState(room, body);
        }
        if (call.equals("users") && rest.length >= 3) {
            String userUuid = decode(rest[1]);
            String what = rest[2];
            if (what.equals("entry") && rest.length == 3 && method.equals("POST")) {
                return entry(room, userUuid, body);
            }
            User user = room.users.get(userUuid);
            if (user == null) {
                throw new Refused(NOT_IN_ROOM, "用户不在房间中: " + userUuid);
            }
            if (what.equals("exit") && rest.length == 3 && method.equals("POST")) {
                return exit(room, user);
            }
            if (what.equals("streams") && rest.length == 4 && isPutOrPost(method)) {
                return publish(room, user, decode(rest[3]), body);
            }
            if (what.equals("streams") && rest.length == 4 && method.equals("DELETE")) {
                return unpublish(room, user, decode(rest[3]));
            }
            if (what.equals("messages") && rest.length == 3 && method.equals("POST")) {
                return message(room, user, body, "message", null);
            }
            if (what.equals("messages") && rest.length == 4 && rest[3].equals("chat") && method.equals("POST")) {
                return message(room, user, body, "chat", null);
            }
            if (what.equals("peer") && rest.length == 4 && method.equals("POST")) {
                boolean chat = body.has("chat") && body.get("chat").getAsBoolean();
                return message(room, user, body, chat ? "peerChat" : "peerMessage", decode(rest[3]));
            }
            if (what.equals("properties") && rest.length == 3 && isPutOrPost(method)) {
                return setUserProperties(room, user, body);
            }
        }
        throw new Refused(NOT_FOUND, "没有这个接口: " + method + " " + request.path);
    }

    private static boolean isPutOrPost(String method) {
        return method.equals("PUT") || method.equals("POST");
    }

    /** POST .../config {roomName, roomType}: a new room, not started; a second create is refused with 409. */
    private JsonElement createRoom(String appId, String roomUuid, JsonObject body) {
        if (rooms.containsKey(roomUuid)) {
            throw new Refused(ROOM_ALREADY_EXISTS, "room already exists: " + roomUuid);
        }
        Room room = new Room(appId, roomUuid, text(body, "roomName"), body.has("roomType") ? body.get("roomType").getAsInt() : 0);
        rooms.put(roomUuid, room);
        StubServer.log("classroom: room " + roomUuid + " (" + room.name + ") created");
        return JsonNull.INSTANCE;
    }

    /**
     * POST .../users/{userUuid}/entry {userName, role}: the user enters (again) with a stream uuid
     * and token; answers the room as it is (info, state, properties, users, streams) and the event
     * number to fetch events after. The others get a "userIn" event.
     */
    private JsonElement entry(Room room, String userUuid, JsonObject body) {
        String role = text(body, "role") == null ? "student" : text(body, "role");
        if (!role.equals("student") && !role.equals("teacher")) {
            throw new Refused(BAD_REQUEST, "role 只能是 student 或 teacher: " + role);
        }
        User user = room.users.get(userUuid);
        if (user == null) {
            user = new User(userUuid);
            user.streamUuid = room.streamUuids.computeIfAbsent(userUuid,
                    uuid -> String.valueOf((room.uuid + "/" + uuid).hashCode() & 0x7fffffff));
            user.token = "tk-" + Integer.toHexString((room.uuid + "#" + userUuid).hashCode());
            room.users.put(userUuid, user);
        }
        user.name = text(body, "userName") == null ? userUuid : text(body, "userName");
        user.role = role;
        JsonObject event = new JsonObject();
        event.add("user", user.json());
        event(room, "userIn", userUuid, event);

        JsonObject answer = snapshot(room);
        answer.addProperty("userToken", user.token);
        answer.addProperty("streamUuid", user.streamUuid);
        answer.add("user", user.json());
        return answer;
    }

    private JsonObject snapshot(Room room) {
        JsonObject answer = new JsonObject();
        JsonObject info = new JsonObject();
        info.addProperty("roomUuid", room.uuid);
        info.addProperty("roomName", room.name);
        answer.add("room", info);
        answer.add("state", room.state());
        answer.add("properties", room.properties.deepCopy());
        JsonArray users = new JsonArray();
        for (User user : room.users.values()) {
            users.add(user.json());
        }
        answer.add("users", users);
        JsonArray streams = new JsonArray();
        for (JsonObject stream : room.streams.values()) {
            streams.add(stream.deepCopy());
        }
        answer.add("streams", streams);
        answer.addProperty("seq", seq);
        return answer;
    }

    /** POST .../users/{userUuid}/exit: the user's streams go ("stream" events), then the user ("userOut"). */
    private JsonElement exit(Room room, User user) {
        for (String streamUuid : new ArrayList<>(room.streams.keySet())) {
            if (user.uuid.equals(room.streams.get(streamUuid).get("userUuid").getAsString())) {
                unpublish(room, user, streamUuid);
            }
        }
        room.users.remove(user.uuid);
        JsonObject event = new JsonObject();
        event.add("user", user.json());
        event(room, "userOut", user.uuid, event);
        return JsonNull.INSTANCE;
    }

    /**
     * PUT .../users/{userUuid}/streams/{streamUuid} {streamName, videoSourceType ("CAMERA" or
     * "SCREEN"), hasVideo, hasAudio}: publishes the stream or changes it; a "stream" event.
     */
    private JsonElement publish(Room room, User user, String streamUuid, JsonObject body) {
        JsonObject old = room.streams.get(streamUuid);
        if (old != null && !old.get("userUuid").getAsString().equals(user.uuid)) {
            throw new Refused(BAD_REQUEST, "流属于另一用户: " + streamUuid);
        }
        String source = text(body, "videoSourceType") == null ? "CAMERA" : text(body, "videoSourceType");
        if (!source.equals("CAMERA") && !source.equals("SCREEN")) {
            throw new Refused(BAD_REQUEST, "videoSourceType 只能是 CAMERA 或 SCREEN: " + source);
        }
        JsonObject stream = new JsonObject();
        stream.addProperty("streamUuid", streamUuid);
        stream.addProperty("streamName", text(body, "streamName") == null ? user.name : text(body, "streamName"));
        stream.addProperty("videoSourceType", source);
        stream.addProperty("hasVideo", flag(body, "hasVideo"));
        stream.addProperty("hasAudio", flag(body, "hasAudio"));
        stream.addProperty("userUuid", user.uuid);
        room.streams.put(streamUuid, stream);
        JsonObject event = new JsonObject();
        event.add("stream", streamWithPublisher(room, stream));
        event.addProperty("removed", false);
        event(room, "stream", user.uuid, event);
        return streamWithPublisher(room, stream);
    }

    /** DELETE .../users/{userUuid}/streams/{streamUuid}: the stream leaves the room; a "stream" event with removed. */
    private JsonElement unpublish(Room room, User user, String streamUuid) {
        JsonObject stream = room.streams.get(streamUuid);
        if (stream == null || !stream.get("userUuid").getAsString().equals(user.uuid)) {
            throw new Refused(NOT_FOUND, "没有这个流: " + streamUuid);
        }
        JsonObject event = new JsonObject();
        event.add("stream", streamWithPublisher(room, stream));
        event.addProperty("removed", true);
        room.streams.remove(streamUuid);
        event(room, "stream", user.uuid, event);
        return new JsonObject();
    }

    private JsonObject streamWithPublisher(Room room, JsonObject stream) {
        JsonObject copy = stream.deepCopy();
        User publisher = room.users.get(stream.get("userUuid").getAsString());
        if (publisher != null) {
            copy.add("publisher", publisher.json());
        }
        return copy;
    }

    /**
     * A room message, chat message ({message, type}) or a message to one user of the room; the
     * others of the room (or the one user) get it as an event.
     */
    JsonElement message(Room room, User from, JsonObject body, String kind, String toUserUuid) {
        String message = text(body, "message");
        if (message == null) {
            throw new Refused(BAD_REQUEST, "message 不能为空");
        }
        if (toUserUuid != null && !room.users.containsKey(toUserUuid)) {
            throw new Refused(NOT_IN_ROOM, "用户不在房间中: " + toUserUuid);
        }
        if (kind.equals("chat") && from.role.equals("student") && !room.chatAllowed) {
            throw new Refused(BAD_REQUEST, "老师已关闭学生聊天");
        }
        JsonObject event = new JsonObject();
        event.add("from", from.json());
        event.addProperty("message", message);
        event.addProperty("type", body.has("type") ? body.get("type").getAsInt() : 1);
        if (toUserUuid != null) {
            event.addProperty("to", toUserUuid);
        }
        event(room, kind, from.uuid, event);
        return JsonNull.INSTANCE;
    }

    /** PUT .../properties {properties: {key: value or null}, cause}: merged into the room's; a "roomProperties" event. */
    JsonElement setRoomProperties(Room room, JsonObject body) {
        JsonObject changes = object(body, "properties");
        merge(room.properties, changes);
        JsonObject event = new JsonObject();
        event.add("changes", changes);
        event.add("cause", object(body, "cause"));
        event(room, "roomProperties", text(body, "operator"), event);
        return room.properties.deepCopy();
    }

    /** PUT .../users/{userUuid}/properties {properties, cause}: merged into the user's; a "userProperties" event. */
    private JsonElement setUserProperties(Room room, User user, JsonObject body) {
        JsonObject changes = object(body, "properties");
        setUserProperties(room, user, changes, object(body, "cause"), text(body, "operator") == null ? user.uuid : text(body, "operator"));
        return user.properties.deepCopy();
    }

    void setUserProperties(Room room, User user, JsonObject changes, JsonObject cause, String operator) {
        merge(user.properties, changes);
        JsonObject event = new JsonObject();
        event.add("user", user.json());
        event.add("changes", changes);
        event.add("cause", cause);
        event(room, "userProperties", operator, event);
    }

    /**
     * PUT .../state {courseState (1 start, 2 end), studentChatAllowed}: the course starts (its start
     * time is now) or ends, or chat is allowed or not; a "roomState" event per change.
     */
    private JsonElement setState(Room room, JsonObject body) {
        if (body.has("courseState")) {
            int state = body.get("courseState").getAsInt();
            if (state < 0 || state > 2) {
                throw new Refused(BAD_REQUEST, "courseState 只能是 0、1、2: " + state);
            }
            room.courseState = state;
            room.startTime = state == 1 ? System.currentTimeMillis() : room.startTime;
            JsonObject event = new JsonObject();
            event.add("state", room.state());
            event.addProperty("change", "CourseState");
            event(room, "roomState", text(body, "operator"), event);
        }
        if (body.has("studentChatAllowed")) {
            room.chatAllowed = body.get("studentChatAllowed").getAsBoolean();
            JsonObject event = new JsonObject();
            event.add("state", room.state());
            event.addProperty("change", "AllStudentsChat");
            event(room, "roomState", text(body, "operator"), event);
        }
        return room.state();
    }

    /** GET .../events?since=N&userUuid=U: the room's events after N (peer messages only U's) and the last number. */
    private JsonElement events(Room room, String userUuid, long since) {
        JsonArray list = new JsonArray();
        for (JsonObject event : room.events) {
            if (event.get("seq").getAsLong() <= since) {
                continue;
            }
            if (event.has("to") && !event.get("to").getAsString().equals(userUuid)) {
                continue;
            }
            list.add(event);
        }
        JsonObject answer = new JsonObject();
        answer.add("events", list);
        answer.addProperty("seq", seq);
        return answer;
    }

    /** GET .../users: one page of the users in the room (the app's EduUserListRes). */
    private JsonElement userList(Room room) {
        JsonArray list = new JsonArray();
        for (User user : room.users.values()) {
            JsonObject res = user.json();
            res.remove("properties");
            list.add(res);
        }
        JsonObject page = new JsonObject();
        page.addProperty("count", list.size());
        page.add("nextId", JsonNull.INSTANCE);
        page.add("list", list);
        return page;
    }

    private void event(Room room, String kind, String operator, JsonObject event) {
        event.addProperty("seq", ++seq);
        event.addProperty("kind", kind);
        event.addProperty("roomUuid", room.uuid);
        if (operator != null) {
            event.addProperty("operator", operator);
        }
        room.events.add(event);
    }

    private static void merge(JsonObject target, JsonObject changes) {
        for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
            if (change.getValue() == null || change.getValue().isJsonNull()) {
                target.remove(change.getKey());
            } else {
                target.add(change.getKey(), change.getValue().deepCopy());
            }
        }
    }

    // --- the backend's classroom calls (BaseRes answers) ---

    /**
     * /bookplay/course/group {roomId (the main room), userId (a student of the signed-in account),
     * roleName, teacherId}: the student's group of the lesson: roomUuid, roomName, memberLimit,
     * createTime and the student's cards (tagUserCardInfo).
     */
    void group(StubServer.Request request) throws IOException {
        backend(request, body -> {
            JsonObject student = ownStudent(request, text(body, "userId"));
            String mainUuid = text(body, "roomId");
            Room main;
            JsonObject group;
            synchronized (this) {
                main = rooms.get(mainUuid);
                if (main == null) {
                    throw new Refused(NO_SUCH_ROOM, "教室不存在: " + mainUuid);
                }
                group = joinGroup(main, student);
            }
            JsonObject cards = data.object("classroom").has("cards")
                    ? data.object("classroom").getAsJsonObject("cards") : new JsonObject();
            String studentId = student.get("id").getAsString();
            group.add("tagUserCardInfo", cards.has(studentId) ? cards.get(studentId) : new JsonObject());
            return group;
        });
    }

    private JsonObject joinGroup(Room main, JsonObject student) {
        String userUuid = student.get("id").getAsString();
        JsonArray groups = main.properties.has("groups") && main.properties.get("groups").isJsonArray()
                ? main.properties.getAsJsonArray("groups") : new JsonArray();
        if (groups.size() == 0) {
            JsonObject classroom = data.object("classroom");
            JsonObject teams = classroom.has("teams") ? classroom.getAsJsonObject("teams") : new JsonObject();
            for (String suffix : new String[]{"A", "B"}) {
                JsonObject group = new JsonObject();
                group.addProperty("roomUuid", main.uuid + suffix);
                group.addProperty("roomName", teams.has(suffix) ? teams.get(suffix).getAsString() : "Team " + suffix);
                group.add("members", new JsonArray());
                groups.add(group);
            }
        }
        JsonObject mine = null;
        for (JsonElement element : groups) {
            if (element.getAsJsonObject().getAsJsonArray("members").contains(new JsonPrimitive(userUuid))) {
                mine = element.getAsJsonObject();
            }
        }
        if (mine == null) {
            for (JsonElement element : groups) {
                JsonObject group = element.getAsJsonObject();
                if (mine == null || group.getAsJsonArray("members").size() < mine.getAsJsonArray("members").size()) {
                    mine = group;
                }
            }
            mine.getAsJsonArray("members").add(userUuid);
        }
        String subUuid = mine.get("roomUuid").getAsString();
        for (JsonElement element : groups) {
            String groupUuid = element.getAsJsonObject().get("roomUuid").getAsString();
            if (!rooms.containsKey(groupUuid)) {
                rooms.put(groupUuid, new Room(main.appId, groupUuid, element.getAsJsonObject().get("roomName").getAsString(), main.type));
            }
        }
        JsonObject changes = new JsonObject();
        changes.add("groups", groups);
        merge(main.properties, changes);
        JsonObject event = new JsonObject();
        event.add("changes", changes);
        event.add("cause", new JsonObject());
        event(main, "roomProperties", null, event);

        User user = main.users.get(userUuid);
        if (user != null) {
            JsonObject profile = new JsonObject();
            profile.addProperty("resultCode", 0);
            JsonObject profileData = new JsonObject();
            profileData.add("nickName", student.get("nickName"));
            profileData.add("name", student.get("name"));
            profileData.add("headImg", student.get("headImg"));
            profile.add("data", profileData);
            JsonObject userChanges = new JsonObject();
            userChanges.addProperty("user", StubServer.GSON.toJson(profile));
            if (!user.properties.has("score")) {
                JsonObject score = new JsonObject();
                score.addProperty("totalScore", "0");
                score.addProperty("lastScore", "");
                score.addProperty("lastRank", "");
                userChanges.add("score", score);
            }
            setUserProperties(main, user, userChanges, new JsonObject(), null);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("roomUuid", subUuid);
        answer.addProperty("roomName", mine.get("roomName").getAsString());
        answer.addProperty("memberLimit", String.valueOf(data.object("classroom").has("memberLimit")
                ? data.object("classroom").get("memberLimit").getAsInt() : 6));
        answer.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        return answer;
    }

    /** /bookplay/course/entranceLeftRoom {classId, lessonId, studentId, status IN or OUT}: recorded. */
    void entranceLeftRoom(StubServer.Request request) throws IOException {
        backend(request, body -> {
            JsonObject student = ownStudent(request, text(body, "studentId"));
            String status = text(body, "status");
            if (!"IN".equals(status) && !"OUT".equals(status)) {
                throw new Refused(BackendApi.BAD_REQUEST, "status 只能是 IN 或 OUT: " + status);
            }
            synchronized (this) {
                entrances.add(text(body, "lessonId") + " " + student.get("id").getAsString() + " " + status);
            }
            StubServer.log("classroom: student " + student.get("id") + " " + status + " lesson " + text(body, "lessonId"));
            return null;
        });
    }

    /** /seltenia/user/postUserStreamId {userId, streamId, classLessonId}: recorded. */
    void postUserStreamId(StubServer.Request request) throws IOException {
        backend(request, body -> {
            JsonObject student = ownStudent(request, text(body, "userId"));
            if (text(body, "streamId") == null) {
                throw new Refused(BackendApi.BAD_REQUEST, "streamId 不能为空");
            }
            synchronized (this) {
                postedStreamIds.put(text(body, "classLessonId") + "/" + student.get("id").getAsString(), text(body, "streamId"));
            }
            return null;
        });
    }

    interface BackendCall {
        JsonElement answer(JsonObject body);
    }

    /**
     * A /bookplay-style call: POST with a JSON body, answered as BaseRes; one call at a time.
     */
    void backend(StubServer.Request request, BackendCall call) throws IOException {
        JsonObject body = request.json();
        JsonObject answer;
        if (!"POST".equals(request.method)) {
            answer = BackendApi.res(BackendApi.NOT_POST, "只接受 POST: " + request.path, null);
        } else if (body == null) {
            answer = BackendApi.res(BackendApi.BAD_REQUEST, "请求体不是 JSON 对象", null);
        } else {
            try {
                synchronized (this) {
                    answer = BackendApi.res(BackendApi.OK, "成功", call.answer(body));
                }
            } catch (Refused e) {
                answer = BackendApi.res(e.code, e.getMessage(), null);
            }
        }
        request.note = "resultCode=" + answer.get("resultCode") + " " + answer.get("msg");
        request.replyJson(200, answer);
    }

    /** The student (as the data file lists it) of this id, who must be a student of the signed-in account. */
    private JsonObject ownStudent(StubServer.Request request, String studentId) {
        StubData.Account account = data.accountOfToken(request.header("authToken"));
        if (account == null) {
            throw new Refused(BackendApi.NOT_SIGNED_IN, "登录已失效，请重新登录");
        }
        for (JsonElement element : account.students) {
            if (element.getAsJsonObject().get("id").getAsString().equals(studentId)) {
                return element.getAsJsonObject();
            }
        }
        throw new Refused(BackendApi.NOT_YOUR_STUDENT, "该学生不属于当前账号");
    }

    // --- helpers ---

    private static JsonObject cloudRes(int code, String msg, JsonElement data) {
        JsonObject res = new JsonObject();
        res.addProperty("code", code);
        res.addProperty("msg", msg);
        if (data != null) {
            res.add("data", data);
        }
        return res;
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean flag(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value != null && !value.isJsonNull()
                && (value.getAsJsonPrimitive().isBoolean() ? value.getAsBoolean() : value.getAsInt() != 0);
    }

    private static JsonObject object(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new Refused(BAD_REQUEST, "不是数字: " + value);
        }
    }

    /** A parameter of the request's query string, null when absent. */
    private static String query(StubServer.Request request, String name) {
        String query = request.exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && decode(pair.substring(0, eq)).equals(name)) {
                return decode(pair.substring(eq + 1));
            }
        }
        return null;
    }

    private static String decode(String segment) {
        return URLDecoder.decode(segment, StandardCharsets.UTF_8);
    }
}
