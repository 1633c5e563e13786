/*
 * Runs the student's side of a breakout class through a chain of joins. It joins the main room,
 * asks the backend for a group, builds and joins that group's sub room, publishes the local
 * stream, reports entry and may start the game activity. Room, user and stream events from
 * BaseClassActivity keep three SubClassGroup lists in step with the two group fragments and the
 * video strip; each list is chosen by the A, B or C suffix of a room uuid. Command text wrapped in
 * "###" goes to onCmdMessage, which handles hand-up, speak, exercise, class moves, cards and
 * teacher scores. Card records live in answerResMap under card ids "1" to "9". CardAnimationMng
 * draws and drags the nine slots, and CardUseMng advances the card effects aimed at the local user
 * once per new exercise problem.
 */
package com.seltenia.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.seltenia.app.R;
import com.seltenia.app.activity.adapter.ClassVideoAdapter;
import com.seltenia.app.activity.fragment.SX_A_GroupFragment;
import com.seltenia.app.activity.widget.RotateButton;
import com.seltenia.app.activity.widget.TimeView;
import com.seltenia.app.adapter.AnswerTimeView;
import com.seltenia.app.adapter.DrawingWithBezier;
import com.seltenia.app.adapter.Loading;
import com.seltenia.app.adapter.MyCardListAdapter;
import com.seltenia.app.base.BaseClassActivity;
import com.seltenia.app.cache.BPCourseCacheInst;
import com.seltenia.app.cache.BPUserCacheInst;
import com.seltenia.app.mvp.common.BPThreadCrashContract_Intf;
import com.seltenia.app.mvp.common.BPThreadCrashDefault;
import com.seltenia.app.service.bean.response.AnswerRes;
import com.seltenia.app.service.bean.response.CardDemo;
import com.seltenia.app.service.bean.response.CourseDetail;
import com.seltenia.app.service.bean.response.ExerciseProblemRes;
import com.seltenia.app.service.bean.response.StudentLoginResponseVo;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.old.base.ToastManager;
import com.caldemex.common.view.EXToast;
import io.agora.education.api.room.EduRoom;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.slf4j.Logger;

import com.seltenia.app.constant.SX_A_FixedConfig;
import com.seltenia.app.util.SX_A_Uti;
import io.agora.education.api.EduCallback;
import io.agora.education.api.user.EduStudent;
import org.apache.commons.lang3.StringUtils;
import com.seltenia.app.service.CommonService;
import com.seltenia.app.service.CaldemexService;
import com.seltenia.app.service.bean.request.EntranceLeftRoomReq;
import com.seltenia.app.service.bean.request.JionGroupReq;
import com.seltenia.app.service.bean.request.caldemex.PostUserStreamIdReq;
import com.seltenia.app.service.bean.response.BaseRes;
import com.seltenia.app.service.bean.response.JoinGroupRes;
import com.seltenia.app.util.BPCrashReportUtil;
import com.seltenia.app.util.BPUmengUtil;
import com.seltenia.app.util.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.caldemex.common.old.base.network.RetrofitManager;
import com.caldemex.common.util.EXThreadUtil;
import io.agora.education.api.room.data.EduRoomInfo;
import io.agora.education.api.room.data.RoomCreateOptions;
import io.agora.education.api.room.data.RoomType;
import io.agora.education.api.statistics.AgoraError;
import io.agora.education.api.stream.data.EduStreamInfo;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.alibaba.fastjson.JSON;
import com.seltenia.app.EduApplication;
import com.seltenia.app.activity.bean.EduStudentInfo;
import com.seltenia.app.cache.BPAppCacheInst;
import com.seltenia.app.service.bean.ResponseBody;
import com.seltenia.app.service.bean.response.GameData;
import com.seltenia.app.util.BPDeviceUtil;
import com.caldemex.common.old.base.callback.ThrowableCallback;
import com.unity3d.player.UnityActivity;
import io.agora.education.api.user.data.EduUserInfo;
import io.agora.education.impl.room.data.response.EduUserListRes;
import io.agora.education.impl.room.data.response.EduUserRes;
import java.math.BigDecimal;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import butterknife.OnClick;
import com.seltenia.app.activity.bean.msg.ChannelMsg;
import com.seltenia.app.constant.SX_A_Constant;
import com.seltenia.app.service.bean.request.BaseReq;
import io.agora.education.api.message.EduChatMsg;
import io.agora.education.api.message.EduMsg;
import io.agora.education.api.user.data.EduUserRole;
import java.util.Collections;
import com.seltenia.app.activity.bean.board.BoardBean;
import com.seltenia.app.activity.bean.board.BoardInfo;
import com.seltenia.app.cmd.BPCmdScore;
import com.seltenia.app.cmd.BPCmdTypeEnum;
import com.seltenia.app.service.bean.request.TipsCardUsingDetail;
import com.seltenia.app.util.BPJsonUtil;
import io.agora.education.api.room.data.EduRoomState;
import io.agora.education.api.room.data.EduRoomStatus;
import io.agora.education.api.user.data.EduUserEvent;
import io.agora.education.api.user.data.EduUserStateChangeType;
import io.agora.education.api.user.EduUser;
import io.agora.education.api.stream.data.EduStreamEvent;
import io.agora.education.api.stream.data.LocalStreamInitOptions;
import android.util.Log;
import androidx.annotation.NonNull;
import com.seltenia.app.activity.bean.record.RecordBean;
import com.seltenia.app.activity.bean.record.RecordMsg;
import com.seltenia.app.service.bean.base.EduMessage;
import com.seltenia.app.service.bean.response.CardBean;
import com.seltenia.app.service.bean.response.JiaHuoCardInfo;
import com.seltenia.app.service.bean.response.TagCardTheftInfo;
import com.caldemex.common.util.EXJsonUtil;
import com.caldemex.common.view.EXDialog;
import io.agora.education.api.message.EduChatMsgType;
import io.agora.education.api.room.data.EduRoomChangeType;
import io.agora.education.api.statistics.ConnectionState;
import io.agora.education.api.statistics.NetworkQuality;
import io.agora.education.api.stream.data.EduStreamStateChangeType;
import java.util.Set;
import android.os.Message;
import android.os.SystemClock;
import com.seltenia.app.service.bean.response.EduRoomInfoRes;
import com.herewhite.sdk.domain.GlobalState;
import io.agora.education.impl.network.RetrofitManagerOpen;
import java.util.Date;
import android.graphics.drawable.AnimationDrawable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import com.seltenia.app.service.bean.request.UseCardReq;
import com.seltenia.app.service.bean.response.PostUserUseCardRes;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import java.util.Iterator;
import android.view.MotionEvent;
import com.seltenia.app.adapter.TrailClassListAdapter;
import com.seltenia.app.adapter.SpacesItemDecoration;
import com.seltenia.app.service.bean.request.AnswerReq;

/**
 * 小班课
 *
 * Student screen for a breakout class. It shows the main room's videos, teacher first, handles
 * screen shares, mirrors chat into the main room and the sub room, and publishes the student's
 * hand-up and speak streams; stream and chat events come from BaseClassActivity. Students are split
 * into sub-groups keyed by room uuid suffix. It handles in-class exercise answers and card rewards:
 * the user drags skill cards from a nine-slot list onto student avatars in two groups. Item child
 * clicks and long clicks come from the group list adapters.
 */
public class BreakoutClassActivity extends BaseClassActivity implements OnItemChildClickListener, OnItemChildLongClickListener {

    /**
     * Class clock. setTimeState gives it now minus the room's start time and starts it only when
     * it is not already running, so repeated start events do not restart it.
     */
    @BindView(R.id.tv_class_time)
    protected TimeView tv_class_time;

    /**
     * Chat panel. initView sets its width to two twelfths of the screen width, a later post caps
     * it at bp_student_max_width_view's width, and the iv_float toggle shows or hides it.
     */
    @BindView(R.id.layout_im)
    protected View layout_im;

    /**
     * Group A container, sized and capped exactly like layout_im and hidden by the same iv_float
     * toggle.
     */
    @BindView(R.id.layout_group_a)
    protected View layout_group_a;
    /**
     * Teacher placeholder area. showVideoList hides it while a teacher stream is listed; otherwise
     * it shows it and keeps it under the video strip.
     */
    @BindView(R.id.layout_placeholder)
    protected ConstraintLayout layout_placeholder;
    /**
     * Inflated into layout_placeholder at most once, and only while the course state is START;
     * after that the same view stays in place.
     */
    private View teacherPlaceholderView;
    /**
     * Root layout. onCreate adds the drag pointer and the Bezier line to it, and the answer
     * feedback image is constrained to its id.
     */
    @BindView(R.id.breakout_class2)
    protected ConstraintLayout breakout_class2;

  /** 登录的课程信息和学生信息 */
    private CourseDetail loginCourse;
    /**
     * Cached login student read in onCreate. Its id and name fill the account and text of every
     * command this screen sends, and onDestroy skips the OUT report while it is null.
     */
    private StudentLoginResponseVo.StudentLoginVo loginStudent;

    @BindView(R.id.tip_teacher_leave)
    protected TextView tip_teacher_leave;

    /**
     * Shows the class name followed by the lesson id in parentheses, written once in initView.
     */
    @BindView(R.id.class_lessons_name)
    protected TextView class_lessons_name;

    //卡片列表
    @BindView(R.id.my_card_list)
    protected RecyclerView my_card_list;
    //底部布局
    @BindView(R.id.layout_tail)
    protected ConstraintLayout layout_tail;

  // 小班
    /**
     * Null when not joined to a sub room and cleared again in onDestroy. Sends and lists check it
     * before use.
     *
     * This must be set before answer() runs, because its room name forms the team name.
     */
    private EduRoom subEduRoom; // 目前在哪个子班级

    /**
     * Progress dialog that is replaced on every loading() call; the main-room join callbacks
     * dismiss whichever one is current.
     */
    private Loading loading;

    /**
     * Adapter of the horizontal video strip. showVideoList gives it the main room's stream list
     * after moving the first teacher stream to index 0.
     */
    private ClassVideoAdapter classVideoAdapter;
    /**
     * Video strip. The room's audioSwitch status decides whether it is visible, and several paths
     * bring it in front of the placeholder and the screen-share view.
     */
    @BindView(R.id.rcv_videos)
    protected RecyclerView rcv_videos;

    //answer
    @BindView(R.id.answer_image)
    protected ImageView answerImage;
    /**
     * Shows "+score" after an answer; answer() hides it 800 ms after each server response.
     */
    @BindView(R.id.answer_score_text)//answer_score_text
    protected TextView answerText;
    /**
     * Image of option 4. Glide loads the option's img here and falls back to the login drawable on
     * error, and a tap on it is judged like a tap on the option's text.
     */
    @BindView(R.id.answer_img_four)//课堂练习选项：答案答对错图片4
    protected ImageView answer_img_four;
    //******************************************************************课堂练习******************************************************************
    @BindView(R.id.answer_img_one)//课堂练习选项：答案答对错图片1
    protected ImageView answer_img_one;
    @BindView(R.id.answer_img_three)//课堂练习选项：答案答对错图片3
    protected ImageView answer_img_three;
    @BindView(R.id.answer_img_two)//课堂练习选项：答案答对错图片2
    protected ImageView answer_img_two;
    @BindView(R.id.answer_text_four)//课堂练习选项：答案选项4
    protected TextView answer_text_four;
    /**
     * Text-only twin of option 4. updateAnswerList writes the same string here, and the text-only
     * containers become visible only when answerWordPicType is onlyText.
     */
    @BindView(R.id.answer_text_four_only)
    protected TextView answer_text_four_only;
    //课堂练习文字
    @BindView(R.id.answer_text_one)//课堂练习选项：答案选项1
    protected TextView answer_text_one;
    @BindView(R.id.answer_text_one_only)
    protected TextView answer_text_one_only;
    @BindView(R.id.answer_text_three)//课堂练习选项：答案选项3
    protected TextView answer_text_three;
    @BindView(R.id.answer_text_three_only)
    protected TextView answer_text_three_only;
    @BindView(R.id.answer_text_two)//课堂练习选项：答案选项2
    protected TextView answer_text_two;
    @BindView(R.id.answer_text_two_only)
    protected TextView answer_text_two_only;
    /**
     * Red pulse drawn over the target avatar during a card use. initView sizes it square from the
     * screen width, and bomp hides it one second before the explosion GIF ends.
     */
    @BindView(R.id.bg_red)
    protected ImageView bgRed;
    /**
     * Explosion GIF view; bomp positions and plays it, and onResume hides it.
     */
    @BindView(R.id.bomp_image)
    protected ImageView bompImage;
  /** 画面切图场景遮罩 */
    @BindView(R.id.bp_picture_mask_layout)
    protected ViewGroup bp_picture_mask_layout;
    /**
     * Reference view whose measured width caps the chat and group A containers in initView's
     * posted checks.
     */
    @BindView(R.id.bp_student_max_width_view)
    protected View bp_student_max_width_view;
    /**
     * Option 4 container. It is set INVISIBLE rather than GONE when a problem has three options or
     * fewer, so the layout keeps its space.
     */
    @BindView(R.id.exercise_problems_answer_four)//课堂练习部分4
    protected ViewGroup exercise_problems_answer_four;
    @BindView(R.id.exercise_problems_answer_four_text_only)
    protected ViewGroup exercise_problems_answer_four_text_only;
    /**
     * Full-panel overlay that swallows taps through its empty click listener. FeiDan and WuGui
     * cards show it to block answering, and each card's release keeps it up while the other card
     * is still active.
     */
    @BindView(R.id.exercise_problems_answer_mask_layout)
    protected ConstraintLayout exercise_problems_answer_mask_layout;
    //课堂练习 答案选择
    @BindView(R.id.exercise_problems_answer_one)//课堂练习部分1
    protected ViewGroup exercise_problems_answer_one;
    @BindView(R.id.exercise_problems_answer_one_text_only)
    protected ViewGroup exercise_problems_answer_one_text_only;
    @BindView(R.id.exercise_problems_answer_three)//课堂练习部分3
    protected ViewGroup exercise_problems_answer_three;
    @BindView(R.id.exercise_problems_answer_three_text_only)
    protected ViewGroup exercise_problems_answer_three_text_only;
    @BindView(R.id.exercise_problems_answer_two)//课堂练习部分2
    protected ViewGroup exercise_problems_answer_two;
    @BindView(R.id.exercise_problems_answer_two_text_only)
    protected ViewGroup exercise_problems_answer_two_text_only;
    /**
     * Whole exercise panel. getExerciseProblemRes shows it, a correct or second wrong answer hides
     * it, and updateAnswerList's delayed check hides it when the countdown never started.
     */
    @BindView(R.id.exercise_problems_layout)
    protected ConstraintLayout exercise_problems_layout;
    /**
     * Shows the problem's score string as received.
     */
    @BindView(R.id.exercise_problems_score)
    protected TextView exercise_problems_score;
    /**
     * Countdown of the current problem. Answer taps count only while it reports isStarted, and
     * getExerciseProblemRes stops it before a new problem is shown.
     */
    @BindView(R.id.exercise_problems_time)
    protected AnswerTimeView exercise_problems_time;
    /**
     * Shows the keyword, or in english mode the value of the option whose word equals the keyword;
     * it is hidden when the problem bans the English word.
     */
    @BindView(R.id.exercise_problems_title)
    protected TextView exercise_problems_title;
    /**
     * Image of a newly won card. animationCard sets its drawable, and initGetCardImage sizes it to
     * slot 0's image.
     */
    @BindView(R.id.get_card_image)
    protected ImageView getCardImage;
    @BindView(R.id.get_card_image_bg)
    protected ImageView getCardImageBg;
    /**
     * Frame holding the won-card image and its animated background. initGetCardImage sizes it like
     * the background, and animationCard flies it toward the card's slot.
     */
    @BindView(R.id.get_card_image_layout)
    protected ConstraintLayout getCardImageFrameLayout;
    /**
     * Hand-up confirmation dialog, built anew on each tap of im_hand_up; its button listeners
     * dismiss it through this field.
     */
    AlertDialog hand_up_alert;
    /**
     * Hand-up button. start and stop run its rotation, and it stays disabled while a request is
     * pending.
     */
    @BindView(R.id.im_hand_up)
    protected RotateButton im_hand_up;
    /**
     * Speak button. initView hides it; it is shown only while a speak request or a speak session
     * runs.
     */
    @BindView(R.id.im_speak)
    protected RotateButton im_speak;
    /**
     * onCreate assigns a new 100 × 100 pointer image to this field and adds it to breakout_class2
     * at elevation 29. During a card drag, pointStart and pointMove move and rotate it along the
     * Bezier line.
     */
    @BindView(R.id.image_point)
    public ImageView imagePoint;
    //自定义布局,管理指针，卡片布局
    @BindView(R.id.image_layout)
    protected ConstraintLayout image_layout;
    /**
     * Not-started image. setTimeState shows it when the course is not in START and hides it
     * otherwise.
     */
    @BindView(R.id.iv_class_not_start)
    protected ImageView iv_class_not_start;
    MediaPlayer mediaPlayer;
    /**
     * Created by initCard, which runs only for non-audition users; every card path relies on the
     * same check.
     */
    private MyCardListAdapter myCardListAdapter;
    //卡片列表布局
    @BindView(R.id.my_card_list_frame)
    protected FrameLayout my_card_list_frame;
    /**
     * Not-started text. It is hidden by setTimeState, by the main-room join when the course has
     * already started, and by network-quality events while the course is started.
     */
    @BindView(R.id.tv_class_not_start)
    protected TextView tv_class_not_start;
    /**
     * Team A name, taken from the roomName of the group whose roomUuid ends in A. moveClassroom
     * reads it back as the room name of a new A room.
     */
    @BindView(R.id.tv_team_a)
    protected TextView tv_team_a;
    /**
     * Team A score: the integer part of teamAScore from the room's score property, reset to 0 in
     * initView.
     */
    @BindView(R.id.tv_team_a_score)
    protected TextView tv_team_a_score;
    @BindView(R.id.tv_team_b)
    protected TextView tv_team_b;
    @BindView(R.id.tv_team_b_score)
    protected TextView tv_team_b_score;
    /**
     * Image of a card another student used. animationUsedCard sets it from the card's slot
     * drawable and flies its layout from the user to the target.
     */
    @BindView(R.id.used_card_image)
    protected ImageView usedCardImage;
    @BindView(R.id.used_card_image_layout)
    protected ConstraintLayout usedCardImageLayout;
    @BindView(R.id.used_card_image_light)
    protected ImageView usedCardImageLight;
    /**
     * Preview of the card being dragged, set from the slot drawable by usingCardImageStart.
     */
    @BindView(R.id.using_card_image)
    protected ImageView usingCardImage;
    @BindView(R.id.using_card_image_layout)
    protected ConstraintLayout usingCardImageLayout;
    @BindView(R.id.using_card_image_light)
    protected ImageView usingCardImageLight;
    /**
     * Description of the dragged card, filled from cardDetailsMap when the preview's grow
     * animation ends.
     */
    @BindView(R.id.using_card_text_bg_content)
    protected TextView usingCardTextBgContent;
    @BindView(R.id.using_card_text_bg_layout)
    protected ConstraintLayout usingCardTextBgLayout;
    @BindView(R.id.using_card_text_bg_title)
    protected TextView usingCardTextBgTitle;

    final Logger logger= EX_SLF_LogUtil.getAppLooger();
    final String TAG = this.getClass().getSimpleName();

    //卡片动画线
    DrawingWithBezier drawingWithBezier = null;
    /**
     * Card id to drawable resource. CardUseMng declares its own cardMap, so inside that class the
     * name means the Card cache, not this map.
     *
     * The cardMap, cardNoMap, cardNameMap, cardPositionMap and cardNumMap fields are keyed by slot
     * position 0..8, not by card id.
     *
     * Drawable ids for the usable card in each slot index, 0 to 8.
     *
     * Map card position 0..8 to drawable resource ids for a count above zero (cardMap) or zero and
     * below (cardNoMap).
     */
    private Map<Integer, Integer> cardMap = new HashMap<>();
    private Map<Integer, Integer> cardNoMap = new HashMap<>();
    /**
     * Slot index to display name, in the same order as CardType codes 0 to 8; toasts and the drag
     * preview read it.
     */
    private Map<Integer, String> cardNameMap = new HashMap<>();
    /**
     * Resting screen position of each slot's overlay card, recorded by createUseCard. A snap-back
     * and a successful use both put the card back at this position.
     */
    private Map<Integer, CardDemo> cardPositionMap = new HashMap<>();
    /**
     * Card id to its ImageView in the card area.
     *
     * Overlay views per card position, filled while building the cards.
     */
    private Map<Integer, ImageView> cardImageMap = new HashMap<>();
    /**
     * Count label per slot. Its text is the count the code reads back: updateCardCount parses it,
     * adds the change and writes it back, and postUserUseCard checks it after a use.
     */
    private Map<Integer, TextView> cardNumMap = new HashMap<>();
    /**
     * Answers are grouped under the card id after a round trip through Integer.parseInt, so the
     * key is a decimal string without leading zeros.
     *
     * Cards the user holds, keyed by card id as a string. Slot position p reads key p+1, so slot 0
     * is key "1" and slot 8 is key "9". The list size is the count shown, and element 0 is the
     * card sent next.
     *
     * Answers keyed by card number "1".."9".
     *
     * Answer results are grouped per card id string, and each result is appended to its card's
     * list.
     */
    Map<String, List<AnswerRes>> answerResMap = new HashMap<>(); // 按卡片id 保存的答题结果
    private boolean isForbid = false;

    public int getLocalHandUpStatus() {
        return localHandUpStatus;
    }

    public int getLocalSpeakStatus() {
        return localSpeakStatus;
    }

    /**
     * Builds a new dialog on each call and shows it only while the activity is alive. The field
     * always holds the newest dialog, which is the one the join callbacks dismiss.
     */
    public void loading(){
        loading = new Loading(this, R.style.HKDialog);
        if(!isDestroyed() && !isFinishing())
            loading.show();

    }

