package com.seltenia.app.activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import com.seltenia.app.EduApplication;
import com.seltenia.app.R;
import com.seltenia.app.activity.bean.board.BoardBean;
import com.seltenia.app.activity.bean.board.BoardInfo;
import com.seltenia.app.activity.bean.msg.ChannelMsg;
import com.seltenia.app.activity.fragment.SX_A_GroupFragment;
import com.seltenia.app.activity.widget.RotateButton;
import com.seltenia.app.activity.widget.TimeView;
import com.seltenia.app.base.BaseClassActivity;
import com.seltenia.app.cmd.BPCmdScore;
import com.seltenia.app.cmd.BPCmdTypeEnum;
import com.seltenia.app.service.bean.request.TipsCardUsingDetail;
import com.seltenia.app.service.bean.response.BaseRes;
import com.seltenia.app.util.BPCrashReportUtil;
import com.seltenia.app.util.BPJsonUtil;
import com.seltenia.app.util.SX_A_Uti;
import com.seltenia.app.util.StringUtil;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.old.base.ToastManager;
import com.caldemex.common.util.EXThreadUtil;
import io.agora.education.api.message.EduChatMsg;
import io.agora.education.api.message.EduMsg;
import io.agora.education.api.room.EduRoom;
import io.agora.education.api.room.data.EduRoomState;
import io.agora.education.api.room.data.EduRoomStatus;
import io.agora.education.api.stream.data.EduStreamInfo;
import io.agora.education.api.user.data.EduUserEvent;
import io.agora.education.api.user.data.EduUserInfo;
import io.agora.education.api.user.data.EduUserRole;
import io.agora.education.api.user.data.EduUserStateChangeType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.slf4j.Logger;

public class BreakoutClassActivity extends BaseClassActivity implements OnItemChildClickListener, OnItemChildLongClickListener {
    @BindView(R.id.im_hand_up)
    protected RotateButton im_hand_up;

    @BindView(R.id.im_speak)
    protected RotateButton im_speak;

    @BindView(R.id.tv_class_not_start)
    protected TextView tv_class_not_start;

    @BindView(R.id.iv_class_not_start)
    protected ImageView iv_class_not_start;

    @BindView(R.id.tv_class_time)
    protected TimeView tv_class_time;

    private SX_A_GroupFragment studentListFragmentA,studentListFragmentB;
    private EduRoom subEduRoom;
    final Logger logger = EX_SLF_LogUtil.getAppLooger();
    final String TAG = getClass().getSimpleName();

    private boolean isForbid = false;

    public void setTimeState(boolean isStart,long time){
        EXThreadUtil.main(()->{
            if (tv_class_time != null){
                if (isStart){
                    iv_class_not_start.setVisibility(View.INVISIBLE);
                    tv_class_not_start.setVisibility(View.INVISIBLE);
                    if (!tv_class_time.isStarted())tv_class_time.start();
                }else {
                    iv_class_not_start.setVisibility(View.VISIBLE);
                    tv_class_not_start.setVisibility(View.VISIBLE);
                    tv_class_time.stop();
                }
                tv_class_time.setTime(time);
            }
        });
    }

