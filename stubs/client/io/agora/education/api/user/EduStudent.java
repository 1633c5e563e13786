/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.user;

import io.agora.education.api.stream.data.EduStreamInfo;
import io.agora.education.api.user.data.EduUserInfo;

import java.util.List;

/**
 * The local user of a room joined as a student.
 */
public class EduStudent extends EduUser {

    public EduStudent(EduUserInfo userInfo, String appId, String roomUuid, List<EduStreamInfo> roomStreams) {
        super(userInfo, appId, roomUuid, roomStreams);
    }
}
