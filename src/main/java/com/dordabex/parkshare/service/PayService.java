package com.dordabex.parkshare.service;

import com.dordabex.library.android.base.model.BaseCallModel;
import com.dordabex.parkshare.model.BookPayInfo;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 车位预定支付接口
 */
public interface PayService {
    /**
     * 获取预约订单费用信息
     */
    @POST("/share/ShareAPI/getOrderCost.do")
    Call<BaseCallModel<BookPayInfo>> getOrderCost(@Body HashMap<String, Object> params);

    /**
     * 车位预约订单支付
     */
    @POST("/share/ShareAPI/parkOrderPay.do")
    Call<BaseCallModel<HashMap<String, String>>> parkOrderPay(@Body HashMap<String, Object> params);

}
