/*
 * Declares two Retrofit POST calls on fixed paths, each sending its request object as the body and
 * returning a Call of the shared base response.
 */
package com.seltenia.app.service;

import com.seltenia.app.service.bean.request.caldemex.BPQueryBannerListReq;
import com.seltenia.app.service.bean.request.caldemex.PostUserStreamIdReq;
import com.seltenia.app.service.bean.response.BaseRes;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CaldemexService {
    @POST("/seltenia/user/postUserStreamId")
    Call<BaseRes> postUserStreamId(@Body PostUserStreamIdReq params);


    @POST("/seltenia/home/queryBannerList")
    Call<BaseRes> queryBannerList(@Body BPQueryBannerListReq params);

}
