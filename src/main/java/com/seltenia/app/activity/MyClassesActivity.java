/*
 * Shows the logged-in student's formal classes and trial lessons in two lists filled from the
 * course cache, and lets the student enter a lesson's breakout classroom. initView attaches the
 * adapters that initData creates, so initData has to run first. Entering a classroom runs in
 * steps: onItemChildClick checks the start time, stores the chosen lesson and shows a loading
 * dialog. It then obtains an EduManager, and createRoom asks the remote service to create the
 * room. On success, or when the room already exists, BreakoutClassActivity is started for a
 * result. The shared loading dialog's showing state decides whether the classroom is opened, and
 * the failure paths dismiss it.
 */
package com.seltenia.app.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltenia.app.EduApplication;
import com.seltenia.app.R;
import com.seltenia.app.adapter.ClassListAdapter;
import com.seltenia.app.adapter.Loading;
import com.seltenia.app.adapter.SpacesItemDecoration;
import com.seltenia.app.base.BaseActivity;
import com.seltenia.app.base.BaseClassActivity;
import com.seltenia.app.cache.BPCourseCacheInst;
import com.seltenia.app.cache.BPUserCacheInst;
import com.seltenia.app.manager.BPEduManager;
import com.seltenia.app.service.CommonService;
import com.seltenia.app.service.bean.ResponseBody;
import com.seltenia.app.service.bean.request.RoomCreateOptionsReq;
import com.seltenia.app.service.bean.response.CourseDetail;
import com.seltenia.app.service.bean.response.StudentLoginResponseVo;
import com.seltenia.app.util.AppUtil;
import com.seltenia.app.util.BPDateFormatUtil;
import com.seltenia.app.util.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.old.base.ToastManager;
import com.caldemex.common.old.base.callback.ThrowableCallback;
import com.caldemex.common.old.base.network.BusinessException;
import com.caldemex.common.old.base.network.RetrofitManager;

import io.agora.education.api.EduCallback;
import io.agora.education.api.manager.EduManager;
import io.agora.education.api.room.data.RoomCreateOptions;
import io.agora.education.api.room.data.RoomType;
import io.agora.education.api.statistics.AgoraError;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;

/**
 * 我的班级
 */
public class MyClassesActivity extends BaseActivity implements OnItemChildClickListener {

    /**
     * Formal class list, shown only when the cache holds at least one class.
     */
    @BindView(R.id.rcv_classes)
    protected RecyclerView rcv_classes;

    /**
     * Trial lesson list, fed from the course details of the first cached trial-class entry.
     */
    @BindView(R.id.my_trial_classes)
    protected RecyclerView my_trial_classes;

    /**
     * Trial section, shown in place of rcv_classes when there are no formal classes.
     */
    @BindView(R.id.trail_class_layout)
    protected ConstraintLayout trail_class_layout;

    @BindView(R.id.my_line_horizontal1)
    protected View my_line_horizontal1;

    @BindView(R.id.my_suggest_classes)
    protected ImageView my_suggest_classes;

    @BindView(R.id.my_suggest_classes_text)
    protected TextView my_suggest_classes_text;

    private final Logger logger = EX_SLF_LogUtil.getAppLooger();
    /**
     * CODE and REASON are the extra keys read from the classroom's result Intent in
     * onActivityResult.
     */
    public static final String CODE = "code";
    public static final String REASON = "reason";
    /**
     * Passed to startActivityForResult so that onActivityResult can pick out results coming back
     * from the classroom.
     */
    public static final int REQUEST_CODE_RTE = 909;

    private ClassListAdapter adapter;
    private ClassListAdapter myTrialAdapter;
    /**
     * Recreated by each loading() call; the room-creation callbacks read isShowing() on it to
     * decide whether to open the classroom.
     */
    private Loading loading;

