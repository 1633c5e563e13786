package com.seltenia.app.activity;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import com.seltenia.app.activity.widget.RotateButton;
import com.seltenia.app.adapter.AnswerTimeView;
import com.seltenia.app.base.BaseClassActivity;
import com.seltenia.app.service.bean.request.BaseReq;
import com.seltenia.app.service.bean.request.TipsCardUsingDetail;
import com.seltenia.app.service.bean.response.ExerciseProblemRes;
import com.seltenia.app.service.bean.response.StudentLoginResponseVo;
import com.seltenia.app.util.StringUtil;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.google.gson.Gson;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.old.base.ToastManager;

import io.agora.education.api.EduCallback;
import io.agora.education.api.message.EduChatMsg;
import io.agora.education.api.stream.data.EduStreamInfo;
import io.agora.education.api.user.EduUser;
import org.slf4j.Logger;

/**
 * 小班课
 */
public class BreakoutClassActivity extends BaseClassActivity implements OnItemChildClickListener, OnItemChildLongClickListener {

    @BindView(com.seltenia.app.R.id.exercise_problems_layout)
    protected ConstraintLayout exercise_problems_layout;

    @BindView(com.seltenia.app.R.id.exercise_problems_time)
    protected AnswerTimeView exercise_problems_time;



    @BindView(com.seltenia.app.R.id.im_speak)
    protected RotateButton im_speak;


    @BindView(com.seltenia.app.R.id.im_hand_up)
    protected RotateButton im_hand_up;





    /**
     * Every command message reads the id and name from this object, so it must be set before any
     * of these methods run.
     */
    private StudentLoginResponseVo.StudentLoginVo loginStudent;
    final Logger logger = EX_SLF_LogUtil.getAppLooger();
    final String TAG = getClass().getSimpleName();

    /**
     * Sends the tips-card usage to the room as command 77/1, with the detail serialized to JSON in
     * the message field. Every command message in this class is wrapped in "###" on both sides.
     */
    private void tipsCardUsingDetail(TipsCardUsingDetail detail) {
        BaseReq baseReq = new BaseReq();
        // The account is the student id turned into a string by concatenation.
        baseReq.setAccount(loginStudent.getId() + "");
        baseReq.setMainCommand(77);
        baseReq.setSubCommand(1);
        baseReq.setResultCode(0);
        baseReq.setMsg(new Gson().toJson(detail));
        logger.info(TAG + "  sendRoomChatMsg hand_up ： " + StringUtil.toString(baseReq));
        getMainEduRoom().getRoomInfo();
        super.sendRoomChatMsg("###" + StringUtil.toGsonStr(baseReq) + "###", new EduCallback<EduChatMsg>() {

            @Override
            public void onSuccess(EduChatMsg res) {
                logger.info(TAG + "  sendRoomChatMsg hand_up onSuccess： " + StringUtil.toString(res));
            }

            @Override
            public void onFailure(int code, String msg) {
                logger.info(TAG + "  sendRoomChatMsg hand_up onFailure： " + msg);
            }

        });
    }

    private boolean isForbid=false;
    ExerciseProblemMng exerciseProblemMng=new ExerciseProblemMng();

    /**
     * Parses a pushed exercise problem, resets the timer and panel, and shows the new problem. The
     * parsed result is kept in exerciseProblemMng.exerciseProblem and also returned.
     */
    private ExerciseProblemRes getExerciseProblemRes(String requestData) {
        exerciseProblemMng.exerciseProblem =new Gson().fromJson(requestData, ExerciseProblemRes.class);
        // a deduction card removes the first wrong option for the listed students
        if(exerciseProblemMng.exerciseProblem != null && exerciseProblemMng.exerciseProblem.getDeductionCardStudentList().size()>0
                && exerciseProblemMng.exerciseProblem.getDeductionCardStudentList().contains(getLocalUser().getUserInfo().getUserUuid())){
            for (ExerciseProblemRes.AnswerOption answerOption:exerciseProblemMng.exerciseProblem.getAnswerOptionsList()) {
                if(!answerOption.getValue().equals(exerciseProblemMng.exerciseProblem.getAnswer())){
                    // Only one option is removed, even if several are wrong.
                    exerciseProblemMng.exerciseProblem.getAnswerOptionsList().remove(answerOption);
                    // This break is also required because the list is being iterated with
                    // for-each. Continuing after remove would throw
                    // ConcurrentModificationException.
                    break;
                }
            }
        }
        // A new problem cancels any countdown still running for the previous one.
        if (exercise_problems_time.isStarted()) {
            exercise_problems_time.stop();
        }
        if (exercise_problems_layout.getVisibility() == View.VISIBLE) {
            exercise_problems_layout.setVisibility(View.INVISIBLE);
        }
        // Only these two types change isForbid. Any other type keeps the value left by the
        // previous problem.
        if ("CHAPTER_TYPE".equals(exerciseProblemMng.exerciseProblem .getProblemType())) {
            isForbid=true;
        }else  if ("COMMON_TYPE".equals(exerciseProblemMng.exerciseProblem .getProblemType())) {
            isForbid=false;
        }
        logger.info(TAG + "  ");
        // The list is filled before the panel is made visible again, so the old answers never show
        // with the new problem.
        updateAnswerList2(exerciseProblemMng.exerciseProblem);
        exercise_problems_layout.setVisibility(View.VISIBLE);

        return exerciseProblemMng.exerciseProblem;
    }


