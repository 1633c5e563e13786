/*
 * Shows the students of one breakout group as a grid of tiles, one per user UUID, and keeps each
 * tile's score, name, head image and camera stream up to date. setUserList filters and orders the
 * incoming list into mDataList. It then either rebuilds the grid through updateUIAll, or, while
 * the fragment is hidden, sets dataChange so that onResume replays the list. updateUIVedio
 * reconciles userIdViewMap with mDataList by reusing tiles, creating missing ones and removing
 * tiles whose users have left. Teacher score commands animate a single tile found through the same
 * map and play a sound from the MediaPlayer, which initData creates and onDestroy releases.
 */
package com.seltenia.app.activity.fragment;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltenia.app.R;
import com.seltenia.app.activity.BreakoutClassActivity;
import com.seltenia.app.activity.bean.EduStudentInfo;
import com.seltenia.app.base.BaseClassActivity;
import com.seltenia.app.cmd.BPCmdScore;
import com.seltenia.app.constant.SX_A_FixedConfig;
import com.seltenia.app.service.bean.response.BaseRes;
import com.seltenia.app.util.BPCrashReportUtil;
import com.seltenia.app.util.StringUtil;
import com.seltenia.app.widget.SX_A_GridLayout;
import com.seltenia.app.widget.SX_A_GroupItemView;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.caldemex.common.base.EXBaseFragment;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.network.common.EXNetError;
import com.caldemex.common.util.EXJsonUtil;
import com.caldemex.common.util.EXThreadUtil;

import io.agora.education.api.stream.data.VideoSourceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

public class SX_A_GroupFragment extends EXBaseFragment{

    private final Logger logger = EX_SLF_LogUtil.getAppLooger();
    private final String TAG = getClass().getSimpleName();
    /**
     * Set when a list arrives while the fragment is hidden, or by notifyGotoGame; onResume
     * consumes it and rebuilds from mDataList.
     */
    private boolean dataChange = false; //数据是否有变化

    @BindView(R.id.flowLayout)
    SX_A_GridLayout flowLayout;

    /**
     * Holds the local user's entry first, followed by the others in arrival order. The volatile
     * only covers the reference; the list itself has no locking, and setUserList clears and
     * refills it in place.
     */
    private volatile List<EduStudentInfo> mDataList = new ArrayList<>();
    /**
     * Maps each user UUID to the tile currently added to flowLayout; updateUIVedio keeps it in
     * step with the grid's children, and notifyGotoGame clears both together.
     */
    private HashMap<String,SX_A_GroupItemView> userIdViewMap = new HashMap<>();
    /**
     * Used only in updateUIOneItemStream to enable video on the local user's tile; setUserList
     * asks the activity for the local UUID instead of reading this field.
     */
    private String localUserUuid;
    private BaseClassActivity baseClassActivity;
    /**
     * Null before initData, after onDestroy, or when creation failed; every use checks for null
     * first.
     */
    private MediaPlayer mp = null;

