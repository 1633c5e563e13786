package com.seltenia.app.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.seltenia.app.EduApplication;
import com.seltenia.app.R;
import com.seltenia.app.activity.adapter.ClassVideoAdapter;
import com.seltenia.app.activity.bean.EduStudentInfo;
import com.seltenia.app.activity.fragment.SX_A_GroupFragment;
import com.seltenia.app.activity.widget.RotateButton;
import com.seltenia.app.base.BaseClassActivity;
import com.seltenia.app.cache.BPAppCacheInst;
import com.seltenia.app.service.CommonService;
import com.seltenia.app.service.bean.ResponseBody;
import com.seltenia.app.service.bean.response.CourseDetail;
import com.seltenia.app.service.bean.response.GameData;
import com.seltenia.app.service.bean.response.StudentLoginResponseVo;
import com.seltenia.app.util.BPCrashReportUtil;
import com.seltenia.app.util.BPDeviceUtil;
import com.seltenia.app.util.SX_A_Uti;
import com.seltenia.app.util.StringUtil;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.old.base.callback.ThrowableCallback;
import com.caldemex.common.old.base.network.RetrofitManager;
import com.caldemex.common.util.EXThreadUtil;
import com.caldemex.common.view.EXToast;
import com.unity3d.player.UnityActivity;

import io.agora.education.api.EduCallback;
import io.agora.education.api.room.EduRoom;
import io.agora.education.api.room.data.RoomCreateOptions;
import io.agora.education.api.room.data.RoomType;
import io.agora.education.api.statistics.AgoraError;
import io.agora.education.api.stream.data.EduStreamInfo;
import io.agora.education.api.user.EduStudent;
import io.agora.education.api.user.data.EduUserInfo;
import io.agora.education.impl.room.data.response.EduUserListRes;
import io.agora.education.impl.room.data.response.EduUserRes;

import java.math.BigDecimal;
import java.util.Map;
import org.slf4j.Logger;

public class BreakoutClassActivity extends BaseClassActivity implements OnItemChildClickListener,
        OnItemChildLongClickListener