    @Override
    public void onRemoteUsersInitialized(List<? extends EduUserInfo> list, EduRoom classRoom) {
        logger.info(TAG + "  onRemoteUsersInitialized: RoomUuid: " + classRoom.getRoomInfo().getRoomUuid() + ", RoomName: " + classRoom.getRoomInfo().getRoomName());
        logger.info(TAG + "  onRemoteUsersInitialized： classRoom: " + StringUtil.str(classRoom));
        if (EduApplication.instance.isDebug())ToastManager.showShort("onRemoteUsersInitialized");

        if (classRoom.getRoomProperties().containsKey("groups")) {
            ArrayList groupInfos = null;
            if (classRoom.getRoomProperties().get("groups") instanceof String){
                Gson gson = new Gson();
                groupInfos = gson.fromJson((String) classRoom.getRoomProperties().get("groups"), ArrayList.class);
            }else if (classRoom.getRoomProperties().get("groups") instanceof ArrayList){
                groupInfos = (ArrayList) classRoom.getRoomProperties().get("groups");
            }
            subGroupMng.updateGroupInfo(classRoom,groupInfos);
        }else {
            subGroupMng.updateGroupInfo(classRoom,null);
        }

        if (getMainEduRoom()!= null && getMainEduRoom().getRoomStatus() != null){
            EduRoomStatus roomStatus = getMainEduRoom().getRoomStatus();
            setTimeState(roomStatus.getCourseState() == EduRoomState.START,System.currentTimeMillis()-roomStatus.getStartTime());
        }
        if (classRoom.equals(subEduRoom)){//小班
            logger.info(TAG + "  onRemoteUsersInitialized 小班");

            if (mainBoardBean == null){//大班级初始化的时候没拉到白板信息
                logger.info(TAG + "  onRemoteUsersInitialized 请求大房间的白板信息");
                requestBoardInfo(getMainEduRoom().getLocalUser().getUserInfo().getUserToken(),EduApplication.getAppId(),classRoom.getRoomInfo().getRoomUuid());
            }else {
                BoardInfo boardInfo = mainBoardBean.getInfo();
                mainBoardBean.getState();
                EXThreadUtil.main(()->{
                    logger.info(TAG + "  onRemoteUsersInitialized initBoardWithRoomToken " + boardInfo.getBoardId() + ", " + boardInfo.getBoardToken());
                    whiteboardFragment.initBoardWithRoomToken(boardInfo.getBoardId(),boardInfo.getBoardToken(),getLocalUserInfo().getUserUuid());
                });
            }

        }else {//大班
            logger.info(TAG + "  onRemoteUsersInitialized 大班");
            if (getMainEduRoom()!=null && getMainEduRoom().getRoomStatus() != null) {
                EduRoomStatus roomStatus = getMainEduRoom().getRoomStatus();
                chatRoomFragment.setMuteAll(!roomStatus.isStudentChatAllowed());
            }

            String boardJson = getProperty(classRoom.getRoomProperties(),BoardBean.BOARD);
            logger.info(TAG + "  onRemoteUsersInitialized boardJson " + boardJson);

            if(!TextUtils.isEmpty(boardJson)){
                logger.info(TAG + "  onRemoteUsersInitialized 大班级的白板信息已存在->" + boardJson);
                Gson gson = new Gson();
                mainBoardBean = gson.fromJson(boardJson, BoardBean.class);
            }
        }

    }

    @Override
    public void onRemoteUsersJoined(List<? extends EduUserInfo> list, EduRoom classRoom) {
        super.onRemoteUsersJoined(list, classRoom);
        if (EduApplication.instance.isDebug())ToastManager.showShort("用户加入");
        logger.info(TAG + "  onRemoteUsersJoined: RoomUuid: " + classRoom.getRoomInfo().getRoomUuid() + ", RoomName: " + classRoom.getRoomInfo().getRoomName());
        logger.info(TAG + "  onRemoteUsersJoined： classRoom:" + StringUtil.str(classRoom));
        subGroupMng.onRemoteUsersJoined(list,classRoom);
        subGroupMng.refreshSubStudentUI();

        updateTeamScoreByRoomProperties();
    }

    @Override
    public void onRemoteUserLeft(EduUserEvent userEvent, EduRoom classRoom) {
        super.onRemoteUserLeft(userEvent, classRoom);
        if (EduApplication.instance.isDebug())ToastManager.showShort("用户离开");
        logger.info(TAG + "  onRemoteUserLeft  userEvent:{} , classRoom.uuid:{},classRoom.name:{} ", userEvent, classRoom.getRoomInfo().getRoomUuid(), classRoom.getRoomInfo().getRoomName());
        subGroupMng.onRemoteUserLeft(userEvent,classRoom);
        subGroupMng.refreshSubStudentUI();

        updateTeamScoreByRoomProperties();
    }

