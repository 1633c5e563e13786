package com.seltenia.app.base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.seltenia.app.R;
import com.seltenia.app.activity.MyClassesActivity;
import com.seltenia.app.activity.RoomEntry;
import com.seltenia.app.activity.bean.board.BoardBean;
import com.seltenia.app.activity.bean.board.BoardInfo;
import com.seltenia.app.activity.bean.record.RecordBean;
import com.seltenia.app.activity.fragment.ChatRoomFragment;
import com.seltenia.app.activity.fragment.WhiteBoardFragment;
import com.seltenia.app.activity.widget.TitleView;
import com.seltenia.app.manager.BPEduManager;
import com.google.gson.Gson;
import com.herewhite.sdk.domain.GlobalState;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.util.EXThreadUtil;

import io.agora.education.api.EduCallback;
import io.agora.education.api.manager.EduManager;
import io.agora.education.api.manager.listener.EduManagerEventListener;
import io.agora.education.api.message.EduChatMsg;
import io.agora.education.api.message.EduMsg;
import io.agora.education.api.room.EduRoom;
import io.agora.education.api.room.data.EduRoomChangeType;
import io.agora.education.api.room.data.RoomCreateOptions;
import io.agora.education.api.room.listener.EduRoomEventListener;
import io.agora.education.api.statistics.AgoraError;
import io.agora.education.api.statistics.ConnectionState;
import io.agora.education.api.statistics.NetworkQuality;
import io.agora.education.api.stream.data.EduStreamEvent;
import io.agora.education.api.stream.data.EduStreamInfo;
import io.agora.education.api.stream.data.EduStreamStateChangeType;
import io.agora.education.api.stream.data.LocalStreamInitOptions;
import io.agora.education.api.stream.data.VideoSourceType;
import io.agora.education.api.user.EduStudent;
import io.agora.education.api.user.EduUser;
import io.agora.education.api.user.data.EduUserEvent;
import io.agora.education.api.user.data.EduUserInfo;
import io.agora.education.api.user.data.EduUserRole;
import io.agora.education.api.user.data.EduUserStateChangeType;
import io.agora.education.api.user.listener.EduUserEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Base of the classroom screens. It reads the RoomEntry the screen is started with, creates the
 * main room through BPEduManager, joins rooms, and receives the classroom's events: room events
 * (users, streams, messages, status, properties, network, connection), the local user's events
 * and messages sent to the user alone. Each event arrives in a method of the same name, which a
 * screen overrides; the methods here log, and show or hide a teacher's screen share.
 * <p>
 * The screen's layout holds title_view, layout_whiteboard (the whiteboard goes there) and
 * layout_share_video with layout_share_video_render (a shared screen is drawn there).
 */
