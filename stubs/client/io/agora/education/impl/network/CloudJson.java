/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: how the stand-in
 * reads and writes the classroom cloud's JSON, written for the stand-in, not taken from the SDK.
 */
package io.agora.education.impl.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import io.agora.education.api.stream.data.EduStreamInfo;
import io.agora.education.api.stream.data.VideoSourceType;
import io.agora.education.api.user.data.EduUserInfo;
import io.agora.education.api.user.data.EduUserRole;

/**
 * Values come out as Gson reads JSON into Object: objects as LinkedTreeMap, arrays as ArrayList,
 * numbers as Double, text as String.
 */
public final class CloudJson {
    private static final Gson GSON = new Gson();

    private CloudJson() {
    }

    public static Object value(JsonElement element) {
        return element == null || element.isJsonNull() ? null : GSON.fromJson(element, Object.class);
    }

    public static JsonElement json(Object value) {
        return GSON.toJsonTree(value);
    }

    public static String text(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public static JsonObject object(JsonElement element) {
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /** A cloud user {userUuid, userName, role, streamUuid, properties}, holding token. */
    public static EduUserInfo user(JsonObject user, String token) {
        EduUserRole role = "teacher".equals(text(user, "role")) ? EduUserRole.TEACHER : EduUserRole.STUDENT;
        EduUserInfo info = new EduUserInfo(text(user, "userUuid"), text(user, "userName"), role, text(user, "streamUuid"), token);
        merge(info.getUserProperties(), object(user.get("properties")));
        return info;
    }

    /** A cloud stream {streamUuid, streamName, videoSourceType, hasVideo, hasAudio} of this publisher. */
    public static EduStreamInfo stream(JsonObject stream, EduUserInfo publisher) {
        VideoSourceType source = "SCREEN".equals(text(stream, "videoSourceType")) ? VideoSourceType.SCREEN : VideoSourceType.CAMERA;
        return new EduStreamInfo(text(stream, "streamUuid"), text(stream, "streamName"), source,
                stream.has("hasVideo") && stream.get("hasVideo").getAsBoolean(),
                stream.has("hasAudio") && stream.get("hasAudio").getAsBoolean(), publisher);
    }

    /** The body that publishes the stream. */
    public static JsonObject streamBody(EduStreamInfo stream) {
        JsonObject body = new JsonObject();
        body.addProperty("streamName", stream.getStreamName());
        body.addProperty("videoSourceType", stream.getVideoSourceType() == null ? "CAMERA" : stream.getVideoSourceType().name());
        body.addProperty("hasVideo", stream.getHasVideo());
        body.addProperty("hasAudio", stream.getHasAudio());
        return body;
    }

    /**
     * Puts the changes into the map (a JSON null removes the key); true when the map changed.
     */
    public static boolean merge(Map<String, Object> target, JsonObject changes) {
        boolean changed = false;
        synchronized (target) {
            for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
                Object value = value(change.getValue());
                if (value == null) {
                    changed |= target.containsKey(change.getKey());
                    target.remove(change.getKey());
                } else {
                    changed |= !value.equals(target.get(change.getKey()));
                    target.put(change.getKey(), value);
                }
            }
        }
        return changed;
    }

    /**
     * The cause the listeners get for a property change: the cloud's cause, with "changeProperties"
     * holding the change as JSON text: {"data": {"changeProperties": {...}, "cause": {...}}}.
     */
    public static Map<String, Object> cause(JsonObject changes, JsonObject cause) {
        Map<String, Object> map = new HashMap<>();
        merge(map, cause);
        JsonObject data = new JsonObject();
        data.add("changeProperties", changes);
        data.add("cause", cause);
        JsonObject message = new JsonObject();
        message.add("data", data);
        map.put("changeProperties", GSON.toJson(message));
        return map;
    }
}
