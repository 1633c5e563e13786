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

/**
 * Student screen for a breakout class. It also receives item child clicks and long clicks from its
 * list adapters.
 */
public class BreakoutClassActivity extends BaseClassActivity implements OnItemChildClickListener, OnItemChildLongClickListener {

    @BindView(R.id.tv_class_time)
    protected TimeView tv_class_time;

    @BindView(R.id.layout_im)
    protected View layout_im;

    @BindView(R.id.layout_group_a)
    protected View layout_group_a;
    @BindView(R.id.layout_placeholder)
    protected ConstraintLayout layout_placeholder;
    private View teacherPlaceholderView;
    @BindView(R.id.breakout_class2)
    protected ConstraintLayout breakout_class2;

    private CourseDetail loginCourse;
    private StudentLoginResponseVo.StudentLoginVo loginStudent;

    @BindView(R.id.tip_teacher_leave)
    protected TextView tip_teacher_leave;

    @BindView(R.id.class_lessons_name)
    protected TextView class_lessons_name;

    @BindView(R.id.my_card_list)
    protected RecyclerView my_card_list;
    @BindView(R.id.layout_tail)
    protected ConstraintLayout layout_tail;

    private EduRoom subEduRoom;

    private Loading loading;

    private ClassVideoAdapter classVideoAdapter;
    @BindView(R.id.rcv_videos)
    protected RecyclerView rcv_videos;

    @BindView(R.id.answer_image)
    protected ImageView answerImage;
    @BindView(R.id.answer_score_text)
    protected TextView answerText;
    @BindView(R.id.answer_img_four)
    protected ImageView answer_img_four;
    @BindView(R.id.answer_img_one)
    protected ImageView answer_img_one;
    @BindView(R.id.answer_img_three)
    protected ImageView answer_img_three;
    @BindView(R.id.answer_img_two)
    protected ImageView answer_img_two;
    @BindView(R.id.answer_text_four)
    protected TextView answer_text_four;
    @BindView(R.id.answer_text_four_only)
    protected TextView answer_text_four_only;
    @BindView(R.id.answer_text_one)
    protected TextView answer_text_one;
    @BindView(R.id.answer_text_one_only)
    protected TextView answer_text_one_only;
    @BindView(R.id.answer_text_three)
    protected TextView answer_text_three;
    @BindView(R.id.answer_text_three_only)
    protected TextView answer_text_three_only;
    @BindView(R.id.answer_text_two)
    protected TextView answer_text_two;
    @BindView(R.id.answer_text_two_only)
    protected TextView answer_text_two_only;
    @BindView(R.id.bg_red)
    protected ImageView bgRed;
    @BindView(R.id.bomp_image)
    protected ImageView bompImage;
    @BindView(R.id.bp_picture_mask_layout)
    protected ViewGroup bp_picture_mask_layout;
    @BindView(R.id.bp_student_max_width_view)
    protected View bp_student_max_width_view;
    @BindView(R.id.exercise_problems_answer_four)
    protected ViewGroup exercise_problems_answer_four;
    @BindView(R.id.exercise_problems_answer_four_text_only)
    protected ViewGroup exercise_problems_answer_four_text_only;
    @BindView(R.id.exercise_problems_answer_mask_layout)
    protected ConstraintLayout exercise_problems_answer_mask_layout;
    @BindView(R.id.exercise_problems_answer_one)
    protected ViewGroup exercise_problems_answer_one;
    @BindView(R.id.exercise_problems_answer_one_text_only)
    protected ViewGroup exercise_problems_answer_one_text_only;
    @BindView(R.id.exercise_problems_answer_three)
    protected ViewGroup exercise_problems_answer_three;
    @BindView(R.id.exercise_problems_answer_three_text_only)
    protected ViewGroup exercise_problems_answer_three_text_only;
    @BindView(R.id.exercise_problems_answer_two)
    protected ViewGroup exercise_problems_answer_two;
    @BindView(R.id.exercise_problems_answer_two_text_only)
    protected ViewGroup exercise_problems_answer_two_text_only;
    @BindView(R.id.exercise_problems_layout)
    protected ConstraintLayout exercise_problems_layout;
    @BindView(R.id.exercise_problems_score)
    protected TextView exercise_problems_score;
    @BindView(R.id.exercise_problems_time)
    protected AnswerTimeView exercise_problems_time;
    @BindView(R.id.exercise_problems_title)
    protected TextView exercise_problems_title;
    @BindView(R.id.get_card_image)
    protected ImageView getCardImage;
    @BindView(R.id.get_card_image_bg)
    protected ImageView getCardImageBg;
    @BindView(R.id.get_card_image_layout)
    protected ConstraintLayout getCardImageFrameLayout;
    AlertDialog hand_up_alert;
    @BindView(R.id.im_hand_up)
    protected RotateButton im_hand_up;
    @BindView(R.id.im_speak)
    protected RotateButton im_speak;
    @BindView(R.id.image_point)
    public ImageView imagePoint;
    @BindView(R.id.image_layout)
    protected ConstraintLayout image_layout;
    @BindView(R.id.iv_class_not_start)
    protected ImageView iv_class_not_start;
    MediaPlayer mediaPlayer;
    private MyCardListAdapter myCardListAdapter;
    @BindView(R.id.my_card_list_frame)
    protected FrameLayout my_card_list_frame;
    @BindView(R.id.tv_class_not_start)
    protected TextView tv_class_not_start;
    @BindView(R.id.tv_team_a)
    protected TextView tv_team_a;
    @BindView(R.id.tv_team_a_score)
    protected TextView tv_team_a_score;
    @BindView(R.id.tv_team_b)
    protected TextView tv_team_b;
    @BindView(R.id.tv_team_b_score)
    protected TextView tv_team_b_score;
    @BindView(R.id.used_card_image)
    protected ImageView usedCardImage;
    @BindView(R.id.used_card_image_layout)
    protected ConstraintLayout usedCardImageLayout;
    @BindView(R.id.used_card_image_light)
    protected ImageView usedCardImageLight;
    @BindView(R.id.using_card_image)
    protected ImageView usingCardImage;
    @BindView(R.id.using_card_image_layout)
    protected ConstraintLayout usingCardImageLayout;
    @BindView(R.id.using_card_image_light)
    protected ImageView usingCardImageLight;
    @BindView(R.id.using_card_text_bg_content)
    protected TextView usingCardTextBgContent;
    @BindView(R.id.using_card_text_bg_layout)
    protected ConstraintLayout usingCardTextBgLayout;
    @BindView(R.id.using_card_text_bg_title)
    protected TextView usingCardTextBgTitle;

