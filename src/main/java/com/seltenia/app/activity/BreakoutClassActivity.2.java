package com.seltenia.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import com.seltenia.app.R;
import com.seltenia.app.activity.adapter.ClassVideoAdapter;
import com.seltenia.app.activity.fragment.SX_A_GroupFragment;
import com.seltenia.app.adapter.Loading;
import com.seltenia.app.base.BaseClassActivity;
import com.seltenia.app.cache.BPCourseCacheInst;
import com.seltenia.app.cache.BPUserCacheInst;
import com.seltenia.app.constant.SX_A_FixedConfig;
import com.seltenia.app.util.SX_A_Uti;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.old.base.ToastManager;

import io.agora.education.api.EduCallback;
import io.agora.education.api.user.EduStudent;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class BreakoutClassActivity extends BaseClassActivity implements OnItemChildClickListener, OnItemChildLongClickListener {


    private SX_A_GroupFragment studentListFragmentA;
    private SX_A_GroupFragment studentListFragmentB;
    private ClassVideoAdapter classVideoAdapter;
    private CardAnimationMng cardAnimationMng = new CardAnimationMng();

    private Loading loading;

    final Logger logger = EX_SLF_LogUtil.getAppLooger();
    final String TAG = getClass().getSimpleName();

    @BindView(R.id.bomp_image)
    protected ImageView bompImage;

    @BindView(R.id.answer_image)
    protected ImageView answerImage;

    @BindView(R.id.answer_score_text)
    protected TextView answerText;
    @BindView(R.id.tv_class_not_start)
    protected TextView tv_class_not_start;

    @Override
    protected void initData() {
        super.initData();

        // Audition users never get card animations; this runs before the room check, so it happens
        // even if the activity then finishes.
        if (!SX_A_Uti.isAuditionUser()) {
            cardAnimationMng.initCard();
        }

        // Without the return, joinRoom below would run against a null room after finish() has only
        // been requested.
        if (null == getMainEduRoom()) {
            ToastManager.showShort("进入房间失败，请重试");
            this.finish();
            return;
        }

        logger.info(TAG + " initData joinRoom ： userName:" + roomEntry.getUserName() + ", userUuid:" + roomEntry.getUserUuid());

        // The loading indicator is dismissed in both onSuccess and onFailure, so every join
        // attempt closes it.
        loading();

        joinRoom(getMainEduRoom(), roomEntry.getUserName(), roomEntry.getUserUuid(), true, true, true, new EduCallback<EduStudent>() {
            @Override
            public void onSuccess(EduStudent res) {
                BPCourseCacheInst.INSTANCE.addTestClassAction("joinBigRoom");
                logger.info(TAG + " initData joinRoom ： onSuccess: userUuid: " + res.getUserInfo().getUserUuid());
                getPictureModelStatus();

                //在这里统一设置头像
                if (getMainEduRoom().getLocalUser().getUserInfo().getUserProperties() == null) {//属性没有设置过
                    // A blank login head image falls back to EMPTY_HEAD, so the property is never
                    // set to a blank value.
                    if (StringUtils.isNotBlank(BPUserCacheInst.INSTANCE.getLoginStudent().getHeadImg())) {
                        setUserProperties("headImg", BPUserCacheInst.INSTANCE.getLoginStudent().getHeadImg(), new HashMap<>());
                    } else {
                        setUserProperties("headImg", SX_A_FixedConfig.instance.EMPTY_HEAD, new HashMap<>());
                    }

                } else {//属性被设置过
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
                if (getMainEduRoom().getRoomStatus().getCourseState().getValue() == 1) {
                    tv_class_not_start.setVisibility(View.INVISIBLE);
                }
                updateTeamScoreByRoomProperties();
                getTeamName();
                studentListFragmentA.setLocalUserUuid(roomEntry.getUserUuid());
                studentListFragmentB.setLocalUserUuid(roomEntry.getUserUuid());
                joinSubEduRoom(getMainEduRoom(), roomEntry.getUserUuid(), roomEntry.getUserName());

                uploadUserStreamIdToCaldemex();

                // Dismissed only after the sub-room join has been issued, so the indicator stays
                // up through all the setup above.
                loading.dismiss();
            }

            @Override
            public void onFailure(int code, String reason) {
                loading.dismiss();
                joinFailed(code, reason);

            }
        });

        classVideoAdapter = new ClassVideoAdapter();
        classVideoAdapter.setOnItemChildClickListener(this);

        // Each bringToFront moves its view to the top of its parent. When they share a parent,
        // answerText ends up on top.
        bompImage.bringToFront();
        answerImage.bringToFront();
        answerText.bringToFront();


    }

}
