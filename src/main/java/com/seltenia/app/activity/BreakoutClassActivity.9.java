package com.seltenia.app.activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.seltenia.app.EduApplication;
import com.seltenia.app.activity.bean.board.BoardBean;
import com.seltenia.app.activity.bean.record.RecordBean;
import com.seltenia.app.activity.bean.record.RecordMsg;
import com.seltenia.app.base.BaseClassActivity;
import com.seltenia.app.service.bean.base.EduMessage;
import com.seltenia.app.service.bean.response.AnswerRes;
import com.seltenia.app.service.bean.response.BaseRes;
import com.seltenia.app.service.bean.response.CardBean;
import com.seltenia.app.service.bean.response.JiaHuoCardInfo;
import com.seltenia.app.service.bean.response.TagCardTheftInfo;
import com.seltenia.app.util.BPCrashReportUtil;
import com.seltenia.app.util.SX_A_Uti;
import com.seltenia.app.util.StringUtil;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.old.base.ToastManager;
import com.caldemex.common.util.EXJsonUtil;
import com.caldemex.common.util.EXThreadUtil;
import com.caldemex.common.view.EXDialog;
import io.agora.education.api.message.EduChatMsgType;
import io.agora.education.api.room.EduRoom;
import io.agora.education.api.room.data.EduRoomChangeType;
import io.agora.education.api.room.data.EduRoomState;
import io.agora.education.api.room.data.EduRoomStatus;
import io.agora.education.api.statistics.ConnectionState;
import io.agora.education.api.statistics.NetworkQuality;
import io.agora.education.api.stream.data.EduStreamEvent;
import io.agora.education.api.stream.data.EduStreamInfo;
import io.agora.education.api.stream.data.EduStreamStateChangeType;
import io.agora.education.api.user.data.EduUserEvent;
import io.agora.education.api.user.data.EduUserInfo;
import io.agora.education.api.user.data.EduUserRole;
import io.agora.education.api.user.data.EduUserStateChangeType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.slf4j.Logger;

public class BreakoutClassActivity extends com.seltenia.app.base.BaseClassActivity implements OnItemChildClickListener, OnItemChildLongClickListener {

    final Logger logger = EX_SLF_LogUtil.getAppLooger();
    final String TAG = getClass().getSimpleName();

    /**
     * Answers are grouped under the card id after a round trip through Integer.parseInt, so the
     * key is a decimal string without leading zeros.
     */
    Map<String, List<AnswerRes>> answerResMap = new HashMap<>();

    @BindView(com.seltenia.app.R.id.rcv_videos)
    protected RecyclerView rcv_videos;

    @BindView(com.seltenia.app.R.id.tv_class_not_start)
    protected TextView tv_class_not_start;

    private SubGroupMng subGroupMng = new SubGroupMng();

    private CardAnimationMng cardAnimationMng = new CardAnimationMng();

    private CardUseMng cardUseMng = new CardUseMng();

    private EduRoom subEduRoom;
    
    private NetworkQualityDeal networkQualityDeal = new NetworkQualityDeal();

    /**
     * The value is reset to 0 whenever the local audio stream turns off.
     */
    private int localHandUpStatus = 0;

    /**
     * The value is either "YES" or "NO", following the last audioSwitch status. It starts as
     * "YES".
     */
    private String pictureModelStatus = "YES";

    @Override
    public void onRemoteStreamUpdated(EduStreamEvent streamEvent, EduStreamStateChangeType type, @NonNull EduRoom room) {
        super.onRemoteStreamUpdated(streamEvent, type, room);
        subGroupMng.updateStudentGroup();
        if (EduApplication.instance.isDebug()){
            ToastManager.showShort("视频流更新事件");
        }

        logger.info(TAG + "  onRemoteStreamUpdated :" + StringUtil.str(streamEvent));
        logger.info(TAG + "  onRemoteStreamUpdated :" + StringUtil.str(room));
        logger.info(TAG + "  onLocalStreamUpdated： " + StringUtil.str(streamEvent.getModifiedStream()));

        subGroupMng.updateGroupInfo(streamEvent.getModifiedStream());

        // Only a change to a teacher's stream rebuilds the video list. Other streams only update
        // group info.
        if (  // 老师的流发生变化时刷新视频列表
                streamEvent.getModifiedStream().getPublisher().getRole().equals(EduUserRole.TEACHER)
        ) {

            showVideoList(getMainEduRoom().getFullStreamList());

        }

        getPictureModelStatus();
    }

