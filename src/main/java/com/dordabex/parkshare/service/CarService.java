package com.dordabex.parkshare.service;

import com.dordabex.library.android.base.model.BaseCallModel;
import com.dordabex.parkshare.model.CarInfo;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 车辆相关接口
 */
public interface CarService {
    /**
     * 车牌列表
     */
    @POST("/share/ShareAPI/getPlatNumberList.do")
    Call<BaseCallModel<List<CarInfo>>> getPlatNumberList(@Body HashMap<String, Object> params);

    /**
     * 保存车牌号
     */
    @POST("/share/ShareAPI/savePlateNumber.do")
    Call<BaseCallModel<CarInfo>> savePlateNumber(@Body HashMap<String, Object> params);

}