    /**
     * 教师给学生加减分，更新视图信息
     */
    public void scoreChangeByTeacher(BPCmdScore bpCmdScore){
        //加减分之后的信息，只更新对应学生的视图UI
        String updateUserUuid = bpCmdScore.getScoreInfo().getUserUuid(); //更新分数的用户ID
        // A score for a user who has no tile yet is dropped, with no animation and no sound.
        if(!userIdViewMap.containsKey(updateUserUuid)){
            return;
        }
        SX_A_GroupItemView groupItemView = userIdViewMap.get(updateUserUuid); //视图
        if(groupItemView == null){
            return;
        }
        String addScore = bpCmdScore.getScore();
        // An empty score string also skips the sound, because the method returns before it.
        if(TextUtils.isEmpty(addScore)){
            return;
        }

        try{
            // Only "SUB", in any case, plays the minus animation; "ADD", an empty value or null
            // all play the plus animation.
            if(!TextUtils.isEmpty(bpCmdScore.getScoreInfo().getScoreOptType()) && bpCmdScore.getScoreInfo().getScoreOptType().equalsIgnoreCase("SUB")){
                //减分执行动画
                groupItemView.playScoreGifAnimation(addScore,false);
            }else{
                //加分执行动画
                groupItemView.playScoreGifAnimation(addScore,true);
            }
        }catch (Exception e){
            // A failed animation is logged and reported, but the sound below still plays.
            logger.error(e.getMessage());
            BPCrashReportUtil.postCatchedException(e);
        }

        //播放音效
        if(mp!=null) {
            mp.start();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.sx_a_frag_group;
    }

    @Override
    public void onDestroy() {
        // Stops the player only while it is playing, then releases it; an IllegalStateException is
        // reported so that super.onDestroy still runs.
        try{
            if(mp != null){
                if(mp.isPlaying()){
                    mp.stop();
                }
                mp.release();
                // Nulling the field makes later score commands skip the sound instead of touching
                // a released player.
                mp = null;
            }
        }catch (IllegalStateException e){
            BPCrashReportUtil.postCatchedException(e);
        }
        super.onDestroy();
    }

    @Override
    protected void init() {
        // The host activity must be a BaseClassActivity; updateUIOneItemInfo uses it to find the
        // local UUID.
        baseClassActivity = (BaseClassActivity) getActivity();
    }

    @Override
    protected void initView(View view) {
        // flowLayout stays null until this bind runs, which is why updateUIAll and updateUIVedio
        // check it.
        ButterKnife.bind(this,view);
    }

    @Override
    protected void initData() {
        // MediaPlayer.create returns null if the sound cannot be prepared, and the null checks
        // elsewhere cover that case.
        mp = MediaPlayer.create(getContext(), R.raw.bp_mp3_score_change);
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Returns the live list, so callers see later clears and refills.
     */
    public List<EduStudentInfo> getmDataList() {
        return mDataList;
    }

    public ViewGroup getLayout() {
        return flowLayout;
    }

    /**
     * 初始化小组内的学生信息
     */
    public void setUserList(List<EduStudentInfo> list){
        // Without an activity the list is ignored entirely and dataChange is not set, so no
        // rebuild happens later either.
        if(mActivity == null){
            return;
        }
        List<EduStudentInfo> allDataList = new ArrayList<>();

        EduStudentInfo myData = null;
        for (int i = 0; i < list.size(); i++) {
            EduStudentInfo entity = list.get(i);
            // Entries whose user name is "teamA" or "teamB" never get a tile.
            if("teamA".equals(entity.getUserInfo().getUserName()) || "teamB".equals(entity.getUserInfo().getUserName())){
                continue;
            }
            // The host must be a BreakoutClassActivity. The local user's entry is held aside so it
            // can go first; if several entries match, the last one wins.
            if(entity.getUserInfo().getUserUuid().equals(((BreakoutClassActivity)mActivity).getLocalUserUuid())){
                myData = list.get(i);
                continue;
            }
            allDataList.add(list.get(i));
        }

        // Example: [teamA, bob, me, ann], with me as the local user, becomes [me, bob, ann]. The
        // new entries sit in allDataList and myData before this clear, which matters because
        // onResume passes mDataList itself as list.
        if(mDataList != null){
            mDataList.clear();
        }
        if(myData != null){
            mDataList.add(myData);
        }

        mDataList.addAll(allDataList);

        // A hidden fragment only records the change; the grid is built on the next onResume.
        if(!isVisible()){
            dataChange = true;
            return;
        }
        updateUIAll();
    }

    @Override
    public boolean isShowLoading() {
        return false;
    }

    @Override
    public void setProhibitPublicLoading(boolean prohibitPublicLoading) {

    }

    @Override
    public void onNetError(EXNetError e) {

    }

    /**
     * 设置本地用户UUID
     * @param localUserUuid 用户UUID
     */
    public void setLocalUserUuid(String localUserUuid){
        logger.info(TAG + " setLocalUserUuid userUuid:{} ", localUserUuid);
        this.localUserUuid = localUserUuid;
    }

    private void updateUIAll(){
        // Returns before the view is bound.
        if(flowLayout == null){
            return;
        }
        // Queues the rebuild on flowLayout's message queue so it runs on the UI thread; the tile
        // size there depends on flowLayout.getWidth() at that moment. Exceptions are reported
        // rather than thrown.
        flowLayout.post(new Runnable() {
            @Override
            public void run() {
                try{
                    updateUIVedio();
                }catch (Exception e){
                    BPCrashReportUtil.postCatchedException(e);
                    logger.info(TAG + " updateUIAll e:{} ",e.getMessage());
                }
            }
        });
    }

    private void updateUIVedio(){
        if(flowLayout == null){
            return;
        }
        if(mDataList != null && mDataList.size() > 0){
            flowLayout.setRowOrderPreserved(false);
            // Starts with every UUID that has a tile; each UUID still in the list is struck out,
            // and whatever remains is removed after the loop.
            ArrayList<String> uidDelList = new ArrayList<>();
            for(String key: userIdViewMap.keySet()){
                uidDelList.add(key);
            }
            ArrayList<EduStudentInfo> tempDataList = new ArrayList<>();
            // Iterates a snapshot, so changes to mDataList during the loop do not affect it.
            tempDataList.addAll(mDataList);
            for(EduStudentInfo studentInfo : tempDataList){
                SX_A_GroupItemView groupItemView = null;
                if(uidDelList.contains(studentInfo.getUserInfo().getUserUuid())){
                    uidDelList.remove(studentInfo.getUserInfo().getUserUuid());
                }
                if(userIdViewMap.containsKey(studentInfo.getUserInfo().getUserUuid())){
                    groupItemView = userIdViewMap.get(studentInfo.getUserInfo().getUserUuid());
                }else{
                    groupItemView = new SX_A_GroupItemView(getContext());
                    // The mute buttons pass their selected state to the activity, so the context
                    // must be a BreakoutClassActivity.
                    groupItemView.setOnClickAudioListener(v -> ((BreakoutClassActivity)getContext()).muteLocalAudio(v.isSelected()));
                    groupItemView.setOnClickVideoListener(v -> ((BreakoutClassActivity)getContext()).muteLocalVideo(v.isSelected()));
                    SX_A_GridLayout.LayoutParams layoutParams = new SX_A_GridLayout.LayoutParams();
                    // Tiles are square and half the grid's width; for example, a grid 800 px wide
                    // gives 400 by 400 tiles. A width of 0 at this point gives tiles of size 0.
                    layoutParams.width = flowLayout.getWidth() / 2;
                    layoutParams.height = flowLayout.getWidth() / 2;
                    layoutParams.setGravity(Gravity.FILL);
                    groupItemView.setLayoutParams(layoutParams);
                    flowLayout.setAlignmentMode(SX_A_GridLayout.ALIGN_BOUNDS);
                    flowLayout.addView(groupItemView);
                    userIdViewMap.put(studentInfo.getUserInfo().getUserUuid(),groupItemView);
                }
                try{
                    // A failed info update is reported, and the stream update still runs for the
                    // same tile.
                    updateUIOneItemInfo(groupItemView,studentInfo);
                }catch (Exception e){
                    BPCrashReportUtil.postCatchedException(e);
                }

                updateUIOneItemStream(groupItemView,studentInfo);
            }

            // Removes each tile whose user is no longer in the list, from both the grid and the
            // map.
            for(String key: uidDelList){
                if(userIdViewMap.containsKey(key)){
                    SX_A_GroupItemView groupItemView = userIdViewMap.get(key);
                    ViewGroup parent = (ViewGroup) groupItemView.getParent();
                    parent.removeView(groupItemView);
                    userIdViewMap.remove(key);
                }
            }
        }else{
            // An empty or null list clears every tile.
            flowLayout.removeAllViews();
            userIdViewMap.clear();
        }
    }

    /**
     * 更新用户信息 视图显示
     * @param studentInfo 学生信息
     */
    private void updateUIOneItemInfo(SX_A_GroupItemView view,EduStudentInfo studentInfo){
        logger.info(TAG + " updateUIOneItemInfo studentInfo.getUserInfo().getUserName():{} " +
                        ",studentInfo.getUserInfo().getUserProperties():{} "
                ,(studentInfo !=null && studentInfo.getUserInfo() !=null) ? studentInfo.getUserInfo().getUserName() : null
                ,(studentInfo !=null && studentInfo.getUserInfo() !=null) ? EXJsonUtil.objToJson(studentInfo.getUserInfo().getUserProperties()):null);

        // The log above runs before this check and already guards against null user info.
        if(view == null){
            return;
        }

        if(studentInfo !=null && studentInfo.getUserInfo() !=null && studentInfo.getUserInfo().getUserProperties() != null){
            Map<String,Object> userProperties = studentInfo.getUserInfo().getUserProperties();

            //设置用户分数信息 视图显示
            if(userProperties.containsKey("score")){  //分数，各项信息
                Object scoreObj = userProperties.get("score");
                logger.info(TAG + " updateUIOneItemInfo studentInfo.getUserInfo.getUserProperties.score :{} ", scoreObj);
                Map<String,Object> userScoreMap = new LinkedTreeMap<>();

                //有新用户加入，2方面影响，1：服务器保存的数据，2：本地其他用户已同步到的信息
                //解析Json对象，当前加入教室的用户，总分，最后加分、减分，排名信息
                if (scoreObj instanceof Map) {
                    userScoreMap = (LinkedTreeMap<String, Object>) scoreObj;
                }else if(scoreObj instanceof String){
                    userScoreMap = new Gson().fromJson(scoreObj.toString(), Map.class);
                }

                // lastScore and totalScore are read as strings; when one is missing, null or
                // empty, its field shows "0".
                view.getTv_score_one().setText(userScoreMap.containsKey("lastScore") && userScoreMap.get("lastScore") !=null && !TextUtils.isEmpty((String)userScoreMap.get("lastScore")) ? (String)userScoreMap.get("lastScore") : "0"); // 分数text view 0
                view.getTv_score_all().setText(userScoreMap.containsKey("totalScore") && userScoreMap.get("totalScore") !=null && !TextUtils.isEmpty((String)userScoreMap.get("totalScore")) ? (String)userScoreMap.get("totalScore") : "0"); //总分数 text view 0

                // A rank appears only after a nonzero lastScore. For example, lastScore "5" with
                // lastRank "2" shows "排名 2", while lastScore "0" clears the field.
                if(userScoreMap.containsKey("lastScore") && userScoreMap.get("lastScore") !=null && !TextUtils.isEmpty(((String) userScoreMap.get("lastScore")).toString()) && !((String) userScoreMap.get("lastScore")).toString().equals("0")){
                    view.getTv_age().setText(!TextUtils.isEmpty((String)userScoreMap.get("lastRank")) && !"0".equalsIgnoreCase((String) userScoreMap.get("lastRank"))  ? "排名 "+ (String)userScoreMap.get("lastRank") : null);     // 分数text view gone
                }else{
                    view.getTv_age().setText("");// 分数text view gone
                }
            }else {
                // Without a score key, the score fields keep whatever the tile showed before.
                logger.info(" 用户分数为零   ");
            }

            //设置用户的基本信息 视图显示
            if(userProperties.containsKey("user")){  //用户 基本信息
                BaseRes baseRes = null;
                // The user entry may be a JSON string, a BaseRes, or a Map that is round-tripped
                // through Gson into a BaseRes.
                if(userProperties.get("user") instanceof String){
                    baseRes = new Gson().fromJson((String)userProperties.get("user"),BaseRes.class);
                }else if(userProperties.get("user") instanceof BaseRes){
                    baseRes = (BaseRes) userProperties.get("user");
                }else if(userProperties.get("user") instanceof Map){
                    baseRes = new Gson().fromJson(new Gson().toJson(userProperties.get("user")),BaseRes.class);
                }
                // The response data is expected to be a LinkedTreeMap holding the profile fields.
                LinkedTreeMap<String, Object> userInfoMap = (LinkedTreeMap<String, Object>) baseRes.getData();

                String headImg = null;
                // The head image is taken from the profile headImg first, then from a headImg user
                // property, then from the default in SX_A_FixedConfig.
                if(userInfoMap != null && userInfoMap.get("headImg") != null && !TextUtils.isEmpty(userInfoMap.get("headImg")+"")){
                    headImg = (userInfoMap.get("headImg")+"");
                }else if(userProperties.containsKey("headImg") && userProperties.get("headImg") != null){
                    headImg = userProperties.get("headImg").toString();
                }else{
                    //默认头像
                    headImg = SX_A_FixedConfig.instance.BASE_MINIO64_DEFUALT_HEADER;
                }
                Bitmap myBitmap = StringUtil.toBitmap(headImg);
                // When conversion yields no bitmap, the tile keeps its previous image.
                if(myBitmap != null){
                    view.getIv_head_img().setImageBitmap(myBitmap);  //用户头像 imageview
                }
                // Shows the profile nickName when present, otherwise the room user name.
                view.getTv_name().setText(userInfoMap != null && userInfoMap.get("nickName") != null ? userInfoMap.get("nickName")+"" : studentInfo.getUserInfo().getUserName());  // 用户名称 text view
            }

            // The local user's tile always shows the room user name, overriding the nickname; this
            // runs only when user properties exist.
            if(baseClassActivity.getLocalUserUuid().equals(studentInfo.getUserInfo().getUserUuid())){
                view.getTv_name().setText(studentInfo.getUserInfo().getUserName());
            }
        }
    }

    /**
     * 更新用户流信息 视图显示
     * @param groupItemView 视图
     * @param studentInfo 学生信息
     */
    private void updateUIOneItemStream(SX_A_GroupItemView groupItemView,EduStudentInfo studentInfo){
        logger.info(TAG + " updateUIOneItemInfo studentInfo.getUserInfo().getUserName():{} " +
                        ",studentInfo.getStreamInfo().getStreamUuid():{} "
                ,(studentInfo !=null && studentInfo.getUserInfo() !=null) ? studentInfo.getUserInfo().getUserName() : null
                ,(studentInfo !=null && studentInfo.getStreamInfo() !=null) ? EXJsonUtil.objToJson(studentInfo.getStreamInfo().getStreamUuid()):null);
        // A tile without a video layout, or a student without a UUID, is left untouched.
        if(groupItemView == null || groupItemView.getVideoLayout() == null){
            return;
        }
        if(studentInfo == null || studentInfo.getUserInfo() ==null || studentInfo.getUserInfo().getUserUuid() ==null){
            return;
        }

        try{
            // Only camera streams update the tile. With no stream or another source type, nothing
            // changes; a null source type throws, and the catch below logs it.
            if(studentInfo.getStreamInfo() != null && studentInfo.getStreamInfo().getVideoSourceType().equals(VideoSourceType.CAMERA)){
                groupItemView.showVideo(true);
                // Video controls are enabled only on the local user's tile.
                groupItemView.enableVideo(studentInfo.getUserInfo().getUserUuid().equals(localUserUuid) ? true : false);
                groupItemView.muteVideo(!studentInfo.getStreamInfo().getHasVideo());
                groupItemView.muteAudio(!studentInfo.getStreamInfo().getHasAudio());
                // Renders again only when the stream UUID changes, compared ignoring case, so
                // repeated list updates do not re-render an unchanged stream.
                if(groupItemView.getStreamUuid() == null || !groupItemView.getStreamUuid().equalsIgnoreCase(studentInfo.getStreamInfo().getStreamUuid())){
                    BreakoutClassActivity classActivity = (BreakoutClassActivity)groupItemView.getContext();
                    // A local speak status of 2 renders into the activity's own media room; any
                    // other status renders into the main room.
                    classActivity.renderStream(classActivity.getLocalSpeakStatus() == 2 ? classActivity.getMyMediaRoom(): classActivity.getMainEduRoom(), studentInfo.getStreamInfo(), groupItemView.getVideoLayout());
                    groupItemView.setStreamUuid(studentInfo.getStreamInfo().getStreamUuid());
                }
            }
        }catch (Exception e){
            logger.info(TAG + "updateUIOneItemStream e:{} ",e.getMessage());
        }
    }

    public void notifyGotoGame(){
        // Runs on the main thread. It empties the grid and the map but keeps mDataList, and sets
        // dataChange so the next onResume rebuilds every tile from the kept list.
        EXThreadUtil.main(new Runnable() {
            @Override
            public void run() {
                dataChange = true;
                flowLayout.removeAllViews();
                userIdViewMap.clear();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if(dataChange){
            // Reset before the rebuild, so a fragment not yet visible keeps the flag setUserList
            // sets again for the next resume.
            dataChange = false;
            // Replays the kept list through the same filter; the team entries are already gone and
            // the local user already comes first, so the order stays the same.
            setUserList(mDataList);
        }
    }
}