    @Override
    public void onRemoteStreamsRemoved(List<EduStreamEvent> streamEvents, EduRoom room) {
        super.onRemoteStreamsRemoved(streamEvents, room);
        subGroupMng.updateStudentGroup();
        if (EduApplication.instance.isDebug()){
            ToastManager.showShort("视频流移除事件");
        }

        logger.info(TAG + "  onRemoteStreamsRemoved :" + StringUtil.str(streamEvents));
        logger.info(TAG + "  onRemoteStreamsRemoved :" + StringUtil.str(room));

        boolean hasCameraRemotePublisher = false;

        for (EduStreamEvent streamEvent : streamEvents) {

            EduStreamInfo streamInfo = streamEvent.getModifiedStream();

            subGroupMng.removeStreamInfoFromGroupInfo(streamInfo);

            switch (streamInfo.getVideoSourceType()) {
                case CAMERA:
                    hasCameraRemotePublisher = true;
                    break;
            }
        }

        // Only the removal of a camera stream rebuilds the video list. Other removed streams are
        // only taken out of the group info.
        if (hasCameraRemotePublisher) {
            logger.info(TAG + "  有远端Camera流被移除，刷新视频列表");

            List<EduStreamInfo> fullStreamList = getMainEduRoom().getFullStreamList();

            showVideoList(fullStreamList);
        }

        getPictureModelStatus();
    }

