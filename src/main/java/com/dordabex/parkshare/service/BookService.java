package com.dordabex.parkshare.service;

import com.dordabex.library.android.base.model.BaseCallModel;
import com.dordabex.parkshare.model.BookOrderInfo;
import com.dordabex.parkshare.model.ParkInfo;
import com.dordabex.parkshare.model.SpaceInfo;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 用户车位预定接口
 */
public interface BookService {

    /**
     * 预约车位列表
     */
    @POST("/share/ShareAPI/searchBookSpace.do")
    Call<BaseCallModel<List<SpaceInfo>>> searchBookSpace(@Body HashMap<String, Object> params);

    /**
     * 预约停车场列表(地图模式)
     */
    @POST("/share/ShareAPI/searchBookParkForMap.do")
    Call<BaseCallModel<List<ParkInfo>>> searchBookParkForMap(@Body HashMap<String, Object> params);

    /**
     * 预约停车场列表(列表模式)
     */
    @POST("/share/ShareAPI/searchBookPark.do")
    Call<BaseCallModel<List<ParkInfo>>> searchBookPark(@Body HashMap<String, Object> params);

    /**
     * 车位预约
     */
    @POST("/share/ShareAPI/bookSpace.do")
    Call<BaseCallModel<BookOrderInfo>> bookSpace(@Body HashMap<String, Object> params);

    /**
     * 获取温馨提示列表(用于订单确认页面)
     */
    @POST("/share/ShareAPI/getWarmReminderForOrderConfirm.do")
    Call<BaseCallModel<List<String>>> getWarmReminderForOrderConfirm(@Body HashMap<String, Object> param);

    /**
     * 获取温馨提示列表(用于订单详情页面)
     */
    @POST("/share/ShareAPI/getWarmReminderForOrderDetail.do")
    Call<BaseCallModel<List<String>>> getWarmReminderForOrderDetail(@Body HashMap<String, Object> param);

    /**
     * 获取预约订单列表
     */
    @POST("/share/ShareAPI/getParkOrderList.do")
    Call<BaseCallModel<List<BookOrderInfo>>> getParkOrderList(@Body HashMap<String, Object> params);

    /**
     * 获取当前订单
     */
    @POST("/share/ShareAPI/getCurrentParkOrder.do")
    Call<BaseCallModel<BookOrderInfo>> getCurrentParkOrder(@Body HashMap<String, Object> params);

    /**
     * 获取当前订单(以键值对形式返回)
     */
    @POST("/share/ShareAPI/getCurrentParkOrder.do")
    Call<BaseCallModel<HashMap<String, String>>> getCurrentParkOrderTest(@Body HashMap<String, Object> params);

    /***
     * 根据订单号获取预约订单详情
     */
    @POST("/share/ShareAPI/getParkOrderById.do")
    Call<BaseCallModel<BookOrderInfo>> getParkOrderById(@Body HashMap<String, Object> params);

    /**
     * 评价
     */
    @POST("/share/ShareAPI/saveEvaluate.do")
    Call<BaseCallModel<String>> saveEvaluate(@Body HashMap<String, Object> params);

    /**
     * 取消订单
     */
    @POST("/share/ShareAPI/cancelParkOrder.do")
    Call<BaseCallModel<String>> cancelParkOrder(@Body HashMap<String, Object> params);

}