    /**
     * Started first in onCreate and ended in onDestroy. Between those two points it turns an
     * uncaught exception into a toast and finish().
     */
    private BPThreadCrashDefault.ThreadCrashPresenter crashPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // === 全局异常捕获 ===
        crashPresenter = new BPThreadCrashDefault.ThreadCrashPresenter();
        // The handler shows the exception message and finishes this screen; it does not rethrow.
        crashPresenter.start(new BPThreadCrashContract_Intf.ThreadCrashView_intf() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                EXToast.makeText("发生错误，请重新进入房间。{"+e.getMessage()+"}" );
                finish();
            }
        });
        // === 全局异常捕获 ===


        loginCourse = BPCourseCacheInst.INSTANCE.getLoginClass();

        // Android requires super.onCreate on every path, so each early exit calls it after
        // finish() and returns before any setup below.
        if (null == loginCourse) {
            ToastManager.showShort("你需要选择课程。。。");
            this.finish();
            super.onCreate(savedInstanceState);
            return;
        }
        loginStudent = BPUserCacheInst.INSTANCE.getLoginStudent();

        // A missing student also sends the user to LoginActivity before finishing.
        if (null == loginStudent) {
            ToastManager.showShort("你需要重新登录。。。");
            Intent intent_ret = new Intent();
            intent_ret.setClass(this, LoginActivity.class);
            startActivity(intent_ret);
            this.finish();
            super.onCreate(savedInstanceState);
            return;
        }

        // Both caches are read before super.onCreate, so a missing course or student finishes the
        // activity first: the base class then joins no room for it.
        super.onCreate(savedInstanceState);


        // Records a test-class action. The collected actions are sent as an analytics event after
        // the sub room is joined, and cleared 2000 ms later.
        BPCourseCacheInst.INSTANCE.addTestClassAction("class_onCreate");

        // Explosion sound that bomp plays; onDestroy stops and releases it.
        mp = MediaPlayer.create(this, R.raw.bomb);
        imagePoint = new ImageView(this);
        imagePoint.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        imagePoint.setImageResource(R.mipmap.point);
        imagePoint.setZ(29f);
        imagePoint.setVisibility(View.INVISIBLE);
        breakout_class2.addView(imagePoint);

        // Bezier line drawn from the dragged card's start point, at the same elevation as the
        // pointer.
        drawingWithBezier = new DrawingWithBezier(this);
        drawingWithBezier.setZ(29f);
        breakout_class2.addView(drawingWithBezier);

        //拦截点击，防止穿透到下层视图
        exercise_problems_answer_mask_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    // 组 fragment A
    // 组 fragment B
    private SX_A_GroupFragment studentListFragmentA, studentListFragmentB;

    /**
     * 答题
     */
    private void updateAnswerList(final ExerciseProblemRes answerRes) {
        // Resets the text-only containers and the title first, so a previous onlyText or
        // banned-word problem does not carry over. It then fills up to four option views by index.
        exercise_problems_answer_one_text_only.setVisibility(View.GONE);
        exercise_problems_answer_two_text_only.setVisibility(View.GONE);
        exercise_problems_answer_three_text_only.setVisibility(View.GONE);
        exercise_problems_answer_four_text_only.setVisibility(View.GONE);
        exercise_problems_title.setVisibility(View.VISIBLE);

        String keyWord = answerRes.getKeyword();
        // Only indexes 0 to 3 reach a view; further options fall through the if chain and are not
        // shown.
        for (int i = 0;  i < answerRes.getAnswerOptionsList().size(); i++) {
            ExerciseProblemRes.AnswerOption answerOption = answerRes.getAnswerOptionsList().get(i);
            String string = answerOption.getValue();
            // In english mode each option shows its word, and the title switches to the value of
            // the option whose word equals the keyword. Option word W with value V and keyword W
            // gives the title V while the buttons show the words.
            if (!TextUtils.isEmpty(answerRes.getAnswerWordType()) && answerRes.getAnswerWordType().equals("english")){
                string = answerOption.getWord();
                if (answerOption.getWord().equals(answerRes.getKeyword())){
                    keyWord = answerOption.getValue();
                }
            }

            if (i == 0) {
                answer_text_one.setText(string);
                answer_text_one_only.setText(string);
                Glide.with(this).load(answerOption.getImg()).error(R.drawable.login).into(answer_img_one);

            } else if (i == 1) {
                answer_text_two.setText(string);
                answer_text_two_only.setText(string);
                Glide.with(this).load(answerOption.getImg()).error(R.drawable.login).into(answer_img_two);

            } else if (i == 2) {
                answer_text_three.setText(string);
                answer_text_three_only.setText(string);
                Glide.with(this).load(answerOption.getImg()).error(R.drawable.login).into(answer_img_three);

            } else if (i == 3) {
                answer_text_four.setText(string);
                answer_text_four_only.setText(string);
                Glide.with(this).load(answerOption.getImg()).error(R.drawable.login).into(answer_img_four);

                exercise_problems_answer_four.setVisibility(View.VISIBLE);
            }
        }

        // The loop shows option 4 only when a fourth option exists; with three or fewer it is
        // hidden here, after the loop.
        if (answerRes.getAnswerOptionsList().size()<=3){
            exercise_problems_answer_four.setVisibility(View.INVISIBLE);
        }

        exercise_problems_score.setText(answerRes.getScore());
        exercise_problems_title.setText(keyWord);
        // The limit is in seconds, since the delayed check below multiplies it by 1000.
        exercise_problems_time.start(answerRes.getLimitAnswerTime());

        exercise_problems_layout.bringToFront();
        // The mask is widened to the panel's measured size only when it is narrower; before the
        // panel's first layout both widths are 0 and nothing changes.
        if (exercise_problems_answer_mask_layout.getWidth() < exercise_problems_layout.getWidth()) {
            exercise_problems_answer_mask_layout.setLayoutParams(new ConstraintLayout.LayoutParams(exercise_problems_layout.getWidth(), exercise_problems_layout.getHeight()));
        }

        if (answerRes.isBanEnglishWord()){
            exercise_problems_title.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(answerRes.getAnswerWordPicType()) && answerRes.getAnswerWordPicType().equals("onlyText")){
            exercise_problems_answer_one_text_only.setVisibility(View.VISIBLE);
            exercise_problems_answer_two_text_only.setVisibility(View.VISIBLE);
            exercise_problems_answer_three_text_only.setVisibility(View.VISIBLE);
            exercise_problems_answer_four_text_only.setVisibility(View.VISIBLE);
        }


        //异常情况：计时结束后仍未开始则隐藏答题界面
        mHandler.postDelayed(new Runnable() {
            // Runs one second after the limit: a limit of 10 gives (10 + 1) × 1000 = 11 000 ms.
            // The panel is hidden only if the countdown is not running by then.
            @Override
            public void run() {
                // This runs on the main thread; any exception from the check is printed and
                // dropped.
                try{
                    if (!exercise_problems_time.isStarted()){
                        exercise_problems_layout.setVisibility(View.INVISIBLE);
                    }

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }, (answerRes.getLimitAnswerTime() + 1L) * 1000L);

    }


    /**
     * Opens a connection with caches off and a 1 s connect timeout and returns the response code.
     * It returns 404 when an exception prevents a response, and the finally block disconnects on
     * every path, the early return included.
     */
    public int getUrlConnectionState(String address) {
        logger.info(TAG+" getUrlConnectionState address:{} ",address);
        int responseCode = HttpURLConnection.HTTP_NOT_FOUND;
        HttpURLConnection urlConnection = null;
        // On Android a call from the main thread throws NetworkOnMainThreadException; the catch
        // swallows it and the result stays 404.
        try {
            URL url = new URL(address);
            urlConnection = (HttpURLConnection) url
                    .openConnection();
            urlConnection.setUseCaches(false);// 获取数据不使用缓存
            urlConnection.setConnectTimeout(1000);// 访问超时时间1s
            urlConnection.connect();// 请求
            responseCode = urlConnection.getResponseCode();
            if (HttpURLConnection.HTTP_OK == responseCode) {
                return responseCode;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return responseCode;
    }


    /**
     * Created during activity construction, so it posts to the main thread's looper.
     *
   * The Handler is created on the thread that builds the activity and posts to that thread's
   * looper.
     *
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * delayed hides run on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Holds the problem on screen and the answer counters that onClick and answer() read and
     * change.
     */
    ExerciseProblemMng exerciseProblemMng = new ExerciseProblemMng();

    /**
     * Owns the three group lists; room, user and stream events update them and push A and B to the
     * fragments.
     */
    private SubGroupMng subGroupMng = new SubGroupMng();

    /**
     * Card slots, drag, hit testing and animations. Its list is built only for non-audition users,
     * by initData and allocateGroup.
     */
    private CardAnimationMng cardAnimationMng = new CardAnimationMng();
    /**
     * Tracks the card effects aimed at the local user and advances them once per new problem.
     */
    private CardUseMng cardUseMng = new CardUseMng();

    //网络质量检测处理
    private NetworkQualityDeal networkQualityDeal = new NetworkQualityDeal();

    /**
     * Read through getLocalHandUpStatus and getLocalSpeakStatus; both start at 0.
     *
     * 本地举手状态
     * //0 未举手
     * //1 举手申请,开始倒计时
     * //4 举手请求失败或已取消
     *
     * Stays 0 until a hand-up stream is unpublished, then becomes 4, whether the unpublish
     * succeeded or failed.
     *
     * Hand-up state: 0 at start, 2 after a successful publish, 4 after a failure.
     *
     * The value is reset to 0 whenever the local audio stream turns off.
     */
    private int localHandUpStatus = 0;
  /** 值为 2 时本地音视频操作作用于小班 */
    /**
     * 本地举手连麦状态
     * //0 未举手,未连麦
     * //1 举手申请,开始倒计时
     * //2 接收同意连麦,成功开启采见,开启计时
     *
     * Speak state: 0 when idle or after a failure, 2 after the local stream is initialised.
     */
    private int localSpeakStatus = 0;
    private boolean isRemoveAndAdd = false;
  /**
   * Starts as "YES" until the room's "audioSwitch" status is read.
   *
     * Starts as "YES", so video thumbnails show over a screen share until the status is read
     * again.
   *
     * The value is either "YES" or "NO", following the last audioSwitch status. It starts as
     * "YES".
   */
    private String pictureModelStatus = "YES";
    /**
     * Loaded in onCreate. bomp plays it, and onDestroy releases it only when it is playing at that
     * moment.
     */
    MediaPlayer mp = null;
    MediaPlayer getCardImageWav = null;

    /**
     * Sets up the card list, then joins the main room. The success callback writes the head image,
     * updates the status views and team data, and then starts the sub-room join. A missing main
     * room ends the screen before anything is joined.
     */
    @Override
    protected void initData() {
        super.initData();

        // Audition users get no card list, so later card code repeats the same check.
        if (!SX_A_Uti.isAuditionUser()) {
            cardAnimationMng.initCard();
        }

        if (null == getMainEduRoom()) {
            ToastManager.showShort("进入房间失败，请重试");
            this.finish();
            return;
        }

        logger.info(TAG + " initData joinRoom ： userName:" + roomEntry.getUserName() + ", userUuid:" + roomEntry.getUserUuid());

        // Shown until the main-room join answers; the sub-room join that follows runs after the
        // dialog is gone.
        loading();

        // The sub room is joined only from this success callback: allocateGroup needs the main
        // room's uuid, and the fragments need the local uuid first.
        joinRoom(getMainEduRoom(), roomEntry.getUserName(), roomEntry.getUserUuid(), true, true, true, new EduCallback<EduStudent>() {
            @Override
            public void onSuccess(EduStudent res) {
                BPCourseCacheInst.INSTANCE.addTestClassAction("joinBigRoom");
                logger.info(TAG + " initData joinRoom ： onSuccess: userUuid: " + res.getUserInfo().getUserUuid());
                getPictureModelStatus();

                //在这里统一设置头像
                if (getMainEduRoom().getLocalUser().getUserInfo().getUserProperties() == null) {//属性没有设置过
                    // No properties yet: headImg is set from the cached student, or from the fixed
                    // empty head when that is blank.
                    if (StringUtils.isNotBlank(BPUserCacheInst.INSTANCE.getLoginStudent().getHeadImg())) {
                        setUserProperties("headImg", BPUserCacheInst.INSTANCE.getLoginStudent().getHeadImg(), new HashMap<>());
                    } else {
                        setUserProperties("headImg", SX_A_FixedConfig.instance.EMPTY_HEAD, new HashMap<>());
                    }

                } else {//属性被设置过
                    // Properties exist but lack headImg, so the same choice is made; an existing
                    // headImg is never overwritten here.
                    if (getMainEduRoom().getLocalUser().getUserInfo().getUserProperties() != null && !getMainEduRoom().getLocalUser().getUserInfo().getUserProperties().containsKey("headImg")) {
                        //有属性，但是没有用户的头像设置
                        if (StringUtils.isNotBlank(BPUserCacheInst.INSTANCE.getLoginStudent().getHeadImg())) {
                            setUserProperties("headImg", BPUserCacheInst.INSTANCE.getLoginStudent().getHeadImg(), new HashMap<>());
                        } else {
                            setUserProperties("headImg", SX_A_FixedConfig.instance.EMPTY_HEAD, new HashMap<>());
                        }
                    }
                }


                //当此房间开课，隐藏未开课
                if (getMainEduRoom().getRoomStatus().getCourseState().getValue() == EduRoomState.START.getValue()) {
                    // Only hides the not-started text; setTimeState later handles the image and
                    // the clock.
                    tv_class_not_start.setVisibility(View.INVISIBLE);
                }
                updateTeamScoreByRoomProperties();
                getTeamName();
                // Both fragments get the local uuid before the sub-room join fills their lists.
                studentListFragmentA.setLocalUserUuid(roomEntry.getUserUuid());
                studentListFragmentB.setLocalUserUuid(roomEntry.getUserUuid());
                joinSubEduRoom(getMainEduRoom(), roomEntry.getUserUuid(), roomEntry.getUserName());

                uploadUserStreamIdToCaldemex();

                // Dismissed as soon as the main join succeeds, while the sub-room join is still
                // running.
                loading.dismiss();
            }

            @Override
            public void onFailure(int code, String reason) {
                loading.dismiss();
                // A failed main join closes the dialog and then ends in joinFailed.
                joinFailed(code, reason);

            }
        });

        classVideoAdapter = new ClassVideoAdapter();
        // Child clicks on video items go to onItemChildClick, which mutes local audio or video.
        classVideoAdapter.setOnItemChildClickListener(this);

        // Raises the explosion and answer feedback views above their siblings in the same parent.
        bompImage.bringToFront();
        answerImage.bringToFront();
        answerText.bringToFront();


    }

  /**
   * Reports the local user's stream id to the Caldemex service. The class lesson id is sent as null
   * when no login class is cached. The outcome is only logged, with no retry.
   */
  private void uploadUserStreamIdToCaldemex() {

    PostUserStreamIdReq req = new PostUserStreamIdReq();
    req.setUserId(getLocalUser().getUserInfo().getUserUuid());
    req.setStreamId(getLocalUser().getUserInfo().getStreamUuid());
    req.setClassLessonId(
        BPCourseCacheInst.INSTANCE.getLoginClass() == null
            ? null
            : String.valueOf(BPCourseCacheInst.INSTANCE.getLoginClass().getClassLessonsId()));

    // Fire and forget: only the Retrofit outcome is logged, and the response body is not checked.
    RetrofitManager.instance()
        .getService(SX_A_FixedConfig.instance.getHlpUrl(), CaldemexService.class)
        .postUserStreamId(req)
        .enqueue(
            new Callback<BaseRes>() {
              @Override
              public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                logger.info("uploadUserStreamIdToCaldemex: " + StringUtil.str(response));
              }

              @Override
              public void onFailure(Call<BaseRes> call, Throwable t) {
                logger.info("uploadUserStreamIdToCaldemex onFailure:" + t.getMessage());
              }
            });
  }

  /** 画面切图场景遮罩 */
  private void pictureMask(Map<String, Object> roomProperties) {
    // Starts from the room's stored textMaskSwitch and lets a value in the change map override it.
    // An empty result leaves the mask alone; otherwise the mask is hidden and, for "YES", shown
    // again. Both posts run in order on the main thread, so "NO" ends GONE and "YES" ends VISIBLE.
    String textMaskSwitch = "";
    if (getMainEduRoom().getRoomProperties().containsKey("textMaskSwitch")) {
      textMaskSwitch = String.valueOf(getMainEduRoom().getRoomProperties().get("textMaskSwitch"));
    }
    // joinSubEduRoom passes null, so only the stored value counts there.
    if (roomProperties != null
        && roomProperties.size() > 0
        && roomProperties.containsKey("textMaskSwitch")) {
      textMaskSwitch = String.valueOf(roomProperties.get("textMaskSwitch"));
    }

    if (StringUtils.isNotEmpty(textMaskSwitch)) {
      EXThreadUtil.main(
          new Runnable() {
            @Override
            public void run() {
              bp_picture_mask_layout.setVisibility(View.GONE);
            }
          });
      if ("YES".equals(textMaskSwitch)) {
        EXThreadUtil.main(
            new Runnable() {
              @Override
              public void run() {
                bp_picture_mask_layout.setVisibility(View.VISIBLE);
              }
            });
      }
    }
  }

  /**
   * Reads the main room's audioSwitch, either a JSON string or an already parsed map, and applies
   * its status to the video strip. Only a JsonSyntaxException is caught and reported.
   */
  private void getPictureModelStatus() {
    try {
      if (getMainEduRoom() == null || getMainEduRoom().getRoomProperties() == null) {
        return;
      }
      if (getMainEduRoom().getRoomProperties().containsKey("audioSwitch")) {
        LinkedTreeMap roomProperties = null;
        if (getMainEduRoom().getRoomProperties().get("audioSwitch") instanceof String) {
          roomProperties =
              new Gson()
                  .fromJson(
                      (String) getMainEduRoom().getRoomProperties().get("audioSwitch"),
                      LinkedTreeMap.class);
        } else if (getMainEduRoom().getRoomProperties().get("audioSwitch") instanceof LinkedTreeMap) {
          roomProperties =
              (LinkedTreeMap) getMainEduRoom().getRoomProperties().get("audioSwitch");
        }
        // "YES" shows and raises the strip, and any other value hides it. pictureModelStatus
        // changes inside the posted runnable, so it holds the new value only after the main thread
        // has run it.
        if ("YES".equals(roomProperties.get("status"))) {
          EXThreadUtil.main(
              new Runnable() {
                @Override
                public void run() {
                  rcv_videos.setVisibility(View.VISIBLE);
                  rcv_videos.bringToFront();
                  pictureModelStatus = "YES";
                }
              });
        } else {
          EXThreadUtil.main(
              new Runnable() {
                @Override
                public void run() {
                  rcv_videos.setVisibility(View.GONE);
                  pictureModelStatus = "NO";
                }
              });
        }
      }
    } catch (JsonSyntaxException jsonSyntaxException) {
      logger.error(jsonSyntaxException.getMessage());
      BPCrashReportUtil.postCatchedException(jsonSyntaxException);
    }
  }

  /**
   * Reports entry ("IN") or exit ("OUT") with the class, lesson and student ids; both outcomes are
   * only logged. It is reached only after onCreate has found both the course and the student.
   */
  private void joinOrQuitRoom(String status) {
    logger.info(TAG + " joinOrQuitRoom ");
    EntranceLeftRoomReq joinOrQuitRoomReq = new EntranceLeftRoomReq();
    joinOrQuitRoomReq.setM("course");
    joinOrQuitRoomReq.setA("entranceLeftRoom");
    joinOrQuitRoomReq.setClassId(loginCourse.getClassId() + "");
    joinOrQuitRoomReq.setLessonId(loginCourse.getClassLessonsId() + "");
    joinOrQuitRoomReq.setStudentId(loginStudent.getId() + "");
    joinOrQuitRoomReq.setStatus(status);
    RetrofitManager.instance()
        .getService(SX_A_FixedConfig.instance.getHlpUrl(), CommonService.class)
        .joinOrQuitRoom(
            joinOrQuitRoomReq.getM(), joinOrQuitRoomReq.getA(), joinOrQuitRoomReq)
        .enqueue(
            new Callback<BaseRes>() {

              @Override
              public void onFailure(Call<BaseRes> call, Throwable t) {
                logger.info(TAG + "  joinOrQuitRoom failed");
              }

              @Override
              public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                logger.info(TAG + "  joinOrQuitRoom success");
              }
            });
  }

  /**
   * Posts to the main thread and writes each group's roomName to team A or B, by the last letter
   * of its roomUuid. A C group or a missing property changes no label.
   */
  private void getTeamName() {
    logger.info(TAG + " getTeamName ");
    EXThreadUtil.main(
        new Runnable() {
          @Override
          public void run() {
            if (getMainEduRoom() == null
                || getMainEduRoom().getRoomProperties() == null
                || !getMainEduRoom().getRoomProperties().containsKey("groups")) {
              return;
            }
            ArrayList<LinkedTreeMap> groups = null;
            if (getMainEduRoom().getRoomProperties().get("groups") instanceof String) {
              groups =
                  new Gson()
                      .fromJson(
                          (String) getMainEduRoom().getRoomProperties().get("groups"),
                          ArrayList.class);
            } else if (getMainEduRoom().getRoomProperties().get("groups") instanceof ArrayList) {
              groups = (ArrayList<LinkedTreeMap>) getMainEduRoom().getRoomProperties().get("groups");
            }

            for (LinkedTreeMap group : groups) {
              if (group.get("roomUuid").toString().endsWith("A")) {
                tv_team_a.setText(group.get("roomName").toString());
              } else if (group.get("roomUuid").toString().endsWith("B")) {
                tv_team_b.setText(group.get("roomName").toString());
              }
            }
          }
        });
  }

  /**
   * Posts to the main thread. The score property may be a map or a JSON string; each team score is
   * parsed as a double and truncated, so "12.5" shows 12. A blank or missing score leaves that
   * label unchanged.
   */
  private void updateTeamScoreByRoomProperties() {
    logger.info(TAG + " updateTeamScoreByRoomProperties ");
    EXThreadUtil.main(
        () -> {
          if (getMainEduRoom() == null) {
            return;
          }
          if (getMainEduRoom().getRoomProperties() != null
              && getMainEduRoom().getRoomProperties().containsKey("score")) {
            Object scoreObject = getMainEduRoom().getRoomProperties().get("score");
            Map<String, String> scoreMap = new LinkedTreeMap<>();
            if (scoreObject instanceof Map) {
              scoreMap = (LinkedTreeMap) scoreObject;
            } else if (scoreObject instanceof String) {
              Gson gson = new Gson();
              scoreMap = gson.fromJson(scoreObject.toString(), Map.class);
            }
            if (StringUtils.isNotBlank(scoreMap.get("teamAScore"))) {
              tv_team_a_score.setText(
                  "" + new Double(Double.parseDouble(scoreMap.get("teamAScore"))).intValue());
            }
            if (StringUtils.isNotBlank(scoreMap.get("teamBScore"))) {
              tv_team_b_score.setText(
                  "" + new Double(Double.parseDouble(scoreMap.get("teamBScore"))).intValue());
            }
          }
        });
  }

  /** 销毁主教室流 */
  private void removeMainLocalStrem(boolean isPublish) {
    // Starts unpublishing the local stream once if the main room lists a stream published by the
    // local user. The flag only reaches unPublishInitStream's failure branch.
    logger.info(TAG + " removeMainLocalStrem ");
    if (getMainEduRoom() != null
        && getMainEduRoom().getFullStreamList() != null
        && getMainEduRoom().getFullStreamList().size() > 0) {
      for (EduStreamInfo eduStreamInfo : getMainEduRoom().getFullStreamList()) {
        if (eduStreamInfo.getPublisher().getUserUuid().equals(getLocalUserInfo().getUserUuid())) {
          unPublishInitStream(isPublish);
          break;
        }
      }
    }
  }

  /** 销毁小班流 */
  private boolean removeSubLocalStrem(boolean isPublish) {
    // Deletes the first sub-room stream published by the local user through destoryStream. It
    // returns false when a deletion was started and true when there was nothing to delete;
    // joinSubEduRoom ignores the value.
    logger.info(TAG + " removeSubLocalStrem ");
    if (getMyMediaRoom() != null
        && getMyMediaRoom().getFullStreamList() != null
        && getMyMediaRoom().getFullStreamList().size() > 0) {
      for (EduStreamInfo eduStreamInfo : getMyMediaRoom().getFullStreamList()) {
        if (eduStreamInfo
            .getPublisher()
            .getUserUuid()
            .equals(getMyMediaRoom().getLocalUser().getUserInfo().getUserUuid())) {
          destoryStream(getMyMediaRoom(), eduStreamInfo, isPublish);
          return false;
        }
      }
    }
    return true;
  }

  /** 本地音频静音 */
  @Override
  public void muteLocalAudio(boolean mute) {
    // While speaking (status 2) the mute applies to the sub room, where the speak stream lives;
    // otherwise it applies to the main room.
    super.muteLocalAudio(mute, localSpeakStatus == 2 ? getMyMediaRoom() : getMainEduRoom());
  }

  /** 本地视频静音 */
  @Override
  public void muteLocalVideo(boolean mute) {
    super.muteLocalVideo(mute, localSpeakStatus == 2 ? getMyMediaRoom() : getMainEduRoom());
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    // The view's selected state is passed as the mute flag, so a selected icon means mute. Both
    // the video adapter and the card list adapter report here, and other ids are ignored.
    boolean selected = view.isSelected();
    int viewId = view.getId();
    switch (viewId) {
      case R.id.ic_audio:
        muteLocalAudio(selected);
        break;
      case R.id.ic_video:
        muteLocalVideo(selected);
        break;
    }
  }

  @Override
  public boolean onItemChildLongClick(
      BaseQuickAdapter adapter, View view, int position) {
    logger.info(TAG + " onItemChildLongClick position:{}  ", position);
    // Returning true consumes every long click from the card list.
    return true;
  }

  /**********************分组功能逻辑********************/

  /** 申请小班的信息 */
  private void allocateGroup(String roomUuid, String userUuid, EduCallback<EduRoomInfo> callback) {
    // Asks the backend which group the user joins, sending the current Retrofit token, the main
    // room id, the class's student type and the teacher id. Every failure leaves the main room and
    // calls joinFailed; callback.onSuccess is the only callback method called.
    logger.info(
        TAG + " allocateGroup：" + " roomUuid:{} ," + " userUuid:{} ," + " studentType:{} ",
        roomUuid,
        userUuid,
        BPCourseCacheInst.INSTANCE.getLoginClass() == null
            ? null
            : BPCourseCacheInst.INSTANCE.getLoginClass().getStudentType());
    JionGroupReq joinGroupReq = new JionGroupReq();
    joinGroupReq.setA("group");
    joinGroupReq.setM("course");
    // The token header read here is replaced by the sub-room user's token after the sub room is
    // joined.
    joinGroupReq.setToken(RetrofitManager.instance().getHeader("token"));
    joinGroupReq.setRoomId(roomUuid);
    joinGroupReq.setRoleName(
        BPCourseCacheInst.INSTANCE.getLoginClass() == null
            ? null
            : BPCourseCacheInst.INSTANCE.getLoginClass().getStudentType());
    joinGroupReq.setUserId(userUuid);
    joinGroupReq.setTeacherId(
        BPCourseCacheInst.INSTANCE.getLoginClass() != null
            ? BPCourseCacheInst.INSTANCE.getLoginClass().getTeacherId() + ""
            : null);
    logger.info(TAG + "  allocateGroup 申请小班: " + StringUtil.str(joinGroupReq));
    RetrofitManager.instance()
        .getService(SX_A_FixedConfig.instance.getHlpUrl(), CommonService.class)
        .joinGroup(joinGroupReq.getM(), joinGroupReq.getA(), joinGroupReq)
        .enqueue(
            new Callback<BaseRes>() {

              @Override
              public void onFailure(Call<BaseRes> call, Throwable t) {
                logger.info(TAG + "  allocateGroup 申请小班信息失败:" + t.getMessage());
                if (getMainEduRoom() != null) {
                  getMainEduRoom().leave();
                }
                joinFailed(AgoraError.INTERNAL_ERROR.getValue(), t.getMessage());
              }

              @Override
              public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                logger.info(TAG + "  allocateGroup 申请小班信息成功:" + StringUtil.str(response));
                // An HTTP error status has no body: the join fails as a refused group does.
                if (response == null || response.body() == null) {
                  if (getMainEduRoom() != null) {
                    getMainEduRoom().leave();
                  }
                  joinFailed(AgoraError.INTERNAL_ERROR.getValue(), "获取课程信息失败: " + (response == null ? null : response.code()));
                  return;
                }
                if (response.body().isSuccess()) {
                  try {
                    Gson gson = new Gson();
                    // getData is untyped, so it is serialized back to JSON and parsed as
                    // JoinGroupRes.
                    JoinGroupRes joinGroupRes =
                        gson.fromJson(gson.toJson(response.body().getData()), JoinGroupRes.class);
                    // The map is filled before updateCard and createCard, which read the counts
                    // from it.
                    cardAnimationMng.initAnswerResMap(joinGroupRes.getTagUserCardInfo());
                    // Audition students get the answer map but none of the card creation or card
                    // images: initData built no card list for them.
                    if (!SX_A_Uti.isAuditionUser()) {
                      cardAnimationMng.updateCard();
                      // createCard skips slots whose item view is not laid out yet, while
                      // initGetCardImage reads slot 0's view directly and needs it present.
                      cardAnimationMng.createCard();
                      cardAnimationMng.initGetCardImage();
                      cardAnimationMng.initUsedCardImage();
                    }
                    // The callback gets the group room's uuid and name as the server sent them.
                    callback.onSuccess(
                        new EduRoomInfo(joinGroupRes.getRoomUuid(), joinGroupRes.getRoomName()));
                  } catch (Exception e) {
                    e.printStackTrace();
                    // A parse or card-setup exception is handled like a refused group.
                    if (getMainEduRoom() != null) {
                      getMainEduRoom().leave();
                    }
                    joinFailed(AgoraError.INTERNAL_ERROR.getValue(), e.getMessage());
                  }
                } else {
                  // A refusal shows the server's result code and message, then leaves the main
                  // room like the other failures.
                  ToastManager.showShort(
                      "获取课程信息失败： " + response.body().getResultCode() + ", " + response.body().getMsg());
                  if (getMainEduRoom() != null) {
                    getMainEduRoom().leave();
                  }
                  joinFailed(
                      AgoraError.INTERNAL_ERROR.getValue(),
                      "获取课程信息失败: " + response.body().getResultCode() + ", " + response.body().getMsg());
                }
              }
            });
  }

  /** 进入小班课堂 */
  private void joinSubEduRoom(EduRoom mainRoom, String userUuid, String userName) {
    logger.info(
        TAG
            + "  joinSubEduRoom："
            + " roomUuid:"
            + mainRoom.getRoomInfo().getRoomUuid()
            + ", userUuid:"
            + userUuid
            + ", userName:"
            + userName);
    // Three nested steps follow: allocate the group, build the sub room under the main room's
    // uuid, then join it. All follow-up work sits in the last success callback.
    allocateGroup(
        mainRoom.getRoomInfo().getRoomUuid(), userUuid, new EduCallback<EduRoomInfo>() {
          @Override
          public void onSuccess(EduRoomInfo roomInfo) {
            if (roomInfo == null) {
              return;
            }
            BPCourseCacheInst.INSTANCE.addTestClassAction("allocateGroup");
            logger.info(
                TAG
                    + "  joinSubEduRoom allocateGroup： onSuccess: roomuuid: "
                    + roomInfo.getRoomUuid()
                    + ", rooname:"
                    + roomInfo.getRoomName());
            // 小班房间名：主教室 roomUuid + 分组名最后一个字符
            String subEduRoomName =
                getMainEduRoom().getRoomInfo().getRoomUuid()
                    + roomInfo
                        .getRoomName()
                        .substring(
                            roomInfo.getRoomName().length() - 1, roomInfo.getRoomName().length());
            // The uuid is the server's group room. The name is the main uuid plus the last
            // character of the group name, so main uuid R1 and a group name ending in B give R1B.
            // answer() rebuilds the team name from that last character.
            RoomCreateOptions roomCreateOptions =
                new RoomCreateOptions(
                    roomInfo.getRoomUuid(), subEduRoomName, RoomType.BREAKOUT_CLASS.getValue());
            buildEduRoom(
                roomCreateOptions,
                mainRoom.getRoomInfo().getRoomUuid(),
                new EduCallback<EduRoom>() {
                  @Override
                  public void onSuccess(EduRoom room) {
                    // Set before the join completes, so getMyMediaRoom already returns the sub
                    // room while the join is pending or after it fails.
                    subEduRoom = room;
                    joinRoom(
                        subEduRoom,
                        userName,
                        userUuid,
                        true,
                        false,
                        true,
                        new EduCallback<EduStudent>() {
                          @Override
                          public void onSuccess(EduStudent model) {
                            pictureMask(null);
                            BPCourseCacheInst.INSTANCE.addTestClassAction("joinSmallRoom");
                            BPUmengUtil.UmengEvent.enterClassroomTime(
                                BreakoutClassActivity.this, BPCourseCacheInst.INSTANCE.testClassMap);
                            // The collected test actions are cleared 2000 ms after they were sent.
                            mHandler.postDelayed(
                                new Runnable() {
                                  @Override
                                  public void run() {
                                    BPCourseCacheInst.INSTANCE.clearTestClass();
                                  }
                                },
                                2000);
                            logger.info(
                                TAG
                                    + "  joinSubEduRoom joinRoom： onSuccess: userUuid: "
                                    + model.getUserInfo().getUserUuid());
                            // From here on, Retrofit calls carry the sub-room user's token.
                            RetrofitManager.instance()
                                .addHeader("token", model.getUserInfo().getUserToken());
                            // getLocalUserInfo is the main room's local user; this refreshes that
                            // entry in whichever group holds it.
                            subGroupMng.updateGroupInfo(getLocalUserInfo());
                            EXThreadUtil.main(() -> showFragmentWithJoinSuccess());
                            // Stale local streams left in the sub room are deleted before the
                            // main-room stream is published again.
                            removeSubLocalStrem(true);
                            refreshLocalStream();
                            joinOrQuitRoom("IN");
                            // A game already in status begin starts as soon as the student is in
                            // the group.
                            joinGame();
                          }

                          @Override
                          public void onFailure(int code, String reason) {
                            // A join failure is handled on the main thread.
                            EXThreadUtil.main(() -> joinFailed(code, reason));
                          }
                        });
                  }

                  @Override
                  public void onFailure(int code, String reason) {
                    // A failed build only shows the reason; the main room stays joined and no
                    // retry follows.
                    EXToast.makeText(reason);
                  }
                });
          }

          @Override
          public void onFailure(int code, String reason) {
            logger.info(TAG + "  joinSubEduRoom 进入下班失败->code:" + code + ", reason:" + reason);
          }
        });
  }


    /** The room's gameData the game was last started with. */
    private String launchedGameData;

    /**
     * Starts the game activity for the main room's gameData when its status is begin. gameData may
     * be a JSON string or a GameData object. The game, teacher and student data travel as one JSON
     * string in the "gameData" extra.
     */
    private void joinGame() {
        if (getMainEduRoom().getRoomProperties().containsKey("gameData")) {
            GameData gameData = null;
            if (getMainEduRoom().getRoomProperties().get("gameData") instanceof String) {
                gameData = new Gson().fromJson((String) getMainEduRoom().getRoomProperties().get("gameData"), GameData.class);
            } else if (getMainEduRoom().getRoomProperties().get("gameData") instanceof GameData) {
                gameData = (GameData) getMainEduRoom().getRoomProperties().get("gameData");
            }
            // The Unity game starts only when the room's gameData status is "begin", once for each gameData.
            if ("begin".equals(gameData.getStatus()) && !String.valueOf(getMainEduRoom().getRoomProperties().get("gameData")).equals(launchedGameData)) {
                // The raw property text is stored, so the same text never relaunches, while any
                // change in it, such as another section, launches again once it says begin.
                launchedGameData = String.valueOf(getMainEduRoom().getRoomProperties().get("gameData"));
                //开始游戏
                Intent intent = new Intent(BreakoutClassActivity.this, UnityActivity.class);

                LinkedTreeMap gameDataData = new LinkedTreeMap();
                gameDataData.put("Gameid", gameData.getGameId());
                gameDataData.put("Bookid", gameData.getBookId());
                gameDataData.put("Chapter", gameData.getChapter());
                gameDataData.put("Section", gameData.getSection());
                // Produce is false in test mode and true otherwise.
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
                    // Without a head image, the bundled ic_student bitmap, converted by
                    // StringUtil.toString, is sent as the avatar.
                    studentData.put("Avatar", StringUtil.toString(((BitmapDrawable) getResources().getDrawable(R.drawable.ic_student)).getBitmap()));
                }
                studentData.put("Account", loginStudent.getPhoneNo());
                studentData.put("NickName", loginStudent.getNickName());
                studentData.put("Vip_level", loginStudent.getVipLevel() + "");

                Map scoreMap = new LinkedTreeMap();
                if(null != getLocalUserInfo().getUserProperties() && getLocalUserInfo().getUserProperties().containsKey("score")){
                    Object scoreObject = getLocalUserInfo().getUserProperties().get("score");
                    if(scoreObject instanceof Map){
                        scoreMap = (LinkedTreeMap) getLocalUserInfo().getUserProperties().get("score");
                    }else if(scoreObject instanceof String){
                        scoreMap = new Gson().fromJson(scoreObject.toString(), Map.class);
                    }
                }
                // Score is totalScore from the local user's score property, which may be a map or
                // a JSON string, or "0" when absent.
                studentData.put("Score", scoreMap.get("totalScore") == null ? "0" : ((String)scoreMap.get("totalScore")).toString());

                // TeamName is the sub room's uuid once joined. Otherwise it is the main uuid plus
                // A when the local user is in group A's list, and plus B in every other case.
                if (null != getMyMediaRoom() && null != getMyMediaRoom().getRoomInfo() && !TextUtils.isEmpty(getMyMediaRoom().getRoomInfo().getRoomUuid())) {
                    studentData.put("TeamName", getMyMediaRoom().getRoomInfo().getRoomUuid());
                } else {
                    boolean isTeamA = false;
                    for (EduStudentInfo student : this.subGroupMng.subGroupA.getStudents()) {
                        if (student.getUserInfo().getUserUuid().equals(getLocalUserUuid())) {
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
                // Both group fragments are told the student went to the game.
                this.studentListFragmentA.notifyGotoGame();
                this.studentListFragmentB.notifyGotoGame();
            }
        }
    }

    //初始化本地用户在各班级的流
    private void refreshLocalStream() {


        // For each main-room stream published by the local user, the status becomes 4, the stream
        // is kept as the camera stream and a camera-only stream is published. With none found and
        // the status still 0, one publish runs. With a status already at 4 and no stream found,
        // nothing is published.
        try {
            if (null != getMainEduRoom() && null != getMainEduRoom().getFullStreamList() && getMainEduRoom().getFullStreamList().size() > 0) {
                for (EduStreamInfo streamInfo : getMainEduRoom().getFullStreamList()) {
                    if (streamInfo.getPublisher().getUserUuid().equals(getLocalUserInfo().getUserUuid())) {
                        localHandUpStatus = 4;
                        setLocalCameraStream(streamInfo);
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
        // Fetches up to 100 users of the room and only logs them; a failed request leaves the main
        // room and ends the join with joinFailed.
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
                        joinFailed(AgoraError.INTERNAL_ERROR.getValue(), throwable.getMessage());
                    }

                    @Override
                    public void onSuccess(ResponseBody<EduUserListRes> res) {
                        logger.info(TAG + "  getRoomUserList onSuccess :, roomUuid:" + roomUuid + ", res:" + StringUtil.str(res));

                        if (null != res && null != res.data) {
                            for (EduUserRes e : res.data.getList()) {
                                logger.info(TAG + "  getRoomUserList onSuccess: EduUserRes :" + StringUtil.str(e));
                            }
                        }
                    }
                }));
    }


    /**
     * Moves the local user to another group room. It leaves the old sub room when that is the
     * current media room, builds and joins the new one, then repeats the group, stream and score
     * refresh done after the first join.
     */
    public void moveClassroom(String lastRoomUuid, String newRoomUuid, String userUuid) {
        logger.info(TAG + "  leaveClassroom :" + lastRoomUuid + ", " + newRoomUuid + ", " + userUuid);
        if (lastRoomUuid.equals(getMediaRoomUuid())) {
            if (null != getMyMediaRoom()) {
                getMyMediaRoom().leave();
                // Cleared right after leaving, so getMyMediaRoom returns null until the new room
                // is built.
                this.subEduRoom = null;
            }
        }

        String roomName = null;

        // The new room's name is read from the team label for its suffix, and stays null for any
        // other suffix.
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
                                // Rewrites the name as the main uuid plus its last character, the
                                // same form joinSubEduRoom uses, so answer() still gets a team
                                // name ending in the group letter. A label "Team B" gives the main
                                // uuid plus B.
                                subEduRoom.getRoomInfo().setRoomName(getMainEduRoom().getRoomInfo().getRoomUuid() + subEduRoom.getRoomInfo().getRoomName().substring(subEduRoom.getRoomInfo().getRoomName().length() - 1, subEduRoom.getRoomInfo().getRoomName().length()));
                                RetrofitManager.instance().addHeader("token", eduStudent.getUserInfo().getUserToken());
                                subGroupMng.updateGroupInfo(getLocalUserInfo());
                                refreshLocalStream();
                                EXThreadUtil.main(() -> showFragmentWithJoinSuccess());
                                // The local user is moved between the lists even if the groups
                                // property has not caught up yet.
                                subGroupMng.removeAndAddUser(getLocalUserInfo(), lastRoomUuid, newRoomUuid);
                                updateTeamScoreByRoomProperties();
                            }

                            @Override
                            public void onFailure(int code, String reason) {
                                EXThreadUtil.main(() -> joinFailed(code, reason));
                            }
                        });


                    }

                    @Override
                    public void onFailure(int code, String reason) {
                        // The old media room is left already, so a failed build ends the class as a
                        // failed join does.
                        EXToast.makeText(reason);
                        joinFailed(code, reason);
                    }
                });

    }


    @Override
    protected void initView() {
        super.initView();

        // Both scores read 0 until the score property is applied.
        this.tv_team_a_score.setText("0");
        this.tv_team_b_score.setText("0");

        this.im_speak.setVisibility(View.GONE);

        // Audition users see the hand-up and speak buttons disabled and dimmed to half alpha.
        if (SX_A_Uti.isAuditionUser()) {
            this.im_hand_up.setEnabled(false);
            this.im_hand_up.setAlpha(0.5f);

            this.im_speak.setEnabled(false);
            this.im_speak.setAlpha(0.5f);

        }


        logger.info(TAG + "  initView： ");
        // The placeholder is raised first so that the video strip, raised next, stays above it.
        this.layout_placeholder.bringToFront();
        rcv_videos.bringToFront();


        ViewGroup.LayoutParams layoutParams = layout_group_a.getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;

        // One twelfth of the screen width is the unit: with a 1920 px screen w_1 is 160 and the
        // chat and group A containers get 320 px.
        int w_1 = w_screen / 12;

        layoutParams.width = w_1 * 2;
        layout_group_a.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams1 = layout_im.getLayoutParams();
        layoutParams1.width = w_1 * 2;
        layout_im.setLayoutParams(layoutParams1);

        ViewGroup.LayoutParams layoutParams2 = bgRed.getLayoutParams();

        // bgRed's side is w_1 × 174 / 65, rounded half up to two places and then truncated: 160 ×
        // 174 = 27 840, divided by 65 is 428.31, so 428 px.
        BigDecimal bigDecimal = new BigDecimal(w_1);
        BigDecimal bigDecimal1 = bigDecimal.multiply(new BigDecimal(174));
        BigDecimal bigDecimal2 = new BigDecimal(65);
        bigDecimal1 = bigDecimal1.divide(bigDecimal2, 2, BigDecimal.ROUND_HALF_UP);


        layoutParams2.width = bigDecimal1.intValue();
        layoutParams2.height = bigDecimal1.intValue();

        title_view.setTitle("");
        // Shows name(lessonId), for example Math(12), or nothing when no course is cached.
        this.class_lessons_name.setText(null == this.loginCourse ? null : this.loginCourse.getClassName() + "(" + this.loginCourse.getClassLessonsId() + ")");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        this.rcv_videos.setLayoutManager(layoutManager);
        this.rcv_videos.setAdapter(this.classVideoAdapter);

        studentListFragmentA = new SX_A_GroupFragment();
        studentListFragmentB = new SX_A_GroupFragment();

        // commitNow attaches both fragments synchronously, so they exist before the join callbacks
        // call into them.
        getSupportFragmentManager().beginTransaction().add(R.id.layout_group_a_layout, studentListFragmentA).show(studentListFragmentA).commitNow();
        getSupportFragmentManager().beginTransaction().add(R.id.layout_chat_room, studentListFragmentB).show(studentListFragmentB).commitNow();

        // The exercise panel starts hidden until a problem arrives.
        this.exercise_problems_layout.setVisibility(View.INVISIBLE);

        // Runs after layout, when the title height is known. h_percent uses integer division, so a
        // 1080 px screen gives 10. From 12 % the height grows in 0.05 steps (0.5 px here); with a
        // 100 px title the loop stops at 136.5 and the tail gets 136 px.
        layout_tail.post(new Runnable() {
            @Override
            public void run() {
                int h_title = title_view.getHeight();
                int h_screen = BPDeviceUtil.screenHeight();

                float h_percent = (float) (h_screen / 100);

                Float factor = 12f;
                Float h_tail = factor * h_percent;

                // grow the tail height until it no longer fits the remaining screen height
                while ((h_screen - h_title - h_tail) * 800f >= h_tail / 755f * 631f * 9f * 660f) {

                    factor = factor + 0.05f;
                    h_tail = factor * h_percent;

                }

                ViewGroup.LayoutParams layoutParams3 = layout_tail.getLayoutParams();
                layoutParams3.height = h_tail.intValue();
                layout_tail.setLayoutParams(layoutParams3);

            }
        });


        // Caps both containers at the reference view's width once all widths are measured. The
        // same check is posted on layout_im below, and whichever runs with both widths known
        // applies it.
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
        return RoomType.BREAKOUT_CLASS.getValue();
    }

    @Override
    public EduRoom getMyMediaRoom() {
        // Logs on every call. Returns null before the sub room exists and after it is left.
        logger.info(TAG + "  getMyMediaRoom： " + StringUtil.str(subEduRoom));
        return this.subEduRoom;
    }


    @Override
    protected EduUserInfo getLocalUserInfo() {
        // Always the main room's local user, even for work on the sub room.
        return getMainEduRoom().getLocalUser().getUserInfo();
    }

    /**
     * Sends the text wrapped in BreakoutChatMsgContent with the main room's uuid and name, then a
     * copy tagged with the sub room's uuid and name. The same callback goes to both sends, so it
     * can fire once per room.
     */
    @Override
    public void sendRoomChatMsg(String msg, EduCallback<EduChatMsg> callback) {
        try {
            logger.info(TAG + "  sendRoomChatMsg： " + msg);
            if (this.getMainEduRoom() == null || this.getMainEduRoom().getRoomInfo() == null) {
                // Without a main room, the callback fails with the default 9999 code and nothing
                // is sent.
                callback.onFailure(SX_A_Constant.BPErrorCode.DEFALUT_9999.getCode(), "消息发送失败，房间为空");
                return;
            }
            final EduRoomInfo roomInfo = this.getMainEduRoom().getRoomInfo();

            super.sendRoomChatMsg(new ChannelMsg.BreakoutChatMsgContent(EduUserRole.STUDENT.getValue(), msg, roomInfo.getRoomUuid(), roomInfo.getRoomName()).toJsonString(), callback);

            if (null != subEduRoom) {
                final EduRoomInfo roomInfo1 = subEduRoom.getRoomInfo();
                if (null == roomInfo1) {
                    return;
                }
                subEduRoom.getLocalUser().sendRoomChatMessage(new ChannelMsg.BreakoutChatMsgContent(EduUserRole.STUDENT.getValue(), msg, roomInfo1.getRoomUuid(), roomInfo1.getRoomName()).toJsonString(), callback);
            }

        } catch (Exception e) {
            logger.error(e.getMessage());
            // Any exception is reported with the message text and turned into a failure callback.
            BPCrashReportUtil.postCatchedException(e, msg);
            callback.onFailure(SX_A_Constant.BPErrorCode.DEFALUT_9999.getCode(), e.getMessage());
        }

    }

    /**
     * Sends to both rooms like sendRoomChatMsg, but as room messages, without its null checks or
     * exception handling.
     */
    public void sendRoomMsg(String msg, EduCallback<EduMsg> callback) {
        logger.info(TAG + "  sendRoomChatMsg： " + msg);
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
        return subEduRoom.getFullStreamList();
    }

    //课程当前房间内所有用户信息【学生】 获取教师与学生全部信息
    @Override
    protected List<EduUserInfo> getCurFullUser() {
        //main
        List<EduUserInfo> mainFullUserInfo = new ArrayList();
        // Main users first, then sub-room users; a user in both rooms appears twice.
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
        // Main streams first, then sub-room streams, or none from the sub room before it is
        // joined.
        mainFullStreamInfo.addAll(getMainEduRoom().getFullStreamList());
        //可以获取
        final List<EduStreamInfo> list = new ArrayList();
        mainFullStreamInfo.addAll(null != subEduRoom ? subEduRoom.getFullStreamList() : list);
        return mainFullStreamInfo;
    }


    /**
     * Updates the strip on the main thread. The first teacher stream found is swapped to index 0
     * of the list passed in, so [s0, s1, t] becomes [t, s1, s0]. Without a teacher stream the
     * placeholder is shown under the strip.
     */
    private void showVideoList(List<EduStreamInfo> list) {
        for (EduStreamInfo eduStreamInfo : list) {
            logger.info(TAG + "  showVideoList： " + StringUtil.str(eduStreamInfo));
        }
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
            if (teacherPlaceholderView == null && getMainEduRoom().getRoomStatus().getCourseState().getValue() == EduRoomState.START.getValue()) {
                // Inflated only once and only after the course has started; before that the
                // placeholder stays empty.
                teacherPlaceholderView = LayoutInflater.from(BreakoutClassActivity.this).inflate(R.layout.layout_video_small_class, layout_placeholder);
            }
            layout_placeholder.setVisibility(View.VISIBLE);
            layout_placeholder.bringToFront();
            rcv_videos.bringToFront();
            // With no teacher in it, the list reaches the adapter in its original order.
            classVideoAdapter.setNewList(list);
        });
    }

    @OnClick({R.id.iv_float, R.id.im_speak, R.id.im_hand_up, R.id.exercise_problems_answer_one, R.id.exercise_problems_answer_two, R.id.exercise_problems_answer_three, R.id.exercise_problems_answer_four, R.id.answer_img_one, R.id.answer_text_one, R.id.answer_img_two, R.id.answer_text_two, R.id.answer_img_three, R.id.answer_text_three, R.id.answer_img_four, R.id.answer_text_four})
    public void onClick(View view) {
        logger.info(TAG + "  onClick：" + view.getId());
        switch (view.getId()) {

            case R.id.iv_float:
                // The state before the toggle decides: a selected icon becomes unselected and the
                // panels show, while an unselected one hides them.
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
                // answerNum is raised before answer() runs, so the first tap judges with 1 and the
                // second with 2. A second tap is allowed only after localYesOrNo has set isAnswer
                // on a wrong first answer. Taps while the countdown is stopped do nothing.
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
            case R.id.im_speak:
                speakRequest();
                break;
            case R.id.im_hand_up:
                // setup an AlertDialog Builder
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("您确认要举手发言？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is reached through the field, which holds the one this tap
                        // showed.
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
                    // Shown only while the activity is neither destroyed nor finishing.
                    hand_up_alert.show();
                }
                break;
            default:

        }
    }

    private void speakRequest() {
        // A tap while speaking ends the session instead of starting a request.
        if (localSpeakStatus == 2) {
            ToastManager.showShort("正在结束本次连麦发言。。。");
            unPublishSpeakStream(true);
            return;
        }
        // A request needs a hand-up status of 0 or 4 and an idle speak status.
        if ((localHandUpStatus == 0 || localHandUpStatus == 4) && localSpeakStatus == 0) {

        } else {
            ToastManager.showShort("用户状态不符：申请中或通话中");
            return;
        }

        localSpeakStatus = 1;

        im_speak.setVisibility(View.VISIBLE);
        im_speak.start();
        // After 15 s without reaching status 2, the request lapses and the button hides. This
        // timeout has no token, so nothing cancels it.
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
        // Command 66/2 carries the student id as account. onCmdMessage matches the speak result by
        // the sub room's uuid instead.
        request.setMainCommand(66);
        request.setSubCommand(2);
        request.setMsg(loginStudent.getName() + "：发起发言请求");
        logger.info(TAG + "  sendRoomChatMsg speak ： " + StringUtil.toString(request));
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
                // A failed send resets the status at once.
                localSpeakStatus = 0;
                im_speak.stop();
                im_speak.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Hand-up follows the same state rule as a speak request; status 1 marks it pending.
     */
    private void handupRequest() {
        if ((localHandUpStatus == 0 || localHandUpStatus == 4) && localSpeakStatus == 0) {

        } else {
            ToastManager.showShort("用户状态不符：申请中或通话中");
            return;
        }
        localHandUpStatus = 1;

        // The button spins while the request is pending.
        im_hand_up.start();
        // The button stays disabled until the 5 s timeout or a send failure re-enables it, which
        // blocks repeated taps. A retry replaces the timeout of the request before it.
        im_hand_up.setEnabled(false);
        mHandler.removeCallbacksAndMessages(im_hand_up);
        mHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                //超时仍在申请中，自动取消举手
                im_hand_up.stop();
                im_hand_up.setEnabled(true);
                if (localHandUpStatus == 1) {
                    handupCancelRequest();
                }
            }
        }, im_hand_up, SystemClock.uptimeMillis() + 5000L);
        BaseReq request = new BaseReq<>();
        request.setAccount(loginStudent.getId() + "");
        // Command 66/1 carries the student id; onCmdMessage matches the answer against the local
        // user's uuid.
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
                // A failed send sets status 4, which allows a new request.
                localHandUpStatus = 4;
                im_hand_up.stop();
                im_hand_up.setEnabled(true);
            }
        });

    }

    /**
     * Sends the cancel form of 66/1, with result code 0, only while a request is still pending.
     * The status becomes 4 whether the send succeeds or fails.
     */
    private void handupCancelRequest() {
        if (localHandUpStatus == 1) {
        } else {
            return;
        }
        BaseReq request = new BaseReq<>();
        request.setAccount(loginStudent.getId() + "");
        request.setMainCommand(66);
        request.setSubCommand(1);
        request.setMsg(loginStudent.getName() + "：发起取消举手请求");
        request.setResultCode(0);
        sendRoomChatMsg("###" + StringUtil.toGsonStr(request) + "###", new EduCallback<EduChatMsg>() {
            @Override
            public void onSuccess(EduChatMsg eduChatMsg) {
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
        // Ends crash capture and stops the sound. It deletes the local speak stream from the sub
        // room without result messages, reports OUT, leaves the sub room, stops the clock and then
        // calls super. Only an IllegalStateException from these steps is caught.
        try {
            crashPresenter.end();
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
            // cleared after that. A screen finished for a missing course or student reports none.
            if (null != loginStudent) {
                joinOrQuitRoom("OUT");
            }
            if (getMyMediaRoom() != null) {
                getMyMediaRoom().leave();
                this.subEduRoom = null;
            }

            // Posted to the main thread, so the clock stop can run after super.onDestroy.
            setTimeState(false, 0);
        } catch (IllegalStateException e) {
            BPCrashReportUtil.postCatchedException(e);
        }

        super.onDestroy();
    }

    /**
     * isStart hides the not-started views and starts the clock unless it is running; false shows
     * them and stops the clock. The null check covers an unbound view.
     */
    public void setTimeState(boolean isStart,long time){
        EXThreadUtil.main(()->{
            if (tv_class_time != null){
                tv_class_time.setTime(time);
                if (isStart){
                    iv_class_not_start.setVisibility(View.INVISIBLE);
                    tv_class_not_start.setVisibility(View.INVISIBLE);
                    if (!tv_class_time.isStarted())tv_class_time.start();
                }else {
                    iv_class_not_start.setVisibility(View.VISIBLE);
                    tv_class_not_start.setVisibility(View.VISIBLE);
                    tv_class_time.stop();
                }
            }
        });
    }

    /**
     * Runs once per room. It rebuilds the groups from that room's groups property and sets the
     * clock from the main room. For the sub room it starts the whiteboard from the main board
     * data; for the main room it stores that data and the chat mute state.
     */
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
            // The clock gets now in milliseconds minus the room's start time.
            setTimeState(roomStatus.getCourseState() == EduRoomState.START,System.currentTimeMillis()-roomStatus.getStartTime());
        }
        if (classRoom.equals(subEduRoom)){//小班
            logger.info(TAG + "  onRemoteUsersInitialized 小班");

            // If the main room's board data was not read yet, it is requested with the main user's
            // token and this sub room's uuid.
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
                // Students' chat is muted when the room disallows it.
                chatRoomFragment.setMuteAll(!roomStatus.isStudentChatAllowed());
            }

            // Board data found here is kept for the sub room's whiteboard setup and for
            // onRoomPropertyChanged, which starts the board only while it is still null.
            String boardJson = getProperty(classRoom.getRoomProperties(),BoardBean.BOARD);
            logger.info(TAG + "  onRemoteUsersInitialized boardJson " + boardJson);

            if(!TextUtils.isEmpty(boardJson)){
                logger.info(TAG + "  onRemoteUsersInitialized 大班级的白板信息已存在->" + boardJson);
                Gson gson = new Gson();
                mainBoardBean = gson.fromJson(boardJson, BoardBean.class);
            }
        }

    }

    /**
     * Adds the joined students to the group of the event's room, pushes the lists to the fragments
     * and refreshes the scores.
     */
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

    /**
     * Removes the departed student from the group of the event's room, then refreshes the lists
     * and scores.
     */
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

        // A user update reconciles every group with the groups property.
        subGroupMng.updateStudentGroup();
    }

    @Override
    public void onRoomMessageReceived(EduMsg eduMsg, EduRoom classRoom) {
        super.onRoomMessageReceived(eduMsg, classRoom);
        logger.info(TAG + "  onRoomMessageReceived： " + classRoom.getRoomInfo().getRoomUuid() + ", " + classRoom.getRoomInfo().getRoomName());
        logger.info(TAG + "  onRoomMessageReceived： message " + StringUtil.str(eduMsg.getFromUser()) + ", " + StringUtil.str(eduMsg.getMessage()));
        String message = eduMsg.getMessage();
        // String.replace removes every "###", so "###{json}###" becomes "{json}"; a "###" inside
        // the JSON would be removed too.
        if (message.startsWith("###")){
            onCmdMessage(message.replace("###",""));
        }
    }

    @Override
    public void onUserMessageReceived(EduMsg eduMsg) {
        super.onUserMessageReceived(eduMsg);
        logger.info(TAG + "  onUserMessageReceived： message " + StringUtil.str(eduMsg.getFromUser()) + ", " + StringUtil.str(eduMsg.getMessage()));
        String message = eduMsg.getMessage();
        if (message.startsWith("###")){
            onCmdMessage(message.replace("###",""));
        }
    }

    @Override
    public void onRoomChatMessageReceived(EduChatMsg eduChatMsg, EduRoom classRoom) {
        logger.info(TAG + "  onRoomChatMessageReceived： " + classRoom.getRoomInfo().getRoomUuid() + ", " + classRoom.getRoomInfo().getRoomName());
        logger.info(TAG + "  onRoomChatMessageReceived eduChatMsg： " + StringUtil.str(eduChatMsg));
        // Chat is handled only after the sub room is joined; earlier messages are logged as having
        // no room.
        if (subEduRoom!=null && subEduRoom.getRoomInfo()!=null){
            String message = eduChatMsg.getMessage();
            if (message.startsWith("###")){//###  标识是定向通道消息
                onCmdMessage(message.replace("###",""));
                return;
            }else {
                EduUserInfo studentUserInfo = eduChatMsg.getFromUser();

                ChannelMsg.ChatMsg chatMsg =  new ChannelMsg.ChatMsg(studentUserInfo,message,eduChatMsg.getType(),true,getRoleStr(studentUserInfo.getRole().getValue()));

                chatMsg.isMe = studentUserInfo.equals(classRoom.getLocalUser().getUserInfo());

                Gson gson = new Gson();

                // The body is a BreakoutChatMsgContent JSON; its content replaces the raw text
                // shown.
                ChannelMsg.BreakoutChatMsgContent data = gson.fromJson(message, ChannelMsg.BreakoutChatMsgContent.class);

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
                // A main-room message counts only from a teacher, either with no source room or
                // sent from this student's sub room. Every sub-room message counts. Student
                // messages in the main room are dropped, so a copy sent to both rooms is shown
                // once, and a teacher message tagged with another group's room is dropped.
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


    /**
     * Parses a command as BaseRes on the main thread and dispatches on main and sub command.
     * synchronized covers only the posting; exceptions in the body are printed and reported.
     */
    private synchronized void onCmdMessage(String msg){
        logger.info(TAG + "  onCmdMessage： " + msg);
        EXThreadUtil.main(()->{
            try {
                Gson gson = new Gson();
                BaseRes res = gson.fromJson(msg, BaseRes.class);
                // Hand-up results addressed to the local uuid: 0 publishes camera and microphone
                // in the main room; 1 and 2 re-enable the button with status 4, and 2 also mutes
                // main-room audio.
                if (res.getMainCommand() == 66 && res.getSubCommand() == 1 && res.getAccount().equals(getLocalUserInfo().getUserUuid())){//举手结果
                    if (res.getResultCode() == 0){//同意

                        ToastManager.showShort("收到举手请求同意消息");
                        // A repeated agree is ignored once status is 2. Status 2 is set right
                        // after the publish starts, not when it completes.
                        if (localHandUpStatus == 2)return;
                        publishInitStream(true,true);
                        localHandUpStatus = 2;

                    }else if (res.getResultCode() == 1){//拒绝

                        // A refusal re-enables hand-up at once with status 4.
                        ToastManager.showShort("你的举手请求被拒绝了："+res.msg);
                        localHandUpStatus = 4;
                        im_hand_up.stop();
                        im_hand_up.setEnabled(true);
                    }else if (res.getResultCode() == 2){//关闭
                        ToastManager.showShort("收到举手请求关闭消息");
                        // super is called so the mute targets the main room whatever the speak
                        // status is.
                        super.muteLocalAudio(true,getMainEduRoom());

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
                        // The main-room stream is unpublished before the microphone stream is
                        // published in the sub room.
                        removeMainLocalStrem(true);
                        publishSpeakStream();
                    }else if (res.getResultCode() == 1){//拒绝

                        ToastManager.showShort("你的连麦请求被拒绝了");
                        // A refused speak request resets the status and hides the button.
                        localSpeakStatus = 0;
                        im_speak.stop();
                        im_speak.setVisibility(View.INVISIBLE);
                    }else if (res.getResultCode() == 2){//关闭
                        ToastManager.showShort("收到连麦请求关闭消息");
                        // Closing unpublishes the speak stream and deletes any local sub-room
                        // stream left over, with result messages. It then republishes a
                        // camera-only main-room stream.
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
                    // A new problem clears the last score and rank first; audition users stop
                    // there and never see the problem.
                    clearLastScore();
                    subGroupMng.clearRank();
                    if (SX_A_Uti.isAuditionUser())return;
                    exerciseProblemMng.isAnswer = false;
                    exerciseProblemMng.answerNum = 0;
                    exerciseProblemMng.exerciseProblem = getExerciseProblemRes(res.getMsg());
                    // Card effects advance after the problem's views are filled, so JianxiangCard
                    // can hide an option of the new problem.
                    cardUseMng.problem(exerciseProblemMng.exerciseProblem);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }).start();
                }else if (res.getMainCommand() == 66 && res.getSubCommand() == 5 ) {//移动教室
                    ToastManager.showShort("收到更换班级消息");

                    isRemoveAndAdd = true;
                    Map map =  gson.fromJson(res.getMsg(), Map.class);

                    // The local user moves rooms only when the source room is its current media
                    // room. Otherwise the student with that uuid, who may be the local user, is
                    // only moved in the lists.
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
                        // The detail is broadcast to everyone, and use() acts only when the local
                        // user is the target.
                        TipsCardUsingDetail detail =  new Gson().fromJson(res.getMsg(),TipsCardUsingDetail.class);
                        ToastManager.showShort(detail.getUsingCardStudentName()+"对"+detail.getUsedCardStudentName()+"使用了"+detail.getCardName());

                        // The flight goes from the user's avatar to the target's, with the 1-based
                        // card id.
                        cardAnimationMng.animationUsedCard(detail.getUsingCardStudentId(),detail.getUsedCardStudentId(),detail.getCardId());

                        logger.info(TAG + "  数据：{} ",detail.toString());

                        cardUseMng.use(detail);
                    }
                }else if(res.getMainCommand() == BPCmdTypeEnum.SCORE_66_8.getMain() && res.getSubCommand() == BPCmdTypeEnum.SCORE_66_8.getSub()){
                    //老师分数变化
                    BPCmdScore scoreRes =  BPJsonUtil.fromJson(msg, BPCmdScore.class);
                    // The whole message is parsed again as BPCmdScore and handed to both
                    // fragments.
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

    /**
     * Blanks lastScore in the local user's score property and writes the whole map back as JSON. A
     * missing lastScore reads as null, not "", so it is written as well; an already blank one
     * causes no write.
     */
    private void clearLastScore(){
        if (getMainEduRoom().getLocalUser().getUserInfo().getUserProperties() != null && getMainEduRoom().getLocalUser().getUserInfo().getUserProperties().containsKey("score")){
            Map<String,String> scoreMap = new LinkedTreeMap<>();
            Object scoreObject = getLocalUserInfo().getUserProperties().get("score");
            if (scoreObject instanceof Map){
                scoreMap =  (LinkedTreeMap) scoreObject;
            }else if (scoreObject instanceof String){
                Gson gson = new Gson();
                scoreMap = gson.fromJson(scoreObject.toString(),Map.class);
            }

            if (!"".equals(scoreMap.get("lastScore"))){
                scoreMap.put("lastScore","");
                setUserProperties("score",new Gson().toJson(scoreMap),new HashMap<>());
                subGroupMng.updateGroupInfo(getLocalUserInfo());
            }
        }
    }

    /**
     * Broadcasts a card use as command 77/1. The base class send gets the raw ### text, so unlike
     * this class's override it is neither wrapped in BreakoutChatMsgContent nor copied to the sub
     * room here.
     */
    private void tipsCardUsingDetail(TipsCardUsingDetail detail) {
        BaseReq baseReq = new BaseReq();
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

    /**
     * Parses the problem into the shared field and applies a deduction card. It then resets the
     * countdown and panel, sets isForbid from the problem type, fills the views and shows the
     * panel. The same object is also returned.
     */
    private ExerciseProblemRes getExerciseProblemRes(String requestData) {
        exerciseProblemMng.exerciseProblem =new Gson().fromJson(requestData, ExerciseProblemRes.class);
        // a deduction card removes the first wrong option for the listed students
        if(exerciseProblemMng.exerciseProblem != null && exerciseProblemMng.exerciseProblem.getDeductionCardStudentList().size()>0
                && exerciseProblemMng.exerciseProblem.getDeductionCardStudentList().contains(getLocalUser().getUserInfo().getUserUuid())){
            // The break right after the removal ends the for-each, which keeps it from throwing
            // ConcurrentModificationException. Options A, B, C with answer B lose option A.
            for (ExerciseProblemRes.AnswerOption answerOption:exerciseProblemMng.exerciseProblem.getAnswerOptionsList()) {
                if(!answerOption.getValue().equals(exerciseProblemMng.exerciseProblem.getAnswer())){
                    exerciseProblemMng.exerciseProblem.getAnswerOptionsList().remove(answerOption);
                    break;
                }
            }
        }
        // A countdown left from the previous problem is stopped before the new one starts.
        if (exercise_problems_time.isStarted()) {
            exercise_problems_time.stop();
        }
        if (exercise_problems_layout.getVisibility() == View.VISIBLE) {
            exercise_problems_layout.setVisibility(View.INVISIBLE);
        }
        if ("CHAPTER_TYPE".equals(exerciseProblemMng.exerciseProblem .getProblemType())) {
            isForbid=true;
        }else  if ("COMMON_TYPE".equals(exerciseProblemMng.exerciseProblem .getProblemType())) {
            isForbid=false;
        }
        logger.info(TAG + "  ");
        updateAnswerList(exerciseProblemMng.exerciseProblem);
        exercise_problems_layout.setVisibility(View.VISIBLE);

        return exerciseProblemMng.exerciseProblem;
    }

    /**
     * Unpublishes the local stream found in the sub room, or the remembered camera stream when
     * none is found. With isInit false only a toast follows. With true, the speak state resets on
     * success and on failure alike, and 66/2 reports result 5 or 6.
     */
    private void unPublishSpeakStream(boolean isInit) {
        logger.info(TAG + "  unPublishSpeakStream" , "unPublishSpeakStream");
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
                im_speak.setVisibility(View.INVISIBLE);
                BaseReq baseReq = new BaseReq();
                baseReq.setAccount(loginStudent.getId() + "");
                baseReq.setMainCommand(66);
                baseReq.setSubCommand(2);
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

    /**
     * 发布申请发言视频流
     *
     * @param isUserCameraFlag Whether Use Camera Or Not 使用摄像头
     * @param isUserMicFlag    Whether Use Microphone Or Not 使用麦克风
     */
    private void publishHandupStream(boolean isUserCameraFlag, final boolean isUserMicFlag) {
        logger.info(TAG + "  publishHandupStream " + getMainEduRoom().getLocalUser().getUserInfo().getStreamUuid());
        getLocalCameraStream();
        final EduUser eduUser = getMainEduRoom().getLocalUser();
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
                        localHandUpStatus = 2;
                        BaseReq<String> baseReq = new BaseReq<>();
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
                            public void onFailure(int code, String reason) {
                                logger.info(TAG + "  publishHandupStream sendRoomChatMsg hand_up onFailure： " + reason);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String reason) {
                        logger.info(TAG + "  publishHandupStream onFailure： " + reason);
                        if (isUserMicFlag) {
                            ToastManager.showShort("你的举手失败了：" + reason);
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
                            public void onFailure(int code, String reason) {
                                logger.info(TAG + "  publishHandupStream sendRoomChatMsg hand_up onFailure： " + reason);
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
                    public void onFailure(int code, String reason) {
                        logger.info(TAG + "  publishHandupStream sendRoomChatMsg hand_up onFailure： " + reason);
                    }
                });
            }
        });
    }

    /**
     * 发布连麦流
     */
    private void publishSpeakStream() {
        // Publishes a microphone-only stream in the sub room unless one from the local user is
        // already listed there. Status 2 is set when the local stream is initialised, before the
        // publish result, and 66/2 reports result 3 or 4.
        logger.info(TAG + "  publishSpeakStream ");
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
            @Override
            public void onSuccess(final EduStreamInfo streamInfo) {
                logger.info(TAG + "  publishSpeakStream initOrUpdateLocalStream： onSuccess: " + StringUtil.str(streamInfo));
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
                            public void onFailure(int code, String reason) {
                                logger.info(TAG + "  publishSpeakStream sendRoomChatMsg hand_up onFailure： " + reason);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String reason) {
                        logger.info(TAG + "  publishSpeakStream onFailure： " + reason);
                        ToastManager.showShort("你的连麦失败了：" + reason);
                        // A failed publish resets the status and stops the spinner but leaves the
                        // button visible.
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
                            public void onFailure(int code, String reason) {
                                logger.info(TAG + "  publishSpeakStream sendRoomChatMsg hand_up onFailure： " + reason);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                logger.info(TAG + "  publishSpeakStream initOrUpdateLocalStream： onFailure: " + msg);
                // A failed init resets the status and hides the button.
                localSpeakStatus = 0;
                im_speak.stop();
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
                    public void onFailure(int code, String reason) {
                        logger.info(TAG + "  publishSpeakStream sendRoomChatMsg hand_up onFailure： " + reason);
                    }
                });
            }
        });
    }

    @Override
    public void onUserChatMessageReceived(EduChatMsg eduChatMsg) {
        super.onUserChatMessageReceived(eduChatMsg);
        logger.info(TAG + "  onUserChatMessageReceived： " + StringUtil.str(eduChatMsg));
        String message = eduChatMsg.getMessage();
        // Private chat messages carry commands in the same way as room messages.
        if (message.startsWith("###")) {
            onCmdMessage(message.replace("###", ""));
        }
    }

    /**
     * Updates the streams held by the groups. For the sub room it then shows the main room's
     * streams; for the main room it handles teacher camera and screen streams.
     */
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
            subGroupMng.updateGroupInfo(streamInfo);
        }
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

        if (classRoom.equals(subEduRoom)) {
            logger.info(TAG + "  onRemoteStreamsInitialized :显示小班视频");
            // Even the sub room's event shows the main room's stream list, which is where the
            // teacher is.
            showVideoList(getMainEduRoom().getFullStreamList());
        } else {
            logger.info(TAG + "  onRemoteStreamsInitialized :显示大班视频");
            boolean hasTeacherStream = false;
            for (final EduStreamInfo streamInfo : list) {
                if (streamInfo.getPublisher().getRole().equals(EduUserRole.TEACHER)) {
                    logger.info(TAG + "  streamInfo.getVideoSourceType():" + streamInfo.getVideoSourceType());
                    switch (streamInfo.getVideoSourceType()) {
                        case CAMERA: // 教师摄像
                            hasTeacherStream = true;
                            break;
                        // A teacher screen share replaces the whiteboard and renders into the
                        // share view. The strip stays visible only while pictureModelStatus is
                        // YES.
                        case SCREEN: // 教师屏幕分享
                            EXThreadUtil.main(() -> {
                                layout_whiteboard.setVisibility(View.GONE);
                                layout_share_video.setVisibility(View.VISIBLE);
                                layout_share_video_render.removeAllViews();
                                renderStream(getMainEduRoom(), streamInfo, layout_share_video_render);
                                rcv_videos.bringToFront();
                                if ("YES".equals(pictureModelStatus)) {
                                    rcv_videos.setVisibility(View.VISIBLE);
                                    layout_placeholder.bringToFront();
                                    rcv_videos.bringToFront();
                                } else {
                                    rcv_videos.setVisibility(View.GONE);
                                }
                            });
                            rcv_videos.setZ(100f);
                            hasTeacherStream = true;
                            break;
                        default:
                            break;
                    }
                }
            }
            // The strip is rebuilt only when this batch contained a teacher stream.
            if (hasTeacherStream) {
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
        subGroupMng.updateStudentGroup();
        logger.info(TAG + "  onRemoteStreamsAdded： " + classRoom.getRoomInfo().getRoomUuid() + ", " +
                classRoom.getRoomInfo().getRoomName());
        logger.info(TAG + "  onRemoteStreamsAdded RoomInfo:" + StringUtil.str(classRoom.getRoomInfo()));
        logger.info(TAG + "  onRemoteStreamsAdded streamEvents:" + StringUtil.str(list));
        boolean hasTeacherStream = false;
        for (final EduStreamEvent streamEvent : list) {
            logger.info(TAG + "  onRemoteStreamsAdded streamEvent:" + StringUtil.str(streamEvent));
            final EduStreamInfo streamInfo = streamEvent.getModifiedStream();
            // Any teacher stream in the batch triggers a full strip refresh from the main room.
            if (streamInfo.getPublisher().getRole().equals(EduUserRole.TEACHER)) {
                hasTeacherStream = true;
            }


            logger.info(TAG + "  onRemoteStreamsAdded streamEvent:" + StringUtil.str(streamInfo));
            subGroupMng.updateGroupInfo(streamInfo);
            switch (streamInfo.getVideoSourceType()) {
                default:
                    break;
            }
        }
        if (hasTeacherStream) {
            showVideoList(getMainEduRoom().getFullStreamList());
        }
        // audioSwitch is read again after each stream change.
        getPictureModelStatus();
    }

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

        if (  // 老师的流发生变化时刷新视频列表
                streamEvent.getModifiedStream().getPublisher().getRole().equals(EduUserRole.TEACHER)
        ) {

            // Only changes to a teacher's stream rebuild the strip.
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

            // Only camera removals rebuild the strip here; other sources only clear the stream
            // from the groups.
            switch (streamInfo.getVideoSourceType()) {
                case CAMERA:
                    hasCameraRemotePublisher = true;
                    break;
            }
        }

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

        // Only main-room status changes are handled; sub-room changes are only logged.
        if (room.equals(getMainEduRoom())){

            EduRoomStatus status = room.getRoomStatus();
            switch (type) {

                case CourseState:
                    logger.info(TAG + "  班级:" + getMainEduRoom().getRoomInfo().getRoomUuid() + "内的课堂状态->" + status.getCourseState());

                    setTimeState(status.getCourseState() == EduRoomState.START, System.currentTimeMillis() - status.getStartTime());

                    break;
                case AllStudentsChat:

                    // Mute-all follows whether students may chat.
                    chatRoomFragment.setMuteAll(!status.isStudentChatAllowed());

                    break;
            }

            // The END check runs after the switch for every change type, so each later status
            // change of an ended room shows the dialog again.
            if (status != null && status.getCourseState()!=null&&status.getCourseState().getValue() == EduRoomState.END.getValue()) {
                EXThreadUtil.main(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog cannot be cancelled; its only button finishes the screen.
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

        // Team scores refresh on property changes of any room.
        updateTeamScoreByRoomProperties();

        Set<String> keys = classroom.getRoomProperties().keySet();
        // These keys are all current room properties, not only the ones that changed. joinGame
        // (which starts each gameData once) and the audioSwitch handling therefore run on every
        // property change for as long as those keys exist.
        for (String key : keys) {
            logger.info(TAG + "  onRoomPropertyChanged RoomProperties:" + StringUtil.str(classroom.getRoomProperties().get("groups")));
            if ("groups".equals(key)) {

                List<String> groupList = null;

                if (classroom.getRoomProperties().get("groups") instanceof String) {
                    groupList = new Gson().fromJson((String) classroom.getRoomProperties().get("groups"), ArrayList.class);

                } else if (classroom.getRoomProperties().get("groups") instanceof ArrayList) {
                    groupList = (List<String>) classroom.getRoomProperties().get("groups");

                }
            }
            if ("gameData".equals(key)) {
                // joinGame starts each gameData text at most once, so repeated calls for the same
                // text do nothing.
                joinGame();
            }
            if ("audioSwitch".equals(key)) {
                LinkedTreeMap<String, String> audioSwitch = null;
                if (classroom.getRoomProperties().get("audioSwitch") instanceof String) {
                    audioSwitch = new Gson().fromJson((String) classroom.getRoomProperties().get("audioSwitch"), LinkedTreeMap.class);

                } else if (classroom.getRoomProperties().get("audioSwitch") instanceof LinkedTreeMap) {
                    audioSwitch = (LinkedTreeMap<String, String>) classroom.getRoomProperties().get("audioSwitch");

                }
                // The same visibility rule as getPictureModelStatus.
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

        // Any room other than the sub room is treated as the main room.
        if (!classroom.equals(subEduRoom)) { //主房间

            getTeamName();

            logger.info(TAG + "  onRoomPropertyChanged 收到大房间的roomProperty改变的数据");
            Map<String, Object> roomProperties = classroom.getRoomProperties();
            String boardStr = getProperty(roomProperties, BoardBean.BOARD);

            // The whiteboard starts only the first time board data appears; later board changes do
            // nothing here.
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

                // A record message is added only when the state differs from the last one seen.
                // State 0 adds the replay link to the chat as the local user's own message.
                if (mainRecordBean == null || newRecordBean.getState() != mainRecordBean.getState()) {
                    mainRecordBean = newRecordBean;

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

        // The change map can override the stored mask switch.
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
                    // The changed user's entry is refreshed first and the local user's entry last,
                    // so both show the newest data.
                    subGroupMng.updateGroupInfo(userInfo);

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
        // Only events for the local user feed the detector.
        networkQualityDeal.change(quality,user);
        title_view.setNetworkQuality(quality);

        // While the course is started, any network event also hides the not-started text.
        if (getMainEduRoom() != null &&
                getMainEduRoom().getRoomStatus() != null
                && getMainEduRoom().getRoomStatus().getCourseState().getValue() == EduRoomState.START.getValue()) {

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

        // The strip gets main and sub streams together here, unlike the other refreshes, which
        // pass only the main room's list.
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

                    // The cause holds the changed keys as JSON; only "card" and "score" lead to
                    // any action.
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

                                        BaseRes cardBaseRes = new Gson().fromJson((String) map.get("card"), BaseRes.class);

                                        // 9999/1 addressed to the local user carries either a
                                        // theft or a list of framed cards.
                                        if (cardBaseRes.getMainCommand() == 9999 && cardBaseRes.getSubCommand() == 1
                                                && getLocalUser().getUserInfo().getUserUuid().equals(userInfo.getUserUuid())) {

                                            CardBean cardBean = new Gson().fromJson(new Gson().toJson(cardBaseRes.getData()), CardBean.class);

                                            if (cardBean.getTagCardTheftInfo() != null) {

                                                TagCardTheftInfo theftInfo = cardBean.getTagCardTheftInfo();

                                                List<AnswerRes> ansList = null;
                                                // Card ids go through parseInt to match the map's
                                                // keys, so "05" becomes "5".
                                                if (answerResMap.containsKey("" + Integer.parseInt(theftInfo.getCardId()))) {
                                                    ansList = answerResMap.get("" + Integer.parseInt(theftInfo.getCardId()));
                                                } else {
                                                    ansList = new ArrayList<>();
                                                }

                                                // Only the record with the stolen cardRecordId is
                                                // removed, and the break after it keeps the for-each
                                                // from throwing.
                                                for (AnswerRes ansRes : ansList) {
                                                    if (ansRes.getCardRecordId().equals(theftInfo.getCardRecordId())) {
                                                        ansList.remove(ansRes);

                                                        ToastManager.showShort("你的" + theftInfo.getCardName() + "被盗取一张");

                                                        break;
                                                    }
                                                }

                                                answerResMap.put("" + Integer.parseInt(theftInfo.getCardId()), ansList);

                                                EXThreadUtil.main(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The count of slot cardId - 1 drops by one, so card
                                                        // id 5 changes slot 4.
                                                        cardAnimationMng.updateCardCount(-1, Integer.parseInt(theftInfo.getCardId()) - 1);
                                                    }
                                                });
                                                // The return skips the remaining keys and the group
                                                // refresh at the end.
                                                return;

                                            } else {
                                                if (cardBean.getTagFrameCardInfoList() != null && cardBean.getTagFrameCardInfoList().size() > 0) {

                                                    Map<String, JiaHuoCardInfo> dataMap = new HashMap<>();

                                                    for (JiaHuoCardInfo jhInfo : cardBean.getTagFrameCardInfoList()) {

                                                        if (TextUtils.isEmpty(jhInfo.getCardId()) || TextUtils.isEmpty(jhInfo.getHasUseCount())) {
                                                            continue;
                                                        }

                                                        // 同一卡片只保留已使用次数最少的一条
                                                        if (dataMap.containsKey(jhInfo.getCardId())) {
                                                            // Of several entries for one card, the one with the
                                                            // lowest hasUseCount is kept: counts "2" then "1"
                                                            // keep "1".
                                                            JiaHuoCardInfo keptInfo = dataMap.get(jhInfo.getCardId());

                                                            if (Integer.parseInt(jhInfo.getHasUseCount()) < Integer.parseInt(keptInfo.getHasUseCount())) {
                                                                dataMap.put(jhInfo.getCardId(), jhInfo);
                                                            }
                                                        } else {
                                                            dataMap.put(jhInfo.getCardId(), jhInfo);
                                                        }
                                                    }

                                                    for (JiaHuoCardInfo jhInfo : dataMap.values()) {
                                                        // Each kept card restarts its effect with its used
                                                        // count taken off.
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
                                        // The new score is copied into the local user's
                                        // properties, and the group refresh below then shows it.
                                        getLocalUser().getUserInfo().getUserProperties().put("score",map.get("score"));

                                    }
                                }


                            }
                        }
                    }

                    // The local entry is refreshed after any property change except a theft, which
                    // returned above.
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
        // A removed local stream is cleared from every group entry that held it.
        subGroupMng.removeStreamInfoFromGroupInfo(streamEvent.getModifiedStream());
    }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_breakout_class2_ui2;
  }

  @Override
  public void onGlobalStateChanged(GlobalState globalState) {
    super.onGlobalStateChanged(globalState);
    Log.d(TAG, "onGlobalStateChanged： " + globalState.toString());
  }

  /**
   * Initialises the main room's local stream with isHandUp as the camera flag and isSpeak as the
   * microphone flag, then publishes it; results are only logged. (true, false) publishes the
   * camera only.
   */
  private void publishInitStream(final boolean isHandUp, final boolean isSpeak) {
    logger.info(TAG + "  publishInitStream " + getMainEduRoom().getLocalUser().getUserInfo().getStreamUuid());
    getLocalCameraStream();

    final EduUser localUser = this.getMainEduRoom().getLocalUser();
    // The token header is set before the SDK calls that follow.
    addAgoraRetrofitHeader("token", localUser.getUserInfo().getUserToken());
    localUser.initOrUpdateLocalStream(
        new LocalStreamInitOptions(localUser.getUserInfo().getStreamUuid(), isHandUp, isSpeak),
        new EduCallback<EduStreamInfo>() {
          @Override
          public void onSuccess(EduStreamInfo res) {
            logger.info(TAG + "  publishInitStream initOrUpdateLocalStream： " + "onSuccess: " + StringUtil.str(res));
            localUser.publishStream(res, new EduCallback<Boolean>() {
              @Override
              public void onSuccess(Boolean res) {
                logger.info(TAG + "  publishInitStream onSuccess： " + res);
              }

              @Override
              public void onFailure(int code, String reason) {
                logger.info(TAG + "  publishInitStream onFailure： " + reason);
              }
            });
          }

          @Override
          public void onFailure(int code, String reason) {
            logger.info(TAG + "  publishInitStream onFailure： " + reason);
          }
        });
  }

  /**
   * Finds the local user's stream in the main room, keeps it as the camera stream and unpublishes
   * it. On success the hand-up status becomes 4 and the speak status 0.
   */
  private void unPublishInitStream(final boolean isVideo) {
    logger.info(TAG + "  unPublishInitStream", "unPublishInitStream");

    if (getMainEduRoom() != null && getMainEduRoom().getFullStreamList() != null && getMainEduRoom().getFullStreamList().size() > 0) {
      for (EduStreamInfo streamInfo : getMainEduRoom().getFullStreamList()) {
        if (streamInfo.getPublisher().getUserUuid().equals(getLocalUserInfo().getUserUuid())) {
          setLocalCameraStream(streamInfo);
          break;
        }
      }
    }
    final EduStreamInfo info = getLocalCameraStream();
    final EduUser localUser = this.getMainEduRoom().getLocalUser();
    addAgoraRetrofitHeader("token", localUser.getUserInfo().getUserToken());
    localUser.unPublishStream(info, new EduCallback<Boolean>() {
      @Override
      public void onSuccess(Boolean res) {
        logger.info(TAG + "  onCmdMessage unPublishInitStream onSuccess： " + res);
        localHandUpStatus = 4;
        localSpeakStatus = 0;
      }

      @Override
      public void onFailure(int code, String reason) {
        logger.info(TAG + "  onCmdMessage unPublishInitStream onFailure： " + reason);
        if (!isVideo) {
        }
      }
    });
  }


  @Override
  public void onResume() {
    super.onResume();
    Log.d(TAG, "onResume");
    // Hides the explosion view and rebuilds the card overlays from answerResMap.
    bompImage.setVisibility(View.GONE);
    refreshCard();
  }

  private void refreshCard() {
    // Rebuilds only when slot 0 is laid out. removeAllViewsInLayout drops every overlay card and
    // count label, and createCard then replaces the map entries only of slots whose item views
    // exist.
    if (
        (my_card_list != null && my_card_list.getLayoutManager() != null
            && my_card_list.getLayoutManager().findViewByPosition(0) != null)
            && image_layout != null) {
      image_layout.removeAllViewsInLayout();
      cardAnimationMng.createCard();
    }
  }

  /**
   * 删除本地流，isVideo 为 true 时向房间发送结果消息
   */
  private void destoryStream(EduRoom eduRoom, EduStreamInfo eduStreamInfo, boolean isVideo) {
    // Deletes the stream through the REST service, with the room user's token set as the global
    // header. Both outcomes reset the speak state and hide the button; with isVideo true, 66/2
    // reports result 5 or 6.
    RetrofitManager.instance().addHeader("token", eduRoom.getLocalUser().getUserInfo().getUserToken());
    RetrofitManager.instance().getService("https://api.agora.io", CommonService.class)
        .deleteStream(EduApplication.getAppId(), eduRoom.getRoomInfo().getRoomUuid(), eduRoom.getLocalUser().getUserInfo().getUserUuid(), eduStreamInfo.getStreamUuid())
        .enqueue(new RetrofitManager.Callback<>(0, new ThrowableCallback<ResponseBody<EduRoomInfoRes>>() {
          @Override
          public void onFailure(Throwable throwable) {
            logger.info(TAG + "  destoryStream onFailure");
            localSpeakStatus = 0;
            im_speak.stop();
            im_speak.setVisibility(View.GONE);
            if (!isVideo) {
              return;
            }

            BaseReq<Object> baseReq = new BaseReq<>();
            baseReq.setAccount(loginStudent.getId() + "");
            baseReq.setMainCommand(66);
            baseReq.setSubCommand(2);
            baseReq.setResultCode(6);
            baseReq.setMsg(loginStudent.getName() + "：视频流关闭失败");

            logger.info(TAG + "  sendRoomChatMsg hand_up ： " + StringUtil.toString(baseReq));


            sendRoomChatMsg("###" + StringUtil.toGsonStr(baseReq) + "###", new EduCallback<EduChatMsg>() {
              @Override
              public void onSuccess(EduChatMsg res) {
                logger.info(TAG + "  sendRoomChatMsg hand_up onSuccess： " + StringUtil.toString(res));
              }

              @Override
              public void onFailure(int code, String reason) {
                logger.info(TAG + "  sendRoomChatMsg hand_up onFailure： " + reason);
              }
            });


          }

          @Override
          public void onSuccess(ResponseBody<EduRoomInfoRes> res) {
            logger.info(TAG + "  destoryStream onSuccess");
            localSpeakStatus = 0;
            im_speak.stop();
            im_speak.setVisibility(View.GONE);

            if (!isVideo) {
              return;
            }
            BaseReq<Object> baseReq = new BaseReq<>();
            baseReq.setAccount(loginStudent.getId() + "");
            baseReq.setMainCommand(66);
            baseReq.setSubCommand(2);
            baseReq.setResultCode(5);
            baseReq.setMsg(loginStudent.getName() + "：音频流关闭成功");
            logger.info(TAG + "  sendRoomChatMsg hand_up ： " + StringUtil.toString(baseReq));

            sendRoomChatMsg("###" + StringUtil.toGsonStr(baseReq) + "###", new EduCallback<EduChatMsg>() {
              @Override
              public void onSuccess(EduChatMsg res) {
                logger.info(TAG + "  sendRoomChatMsg hand_up onSuccess： " + StringUtil.toString(res));
              }

              @Override
              public void onFailure(int code, String reason) {
                logger.info(TAG + "  sendRoomChatMsg hand_up onFailure： " + reason);
              }
            });
          }
        }));
  }

  private void addAgoraRetrofitHeader(String key, String value) {
    RetrofitManagerOpen.Companion.addAgoraRetrofitHeader(key, value);
  }

  /**
   * Delays answering: on each of the next three problems the mask stays up for 3 s. count is -1
   * while idle; start arms it at 3, or at 3 minus the uses already made.
   */
  private class WuGuiCard implements Card {
    private static final int WHAT_release = 1;
    private CardUseMng cardUseMng;
    private int count = -1;
    private int timeCount = 0;
    /**
     * Ticks once a second on the looper of the thread that built the card. With timeCount 3, the
     * messages at 0, 1 and 2 s count it down and the one at 3 s lifts the mask.
     */
    private Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == WHAT_release) {
          if (timeCount <= 0) {
            relaseOneRound();
          } else {
            timeCount -= 1;
            exercise_problems_answer_mask_layout.setVisibility(View.VISIBLE);
            // Each tick shows the mask again, so it stays up for the whole 3 s even if another
            // path hid it.
            handler.removeMessages(WHAT_release);
            handler.sendEmptyMessageDelayed(WHAT_release, 1000);
          }
        }
      }
    };

    @Override
    public void problem(ExerciseProblemRes exerciseProblemRes) {
      if (count < 0) {
        return;
      }

      // Counts problems down: armed at 3, the first three problems are masked (counts 2, 1, 0),
      // and the fourth reaches -1 and releases.
      count -= 1;
      if (count < 0) {
        release();
        return;
      }

      exercise_problems_answer_mask_layout.setVisibility(View.VISIBLE);
      // Any pending tick is dropped before a new 3 s countdown starts.
      handler.removeMessages(WHAT_release);
      timeCount = 3;
      handler.sendEmptyMessage(WHAT_release);
    }

    @Override
    public void start(CardUseMng cardUseMng) {
      this.cardUseMng = cardUseMng;
      count = 3;
    }

    @Override
    public void start(CardUseMng cardUseMng, int userCount) {
      this.cardUseMng = cardUseMng;
      count = 3 - userCount;
    }

    @Override
    public void release() {
      // On an armed card, release sets the count to 0, so the next problem expires it; an expired
      // card lifts the mask at once.
      if (count >= 0) {
        count = 0;
      } else {
        relaseOneRound();
      }
    }

    @Override
    public boolean isIng() {
      // True only while a countdown is running.
      return timeCount > 0;
    }

    private void relaseOneRound() {
      // 飞弹卡仍在生效时保留遮罩
      Card card = cardUseMng.getCard(CardType.FeiDan);
      if (card != null && card.isIng()) {
        return;
      }

      // timeCount is zeroed so isIng turns false before the mask is lifted.
      timeCount = 0;
      handler.removeMessages(WHAT_release);
      exercise_problems_answer_mask_layout.setVisibility(View.GONE);
    }
  }

  /**
   * Hides one wrong option per problem for the next six problems, or six minus the uses already
   * made.
   */
  private class JianxiangCard implements Card {
    private CardUseMng cardUseMng;
    private int count = -1;

    @Override
    public void problem(ExerciseProblemRes exerciseProblemRes) {
      if (count < 0) {
        return;
      }

      count -= 1;
      if (count < 0) {
        release();
        return;
      }

      // 先恢复上一题隐藏的选项
      exercise_problems_answer_one.setVisibility(View.VISIBLE);
      exercise_problems_answer_two.setVisibility(View.VISIBLE);
      exercise_problems_answer_three.setVisibility(View.VISIBLE);
      exercise_problems_answer_four.setVisibility(View.VISIBLE);
      // 隐藏第一个错误选项
      for (int i = 0; i < exerciseProblemRes.getAnswerOptionsList().size(); i++) {
        // Only indexes 0 to 3 map to a view. With options A, B, C, D and answer B, option one (A)
        // is hidden.
        if (exerciseProblemRes.getAnswerOptionsList().get(i).getValue().equals(exerciseProblemRes.getAnswer())) {
          continue;
        }

        if (i == 0) {
          exercise_problems_answer_one.setVisibility(View.GONE);
        } else if (i == 1) {
          exercise_problems_answer_two.setVisibility(View.GONE);
        } else if (i == 2) {
          exercise_problems_answer_three.setVisibility(View.GONE);
        } else if (i == 3) {
          exercise_problems_answer_four.setVisibility(View.GONE);
        }

        break;
      }
    }

    @Override
    public void start(CardUseMng cardUseMng) {
      this.cardUseMng = cardUseMng;
      count = 6;
    }

    @Override
    public void start(CardUseMng cardUseMng, int userCount) {
      this.cardUseMng = cardUseMng;
      count = 6 - userCount;
    }

    @Override
    public void release() {
      // On an armed card, release sets the count to 0, so the next problem expires it; an expired
      // card shows all four options again.
      if (count >= 0) {
        count = 0;
      } else {
        exercise_problems_answer_one.setVisibility(View.VISIBLE);
        exercise_problems_answer_two.setVisibility(View.VISIBLE);
        exercise_problems_answer_three.setVisibility(View.VISIBLE);
        exercise_problems_answer_four.setVisibility(View.VISIBLE);
      }
    }

    @Override
    public boolean isIng() {
      // Counts 1 and above only, unlike FeiDanCard, which also counts 0.
      return count > 0;
    }
  }

  /**
   * Blocks answering with the mask for the next three problems, or three minus the uses already
   * made.
   */
  private class FeiDanCard implements Card {
    private CardUseMng cardUseMng;
    private int count = -1;

    @Override
    public void problem(ExerciseProblemRes exerciseProblemRes) {
      if (count < 0) {
        return;
      }

      count -= 1;
      if (count < 0) {
        release();
        return;
      }

      exercise_problems_answer_mask_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void start(CardUseMng cardUseMng) {
      this.cardUseMng = cardUseMng;
      count = 3;
    }

    @Override
    public void start(CardUseMng cardUseMng, int userCount) {
      this.cardUseMng = cardUseMng;
      count = 3 - userCount;
    }

    @Override
    public void release() {
      if (count >= 0) {
        count = 0;
      } else {
        // 乌龟卡仍在生效时保留遮罩
        Card card = cardUseMng.getCard(CardType.WuGui);
        if (card != null && card.isIng()) {
          return;
        }
        exercise_problems_answer_mask_layout.setVisibility(View.GONE);
      }
    }

    @Override
    public boolean isIng() {
      // Count 0 still masks the problem in hand: the last one the card covers.
      return count >= 0;
    }
  }

  /**
   * Effect contract: start arms the effect, problem is called once per new problem after the views
   * are filled, release ends or shortens the effect, and isIng tells the other cards whether it
   * still holds the mask.
   */
  private interface Card {

    void problem(ExerciseProblemRes exerciseProblemRes);

    void start(CardUseMng cardUseMng);

    void start(CardUseMng cardUseMng, int userCount);

    void release();

    boolean isIng();
  }

  /**
   * Warns when the local user's network was mostly bad over a window longer than 5 s.
   */
  private class NetworkQualityDeal {
    private Date date;
    private HashMap<NetworkQuality, Integer> netMap;

    NetworkQualityDeal() {
      netMap = new HashMap<>();
    }

    void change(NetworkQuality newQuality, EduUserInfo userInfo) {
      // While isVisible() is false, the counts are zeroed, the window restarts and nothing is
      // judged.
      if (!isVisible()) {
        reset();
        return;
      }

      if (getLocalUser() == null) {
        return;
      }

      if (getLocalUser().getUserInfo() == null) {
        return;
      }

      if (!getLocalUser().getUserInfo().getUserUuid().equals(userInfo.getUserUuid())) {
        return;
      }

      if (netMap.containsKey(newQuality)) {
        netMap.put(newQuality, netMap.get(newQuality) + 1);
      } else {
        netMap.put(newQuality, 1);
      }

      // The first bad sample opens a window when none is open, and every later sample judges it
      // once more than 5000 ms have passed. GOOD 3 and BAD 4 show the warning; reset then zeroes
      // the counts and starts the next window.
      if (netMap.containsKey(NetworkQuality.BAD) && netMap.get(NetworkQuality.BAD) > 0) {
        if (date == null) {
          date = new Date();
          return;
        }

        if (System.currentTimeMillis() - date.getTime() > 5000) {
          if (netMap.containsKey(NetworkQuality.GOOD)) {
            if (netMap.get(NetworkQuality.BAD) > netMap.get(NetworkQuality.GOOD)) {
              ToastManager.showShort("您当前网络状态不佳");
            }
          } else {
            ToastManager.showShort("您当前网络状态不佳");
          }

          reset();
        }
      }
    }

    /**
     * Counts are zeroed but keys are kept, so later windows are judged on counts alone.
     */
    void reset() {
      date = new Date();
      for (NetworkQuality key : netMap.keySet()) {
        netMap.put(key, 0);
      }
    }
  }

  /**
   * code is the slot index 0 to 8 and id the card id 1 to 9, so card id = slot + 1. CardUseMng
   * keys its effects by code and compares card ids with id.
   */
  private enum CardType {
    MianZui(0, "免罪卡", 1), XingYun(1, "幸运卡", 2), FeiDan(2, "飞弹卡", 3), Jianxiang(3, "减项卡", 4),
    WuGui(4, "乌龟卡", 5),
    DaoQie(5, "盗窃卡", 6),
    FuShen(6, "福神卡", 7),
    JiaHuo(7, "嫁祸卡", 8),
    QiongShen(8, "穷神卡", 9);
    private String desc;
    private int code;
    private int id;

    CardType(int code, String desc, int id) {
      this.desc = desc;
      this.code = code;
      this.id = id;
    }

    public static String getName(int id) {
      for (CardType carType : CardType.values()) {
        if (carType.id == id) return carType.desc;
      }
      return "";
    }

    /**
     * Returns "" for an empty or unknown id; a non-numeric id throws NumberFormatException from
     * Integer.valueOf.
     */
    public static String getName(String id) {
      if (TextUtils.isEmpty(id)) {
        return "";
      }

      int intId = Integer.valueOf(id);

      for (CardType carType : CardType.values()) {
        if (carType.id == intId) return carType.desc;
      }
      return "";
    }

    public String getDesc() {
      return desc;
    }

    public void setDesc(String desc) {
      this.desc = desc;
    }

    public int getCode() {
      return code;
    }

    public void setCode(int code) {
      this.code = code;
    }
  }

    /**
     * Keeps one Card object per effect type, keyed by CardType.code and created on first use; only
     * FeiDan, Jianxiang and WuGui have effects here.
     */
    private class CardUseMng {

        private HashMap<Integer, Card> cardMap = new HashMap<>();

        private void use(final TipsCardUsingDetail tipsCardUsingDetail) {
            EXThreadUtil.main(new Runnable() {
                @Override
                public void run() {

                    // Acts only when the local user is the target and a card name is given.
                    if (tipsCardUsingDetail == null || TextUtils.isEmpty(tipsCardUsingDetail.getUsedCardStudentId()) || !tipsCardUsingDetail.getUsedCardStudentId().equals(getLocalUserUuid()) || TextUtils.isEmpty(tipsCardUsingDetail.getCardName())) {
                        return;
                    }


                    Card card = null;
                    if (tipsCardUsingDetail.getCardId().equals(String.valueOf(CardType.FeiDan.id))) {

                        // FeiDan, Jianxiang and WuGui each get one shared object. Other card ids
                        // leave card null, and nothing starts.
                        if (cardMap.containsKey(CardType.FeiDan.code)) {
                            card = cardMap.get(CardType.FeiDan.code);
                        } else {
                            card = new FeiDanCard();
                            cardMap.put(CardType.FeiDan.code, card);
                        }
                    } else if (tipsCardUsingDetail.getCardId().equals(String.valueOf(CardType.Jianxiang.id))) {

                        if (cardMap.containsKey(CardType.Jianxiang.code)) {
                            card = cardMap.get(CardType.Jianxiang.code);
                        } else {
                            card = new JianxiangCard();
                            cardMap.put(CardType.Jianxiang.code, card);
                        }
                    } else if (tipsCardUsingDetail.getCardId().equals(String.valueOf(CardType.WuGui.id))) {
                        if (cardMap.containsKey(CardType.WuGui.code)) {
                            card = cardMap.get(CardType.WuGui.code);
                        } else {
                            card = new WuGuiCard();
                            cardMap.put(CardType.WuGui.code, card);
                        }
                    }

                    if (card != null) {
                        // start resets the count, so a second hit restarts the effect rather than
                        // adding to it.
                        card.start(CardUseMng.this);
                    }
                }
            });


        }

        /**
         * Called after framing cards onto another student. Armed effects expire at the next
         * problem, and expired ones clear their views now.
         */
        private void releaseAll() {
            for (Card card : cardMap.values()) {
                if (card != null) {
                    card.release();
                }
            }
        }

        private void problem(ExerciseProblemRes problem) {
            for (Card card : cardMap.values()) {
                card.problem(problem);
            }
        }

        private Card getCard(CardType cardType) {
            if (cardMap.containsKey(cardType.code)) {
                return cardMap.get(cardType.code);
            }
            return null;
        }

        /**
         * True for MianZui, XingYun, Jianxiang and FuShen, which canUseCard allows only on one's
         * own team; every other or unknown id gives false.
         */
        private boolean isFront(String cardId) {

            if (TextUtils.isEmpty(cardId)) {
                return false;
            }

            if (cardId.equals(String.valueOf(CardType.MianZui.id))) {
                return true;
            }
            if (cardId.equals(String.valueOf(CardType.XingYun.id))) {
                return true;
            }
            if (cardId.equals(String.valueOf(CardType.FeiDan.id))) {
                return false;
            }
            if (cardId.equals(String.valueOf(CardType.Jianxiang.id))) {
                return true;
            }
            if (cardId.equals(String.valueOf(CardType.WuGui.id))) {
                return false;
            }
            if (cardId.equals(String.valueOf(CardType.DaoQie.id))) {
                return false;
            }
            if (cardId.equals(String.valueOf(CardType.FuShen.id))) {
                return true;
            }
            if (cardId.equals(String.valueOf(CardType.JiaHuo.id))) {
                return false;
            }
            if (cardId.equals(String.valueOf(CardType.QiongShen.id))) {
                return false;
            }
            return false;
        }

        /**
         * Group A membership decides the side: target and user are on the same side when both are
         * in A or both are not. A user in A aiming at a target in B is on a different side, so
         * FeiDan (false in isFront) is allowed and XingYun is refused with a toast.
         */
        private boolean canUseCard(EduStudentInfo target, String cardId) {
            boolean ourSide = false;
            boolean myselfSide = false;

            for (EduStudentInfo info : subGroupMng.subGroupA.getStudents()) {
                if (info.equals(target)) {
                    ourSide = true;
                }
                if (info.getUserInfo().getUserUuid().equals(getLocalUser().getUserInfo().getUserUuid())) {
                    myselfSide = true;
                }
            }
            if (!(ourSide && myselfSide) && !(!ourSide && !myselfSide)) {
                if (isFront(cardId)) {
                    ToastManager.showShort("不能对其他队伍使用" + CardType.getName(cardId));
                    return false;
                } else {
                    return true;
                }
            } else {
                if (isFront(cardId)) {
                    return true;
                } else {
                    ToastManager.showShort("不能对自己队伍使用" + CardType.getName(cardId));
                    return false;
                }
            }
        }


        /**
         * Applies an effect framed onto the local user, with no target check, shortened by
         * hasUseCount. A WuGui with count "1" arms at 3 - 1 = 2; a count that does not parse
         * counts as 0.
         */
        private void beJiaHuo(final JiaHuoCardInfo cardInfo) {
            EXThreadUtil.main(new Runnable() {
                @Override
                public void run() {
                    Card card = null;
                    if (cardInfo.getCardId().equals(String.valueOf(CardType.FeiDan.id))) {

                        if (cardMap.containsKey(CardType.FeiDan.code)) {
                            card = cardMap.get(CardType.FeiDan.code);
                        } else {
                            card = new FeiDanCard();
                            cardMap.put(CardType.FeiDan.code, card);
                        }
                    } else if (cardInfo.getCardId().equals(String.valueOf(CardType.Jianxiang.id))) {

                        if (cardMap.containsKey(CardType.Jianxiang.code)) {
                            card = cardMap.get(CardType.Jianxiang.code);
                        } else {
                            card = new JianxiangCard();
                            cardMap.put(CardType.Jianxiang.code, card);
                        }
                    } else if (cardInfo.getCardId().equals(String.valueOf(CardType.WuGui.id))) {
                        if (cardMap.containsKey(CardType.WuGui.code)) {
                            card = cardMap.get(CardType.WuGui.code);
                        } else {
                            card = new WuGuiCard();
                            cardMap.put(CardType.WuGui.code, card);
                        }
                    }

                    if (card != null) {
                        int useCount = 0;
                        if (!TextUtils.isEmpty(cardInfo.getHasUseCount())) {
                            try {
                                useCount = Integer.parseInt(cardInfo.getHasUseCount());
                            } catch (NumberFormatException e) {
                                logger.error(e.getMessage());
                            }
                        }

                        card.start(CardUseMng.this, useCount);
                    }
                }
            });
        }
    }

    /**
     * Card hit-testing, the use request, and the use and explosion animations.
     *
     * Sizes, animates and drags the card images. It reads and writes the slot-indexed maps of the
     * activity.
     *
     * 卡片动画
     */
    private class CardAnimationMng {

        private Map<Integer, String> cardDetailsMap = new HashMap<>();

        /**
         * Returns the window position of the student's avatar, found by list index in group A,
         * then group B. A match in B overwrites one in A, and [0, 0] comes back when there is no
         * match or the child view is missing. The fragment's child order has to match the list
         * order.
         */
        public int[] getUserLocation(String userUuid) {

            int[] location = new int[2];


            if (subGroupMng.subGroupA.getStudents() != null && subGroupMng.subGroupA.getStudents().size() > 0) {
                int i = 0;
                for (; i < subGroupMng.subGroupA.getStudents().size(); i++) {
                    if (userUuid.equals(subGroupMng.subGroupA.getStudents().get(i).getUserInfo().getUserUuid())) {
                        if (studentListFragmentA.getLayout().getChildAt(i) != null) {
                            studentListFragmentA.getLayout().getChildAt(i).getLocationInWindow(location);
                        }
                        break;
                    }
                }
            }


            if (subGroupMng.subGroupB.getStudents() != null && subGroupMng.subGroupB.getStudents().size() > 0) {
                int i = 0;
                for (; i < subGroupMng.subGroupB.getStudents().size(); i++) {
                    if (userUuid.equals(subGroupMng.subGroupB.getStudents().get(i).getUserInfo().getUserUuid())) {
                        if (studentListFragmentB.getLayout().getChildAt(i) != null) {
                            studentListFragmentB.getLayout().getChildAt(i).getLocationInWindow(location);
                        }
                        break;
                    }
                }
            }
            return location;
        }


        /**
         * cardId is 1-based, so the drawable is that of slot cardId - 1. On a 1920 px screen the
         * card starts 20 px (160 / 8) right of and below the user. It doubles in the first second,
         * then shrinks, spins and flies the user-to-target distance in the next.
         */
        private void animationUsedCard(String usingCardUuid, String beUsingCardUuid, String cardId) {
            usedCardImage.setImageResource(cardMap.get(Integer.parseInt(cardId) - 1));


            ((AnimationDrawable) usedCardImageLight.getBackground()).start();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            final int widthPixels = dm.widthPixels;
            int height = dm.heightPixels;

            int[] user1Location = getUserLocation(usingCardUuid);
            final int[] user2Location = getUserLocation(beUsingCardUuid);

            BigDecimal cardSize = new BigDecimal(widthPixels / 12);
            BigDecimal endSize = cardSize.divide(new BigDecimal(8), 2, BigDecimal.ROUND_HALF_UP);
            usedCardImageLayout.setX(user1Location[0] + endSize.floatValue());
            usedCardImageLayout.setY(user1Location[1] + endSize.floatValue());


            AnimationSet animationSet = new AnimationSet(true);
            // The pivots are absolute: the user's position plus 1/24 of the screen width, 80 px on
            // a 1920 px screen.
            ScaleAnimation scaleAnimation1 = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.ABSOLUTE, user1Location[0] + widthPixels / 24, Animation.ABSOLUTE, user1Location[1] + widthPixels / 24);
            scaleAnimation1.setDuration(1000);
            animationSet.addAnimation(scaleAnimation1);


            RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.ABSOLUTE, user1Location[0] + widthPixels / 24, Animation.ABSOLUTE, user1Location[1] + widthPixels / 24);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setStartOffset(1000);
            rotateAnimation.setInterpolator(new AccelerateInterpolator());
            animationSet.addAnimation(rotateAnimation);

            ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, Animation.ABSOLUTE, user1Location[0] + widthPixels / 24, Animation.ABSOLUTE, user1Location[1] + widthPixels / 24);
            scaleAnimation2.setDuration(1000);
            scaleAnimation2.setStartOffset(1000);
            animationSet.addAnimation(scaleAnimation2);


            BigDecimal endCardSize = new BigDecimal(widthPixels / 12);
            BigDecimal endCardSize2 = endCardSize.divide(new BigDecimal(8), 2, BigDecimal.ROUND_HALF_UP);

            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, user2Location[0] + endCardSize2.floatValue() - user1Location[0] - endSize.floatValue(), Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, user2Location[1] + endCardSize2.floatValue() - user1Location[1] - endSize.floatValue());
            translateAnimation.setDuration(1000);
            translateAnimation.setStartOffset(1000);
            animationSet.addAnimation(translateAnimation);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The explosion is one twelfth of the screen width in size and is placed
                    // around the target's position.
                    bomp(user2Location, widthPixels / 12, widthPixels / 12);


                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


            usedCardImageLayout.startAnimation(animationSet);

        }

        /**
         * A zero-distance 300 ms translation that works as a short delay; at its end the card is
         * put back at its slot's resting position. cardId here is the slot index.
         */
        private void cardImageTranslateAnimation(final int cardId, final ImageView imageView) {

            int[] location = new int[2];
            imageView.getLocationInWindow(location);

            AnimationSet animationSet = new AnimationSet(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
            translateAnimation.setDuration(300);
            translateAnimation.setFillEnabled(true);
            translateAnimation.setFillAfter(true);
            animationSet.addAnimation(translateAnimation);
            imageView.startAnimation(animationSet);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    imageView.clearAnimation();
                    imageView.setX(cardPositionMap.get(cardId).getPosition()[0]);
                    imageView.setY(cardPositionMap.get(cardId).getPosition()[1]);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        /**
         * Plays the won-card overlay for slot cardId. It spins and doubles in 1 s, then from 1.1 s
         * shrinks to 0.2 while flying toward the slot's resting position.
         */
        private void animationCard(int cardId) {


            View viewByPosition = my_card_list.getLayoutManager().findViewByPosition(0);
            ImageView view = viewByPosition.findViewById(R.id.card_img);


            getCardImage.setImageResource(cardMap.get(cardId));
            // Raises the slot's overlay card above the list.
            cardImageMap.get(cardId).setZ(10);
            getCardImageFrameLayout.setZ(100);
            getCardImageFrameLayout.setVisibility(View.VISIBLE);
            ((AnimationDrawable) getCardImageBg.getBackground()).start();


            AnimationSet animationSet = new AnimationSet(true);
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setInterpolator(new AccelerateInterpolator());
            animationSet.addAnimation(rotateAnimation);


            ScaleAnimation scaleAnimationTo = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimationTo.setDuration(1000);
            animationSet.addAnimation(scaleAnimationTo);

            ScaleAnimation scaleAnimationTo1 = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, Animation.ABSOLUTE, 0.5f, Animation.ABSOLUTE, 0.5f);
            scaleAnimationTo1.setDuration(1100);
            scaleAnimationTo1.setStartOffset(1100);

            animationSet.addAnimation(scaleAnimationTo1);

            // Half the gap between the background scaled to the slot and the slot itself. A
            // background of 200 and a slot of 80 with an image of 100 give 200 × 80 / 100 = 160
            // and (160 - 80) / 2 = 40, which is taken off the target position.
            BigDecimal bigDecimal = new BigDecimal(getCardImageBg.getHeight());
            BigDecimal multiply = bigDecimal.multiply(new BigDecimal(view.getHeight()));
            BigDecimal divide = multiply.divide(new BigDecimal(getCardImage.getHeight()), 2, BigDecimal.ROUND_HALF_UP);

            BigDecimal bigDecimal2 = new BigDecimal(getCardImageBg.getWidth());
            BigDecimal multiply2 = bigDecimal2.multiply(new BigDecimal(view.getWidth()));
            BigDecimal divide2 = multiply2.divide(new BigDecimal(getCardImage.getWidth()), 2, BigDecimal.ROUND_HALF_UP);
            divide2 = divide2.subtract(new BigDecimal(view.getWidth()));

            divide2 = divide2.divide(new BigDecimal(2), 2, BigDecimal.ROUND_HALF_UP);
            divide = divide.subtract(new BigDecimal(view.getHeight()));
            divide = divide.divide(new BigDecimal(2), 2, BigDecimal.ROUND_HALF_UP);


            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, cardPositionMap.get(cardId).getPosition()[0] - divide2.floatValue() - getCardImageFrameLayout.getX() + getCardImageFrameLayout.getWidth() * 0.4f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, cardPositionMap.get(cardId).getPosition()[1] - divide.floatValue() - getCardImageFrameLayout.getY() + getCardImageFrameLayout.getHeight() * 0.4f);
            translateAnimation.setDuration(1100);
            translateAnimation.setStartOffset(1100);
            animationSet.addAnimation(translateAnimation);

            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            getCardImageFrameLayout.startAnimation(animationSet);
            // Set INVISIBLE right after the start. A ViewGroup still draws a child whose animation
            // is running, so the flight plays and the overlay then disappears.
            getCardImageFrameLayout.setVisibility(View.INVISIBLE);


        }


        // 卡片中心落在某个学生头像上时对其使用卡片，否则卡片归位
        private void getHeadImgPosition(final int position,final  ImageView view){

            // The card's centre must lie strictly inside an avatar: a centre at (500, 300) hits an
            // avatar at (450, 250) of size 100 × 100. Group A is checked before group B, and the
            // first hit wins.
            logger.info(TAG + " getHeadImgPosition ");
            int location[] = new int[2];
            view.getLocationInWindow(location);
            location[0] +=   view.getWidth()/2;
            location[1] +=   view.getHeight()/2;
            if(studentListFragmentA.getmDataList() != null && studentListFragmentA.getmDataList().size()>0) {
                for(int i=0;i<studentListFragmentA.getmDataList().size();i++) {
                    int student_location[] = new int[2];
                    if(studentListFragmentA.getLayout().getChildAt(i) != null) {
                        studentListFragmentA.getLayout().getChildAt(i).getLocationInWindow(student_location);
                        int student_width = studentListFragmentA.getLayout().getChildAt(i).getWidth();
                        int student_height = studentListFragmentA.getLayout().getChildAt(i).getHeight();
                        if(location[0] >  student_location[0] && location[0] < student_location[0] + student_width
                                && location[1] < student_location[1] +student_height && location[1] > student_location[1]){
                            postUserUseCard(studentListFragmentA.getmDataList().get(i),student_location,student_width,student_height,view,position,studentListFragmentA.getLayout().getChildAt(i));
                            return;
                        }
                    }
                }
            }

            if(studentListFragmentB.getmDataList() != null && studentListFragmentB.getmDataList().size()>0) {
                for(int i=0;i<studentListFragmentB.getmDataList().size();i++) {
                    int student_location[] = new int[2];
                    if(studentListFragmentB.getLayout().getChildAt(i) != null) {
                        studentListFragmentB.getLayout().getChildAt(i).getLocationInWindow(student_location);
                        int student_width = studentListFragmentB.getLayout().getChildAt(i).getWidth();
                        int student_height = studentListFragmentB.getLayout().getChildAt(i).getHeight();
                        if(location[0] >  student_location[0] && location[0] < student_location[0]  + student_width
                                && location[1] < student_location[1] +student_height && location[1] > student_location[1]){
                            postUserUseCard(studentListFragmentB.getmDataList().get(i),student_location,student_width,student_height,view,position,studentListFragmentB.getLayout().getChildAt(i));
                            return;
                        }
                    }
                }
            }
            cardImageTranslateAnimation(position,view);
        }
        /**
         * Rebuilds the nine slot entries from answerResMap, taking the greyed drawable for a count
         * of 0 or less, and makes the frame visible.
         */
        private void updateCard(){
            List<CardDemo> cardDemoList = new ArrayList<>();
            for(int i=0;i<9;i++) {
                CardDemo cardDemo = new CardDemo();
                cardDemo.setCardNum(answerResMap.get((i+1)+"") ==null ? "0" :(answerResMap.get((i+1)+"").size() +"" )  );
                if(Integer.parseInt(cardDemo.getCardNum()) <=0 ){
                    cardDemo.setCardImg(cardNoMap.get(i));
                }else{
                    cardDemo.setCardImg(cardMap.get(i));
                }
                cardDemoList.add(cardDemo);
            }
            myCardListAdapter.setNewData(cardDemoList);
            myCardListAdapter.notifyDataSetChanged();
            my_card_list_frame.setVisibility(View.VISIBLE);
        }


        /**
         * Uses the first card record of the slot at position on the student. The rule check,
         * highlight and flight run before the request. An empty slot throws on get(0), and the
         * catch turns that into a snap-back and a failure toast.
         */
        private void postUserUseCard(final  EduStudentInfo eduStudentInfo,final int[] location, final int width,final int height, final ImageView imageView,final int position,final View view){

            try {

                if( !cardUseMng.canUseCard(eduStudentInfo,answerResMap.get((position+1)+"").get(0).getCardId())){
                    cardImageTranslateAnimation(position,imageView);
                    return;
                }

                DisplayMetrics dm = getResources().getDisplayMetrics();
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;


                // Highlight offset is one twelfth of the width × 56 / 65: 160 × 56 / 65 = 137.85
                // px on a 1920 px screen, taken off both avatar coordinates.
                BigDecimal bgRedWidth = new BigDecimal(screenWidth/12).multiply(new BigDecimal(56)).divide(new BigDecimal(65),2, BigDecimal.ROUND_HALF_UP);
                bgRed.setX(location[0] - bgRedWidth.floatValue());
                bgRed.setY(location[1] -  bgRedWidth.floatValue());
                bgRed.invalidate();
                bgRed.setVisibility(View.VISIBLE);
                AnimationDrawable bgRedAnimation = (AnimationDrawable) bgRed.getBackground();
                bgRedAnimation.start();
                animationUsingCard(location,view);
                UseCardReq useCardReq = new UseCardReq();
                useCardReq.setA("postUserUseCard");
                useCardReq.setM("course");
                useCardReq.setCardId(answerResMap.get((position+1)+"").get(0).getCardId());
                useCardReq.setCardRecordId(answerResMap.get((position+1)+"").get(0).getCardRecordId());
                useCardReq.setFromStudentId(getLocalUserInfo().getUserUuid());
                useCardReq.setToStudentId(eduStudentInfo.getUserInfo().getUserUuid());
                useCardReq.setClassLessonId(loginCourse.getClassLessonsId().toString());


                Call<BaseRes> baseResCall = RetrofitManager.instance().getService(SX_A_FixedConfig.instance.getHlpUrl(), CommonService.class)
                        .postUserUseCard(useCardReq.getM(),useCardReq.getA(),useCardReq);

                baseResCall.enqueue(new Callback<BaseRes>() {
                    @Override
                    public void onFailure(Call<BaseRes> call, Throwable t) {
                        // A failed request snaps the card back and rebuilds the slot list; the
                        // count is unchanged.
                        cardImageTranslateAnimation(position,imageView);
                        cardAnimationMng.updateCard();
                    }

                    @Override
                    public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                        Log.i(TAG,"postUserUseCard1");
                        if(response != null && response.body() != null  && response.body().isSuccess()){
                            // On success the slot count drops by one and the card returns to its
                            // place, staying visible only while its count is above 0. The slot's
                            // first record is then removed.
                            updateCardCount(-1,position);
                            imageView.setVisibility(View.INVISIBLE);
                            imageView.setX( cardPositionMap.get(position).getPosition()[0]);
                            imageView.setY(cardPositionMap.get(position).getPosition()[1]);
                            if( Integer.parseInt(cardNumMap.get(position).getText().toString()) >0 ){
                                imageView.setVisibility(View.VISIBLE);
                                cardNumMap.get(position).setVisibility(View.VISIBLE);
                            }
                            List<AnswerRes> answerResList = answerResMap.get((position +1)+"");
                            answerResList.remove(0);
                            answerResMap.put((position+1)+"",answerResList);
                            Log.i(TAG,"postUserUseCard2");
                            ToastManager.showShort("使用"+ cardNameMap.get(position) + "成功");
                            // The use is broadcast with the slot's name and card id position + 1.
                            tipsCardUsingDetail(new TipsCardUsingDetail(getLocalUserInfo().getUserUuid(), eduStudentInfo.getUserInfo().getUserUuid(),getLocalUserInfo().getUserName(), eduStudentInfo.getUserInfo().getUserName(), cardNameMap.get(position),(position+1) + ""));
                            Log.i(TAG,"postUserUseCard3");

                            Gson gson = new Gson();
                            PostUserUseCardRes postUserUseCardRes = gson.fromJson(gson.toJson(response.body().getData()), PostUserUseCardRes.class);
                            if(postUserUseCardRes != null && postUserUseCardRes.getTheftInfo() != null ){
                                if(postUserUseCardRes.getTheftInfo().getCardId()!= null) {
                                    List<AnswerRes> list = null;
                                    // The stolen card's id is used as the key as sent, and its
                                    // slot is that id - 1.
                                    if (answerResMap.get(postUserUseCardRes.getTheftInfo().getCardId()) != null) {
                                        list = answerResMap.get(postUserUseCardRes.getTheftInfo().getCardId());
                                        list.add(postUserUseCardRes.getTheftInfo());
                                    } else {
                                        list = new ArrayList<>();
                                        list.add(postUserUseCardRes.getTheftInfo());
                                    }
                                    answerResMap.put(postUserUseCardRes.getTheftInfo().getCardId(), list);
                                    Log.i(TAG,"postUserUseCard4");
                                    updateCardCount(1, Integer.parseInt(postUserUseCardRes.getTheftInfo().getCardId()) - 1);
                                    Log.i(TAG,"postUserUseCard5");
                                    ToastManager.showShort("获取一张" + postUserUseCardRes.getTheftInfo().getCardName());
                                }
                            }else if(postUserUseCardRes != null && postUserUseCardRes.getTagFrameCardInfoList() != null && postUserUseCardRes.getTagFrameCardInfoList().size()>0){
                                String cardNames = "你成功将";
                                Iterator<AnswerRes> it =  postUserUseCardRes.getTagFrameCardInfoList().iterator();
                                while (it.hasNext()){
                                    cardNames = cardNames +  it.next().getCardName() + "、";
                                }
                                // The substring drops the last "、" before the target's name is
                                // appended.
                                cardNames = cardNames.substring(0,cardNames.length() - 1) + "嫁祸给" + eduStudentInfo.getUserInfo().getUserName()+"同学";
                                ToastManager.showShort(cardNames);
                                // After a framing, the local user's own effects are released.
                                cardUseMng.releaseAll();
                            }
                            refreshCard();
                        }else{
                            if(response.body() != null && response.body().getMsg() != null && StringUtils.isNotBlank(response.body().getMsg())){
                                ToastManager.showShort("使用技能卡失败:"+response.body().getMsg());
                            }else{
                                ToastManager.showShort("使用技能卡失败");
                            }
                            Log.i(TAG,"postUserUseCard6");
                            cardImageTranslateAnimation(position,imageView);
                            Log.i(TAG,"postUserUseCard7");
                            //业务失败
                            if( eduStudentInfo.getUserInfo().getUserUuid().equals(getLocalUserUuid())){
                                AnswerRes answerRes = null;
                                if(answerResMap != null && answerResMap.containsKey((position + 1) + "")){
                                    List<AnswerRes> answerResList = answerResMap.get((position + 1) + "");
                                    if(answerResList != null && answerResList.size() > 0 ){
                                        answerRes =  answerResList.get(0);
                                    }
                                }
                                if(answerRes != null && answerRes.getCardName().equals(CardType.Jianxiang.getDesc())){
                                    TipsCardUsingDetail tipsCardUsingDetail = new TipsCardUsingDetail();
                                    tipsCardUsingDetail.setCardId(answerResMap.get((position + 1) + "").get(0).getCardId());
                                    tipsCardUsingDetail.setCardName(answerResMap.get((position + 1) + "").get(0).getCardName());
                                    tipsCardUsingDetail.setUsingCardStudentId(eduStudentInfo.getUserInfo().getUserUuid());
                                    tipsCardUsingDetail.setUsingCardStudentName(eduStudentInfo.getUserInfo().getUserName());
                                    tipsCardUsingDetail.setUsedCardStudentId(eduStudentInfo.getUserInfo().getUserUuid());
                                    tipsCardUsingDetail.setUsedCardStudentName(eduStudentInfo.getUserInfo().getUserName());
                                    cardUseMng.use(tipsCardUsingDetail);
                                }
                            }
                        }
                    }

                });
            }catch (Exception e){
                e.printStackTrace();
                cardImageTranslateAnimation(position,imageView);
                ToastManager.showShort("使用技能卡失败");
            }
        }


        /**
         * Places a view three times the target size so it is centred on a width × height target at
         * location, then plays the GIF once and the bomb sound.
         */
        private void bomp(final int[] location,final int width, final int height){
            bompImage.setX(location[0] -  width);
            bompImage.setY(location[1] -  height);
            bompImage.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams layoutParams = new  ConstraintLayout.LayoutParams(width*3,height*3);
            bompImage.setLayoutParams(layoutParams);
            Glide.with(BreakoutClassActivity.this)
                    .load(R.drawable.bomb)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new RequestListener<Integer, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                            GifDrawable drawable = (GifDrawable) resource;
                            GifDecoder decoder = drawable.getDecoder();
                            int delay = 0;
                            // The GIF's length is the sum of its frame delays: 20 frames of 100 ms
                            // give 2000 ms, so the red highlight is hidden at 1000 ms.
                            for (int i = 0; i < drawable.getFrameCount(); i++) {
                                int frameDelay = decoder.getDelay(i);
                                delay = delay + frameDelay;
                            }
                            Timer timer = new Timer();
                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    // The one task ends its timer's thread.
                                    timer.cancel();
                                    EXThreadUtil.main( new Runnable() {
                                        @Override
                                        public void run() {
                                            AnimationDrawable bgRedAnimation = (AnimationDrawable) bgRed.getBackground();
                                            if(bgRedAnimation.isRunning()){
                                                bgRedAnimation.stop();
                                            }
                                            bgRed.setVisibility(View.INVISIBLE);
                                        }
                                    });
                                }
                            };
                            // 在动图播放结束前1秒隐藏红色背景
                            timer.schedule(task,delay-1000);
                            return false;
                        }
                    })
                    .into(new GlideDrawableImageViewTarget(bompImage, 1));

            // The sound loaded in onCreate plays with each explosion.
            if(mp!= null){
                mp.start();
            }

        }

        /**
         * Sizes the won-card image to slot 0's image and scales its background and frame by the
         * same factor. A background of 300 over an image of 150 with an 80 px slot gives 160 px.
         */
        private void initGetCardImage(){
            ImageView targetCardImage = my_card_list.getLayoutManager().findViewByPosition(0).findViewById(R.id.card_img);
            targetCardImage.getLayoutParams();
            int width =  targetCardImage.getWidth();
            int height = targetCardImage.getHeight();

            BigDecimal getCardImageBgWidth = new BigDecimal(getCardImageBg.getWidth()).multiply(new BigDecimal(width)).divide(new BigDecimal(getCardImage.getWidth()),2, BigDecimal.ROUND_HALF_UP);
            BigDecimal getCardImageBgHeight = new BigDecimal(getCardImageBg.getHeight()).multiply(new BigDecimal(height)).divide(new BigDecimal(getCardImage.getHeight()),2, BigDecimal.ROUND_HALF_UP);
            ViewGroup.LayoutParams getCardImageBgLayout = getCardImageBg.getLayoutParams();
            getCardImageBgLayout.width = getCardImageBgWidth.intValue();
            getCardImageBgLayout.height = getCardImageBgHeight.intValue();
            getCardImageBg.setLayoutParams(getCardImageBgLayout);

            ViewGroup.LayoutParams getCardImageLayout = getCardImage.getLayoutParams();
            getCardImageLayout.width = width;
            getCardImageLayout.height = height;
            getCardImage.setLayoutParams(getCardImageLayout);

            ViewGroup.LayoutParams getCardImageFrameLayout = BreakoutClassActivity.this.getCardImageFrameLayout.getLayoutParams();
            getCardImageFrameLayout.width = getCardImageBgWidth.intValue();
            getCardImageFrameLayout.height = getCardImageBgHeight.intValue();
            BreakoutClassActivity.this.getCardImageFrameLayout.setLayoutParams(getCardImageFrameLayout);
            // The frame stays hidden until animationCard shows it.
            BreakoutClassActivity.this.getCardImageFrameLayout.setVisibility(View.INVISIBLE);

        }

        /**
         * 按屏幕宽度设置已使用卡牌相关视图的尺寸
         */
        private void initUsedCardImage() {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            // giftSize = width / 48 × 3, which is 120 px on a 1920 px screen. The card image is
            // 120 / 102 (1.18) × 70 = 82.6, set as 82 px.
            BigDecimal giftSize = new BigDecimal(screenWidth).divide(new BigDecimal(48), 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(3));
            ViewGroup.LayoutParams lp = usedCardImageLight.getLayoutParams();
            lp.width = giftSize.intValue();
            lp.height = giftSize.intValue();
            usedCardImageLight.setLayoutParams(lp);

            BigDecimal image = giftSize.divide(new BigDecimal(102), 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(70));
            ViewGroup.LayoutParams lp2 = usedCardImage.getLayoutParams();
            lp2.width = image.intValue();
            lp2.height = image.intValue();
            usedCardImage.setLayoutParams(lp2);


            ViewGroup.LayoutParams lp3 = usedCardImageLayout.getLayoutParams();
            lp3.width = giftSize.intValue();
            lp3.height = giftSize.intValue();
            usedCardImageLayout.setLayoutParams(lp3);
        }


        /**
         * Flies the drag preview from its centre to the target avatar's centre, spinning and
         * shrinking for 1 s, then plays the explosion over the avatar.
         */
        private void animationUsingCard(int[] location, View view) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            int[] fromLocation = new int[2];
            usingCardImageLayout.getLocationInWindow(fromLocation);
            fromLocation[0] = fromLocation[0] + usingCardImageLayout.getWidth() / 2;
            fromLocation[1] = fromLocation[1] + usingCardImageLayout.getHeight() / 2;

            Log.e("fromLocation", fromLocation[0] + "/" + fromLocation[1]);
            Log.e("fromLocation", usingCardImageLayout.getX() + "/" + usingCardImageLayout.getY());
            int[] toLocation = new int[2];
            view.getLocationInWindow(toLocation);
            int[] toCenter = {toLocation[0] + view.getWidth() / 2, toLocation[1] + view.getHeight() / 2};

            AnimationSet animationSet = new AnimationSet(true);
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setInterpolator(new AccelerateInterpolator());
            animationSet.addAnimation(rotateAnimation);

            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.2f, 1, 0.2f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(1000);
            animationSet.addAnimation(scaleAnimation);

            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, toCenter[0] - fromLocation[0],
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, toCenter[1] - fromLocation[1]);
            translateAnimation.setDuration(1000);
            animationSet.addAnimation(translateAnimation);

            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bomp(toLocation, view.getWidth(), view.getHeight());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            usingCardImageLayout.startAnimation(animationSet);
            // Hidden at once; the running animation is still drawn until it ends.
            usingCardImageLayout.setVisibility(View.INVISIBLE);
        }

        /**
         * Adds a draggable overlay for the slot on image_layout at elevation 30 and records its
         * start position. The X offset assumes equal slot widths: slot width 100 at position 3
         * adds 300 plus 5 dp. The overlay is visible only when the count is above 0.
         */
        private void createUseCard(int position, final ImageView imageView, int shuju) {
            int[] startingLocation = new int[2];
            imageView.getLocationInWindow(startingLocation);
            ImageView image = new ImageView(BreakoutClassActivity.this);

            int width = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
            int height = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            image.setLayoutParams(new ConstraintLayout.LayoutParams(width, height));
            image.setImageResource(cardMap.get(position));
            image.setX(layout_tail.getX() + my_card_list_frame.getX() + imageView.getWidth() * position
                    + TrailClassListAdapter.dip2px(BreakoutClassActivity.this, 5));
            image.setY(layout_tail.getY() + my_card_list_frame.getY()
                    + imageView.getY() + TrailClassListAdapter.dip2px(BreakoutClassActivity.this, 5));

            if (shuju <= 0) {
                image.setVisibility(View.INVISIBLE);
            } else {
                image.setVisibility(View.VISIBLE);
            }
            image_layout.addView(image);
            image_layout.bringToFront();
            image.bringToFront();
            image.setZ(30);
            CardDemo cardDemo = new CardDemo();
            cardDemo.setPosition(new float[]{image.getX(), image.getY()});
            cardPositionMap.put(position, cardDemo);

            image.setOnTouchListener(new View.OnTouchListener() {
                private int startX;
                private int startY;
                private boolean isLongClick = false;
                Timer timer = null;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ViewGroup.LayoutParams vg = imagePoint.getLayoutParams();
                    switch (event.getAction()) {
                        // A press starts a drag. The overlay goes transparent while the preview,
                        // pointer and line take over; that work is posted to run after this event.
                        case MotionEvent.ACTION_DOWN:
                            Log.e("打印操作：", "按下了");
                            isLongClick = true;
                            startX = (int) event.getRawX();
                            startY = (int) event.getRawY();

                            EXThreadUtil.main(new Runnable() {
                                @Override
                                public void run() {
                                    // v is the overlay itself, made transparent while the preview
                                    // stands in for it.
                                    v.setAlpha(0);
                                    usingCardImageStart(position);
                                    pointStart(v, event, vg);
                                }
                            });
                            break;
                        // A cancelled gesture drops nothing; the lift below restores the card.
                        case MotionEvent.ACTION_CANCEL:
                            isLongClick = false;
                        // A lift after a drag tests the drop against the avatars; the overlay then
                        // becomes opaque again and the drag visuals are hidden.
                        case MotionEvent.ACTION_UP:
                            Log.e("打印操作：", "抬起了");
                            if (isLongClick) {
                                try {
                                    BreakoutClassActivity.this.cardAnimationMng.getHeadImgPosition(position, image);
                                } catch (Exception e) {
                                    BPCrashReportUtil.postCatchedException(e);
                                }
                            } else {
                                // A drag ended before the lift goes back to its slot.
                                cardImageTranslateAnimation(position, image);
                            }
                            v.setAlpha(1);
                            isLongClick = false;
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            drawingWithBezier.setVisibility(View.INVISIBLE);
                            imagePoint.setVisibility(View.INVISIBLE);
                            usingCardImageLayout.setVisibility(View.INVISIBLE);
                            usingCardTextBgLayout.setVisibility(View.INVISIBLE);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (isLongClick) {
                                timer = null;
                                int moveX = (int) event.getRawX();
                                int moveY = (int) event.getRawY();

                                int deltaX = moveX - startX;
                                int deltaY = moveY - startY;

                                Log.e("打印操作：", "\nX移动了" + deltaX + "\nY移动了" + deltaY);
                                Log.e("打印操作：", "\nX移动X" + moveX + "\nY移动Y" + moveY);

                                // 计算出左、上、右、下，四个值，用于layout方法
                                int l = image.getLeft();
                                int t = image.getTop();
                                int left = l + deltaX;
                                int top = t + deltaY;
                                int right = left + image.getWidth();
                                int bottom = top + image.getHeight();


                                // 拖动View
                                image.layout(left, top, right, bottom);

                                // The start point follows each event, so each move applies only
                                // the change since the last one.
                                startX = moveX;
                                startY = moveY;
                                pointMove(v, event, vg);
                            }
                            break;
                        // Other actions, such as a second finger, end the drag without the drop
                        // handling done for ACTION_UP.
                        default:
                            isLongClick = false;
                            break;
                    }
                    return true;
                }
            });
            cardImageMap.put(position, image);
        }

        /**
         * Shows the dragged card's preview with its looping light, grown from 0.4 to full size
         * around its bottom-right corner over 1 s. The name and description appear afterwards
         * unless the preview has already been hidden.
         */
        public void usingCardImageStart(int position) {
            usingCardImage.setImageResource(cardMap.get(position));
            AnimationDrawable animationDrawable = (AnimationDrawable) usingCardImageLight.getBackground();
            animationDrawable.setOneShot(false);
            animationDrawable.start();

            usingCardImageLayout.setZ(41);
            usingCardTextBgLayout.setZ(41);
            usingCardImageLayout.setVisibility(View.VISIBLE);
            usingCardImage.setVisibility(View.VISIBLE);
            usingCardImageLight.setVisibility(View.VISIBLE);

            Log.e("fromLocation", usingCardImageLayout.getX() + "/" + usingCardImageLayout.getY());

            AnimationSet scaleAnimationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.4f, 1, 0.4f, 1
                    , Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
            scaleAnimation.setDuration(1000);
            scaleAnimationSet.addAnimation(scaleAnimation);

            scaleAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    usingCardTextBgLayout.setVisibility(View.VISIBLE);
                    usingCardTextBgTitle.setText(cardNameMap.get(position) + ":");
                    usingCardTextBgContent.setText(cardDetailsMap.get(position));
                    if (usingCardImageLayout.getVisibility() == View.INVISIBLE
                            || usingCardImageLayout.getVisibility() == View.GONE) {
                        usingCardTextBgLayout.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            usingCardImageLayout.startAnimation(scaleAnimationSet);
        }

        /**
         * Slot order 0 to 8 matches the CardType codes; cardMap, cardNoMap, cardNameMap and
         * cardDetailsMap all use it.
         */
        public void initMap() {
            cardMap.put(0, R.drawable.card_immunity);
            cardMap.put(1, R.drawable.card_lucky);
            cardMap.put(2, R.drawable.card_missile);
            cardMap.put(3, R.drawable.card_subtraction);
            cardMap.put(4, R.drawable.card_tortoise);
            cardMap.put(5, R.drawable.card_theft);
            cardMap.put(6, R.drawable.card_blessing_god);
            cardMap.put(7, R.drawable.card_frame);
            cardMap.put(8, R.drawable.card_poor_god);

            cardNoMap.put(0, R.drawable.card_immunity_no);
            cardNoMap.put(1, R.drawable.card_lucky_no);
            cardNoMap.put(2, R.drawable.card_missile_no);
            cardNoMap.put(3, R.drawable.card_subtraction_no);
            cardNoMap.put(4, R.drawable.card_tortoise_no);
            cardNoMap.put(5, R.drawable.card_theft_no);
            cardNoMap.put(6, R.drawable.card_blessing_god_no);
            cardNoMap.put(7, R.drawable.card_frame_no);
            cardNoMap.put(8, R.drawable.card_poor_god_no);

            cardNameMap.put(0, "免罪卡");
            cardNameMap.put(1, "幸运卡");
            cardNameMap.put(2, "飞弹卡");
            cardNameMap.put(3, "减项卡");
            cardNameMap.put(4, "乌龟卡");
            cardNameMap.put(5, "盗窃卡");
            cardNameMap.put(6, "福神卡");
            cardNameMap.put(7, "嫁祸卡");
            cardNameMap.put(8, "穷神卡");

            cardDetailsMap.put(0, "使用免罪卡后，接下来6个回合免疫所有负面效果。");
            cardDetailsMap.put(1, "下一次回答对题目，100%概率获得随机1张卡牌。");
            cardDetailsMap.put(2, "砸向一名对手，使其接下来3个回合无法答题。");
            cardDetailsMap.put(3, "对队友释放，在接下来6个回合内减少其一个错误选项。");
            cardDetailsMap.put(4, "使一个对手接下来3个回合3秒后才能回答问题。");
            cardDetailsMap.put(5, "盗窃某个对手随机一张卡牌。");
            cardDetailsMap.put(6, "使得己方某个队员收到福神祝福，接下来其6个回合答题分数翻倍。");
            cardDetailsMap.put(7, "将自己身上的负面转嫁给对手小组的成员。");
            cardDetailsMap.put(8, "使得对方某个队员受到穷神诅咒，接下来其6个回合答题分数减半。");
        }

        private void initAnswerResMap(Map<String, ArrayList<AnswerRes>> newMapData) {
            // Always fills keys "1" to "9", with an empty list where the server sent none; keys
            // outside that range are dropped.
            for (int i = 1; i < 10; i++) {
                if (newMapData.get(i + "") != null && newMapData.get(i + "").size() > 0) {
                    answerResMap.put(i + "", newMapData.get(i + ""));
                } else {
                    answerResMap.put(i + "", new ArrayList<>());
                }
            }
        }

        /**
         * Builds nine greyed or coloured slots from answerResMap, which is still empty when
         * initData calls this, and keeps the frame hidden until updateCard.
         */
        private void initCard() {
            initMap();
            myCardListAdapter = new MyCardListAdapter();
            myCardListAdapter.setOnItemChildClickListener(BreakoutClassActivity.this);
            myCardListAdapter.setOnItemChildLongClickListener(BreakoutClassActivity.this);
            List<CardDemo> cards = new ArrayList<>();
            for (int index = 0; index < 9; index++) {
                CardDemo cardDemo = new CardDemo();

                cardDemo.setCardNum(answerResMap.get("" + (index + 1)) == null ? "0" : "" + answerResMap.get("" + (index + 1)).size());
                if (Integer.parseInt(cardDemo.getCardNum()) <= 0) {
                    cardDemo.setCardImg(cardNoMap.get(index));
                } else {
                    cardDemo.setCardImg(cardMap.get(index));
                }
                cards.add(cardDemo);
            }
            myCardListAdapter.setNewData(cards);
            myCardListAdapter.notifyDataSetChanged();
            LinearLayoutManager layoutManager = new LinearLayoutManager(BreakoutClassActivity.this);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            my_card_list.setLayoutManager(layoutManager);
            my_card_list.setAdapter(myCardListAdapter);

            my_card_list.addItemDecoration(new SpacesItemDecoration(0));
            // The frame stays hidden until allocateGroup's updateCard shows it.
            my_card_list_frame.setVisibility(View.INVISIBLE);
        }

        //更新卡片上面的数量
        private void updateCardCount(int addCount, int pos) {

            // Needs slot pos laid out. A count of 0 or less shows the greyed drawable but does not
            // hide the overlay; callers hide it.
            ImageView imageView = my_card_list.getLayoutManager().findViewByPosition(pos).findViewById(R.id.card_img);
            logger.info(TAG + "  数据1:{}", cardNumMap.get(pos).getText());

            cardNumMap.get(pos).setText("" + (Integer.parseInt(cardNumMap.get(pos).getText().toString()) + addCount));

            logger.info(TAG + "  数据2:{}", cardNumMap.get(pos).getText());

            if (Integer.parseInt(cardNumMap.get(pos).getText().toString()) <= 0) {
                imageView.setImageResource(cardNoMap.get(pos));
            } else {
                imageView.setImageResource(cardMap.get(pos));
                cardImageMap.get(pos).setVisibility(View.VISIBLE);
                cardNumMap.get(pos).setVisibility(View.VISIBLE);
            }
            // Raises the overlay card, its label and the overlay layer above the list.
            cardImageMap.get(pos).bringToFront();
            cardNumMap.get(pos).bringToFront();
            image_layout.bringToFront();
        }

        //创建卡片
        private void createCard() {
            // Only laid-out slots get an overlay and a count label; each count comes from
            // answerResMap.
            for (int index = 0; index < 9; index++) {
                int count = 0;
                count = answerResMap.get("" + (index + 1)) == null ? 0 : answerResMap.get("" + (index + 1)).size();

                if (null == my_card_list.getLayoutManager().findViewByPosition(index)) {
                    continue;
                }
                if (null == my_card_list.getLayoutManager().findViewByPosition(index).findViewById(R.id.card_img)) {
                    continue;
                }
                ImageView imageView = my_card_list.getLayoutManager().findViewByPosition(index).findViewById(R.id.card_img);
                createUseCard(index, imageView, count);
                createUseCardNum(index, imageView, count);
            }
        }

        /**************************************************
         * 创建卡片使用后显示的数量栏
         ***************************************************/

        private void createUseCardNum(int pos, ImageView imageView, int count) {
            // The label sits a third of a slot in from the slot's left edge and 18 % of the slot
            // height down, less 1: a 120 px slot gives 1.2 × 18 - 1 = 20.6 px.
            try {
                // 创建TextView控件
                TextView textView = new TextView(BreakoutClassActivity.this);
                // 根据卡片位置设置文本的X轴位置
                textView.setX(layout_tail.getX() + my_card_list_frame.getX() + imageView.getWidth() * pos + imageView.getWidth() / 3);
                // 创建BigDecimal对象表示卡片的高度
                BigDecimal cardHeight = new BigDecimal(Integer.toString(imageView.getHeight()));
                // 根据卡片的Y轴位置设置文本的Y轴位置，并进行一定计算
                textView.setY(layout_tail.getY() + my_card_list_frame.getY() + imageView.getY() + cardHeight
                        .divide(new BigDecimal(100), 3, BigDecimal.ROUND_HALF_UP)
                        .multiply(new BigDecimal(18))
                        .floatValue() - 1);
                // 设置文本的颜色
                textView.setTextColor(Color.parseColor("#ffffff"));
                // 设置文本的大小
                textView.setTextSize(12);
                // 设置文本的内容为传入的计数值
                textView.setText("" + count);
                // 将文本控件置于最前面
                textView.bringToFront();
                // 设置文本的Z轴位置
                textView.setZ(40);
                // 将文本控件添加到图像布局中
                image_layout.addView(textView);
                // 将图像布局置于最前面
                image_layout.bringToFront();
                // 将文本控件置于最前面
                textView.bringToFront();
                // 将文本控件存入cardNumMap中，以便后续使用
                cardNumMap.put(pos, textView);
            } catch (Exception e) {
                // 打印异常信息
                e.printStackTrace();
            }
        }


        /**
         * The line starts at the card's centre, and the pointer is centred on that start point.
         */
        public void pointStart(View view, MotionEvent event, ViewGroup.LayoutParams params) {

            imagePoint.setVisibility(View.VISIBLE);
            drawingWithBezier.setVisibility(View.VISIBLE);
            drawingWithBezier.touchDown(event, view.getX() + view.getWidth() / 2, view.getY() + view.getHeight() / 2);
            imagePoint.setX(drawingWithBezier.getStartX() - params.width / 2);
            imagePoint.setY(drawingWithBezier.getStartY() - params.height / 2);

        }

        /**
         * Rotates the pointer away from the start: atan(dy/dx) in degrees, plus 90 when moving
         * right and minus 90 when moving left. dx 10, dy 10 gives 135; dx -10, dy 10 gives -135.
         * dx 0 gives 180 when moving up and 0 otherwise.
         */
        public void pointMove(View view, MotionEvent event, ViewGroup.LayoutParams params) {

            float x = view.getX() + view.getWidth() / 2;
            float y = view.getY() + view.getHeight() / 2;
            imagePoint.setX(x - params.width / 2);
            imagePoint.setY(y - params.height / 2);

            double rotation;
            if ((x - drawingWithBezier.getStartX()) == 0) {

                imagePoint.setRotation((y - drawingWithBezier.getStartY()) < 0 ? 180 : 0);
                rotation = 0.0;
            } else {

                if ((x - drawingWithBezier.getStartX()) < 0) {

                    rotation = Math.toDegrees(Math.atan((y - drawingWithBezier.getStartY()) / (x - drawingWithBezier.getStartX())));
                    imagePoint.setRotation(Float.parseFloat("" + rotation) - 90);
                } else {

                    rotation = Math.toDegrees(Math.atan((y - drawingWithBezier.getStartY()) / (x - drawingWithBezier.getStartX())));
                    imagePoint.setRotation(Float.parseFloat("" + rotation) + 90);
                }
            }
            Log.e("角度：", "" + rotation);

            drawingWithBezier.touchMove(event, x, y);
            imagePoint.invalidate();
            drawingWithBezier.invalidate();
        }


    }

    /**
     * Groups A and B feed the two fragments; group C is kept in sync but never displayed.
     */
    private class SubGroupMng {
        private SubClassGroup subGroupA = new SubClassGroup();
        private SubClassGroup subGroupB = new SubClassGroup();
        private SubClassGroup subGroupC = new SubClassGroup();

        /**
         * Reconciles with the groups property, then adds each non-teacher joiner to the group
         * named by the event room's uuid suffix.
         */
        private void onRemoteUsersJoined(List<? extends EduUserInfo> list, EduRoom eduRoom) {
            updateStudentGroup();
            List<EduUserInfo> studentlist = new ArrayList<EduUserInfo>();
            for (EduUserInfo userInfo : list) {
                if (!userInfo.getRole().equals(EduUserRole.TEACHER)) {
                    studentlist.add(userInfo);
                }
            }

            for (EduUserInfo studentInfo : studentlist) {
                EduStudentInfo studentInfo1 = new EduStudentInfo(studentInfo, null);
                // Each new entry is flagged as stream-changed; its stream stays null until a
                // stream event fills it.
                studentInfo1.setStreamChanged(true);
                addStudent(eduRoom, studentInfo1);
            }

        }


        public void onRemoteUserLeft(EduUserEvent userEvent, EduRoom eduRoom) {
            updateStudentGroup();
            EduStudentInfo modifySudentInfo = new EduStudentInfo(userEvent.getModifiedUser(), null);
            removeStudent(eduRoom, modifySudentInfo);
        }


        private boolean addStudent(EduRoom eduRoom, EduStudentInfo modifiSudentInfo) {
            // Always returns true; a room without an A, B or C suffix adds nobody.
            if (modifiSudentInfo.getUserInfo().getRole().equals(EduUserRole.TEACHER)) {
                return true;
            }

            if (eduRoom.getRoomInfo().getRoomUuid().endsWith("A")) {
                if (!subGroupA.getStudents().contains(modifiSudentInfo)) {
                    subGroupA.getStudents().add(modifiSudentInfo);
                }

                return true;
            } else if (eduRoom.getRoomInfo().getRoomUuid().endsWith("B")) {

                if (!subGroupB.getStudents().contains(modifiSudentInfo)) {
                    subGroupB.getStudents().add(modifiSudentInfo);
                }
                return true;

            } else if (eduRoom.getRoomInfo().getRoomUuid().endsWith("C")) {

                if (!subGroupC.getStudents().contains(modifiSudentInfo)) {
                    subGroupC.getStudents().add(modifiSudentInfo);
                }
                return true;
            }
            return true;
        }


        private void removeStudent(EduRoom eduRoom, EduStudentInfo modifiSudentInfo) {
            if (eduRoom.getRoomInfo().getRoomUuid().endsWith("A")) {
                subGroupA.getStudents().remove(modifiSudentInfo);
            } else if (eduRoom.getRoomInfo().getRoomUuid().endsWith("B")) {
                subGroupB.getStudents().remove(modifiSudentInfo);
            } else if (eduRoom.getRoomInfo().getRoomUuid().endsWith("C")) {
                subGroupC.getStudents().remove(modifiSudentInfo);
            }
        }

        private void refreshSubStudentUI() {
            // Pushes A and B to their fragments on every call, whether they changed or not.
            studentListFragmentA.setUserList(subGroupA.getStudents());
            studentListFragmentB.setUserList(subGroupB.getStudents());
        }


        /**
         * Reconciles each listed group with the main room's users and refreshes a fragment only
         * when its list changed.
         */
        private void updateStudentGroup() {
            EduRoom eduRoom = getMainEduRoom();

            if (null == eduRoom) {
                return;
            }
            if (null == eduRoom.getRoomProperties()) {
                return;
            }
            if (eduRoom.getRoomProperties().containsKey("groups")) {
                ArrayList<Object> groups = null;
                if (eduRoom.getRoomProperties().get("groups") instanceof String) {
                    groups = new Gson().fromJson((String) eduRoom.getRoomProperties().get("groups"), ArrayList.class);
                } else if (eduRoom.getRoomProperties().get("groups") instanceof ArrayList) {
                    groups = (ArrayList<Object>) eduRoom.getRoomProperties().get("groups");
                }

                if (groups == null) {
                    return;
                }
                for (Object object : groups) {
                    LinkedTreeMap groupInfo = (LinkedTreeMap) object;
                    String roomUuid = groupInfo.get("roomUuid").toString();
                    if (roomUuid.endsWith("A")) {
                        boolean isRefresh = updateStudentGroupSub(eduRoom, subGroupMng.subGroupA, object);
                        if (isRefresh) {
                            studentListFragmentA.setUserList(subGroupMng.subGroupA.getStudents());
                        }
                    } else if (roomUuid.endsWith("B")) {
                        boolean isRefresh = updateStudentGroupSub(eduRoom, subGroupMng.subGroupB, object);
                        if (isRefresh) {
                            studentListFragmentB.setUserList(subGroupMng.subGroupB.getStudents());
                        }
                    } else if (roomUuid.endsWith("C")) {
                        updateStudentGroupSub(eduRoom, subGroupMng.subGroupC, object);
                    }
                }
            }
        }

        /**
         * Keeps students who are members and in the main room, drops the rest and adds newcomers.
         * Members [u1, u2] and list [u1, u5] keep u1, drop u5 and add u2, returning true. Without
         * any change it returns false, though uuid, name and members were already updated.
         */
        private boolean updateStudentGroupSub(EduRoom eduRoom, SubClassGroup subClassGroup, Object object) {
            LinkedTreeMap groupInfo = (LinkedTreeMap) object;
            String roomUuid = groupInfo.get("roomUuid").toString();
            String roomName = groupInfo.get("roomName").toString();
            ArrayList<String> members = (ArrayList<String>) groupInfo.get("members");

            subClassGroup.setRoomUuid(roomUuid);
            subClassGroup.setRoomName(roomName);
            subClassGroup.setMembers(members);

            ArrayList<String> tempStudentList = new ArrayList<>();
            for (EduUserInfo userInfo : eduRoom.getFullUserList()) {
                if (userInfo.getRole().equals(EduUserRole.TEACHER)) {
                    continue;
                }
                if (!members.contains(userInfo.getUserUuid())) {

                    continue;
                }
                tempStudentList.add(userInfo.getUserUuid());

            }

            ArrayList<EduStudentInfo> tmpSubStudents = subClassGroup.getStudents();
            ArrayList<EduStudentInfo> deleteList = new ArrayList<>();
            for (EduStudentInfo studentInfo : tmpSubStudents) {
                if (tempStudentList.contains(studentInfo.getUserInfo().getUserUuid())) {
                    tempStudentList.remove(studentInfo.getUserInfo().getUserUuid());
                } else {
                    deleteList.add(studentInfo);
                }
            }
            if (tempStudentList.size() == 0 && deleteList.size() == 0) {
                return false;
            }

            for (EduStudentInfo studentInfo : deleteList) {
                tmpSubStudents.remove(studentInfo);
            }

            for (EduUserInfo userInfo : eduRoom.getFullUserList()) {
                if (tempStudentList.contains(userInfo.getUserUuid())) {
                    EduStudentInfo tmpSudentInfo = new EduStudentInfo(userInfo, null);
                    if (!tmpSubStudents.contains(tmpSudentInfo)) {
                        tmpSubStudents.add(tmpSudentInfo);
                    }
                }
            }
            List<EduStreamInfo> mainStreamlist = eduRoom.getFullStreamList();
            // 流更新
            for (EduStreamInfo streamInfo : mainStreamlist) {
                for (EduStudentInfo studentInfo : tmpSubStudents) {
                    if (studentInfo.getUserInfo().getUserUuid().equals(streamInfo.getPublisher().getUserUuid())) {
                        studentInfo.setStreamInfo(streamInfo);
                    }
                }
            }
            subClassGroup.setStudents(tmpSubStudents);
            return true;
        }


        /**
         * Clears the stream of every student, in all three groups, whose stream equals the removed
         * one, then refreshes A and B.
         */
        private void removeStreamInfoFromGroupInfo(EduStreamInfo streamInfo) {
            logger.info(TAG + "  removeStreamInfoFromGroupInfo EduStreamInfo" + StringUtil.str(streamInfo));
            for (EduStudentInfo studentInfo : subGroupMng.subGroupA.getStudents()) {
                if (null == studentInfo.getStreamInfo()) {
                    continue;
                }
                if (studentInfo.getStreamInfo().equals(streamInfo)) {
                    studentInfo.setStreamInfo(null);
                }
            }
            for (EduStudentInfo studentInfo : subGroupMng.subGroupB.getStudents()) {
                if (null == studentInfo.getStreamInfo()) {
                    continue;
                }
                if (studentInfo.getStreamInfo().equals(streamInfo)) {
                    studentInfo.setStreamInfo(null);
                }
            }
            for (EduStudentInfo studentInfo : subGroupMng.subGroupC.getStudents()) {
                if (null == studentInfo.getStreamInfo()) {
                    continue;
                }
                if (studentInfo.getStreamInfo().equals(streamInfo)) {
                    studentInfo.setStreamInfo(null);
                }
            }
            refreshSubStudentUI();
        }


        /**
         * Rebuilds every group from the groups property, then moves the user explicitly from
         * whichever group holds it to the target group. If the property already shows the move,
         * the user is removed from the target group and added again at its end.
         */
        private void removeAndAddUser(EduUserInfo eduUserInfo, String fromRoomUuid, String toRoomUuid){
            logger.info(TAG + "  removeAndAddUser EduUserInfo" + StringUtil.str(eduUserInfo) + ",fromRoomUuid," + fromRoomUuid + ",toRoomUuid" + toRoomUuid);

            EduStudentInfo removeUserInfo = new EduStudentInfo(eduUserInfo, null);

            ArrayList groups = null;
            if(getMainEduRoom().getRoomProperties().get("groups") instanceof String){
                groups = new Gson().fromJson((String)getMainEduRoom().getRoomProperties().get("groups") , ArrayList.class);
            }else if(getMainEduRoom().getRoomProperties().get("groups") instanceof ArrayList){
                groups = (ArrayList)getMainEduRoom().getRoomProperties().get("groups");
            }

            // Without a groups property, only the explicit move below runs.
            if(groups != null){
                for (Object obj : groups){
                    LinkedTreeMap<String, Object> groupInfo = (LinkedTreeMap)obj;
                    String roomUuid = groupInfo.get("roomUuid").toString();
                    String roomName = groupInfo.get("roomName").toString();
                    ArrayList members = (ArrayList)groupInfo.get("members");

                        if(roomUuid.endsWith("A")){
                            subGroupMng.subGroupA.setRoomUuid(roomUuid);
                            subGroupMng.subGroupA.setRoomName(roomName);
                            subGroupMng.subGroupA.setMembers(members);
                            ArrayList<EduStudentInfo> students = subGroupMng.subGroupA.getStudents();
                            students.clear();
                            //update student info
                            for(EduUserInfo userInfo : getMainEduRoom().getFullUserList()){
                                if(members.contains(userInfo.getUserUuid())){
                                    EduStudentInfo eduStudentInfo = new EduStudentInfo(userInfo, null);

                                    // The rebuilt instance replaces the placeholder, so the move
                                    // uses its fresh user info.
                                    if(removeUserInfo.equals(eduStudentInfo)){
                                        removeUserInfo = eduStudentInfo;
                                    }

                                    if (!students.contains(eduStudentInfo)) {
                                        students.add(eduStudentInfo);
                                    }
                                }
                            }

                            //update stream info
                            for(EduStreamInfo streamInfo : getMainEduRoom().getFullStreamList()){
                                if(members.contains(streamInfo.getPublisher().getUserUuid())){
                                    for(EduStudentInfo student : subGroupMng.subGroupA.getStudents()){
                                        if(student.getUserInfo().getUserUuid().equals(streamInfo.getPublisher().getUserUuid())){
                                            student.setStreamInfo(streamInfo);
                                        }
                                    }
                                }
                            }
                        }else if(roomUuid.endsWith("B")){
                            subGroupMng.subGroupB.setRoomUuid(roomUuid);
                            subGroupMng.subGroupB.setRoomName(roomName);
                            subGroupMng.subGroupB.setMembers(members);
                            ArrayList<EduStudentInfo> students = subGroupMng.subGroupB.getStudents();
                            students.clear();
                            //update student info
                            for(EduUserInfo userInfo : getMainEduRoom().getFullUserList()){
                                if(members.contains(userInfo.getUserUuid())){
                                    EduStudentInfo eduStudentInfo = new EduStudentInfo(userInfo, null);

                                    if(removeUserInfo.equals(eduStudentInfo)){
                                        removeUserInfo = eduStudentInfo;
                                    }

                                    if (!students.contains(eduStudentInfo)) {
                                        students.add(eduStudentInfo);
                                    }

                                }
                            }

                            //update stream info
                            for(EduStreamInfo streamInfo : getMainEduRoom().getFullStreamList()){
                                if(members.contains(streamInfo.getPublisher().getUserUuid())){
                                    for(EduStudentInfo student : subGroupMng.subGroupB.getStudents()){
                                        if(student.getUserInfo().getUserUuid().equals(streamInfo.getPublisher().getUserUuid())){
                                            student.setStreamInfo(streamInfo);
                                        }
                                    }
                                }
                            }
                        }
                        if(roomUuid.endsWith("C")){
                            subGroupMng.subGroupC.setRoomUuid(roomUuid);
                            subGroupMng.subGroupC.setRoomName(roomName);
                            subGroupMng.subGroupC.setMembers(members);
                            ArrayList<EduStudentInfo> students = subGroupMng.subGroupC.getStudents();
                            students.clear();
                            //update student info
                            for(EduUserInfo userInfo : getMainEduRoom().getFullUserList()){
                                if(members.contains(userInfo.getUserUuid())){
                                    EduStudentInfo eduStudentInfo = new EduStudentInfo(userInfo, null);

                                    if(removeUserInfo.equals(eduStudentInfo)){
                                        removeUserInfo = eduStudentInfo;
                                    }

                                    if (!students.contains(eduStudentInfo)) {
                                        students.add(eduStudentInfo);
                                    }
                                }
                            }

                            //update stream info
                            for(EduStreamInfo streamInfo : getMainEduRoom().getFullStreamList()){
                                if(members.contains(streamInfo.getPublisher().getUserUuid())){
                                    for(EduStudentInfo student : subGroupMng.subGroupC.getStudents()){
                                        if(student.getUserInfo().getUserUuid().equals(streamInfo.getPublisher().getUserUuid())){
                                            student.setStreamInfo(streamInfo);
                                        }
                                    }
                                }
                            }
                        }

                }
            }

            if(subGroupMng.subGroupA.getStudents().contains(removeUserInfo)){
                subGroupMng.subGroupA.getStudents().remove(removeUserInfo);
            }else if(subGroupMng.subGroupB.getStudents().contains(removeUserInfo)){
                subGroupMng.subGroupB.getStudents().remove(removeUserInfo);
            } else if(subGroupMng.subGroupC.getStudents().contains(removeUserInfo)){
                subGroupMng.subGroupC.getStudents().remove(removeUserInfo);
            }

            // A target room without an A, B or C suffix leaves the user out of every list.
            if(toRoomUuid.endsWith("A")){
                subGroupMng.subGroupA.getStudents().add(removeUserInfo);
            }else if(toRoomUuid.endsWith("B")){
                subGroupMng.subGroupB.getStudents().add(removeUserInfo);
            }else if(toRoomUuid.endsWith("C")){
                subGroupMng.subGroupC.getStudents().add(removeUserInfo);
            }

            studentListFragmentA.setUserList(subGroupMng.subGroupA.getStudents());
            studentListFragmentB.setUserList(subGroupMng.subGroupB.getStudents());

        }


        /**
         * Sets lastRank to "" in each A and B student's score and stores the map back as JSON,
         * locally only; nothing is sent. {"lastRank":"2"} becomes {"lastRank":""}.
         */
        private void clearRank(){
            logger.info(TAG + "  clearRank ");

            for (EduStudentInfo student : subGroupMng.subGroupA.getStudents()) {
                if(student != null && student.getUserInfo() != null && student.getUserInfo().getUserProperties() != null && student.getUserInfo().getUserProperties().containsKey("score")){
                    Object scoreObject = student.getUserInfo().getUserProperties().get("score");
                    Map map = new LinkedTreeMap<>();
                    if(scoreObject instanceof Map){
                        map = (LinkedTreeMap)scoreObject;
                    }else if(scoreObject instanceof String){
                        map = new Gson().fromJson(scoreObject.toString(), Map.class);
                    }
                    map.put("lastRank", "");
                    student.getUserInfo().getUserProperties().put("score", EXJsonUtil.objToJson(map));

                }
            }
            for (EduStudentInfo student : subGroupMng.subGroupB.getStudents()) {
                if(student != null && student.getUserInfo() != null && student.getUserInfo().getUserProperties() != null && student.getUserInfo().getUserProperties().containsKey("score")){
                    Object scoreObject = student.getUserInfo().getUserProperties().get("score");
                    Map map = new LinkedTreeMap<>();
                    if(scoreObject instanceof Map){
                        map = (LinkedTreeMap)scoreObject;
                    }else if(scoreObject instanceof String){
                        map = new Gson().fromJson(scoreObject.toString(), Map.class);
                    }
                    map.put("lastRank", "");
                    student.getUserInfo().getUserProperties().put("score", EXJsonUtil.objToJson(map));
                }
            }
            refreshSubStudentUI();
        }

        /**
         * Replaces the user info of every matching entry in all three groups and always refreshes
         * A and B.
         */
        private void updateGroupInfo(EduUserInfo student){
            logger.info(TAG + "  updateGroupUserInfo EduUserInfo" + StringUtil.str(student));

            for (EduStudentInfo userInfo : subGroupMng.subGroupA.getStudents()) {
                if(userInfo.equals(student)){
                    userInfo.setUserInfo(student);
                }
            }
            for (EduStudentInfo userInfo : subGroupMng.subGroupB.getStudents()) {
                if(userInfo.equals(student)){
                    userInfo.setUserInfo(student);
                }
            }
            for (EduStudentInfo userInfo : subGroupMng.subGroupC.getStudents()) {
                if(userInfo.equals(student)){
                    userInfo.setUserInfo(student);
                }
            }

            refreshSubStudentUI();
        }

        /**
         * Assigns the stream to every student whose uuid is the stream's publisher, then refreshes
         * A and B.
         */
        private void updateGroupInfo(EduStreamInfo streamInfo){
            logger.info(TAG + "  updateGroupUserInfo EduUserInfo" + StringUtil.str(streamInfo));



            for (EduStudentInfo userInfo : subGroupMng.subGroupA.getStudents()) {
                if(userInfo.getUserInfo().getUserUuid().equals(streamInfo.getPublisher().getUserUuid())){
                    userInfo.setStreamInfo(streamInfo);
                }
            }
            for (EduStudentInfo userInfo : subGroupMng.subGroupB.getStudents()) {
                if(userInfo.getUserInfo().getUserUuid().equals(streamInfo.getPublisher().getUserUuid())){
                    userInfo.setStreamInfo(streamInfo);
                }
            }
            for (EduStudentInfo userInfo : subGroupMng.subGroupC.getStudents()) {
                if(userInfo.getUserInfo().getUserUuid().equals(streamInfo.getPublisher().getUserUuid())){
                    userInfo.setStreamInfo(streamInfo);
                }
            }
            refreshSubStudentUI();
        }

        /**
         * Synchronized so that concurrent updates from different sub-rooms do not interleave their
         * edits of the shared student lists. The method runs in two phases. The first merges
         * classRoom's own users and streams into the group matching its uuid suffix, adding only
         * and never removing. The second runs when groups is non-null: it clears and rebuilds
         * every listed group. Members are looked up in the main room's user and stream lists, so
         * the rebuild replaces whatever the first phase added to those groups.
         */
        private synchronized void updateGroupInfo(EduRoom classRoom, ArrayList groups){
            logger.info(TAG + "  updateGroupInfo classRoom:{}", EXJsonUtil.objToJson(classRoom));
            logger.info(TAG + "  updateGroupInfo groups:{}", EXJsonUtil.objToJson(groups));

            boolean isAChange = false;
            boolean isBChange = false;
            // A room ending in A merges its own users and streams into group A. B works the same
            // way, and C does too but never marks a change.
            if(classRoom.getRoomInfo().getRoomUuid().endsWith("A")){
                subGroupMng.subGroupA.setRoomUuid(classRoom.getRoomInfo().getRoomUuid());
                subGroupMng.subGroupA.setRoomName(classRoom.getRoomInfo().getRoomName());
                //update student info
                for(EduUserInfo userInfo : classRoom.getFullUserList()){
                    ArrayList<EduStudentInfo> students = subGroupMng.subGroupA.getStudents();
                    for(EduUserInfo mainUser : getMainEduRoom().getFullUserList()){
                        if(mainUser.getUserUuid().equals(userInfo.getUserUuid())){
                            // A sub-room entry is swapped for the main room's record of the same
                            // uuid unless its name is teamA; such an entry keeps its sub-room
                            // record.
                            if(!userInfo.getUserName().equals("teamA")){
                                userInfo = mainUser;
                                break;
                            }
                        }
                    }
                    EduStudentInfo eduStudentInfo = new EduStudentInfo(userInfo, null);
                    // Adding to the list marks A as changed, and so does every stream assignment.
                    // A rebuild in the second phase always counts as a change.
                    if (!students.contains(eduStudentInfo)) {
                        students.add(eduStudentInfo);
                        isAChange = true;
                    }
                }
                //update stream info
                for(EduStreamInfo streamInfo : classRoom.getFullStreamList()){
                    for(EduStudentInfo student : subGroupMng.subGroupA.getStudents()){
                        if(student.getUserInfo().getUserUuid().equals(streamInfo.getPublisher().getUserUuid())){
                            student.setStreamInfo(streamInfo);
                            isAChange = true;
                        }
                    }
                }
            }else if(classRoom.getRoomInfo().getRoomUuid().endsWith("B")){
                subGroupMng.subGroupB.setRoomUuid(classRoom.getRoomInfo().getRoomUuid());
                subGroupMng.subGroupB.setRoomName(classRoom.getRoomInfo().getRoomName());
                //update student info
                for(EduUserInfo userInfo : classRoom.getFullUserList()){
                    ArrayList<EduStudentInfo> members = subGroupMng.subGroupB.getStudents();
                    for(EduUserInfo mainUser : getMainEduRoom().getFullUserList()){
                        if(mainUser.getUserUuid().equals(userInfo.getUserUuid())){
                            if(!userInfo.getUserName().equals("teamB")){
                                userInfo = mainUser;
                                break;
                            }
                        }
                    }

                    EduStudentInfo member = new EduStudentInfo(userInfo, null);
                    if (!members.contains(member)) {
                        members.add(member);
                        isBChange = true;
                    }
                }

                //update stream info
                for(EduStreamInfo streamInfo : classRoom.getFullStreamList()){
                    for(EduStudentInfo student : subGroupMng.subGroupB.getStudents()){
                        if(student.getUserInfo().getUserUuid().equals(streamInfo.getPublisher().getUserUuid())){
                            student.setStreamInfo(streamInfo);
                            isBChange = true;
                        }
                    }
                }
            }else if(classRoom.getRoomInfo().getRoomUuid().endsWith("C")){
                subGroupMng.subGroupC.setRoomUuid(classRoom.getRoomInfo().getRoomUuid());
                subGroupMng.subGroupC.setRoomName(classRoom.getRoomInfo().getRoomName());
                //update student info
                for(EduUserInfo userInfo : classRoom.getFullUserList()){
                    ArrayList<EduStudentInfo> members = subGroupMng.subGroupC.getStudents();
                    for(EduUserInfo mainUser : getMainEduRoom().getFullUserList()){
                        if(mainUser.getUserUuid().equals(userInfo.getUserUuid())){
                            if(!userInfo.getUserName().equals("teamC")){
                                userInfo = mainUser;
                                break;
                            }
                        }
                    }
                    EduStudentInfo member = new EduStudentInfo(userInfo, null);
                    if (!members.contains(member)) {
                        members.add(member);
                    }
                }

                //update stream info
                for(EduStreamInfo streamInfo : classRoom.getFullStreamList()){
                    for(EduStudentInfo student : subGroupMng.subGroupC.getStudents()){
                        if(student.getUserInfo().getUserUuid().equals(streamInfo.getPublisher().getUserUuid())){
                            student.setStreamInfo(streamInfo);
                        }
                    }
                }
            }

            if(groups != null){
                for (Object obj : groups){
                    LinkedTreeMap<String, Object> groupInfo = (LinkedTreeMap)obj;
                    String roomUuid = groupInfo.get("roomUuid").toString();
                    String roomName = groupInfo.get("roomName").toString();
                    ArrayList members = (ArrayList)groupInfo.get("members");

                    if(roomUuid.endsWith("A")){
                        subGroupMng.subGroupA.setRoomUuid(roomUuid);
                        subGroupMng.subGroupA.setRoomName(roomName);
                        subGroupMng.subGroupA.setMembers(members);
                        ArrayList<EduStudentInfo> students = subGroupMng.subGroupA.getStudents();
                        // Clearing before refilling means a group whose members all left ends up
                        // empty, so the clearing itself counts as a change.
                        students.clear();
                        isAChange = true;

                        //update student info
                        for(EduUserInfo userInfo : getMainEduRoom().getFullUserList()){
                            if(members.contains(userInfo.getUserUuid())){
                                EduStudentInfo eduStudentInfo = new EduStudentInfo(userInfo, null);
                                if (!students.contains(eduStudentInfo)) {
                                    students.add(eduStudentInfo);
                                    isAChange = true;
                                }
                            }
                        }

                        //update stream info
                        for(EduStreamInfo streamInfo : getMainEduRoom().getFullStreamList()){
                            if(members.contains(streamInfo.getPublisher().getUserUuid())){
                                for(EduStudentInfo student : subGroupMng.subGroupA.getStudents()){
                                    if(student.getUserInfo().getUserUuid().equals(streamInfo.getPublisher().getUserUuid())){
                                        student.setStreamInfo(streamInfo);
                                        isAChange = true;
                                    }
                                }
                            }
                        }
                    }else if(roomUuid.endsWith("B")){
                        subGroupMng.subGroupB.setRoomUuid(roomUuid);
                        subGroupMng.subGroupB.setRoomName(roomName);
                        subGroupMng.subGroupB.setMembers(members);
                        ArrayList<EduStudentInfo> students = subGroupMng.subGroupB.getStudents();
                        students.clear();
                        isBChange = true;
                        //update student info
                        for(EduUserInfo userInfo : getMainEduRoom().getFullUserList()){

                            if(members.contains(userInfo.getUserUuid())){
                                EduStudentInfo eduStudentInfo = new EduStudentInfo(userInfo, null);

                                if (!students.contains(eduStudentInfo)) {
                                    students.add(eduStudentInfo);
                                    isBChange = true;
                                }

                            }
                        }

                        //update stream info
                        for(EduStreamInfo streamInfo : getMainEduRoom().getFullStreamList()){
                            if(members.contains(streamInfo.getPublisher().getUserUuid())){
                                for(EduStudentInfo student : subGroupMng.subGroupB.getStudents()){
                                    if(student.getUserInfo().getUserUuid().equals(streamInfo.getPublisher().getUserUuid())){
                                        student.setStreamInfo(streamInfo);
                                        isBChange = true;
                                    }
                                }
                            }
                        }
                    }
                    if(roomUuid.endsWith("C")){
                        subGroupMng.subGroupC.setRoomUuid(roomUuid);
                        subGroupMng.subGroupC.setRoomName(roomName);
                        subGroupMng.subGroupC.setMembers(members);
                        ArrayList<EduStudentInfo> students = subGroupMng.subGroupC.getStudents();
                        students.clear();
                        //update student info
                        for(EduUserInfo userInfo : getMainEduRoom().getFullUserList()){
                            if(members.contains(userInfo.getUserUuid())){
                                EduStudentInfo eduStudentInfo = new EduStudentInfo(userInfo, null);
                                if (!students.contains(eduStudentInfo)) {
                                    students.add(eduStudentInfo);
                                }
                            }
                        }

                        //update stream info
                        for(EduStreamInfo streamInfo : getMainEduRoom().getFullStreamList()){
                            if(members.contains(streamInfo.getPublisher().getUserUuid())){
                                for(EduStudentInfo student : subGroupMng.subGroupC.getStudents()){
                                    if(student.getUserInfo().getUserUuid().equals(streamInfo.getPublisher().getUserUuid())){
                                        student.setStreamInfo(streamInfo);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Only groups marked as changed are pushed to their fragments.
            if(isAChange){
                studentListFragmentA.setUserList(subGroupMng.subGroupA.getStudents());
            }
            if(isBChange){
                studentListFragmentB.setUserList(subGroupMng.subGroupB.getStudents());
            }

            logger.info(TAG + getMainEduRoom().getRoomProperties().toString());
        }

    }


    /**
     * 小组信息
     *
     * 分组组信息
     */
    private class SubClassGroup {
        /* 房间ID */
        private String roomUuid = "";  //分组房间id
        /* 房间名称 */
        private String roomName = "";  //分组房间名称
        /* 组内用户id列表 */
        private ArrayList<String> members = new ArrayList<>();
        /* 组内学生列表 */
        private ArrayList<EduStudentInfo> students = new ArrayList<>();

        /**
         * Re-creates the lists that the field initialisers already made. The synchronized
         * accessors guard reading and replacing the references; edits made through the returned
         * lists run outside that lock.
         */
        public SubClassGroup() {
            this.members = new ArrayList<>();
            this.students = new ArrayList<>();
        }

        public synchronized String getRoomUuid() {
            return roomUuid;
        }

        public synchronized void setRoomUuid(String roomUuid) {
            this.roomUuid = roomUuid;
        }

        public synchronized String getRoomName() {
            return roomName;
        }

        public synchronized void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public synchronized ArrayList<String> getMembers() {
            return members;
        }

        public synchronized void setMembers(ArrayList<String> members) {
            this.members = members;
        }

        public synchronized ArrayList<EduStudentInfo> getStudents() {
            return students;
        }

        public synchronized void setStudents(ArrayList<EduStudentInfo> students) {
            this.students = students;
        }
    }

    // 课堂练习答题
    class ExerciseProblemMng {
        boolean isAnswer; // 是否还有一次回答机会
        /**
         * The problem on screen, replaced by each new problem command.
         */
        ExerciseProblemRes exerciseProblem = null;
        int answerNum = 0; // 回答累计次数标记

        private ExerciseProblemMng() {}

        /**
         * 提交课中答题信息
         */
        private void answer(View view) {
            // Judges locally first, then submits the value of the option whose word or value
            // equals the tapped text. With no match it reports and returns, leaving answerNum
            // raised. A failed request or parse lowers answerNum so the attempt does not count; a
            // refusal by the server keeps it.
            logger.info(TAG + " answer ");

            TextView answerTextView = null;
            if (view.getId() == R.id.answer_img_one || view.getId() == R.id.answer_text_one || view.getId() == R.id.exercise_problems_answer_one) { //回答题目信息

                // The image, text and container of one option all map to that option's text view.
                answerTextView = findViewById(R.id.answer_text_one);
            } else if (view.getId() == R.id.answer_img_two || view.getId() == R.id.answer_text_two || view.getId() == R.id.exercise_problems_answer_two) {
                answerTextView = findViewById(R.id.answer_text_two);
            } else if (view.getId() == R.id.answer_img_three || view.getId() == R.id.answer_text_three || view.getId() == R.id.exercise_problems_answer_three) {
                answerTextView = findViewById(R.id.answer_text_three);
            } else if (view.getId() == R.id.answer_img_four || view.getId() == R.id.answer_text_four || view.getId() == R.id.exercise_problems_answer_four) {
                answerTextView = findViewById(R.id.answer_text_four);
            }
            localYesOrNo(answerTextView); // 本地校验并提示
            ExerciseProblemRes.AnswerOption answerOption = null;
            // 遍历确定 文字
            for (ExerciseProblemRes.AnswerOption option : exerciseProblem.getAnswerOptionsList()) {
                if (option.getWord().equals(answerTextView.getText().toString()) || option.getValue().equals(answerTextView.getText().toString())) {
                    answerOption = option;
                    break;
                }
            }
            if (answerOption == null) {
                if (answerTextView == null) {
                    BPCrashReportUtil.postExceptionInfo("answer 没找到题目答案，answer_text 为空");
                } else {
                    BPCrashReportUtil.postExceptionInfo("answer 没找到题目答案，题目[" + BPJsonUtil.toJSON(exerciseProblem) + "],text[" + answerTextView.getText() + "]");
                }
                return;
            }

            // 提交答题信息
            AnswerReq answerReq = new AnswerReq();
            answerReq.setA("postUserAnswerTeacherProblemRecord");
            answerReq.setM("course");
            answerReq.setBookId(exerciseProblem.getBookId());
            answerReq.setChapterId(exerciseProblem.getChapterId());
            answerReq.setSectionId(exerciseProblem.getSectionId());
            answerReq.setClassId(loginCourse.getClassId().toString());
            answerReq.setClassLessonId(loginCourse.getClassLessonsId().toString());
            answerReq.setStudentId(BPUserCacheInst.INSTANCE.getLoginStudent().getId().toString());
            answerReq.setProblemId(exerciseProblem.getId());
            // The team name is the main uuid plus the last character of the sub room's name, so R1
            // and B give R1B; subEduRoom must already be set.
            answerReq.setStudentTeamName(getMainEduRoom().getRoomInfo().getRoomUuid() + subEduRoom.getRoomInfo().getRoomName().substring(subEduRoom.getRoomInfo().getRoomName().length() - 1, subEduRoom.getRoomInfo().getRoomName().length()));
            answerReq.setProblemAnswer(answerOption.getValue());
            // The answer time is the current epoch milliseconds as text.
            answerReq.setProblemAnswerTime(Long.toString(new Date().getTime()));
            answerReq.setToken(getMainEduRoom().getLocalUser().getUserInfo().getUserToken());
            RetrofitManager.instance().getService(SX_A_FixedConfig.instance.getHlpUrl(), CommonService.class)
                    .answer(answerReq.getM(), answerReq.getA(), answerReq)
                    .enqueue(new Callback<BaseRes>() {
                        @Override
                        public void onFailure(Call<BaseRes> call, Throwable t) {
                            // 回答累计-1
                            answerNum--;
                        }

                        @Override
                        public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                            if (response != null && response.body() != null) {
                                if (response.body().isSuccess()) {
                                    try {
                                        Gson gson = new Gson();
                                        final AnswerRes answerRes = gson.fromJson(gson.toJson(response.body().getData()), AnswerRes.class);

                                        // A correct second answer shows the server's score; a
                                        // correct first answer already showed the problem's score
                                        // in localYesOrNo.
                                        if ("YES".equals(answerRes.getStatus()) && answerNum != 1) {
                                            answerScore(answerText, String.valueOf(new Double(Double.parseDouble(answerRes.getGetStudentAnswerScore())).intValue()));
                                        }

                                        if (answerRes.getCardId() != null) {
                                            List<AnswerRes> answerResList;
                                            if (answerResMap.get(answerRes.getCardId()) != null) {
                                                answerResList = answerResMap.get(answerRes.getCardId());
                                                answerResList.add(answerRes);
                                            } else {
                                                answerResList = new ArrayList<>();
                                                answerResList.add(answerRes);
                                            }
                                            // The won card goes under its id as sent: card id 3
                                            // names slot 2, 飞弹卡.
                                            answerResMap.put(answerRes.getCardId(), answerResList);

                                            ToastManager.showShort("你获得了一张" + cardNameMap.get(Integer.parseInt(answerRes.getCardId()) - 1));

                                            if (!SX_A_Uti.isAuditionUser()) {
                                                EXThreadUtil.main(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        cardAnimationMng.animationCard(Integer.parseInt(answerRes.getCardId()) - 1);
                                                    }
                                                });
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // 回答累计-1
                                        answerNum--;
                                        ToastManager.showShort("回答失败");
                                    }
                                } else if (StringUtils.isNotBlank(response.body().getMsg())) {
                                    ToastManager.showShort(response.body().getMsg());
                                } else {
                                    ToastManager.showShort("回答失败");
                                }
                            } else {
                                // 回答累计-1
                                answerNum--;
                            }
                            // The feedback label hides 800 ms after every response, successful or
                            // not.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    answerImage.setVisibility(View.GONE);
                                    answerText.setVisibility(View.GONE);
                                }
                            }, 800);
                            // The card overlays are rebuilt after every response.
                            refreshCard();
                        }
                    });
        }

        /**
         * Finds the correct option by word or value and compares it with the tapped text. A wrong
         * first answer sets isAnswer for one more try; a wrong second answer, or a right answer on
         * either try, hides the panel.
         */
        private void localYesOrNo(final TextView answerTextView) {
            if (answerTextView == null) {
                return;
            }
            if (TextUtils.isEmpty(answerTextView.getText())) {
                return;
            }
            if (exerciseProblem == null) {
                return;
            }
            // 正确答案
            ExerciseProblemRes.AnswerOption answerOption = null;
            boolean reported = false;
            // 遍历确定 文字
            for (ExerciseProblemRes.AnswerOption option : exerciseProblem.getAnswerOptionsList()) {
                // At most one report is made per judgement for options with an empty word or
                // value.
                if (!reported && (TextUtils.isEmpty(option.getWord()) || TextUtils.isEmpty(option.getValue()))) {
                    BPCrashReportUtil.postCatchedException(new Exception(BPJsonUtil.toJSON(exerciseProblem)));
                    reported = true;
                }

                if (option.getWord().equals(exerciseProblem.getAnswer()) || option.getValue().equals(exerciseProblem.getAnswer())) {
                    answerOption = option;
                    break;
                }
            }
            if (answerOption == null) {
                return;
            }
            if (!answerOption.getValue().equals(answerTextView.getText().toString()) && !answerOption.getWord().equals(answerTextView.getText().toString())) {
                // 错误回答
                if (answerNum >= 2) { // 废题
                    isAnswer = false;
                    ToastManager.showShort("第二次回答错误");
                    answerImage(R.drawable.no, answerImage);
                    exercise_problems_layout.setVisibility(View.INVISIBLE);
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                } else {// 提示回答错误
                    isAnswer = true;
                    ToastManager.showShort("回答错误，还有一次机会。");
                    answerImage(R.drawable.no, answerImage);
                }
            } else {
                isAnswer = false;
                answerImage(R.drawable.ok, answerImage);
                exercise_problems_layout.setVisibility(View.INVISIBLE);
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                if (answerNum == 1) {
                    // First-try score: "5.0" parses to 5 and shows as +5.
                    answerScore(answerText, String.valueOf(new Double(Double.parseDouble(exerciseProblem.getScore())).intValue()));
                }
            }
        }

        /**
         * Places the image half the screen wide and tall, 1/8 of the height from the top: 960 ×
         * 540 at 135 px on a 1920 × 1080 screen. It hides after 800 ms.
         */
        private void answerImage(int resId, ImageView imageView) {
            imageView.setVisibility(View.VISIBLE);
            imageView.bringToFront();
            int sw = getWindowManager().getDefaultDisplay().getWidth();
            int sh = getWindowManager().getDefaultDisplay().getHeight();
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params.topToTop = breakout_class2.getId();
            params.leftToLeft = breakout_class2.getId();
            params.rightToRight = breakout_class2.getId();
            params.topMargin = sh / 8;
            params.width = sw / 2;
            params.height = sh / 2;
            imageView.setLayoutParams(params);
            imageView.setImageResource(resId);
            imageView.setVisibility(View.VISIBLE);
            image_layout.postInvalidate();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    answerImage.setVisibility(View.GONE);
                }
            }, 800);
        }

        private void answerScore(TextView textView, String msg) {
            textView.setText("+" + msg);
            textView.setVisibility(View.VISIBLE);
            textView.bringToFront();
        }
    }
}
