package com.seltenia.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import com.seltenia.app.R;
import com.seltenia.app.activity.adapter.ClassVideoAdapter;
import com.seltenia.app.activity.bean.msg.ChannelMsg;
import com.seltenia.app.activity.widget.RotateButton;
import com.seltenia.app.adapter.AnswerTimeView;
import com.seltenia.app.base.BaseClassActivity;
import com.seltenia.app.constant.SX_A_Constant;
import com.seltenia.app.mvp.common.BPThreadCrashDefault;
import com.seltenia.app.service.bean.request.BaseReq;
import com.seltenia.app.service.bean.response.StudentLoginResponseVo;
import com.seltenia.app.util.BPCrashReportUtil;
import com.seltenia.app.util.StringUtil;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.old.base.ToastManager;
import com.caldemex.common.util.EXThreadUtil;

import io.agora.education.api.EduCallback;
import io.agora.education.api.message.EduChatMsg;
import io.agora.education.api.message.EduMsg;
import io.agora.education.api.room.EduRoom;
import io.agora.education.api.room.data.EduRoomInfo;
import io.agora.education.api.stream.data.EduStreamInfo;
import io.agora.education.api.user.data.EduUserInfo;
import io.agora.education.api.user.data.EduUserRole;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.slf4j.Logger;

/**
 * Student screen for a breakout class. It mirrors chat into the main room and the sub room, shows
 * teacher and student video with the teacher first, and handles answering, hand-up and speak
 * requests.
 */
public class BreakoutClassActivity extends BaseClassActivity implements OnItemChildClickListener, OnItemChildLongClickListener {
    final Logger logger = EX_SLF_LogUtil.getAppLooger();
    final String TAG = getClass().getSimpleName();
    private Handler mHandler = new Handler();
    ExerciseProblemMng exerciseProblemMng = new ExerciseProblemMng();
    @BindView(R.id.tv_team_a)
    protected TextView tv_team_a;
    @BindView(R.id.layout_group_a)
    protected View layout_group_a;
    @BindView(R.id.tv_team_b)
    protected TextView tv_team_b;
    @BindView(R.id.tv_team_a_score)
    protected TextView tv_team_a_score;
    @BindView(R.id.tv_team_b_score)
    protected TextView tv_team_b_score;
    @BindView(R.id.im_speak)
    protected RotateButton im_speak;
    @BindView(R.id.im_hand_up)
    protected RotateButton im_hand_up;
    @BindView(R.id.answer_img_one)
    protected ImageView answer_img_one;
    @BindView(R.id.answer_img_two)
    protected ImageView answer_img_two;
    @BindView(R.id.answer_img_three)
    protected ImageView answer_img_three;
    @BindView(R.id.answer_img_four)
    protected ImageView answer_img_four;
    @BindView(R.id.answer_text_one)
    protected TextView answer_text_one;
    @BindView(R.id.answer_text_two)
    protected TextView answer_text_two;
    @BindView(R.id.answer_text_three)
    protected TextView answer_text_three;
    @BindView(R.id.answer_text_four)
    protected TextView answer_text_four;
    @BindView(R.id.exercise_problems_answer_one)
    protected ViewGroup exercise_problems_answer_one;
    @BindView(R.id.exercise_problems_answer_two)
    protected ViewGroup exercise_problems_answer_two;
    @BindView(R.id.exercise_problems_answer_three)
    protected ViewGroup exercise_problems_answer_three;
    @BindView(R.id.exercise_problems_answer_four)
    protected ViewGroup exercise_problems_answer_four;
    @BindView(R.id.exercise_problems_time)
    protected AnswerTimeView exercise_problems_time;
    @BindView(R.id.rcv_videos)
    protected RecyclerView rcv_videos;
    /**
     * Null when not joined to a sub room and cleared again in onDestroy. Sends and lists check it
     * before use.
     */
    private EduRoom subEduRoom;
    private ClassVideoAdapter classVideoAdapter;
    private BPThreadCrashDefault.ThreadCrashPresenter crashPresenter;
    @BindView(R.id.layout_placeholder)
    protected ConstraintLayout layout_placeholder;
    private View teacherPlaceholderView;
    @BindView(R.id.layout_im)
    protected View layout_im;
    private StudentLoginResponseVo.StudentLoginVo loginStudent;
    /**
     * 本地举手状态
     * //0 未举手
     * //1 举手申请,开始倒计时
     * //4 举手请求失败或已取消
     */
    private int localHandUpStatus = 0;
    /**
     * 本地举手连麦状态
     * //0 未举手,未连麦
     * //1 举手申请,开始倒计时
     * //2 接收同意连麦,成功开启采见,开启计时
     */
    private int localSpeakStatus = 0;
    MediaPlayer mp = null;

