package com.dordabex.parkshare.service;

import com.dordabex.library.android.base.model.BaseCallModel;
import com.dordabex.parkshare.model.PublishSpaceInfo;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 用户车位发布接口
 */
public interface PublishService {

    /**
     * 我发布的车位
     */
    @POST("/share/ShareAPI/getSpacePublishList.do")
    Call<BaseCallModel<List<PublishSpaceInfo>>> getSpacePublishList(@Body HashMap<String, Object> params);

    /**
     * 发布车位
     */
    @POST("/share/ShareAPI/publishSpace.do")
    Call<BaseCallModel<String>> publishSpace(@Body HashMap<String, Object> params);

    /**
     * 停车场入驻
     */
    @POST("/share/ShareAPI/parkJoin.do")
    Call<BaseCallModel<String>> parkJoin(@Body HashMap<String, Object> params);

    /**
     * 根据发布id获取订单信息汇总
     */
    @POST("/share/ShareAPI/getOrderSummaryByPublishId.do")
    Call<BaseCallModel<HashMap<String, String>>> getOrderSummaryByPublishId(@Body HashMap<String, Object> params);

    /**
     * 获取发布车位详情
     */
    @POST("/share/ShareAPI/getPublishSpace.do")
    Call<BaseCallModel<HashMap<String, Object>>> getPublishSpace(@Body HashMap<String, Object> params);

    /**
     * 修改车位发布
     */
    @POST("/share/ShareAPI/updatePublishSpace.do")
    Call<BaseCallModel<String>> updatePublishSpace(@Body HashMap<String, Object> params);

    /**
     * 停止车位发布
     */
    @POST("/share/ShareAPI/stopPublishSpace.do")
    Call<BaseCallModel<String>> stopPublishSpace(@Body HashMap<String, Object> params);
}
