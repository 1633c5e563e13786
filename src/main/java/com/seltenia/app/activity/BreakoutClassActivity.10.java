package com.seltenia.app.activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.seltenia.app.EduApplication;
import com.seltenia.app.R;
import com.seltenia.app.activity.widget.RotateButton;
import com.seltenia.app.base.BaseClassActivity;
import com.seltenia.app.service.CommonService;
import com.seltenia.app.service.bean.ResponseBody;
import com.seltenia.app.service.bean.request.BaseReq;
import com.seltenia.app.service.bean.response.EduRoomInfoRes;
import com.seltenia.app.service.bean.response.ExerciseProblemRes;
import com.seltenia.app.service.bean.response.StudentLoginResponseVo;
import com.seltenia.app.util.StringUtil;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.old.base.ToastManager;
import com.caldemex.common.old.base.callback.ThrowableCallback;
import com.caldemex.common.old.base.network.RetrofitManager;
import com.herewhite.sdk.domain.GlobalState;

import io.agora.education.api.EduCallback;
import io.agora.education.api.message.EduChatMsg;
import io.agora.education.api.room.EduRoom;
import io.agora.education.api.statistics.NetworkQuality;
import io.agora.education.api.stream.data.EduStreamInfo;
import io.agora.education.api.stream.data.LocalStreamInitOptions;
import io.agora.education.api.user.EduUser;
import io.agora.education.api.user.data.EduUserInfo;
import io.agora.education.impl.network.RetrofitManagerOpen;
import java.util.Date;
import java.util.HashMap;
import org.slf4j.Logger;