    @Override
    public void sendRoomChatMsg(String msg, EduCallback<EduChatMsg> callback) {
        try {
            logger.info(TAG + "  sendRoomChatMsg： " + msg);
            // With no main room or room info, nothing is sent and the callback gets the generic
            // error code instead.
            if (this.getMainEduRoom() == null || this.getMainEduRoom().getRoomInfo() == null) {
                callback.onFailure(SX_A_Constant.BPErrorCode.DEFALUT_9999.getCode(), "消息发送失败，房间为空");
                return;
            }
            final EduRoomInfo roomInfo = this.getMainEduRoom().getRoomInfo();

            // The main room message goes through the base class and the sub room message through
            // the sub room's local user. The same callback is passed to both sends, so one call
            // can report back once per room.
            super.sendRoomChatMsg(new ChannelMsg.BreakoutChatMsgContent(EduUserRole.STUDENT.getValue(), msg, roomInfo.getRoomUuid(), roomInfo.getRoomName()).toJsonString(), callback);

            if (null != subEduRoom) {
                final EduRoomInfo roomInfo1 = subEduRoom.getRoomInfo();
                // A sub room without room info ends the call silently after the main room send has
                // already been issued.
                if (null == roomInfo1) {
                    return;
                }
                subEduRoom.getLocalUser().sendRoomChatMessage(new ChannelMsg.BreakoutChatMsgContent(EduUserRole.STUDENT.getValue(), msg, roomInfo1.getRoomUuid(), roomInfo1.getRoomName()).toJsonString(), callback);
            }

        } catch (Exception e) {
            logger.error(e.getMessage());
            BPCrashReportUtil.postCatchedException(e, msg);
            // The callback is also failed when a send throws, even if the other room's send was
            // already issued.
            callback.onFailure(SX_A_Constant.BPErrorCode.DEFALUT_9999.getCode(), e.getMessage());
        }

    }

    public void sendRoomMsg(String msg, EduCallback<EduMsg> callback) {
        logger.info(TAG + "  sendRoomChatMsg： " + msg);
        // This path sends a room message rather than a chat message, to the main room and then the
        // sub room. It reads the main room and room info without checks, so both must be present.
        final EduRoomInfo roomInfo = this.getMainEduRoom().getRoomInfo();

        this.getMainEduRoom().getLocalUser().sendRoomMessage(new ChannelMsg.BreakoutChatMsgContent(EduUserRole.STUDENT.getValue(), msg, roomInfo.getRoomUuid(), roomInfo.getRoomName()).toJsonString(), callback);
        if (null != subEduRoom) {
            final EduRoomInfo roomInfo1 = subEduRoom.getRoomInfo();
            subEduRoom.getLocalUser().sendRoomMessage(new ChannelMsg.BreakoutChatMsgContent(EduUserRole.STUDENT.getValue(), msg, roomInfo1.getRoomUuid(), roomInfo1.getRoomName()).toJsonString(), callback);
        }
    }


    @Override
    public void renderStream(EduRoom room, EduStreamInfo streamInfo, ViewGroup parent) {
        logger.info(TAG + "  renderStream： RoomUuid" + room.getRoomInfo().getRoomUuid() + ", RoomName" + room.getRoomInfo().getRoomName());
        super.renderStream(room, streamInfo, parent);
    }


    //课程当前房间内所有流信息【学生流】
    private List<EduStreamInfo> getCurAllStudentStream() {
        // Reads the sub room only and needs subEduRoom to be set.
        return subEduRoom.getFullStreamList();
    }