    /**
     * The dialog is always created, so later dismiss() and isShowing() calls have an object to act
     * on. While the activity is finishing, the dialog stays hidden, so isShowing() is false and
     * createRoom will not open the classroom.
     */
    public void loading() {
        loading = new Loading(MyClassesActivity.this, R.style.HKDialog);
        if (!MyClassesActivity.this.isDestroyed() && !MyClassesActivity.this.isFinishing()) {
            loading.show();//显示转圈圈
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_classes;
    }


    /**
     * Exceptions are printed and swallowed, so a failure here leaves the lists with whatever data
     * was set before it.
     */
    @Override
    protected void initData() {
        try{
            adapter = new ClassListAdapter();
            adapter.setOnItemChildClickListener(this);
            adapter.setNewData(BPCourseCacheInst.INSTANCE.getMyClasses());
            adapter.notifyDataSetChanged();

            myTrialAdapter = new ClassListAdapter();
            myTrialAdapter.setOnItemChildClickListener(this);
            // Only the first trial entry is used; for example, with two cached trial groups only
            // get(0)'s lessons appear, and a null or empty list leaves the trial adapter without
            // data.
            if (BPCourseCacheInst.INSTANCE.getMyTrailClasses() != null && BPCourseCacheInst.INSTANCE.getMyTrailClasses().size()>0){
                myTrialAdapter.setNewData(BPCourseCacheInst.INSTANCE.getMyTrailClasses().get(0).getCourseDetailLists());
                myTrialAdapter.notifyDataSetChanged();
            }

            //测试数据
            BPCourseCacheInst.INSTANCE.clearTestClass();//清除测试数据

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        try{
            LinearLayoutManager manager = new LinearLayoutManager(this);
            rcv_classes.addItemDecoration(new SpacesItemDecoration(20));
            rcv_classes.setLayoutManager(manager);
            rcv_classes.setAdapter(adapter);

            // Each RecyclerView needs its own LinearLayoutManager, because one layout manager
            // cannot be attached to two RecyclerViews.
            LinearLayoutManager manager1 = new LinearLayoutManager(this);
            my_trial_classes.addItemDecoration(new SpacesItemDecoration(20));
            my_trial_classes.setLayoutManager(manager1);
            my_trial_classes.setAdapter(myTrialAdapter);

            //展示隐藏试听课及正式班级的话框
            if (BPCourseCacheInst.INSTANCE.getMyClasses()!= null && BPCourseCacheInst.INSTANCE.getMyClasses().size()>0){
                // With one or more formal classes the trial section is hidden; with a null or
                // empty list it is shown and the formal list is hidden.
                trail_class_layout.setVisibility(View.GONE);
                rcv_classes.setVisibility(View.VISIBLE);
            }else {
                trail_class_layout.setVisibility(View.VISIBLE);
                rcv_classes.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Replaces the formal list's data, so it relies on initData having created adapter already.
     */
    public void setUserList( List<CourseDetail> data) {
        adapter.setNewData(data);
        adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.btn_class_data:
                logger.info("MyClassesActivity "+" onItemChildClick: btn_class_data "+position + ", "+ StringUtil.str(adapter.getData().get(position)));
                break;
            case R.id.btn_enter_class:
                // A tap that AppUtil.isFastClick() flags is dropped before any dialog or request
                // starts.
                if (AppUtil.isFastClick()) {
                    return;
                }

                logger.info("MyClassesActivity "+" onItemChildClick: btn_enter_class "+position + ", "+ StringUtil.str(adapter.getData().get(position)));
                //创建分组教室
                try {
                    //测试数据
                    BPCourseCacheInst.INSTANCE.initTestClass();
                    // The cast assumes each item in both adapters is a CourseDetail.
                    CourseDetail courseDetail = (CourseDetail) adapter.getData().get(position);

                    //判断课程是否已经开始，只允许在开课前2个小时进入课堂
                    if(!TextUtils.isEmpty(courseDetail.getRecentClassTime())){
                        Date recentClassTime = BPDateFormatUtil.formatTimestamp2Date(courseDetail.getRecentClassTime());
                        // 7200000 ms is two hours. Example: a lesson at 15:00 tapped at 12:30
                        // gives 9000000 > 7200000, so a toast shows and the method returns; at
                        // 13:30 it gives 5400000 and entry proceeds. An empty or unparsable time
                        // skips this check.
                        if(recentClassTime != null && recentClassTime.getTime()-System.currentTimeMillis()>7200000){
                            ToastManager.showShort("课程尚未开始，敬请期待");
                            return;
                        }
                    }

                    // The lesson is cached as the login class before the room exists, so it stays
                    // set even if entry later fails.
                    BPCourseCacheInst.INSTANCE.setLoginClass(courseDetail);
                    StudentLoginResponseVo.StudentLoginVo userDetailVo = BPUserCacheInst.INSTANCE.getLoginStudent();

                    loading();

                    // Falls back to the real name only when the nickname is null.
                    final String yourNameStr = userDetailVo.getNickName() == null ? userDetailVo.getName() : userDetailVo.getNickName();
                    final String yourUuid = userDetailVo.getId().toString();
                    final String roomNameStr = courseDetail.getClassName();
                    // The room uuid is the lesson id, so every student of one lesson asks for the
                    // same room; this is why ROOM_ALREADY_EXISTS is treated as a room to join.
                    final String roomUuid = courseDetail.getClassLessonsId() + "";
                    final int roomType = RoomType.BREAKOUT_CLASS.getValue();
                    // Only a non-null manager goes on to createRoom.
                    BPEduManager.INSTANCE.getManager(new EduCallback<EduManager>() {
                        @Override
                        public void onSuccess(EduManager eduManager) {
                            if (eduManager != null) {
                                logger.info("MyClassesActivity "+" startClassinitEduManager " + "初始化EduManager成功");
                                //测试代码
                                BPCourseCacheInst.INSTANCE.addTestClassAction("EduManager_init");

                                createRoom(yourNameStr, yourUuid,roomNameStr,roomUuid ,roomType);
                            }
                        }

                        @Override
                        public void onFailure(int code, String reason) {
                            // Failing to get the manager closes the dialog and shows the reason.
                            loading.dismiss();
                            ToastManager.showShort("进入课堂失败："+reason);
                            logger.info("MyClassesActivity "+" startClassinitEduManager " + "初始化EduManager失败-> code:" + code + ",reason:" + reason);
                        }
                    });
                }catch (Exception e){
                    // Synchronous failures, such as a failing cast or user lookup, close the
                    // dialog and show the exception message.
                    e.printStackTrace();
                    loading.dismiss();
                    ToastManager.showShort("进入课堂失败："+e.getMessage());
                }
                break;
            default:
                break;
        }
    }


    /**
     * Sends a create-classroom request with the app id and room uuid, built from RoomCreateOptions
     * converted to a request body. The same five values are carried through the callbacks into
     * createIntent, so the classroom opened matches the room that was requested.
     */
    private void createRoom(String yourNameStr,String yourUuid,String roomNameStr,String roomUuid,int roomType) {
        logger.info("MyClassesActivity "+"createRoom " + " 大班: roomUuid= " + roomUuid + ", roomName= " + roomNameStr + "， userUuid= "+ yourUuid + ", userName="+yourNameStr);
        RoomCreateOptions options = new RoomCreateOptions(roomUuid,roomNameStr,roomType);

        logger.info("MyClassesActivity "+"createRoom "+ " 调用scheduleClass函数");
        RetrofitManager.instance().getService("https://api.agora.io", CommonService.class)
                .createClassroom(EduApplication.getAppId(), options.getRoomUuid(), RoomCreateOptionsReq.convertRoomCreateOptions(options))
                .enqueue(new RetrofitManager.Callback<>(0,
                        new ThrowableCallback<ResponseBody<String>>() {
                            @Override
                            public void onSuccess(ResponseBody<String> res) {
                                logger.info("MyClassesActivity "+"createRoom " + " 大班"+" onSuccess 调用scheduleClass函数成功");
                                // Callbacks can arrive after the user has left; returning here
                                // avoids toasting or starting an activity from a finishing one.
                                if (MyClassesActivity.this.isDestroyed() || MyClassesActivity.this.isFinishing()) {
                                    return;
                                }
                                // isShowing() is false if the dialog was never shown or was
                                // already dismissed; in that case the classroom is not opened and
                                // only the dismiss runs.
                                if (loading.isShowing()) {
                                    ToastManager.showShort("课堂建立成功，进入课堂。。。");
                                    //创建房间测试代码
                                    BPCourseCacheInst.INSTANCE.addTestClassAction("createRoom");

                                    Intent intent = createIntent(yourNameStr, yourUuid,roomNameStr, roomUuid ,roomType);
                                    startActivityForResult(intent,REQUEST_CODE_RTE);
                                }
                                loading.dismiss();
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                // Wraps other throwables so that getCode() can be read uniformly.
                                BusinessException e = (throwable instanceof BusinessException) ?
                                        (BusinessException) throwable : new BusinessException(throwable.getMessage());

                                logger.info("MyClassesActivity "+"createRoom " + " 大班"+" onFailure 调用scheduleClass函数失败->" + e.getCode() + ", reason:" + e.getMessage());
                                if (MyClassesActivity.this.isDestroyed() || MyClassesActivity.this.isFinishing()) {
                                    return;
                                }

                                // An existing room is joined just like a newly created one.
                                if(e.getCode() == AgoraError.ROOM_ALREADY_EXISTS.getValue()){
                                    if (loading.isShowing()) {
                                        ToastManager.showShort("课堂已存在，进入课堂。。。");
                                        Intent intent = createIntent(yourNameStr, yourUuid,roomNameStr, roomUuid ,roomType);
                                        startActivityForResult(intent,REQUEST_CODE_RTE);
                                    }
                                    loading.dismiss();
                                }else{
                                    // Any other error code ends entry with the error message
                                    // shown.
                                    logger.info("MyClassesActivity "+"createRoom" + " 排课失败");
                                    ToastManager.showShort( "进入课堂失败："+e.getMessage());
                                    loading.dismiss();
                                }
                            }
                        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reports only results from the classroom started with REQUEST_CODE_RTE whose result code
        // is the classroom's RESULT_CODE. The code defaults to -1 when the extra is absent.
        if (data != null && requestCode == REQUEST_CODE_RTE && resultCode == BaseClassActivity.RESULT_CODE) {
            int code = data.getIntExtra(CODE, -1);
            String reason = data.getStringExtra(REASON);
            // The code and reason fill the function_error string in that order.
            ToastManager.showShort(String.format(getString(R.string.function_error), code, reason));
        }
    }
    /**
     * Packs the five room values into a RoomEntry under the "roomEntry" key for
     * BreakoutClassActivity.
     */
    private Intent createIntent(String yourNameStr,String yourUuid,String roomNameStr,String roomUuid,int roomType){
        RoomEntry entry = new RoomEntry(yourNameStr, yourUuid,roomNameStr,roomUuid,roomType);
        Intent intent = new Intent();
        intent.setClass(MyClassesActivity.this, BreakoutClassActivity.class);
        intent.putExtra("roomEntry", entry);
        return intent;
    }

}
