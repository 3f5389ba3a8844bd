package com.dordabex.parkshare.service;

import com.dordabex.library.android.base.model.BaseCallModel;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 用户认证接口
 */
public interface AuthService {

    /**
     * 获取新版本信息
     */
    @POST("/share/ShareAPI/getNewVersion.do")
    Call<BaseCallModel<String>> getNewVersion(@Body HashMap<String, Object> params);

    /**
     * 获取登陆验证码
     */
    @POST("/share/ShareAPI/getAuthCode.do")
    Call<BaseCallModel<String>> getAuthCode(@Body HashMap<String, Object> params);

    /**
     * 登陆
     */
    @POST("/share/ShareAPI/login.do")
    Call<BaseCallModel<String>> login(@Body HashMap<String, Object> params);

}
