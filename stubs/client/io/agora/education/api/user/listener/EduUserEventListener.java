/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.user.listener;

import io.agora.education.api.stream.data.EduStreamEvent;
import io.agora.education.api.stream.data.EduStreamStateChangeType;
import io.agora.education.api.user.data.EduUserEvent;
import io.agora.education.api.user.data.EduUserInfo;
import io.agora.education.api.user.data.EduUserStateChangeType;

import java.util.Map;

/**
 * Events of the local user (set with EduUser.setEventListener): changes to the user and its
 * properties, and its own streams being added, changed and removed.
 */
public interface EduUserEventListener {

    void onLocalUserUpdated(EduUserEvent userEvent, EduUserStateChangeType type);

    void onLocalUserPropertyUpdated(EduUserInfo userInfo, Map<String, Object> cause);

    void onLocalStreamAdded(EduStreamEvent streamEvent);

    void onLocalStreamUpdated(EduStreamEvent streamEvent, EduStreamStateChangeType type);

    void onLocalStreamRemoved(EduStreamEvent streamEvent);
}