    /**
     * Stays 0 until a hand-up stream is unpublished, then becomes 4, whether the unpublish
     * succeeded or failed.
     */
    private int localHandUpStatus=0;
    private int localSpeakStatus=0;

    /**
     * Stops the local user's stream in the media room. isInit false shows only the toast and
     * leaves status, button and room notification untouched.
     */
    private void unPublishSpeakStream(boolean isInit) {
        logger.info(TAG + "  unPublishSpeakStream" , "unPublishSpeakStream");
        // This is the fallback when the media room has no stream published by the local user.
        // Unlike the hand-up path, a found stream is not stored back as the local camera stream.
        EduStreamInfo eduStreamInfo =getLocalCameraStream();
        if(getMyMediaRoom() != null && getMyMediaRoom().getFullStreamList() != null && getMyMediaRoom().getFullStreamList().size()>0){
            for (EduStreamInfo streamInfo:  getMyMediaRoom().getFullStreamList()) {
                if(streamInfo.getPublisher().getUserUuid().equals(getMyMediaRoom().getLocalUser().getUserInfo().getUserUuid())){
                    eduStreamInfo = streamInfo;
                    break;
                }
            }

        }

        //停止推流
        EduUser localEduUser = getMyMediaRoom().getLocalUser();

        // The token header is set before the unpublish request so that the request carries this
        // user's token.
        addAgoraRetrofitHeader("token",localEduUser.getUserInfo().getUserToken());
        localEduUser.unPublishStream(eduStreamInfo, new EduCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean res) {
                logger.info(TAG + "  onCmdMessage unPublishStream onSuccess： " + res);
                ToastManager.showShort("你的连麦已经被关闭了!");
                if(!isInit){
                    return;
                }
                localSpeakStatus=0;
                im_speak.stop();
                // Success hides the button with INVISIBLE and keeps its layout space. The failure
                // path uses GONE instead.
                im_speak.setVisibility(View.INVISIBLE);
                BaseReq baseReq = new BaseReq();
                baseReq.setAccount(loginStudent.getId() + "");
                baseReq.setMainCommand(66);
                baseReq.setSubCommand(2);
                // On command 66, result code 5 reports success and 6 reports failure. Subcommand 2
                // marks the speak stream and subcommand 1 marks the hand-up stream.
                baseReq.setResultCode(5);
                baseReq.setMsg(loginStudent.getName()+"：音频流关闭成功");
                logger.info(TAG + "  sendRoomChatMsg hand_up ： " +StringUtil.toString(baseReq));
                BreakoutClassActivity.this.sendRoomChatMsg("###"+ StringUtil.toGsonStr(baseReq) +"###", new EduCallback<EduChatMsg>() {

                    @Override
                    public void onSuccess(EduChatMsg res) {
                        logger.info(TAG + "  sendRoomChatMsg hand_up onSuccess： " + StringUtil.toString(res));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        logger.info(TAG + "  sendRoomChatMsg hand_up onFailure： " + msg);
                    }

                });
            }

            @Override
            public void onFailure(int code, String msg) {
                logger.info(TAG + "  onCmdMessage unPublishStream onFailure： " + msg);
                ToastManager.showShort("你的连麦关闭失败了：" + msg);
                if(!isInit){
                    return;
                }
                // A failed unpublish still resets the speak state and tells the room. The local UI
                // never stays in the speaking state.
                localSpeakStatus=0;
                im_speak.stop();
                im_speak.setVisibility(View.GONE);
                BaseReq baseReq = new BaseReq();
                baseReq.setAccount(loginStudent.getId() + "");
                baseReq.setMainCommand(66);
                baseReq.setSubCommand(2);
                baseReq.setResultCode(6);
                baseReq.setMsg(loginStudent.getName() + "：视频流关闭失败");
                logger.info(TAG + "  sendRoomChatMsg hand_up ： " + StringUtil.toString(baseReq));
                BreakoutClassActivity.this.sendRoomChatMsg("###" + StringUtil.toGsonStr(baseReq) + "###", new EduCallback<EduChatMsg>() {

                    @Override
                    public void onSuccess(EduChatMsg res) {
                        logger.info(TAG + "  sendRoomChatMsg hand_up onSuccess： " + StringUtil.toString(res));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        logger.info(TAG + "  sendRoomChatMsg hand_up onFailure： " + msg);
                    }

                });

            }
        });
    }


    /**
     * Same flow as unPublishSpeakStream, but it works on the main room and stores the matched
     * stream as the local camera stream. After that, getLocalCameraStream returns the stream that
     * was unpublished.
     */
    private void unPublishHandupStream(boolean isInit) {
        logger.info(TAG + "  unPublishHandupStream", "unPublishHandupStream");
        if(getMainEduRoom() != null && getMainEduRoom().getFullStreamList() != null && getMainEduRoom().getFullStreamList().size()>0){
            for (EduStreamInfo streamInfo:  getMainEduRoom().getFullStreamList()) {
                if(streamInfo.getPublisher().getUserUuid().equals(getLocalUserInfo().getUserUuid())){
                    setLocalCameraStream(streamInfo);
                    break;
                }
            }

        }
        EduStreamInfo eduStreamInfo = getLocalCameraStream();
        //停止推流
        EduUser localEduUser = getMainEduRoom().getLocalUser();
        addAgoraRetrofitHeader("token",localEduUser.getUserInfo().getUserToken());
        localEduUser.unPublishStream(eduStreamInfo, new EduCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean res) {
                logger.info(TAG + "  onCmdMessage unPublishStream onSuccess： " + res);
                ToastManager.showShort("你的举手请求已经结束了");
                if(!isInit){
                    return;
                }
                // The button is re-enabled so the student can raise a hand again.
                localHandUpStatus= 4;
                im_hand_up.stop();
                im_hand_up.setEnabled(true);
                BaseReq baseReq = new BaseReq();
                baseReq.setAccount(loginStudent.getId() + "");
                baseReq.setMainCommand(66);
                baseReq.setSubCommand(1);
                baseReq.setResultCode(5);
                baseReq.setMsg(loginStudent.getName()+"："+"视频流关闭成功");
                logger.info(TAG + "  sendRoomChatMsg hand_up ： " +StringUtil.toString(baseReq));
                BreakoutClassActivity.this.sendRoomChatMsg("###"+ StringUtil.toGsonStr(baseReq) +"###", new EduCallback<EduChatMsg>() {

                    @Override
                    public void onSuccess(EduChatMsg res) {
                        logger.info(TAG + "  sendRoomChatMsg hand_up onSuccess： " + StringUtil.toString(res));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        logger.info(TAG + "  sendRoomChatMsg hand_up onFailure： " + msg);
                    }

                });
            }

            @Override
            public void onFailure(int code, String msg) {
                logger.info(TAG + "  onCmdMessage unPublishStream onFailure： " + msg);
                ToastManager.showShort("你的举手请求结束失败了："+ msg);
                if(!isInit){
                    return;
                }
                // The failure path sets the same state as success. Only the toast and result code
                // 6 differ.
                localHandUpStatus= 4;
                im_hand_up.stop();
                im_hand_up.setEnabled(true);
                BaseReq baseReq = new BaseReq();
                baseReq.setAccount(loginStudent.getId() + "");
                baseReq.setMainCommand(66);
                baseReq.setSubCommand(1);
                baseReq.setResultCode(6);
                baseReq.setMsg(loginStudent.getName()+"："+"视频流关闭失败");
                logger.info(TAG + "  sendRoomChatMsg hand_up ： " +StringUtil.toString(baseReq));
                BreakoutClassActivity.this.sendRoomChatMsg("###"+ StringUtil.toGsonStr(baseReq) +"###", new EduCallback<EduChatMsg>() {

                    @Override
                    public void onSuccess(EduChatMsg res) {
                        logger.info(TAG + "  sendRoomChatMsg hand_up onSuccess： " + StringUtil.toString(res));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        logger.info(TAG + "  sendRoomChatMsg hand_up onFailure： " + msg);
                    }

                });
            }
        });
    }




}