    @Override
    public void onRemoteUserUpdated(EduUserEvent userEvent, EduUserStateChangeType type, EduRoom classRoom) {
        super.onRemoteUserUpdated(userEvent, type, classRoom);
        logger.info(TAG + "  onRemoteUserUpdate  userEvent:{} , classRoom.uuid:{},classRoom.name:{} ", userEvent, classRoom.getRoomInfo().getRoomUuid(), classRoom.getRoomInfo().getRoomName());
        if (EduApplication.instance.isDebug())ToastManager.showShort("用户信息更新");

        subGroupMng.updateStudentGroup();
    }

    @Override
    public void onRoomMessageReceived(EduMsg eduMsg, EduRoom classRoom) {
        super.onRoomMessageReceived(eduMsg, classRoom);
        logger.info(TAG + "  onRoomMessageReceived： " + classRoom.getRoomInfo().getRoomUuid() + ", " + classRoom.getRoomInfo().getRoomName());
        logger.info(TAG + "  onRoomMessageReceived： message " + StringUtil.str(eduMsg.getFromUser()) + ", " + StringUtil.str(eduMsg.getMessage()));
        String str = eduMsg.getMessage();
        if (str.startsWith("###")){
            onCmdMessage(str.replace("###",""));
        }
    }

    @Override
    public void onUserMessageReceived(EduMsg eduMsg) {
        super.onUserMessageReceived(eduMsg);
        logger.info(TAG + "  onUserMessageReceived： message " + StringUtil.str(eduMsg.getFromUser()) + ", " + StringUtil.str(eduMsg.getMessage()));
        String str = eduMsg.getMessage();
        if (str.startsWith("###")){
            onCmdMessage(str.replace("###",""));
        }
    }

    @Override
    public void onRoomChatMessageReceived(EduChatMsg eduChatMsg, EduRoom classRoom) {
        logger.info(TAG + "  onRoomChatMessageReceived： " + classRoom.getRoomInfo().getRoomUuid() + ", " + classRoom.getRoomInfo().getRoomName());
        logger.info(TAG + "  onRoomChatMessageReceived eduChatMsg： " + StringUtil.str(eduChatMsg));
        if (subEduRoom!=null && subEduRoom.getRoomInfo()!=null){
            String str = eduChatMsg.getMessage();
            if (str.startsWith("###")){//###  标识是定向通道消息
                onCmdMessage(str.replace("###",""));
                return;
            }else {
                EduUserInfo studentUserInfo = eduChatMsg.getFromUser();

                ChannelMsg.ChatMsg chatMsg =  new ChannelMsg.ChatMsg(studentUserInfo,str,eduChatMsg.getType(),true,getRoleStr(studentUserInfo.getRole().getValue()));

                chatMsg.isMe = studentUserInfo.equals(classRoom.getLocalUser().getUserInfo());

                Gson gson = new Gson();

                ChannelMsg.BreakoutChatMsgContent data = gson.fromJson(str, ChannelMsg.BreakoutChatMsgContent.class);

                chatMsg.setMessage(data.getContent());

                boolean isMsgFromMain = false;
                boolean isMsgFromSub = false;
                if (classRoom.equals(getMainEduRoom())){
                    if(!studentUserInfo.getRole().equals(EduUserRole.TEACHER)) {
                        subEduRoom.getRoomInfo().getRoomUuid().equals(data.getFromRoomUuid());
                    }
                }else {
                    classRoom.equals(subEduRoom);
                }
                if(classRoom.equals(getMainEduRoom()) && studentUserInfo.getRole().equals(EduUserRole.TEACHER) && TextUtils.isEmpty(data.getFromRoomUuid())){
                    isMsgFromMain = true;
                }
                if(classRoom.equals(getMainEduRoom()) && studentUserInfo.getRole().equals(EduUserRole.TEACHER) && subEduRoom.getRoomInfo().getRoomUuid().equals(data.getFromRoomUuid())) {//大班级的老师
                    isMsgFromMain = true;
                }
                if(classRoom.equals(subEduRoom)) {//小班级
                    isMsgFromSub = true;
                }

                if (isMsgFromMain || isMsgFromSub){
                    chatRoomFragment.addMessage(chatMsg);
                    logger.info(TAG + "  成功添加一条聊天消息");
                }

            }
        }else {
            logger.error("onRoomChatMessageReceived 没有房间信息");
        }

    }


