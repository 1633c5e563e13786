/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.manager.listener;

import io.agora.education.api.message.EduChatMsg;
import io.agora.education.api.message.EduMsg;

/**
 * Messages sent to the local user alone, outside any room (set with
 * EduManager.setEduManagerEventListener).
 */
public interface EduManagerEventListener {

    void onUserMessageReceived(EduMsg message);

    void onUserChatMessageReceived(EduChatMsg chatMsg);
}