public class BreakoutClassActivity extends BaseClassActivity
    implements OnItemChildClickListener, OnItemChildLongClickListener {

  private CardAnimationMng cardAnimationMng = new CardAnimationMng();
  private CardUseMng cardUseMng = new CardUseMng();
  private int localHandUpStatus = 0;
  private int localSpeakStatus = 0;

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_breakout_class2_ui2;
  }

  @Override
  public void onGlobalStateChanged(GlobalState globalState) {
    super.onGlobalStateChanged(globalState);
    Log.d(TAG, "onGlobalStateChanged： " + globalState.toString());
  }

  private void publishInitStream(final boolean isHandUp, final boolean isSpeak) {
    logger.info(TAG + "  publishInitStream " + getMainEduRoom().getLocalUser().getUserInfo().getStreamUuid());
    getLocalCameraStream();

    final EduUser localUser = this.getMainEduRoom().getLocalUser();
    // The token header is set before the stream calls so those requests carry the local user's
    // token.
    addAgoraRetrofitHeader("token", localUser.getUserInfo().getUserToken());
    localUser.initOrUpdateLocalStream(
        new LocalStreamInitOptions(localUser.getUserInfo().getStreamUuid(), isHandUp, isSpeak),
        new EduCallback<EduStreamInfo>() {
          @Override
          public void onSuccess(EduStreamInfo res) {
            logger.info(TAG + "  publishInitStream initOrUpdateLocalStream： " + "onSuccess: " + StringUtil.str(res));
            // Publishing starts only after the local stream has been initialised or updated. If
            // that step fails, nothing is published.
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

  private void unPublishInitStream(final boolean isVideo) {
    logger.info(TAG + "  unPublishInitStream", "unPublishInitStream");

    // Finds the local user's stream in the room's stream list and stores it as the local camera
    // stream, so the unpublish call targets that stream.
    if (getMainEduRoom() != null && getMainEduRoom().getFullStreamList() != null && getMainEduRoom().getFullStreamList().size() > 0) {
      for (EduStreamInfo info1 : getMainEduRoom().getFullStreamList()) {
        if (info1.getPublisher().getUserUuid().equals(getLocalUserInfo().getUserUuid())) {
          setLocalCameraStream(info1);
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
        // Status values are set only after the server confirms the unpublish.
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
    // The bomp image starts hidden each time the screen resumes.
    bompImage.setVisibility(View.GONE);
    refreshCard();
  }

  private void refreshCard() {
    // Cards are rebuilt only after the list has laid out its first item and the image layout is
    // bound. Otherwise nothing changes.
    if (
        (my_card_list != null && my_card_list.getLayoutManager() != null
            && my_card_list.getLayoutManager().findViewByPosition(0) != null)
            && image_layout != null) {
      // Existing views are cleared first, before createCard runs.
      image_layout.removeAllViewsInLayout();
      cardAnimationMng.createCard();
    }
  }

  /**
   * 删除本地流，isVideo 为 true 时向房间发送结果消息
   */
  private void destoryStream(EduRoom eduRoom, EduStreamInfo eduStreamInfo, boolean isVideo) {
    RetrofitManager.instance().addHeader("token", eduRoom.getLocalUser().getUserInfo().getUserToken());
    RetrofitManager.instance().getService("https://api.agora.io", CommonService.class)
        .deleteStream(EduApplication.getAppId(), eduRoom.getRoomInfo().getRoomUuid(), eduRoom.getLocalUser().getUserInfo().getUserUuid(), eduStreamInfo.getStreamUuid())
        .enqueue(new RetrofitManager.Callback<>(0, new ThrowableCallback<ResponseBody<EduRoomInfoRes>>() {
          @Override
          public void onFailure(Throwable throwable) {
            logger.info(TAG + "  destoryStream onFailure");
            // Success and failure both reset the speak state and hide the speak button before the
            // optional room message.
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


            // The JSON payload is wrapped in "###" on both sides. The result code is 6 on failure
            // and 5 on success; the main and sub commands are the same in both.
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

  @BindView(R.id.image_layout)
  protected ConstraintLayout image_layout;

  @BindView(R.id.exercise_problems_answer_mask_layout)
  protected ConstraintLayout exercise_problems_answer_mask_layout;

  @BindView(R.id.exercise_problems_answer_one)
  protected ViewGroup exercise_problems_answer_one;
  @BindView(R.id.exercise_problems_answer_two)
  protected ViewGroup exercise_problems_answer_two;
  @BindView(R.id.exercise_problems_answer_three)
  protected ViewGroup exercise_problems_answer_three;
  @BindView(R.id.exercise_problems_answer_four)
  protected ViewGroup exercise_problems_answer_four;

  @BindView(R.id.my_card_list)
  protected RecyclerView my_card_list;

  @BindView(R.id.bomp_image)
  protected ImageView bompImage;

  @BindView(R.id.im_speak)
  protected RotateButton im_speak;

  private StudentLoginResponseVo.StudentLoginVo loginStudent;

  final Logger logger = EX_SLF_LogUtil.getAppLooger();

  final String TAG = this.getClass().getSimpleName();

  /**
   * Mask card: while active, each new problem shows the answer mask for a short countdown. count
   * is -1 while inactive; start() arms it with the number of problems it still covers.
   */
  private class WuGuiCard implements Card {
    private static final int WHAT_release = 1;
    private CardUseMng cardUseMng;
    private int count = -1;
    private int timeCount = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the card, so the
     * countdown ticks run on that thread.
     */
    private Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Each tick lowers timeCount by one until it reaches 0, then lifts the mask. With
        // timeCount 3, ticks arrive at 0s, 1s, 2s and 3s, and the mask is lifted at about 3s.
        if (msg.what == WHAT_release) {
          if (timeCount <= 0) {
            relaseOneRound();
          } else {
            timeCount -= 1;
            exercise_problems_answer_mask_layout.setVisibility(View.VISIBLE);
            // Removing any pending tick before posting keeps at most one tick queued.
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

      // The countdown runs only while count stays at 0 or above. When it drops below 0, release()
      // sees a negative count and lifts the mask for good.
      count -= 1;
      if (count < 0) {
        release();
        return;
      }

      exercise_problems_answer_mask_layout.setVisibility(View.VISIBLE);
      // A new problem restarts the countdown at 3 instead of running a second one beside it.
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
      // A userCount of 3 or more leaves count at 0 or below. At 0 the next problem ends the card;
      // below 0 the card never acts.
      count = 3 - userCount;
    }

    @Override
    public void release() {
      if (count >= 0) {
        count = 0;
      } else {
        relaseOneRound();
      }
    }

    @Override
    public boolean isIng() {
      // Active only while a mask countdown is running, not for the whole armed period.
      return timeCount > 0;
    }

    private void relaseOneRound() {
      // 飞弹卡仍在生效时保留遮罩
      Card card = cardUseMng.getCard(CardType.FeiDan);
      if (card != null && card.isIng()) {
        return;
      }

      timeCount = 0;
      handler.removeMessages(WHAT_release);
      exercise_problems_answer_mask_layout.setVisibility(View.GONE);
    }
  }

  /**
   * Option-removal card: each problem hides the first option that is not the answer. count starts
   * at 6, minus userCount.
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

      release();
      // 隐藏第一个错误选项
      for (int i = 0; i < exerciseProblemRes.getAnswerOptionsList().size(); i++) {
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
      if (count >= 0) {
        count = 0;
      } else {
        // Fully released, so all four options are restored for later problems.
        exercise_problems_answer_one.setVisibility(View.VISIBLE);
        exercise_problems_answer_two.setVisibility(View.VISIBLE);
        exercise_problems_answer_three.setVisibility(View.VISIBLE);
        exercise_problems_answer_four.setVisibility(View.VISIBLE);
      }
    }

    @Override
    public boolean isIng() {
      return count > 0;
    }
  }

  /**
   * Keeps the answer mask visible for each problem while count stays at 0 or above. With count 3
   * the mask covers three problems and is lifted on the fourth.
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
      return count > 0;
    }
  }

  private interface Card {

    void problem(ExerciseProblemRes exerciseProblemRes);

    void start(CardUseMng cardUseMng);

    void start(CardUseMng cardUseMng, int userCount);

    void release();

    boolean isIng();
  }

  /**
   * Counts the local user's network-quality reports and shows a warning at most once per window of
   * more than 5 seconds.
   */
  private class NetworkQualityDeal {
    private Date date;
    private HashMap<NetworkQuality, Integer> netMap;

    NetworkQualityDeal() {
      netMap = new HashMap<>();
    }

    void change(NetworkQuality newQuality, EduUserInfo userInfo) {
      // While the screen is hidden, counts are cleared and the window restarts, so background
      // reports never raise a warning.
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

      // Only reports about the local user are counted.
      if (!getLocalUser().getUserInfo().getUserUuid().equals(userInfo.getUserUuid())) {
        return;
      }

      if (netMap.containsKey(newQuality)) {
        netMap.put(newQuality, netMap.get(newQuality) + 1);
      } else {
        netMap.put(newQuality, 1);
      }

      if (netMap.containsKey(NetworkQuality.BAD)) {
        // The first BAD report only opens the window. The warning is judged on a later report once
        // more than 5000 ms have passed.
        if (date == null) {
          date = new Date();
          return;
        }

        if (System.currentTimeMillis() - date.getTime() > 5000) {
          if (netMap.containsKey(NetworkQuality.GOOD)) {
            // The warning needs BAD reports to outnumber GOOD ones. For example, 4 BAD against 2
            // GOOD shows it, and 2 against 2 does not. If no GOOD report was ever seen, any BAD
            // report is enough.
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
     * Counts are zeroed but keys are kept. After the first BAD report, containsKey(BAD) stays
     * true, so later windows are judged on counts alone.
     */
    void reset() {
      date = new Date();
      for (NetworkQuality key : netMap.keySet()) {
        netMap.put(key, 0);
      }
    }
  }

  /**
   * code runs from 0 and id from 1. getName looks cards up by id and returns "" when no card
   * matches.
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

    public static String getName(String id) {
      if (TextUtils.isEmpty(id)) {
        return "";
      }

      // A non-numeric id throws NumberFormatException. Only null or empty returns "".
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
}