{

    @BindView(R.id.layout_group_a)
    protected View layout_group_a;

    @BindView(R.id.layout_im)
    protected View layout_im;

    @BindView(R.id.tv_team_a_score)
    protected TextView tv_team_a_score;

    @BindView(R.id.tv_team_a)
    protected TextView tv_team_a;

    @BindView(R.id.tv_team_b)
    protected TextView tv_team_b;

    @BindView(R.id.tv_team_b_score)
    protected TextView tv_team_b_score;

    @BindView(R.id.bg_red)
    protected ImageView bgRed;

    @BindView(R.id.layout_tail)
    protected ConstraintLayout layout_tail;

    @BindView(R.id.layout_placeholder)
    protected ConstraintLayout layout_placeholder;

    @BindView(R.id.im_hand_up)
    protected RotateButton im_hand_up;

    @BindView(R.id.im_speak)
    protected RotateButton im_speak;

    @BindView(R.id.rcv_videos)
    protected RecyclerView rcv_videos;

    private ClassVideoAdapter classVideoAdapter;

    @BindView(R.id.class_lessons_name)
    protected TextView class_lessons_name;

    @BindView(R.id.bp_student_max_width_view)
    protected View bp_student_max_width_view;

    final Logger logger = EX_SLF_LogUtil.getAppLooger();
    final String TAG = this.getClass().getSimpleName();

    private SubGroupMng subGroupMng = new SubGroupMng();

    private EduRoom subEduRoom;

    private StudentLoginResponseVo.StudentLoginVo loginStudent;

    private CourseDetail loginCourse;

    private SX_A_GroupFragment studentListFragmentA;

    private SX_A_GroupFragment studentListFragmentB;

    private int localHandUpStatus = 0;


    @BindView(R.id.exercise_problems_layout)
    protected ConstraintLayout exercise_problems_layout;


    /**
     * Builds the launch payload for the Unity game from room, student and course data, then opens
     * UnityActivity.
     */
    private void joinGame() {
        if (getMainEduRoom().getRoomProperties().containsKey("gameData")) {
            GameData gameData = null;
            // gameData may arrive as a JSON string or as an already parsed GameData.
            if (getMainEduRoom().getRoomProperties().get("gameData") instanceof String) {
                gameData = new Gson().fromJson((String) getMainEduRoom().getRoomProperties().get("gameData"), GameData.class);
            } else if (getMainEduRoom().getRoomProperties().get("gameData") instanceof GameData) {
                gameData = (GameData) getMainEduRoom().getRoomProperties().get("gameData");
            }
            // The Unity game starts only when the room's gameData status is "begin".
            if ("begin".equals(gameData.getStatus())) {
                //开始游戏
                Intent intent = new Intent(BreakoutClassActivity.this, UnityActivity.class);

                LinkedTreeMap gameDataData = new LinkedTreeMap();
                gameDataData.put("Gameid", gameData.getGameId());
                gameDataData.put("Bookid", gameData.getBookId());
                gameDataData.put("Chapter", gameData.getChapter());
                gameDataData.put("Section", gameData.getSection());
                // Produce is false for test builds and true otherwise.
                if (BPAppCacheInst.INSTANCE.isTest()) {
                    gameDataData.put("Produce", false);
                } else {
                    gameDataData.put("Produce", true);
                }

                LinkedTreeMap teacherData = new LinkedTreeMap();
                LinkedTreeMap studentData = new LinkedTreeMap();

                studentData.put("StudentID", loginStudent.getId().toString());

                if (loginStudent.getHeadImg() != null) {
                    studentData.put("Avatar", loginStudent.getHeadImg());
                } else {
                    // With no head image, the default student drawable is sent, encoded by
                    // StringUtil.toString.
                    studentData.put("Avatar", StringUtil.toString(((BitmapDrawable) getResources().getDrawable(R.drawable.ic_student)).getBitmap()));
                }
                studentData.put("Account", loginStudent.getPhoneNo());
                studentData.put("NickName", loginStudent.getNickName());
                studentData.put("Vip_level", loginStudent.getVipLevel() + "");

                // The score property may be stored as a map or as a JSON string. If it is missing,
                // "0" is sent.
                Map scoreMap = new LinkedTreeMap();
                if(null != getLocalUserInfo().getUserProperties() && getLocalUserInfo().getUserProperties().containsKey("score")){
                    Object s = getLocalUserInfo().getUserProperties().get("score");
                    if(s instanceof Map){
                        scoreMap = (LinkedTreeMap) getLocalUserInfo().getUserProperties().get("score");
                    }else if(s instanceof String){
                        scoreMap = new Gson().fromJson(s.toString(), Map.class);
                    }
                }
                studentData.put("Score", scoreMap.get("totalScore") == null ? "0" : ((String)scoreMap.get("totalScore")).toString());

                // TeamName is the sub room uuid once one is joined. Otherwise it is the main room
                // uuid plus "A" if the local user is listed in group A, else "B", e.g. "r1A".
                if (null != getMyMediaRoom() && null != getMyMediaRoom().getRoomInfo() && !TextUtils.isEmpty(getMyMediaRoom().getRoomInfo().getRoomUuid())) {
                    studentData.put("TeamName", getMyMediaRoom().getRoomInfo().getRoomUuid());
                } else {
                    boolean isTeamA = false;
                    for (EduStudentInfo s : this.subGroupMng.subGroupA.getStudents()) {
                        if (s.getUserInfo().getUserUuid().equals(getLocalUserUuid())) {
                            isTeamA = true;
                            break;
                        }
                    }
                    if (isTeamA) {
                        studentData.put("TeamName", getMainEduRoom().getRoomInfo().getRoomUuid() + "A");
                    } else {
                        studentData.put("TeamName", getMainEduRoom().getRoomInfo().getRoomUuid() + "B");
                    }
                }
                studentData.put("TeacherId", loginCourse.getTeacherId().toString());
                studentData.put("CourseId", loginCourse.getClassId().toString());
                studentData.put("LessonsId", loginCourse.getClassLessonsId().toString());


                LinkedTreeMap data = new LinkedTreeMap();
                data.put("GameData", gameDataData);
                data.put("TeacherData", teacherData);
                data.put("StudentData", studentData);

                intent.putExtra("gameData", JSON.toJSONString(data));
                startActivity(intent);
                // Both group lists are told the user left for the game, after the game activity is
                // started.
                this.studentListFragmentA.notifyGotoGame();
                this.studentListFragmentB.notifyGotoGame();
            }
        }
    }

    //初始化本地用户在各班级的流
    private void refreshLocalStream() {


        try {
            if (null != getMainEduRoom() && null != getMainEduRoom().getFullStreamList() && getMainEduRoom().getFullStreamList().size() > 0) {
                for (EduStreamInfo s : getMainEduRoom().getFullStreamList()) {
                    if (s.getPublisher().getUserUuid().equals(getLocalUserInfo().getUserUuid())) {
                        // Status 4 marks that the local user already has a stream in the main
                        // room. The fallback publish below runs only while the status is still 0.
                        localHandUpStatus = 4;
                        setLocalCameraStream(s);
                        this.publishInitStream(true, false);
                    }
                }
                if (localHandUpStatus == 0) {
                    this.publishInitStream(true, false);
                }
            } else {
                this.publishInitStream(true, false);
            }

        } catch (Exception e) {
            // Errors are logged and reported, not rethrown, so the join success steps after this
            // call still run.
            logger.error(TAG + e.getMessage());
            BPCrashReportUtil.postCatchedException(e);
        }

    }


    /**
     * 获取房间内的用户列表
     *
     * @param roomUuid
     */
    public void getRoomUserList(String roomUuid) {
        logger.info(TAG + "  getRoomUserList :" + roomUuid);
        RetrofitManager.instance().getService("https://api.agora.io", CommonService.class)
                .getUserList(EduApplication.getAppId(), roomUuid, null, 100, 0L, 0)
                .enqueue(new RetrofitManager.Callback<>(0, new ThrowableCallback<ResponseBody<EduUserListRes>>() {
                    @Override
                    public void onFailure(Throwable throwable) {
                        logger.info(TAG + "  getRoomUserList onFailure: roomUuid" + roomUuid + ", " + throwable.getMessage());
                        if (getMainEduRoom() != null) {
                            getMainEduRoom().leave();
                        }
                        // If the user list cannot be fetched, the main room is left and the join
                        // is reported as failed with INTERNAL_ERROR.
                        joinFailed(AgoraError.INTERNAL_ERROR.getValue(), throwable.getMessage());
                    }

                    @Override
                    public void onSuccess(ResponseBody<EduUserListRes> res) {
                        logger.info(TAG + "  getRoomUserList onSuccess :, roomUuid:" + roomUuid + ", res:" + StringUtil.str(res));

                        // On success the users are only logged.
                        if (null != res && null != res.data) {
                            for (EduUserRes e : res.data.getList()) {
                                logger.info(TAG + "  getRoomUserList onSuccess: EduUserRes :" + StringUtil.str(e));
                            }
                        }
                    }
                }));
    }


    /**
     * Moves the local user from lastRoomUuid to newRoomUuid: leaves the old media room, then
     * builds and joins the new breakout room.
     */
    public void moveClassroom(String lastRoomUuid, String newRoomUuid, String userUuid) {
        logger.info(TAG + "  leaveClassroom :" + lastRoomUuid + ", " + newRoomUuid + ", " + userUuid);
        // The current media room is left only when the user moves out of it. subEduRoom is cleared
        // so getMyMediaRoom returns null until the new join succeeds.
        if (lastRoomUuid.equals(getMediaRoomUuid())) {
            if (null != getMyMediaRoom()) {
                getMyMediaRoom().leave();
                this.subEduRoom = null;
            }
        }

        String roomName = null;

        // The room name is taken from the team label that matches the uuid suffix. Any other
        // suffix leaves it null.
        if (newRoomUuid.endsWith("A")) {
            roomName = this.tv_team_a.getText().toString();
        } else if (newRoomUuid.endsWith("B")) {
            roomName = this.tv_team_b.getText().toString();
        }
        buildEduRoom(new RoomCreateOptions(newRoomUuid, roomName, RoomType.BREAKOUT_CLASS.getValue()), getMainEduRoom().getRoomInfo().getRoomUuid(),
                new EduCallback<EduRoom>() {
                    @Override
                    public void onSuccess(EduRoom eduRoom) {
                        BreakoutClassActivity.this.subEduRoom = eduRoom;
                        joinRoom(subEduRoom, loginStudent.getName(), userUuid, true, false, true, new EduCallback<EduStudent>() {

                            @Override
                            public void onSuccess(EduStudent eduStudent) {
                                logger.info(TAG + "  moveClassroom joinRoom：" + " onSuccess: userUuid: " + eduStudent.getUserInfo().getUserUuid());
                                // Renames the sub room to the main room uuid plus the last
                                // character of its current name. Example: main room "r1" with name
                                // "Team A" gives "r1A".
                                subEduRoom.getRoomInfo().setRoomName(getMainEduRoom().getRoomInfo().getRoomUuid() + subEduRoom.getRoomInfo().getRoomName().substring(subEduRoom.getRoomInfo().getRoomName().length() - 1, subEduRoom.getRoomInfo().getRoomName().length()));
                                // Later Retrofit requests carry the token of the student in the
                                // sub room.
                                RetrofitManager.instance().addHeader("token", eduStudent.getUserInfo().getUserToken());
                                // Group info is updated before the stream refresh and the move
                                // between groups, so both see the new room.
                                subGroupMng.updateGroupInfo(getLocalUserInfo());
                                refreshLocalStream();
                                // The fragment update touches views, so it is posted to the main
                                // thread, as is joinFailed below.
                                EXThreadUtil.main(() -> showFragmentWithJoinSuccess());
                                subGroupMng.removeAndAddUser(getLocalUserInfo(), lastRoomUuid, newRoomUuid);
                                updateTeamScoreByRoomProperties();
                            }

                            @Override
                            public void onFailure(int i, String s) {
                                EXThreadUtil.main(() -> joinFailed(i, s));
                            }
                        });


                    }

                    @Override
                    public void onFailure(int code, String reason) {
                        // A failed build only shows a toast. joinFailed is not called here.
                        EXToast.makeText(reason);
                    }
                });

    }


    @Override
    protected void initView() {
        super.initView();

        this.tv_team_a_score.setText("0");
        this.tv_team_b_score.setText("0");

        this.im_speak.setVisibility(View.GONE);

        // Audition users get hand-up and speak disabled and shown at half opacity.
        if (SX_A_Uti.isAuditionUser()) {
            this.im_hand_up.setEnabled(false);
            this.im_hand_up.setAlpha(0.5f);

            this.im_speak.setEnabled(false);
            this.im_speak.setAlpha(0.5f);

        }


        logger.info(TAG + "  initView： ");
        // Brought to the front so the placeholder and video strip draw above sibling views.
        this.layout_placeholder.bringToFront();
        rcv_videos.bringToFront();


        ViewGroup.LayoutParams layoutParams = layout_group_a.getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;

        // w_1 is one twelfth of the screen width. The group panel and the IM panel each take two
        // twelfths, so a 1920 px screen gives 320 px each.
        int w_1 = w_screen / 12;

        layoutParams.width = w_1 * 2;
        layout_group_a.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams1 = layout_im.getLayoutParams();
        layoutParams1.width = w_1 * 2;
        layout_im.setLayoutParams(layoutParams1);

        ViewGroup.LayoutParams layoutParams2 = bgRed.getLayoutParams();

        // The red background is a square of w_1 * 174 / 65, rounded half-up to 2 places and then
        // truncated. Example: width 1920 gives w_1 160, so 27840 / 65 = 428.31 and the side is
        // 428.
        BigDecimal bigDecimal = new BigDecimal(w_1);
        BigDecimal bigDecimal1 = bigDecimal.multiply(new BigDecimal(174));
        BigDecimal bigDecimal2 = new BigDecimal(65);
        bigDecimal1 = bigDecimal1.divide(bigDecimal2, 2, BigDecimal.ROUND_HALF_UP);


        layoutParams2.width = bigDecimal1.intValue();
        layoutParams2.height = bigDecimal1.intValue();

        title_view.setTitle("");
        // Shows "ClassName(lessonsId)", or nothing when no course is loaded.
        this.class_lessons_name.setText(null == this.loginCourse ? null : this.loginCourse.getClassName() + "(" + this.loginCourse.getClassLessonsId() + ")");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        this.rcv_videos.setLayoutManager(layoutManager);
        this.rcv_videos.setAdapter(this.classVideoAdapter);

        studentListFragmentA = new SX_A_GroupFragment();
        studentListFragmentB = new SX_A_GroupFragment();

        // commitNow attaches both group fragments before initView returns, so later calls such as
        // notifyGotoGame reach added fragments.
        getSupportFragmentManager().beginTransaction().add(R.id.layout_group_a_layout, studentListFragmentA).show(studentListFragmentA).commitNow();
        getSupportFragmentManager().beginTransaction().add(R.id.layout_chat_room, studentListFragmentB).show(studentListFragmentB).commitNow();

        this.exercise_problems_layout.setVisibility(View.INVISIBLE);

        // Posted so title_view has been laid out and its height is known.
        layout_tail.post(new Runnable() {
            @Override
            public void run() {
                int h_title = title_view.getHeight();
                int h_screen = BPDeviceUtil.screenHeight();

                // Integer division runs before the cast, so the fraction is dropped; 2340 gives
                // 23.0, not 23.4.
                float ppp = (float) (h_screen / 100);

                Float factor = 12f;
                Float hhh1 = factor * ppp;

                // grow the tail height until it no longer fits the remaining screen height
                while ((h_screen - h_title - hhh1) * 800f >= hhh1 / 755f * 631f * 9f * 660f) {

                    factor = factor + 0.05f;
                    hhh1 = factor * ppp;

                }

                ViewGroup.LayoutParams layoutParams3 = layout_tail.getLayoutParams();
                // intValue truncates the float height, so 149.9 becomes 149.
                layoutParams3.height = hhh1.intValue();
                layout_tail.setLayoutParams(layoutParams3);

            }
        });


        // Runs after layout, once the widths are measured. It only shrinks the panels to the
        // max-width view, and only when both widths are above zero.
        bp_student_max_width_view.post(new Runnable() {
            @Override
            public void run() {
                if (bp_student_max_width_view.getWidth() > 0 && layout_im.getWidth() > 0 && layout_im.getWidth() > bp_student_max_width_view.getWidth()) {
                    ViewGroup.LayoutParams layoutParamsa = layout_im.getLayoutParams();
                    layoutParamsa.width = bp_student_max_width_view.getWidth();
                    layout_im.setLayoutParams(layoutParamsa);

                    ViewGroup.LayoutParams layoutParamsb = layout_group_a.getLayoutParams();
                    layoutParamsb.width = bp_student_max_width_view.getWidth();
                    layout_group_a.setLayoutParams(layoutParamsb);

                }
            }
        });


        // Same clamp posted on the IM panel as well. A second run that finds the width already
        // clamped sets the same value again, with no further effect.
        layout_im.post(new Runnable() {
            @Override
            public void run() {
                if (bp_student_max_width_view.getWidth() > 0 && layout_im.getWidth() > 0 && layout_im.getWidth() > bp_student_max_width_view.getWidth()) {
                    ViewGroup.LayoutParams layoutParamsa = layout_im.getLayoutParams();
                    layoutParamsa.width = bp_student_max_width_view.getWidth();
                    layout_im.setLayoutParams(layoutParamsa);

                    ViewGroup.LayoutParams layoutParamsb = layout_group_a.getLayoutParams();
                    layoutParamsb.width = bp_student_max_width_view.getWidth();
                    layout_group_a.setLayoutParams(layoutParamsb);

                }
            }
        });


    }

    @Override
    protected int getClassType() {
        logger.info(TAG + "  getClassType： ");
        return 3;
    }

    @Override
    public EduRoom getMyMediaRoom() {
        logger.info(TAG + "  getMyMediaRoom： " + StringUtil.str(subEduRoom));
        return this.subEduRoom;
    }


    @Override
    protected EduUserInfo getLocalUserInfo() {
        return getMainEduRoom().getLocalUser().getUserInfo();
    }


}
