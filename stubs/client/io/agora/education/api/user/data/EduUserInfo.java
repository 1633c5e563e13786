/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.user.data;

import java.util.HashMap;
import java.util.Map;

/**
 * A user of a room: uuid, name, role, the uuid of the user's stream, the token the user holds in
 * the room, and the user's properties (a live, changeable map). Two infos are equal when their
 * uuids are.
 */
public class EduUserInfo {
    private final String userUuid;
    private final String userName;
    private final EduUserRole role;
    private final String streamUuid;
    private final String userToken;
    private final Map<String, Object> userProperties = new HashMap<>();

    public EduUserInfo(String userUuid, String userName, EduUserRole role, String streamUuid, String userToken) {
        this.userUuid = userUuid;
        this.userName = userName;
        this.role = role;
        this.streamUuid = streamUuid;
        this.userToken = userToken;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public String getUserName() {
        return userName;
    }

    public EduUserRole getRole() {
        return role;
    }

    public String getStreamUuid() {
        return streamUuid;
    }

    public String getUserToken() {
        return userToken;
    }

    public Map<String, Object> getUserProperties() {
        return userProperties;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EduUserInfo)) return false;
        String other = ((EduUserInfo) o).userUuid;
        return userUuid == null ? other == null : userUuid.equals(other);
    }

    @Override
    public int hashCode() {
        return userUuid == null ? 0 : userUuid.hashCode();
    }
}
