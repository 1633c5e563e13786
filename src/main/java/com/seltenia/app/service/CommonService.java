/*
 * Declares Retrofit calls for the app's backend and the classroom service. Most methods share one
 * POST path whose module and action segments come from the caller, so the method only fixes the
 * request body type, and each returns the shared base response. The rest address app- and
 * room-scoped paths through @Path values and return a generic ResponseBody wrapper. Each method
 * only builds a Call, which the caller must execute or enqueue.
 */
package com.seltenia.app.service;

import com.seltenia.app.service.bean.ResponseBody;
import com.seltenia.app.service.bean.request.AllocateGroupReq;
import com.seltenia.app.service.bean.request.AnswerReq;
import com.seltenia.app.service.bean.request.EntranceLeftRoomReq;
import com.seltenia.app.service.bean.request.JionGroupReq;
import com.seltenia.app.service.bean.request.LoginReq;
import com.seltenia.app.service.bean.request.MoveRoomReq;
import com.seltenia.app.service.bean.request.QueryClassesReq;
import com.seltenia.app.service.bean.request.ResetLoginPwdReq;
import com.seltenia.app.service.bean.request.RoomCreateOptionsReq;
import com.seltenia.app.service.bean.request.SmsSendCodeReq;
import com.seltenia.app.service.bean.request.UpdateAppVersionReq;
import com.seltenia.app.service.bean.request.UseCardReq;
import com.seltenia.app.service.bean.response.BaseRes;
import com.seltenia.app.service.bean.response.EduRoomInfoRes;
import com.google.gson.internal.LinkedTreeMap;

import io.agora.education.impl.room.data.response.EduUserListRes;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CommonService {

    /**
     * Every /seltenia/{m}/{a} method shares this template. The module and action arguments choose
     * the endpoint, not the method name.
     */
    @POST("/bookplay/{m}/{a}")
    Call<BaseRes> postUserUseCard(@Path("m") String module, @Path("a") String action, @Body UseCardReq params);


    /**
     * 学员模块-学员登录
     */
    @POST("/bookplay/{m}/{a}")
    Call<BaseRes> studentLogin(@Path("m") String module, @Path("a") String action, @Body LoginReq params);

    /**
     * 学员模块-重置登录密码/设置登录密码
     */
    @POST("/bookplay/{m}/{a}")
    Call<BaseRes> resetLoginPwd(@Path("m") String module, @Path("a") String action, @Body ResetLoginPwdReq params);

    /**
     * 学员模块-获取正式课程信息列表
     */
    @POST("/bookplay/{m}/{a}")
    Call<BaseRes> queryClassListByStudentId(@Path("m") String module, @Path("a") String action, @Body QueryClassesReq params);

    /**
     * 进入离开房间
     */
    @POST("/bookplay/{m}/{a}")
    Call<BaseRes> joinOrQuitRoom(@Path("m") String module, @Path("a") String action, @Body EntranceLeftRoomReq params);

    /**
     * 学员模块-获取试听课程信息列表
     */
    @POST("/bookplay/{m}/{a}")
    Call<BaseRes> queryTrialCourseList(@Path("m") String module, @Path("a") String action, @Body QueryClassesReq params);

    /**
     * web版-发送短信验证码
     */
    @POST("/bookplay/{m}/{a}")
    Call<BaseRes> smsSendCode(@Path("m") String module, @Path("a") String action, @Body SmsSendCodeReq params);

    /**
     * Creates groups in a room under a separate path prefix; Retrofit URL-encodes appId and
     * roomUuid into the path.
     */
    @POST("/grouping/apps/{appId}/v1/rooms/{roomUuid}/groups")
    Call<ResponseBody<EduRoomInfoRes>> allocateGroup(@Path("appId") String appId, @Path("roomUuid") String roomUuid, @Body AllocateGroupReq allocateGroupReq);


    /**
     * Posts the room configuration and reads back a string payload.
     */
    @POST("/scene/apps/{appId}/v1/rooms/{roomUuid}/config")
    Call<ResponseBody<String>> createClassroom(@Path("appId") String appId, @Path("roomUuid") String roomUuid,@Body RoomCreateOptionsReq roomCreateOptionsReq);


    /**
     * DELETE without a body; the stream is identified entirely by the four path segments.
     */
    @DELETE("/scene/apps/{appId}/v1/rooms/{roomUuid}/users/{userUuid}/streams/{streamUuid}")
    Call<ResponseBody<EduRoomInfoRes>> deleteStream(@Path("appId") String appId, @Path("roomUuid") String roomUuid, @Path("userUuid") String userUuid, @Path("streamUuid") String streamUuid);

    /**
     * Retrofit leaves null query values out, so a null nextId or updateTimeOffset is not sent.
     * count and includeOffline are int and are always sent. For example, nextId null, count 100,
     * offset null and includeOffline 1 produce ?count=100&includeOffline=1.
     */
    @GET("/scene/apps/{appId}/v1/rooms/{roomUuid}/users")
    Call<ResponseBody<EduUserListRes>> getUserList(@Path("appId") String appId, @Path("roomUuid") String roomUuid, @Query("nextId") String nextId, @Query("count") int count, @Query("updateTimeOffset") Long updateTimeOffset, @Query("includeOffline") int includeOffline);

    /**
     * Exit request without a body; the user is named only by the path.
     */
    @POST("/scene/apps/{appId}/v1/rooms/{roomUuid}/users/{userUuid}/exit")
    Call<ResponseBody<String>> leaveClassroom(@Path("appId") String appId, @Path("roomUuid") String roomUuid, @Path("userUuid") String userUuid);

    /**
     * web版-学员加入教室
     */
    @POST("/bookplay/{m}/{a}")
    Call<BaseRes> joinGroup(@Path("m") String module, @Path("a") String action, @Body JionGroupReq params);


    @POST("/bookplay/{m}/{a}")
    Call<BaseRes> updateAppVersion(@Path("m") String module, @Path("a") String action, @Body UpdateAppVersionReq params);

    @POST("/bookplay/{m}/{a}")
    Call<BaseRes> answer(@Path("m") String module, @Path("a") String action, @Body AnswerReq params);

    /**
     * The body is a list of Gson LinkedTreeMap objects, so its keys and values are whatever the
     * caller put in, with no typed request class.
     */
    @POST("/scene/apps/{appId}/v1/rooms/{roomUuid}/users/{userUuid}/properties/groups")
    Call<ResponseBody<EduRoomInfoRes>> updateRoomGroups(@Path("appId") String appId, @Path("roomUuid") String roomUuid, @Path("userUuid") String userUuid, @Body ArrayList<LinkedTreeMap> param);

    /**
     * web版-学员移动到独立房间
     */
    @POST("/bookplay/{m}/{a}")
    Call<BaseRes> removeUserToOtherGroup(@Path("m") String module, @Path("a") String action, @Body MoveRoomReq params);
}
