package com.seltenia.app.activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.seltenia.app.R;
import com.seltenia.app.base.BaseClassActivity;
import com.seltenia.app.cache.BPCourseCacheInst;
import com.seltenia.app.constant.SX_A_FixedConfig;
import com.seltenia.app.service.CommonService;
import com.seltenia.app.service.CaldemexService;
import com.seltenia.app.service.bean.request.EntranceLeftRoomReq;
import com.seltenia.app.service.bean.request.JionGroupReq;
import com.seltenia.app.service.bean.request.caldemex.PostUserStreamIdReq;
import com.seltenia.app.service.bean.response.BaseRes;
import com.seltenia.app.service.bean.response.CourseDetail;
import com.seltenia.app.service.bean.response.JoinGroupRes;
import com.seltenia.app.service.bean.response.StudentLoginResponseVo;
import com.seltenia.app.util.BPCrashReportUtil;
import com.seltenia.app.util.BPUmengUtil;
import com.seltenia.app.util.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.old.base.ToastManager;
import com.caldemex.common.old.base.network.RetrofitManager;
import com.caldemex.common.util.EXThreadUtil;
import com.caldemex.common.view.EXToast;

import io.agora.education.api.EduCallback;
import io.agora.education.api.room.EduRoom;
import io.agora.education.api.room.data.EduRoomInfo;
import io.agora.education.api.room.data.RoomCreateOptions;
import io.agora.education.api.room.data.RoomType;
import io.agora.education.api.statistics.AgoraError;
import io.agora.education.api.stream.data.EduStreamInfo;
import io.agora.education.api.user.EduStudent;
import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BreakoutClassActivity extends BaseClassActivity
    implements OnItemChildClickListener, OnItemChildLongClickListener {

  // 小班
  private EduRoom subEduRoom;

  /** 登录的课程信息和学生信息 */
  private CourseDetail loginCourse;

  private StudentLoginResponseVo.StudentLoginVo loginStudent;

  final Logger logger = EX_SLF_LogUtil.getAppLooger();
  final String TAG = this.getClass().getSimpleName();

  @BindView(R.id.tv_team_a_score)
  protected TextView tv_team_a_score;

  @BindView(R.id.tv_team_b_score)
  protected TextView tv_team_b_score;

  @BindView(R.id.rcv_videos)
  protected RecyclerView rcv_videos;

  @BindView(R.id.tv_team_a)
  protected TextView tv_team_a;

  @BindView(R.id.tv_team_b)
  protected TextView tv_team_b;

  /** 画面切图场景遮罩 */
  @BindView(R.id.bp_picture_mask_layout)
  protected ViewGroup bp_picture_mask_layout;

  /**
   * The Handler is created on the thread that builds the activity and posts to that thread's
   * looper.
   */
  private Handler mHandler = new Handler();

  private SubGroupMng subGroupMng = new SubGroupMng();

  /** 值为 2 时本地音视频操作作用于小班 */
  private int localSpeakStatus = 0;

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
    String textMaskSwitch = "";
    if (getMainEduRoom().getRoomProperties().containsKey("textMaskSwitch")) {
      textMaskSwitch = String.valueOf(getMainEduRoom().getRoomProperties().get("textMaskSwitch"));
    }
    // A value passed in overrides the one stored on the main room. Passing null (as the join flow
    // does) uses only the stored value.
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
      // The mask is hidden first and shown again only for "YES", so any other non-empty value
      // leaves it hidden. An empty value leaves the mask as it was.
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
   * Starts as "YES" until the room's "audioSwitch" status is read.
   */
  private String pictureModelStatus = "YES";

  private void getPictureModelStatus() {
    try {
      if (getMainEduRoom() == null || getMainEduRoom().getRoomProperties() == null) {
        return;
      }
      if (getMainEduRoom().getRoomProperties().containsKey("audioSwitch")) {
        LinkedTreeMap roomProperties = null;
        // "audioSwitch" may arrive as a JSON string or as a map Gson has already parsed, and both
        // forms are handled.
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
        // Only the exact string "YES" shows the video list and brings it above sibling views. Any
        // other status hides it.
        if ("YES".equals(roomProperties.get("status"))) {
          EXThreadUtil.main(
              new Runnable() {
                @Override
                public void run() {
                  rcv_videos.setVisibility(View.VISIBLE);
                  rcv_videos.bringToFront();
                  // pictureModelStatus is written on the main thread, together with the visibility
                  // change.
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
   * Reports entering or leaving the room, with status "IN" after the sub-room join. loginCourse
   * and loginStudent must be set before this is called.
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
            // "groups" may be a JSON string or an already parsed list. A group's roomUuid ending
            // in "A" names team A and one ending in "B" names team B. Other suffixes are ignored.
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
            // "score" may be a map or a JSON string.
            if (scoreObject instanceof Map) {
              scoreMap = (LinkedTreeMap) scoreObject;
            } else if (scoreObject instanceof String) {
              Gson gson = new Gson();
              scoreMap = gson.fromJson(scoreObject.toString(), Map.class);
            }
            // A score is parsed as a double and shown truncated, so "12.0" shows 12 and "12.7"
            // shows 12. A blank score leaves the current text unchanged.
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
    logger.info(TAG + " removeMainLocalStrem ");
    if (getMainEduRoom() != null
        && getMainEduRoom().getFullStreamList() != null
        && getMainEduRoom().getFullStreamList().size() > 0) {
      // unPublishInitStream runs at most once, and only when some stream in the main room was
      // published by the local user.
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
    super.muteLocalAudio(mute, localSpeakStatus == 2 ? getMyMediaRoom() : getMainEduRoom());
  }

  /** 本地视频静音 */
  @Override
  public void muteLocalVideo(boolean mute) {
    super.muteLocalVideo(mute, localSpeakStatus == 2 ? getMyMediaRoom() : getMainEduRoom());
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    // The view's current selected state is passed on as the mute flag.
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
    int viewId = view.getId();
    // Returning true consumes the long click, so no further long-click handling follows.
    return true;
  }

  /**********************分组功能逻辑********************/

  /** 申请小班的信息 */
  private void allocateGroup(String roomUuid, String userUuid, EduCallback<EduRoomInfo> callback) {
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
                if (response == null || response.body() == null) {
                  return;
                }
                if (response.body().isSuccess()) {
                  try {
                    Gson gson = new Gson();
                    // The generic data is written back to JSON and read again to turn it into a
                    // JoinGroupRes.
                    JoinGroupRes joinGroupRes =
                        gson.fromJson(gson.toJson(response.body().getData()), JoinGroupRes.class);
                    cardAnimationMng.initAnswerResMap(joinGroupRes.getTagUserCardInfo());
                    // Students of type "AUDITION" get the answer map but none of the card creation
                    // or card images.
                    if (!BPCourseCacheInst.INSTANCE
                        .getLoginClass()
                        .getStudentType()
                        .equals("AUDITION")) {
                      cardAnimationMng.updateCard();
                      cardAnimationMng.createCard();
                      cardAnimationMng.initGetCardImage();
                      cardAnimationMng.initUsedCardImage();
                    }
                    // The callback receives the allocated group's roomUuid and roomName, which
                    // become the sub room's identity.
                    callback.onSuccess(
                        new EduRoomInfo(joinGroupRes.getRoomUuid(), joinGroupRes.getRoomName()));
                  } catch (Exception e) {
                    e.printStackTrace();
                    if (getMainEduRoom() != null) {
                      getMainEduRoom().leave();
                    }
                    joinFailed(AgoraError.INTERNAL_ERROR.getValue(), e.getMessage());
                  }
                } else {
                  // A non-success result is shown to the user and also passed to joinFailed, with
                  // the server's result code and message.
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
            RoomCreateOptions roomCreateOptions =
                new RoomCreateOptions(
                    roomInfo.getRoomUuid(), subEduRoomName, RoomType.BREAKOUT_CLASS.getValue());
            buildEduRoom(
                roomCreateOptions,
                mainRoom.getRoomInfo().getRoomUuid(),
                new EduCallback<EduRoom>() {
                  @Override
                  public void onSuccess(EduRoom room) {
                    // subEduRoom is set before joinRoom so that it already refers to the built
                    // room when the join callbacks run.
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
                            // The test-class action map is cleared 2000 ms after it has been
                            // passed to the Umeng enter-classroom event, not straight away.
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
                            // From here on, requests made through RetrofitManager carry the
                            // sub-room user's token, including the "IN" report and joinGame below,
                            // so this header must be set before those calls.
                            RetrofitManager.instance()
                                .addHeader("token", model.getUserInfo().getUserToken());
                            subGroupMng.updateGroupInfo(getLocalUserInfo());
                            EXThreadUtil.main(() -> showFragmentWithJoinSuccess());
                            // Any stream the local user already has in the sub room is destroyed
                            // before refreshLocalStream runs.
                            removeSubLocalStrem(true);
                            refreshLocalStream();
                            joinOrQuitRoom("IN");
                            joinGame();
                          }

                          @Override
                          public void onFailure(int code, String reason) {
                            // The join failure is reported on the main thread. A failure to build
                            // the room only shows a toast, and an allocation failure is only
                            // logged.
                            EXThreadUtil.main(() -> joinFailed(code, reason));
                          }
                        });
                  }

                  @Override
                  public void onFailure(int code, String reason) {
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

  /**
   * Used by the group allocation response to set up answer cards.
   */
  private CardAnimationMng cardAnimationMng = new CardAnimationMng();
}
