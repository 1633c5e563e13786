package com.seltenia.app.activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import com.seltenia.app.R;
import com.seltenia.app.activity.bean.EduStudentInfo;
import com.seltenia.app.base.BaseClassActivity;
import com.seltenia.app.cache.BPUserCacheInst;
import com.seltenia.app.constant.SX_A_FixedConfig;
import com.seltenia.app.service.CommonService;
import com.seltenia.app.service.bean.request.AnswerReq;
import com.seltenia.app.service.bean.response.AnswerRes;
import com.seltenia.app.service.bean.response.BaseRes;
import com.seltenia.app.service.bean.response.CourseDetail;
import com.seltenia.app.service.bean.response.ExerciseProblemRes;
import com.seltenia.app.util.BPCrashReportUtil;
import com.seltenia.app.util.BPJsonUtil;
import com.seltenia.app.util.SX_A_Uti;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.google.gson.Gson;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.old.base.ToastManager;
import com.caldemex.common.old.base.network.RetrofitManager;
import com.caldemex.common.util.EXThreadUtil;
import io.agora.education.api.room.EduRoom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Breakout-room class screen. It handles in-class exercise answers and card rewards, and
 * implements item-child click and long-click listeners.
 */
public class BreakoutClassActivity extends BaseClassActivity implements OnItemChildClickListener, OnItemChildLongClickListener {
    final Logger logger = EX_SLF_LogUtil.getAppLooger();
    final String TAG = this.getClass().getSimpleName();

    //answer
    @BindView(R.id.answer_image)
    protected ImageView answerImage;
    @BindView(R.id.answer_score_text)//answer_score_text
    protected TextView answerText;
    //******************************************************************课堂练习******************************************************************
    @BindView(R.id.answer_img_one)//课堂练习选项：答案答对错图片1
    protected ImageView answer_img_one;
    @BindView(R.id.answer_img_two)//课堂练习选项：答案答对错图片2
    protected ImageView answer_img_two;
    @BindView(R.id.answer_img_three)//课堂练习选项：答案答对错图片3
    protected ImageView answer_img_three;
    @BindView(R.id.answer_img_four)//课堂练习选项：答案答对错图片4
    protected ImageView answer_img_four;
    //课堂练习文字
    @BindView(R.id.answer_text_one)//课堂练习选项：答案选项1
    protected TextView answer_text_one;
    @BindView(R.id.answer_text_two)//课堂练习选项：答案选项2
    protected TextView answer_text_two;
    @BindView(R.id.answer_text_three)//课堂练习选项：答案选项3
    protected TextView answer_text_three;
    @BindView(R.id.answer_text_four)//课堂练习选项：答案选项4
    protected TextView answer_text_four;
    //课堂练习 答案选择
    @BindView(R.id.exercise_problems_answer_one)//课堂练习部分1
    protected ViewGroup exercise_problems_answer_one;
    @BindView(R.id.exercise_problems_answer_two)//课堂练习部分2
    protected ViewGroup exercise_problems_answer_two;
    @BindView(R.id.exercise_problems_answer_three)//课堂练习部分3
    protected ViewGroup exercise_problems_answer_three;
    @BindView(R.id.exercise_problems_answer_four)//课堂练习部分4
    protected ViewGroup exercise_problems_answer_four;
    @BindView(R.id.breakout_class2)
    protected ConstraintLayout breakout_class2;
    @BindView(R.id.exercise_problems_layout)
    protected ConstraintLayout exercise_problems_layout;
    @BindView(R.id.image_layout)
    protected ConstraintLayout image_layout;

    private CourseDetail loginCourse;
    MediaPlayer mediaPlayer;
    /**
     * Keys are zero-based card indexes, one less than the server's card id: card id "3" is looked
     * up under key 2.
     */
    private Map<Integer, String> cardNameMap = new HashMap<>();
    /**
     * Answer results are grouped per card id string, and each result is appended to its card's
     * list.
     */
    Map<String, List<AnswerRes>> answerResMap = new HashMap<>(); // 按卡片id 保存的答题结果

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * delayed hides run on that thread.
     */
    private Handler mHandler = new Handler();

    // 课堂练习答题
    class ExerciseProblemMng {
        /**
         * True after a first wrong answer, when one more try remains. It is false after a correct
         * answer or a second wrong one.
         */
        boolean isAnswer; // 是否还有一次回答机会
        ExerciseProblemRes exerciseProblem = null;
        /**
         * Compared with 1 and 2 to decide score display and when the problem is closed. The
         * callbacks decrement it when a submission fails.
         */
        int answerNum = 0; // 回答累计次数标记

        private ExerciseProblemMng() {}