    final Logger logger= EX_SLF_LogUtil.getAppLooger();
    /**
     * Uses the runtime class name, so subclasses log under their own name.
     */
    final String TAG = this.getClass().getSimpleName();

    DrawingWithBezier drawingWithBezier = null;
    private Map<Integer, Integer> cardMap = new HashMap<>();
    private Map<Integer, Integer> cardNoMap = new HashMap<>();
    private Map<Integer, String> cardNameMap = new HashMap<>();
    private Map<Integer, CardDemo> cardPositionMap = new HashMap<>();
    private Map<Integer, ImageView> cardImageMap = new HashMap<>();
    private Map<Integer, TextView> cardNumMap = new HashMap<>();
    Map<String, List<AnswerRes>> answerResMap = new HashMap<>();
    private boolean isForbid = false;

    public int getLocalHandUpStatus() {
        return localHandUpStatus;
    }

    public int getLocalSpeakStatus() {
        return localSpeakStatus;
    }

    /**
     * Each call builds a new dialog and replaces the field. It is shown only while the activity is
     * neither finishing nor destroyed, to avoid a window leak crash.
     */
    public void loading(){
        loading = new Loading(this, R.style.HKDialog);
        if(!isDestroyed() && !isFinishing())
            loading.show();

    }

    private BPThreadCrashDefault.ThreadCrashPresenter crashPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // === 全局异常捕获 ===
        crashPresenter = new BPThreadCrashDefault.ThreadCrashPresenter();
        // Any uncaught exception reported to this view shows its message in a toast and closes the
        // room screen instead of leaving it half-working.
        crashPresenter.start(new BPThreadCrashContract_Intf.ThreadCrashView_intf() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                EXToast.makeText("发生错误，请重新进入房间。{"+e.getMessage()+"}" );
                finish();
            }
        });
        // === 全局异常捕获 ===


        loginCourse = BPCourseCacheInst.INSTANCE.getLoginClass();

        if (null == loginCourse) {
            ToastManager.showShort("你需要选择课程。。。");
            this.finish();
            return;
        }
        loginStudent = BPUserCacheInst.INSTANCE.getLoginStudent();

        if (null == loginStudent) {
            ToastManager.showShort("你需要重新登录。。。");
            Intent intent_ret = new Intent();
            intent_ret.setClass(this, LoginActivity.class);
            startActivity(intent_ret);
            this.finish();
            return;
        }

        // Both caches are read before super.onCreate, so a missing course or student ends the
        // activity before the base class sets anything up.
        super.onCreate(savedInstanceState);


        BPCourseCacheInst.INSTANCE.addTestClassAction("class_onCreate");

        // MediaPlayer.create returns null if the sound cannot be prepared, so users of mp must
        // allow for null.
        mp = MediaPlayer.create(this, R.raw.bomb);
        // The bound view is replaced by a new 100 x 100 px image added to breakout_class2. It
        // starts INVISIBLE so it takes no space or clicks until shown.
        imagePoint = new ImageView(this);
        imagePoint.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        imagePoint.setImageResource(R.mipmap.point);
        imagePoint.setZ(29f);
        imagePoint.setVisibility(View.INVISIBLE);
        breakout_class2.addView(imagePoint);

        drawingWithBezier = new DrawingWithBezier(this);
        // Same Z as imagePoint; with equal Z the child added later draws on top, so this drawing
        // layer covers the point image.
        drawingWithBezier.setZ(29f);
        breakout_class2.addView(drawingWithBezier);

        //拦截点击，防止穿透到下层视图
        exercise_problems_answer_mask_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    private SX_A_GroupFragment studentListFragmentA, studentListFragmentB;

    /**
     * 答题
     */
    private void updateAnswerList2(final ExerciseProblemRes answerRes) {
        List<String> options = new ArrayList<>();

        // The text-only rows are hidden up front and shown again only for "onlyText" questions, so
        // a previous question's mode does not carry over.
        exercise_problems_answer_one_text_only.setVisibility(View.GONE);
        exercise_problems_answer_two_text_only.setVisibility(View.GONE);
        exercise_problems_answer_three_text_only.setVisibility(View.GONE);
        exercise_problems_answer_four_text_only.setVisibility(View.GONE);
        // Reset to visible on every question because a banned-word question hides it further down.
        exercise_problems_title.setVisibility(View.VISIBLE);

        String keyWord = answerRes.getKeyword();
        for (int i = 0;  i < answerRes.getAnswerOptionsList().size(); i++) {
            ExerciseProblemRes.AnswerOption answerOption = answerRes.getAnswerOptionsList().get(i);
            String string = answerOption.getValue();
            if (!TextUtils.isEmpty(answerRes.getAnswerWordType()) && answerRes.getAnswerWordType().equals("english")){
                string = answerOption.getWord();
                // For English questions each option shows its word, and the title shows the value
                // of the option whose word equals the keyword. If none matches, the title keeps
                // the raw keyword.
                if (answerOption.getWord().equals(answerRes.getKeyword())){
                    keyWord = answerOption.getValue();
                }
            }

            // Only the first four options have slots; any further options are ignored.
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

        // Runs after the loop so it overrides the VISIBLE set for slot four when there are three
        // or fewer options.
        if (answerRes.getAnswerOptionsList().size()<=3){
            exercise_problems_answer_four.setVisibility(View.INVISIBLE);
        }

        exercise_problems_score.setText(answerRes.getScore());
        exercise_problems_title.setText(keyWord);
        exercise_problems_time.start(answerRes.getLimitAnswerTime());

        exercise_problems_layout.bringToFront();
        // The mask only ever grows to the problem layout's current size. Both widths are 0 before
        // the first layout pass, so no resize happens then.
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
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread; any exception from the check is printed and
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
     * Blocks on the network, so it must not run on the main thread. Returns the HTTP status code,
     * or HTTP_NOT_FOUND (404) when the URL is malformed or the connection fails. The address needs
     * a full URL with scheme. Only the connect step is limited to 1 s; reading the response has no
     * timeout set.
     */
    public int getUrlConnectionState(String ip) {
        logger.info(TAG+" getUrlConnectionState address:{} ",ip);
        int i = HttpURLConnection.HTTP_NOT_FOUND;
        try {
            URL url = new URL(ip);
            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();
            urlConnection.setUseCaches(false);// 获取数据不使用缓存
            urlConnection.setConnectTimeout(1000);// 访问超时时间1s
            urlConnection.connect();// 请求
            i = urlConnection.getResponseCode();
            if (HttpURLConnection.HTTP_OK == i) {
                return i;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }


    /**
     * Created during activity construction, so it posts to the main thread's looper.
     */
    private Handler mHandler = new Handler();

    ExerciseProblemMng exerciseProblemMng = new ExerciseProblemMng();

    private SubGroupMng subGroupMng = new SubGroupMng();

    private CardAnimationMng cardAnimationMng = new CardAnimationMng();
    private CardUseMng cardUseMng = new CardUseMng();

    //网络质量检测处理
    private NetworkQualityDeal networkQualityDeal = new NetworkQualityDeal();

    /**
     * Read through getLocalHandUpStatus and getLocalSpeakStatus; both start at 0.
     */
    private int localHandUpStatus = 0;
    private int localSpeakStatus = 0;
    private boolean isRemoveAndAdd = false;
    private String pictureModelStatus = "YES";
    MediaPlayer mp = null;
    MediaPlayer getCardImageWav = null;

}