public abstract class BaseClassActivity extends BaseActivity
        implements EduRoomEventListener, EduUserEventListener, EduManagerEventListener {

    /** Extra key of the RoomEntry the screen is started with. */
    public static final String ROOM_ENTRY = "roomEntry";
    /** Result code of a screen that could not enter its room; CODE and REASON extras tell why. */
    public static final int RESULT_CODE = 808;

    private final Logger logger = EX_SLF_LogUtil.getAppLooger();
    private final String TAG = getClass().getSimpleName();

    @BindView(R.id.title_view)
    protected TitleView title_view;
    @BindView(R.id.layout_whiteboard)
    protected FrameLayout layout_whiteboard;
    @BindView(R.id.layout_share_video)
    protected FrameLayout layout_share_video;
    @BindView(R.id.layout_share_video_render)
    protected FrameLayout layout_share_video_render;

    protected RoomEntry roomEntry;
    protected WhiteBoardFragment whiteboardFragment = new WhiteBoardFragment();
    protected ChatRoomFragment chatRoomFragment = new ChatRoomFragment();
    /** The main room's whiteboard, once known. */
    protected BoardBean mainBoardBean;
    /** The main room's recording state, once known. */
    protected RecordBean mainRecordBean;

    private EduManager eduManager;
    private EduRoom mainEduRoom;
    private EduStreamInfo localCameraStream;

    /**
     * Reads the RoomEntry and creates the main room from it. The room exists when this returns if
     * the manager is already made (it is, once the class list has opened the class); otherwise
     * getMainEduRoom stays null here.
     */
    @Override
    protected void initData() {
        roomEntry = getIntent().getParcelableExtra(ROOM_ENTRY);
        if (roomEntry == null) {
            logger.info(TAG + " initData: no room entry");
            return;
        }
        final RoomCreateOptions options = new RoomCreateOptions(roomEntry.getRoomUuid(), roomEntry.getRoomName(), roomEntry.getRoomType());
        BPEduManager.INSTANCE.getManager(new EduCallback<EduManager>() {
            @Override
            public void onSuccess(EduManager manager) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                eduManager = manager;
                manager.setEduManagerEventListener(BaseClassActivity.this);
                mainEduRoom = manager.createClassroom(options);
                logger.info(TAG + " initData: main room {} created", options.getRoomUuid());
            }

            @Override
            public void onFailure(int code, String reason) {
                logger.info(TAG + " initData: no classroom manager, code:{}, reason:{}", code, reason);
            }
        });
    }

    /**
     * Puts the whiteboard into layout_whiteboard, hidden until a room is joined.
     */
    @Override
    protected void initView() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_whiteboard, whiteboardFragment)
                .hide(whiteboardFragment)
                .commitNow();
    }

    /**
     * Called on the main thread once the screen's rooms are joined: shows the whiteboard.
     */
    protected void showFragmentWithJoinSuccess() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .show(whiteboardFragment)
                .commitNowAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        if (mainEduRoom != null) {
            mainEduRoom.leave();
            mainEduRoom = null;
        }
        if (eduManager != null) {
            eduManager.setEduManagerEventListener(null);
        }
        super.onDestroy();
    }

    /**
     * The screen's class type.
     */
    protected abstract int getClassType();

    public EduRoom getMainEduRoom() {
        return mainEduRoom;
    }

    /**
     * The room whose media the local user sends and receives; the main room unless a screen says
     * otherwise.
     */
    public EduRoom getMyMediaRoom() {
        return getMainEduRoom();
    }

    /** Uuid of getMyMediaRoom(), null without one. */
    protected String getMediaRoomUuid() {
        EduRoom room = getMyMediaRoom();
        return room == null || room.getRoomInfo() == null ? null : room.getRoomInfo().getRoomUuid();
    }

    /** The local user of the main room, null before the main room exists. */
    public EduUser getLocalUser() {
        return mainEduRoom == null ? null : mainEduRoom.getLocalUser();
    }

    protected EduUserInfo getLocalUserInfo() {
        EduUser user = getLocalUser();
        return user == null ? null : user.getUserInfo();
    }

    /** The local user's uuid: the one the rooms are joined with. */
    public String getLocalUserUuid() {
        EduUser user = getLocalUser();
        if (user != null && user.getUserInfo() != null) {
            return user.getUserInfo().getUserUuid();
        }
        return roomEntry == null ? null : roomEntry.getUserUuid();
    }

    /** Everyone in the screen's rooms; here, in getMyMediaRoom() (none without it). */
    protected List<EduUserInfo> getCurFullUser() {
        EduRoom room = getMyMediaRoom();
        return room == null ? new ArrayList<>() : room.getFullUserList();
    }

    /** Every stream in the screen's rooms; here, in getMyMediaRoom() (none without it). */
    protected List<EduStreamInfo> getCurFullStream() {
        EduRoom room = getMyMediaRoom();
        return room == null ? new ArrayList<>() : room.getFullStreamList();
    }

    public EduStreamInfo getLocalCameraStream() {
        return localCameraStream;
    }

    public void setLocalCameraStream(EduStreamInfo localCameraStream) {
        this.localCameraStream = localCameraStream;
    }

    /**
     * True while the screen is in front (resumed).
     */
    public boolean isVisible() {
        return isResumed();
    }

    /**
     * Creates another room (a group room of the main room parentRoomUuid) through BPEduManager;
     * the callback runs on the main thread.
     */
    protected void buildEduRoom(RoomCreateOptions options, String parentRoomUuid, EduCallback<EduRoom> callback) {
        logger.info(TAG + " buildEduRoom: room {} in main room {}", options.getRoomUuid(), parentRoomUuid);
        BPEduManager.INSTANCE.buildEduRoom(options, callback);
    }

    /**
     * Joins a room as the local user (a student). This screen hears the room's events, and, with
     * needUserListener, the local user's events in that room; autoSubscribe and autoPublish go to
     * the room (receive the others' streams, publish the user's camera stream at once).
     */
    protected void joinRoom(EduRoom eduRoom, String yourNameStr, String yourUuid, boolean autoSubscribe,
                            boolean needUserListener, boolean autoPublish, EduCallback<EduStudent> callback) {
        if (eduRoom == null) {
            callback.onFailure(AgoraError.INTERNAL_ERROR.getValue(), "no room to join");
            return;
        }
        logger.info(TAG + " joinRoom: room {}, user {} ({})", eduRoom.getRoomInfo().getRoomUuid(), yourUuid, yourNameStr);
        eduRoom.setEventListener(this);
        eduRoom.joinClassroom(yourUuid, yourNameStr, autoSubscribe, autoPublish, new EduCallback<EduStudent>() {
            @Override
            public void onSuccess(EduStudent res) {
                if (needUserListener) {
                    res.setEventListener(BaseClassActivity.this);
                }
                callback.onSuccess(res);
            }

            @Override
            public void onFailure(int code, String reason) {
                callback.onFailure(code, reason);
            }
        });
    }

    /**
     * Ends the screen after a failed entry: MyClassesActivity gets RESULT_CODE with the code and
     * reason.
     */
    protected void joinFailed(int code, String reason) {
        logger.info(TAG + " joinFailed code:{}, reason:{}", code, reason);
        Intent intent = new Intent();
        intent.putExtra(MyClassesActivity.CODE, code);
        intent.putExtra(MyClassesActivity.REASON, reason);
        setResult(RESULT_CODE, intent);
        finish();
    }

    /**
     * Sets one of the local user's properties in the main room.
     */
    protected void setUserProperties(String key, String value, Map<String, String> cause) {
        EduUser user = getLocalUser();
        if (user == null) {
            logger.info(TAG + " setUserProperties {}: not joined", key);
            return;
        }
        user.setUserProperty(key, value, cause, new EduCallback<Void>() {
            @Override
            public void onSuccess(Void res) {
                logger.info(TAG + " setUserProperties {} onSuccess", key);
            }

            @Override
            public void onFailure(int code, String reason) {
                logger.info(TAG + " setUserProperties {} onFailure: {}", key, reason);
            }
        });
    }

    /**
     * Sends a chat message to the main room.
     */
    public void sendRoomChatMsg(String msg, EduCallback<EduChatMsg> callback) {
        EduUser user = getLocalUser();
        if (user == null) {
            callback.onFailure(AgoraError.INTERNAL_ERROR.getValue(), "not in the room");
            return;
        }
        user.sendRoomChatMessage(msg, callback);
    }

    /**
     * Draws a stream of the room into the view group (in place of what it held).
     */
    public void renderStream(EduRoom room, EduStreamInfo streamInfo, ViewGroup viewGroup) {
        if (room == null || room.getLocalUser() == null) {
            return;
        }
        room.getLocalUser().setStreamView(streamInfo, viewGroup);
    }

    public void muteLocalAudio(boolean isMute) {
        muteLocalAudio(isMute, getMyMediaRoom());
    }

    public void muteLocalVideo(boolean isMute) {
        muteLocalVideo(isMute, getMyMediaRoom());
    }

    /** Turns the microphone of the local user's stream in the room off (true) or on. */
    public void muteLocalAudio(boolean isMute, EduRoom room) {
        updateLocalStream(room, null, !isMute);
    }

    /** Turns the camera of the local user's stream in the room off (true) or on. */
    public void muteLocalVideo(boolean isMute, EduRoom room) {
        updateLocalStream(room, !isMute, null);
    }

    /**
     * Publishes the local user's stream in the room again with the camera and/or microphone
     * changed (null keeps it); does nothing while the user has no stream there.
     */
    private void updateLocalStream(EduRoom room, Boolean camera, Boolean microphone) {
        if (room == null || room.getLocalUser() == null) {
            return;
        }
        final EduUser user = room.getLocalUser();
        EduStreamInfo stream = null;
        for (EduStreamInfo streamInfo : room.getFullStreamList()) {
            if (user.getUserInfo().equals(streamInfo.getPublisher())) {
                stream = streamInfo;
                break;
            }
        }
        if (stream == null) {
            logger.info(TAG + " updateLocalStream: no local stream in room {}", room.getRoomInfo().getRoomUuid());
            return;
        }
        boolean enableCamera = camera == null ? stream.getHasVideo() : camera;
        boolean enableMicrophone = microphone == null ? stream.getHasAudio() : microphone;
        user.initOrUpdateLocalStream(new LocalStreamInitOptions(stream.getStreamUuid(), enableCamera, enableMicrophone),
                new EduCallback<EduStreamInfo>() {
                    @Override
                    public void onSuccess(EduStreamInfo res) {
                        user.publishStream(res, new EduCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean published) {
                                logger.info(TAG + " updateLocalStream onSuccess camera:{}, mic:{}", enableCamera, enableMicrophone);
                            }

                            @Override
                            public void onFailure(int code, String reason) {
                                logger.info(TAG + " updateLocalStream publish onFailure: {}", reason);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String reason) {
                        logger.info(TAG + " updateLocalStream onFailure: {}", reason);
                    }
                });
    }

    /**
     * A room property as JSON text: a text value as it is, any other value written as JSON; null
     * when absent.
     */
    protected String getProperty(Map<String, Object> properties, String key) {
        if (properties == null || !properties.containsKey(key) || properties.get(key) == null) {
            return null;
        }
        Object value = properties.get(key);
        return value instanceof String ? (String) value : new Gson().toJson(value);
    }

    /**
     * How the chat shows a role value.
     */
    protected String getRoleStr(int role) {
        if (role == EduUserRole.TEACHER.getValue()) {
            return "老师";
        }
        if (role == EduUserRole.STUDENT.getValue()) {
            return "学生";
        }
        return "";
    }

    /**
     * Looks for the whiteboard of room roomUuid (the main room's when that room has none) in the
     * room's "board" property, and when there is one keeps it as mainBoardBean and opens it.
     */
    protected void requestBoardInfo(String userToken, String appId, String roomUuid) {
        logger.info(TAG + " requestBoardInfo appId:{}, room:{}", appId, roomUuid);
        String boardJson = null;
        EduRoom mediaRoom = getMyMediaRoom();
        if (mediaRoom != null && mediaRoom.getRoomInfo() != null && mediaRoom.getRoomInfo().getRoomUuid().equals(roomUuid)) {
            boardJson = getProperty(mediaRoom.getRoomProperties(), BoardBean.BOARD);
        }
        if (TextUtils.isEmpty(boardJson) && mainEduRoom != null) {
            boardJson = getProperty(mainEduRoom.getRoomProperties(), BoardBean.BOARD);
        }
        if (TextUtils.isEmpty(boardJson)) {
            logger.info(TAG + " requestBoardInfo: no whiteboard yet");
            return;
        }
        BoardBean boardBean = new Gson().fromJson(boardJson, BoardBean.class);
        if (boardBean == null || boardBean.getInfo() == null) {
            return;
        }
        mainBoardBean = boardBean;
        final BoardInfo info = boardBean.getInfo();
        final String userUuid = getLocalUserUuid();
        EXThreadUtil.main(() -> whiteboardFragment.initBoardWithRoomToken(info.getBoardId(), info.getBoardToken(), userUuid));
    }

    /**
     * The whiteboard's shared state changed.
     */
    public void onGlobalStateChanged(GlobalState globalState) {
        logger.info(TAG + " onGlobalStateChanged");
    }

    /* ---------- room events ---------- */

    @Override
    public void onRemoteUsersInitialized(List<? extends EduUserInfo> users, EduRoom classRoom) {
        logger.info(TAG + " onRemoteUsersInitialized {}: {} users", classRoom.getRoomInfo().getRoomUuid(), users.size());
    }

    @Override
    public void onRemoteUsersJoined(List<? extends EduUserInfo> users, EduRoom classRoom) {
        logger.info(TAG + " onRemoteUsersJoined {}: {} users", classRoom.getRoomInfo().getRoomUuid(), users.size());
    }

    @Override
    public void onRemoteUserLeft(EduUserEvent userEvent, EduRoom classRoom) {
        logger.info(TAG + " onRemoteUserLeft {}", classRoom.getRoomInfo().getRoomUuid());
    }

    @Override
    public void onRemoteUserUpdated(EduUserEvent userEvent, EduUserStateChangeType type, EduRoom classRoom) {
        logger.info(TAG + " onRemoteUserUpdated {}: {}", classRoom.getRoomInfo().getRoomUuid(), type);
    }

    @Override
    public void onRoomMessageReceived(EduMsg message, EduRoom classRoom) {
        logger.info(TAG + " onRoomMessageReceived {}", classRoom.getRoomInfo().getRoomUuid());
    }

    @Override
    public void onRoomChatMessageReceived(EduChatMsg chatMsg, EduRoom classRoom) {
        logger.info(TAG + " onRoomChatMessageReceived {}", classRoom.getRoomInfo().getRoomUuid());
    }

    @Override
    public void onRemoteStreamsInitialized(List<? extends EduStreamInfo> streams, EduRoom classRoom) {
        logger.info(TAG + " onRemoteStreamsInitialized {}: {} streams", classRoom.getRoomInfo().getRoomUuid(), streams.size());
    }

    /**
     * A teacher's screen share that starts is drawn in layout_share_video in place of the
     * whiteboard.
     */
    @Override
    public void onRemoteStreamsAdded(List<EduStreamEvent> streamEvents, EduRoom classRoom) {
        logger.info(TAG + " onRemoteStreamsAdded {}: {} streams", classRoom.getRoomInfo().getRoomUuid(), streamEvents.size());
        for (EduStreamEvent event : streamEvents) {
            final EduStreamInfo streamInfo = event.getModifiedStream();
            if (isTeacherScreen(streamInfo)) {
                EXThreadUtil.main(() -> {
                    layout_whiteboard.setVisibility(View.GONE);
                    layout_share_video.setVisibility(View.VISIBLE);
                    renderStream(classRoom, streamInfo, layout_share_video_render);
                });
            }
        }
    }

    @Override
    public void onRemoteStreamUpdated(EduStreamEvent streamEvent, EduStreamStateChangeType type, EduRoom classRoom) {
        logger.info(TAG + " onRemoteStreamUpdated {}: {}", classRoom.getRoomInfo().getRoomUuid(), type);
    }

    /**
     * A teacher's screen share that ends gives its place back to the whiteboard.
     */
    @Override
    public void onRemoteStreamsRemoved(List<EduStreamEvent> streamEvents, EduRoom classRoom) {
        logger.info(TAG + " onRemoteStreamsRemoved {}: {} streams", classRoom.getRoomInfo().getRoomUuid(), streamEvents.size());
        for (EduStreamEvent event : streamEvents) {
            if (isTeacherScreen(event.getModifiedStream())) {
                EXThreadUtil.main(() -> {
                    layout_share_video_render.removeAllViews();
                    layout_share_video.setVisibility(View.GONE);
                    layout_whiteboard.setVisibility(View.VISIBLE);
                });
            }
        }
    }

    private boolean isTeacherScreen(EduStreamInfo streamInfo) {
        return streamInfo != null && streamInfo.getVideoSourceType() == VideoSourceType.SCREEN
                && streamInfo.getPublisher() != null && streamInfo.getPublisher().getRole() == EduUserRole.TEACHER;
    }

    @Override
    public void onRoomStatusChanged(EduRoomChangeType type, EduUserInfo operatorUser, EduRoom classRoom) {
        logger.info(TAG + " onRoomStatusChanged {}: {}", classRoom.getRoomInfo().getRoomUuid(), type);
    }

    @Override
    public void onRoomPropertyChanged(EduRoom classRoom, Map<String, Object> cause) {
        logger.info(TAG + " onRoomPropertyChanged {}", classRoom.getRoomInfo().getRoomUuid());
    }

    @Override
    public void onRemoteUserPropertyUpdated(EduUserInfo userInfo, EduRoom classRoom, Map<String, Object> cause) {
        logger.info(TAG + " onRemoteUserPropertyUpdated {}", classRoom.getRoomInfo().getRoomUuid());
    }

    @Override
    public void onNetworkQualityChanged(NetworkQuality quality, EduUserInfo user, EduRoom classRoom) {
        logger.info(TAG + " onNetworkQualityChanged {}: {}", classRoom.getRoomInfo().getRoomUuid(), quality);
    }

    @Override
    public void onConnectionStateChanged(ConnectionState state, EduRoom classRoom) {
        logger.info(TAG + " onConnectionStateChanged {}: {}", classRoom.getRoomInfo().getRoomUuid(), state);
    }

    /* ---------- local user events ---------- */

    @Override
    public void onLocalUserUpdated(EduUserEvent userEvent, EduUserStateChangeType type) {
        logger.info(TAG + " onLocalUserUpdated {}", type);
    }

    @Override
    public void onLocalUserPropertyUpdated(EduUserInfo userInfo, Map<String, Object> cause) {
        logger.info(TAG + " onLocalUserPropertyUpdated");
    }

    @Override
    public void onLocalStreamAdded(EduStreamEvent streamEvent) {
        logger.info(TAG + " onLocalStreamAdded {}", streamEvent.getModifiedStream().getStreamUuid());
    }

    @Override
    public void onLocalStreamUpdated(EduStreamEvent streamEvent, EduStreamStateChangeType type) {
        logger.info(TAG + " onLocalStreamUpdated {}: {}", streamEvent.getModifiedStream().getStreamUuid(), type);
    }

    @Override
    public void onLocalStreamRemoved(EduStreamEvent streamEvent) {
        logger.info(TAG + " onLocalStreamRemoved {}", streamEvent.getModifiedStream().getStreamUuid());
    }

    /* ---------- messages to the local user alone ---------- */

    @Override
    public void onUserMessageReceived(EduMsg message) {
        logger.info(TAG + " onUserMessageReceived");
    }

    @Override
    public void onUserChatMessageReceived(EduChatMsg chatMsg) {
        logger.info(TAG + " onUserChatMessageReceived");
    }
}