    @Override
    public void onRoomStatusChanged(@NonNull EduRoomChangeType type, EduUserInfo operatorUser, @NonNull EduRoom room) {

        logger.info(TAG + "  onRoomStatusChanged :" + StringUtil.str(type));
        logger.info(TAG + "  onRoomStatusChanged： " + room.getRoomInfo().getRoomUuid() + ", " + room.getRoomInfo().getRoomName());

        // Status changes from rooms other than the main room are ignored.
        if (room.equals(getMainEduRoom())){

            EduRoomStatus status = room.getRoomStatus();
            switch (type) {

                case CourseState:
                    logger.info(TAG + "  班级:" + getMainEduRoom().getRoomInfo().getRoomUuid() + "内的课堂状态->" + status.getCourseState());

                    // The elapsed time is now minus the start time. For example, a course started
                    // at 1,000,000 ms and seen at 1,090,000 ms passes 90,000 ms.
                    setTimeState(status.getCourseState() == EduRoomState.START, System.currentTimeMillis() - status.getStartTime());

                    break;
                case AllStudentsChat:

                    chatRoomFragment.setMuteAll(!status.isStudentChatAllowed());

                    break;
            }

            // Once the course has ended, a dialog that cannot be cancelled leaves its button as
            // the only way to close the room. The dialog is built on the main thread.
            if (status != null && status.getCourseState()!=null&&status.getCourseState().getValue() == EduRoomState.END.getValue()) {
                EXThreadUtil.main(new Runnable() {
                    @Override
                    public void run() {
                        new EXDialog.Builder(BreakoutClassActivity.this)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setMessage("课程已下课，请退出房间")
                                .setPositiveButton("退出房间", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();

                                        BreakoutClassActivity.this.finish();
                                    }
                                })
                                .create()
                                .show();
                    }
                });
            }
        }
    }

    @Override
    public void onRoomPropertyChanged(@NonNull EduRoom classroom, Map<String, Object> cause) {

        logger.info(TAG + "  onRoomPropertyChanged： " + classroom.getRoomInfo().getRoomUuid() + ", " + classroom.getRoomInfo().getRoomName());
        if (EduApplication.instance.isDebug()) {
            ToastManager.showShort("房间属性修改");
        }

        updateTeamScoreByRoomProperties();

        Set<String> keys = classroom.getRoomProperties().keySet();
        // These keys are all current room properties, not only the ones that changed. joinGame and
        // the audioSwitch handling therefore run on every property change for as long as those
        // keys exist.
        for (String key : keys) {
            logger.info(TAG + "  onRoomPropertyChanged RoomProperties:" + StringUtil.str(classroom.getRoomProperties().get("groups")));
            if ("groups".equals(key)) {

                List<String> groupList = null;

                // "groups" may arrive either as a JSON string or as an already parsed list, so
                // both forms are handled.
                if (classroom.getRoomProperties().get("groups") instanceof String) {
                    groupList = new Gson().fromJson((String) classroom.getRoomProperties().get("groups"), ArrayList.class);

                } else if (classroom.getRoomProperties().get("groups") instanceof ArrayList) {
                    groupList = (List<String>) classroom.getRoomProperties().get("groups");

                }
            }
            if ("gameData".equals(key)) {
                joinGame();
            }
            if ("audioSwitch".equals(key)) {
                LinkedTreeMap<String, String> audioSwitch = null;
                // "audioSwitch" may arrive as a JSON string or as Gson's already parsed
                // LinkedTreeMap.
                if (classroom.getRoomProperties().get("audioSwitch") instanceof String) {
                    audioSwitch = new Gson().fromJson((String) classroom.getRoomProperties().get("audioSwitch"), LinkedTreeMap.class);

                } else if (classroom.getRoomProperties().get("audioSwitch") instanceof LinkedTreeMap) {
                    audioSwitch = (LinkedTreeMap<String, String>) classroom.getRoomProperties().get("audioSwitch");

                }
                // Only the exact status "YES" shows the video list; every other value hides it.
                // The pictureModelStatus field is written inside the main-thread runnables,
                // together with the view change.
                if ("YES".equals(audioSwitch.get("status"))) {
                    EXThreadUtil.main(new Runnable() {
                        @Override
                        public void run() {
                            rcv_videos.setVisibility(View.VISIBLE);
                            rcv_videos.bringToFront();
                            pictureModelStatus = "YES";
                        }
                    });
                } else {
                    EXThreadUtil.main(new Runnable() {
                        @Override
                        public void run() {
                            rcv_videos.setVisibility(View.GONE);
                            pictureModelStatus = "NO";
                        }
                    });
                }
            }
        }

        // Any room that is not the breakout sub room is treated as the main room here.
        if (!classroom.equals(subEduRoom)) { //主房间

            getTeamName();

            logger.info(TAG + "  onRoomPropertyChanged 收到大房间的roomProperty改变的数据");
            Map<String, Object> roomProperties = classroom.getRoomProperties();
            String boardStr = getProperty(roomProperties, BoardBean.BOARD);

            // The board is set up only once, from the first non-empty board property. Later board
            // changes are ignored while mainBoardBean is set.
            if (!TextUtils.isEmpty(boardStr) && mainBoardBean == null) {
                logger.info(TAG + "  onRoomPropertyChanged 首次获取到大房间的白板信息->" + boardStr);

                mainBoardBean = new Gson().fromJson(boardStr, BoardBean.class);

                EXThreadUtil.main(() -> {
                    whiteboardFragment.initBoardWithRoomToken(mainBoardBean.getInfo().getBoardId(),
                            mainBoardBean.getInfo().getBoardToken(),
                            getLocalUserInfo().getUserUuid());
                });
            }

            String recordProperty = getProperty(roomProperties, "record");
            if (!TextUtils.isEmpty(recordProperty)) {

                RecordBean newRecordBean = RecordBean.fromJson(recordProperty, RecordBean.class);

                // A message is added only on the first record state or when the state changes.
                // Repeated events with the same state add nothing.
                if (mainRecordBean == null || newRecordBean.getState() != mainRecordBean.getState()) {
                    mainRecordBean = newRecordBean;

                    // A replay link message is added to the chat only when the new record state is
                    // 0.
                    if (mainRecordBean.getState() == 0) {
                        RecordMsg msg = new RecordMsg(getMainEduRoom().getRoomInfo().getRoomUuid(), getLocalUserInfo(),
                                getString(com.seltenia.app.R.string.replay_link), EduChatMsgType.Text.getValue());
                        msg.isMe = true;
                        chatRoomFragment.addMessage(msg);
                    }

                }
            }
        }

        subGroupMng.updateStudentGroup();

        // The mask is applied after the student groups are refreshed, using the same cause map.
        pictureMask(cause);
    }

    @Override
    public void onRemoteUserPropertyUpdated(EduUserInfo userInfo, @NonNull EduRoom classroom, Map<String, Object> cause) {
        if (EduApplication.instance.isDebug()){
            ToastManager.showShort("用户属性修改");
        }

        super.onRemoteUserPropertyUpdated(userInfo, classroom, cause);
        logger.info(TAG + "  onRemoteUserPropertyUpdated userInfo:{}  ", EXJsonUtil.objToJson(userInfo));
        logger.info(TAG + "  onRemoteUserPropertyUpdated cause:{}   ", EXJsonUtil.objToJson(cause));

        EXThreadUtil.main(new Runnable() {
            @Override
            public void run() {
                try {
                    subGroupMng.updateGroupInfo(userInfo);

                    // The cause carries "changeProperties" as a JSON string, which holds a second
                    // "changeProperties" map inside its data.
                    if (cause != null && cause.get("changeProperties") != null) {

                        String changeProperties = (String) cause.get("changeProperties");
                        EduMessage eduMessage = new Gson().fromJson(changeProperties, EduMessage.class);

                        if (eduMessage.getData() != null && eduMessage.getData().get("changeProperties") != null) {

                            LinkedTreeMap map = (LinkedTreeMap) eduMessage.getData().get("changeProperties");
                            Set<String> keySet = map.keySet();
                            for (String key : keySet) {
                            }
                        }
                    }

                    subGroupMng.updateGroupInfo(getLocalUserInfo());
                } catch (JsonSyntaxException ee) {
                    logger.error(ee.getMessage());
                    BPCrashReportUtil.postCatchedException(ee);
                }
            }
        });

    }


    @Override
    public void onNetworkQualityChanged(NetworkQuality quality, EduUserInfo user, EduRoom roomInfo) {
        super.onNetworkQualityChanged(quality, user, roomInfo);
        networkQualityDeal.change(quality,user);
        title_view.setNetworkQuality(quality);

        // Network quality callbacks recur, so the "not started" label is hidden soon after the
        // course state value becomes 1.
        if (getMainEduRoom() != null &&
                getMainEduRoom().getRoomStatus() != null
                && getMainEduRoom().getRoomStatus().getCourseState().getValue() == 1) {

            EXThreadUtil.main(new Runnable() {
                @Override
                public void run() {
                    tv_class_not_start.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Override
    public void onConnectionStateChanged(@NonNull ConnectionState state, EduRoom classRoom) {
        super.onConnectionStateChanged(state, classRoom);
        Log.d(TAG, "onLocalUserUpdated： roomUuid::" + classRoom.getRoomInfo().getRoomUuid() + ", state: " + state.getValue());
    }

    @Override
    public void onLocalUserUpdated(EduUserEvent userEvent, EduUserStateChangeType type) {

        super.onLocalUserUpdated(userEvent, type);

        logger.info(TAG + "  onLocalUserUpdated OperatorUser： " + StringUtil.str(userEvent.getOperatorUser()));
        logger.info(TAG + "  onLocalUserUpdated ModifiedUser： " + StringUtil.str(userEvent.getModifiedUser()));
        logger.info(TAG + "  onLocalUserUpdated type： " + StringUtil.str(type));

        logger.info("onLocalUserUpdated sssssssss {} ", SX_A_Uti.getXXScoreWithoutHeadImg(userEvent.getModifiedUser()));

        subGroupMng.updateGroupInfo(userEvent.getModifiedUser());

        showVideoList(getCurFullStream());
    }

    @Override
    public void onLocalUserPropertyUpdated(EduUserInfo userInfo, Map<String, Object> cause) {
        super.onLocalUserPropertyUpdated(userInfo, cause);

        EXThreadUtil.main(new Runnable() {
            @Override
            public void run() {
                try {
                    logger.info(TAG + "  onLocalUserPropertyUpdated userInfo:{}  ", EXJsonUtil.objToJson(userInfo));
                    logger.info(TAG + "  onLocalUserPropertyUpdated cause:{}   ", EXJsonUtil.objToJson(cause));

                    // The cause carries "changeProperties" as a JSON string. Its data holds the
                    // map of changed keys.
                    if (cause != null && cause.get("changeProperties") != null) {

                        String changeProperties = (String) cause.get("changeProperties");
                        EduMessage eduMessage = new Gson().fromJson(changeProperties, EduMessage.class);

                        if (eduMessage.getData() != null) {
                            if (eduMessage.getData().get("changeProperties") != null) {

                                LinkedTreeMap map = (LinkedTreeMap) eduMessage.getData().get("changeProperties");
                                Set<String> keySet = map.keySet();
                                for (String key : keySet) {
                                    logger.info(TAG + "  onLocalUserPropertyUpdated UserProperties:" + key + " = " + StringUtil.str(userInfo.getUserProperties().get(key)));

                                    if ("card".equals(key)) {

                                        // The "card" value must be a JSON string. Any other type
                                        // throws ClassCastException, which the catch below
                                        // handles.
                                        BaseRes cardBaseRes = new Gson().fromJson((String) map.get("card"), BaseRes.class);

                                        // Only a card message with main command 9999 and sub
                                        // command 1 is acted on, and only when the updated user is
                                        // the local user.
                                        if (cardBaseRes.getMainCommand() == 9999 && cardBaseRes.getSubCommand() == 1
                                                && getLocalUser().getUserInfo().getUserUuid().equals(userInfo.getUserUuid())) {

                                            // The data field is not typed as CardBean. Turning it
                                            // back into JSON and parsing it again converts it into
                                            // one.
                                            CardBean cardBean = new Gson().fromJson(new Gson().toJson(cardBaseRes.getData()), CardBean.class);

                                            if (cardBean.getTagCardTheftInfo() != null) {

                                                TagCardTheftInfo theftInfo = cardBean.getTagCardTheftInfo();

                                                List<AnswerRes> ansList = null;
                                                // Map keys are the card id after a round trip
                                                // through Integer.parseInt, so "03" and "3" share
                                                // one entry. A non-numeric id throws
                                                // NumberFormatException, which the outer catch logs
                                                // and reports.
                                                if (answerResMap.containsKey("" + Integer.parseInt(theftInfo.getCardId()))) {
                                                    ansList = answerResMap.get("" + Integer.parseInt(theftInfo.getCardId()));
                                                } else {
                                                    ansList = new ArrayList<>();
                                                }

                                                for (AnswerRes ansRes : ansList) {
                                                    if (ansRes.getCardRecordId().equals(theftInfo.getCardRecordId())) {
                                                        // Removing from the list while the for-each loop
                                                        // runs is only allowed because the break follows at
                                                        // once. Continuing the loop after a removal would
                                                        // throw ConcurrentModificationException. At most one
                                                        // matching record is removed per event.
                                                        ansList.remove(ansRes);

                                                        ToastManager.showShort("你的" + theftInfo.getCardName() + "被盗取一张");

                                                        break;
                                                    }
                                                }

                                                // The list is always stored back. A card id seen for
                                                // the first time therefore gets an empty list entry,
                                                // even when nothing was removed.
                                                answerResMap.put("" + Integer.parseInt(theftInfo.getCardId()), ansList);

                                                EXThreadUtil.main(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The card id is parsed again and shifted down by
                                                        // one before it is passed on; for example, card id
                                                        // "3" is passed as 2, together with a count change
                                                        // of -1.
                                                        cardAnimationMng.updateCardCount(-1, Integer.parseInt(theftInfo.getCardId()) - 1);
                                                    }
                                                });
                                                // This leaves run() early. Any keys after "card" in
                                                // this change, including "score", are skipped, and
                                                // so is the group refresh with the local user at the
                                                // end.
                                                return;

                                            } else {
                                                if (cardBean.getTagFrameCardInfoList() != null && cardBean.getTagFrameCardInfoList().size() > 0) {

                                                    Map<String, JiaHuoCardInfo> dataMap = new HashMap<>();

                                                    for (JiaHuoCardInfo jhInfo : cardBean.getTagFrameCardInfoList()) {

                                                        // Entries without a card id or a use count are
                                                        // skipped, so the parseInt calls below only see
                                                        // non-empty strings. A non-numeric count still
                                                        // throws and ends up in the outer catch.
                                                        if (TextUtils.isEmpty(jhInfo.getCardId()) || TextUtils.isEmpty(jhInfo.getHasUseCount())) {
                                                            continue;
                                                        }

                                                        // 同一卡片只保留已使用次数最少的一条
                                                        if (dataMap.containsKey(jhInfo.getCardId())) {
                                                            JiaHuoCardInfo dataMapv = dataMap.get(jhInfo.getCardId());

                                                            // Strictly smaller wins, so on a tie the entry seen
                                                            // first is kept. For counts "3", "1" and "1" for the
                                                            // same card, the first "1" is kept.
                                                            if (Integer.parseInt(jhInfo.getHasUseCount()) < Integer.parseInt(dataMapv.getHasUseCount())) {
                                                                dataMap.put(jhInfo.getCardId(), jhInfo);
                                                            }
                                                        } else {
                                                            dataMap.put(jhInfo.getCardId(), jhInfo);
                                                        }
                                                    }

                                                    for (JiaHuoCardInfo jhInfo : dataMap.values()) {
                                                        cardUseMng.beJiaHuo(jhInfo);
                                                    }

                                                }
                                            }

                                        }

                                        if (cardBaseRes.getMainCommand() == 9999) {
                                            cardBaseRes.getSubCommand();
                                        }
                                        
                                    }
                                    
                                    if ("score".equals(key)){
                                        // The new score is copied into the local user's property
                                        // map, so later reads of the local user see it.
                                        getLocalUser().getUserInfo().getUserProperties().put("score",map.get("score"));

                                    }
                                }


                            }
                        }
                    }

                    // The group info is refreshed with the local user after all changed keys have
                    // been applied.
                    subGroupMng.updateGroupInfo(getLocalUserInfo());
                } catch (Exception ee) {
                    logger.error(ee.getMessage());
                    BPCrashReportUtil.postCatchedException(ee);
                }
            }
        });

    }

    @Override
    public void onLocalStreamAdded(@NonNull EduStreamEvent streamEvent) {
        super.onLocalStreamAdded(streamEvent);

        logger.info(TAG + "  onLocalStreamAdded： " + StringUtil.str(streamEvent));
        subGroupMng.updateGroupInfo(streamEvent.getModifiedStream());
    }

    @Override
    public void onLocalStreamUpdated(EduStreamEvent streamEvent, EduStreamStateChangeType type) {
        super.onLocalStreamUpdated(streamEvent, type);
        logger.info(TAG + "  onLocalStreamUpdated： " + StringUtil.str(streamEvent));
        logger.info(TAG + "  onLocalStreamUpdated： " + StringUtil.str(type));

        subGroupMng.updateGroupInfo(streamEvent.getModifiedStream());

        // Only audio-type changes are checked, so video changes leave the hand-up status as it is.
        if (type == EduStreamStateChangeType.Audio) { // 本地音频关闭后取消举手状态
            if (!streamEvent.getModifiedStream().getHasAudio()){
                localHandUpStatus = 0;
            }
        }

    }


    @Override

    public void onLocalStreamRemoved(@NonNull EduStreamEvent streamEvent) {
        super.onLocalStreamRemoved(streamEvent);
        logger.info(TAG + "  onLocalStreamRemoved 本地流被移除:" + streamEvent.getModifiedStream().getStreamUuid());
        subGroupMng.removeStreamInfoFromGroupInfo(streamEvent.getModifiedStream());
    }




}
