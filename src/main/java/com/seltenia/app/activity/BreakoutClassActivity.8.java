package com.seltenia.app.activity;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.seltenia.app.EduApplication;
import com.seltenia.app.R;
import com.seltenia.app.activity.widget.RotateButton;
import com.seltenia.app.base.BaseClassActivity;
import com.seltenia.app.service.bean.request.BaseReq;
import com.seltenia.app.service.bean.response.StudentLoginResponseVo;
import com.seltenia.app.util.StringUtil;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.google.gson.Gson;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.old.base.ToastManager;
import com.caldemex.common.util.EXThreadUtil;

import io.agora.education.api.EduCallback;
import io.agora.education.api.message.EduChatMsg;
import io.agora.education.api.room.EduRoom;
import io.agora.education.api.stream.data.EduStreamEvent;
import io.agora.education.api.stream.data.EduStreamInfo;
import io.agora.education.api.stream.data.LocalStreamInitOptions;
import io.agora.education.api.user.EduUser;
import io.agora.education.api.user.data.EduUserRole;
import java.util.ArrayList;
import java.util.List;
import org.slf4j.Logger;

/**
 * Classroom screen for breakout groups. It shows the main room's videos, handles screen shares,
 * and publishes the student's hand-up and speak streams. Stream and chat events come from
 * BaseClassActivity.
 */