    //课程当前房间内所有用户信息【学生】 获取教师与学生全部信息
    @Override
    protected List<EduUserInfo> getCurFullUser() {
        //main
        List<EduUserInfo> mainFullUserInfo = new ArrayList();
        mainFullUserInfo.addAll(getMainEduRoom().getFullUserList());
        //可以获取
        if (null != subEduRoom) {
            mainFullUserInfo.addAll(subEduRoom.getFullUserList());
        }
        return mainFullUserInfo;
    }

    @Override
    protected List<EduStreamInfo> getCurFullStream() {
        //main
        List<EduStreamInfo> mainFullStreamInfo = new ArrayList();
        mainFullStreamInfo.addAll(getMainEduRoom().getFullStreamList());
        //可以获取
        final List<EduStreamInfo> list = new ArrayList();
        // An empty list stands in so addAll never receives null when there is no sub room.
        mainFullStreamInfo.addAll(null != subEduRoom ? subEduRoom.getFullStreamList() : list);
        return mainFullStreamInfo;
    }


    /**
     * Reorders the caller's list in place and hands that same list to the adapter. Only the first
     * teacher stream found is moved, by a swap rather than a shift, so student order can change:
     * [s1, s2, t] becomes [t, s2, s1].
     */
    private void showVideoList(List<EduStreamInfo> list) {
        for (EduStreamInfo eduStreamInfo : list) {
            logger.info(TAG + "  showVideoList： " + StringUtil.str(eduStreamInfo));
        }
        // The local user id is set on the calling thread before the list update is posted to the
        // main thread.
        classVideoAdapter.setLocalUserUuid(getLocalUser().getUserInfo().getUserUuid());
        EXThreadUtil.main(() -> {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getPublisher().getRole().equals(EduUserRole.TEACHER)) {
                    layout_placeholder.setVisibility(View.GONE);
                    if (i != 0) {
                        Collections.swap(list, 0, i); // 将老师的视频流置顶
                    }
                    classVideoAdapter.setNewList(list);
                    return;
                }
            }
            // 没有老师的流时显示占位图
            if (teacherPlaceholderView == null && getMainEduRoom().getRoomStatus().getCourseState().getValue() == 1) {
                teacherPlaceholderView = LayoutInflater.from(BreakoutClassActivity.this).inflate(R.layout.layout_video_small_class, layout_placeholder);
            }
            layout_placeholder.setVisibility(View.VISIBLE);
            // Order matters: raising the placeholder first and the video list after keeps the list
            // drawn above the placeholder.
            layout_placeholder.bringToFront();
            rcv_videos.bringToFront();
            classVideoAdapter.setNewList(list);
        });
    }

    AlertDialog hand_up_alert;

    @OnClick({R.id.iv_float, R.id.im_speak, R.id.im_hand_up, R.id.exercise_problems_answer_one, R.id.exercise_problems_answer_two, R.id.exercise_problems_answer_three, R.id.exercise_problems_answer_four, R.id.answer_img_one, R.id.answer_text_one, R.id.answer_img_two, R.id.answer_text_two, R.id.answer_img_three, R.id.answer_text_three, R.id.answer_img_four, R.id.answer_text_four})
    public void onClick(View view) {
        logger.info(TAG + "  onClick：" + view.getId());
        switch (view.getId()) {

            case R.id.iv_float:
                // The state is read before it is flipped, so the panels become visible when the
                // button turns unselected and hide when it turns selected.
                boolean selected = view.isSelected();
                view.setSelected(!selected);
                layout_im.setVisibility(selected ? View.VISIBLE : View.GONE);
                layout_group_a.setVisibility(selected ? View.VISIBLE : View.GONE);
                tv_team_a.setVisibility(selected ? View.VISIBLE : View.GONE);
                tv_team_b.setVisibility(selected ? View.VISIBLE : View.GONE);
                tv_team_a_score.setVisibility(selected ? View.VISIBLE : View.GONE);
                tv_team_b_score.setVisibility(selected ? View.VISIBLE : View.GONE);
                break;
            case R.id.exercise_problems_answer_one:
            case R.id.exercise_problems_answer_two:
            case R.id.exercise_problems_answer_three:
            case R.id.exercise_problems_answer_four:
            case R.id.answer_text_one:
            case R.id.answer_text_two:
            case R.id.answer_text_three:
            case R.id.answer_text_four:
            case R.id.answer_img_one:
            case R.id.answer_img_two:
            case R.id.answer_img_three:
            case R.id.answer_img_four:
                // Taps count only while the answer timer is started. The first answer is always
                // taken and the second only if isAnswer is true again by then. isAnswer is cleared
                // and answerNum raised before each answer call, so a third tap only shows the
                // toast.
                if (exercise_problems_time.isStarted() && exerciseProblemMng.answerNum == 0) {
                    exerciseProblemMng.isAnswer = false;
                    exerciseProblemMng.answerNum++;
                    exerciseProblemMng.answer(view);
                } else if (exercise_problems_time.isStarted() && exerciseProblemMng.answerNum == 1 && exerciseProblemMng.isAnswer) {
                    exerciseProblemMng.isAnswer = false;
                    exerciseProblemMng.answerNum++;
                    exerciseProblemMng.answer(view);
                } else if (exercise_problems_time.isStarted() && exerciseProblemMng.answerNum >= 2) {
                    ToastManager.showShort("你已回答两次");
                }
                break;
            case R.id.im_hand_up:
                // setup an AlertDialog Builder
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("您确认要举手发言？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listeners read the field, which each click replaces with a new
                        // dialog, so they act on the latest dialog.
                        hand_up_alert.dismiss();
                        handupRequest();
                    }
                });
                builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hand_up_alert.dismiss();
                    }
                });
                hand_up_alert = builder.create();
                hand_up_alert.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        hand_up_alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                        hand_up_alert.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(Color.BLACK);
                    }
                });
                // show the alert
                if (!BreakoutClassActivity.this.isDestroyed() && !BreakoutClassActivity.this.isFinishing()) {
                    hand_up_alert.show();
                }
                break;
            default:

        }
    }

    private void speakRequest() {
        // While already speaking, the same action ends the speech instead of asking again.
        if (localSpeakStatus == 2) {
            ToastManager.showShort("正在结束本次连麦发言。。。");
            unPublishSpeakStream(true);
            return;
        }
        // Speaking may only start from an idle hand-up state (0 or 4) with no speak request
        // running.
        if ((localHandUpStatus == 0 || localHandUpStatus == 4) && localSpeakStatus == 0) {

        } else {
            ToastManager.showShort("用户状态不符：申请中或通话中");
            return;
        }

        localSpeakStatus = 1;

        im_speak.setVisibility(View.VISIBLE);
        im_speak.start();
        // If speaking has not reached state 2 after 15 s, the request is dropped locally and the
        // indicator hidden. Nothing is sent to the room for this timeout.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //未连接成功，自动停止倒计时
                if (localSpeakStatus != 2) {
                    localSpeakStatus = 0;
                    im_speak.stop();
                    im_speak.setVisibility(View.INVISIBLE);
                }
            }
        }, 15000L);

        BaseReq request = new BaseReq<>();
        request.setAccount(loginStudent.getId() + "");
        request.setMainCommand(66);
        request.setSubCommand(2);
        request.setMsg(loginStudent.getName() + "：发起发言请求");
        logger.info(TAG + "  sendRoomChatMsg speak ： " + StringUtil.toString(request));
        // Requests travel as Gson JSON wrapped in "###" markers inside an ordinary chat message.
        // Command 66 with sub command 2 is the speak request.
        sendRoomChatMsg("###" + StringUtil.toGsonStr(request) + "###", new EduCallback<EduChatMsg>() {
            @Override
            public void onSuccess(EduChatMsg eduChatMsg) {
                logger.info(TAG + "  sendRoomChatMsg im_speak onSuccess： " + StringUtil.toString(eduChatMsg));
                ToastManager.showShort("发言请求发送成功，请等待老师同意！");
            }

            @Override
            public void onFailure(int code, String reason) {
                logger.info(TAG + "  sendRoomChatMsg im_speak onFailure： " + reason);
                ToastManager.showShort("发言请求发送失败：" + reason);
                localSpeakStatus = 0;
                im_speak.stop();
                im_speak.setVisibility(View.INVISIBLE);
            }
        });

    }

    private void handupRequest() {
        // Hand-up and speak share one gate, so neither can start while the other is pending or
        // active.
        if ((localHandUpStatus == 0 || localHandUpStatus == 4) && localSpeakStatus == 0) {

        } else {
            ToastManager.showShort("用户状态不符：申请中或通话中");
            return;
        }
        localHandUpStatus = 1;

        im_hand_up.start();
        // The button stays disabled until the 5 s timeout or a send failure re-enables it, which
        // blocks repeated taps.
        im_hand_up.setEnabled(false);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //超时仍在申请中，自动取消举手
                im_hand_up.stop();
                im_hand_up.setEnabled(true);
                // Still at 1 after 5 s means no answer has arrived, so a cancel is sent. Any other
                // state only restores the button.
                if (localHandUpStatus == 1) {
                    handupCancelRequest();
                }
            }
        }, 5000L);
        BaseReq request = new BaseReq<>();
        request.setAccount(loginStudent.getId() + "");
        request.setMainCommand(66);
        request.setSubCommand(1);
        request.setMsg(loginStudent.getName() + "：发起举手请求");
        logger.info(TAG + "  sendRoomChatMsg hand_up ： " + StringUtil.toString(request));
        sendRoomChatMsg("###" + StringUtil.toGsonStr(request) + "###", new EduCallback<EduChatMsg>() {
            @Override
            public void onSuccess(EduChatMsg eduChatMsg) {
                logger.info(TAG + "  sendRoomChatMsg hand_up onSuccess： " + StringUtil.toString(eduChatMsg));
                ToastManager.showShort("举手请求发送成功，请等待老师同意！");
            }

            @Override
            public void onFailure(int code, String reason) {
                logger.info(TAG + "  sendRoomChatMsg hand_up onFailure： " + reason);
                ToastManager.showShort("举手请求发送失败：" + reason);
                // State 4 lets a fresh hand-up request pass the gate again.
                localHandUpStatus = 4;
                im_hand_up.stop();
                im_hand_up.setEnabled(true);
            }
        });

    }

    private void handupCancelRequest() {
        // Cancel is only sent for a pending hand-up (state 1).
        if (localHandUpStatus == 1) {
        } else {
            return;
        }
        BaseReq request = new BaseReq<>();
        request.setAccount(loginStudent.getId() + "");
        request.setMainCommand(66);
        // Cancel reuses sub command 1 and is marked by result code 0.
        request.setSubCommand(1);
        request.setMsg(loginStudent.getName() + "：发起取消举手请求");
        request.setResultCode(0);
        sendRoomChatMsg("###" + StringUtil.toGsonStr(request) + "###", new EduCallback<EduChatMsg>() {
            @Override
            public void onSuccess(EduChatMsg eduChatMsg) {
                // The state ends at 4 whether or not the cancel message went out.
                localHandUpStatus = 4;
            }

            @Override
            public void onFailure(int code, String reason) {
                localHandUpStatus = 4;
            }
        });

    }

    @Override
    protected void onDestroy() {
        try {
            crashPresenter.end();
            // The player is stopped and released only when it is playing at destroy time.
            if (mp != null && mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = null;
            }
            //学生正在发言，关闭发言
            if (localSpeakStatus == 2) {
                if (null != getMyMediaRoom() && null != getMyMediaRoom().getFullStreamList() && getMyMediaRoom().getFullStreamList().size() > 0) {
                    for (EduStreamInfo eduStreamInfo : getMyMediaRoom().getFullStreamList()) {
                        if (eduStreamInfo.getPublisher().getUserUuid().equals(getMyMediaRoom().getLocalUser().getUserInfo().getUserUuid())) {
                            destoryStream(getMyMediaRoom(), eduStreamInfo, false);
                        }
                    }
                }
            }
            // Quit is reported before leaving the media room, and the sub room reference is
            // cleared after that.
            joinOrQuitRoom("OUT");
            if (getMyMediaRoom() != null) {
                getMyMediaRoom().leave();
                this.subEduRoom = null;
            }

            setTimeState(false, 0);
        } catch (IllegalStateException e) {
            BPCrashReportUtil.postCatchedException(e);
        }

        super.onDestroy();
    }

}
