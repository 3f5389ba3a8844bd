package com.dordabex.parkshare.service;

import com.dordabex.library.android.base.model.BaseCallModel;
import com.dordabex.parkshare.model.MessageInfo;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 消息接口
 */
public interface MessageService {
    /**
     * 获取消息列表
     */
    @POST("/share/ShareAPI/getMessageList.do")
    Call<BaseCallModel<List<MessageInfo>>> getMessageList(@Body HashMap<String, Object> params);

    /**
     * 获取具体消息内容
     */
    @POST("/share/ShareAPI/getMessage.do")
    Call<BaseCallModel<MessageInfo>> getMessage(@Body HashMap<String, Object> params);
}