    private synchronized void onCmdMessage(String msg){
        logger.info(TAG + "  onCmdMessage： " + msg);
        EXThreadUtil.main(()->{
            try {
                Gson gson = new Gson();
                BaseRes res = gson.fromJson(msg, BaseRes.class);
                if (res.getMainCommand() == 66 && res.getSubCommand() == 1 && res.getAccount().equals(getLocalUserInfo().getUserUuid())){//举手结果
                    if (res.getResultCode() == 0){//同意

                        ToastManager.showShort("收到举手请求同意消息");
                        if (localHandUpStatus == 2)return;
                        publishInitStream(true,true);
                        localHandUpStatus = 2;

                    }else if (res.getResultCode() == 1){//拒绝

                        ToastManager.showShort("你的举手请求被拒绝了："+res.msg);
                        localHandUpStatus = 4;
                        im_hand_up.stop();
                        im_hand_up.setEnabled(true);
                    }else if (res.getResultCode() == 2){//关闭
                        ToastManager.showShort("收到举手请求关闭消息");
                        super.muteLocalVideo(true,getMainEduRoom());

                        localHandUpStatus = 4;
                        im_hand_up.stop();
                        im_hand_up.setEnabled(true);
                    }

                }else if (res.getMainCommand() == 66 && res.getSubCommand() == 2 && res.getAccount().equals(subEduRoom.getRoomInfo().getRoomUuid())){//连麦结果
                    if (res.getResultCode() == 0){//同意
                        ToastManager.showShort("收到连麦请求同意消息");
                        im_speak.setVisibility(View.VISIBLE);
                        im_speak.start();
                        if (localSpeakStatus == 2)return;
                        removeMainLocalStrem(true);
                        publishSpeakStream();
                    }else if (res.getResultCode() == 1){//拒绝

                        ToastManager.showShort("你的连麦请求被拒绝了");
                        localSpeakStatus = 0;
                        im_speak.stop();
                        im_speak.setVisibility(View.INVISIBLE);
                    }else if (res.getResultCode() == 2){//关闭
                        ToastManager.showShort("收到连麦请求关闭消息");
                        unPublishSpeakStream(true);
                        if (getMyMediaRoom() != null && getMyMediaRoom().getFullStreamList() != null && getMyMediaRoom().getFullStreamList().size() > 0){
                            for (EduStreamInfo info:getMyMediaRoom().getFullStreamList()){
                                if (info.getPublisher().getUserUuid().equals(getMyMediaRoom().getLocalUser().getUserInfo().getUserUuid())){
                                    destoryStream(getMyMediaRoom(),info,true);
                                }
                            }

                        }
                        publishInitStream(true,false);

                    }
                }else if (res.getMainCommand() == 66 && res.getSubCommand() == 4 ) {//收到题目
                    logger.info(TAG + "  getExerciseProblemRes" + res.toString());
                    clearLastScore();
                    subGroupMng.clearRank();
                    if (SX_A_Uti.isAuditionUser())return;
                    exerciseProblemMng.isAnswer = false;
                    exerciseProblemMng.answerNum = 0;
                    exerciseProblemMng.exerciseProblem = getExerciseProblemRes(res.getMsg());
                    cardUseMng.problem(exerciseProblemMng.exerciseProblem);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }).start();
                }else if (res.getMainCommand() == 66 && res.getSubCommand() == 5 ) {//移动教室
                    ToastManager.showShort("收到更换班级消息");

                    isRemoveAndAdd = true;
                    Gson gson1 = new Gson();
                    Map map =  gson1.fromJson(res.getMsg(), Map.class);

                    if (res.getAccount().equals(getLocalUserInfo().getUserUuid()) && ((String) map.get("from")).equals(getMediaRoomUuid())){//本地用户移动教室
                        moveClassroom((String) map.get("from"),(String) map.get("to"),res.getAccount());

                    }else {//其他学生更换班级，更新列表
                        for (EduUserInfo studentInfo : getMainEduRoom().getFullUserList()){
                            if (studentInfo.getUserUuid().equals(res.getAccount())){
                                logger.info(TAG + "  removeAndAddUser");

                                subGroupMng.removeAndAddUser(studentInfo,(String) map.get("from"),(String) map.get("to"));
                                updateTeamScoreByRoomProperties();
                                break;
                            }
                        }

                    }
                }else if (res.getMainCommand() == 66 && res.getSubCommand() == 6 ) {
                    logger.info(TAG + "  章节挑战");
                    if (res.getResultCode() == 0){//开始
                        isForbid = true;
                        ToastManager.showShort("章节挑战开始");
                    }else if (res.getResultCode() == 1){//暂停
                        isForbid = false;
                        ToastManager.showShort("章节挑战暂停");
                    }else if (res.getResultCode() == 2){//继续
                        isForbid = true;
                        ToastManager.showShort("章节挑战继续");
                    }else if (res.getResultCode() == 3){//结束
                        ToastManager.showShort("章节挑战结束");
                        isForbid = false;
                    }
                }else if (res.getMainCommand() == 77 && res.getSubCommand() == 1 ) {//使用卡片
                    if (res.getMsg() != null){
                        TipsCardUsingDetail detail =  new Gson().fromJson(res.getMsg(),TipsCardUsingDetail.class);
                        ToastManager.showShort(detail.getUsingCardStudentName()+"对"+detail.getUsedCardStudentName()+"使用了"+detail.getCardName());

                        cardAnimationMng.animationUsedCard(detail.getUsingCardStudentId(),detail.getUsedCardStudentId(),detail.getCardId());

                        logger.info(TAG + "  数据：{} ",detail.toString());

                        cardUseMng.use(detail);
                    }
                }else if(res.getMainCommand() == BPCmdTypeEnum.SCORE_66_8.getMain() && res.getSubCommand() == BPCmdTypeEnum.SCORE_66_8.getSub()){
                    //老师分数变化
                    BPCmdScore scoreRes =  BPJsonUtil.fromJson(msg, BPCmdScore.class);
                    studentListFragmentA.scoreChangeByTeacher(scoreRes);
                    studentListFragmentB.scoreChangeByTeacher(scoreRes);
                }
            }catch (Exception e){
                e.printStackTrace();
                BPCrashReportUtil.postCatchedException(e);
            }

        });
    }

    private void isSpeak(String userId,boolean isSpeak){
        Map<String,Object> roomProperties = getMainEduRoom().getRoomProperties();
        roomProperties.put(userId+"isSpeak",isSpeak);
        getMainEduRoom().setRoomProperties(roomProperties);
    }

    private void clearLastScore(){
        if (getMainEduRoom().getLocalUser().getUserInfo().getUserProperties() != null && getMainEduRoom().getLocalUser().getUserInfo().getUserProperties().containsKey("score")){
            Map<String,String> teamScore = new LinkedTreeMap<>();
            Object object = getLocalUserInfo().getUserProperties().get("score");
            if (object instanceof Map){
                teamScore =  (LinkedTreeMap) object;
            }else if (object instanceof String){
                Gson gson = new Gson();
                teamScore = gson.fromJson(object.toString(),Map.class);
            }

            if (!"".equals(teamScore.get("lastScore"))){
                teamScore.put("lastScore","");
                setUserProperties("score",new Gson().toJson(teamScore),new HashMap<>());
                subGroupMng.updateGroupInfo(getLocalUserInfo());
            }
        }
    }

    ExerciseProblemMng exerciseProblemMng = new ExerciseProblemMng();

    private SubGroupMng subGroupMng = new SubGroupMng();

    private CardAnimationMng cardAnimationMng = new CardAnimationMng();

    private int localHandUpStatus = 0;
    private int localSpeakStatus = 0;

    private boolean isRemoveAndAdd = false;

    private CardUseMng cardUseMng = new CardUseMng();
}