public class BreakoutClassActivity extends BaseClassActivity implements
        OnItemChildClickListener,
        OnItemChildLongClickListener {
    @BindView(R.id.rcv_videos)
    protected RecyclerView rcv_videos;
    @BindView(R.id.im_hand_up)
    protected RotateButton im_hand_up;
    @BindView(R.id.im_speak)
    protected RotateButton im_speak;
    @BindView(R.id.layout_placeholder)
    protected ConstraintLayout layout_placeholder;

    final Logger logger = EX_SLF_LogUtil.getAppLooger();
    final String TAG = getClass().getSimpleName();

    /**
     * Tracks group membership from stream info and the room's "groups" property.
     */
    private SubGroupMng subGroupMng = new SubGroupMng();
    private EduRoom subEduRoom;

    /**
     * Hand-up state: 0 at start, 2 after a successful publish, 4 after a failure.
     */
    private int localHandUpStatus = 0;
    /**
     * Speak state: 0 when idle or after a failure, 2 after the local stream is initialised.
     */
    private int localSpeakStatus = 0;
    private StudentLoginResponseVo.StudentLoginVo loginStudent;
    /**
     * Starts as "YES", so video thumbnails show over a screen share until the status is read
     * again.
     */
    private String pictureModelStatus = "YES";

    /**
     * 发布申请发言视频流
     *
     * @param isUserCameraFlag Whether Use Camera Or Not 使用摄像头
     * @param isUserMicFlag    Whether Use Microphone Or Not 使用麦克风
     */
    private void publishHandupStream(boolean isUserCameraFlag, final boolean isUserMicFlag) {
        // Publishes the local stream in the main room for a granted hand-up, then tells the room
        // the result in a framed command message. State 2 means published and 4 means failed. Both
        // failure paths stop the button animation and enable it again so the student can retry.
        // Toasts are shown only when the microphone is requested, so a camera-only publish stays
        // silent.
        logger.info(TAG + "  publishHandupStream " + getMainEduRoom().getLocalUser().getUserInfo().getStreamUuid());
        getLocalCameraStream();
        final EduUser eduUser = getMainEduRoom().getLocalUser();
        // The user's token is set as a request header before the stream calls, which run under
        // that user.
        addAgoraRetrofitHeader("token", eduUser.getUserInfo().getUserToken());
        LocalStreamInitOptions streamInitOptions = new LocalStreamInitOptions(eduUser.getUserInfo().getStreamUuid(), isUserCameraFlag, isUserMicFlag);
        eduUser.initOrUpdateLocalStream(streamInitOptions, new EduCallback<EduStreamInfo>() {
            @Override
            public void onSuccess(final EduStreamInfo streamInfo) {
                logger.info(TAG + "  publishHandupStream initOrUpdateLocalStream： onSuccess: " + StringUtil.str(streamInfo));
                eduUser.publishStream(streamInfo, new EduCallback<Boolean>() {
                    @Override
                    public void onSuccess(final Boolean aBoolean) {
                        logger.info(TAG + "  publishHandupStream onSuccess： " + aBoolean);
                        if (isUserMicFlag) {
                            ToastManager.showShort("你的举手成功了，请发言!");
                        }
                        // Result code 3 reports success and 4 reports failure. The same codes are
                        // used for hand-up and speak.
                        localHandUpStatus = 2;
                        BaseReq<String> baseReq = new BaseReq<>();
                        // The account is the logged-in student's id as a string. loginStudent has
                        // to be set before any publish callback fires.
                        baseReq.setAccount(loginStudent.getId() + "");
                        baseReq.setMainCommand(66);
                        baseReq.setSubCommand(1);
                        baseReq.setResultCode(3);
                        baseReq.setMsg(loginStudent.getName() + "：视频流发布成功");
                        logger.info(TAG + "  publishHandupStream sendRoomChatMsg hand_up ： " + StringUtil.toString(baseReq));
                        sendRoomChatMsg("###" + StringUtil.toGsonStr(baseReq) + "###", new EduCallback<EduChatMsg>() {
                            @Override
                            public void onSuccess(EduChatMsg eduChatMsg) {
                                logger.info(TAG + "  publishHandupStream sendRoomChatMsg hand_up onSuccess： " + StringUtil.toString(eduChatMsg));
                            }

                            @Override
                            public void onFailure(int i, String s) {
                                logger.info(TAG + "  publishHandupStream sendRoomChatMsg hand_up onFailure： " + s);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        logger.info(TAG + "  publishHandupStream onFailure： " + s);
                        if (isUserMicFlag) {
                            ToastManager.showShort("你的举手失败了：" + s);
                        }
                        localHandUpStatus = 4;
                        im_hand_up.stop();
                        im_hand_up.setEnabled(true);
                        BaseReq<String> baseReq = new BaseReq<>();
                        baseReq.setAccount(loginStudent.getId() + "");
                        baseReq.setMainCommand(66);
                        baseReq.setSubCommand(1);
                        baseReq.setResultCode(4);
                        baseReq.setMsg(loginStudent.getName() + "：视频流发布失败");
                        logger.info(TAG + "  publishHandupStream sendRoomChatMsg hand_up ： " + StringUtil.toString(baseReq));
                        sendRoomChatMsg("###" + StringUtil.toGsonStr(baseReq) + "###", new EduCallback<EduChatMsg>() {
                            @Override
                            public void onSuccess(EduChatMsg eduChatMsg) {
                                logger.info(TAG + "  publishHandupStream sendRoomChatMsg hand_up onSuccess： " + StringUtil.toString(eduChatMsg));
                            }

                            @Override
                            public void onFailure(int i, String s) {
                                logger.info(TAG + "  publishHandupStream sendRoomChatMsg hand_up onFailure： " + s);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                logger.info(TAG + "  publishHandupStream initOrUpdateLocalStream： onFailure: " + msg);
                localHandUpStatus = 4;
                im_hand_up.stop();
                im_hand_up.setEnabled(true);
                if (isUserMicFlag) {
                    ToastManager.showShort("你的举手失败了：" + msg);
                }
                BaseReq<String> baseReq = new BaseReq<>();
                baseReq.setAccount(loginStudent.getId() + "");
                baseReq.setMainCommand(66);
                baseReq.setSubCommand(1);
                baseReq.setResultCode(4);
                baseReq.setMsg(loginStudent.getName() + "：视频流发布失败");
                logger.info(TAG + "  publishHandupStream sendRoomChatMsg hand_up ： " + StringUtil.toString(baseReq));
                sendRoomChatMsg("###" + StringUtil.toGsonStr(baseReq) + "###", new EduCallback<EduChatMsg>() {
                    @Override
                    public void onSuccess(EduChatMsg eduChatMsg) {
                        logger.info(TAG + "  publishHandupStream sendRoomChatMsg hand_up onSuccess： " + StringUtil.toString(eduChatMsg));
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        logger.info(TAG + "  publishHandupStream sendRoomChatMsg hand_up onFailure： " + s);
                    }
                });
            }
        });
    }

    /**
     * 发布连麦流
     */
    private void publishSpeakStream() {
        logger.info(TAG + "  publishSpeakStream ");
        // Publishes at most one speak stream per user. If the media room already lists a stream
        // whose publisher has the local user's uuid, nothing is initialised or sent.
        if (getMyMediaRoom() != null && getMyMediaRoom().getFullStreamList() != null && getMyMediaRoom().getFullStreamList().size() > 0) {
            for (EduStreamInfo eduStreamInfo : getMyMediaRoom().getFullStreamList()) {
                if (eduStreamInfo.getPublisher().getUserUuid().equals(getMyMediaRoom().getLocalUser().getUserInfo().getUserUuid())) {
                    return;
                }
            }
        }
        getLocalCameraStream();
        final EduUser eduUser = getMyMediaRoom().getLocalUser();
        addAgoraRetrofitHeader("token", eduUser.getUserInfo().getUserToken());
        LocalStreamInitOptions streamInitOptions = new LocalStreamInitOptions(eduUser.getUserInfo().getStreamUuid(), false, true);
        eduUser.initOrUpdateLocalStream(streamInitOptions, new EduCallback<EduStreamInfo>() {
            // The speak stream is audio only (camera false, mic true). It reports its result under
            // sub command 2, while hand-up uses sub command 1. Both use main command 66.
            @Override
            public void onSuccess(final EduStreamInfo streamInfo) {
                logger.info(TAG + "  publishSpeakStream initOrUpdateLocalStream： onSuccess: " + StringUtil.str(streamInfo));
                // The speak state becomes 2 once the local stream is initialised, before
                // publishing has finished. A publish failure later sets it back to 0.
                localSpeakStatus = 2;
                eduUser.publishStream(streamInfo, new EduCallback<Boolean>() {
                    @Override
                    public void onSuccess(final Boolean aBoolean) {
                        logger.info(TAG + "  publishSpeakStream onSuccess： " + aBoolean);
                        ToastManager.showShort("你的连麦成功了，请发言!");
                        BaseReq<String> baseReq = new BaseReq<>();
                        baseReq.setAccount(loginStudent.getId() + "");
                        baseReq.setMainCommand(66);
                        baseReq.setSubCommand(2);
                        baseReq.setResultCode(3);
                        baseReq.setMsg(loginStudent.getName() + "：视频流发布成功");
                        logger.info(TAG + "  publishSpeakStream sendRoomChatMsg hand_up ： " + StringUtil.toString(baseReq));
                        sendRoomChatMsg("###" + StringUtil.toGsonStr(baseReq) + "###", new EduCallback<EduChatMsg>() {
                            @Override
                            public void onSuccess(EduChatMsg eduChatMsg) {
                                logger.info(TAG + "  publishSpeakStream sendRoomChatMsg hand_up onSuccess： " + StringUtil.toString(eduChatMsg));
                            }

                            @Override
                            public void onFailure(int i, String s) {
                                logger.info(TAG + "  publishSpeakStream sendRoomChatMsg hand_up onFailure： " + s);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        logger.info(TAG + "  publishSpeakStream onFailure： " + s);
                        ToastManager.showShort("你的连麦失败了：" + s);
                        localSpeakStatus = 0;
                        im_speak.stop();
                        BaseReq<String> baseReq = new BaseReq<>();
                        baseReq.setAccount(loginStudent.getId() + "");
                        baseReq.setMainCommand(66);
                        baseReq.setSubCommand(2);
                        baseReq.setResultCode(4);
                        baseReq.setMsg(loginStudent.getName() + "：音频流发布失败");
                        logger.info(TAG + "  publishSpeakStream sendRoomChatMsg hand_up ： " + StringUtil.toString(baseReq));
                        sendRoomChatMsg("###" + StringUtil.toGsonStr(baseReq) + "###", new EduCallback<EduChatMsg>() {
                            @Override
                            public void onSuccess(EduChatMsg eduChatMsg) {
                                logger.info(TAG + "  publishSpeakStream sendRoomChatMsg hand_up onSuccess： " + StringUtil.toString(eduChatMsg));
                            }

                            @Override
                            public void onFailure(int i, String s) {
                                logger.info(TAG + "  publishSpeakStream sendRoomChatMsg hand_up onFailure： " + s);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                logger.info(TAG + "  publishSpeakStream initOrUpdateLocalStream： onFailure: " + msg);
                localSpeakStatus = 0;
                im_speak.stop();
                // Only an init failure hides the speak button. A publish failure just stops its
                // animation and leaves it visible.
                im_speak.setVisibility(View.GONE);
                ToastManager.showShort("你的连麦失败了：" + msg);
                BaseReq<String> baseReq = new BaseReq<>();
                baseReq.setAccount(loginStudent.getId() + "");
                baseReq.setMainCommand(66);
                baseReq.setSubCommand(2);
                baseReq.setResultCode(4);
                baseReq.setMsg(loginStudent.getName() + "：视频流发布失败");
                logger.info(TAG + "  publishSpeakStream sendRoomChatMsg hand_up ： " + StringUtil.toString(baseReq));
                sendRoomChatMsg("###" + StringUtil.toGsonStr(baseReq) + "###", new EduCallback<EduChatMsg>() {
                    @Override
                    public void onSuccess(EduChatMsg eduChatMsg) {
                        logger.info(TAG + "  publishSpeakStream sendRoomChatMsg hand_up onSuccess： " + StringUtil.toString(eduChatMsg));
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        logger.info(TAG + "  publishSpeakStream sendRoomChatMsg hand_up onFailure： " + s);
                    }
                });
            }
        });
    }

    @Override
    public void onUserChatMessageReceived(EduChatMsg eduChatMsg) {
        super.onUserChatMessageReceived(eduChatMsg);
        logger.info(TAG + "  onUserChatMessageReceived： " + StringUtil.str(eduChatMsg));
        String cmdmsgi = eduChatMsg.getMessage();
        // Command messages travel as chat text framed as "###" + JSON + "###". Every "###" in the
        // text is removed, not just the two framing markers, before the rest is handled as a
        // command. Plain chat without the leading marker is only passed to the superclass.
        if (cmdmsgi.startsWith("###")) {
            onCmdMessage(cmdmsgi.replace("###", ""));
        }
    }

    @Override
    public void onRemoteStreamsInitialized(List<? extends EduStreamInfo> list, EduRoom classRoom) {
        super.onRemoteStreamsInitialized(list, classRoom);
        if (EduApplication.instance.isDebug()) {
            ToastManager.showShort("用户视频流初始化信息");
        }
        logger.info(TAG + "  onRemoteStreamsInitialized： RoomUuid: " + classRoom.getRoomInfo().getRoomUuid() + ",RoomName: " + classRoom.getRoomInfo().getRoomName());
        logger.info(TAG + "  onRemoteStreamsInitialized RoomInfo:" + StringUtil.str(classRoom.getRoomInfo()));
        logger.info(TAG + "  onRemoteStreamsInitialized RoomStatus:" + StringUtil.str(classRoom.getRoomStatus()));
        for (EduStreamInfo streamInfo : list) {
            logger.info(TAG + "  onRemoteStreamsInitialized EduStreamInfo:" + StringUtil.str(streamInfo));
            // Each initial stream updates the group info before the room-level "groups" property
            // is applied.
            subGroupMng.updateGroupInfo(streamInfo);
        }
        // The "groups" room property may arrive as a JSON string or as a list that has already
        // been parsed. Gson parsing into a raw ArrayList gives untyped elements, so JSON objects
        // become maps and numbers become doubles. Any other type leaves groupList null, and null
        // is still passed on.
        if (classRoom.getRoomProperties().containsKey("groups")) {
            ArrayList groupList = null;
            if (classRoom.getRoomProperties().get("groups") instanceof String) {
                groupList = new Gson().fromJson((String) classRoom.getRoomProperties().get("groups"), ArrayList.class);
            } else if (classRoom.getRoomProperties().get("groups") instanceof ArrayList) {
                groupList = (ArrayList) classRoom.getRoomProperties().get("groups");
            }
            logger.info(TAG + "  onRemoteStreamsInitialized Groups:" + StringUtil.str(classRoom.getRoomProperties().get("groups")));
            subGroupMng.updateGroupInfo(classRoom, groupList);
        }

        // The breakout room always shows the main room's stream list, not its own.
        if (classRoom.equals(subEduRoom)) {
            logger.info(TAG + "  onRemoteStreamsInitialized :显示小班视频");
            showVideoList(getMainEduRoom().getFullStreamList());
        } else {
            logger.info(TAG + "  onRemoteStreamsInitialized :显示大班视频");
            // In the main room the video list is refreshed only when a teacher stream is a camera
            // or a screen share. Streams from anyone else do not trigger it.
            boolean isMainRoomCool = false;
            for (final EduStreamInfo streamInfo : list) {
                if (streamInfo.getPublisher().getRole().equals(EduUserRole.TEACHER)) {
                    logger.info(TAG + "  streamInfo.getVideoSourceType():" + streamInfo.getVideoSourceType());
                    switch (streamInfo.getVideoSourceType()) {
                        case CAMERA: // 教师摄像
                            isMainRoomCool = true;
                            break;
                        case SCREEN: // 教师屏幕分享
                            // View changes are posted to the main thread because stream callbacks
                            // may arrive on another thread. The old render view is removed first,
                            // so only one shared screen is drawn.
                            EXThreadUtil.main(() -> {
                                layout_whiteboard.setVisibility(View.GONE);
                                layout_share_video.setVisibility(View.VISIBLE);
                                layout_share_video_render.removeAllViews();
                                renderStream(getMainEduRoom(), streamInfo, layout_share_video_render);
                                rcv_videos.bringToFront();
                                // With picture mode "YES", the video thumbnails stay visible over
                                // the shared screen. The placeholder is brought forward first and
                                // the list after it, so the list ends up on top. Any other value
                                // hides the list while the screen is shared.
                                if ("YES".equals(pictureModelStatus)) {
                                    rcv_videos.setVisibility(View.VISIBLE);
                                    layout_placeholder.bringToFront();
                                    rcv_videos.bringToFront();
                                } else {
                                    rcv_videos.setVisibility(View.GONE);
                                }
                            });
                            rcv_videos.setZ(100f);
                            isMainRoomCool = true;
                            break;
                        default:
                            break;
                    }
                }
            }
            if (isMainRoomCool) {
                showVideoList(getMainEduRoom().getFullStreamList());
            }
        }
    }

    @Override
    public void onRemoteStreamsAdded(List<EduStreamEvent> list, EduRoom classRoom) {
        super.onRemoteStreamsAdded(list, classRoom);
        if (EduApplication.instance.isDebug()) {
            ToastManager.showShort("视频流加入事件");
        }
        // The student grouping is refreshed once for the whole batch, before each added stream
        // updates the group info.
        subGroupMng.updateStudentGroup();
        logger.info(TAG + "  onRemoteStreamsAdded： " + classRoom.getRoomInfo().getRoomUuid() + ", " +
                classRoom.getRoomInfo().getRoomName());
        logger.info(TAG + "  onRemoteStreamsAdded RoomInfo:" + StringUtil.str(classRoom.getRoomInfo()));
        logger.info(TAG + "  onRemoteStreamsAdded streamEvents:" + StringUtil.str(list));
        boolean isMainRoomCool = false;
        for (final EduStreamEvent streamEvent : list) {
            logger.info(TAG + "  onRemoteStreamsAdded streamEvent:" + StringUtil.str(streamEvent));
            final EduStreamInfo streamInfo = streamEvent.getModifiedStream();
            // The list is redrawn once after the loop if any added stream comes from a teacher,
            // however many there are.
            if (streamInfo.getPublisher().getRole().equals(EduUserRole.TEACHER)) {
                isMainRoomCool = true;
            }


            logger.info(TAG + "  onRemoteStreamsAdded streamEvent:" + StringUtil.str(streamInfo));
            subGroupMng.updateGroupInfo(streamInfo);
            switch (streamInfo.getVideoSourceType()) {
                default:
                    break;
            }
        }
        if (isMainRoomCool) {
            showVideoList(getMainEduRoom().getFullStreamList());
        }
        // The picture mode status is read again after every batch of added streams.
        getPictureModelStatus();
    }
}