        /**
         * 提交课中答题信息
         */
        private void answer(View view) {
            logger.info(TAG + " answer ");

            TextView answerTextView = null;
            // Tapping an option's image, text or container all resolve to that option's text view.
            if (view.getId() == R.id.answer_img_one || view.getId() == R.id.answer_text_one || view.getId() == R.id.exercise_problems_answer_one) { //回答题目信息

                answerTextView = findViewById(R.id.answer_text_one);
            } else if (view.getId() == R.id.answer_img_two || view.getId() == R.id.answer_text_two || view.getId() == R.id.exercise_problems_answer_two) {
                answerTextView = findViewById(R.id.answer_text_two);
            } else if (view.getId() == R.id.answer_img_three || view.getId() == R.id.answer_text_three || view.getId() == R.id.exercise_problems_answer_three) {
                answerTextView = findViewById(R.id.answer_text_three);
            } else if (view.getId() == R.id.answer_img_four || view.getId() == R.id.answer_text_four || view.getId() == R.id.exercise_problems_answer_four) {
                answerTextView = findViewById(R.id.answer_text_four);
            }
            // Local feedback runs before the request, so the user sees right or wrong without
            // waiting for the server.
            localYesOrNo(answerTextView); // 本地校验并提示
            ExerciseProblemRes.AnswerOption answerOption = null;
            // 遍历确定 文字
            for (ExerciseProblemRes.AnswerOption option : exerciseProblem.getAnswerOptionsList()) {
                // The tapped text may match either the option's word or its value. The first match
                // wins.
                if (option.getWord().equals(answerTextView.getText().toString()) || option.getValue().equals(answerTextView.getText().toString())) {
                    answerOption = option;
                    break;
                }
            }
            // If no option matches, the failure is reported and nothing is submitted.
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
            // The team name is the main room uuid plus the last character of the sub-room name.
            // For example, uuid "abc" and name "Group3" give "abc3". The sub-room name must be
            // non-empty or substring throws.
            answerReq.setStudentTeamName(getMainEduRoom().getRoomInfo().getRoomUuid() + subEduRoom.getRoomInfo().getRoomName().substring(subEduRoom.getRoomInfo().getRoomName().length() - 1, subEduRoom.getRoomInfo().getRoomName().length()));
            // The option's value is always submitted, even when the match was on its word.
            answerReq.setProblemAnswer(answerOption.getValue());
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

                                        // When answerNum is 1, localYesOrNo already showed the
                                        // problem's own score. This skips showing the server score
                                        // a second time.
                                        if ("YES".equals(answerRes.getStatus()) && answerNum != 1) {
                                            // The score is parsed as a double and truncated: "8.5"
                                            // shows as "8". Non-numeric text throws and falls into
                                            // the catch below.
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
                                            // Putting the list back is needed only for a new card
                                            // id. An existing list was already changed in place.
                                            answerResMap.put(answerRes.getCardId(), answerResList);

                                            // Server card ids are one-based and the name map is
                                            // zero-based. A missing key shows "null" in the toast,
                                            // and a non-numeric id throws into the catch.
                                            ToastManager.showShort("你获得了一张" + cardNameMap.get(Integer.parseInt(answerRes.getCardId()) - 1));

                                            // Only non-audition users get the card animation,
                                            // posted to the main thread.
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
                                        // Any parse or handling error gives the attempt back and
                                        // reports failure.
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
                            // Whatever the outcome, the result image and score text are hidden 800
                            // ms later, and the cards are refreshed.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    answerImage.setVisibility(View.GONE);
                                    answerText.setVisibility(View.GONE);
                                }
                            }, 800);
                            refreshCard();
                        }
                    });
        }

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
            boolean local = false;
            // 遍历确定 文字
            for (ExerciseProblemRes.AnswerOption option : exerciseProblem.getAnswerOptionsList()) {
                // Options with an empty word or value are reported at most once per call.
                if (!local && (TextUtils.isEmpty(option.getWord()) || TextUtils.isEmpty(option.getValue()))) {
                    BPCrashReportUtil.postCatchedException(new Exception(BPJsonUtil.toJSON(exerciseProblem)));
                    local = true;
                }

                // The correct option is the first whose word or value equals the problem's answer
                // key.
                if (option.getWord().equals(exerciseProblem.getAnswer()) || option.getValue().equals(exerciseProblem.getAnswer())) {
                    answerOption = option;
                    break;
                }
            }
            // If the answer key matches no option, no feedback is shown.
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
                    // Otherwise the options stay visible for one retry.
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
                // The problem's own score is shown only on the first counted attempt.
                if (answerNum == 1) {
                    answerScore(answerText, String.valueOf(new Double(Double.parseDouble(exerciseProblem.getScore())).intValue()));
                }
            }
        }

        private void answerImage(int resId, ImageView imageView) {
            imageView.setVisibility(View.VISIBLE);
            imageView.bringToFront();
            // The image takes half the screen width and half its height, 1/8 down from the top. A
            // 1920x1080 display gives 960x540 with a 135 px margin.
            int sw = getWindowManager().getDefaultDisplay().getWidth();
            int sh = getWindowManager().getDefaultDisplay().getHeight();
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            ((ConstraintLayout.LayoutParams) params).topToTop = breakout_class2.getId();
            ((ConstraintLayout.LayoutParams) params).leftToLeft = breakout_class2.getId();
            ((ConstraintLayout.LayoutParams) params).rightToRight = breakout_class2.getId();
            ((ConstraintLayout.LayoutParams) params).topMargin = sh / 8;
            ((ConstraintLayout.LayoutParams) params).width = sw / 2;
            ((ConstraintLayout.LayoutParams) params).height = sh / 2;
            imageView.setLayoutParams(params);
            imageView.setImageResource(resId);
            imageView.setVisibility(View.VISIBLE);
            image_layout.postInvalidate();
            // The answerImage field is hidden 800 ms later, whichever image view was passed in.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    answerImage.setVisibility(View.GONE);
                }
            }, 800);
        }

        private void answerScore(TextView textView, String msg) {
        }
    }

    /**
     * 分组组信息
     */
    private class SubClassGroup {
        private String roomUuid = "";  //分组房间id
        private String roomName = "";  //分组房间名称
        private ArrayList<String> members; //组里边的人员列表
        private ArrayList<EduStudentInfo> students; //组里边的人员列表

        public SubClassGroup() {
            this.members = new ArrayList<>();
            this.students = new ArrayList<>();
        }

        /**
         * Accessors lock on the group instance. The list getters return the stored lists
         * themselves, so callers share and mutate the same objects.
         */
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

    /**
     * This must be set before answer() runs, because its room name forms the team name.
     */
    private EduRoom subEduRoom; // 目前在哪个子班级

    private CardAnimationMng cardAnimationMng = new CardAnimationMng();
}
