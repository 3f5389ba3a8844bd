/*
 * Shared network setup: one lazily built Retrofit client for the current server address, plus a
 * fresh map of the parameters sent with each request.
 */
package com.dordabex.parkshare.base;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.dordabex.parkshare.Constant;
import com.dordabex.parkshare.base.util.SharedPreferencesUtils;

import java.util.HashMap;

import retrofit2.Retrofit;

/**
 * 网络请求工具：服务器的Retrofit客户端和每个请求都带的默认参数
 */
public class AppTools {

    private static Retrofit retrofit;
    /**
     * Address the cached client was built with; a changed ParkShareApplication.SERVER_UTL fails
     * the check below and a new client is built.
     */
    private static String baseUrl;

    /**
     * 以SERVER_URL为根地址、fastjson转换的Retrofit客户端（回调在主线程）
     */
    public static synchronized Retrofit getRetrofit() {
        // Synchronized so two threads cannot build clients at once; equals is called on
        // SERVER_UTL, so it must not be null here.
        if (retrofit == null || !ParkShareApplication.SERVER_UTL.equals(baseUrl)) {
            baseUrl = ParkShareApplication.SERVER_UTL;
            retrofit = new Retrofit.Builder()
                    .baseUrl(ParkShareApplication.SERVER_UTL)
                    .addConverterFactory(Retrofit2ConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * 默认参数：登录令牌、版本号、渠道
     */
    public static HashMap<String, Object> getDefaultParams() {
        // A new map on each call, so callers can add request fields without affecting other
        // requests; the token is "" when not logged in.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", SharedPreferencesUtils.getToken());
        params.put("version", Constant.VERSION);
        params.put("channel", Constant.CHANNEL);
        return params;
    }
}
