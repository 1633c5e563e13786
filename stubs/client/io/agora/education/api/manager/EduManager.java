/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.manager;

import android.os.Handler;
import android.os.Looper;

import io.agora.education.api.EduCallback;
import io.agora.education.api.manager.listener.EduManagerEventListener;
import io.agora.education.api.room.EduRoom;
import io.agora.education.api.room.data.RoomCreateOptions;
import io.agora.education.api.statistics.AgoraError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry to the classroom: made by init, it creates rooms and takes the listener for messages sent
 * to the local user alone (the rooms the user is in fetch them from the classroom cloud). Release
 * leaves every room it created.
 */
public class EduManager {
    private final EduManagerOptions options;
    private final List<EduRoom> rooms = new CopyOnWriteArrayList<>();
    private volatile EduManagerEventListener eventListener;

    private EduManager(EduManagerOptions options) {
        this.options = options;
    }

    /**
     * Makes a manager for these options and hands it to the callback, later on the main thread;
     * fails without options.
     */
    public static void init(EduManagerOptions options, EduCallback<EduManager> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (options == null) {
                callback.onFailure(AgoraError.INTERNAL_ERROR.getValue(), "no options");
                return;
            }
            callback.onSuccess(new EduManager(options));
        });
    }

    /**
     * The listener for messages to the local user alone; null removes it.
     */
    public void setEduManagerEventListener(EduManagerEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * A new room for these options in the options' classroom app, not yet joined (the room is
     * created in the classroom cloud by the app's room config call).
     */
    public EduRoom createClassroom(RoomCreateOptions roomCreateOptions) {
        EduRoom room = new EduRoom(roomCreateOptions, options.getAppId(), () -> eventListener);
        rooms.add(room);
        return room;
    }

    /**
     * Drops the listener and leaves every room this manager created.
     */
    public void release() {
        eventListener = null;
        for (EduRoom room : rooms) {
            room.leave();
        }
        rooms.clear();
    }
}
