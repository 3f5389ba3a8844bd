package com.dordabex.parkshare.service;

import com.dordabex.library.android.base.model.BaseCallModel;
import com.dordabex.parkshare.model.RechargeTypeBean;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 钱包充值接口
 */
public interface RechargeService {

    /**
     * 获取充值金额可选项
     */
    @POST("/share/ShareAPI/getTopUpAmount.do")
    Call<BaseCallModel<List<RechargeTypeBean>>> getTopUpAmount(@Body HashMap<String, Object> params);

    /**
     * 钱包充值接口
     */
    @POST("/share/ShareAPI/topUp.do")
    Call<BaseCallModel<String>> topUp(@Body HashMap<String, Object> params);

}
