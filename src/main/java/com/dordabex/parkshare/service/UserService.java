package com.dordabex.parkshare.service;

import com.dordabex.library.android.base.model.BaseCallModel;
import com.dordabex.parkshare.model.FinancialStatementInfo;
import com.dordabex.parkshare.model.UserInfo;
import com.dordabex.parkshare.model.WithdrawalInfo;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 用户相关接口
 */
public interface UserService {
    /**
     * 保存个人信息
     */
    @POST("/share/ShareAPI/saveCustomer.do")
    Call<BaseCallModel<UserInfo>> saveCustomer(@Body HashMap<String, Object> params);

    /**
     * 获取个人信息
     */
    @POST("/share/ShareAPI/getUserInfo.do")
    Call<BaseCallModel<UserInfo>> getUserInfo(@Body HashMap<String, Object> params);

    /**
     * 收支明细列表
     */
    @POST("/share/ShareAPI/getIncomeExpenditureList.do")
    Call<BaseCallModel<List<FinancialStatementInfo>>> getIncomeExpenditureList(@Body HashMap<String, Object> params);

    /**
     * 提现界面数据接口
     */
    @POST("/share/ShareAPI/getWithdrawalInfo.do")
    Call<BaseCallModel<HashMap<String, String>>> getWithdrawalInfo(@Body HashMap<String, Object> params);

    /**
     * 提现申请提交
     */
    @POST("/share/ShareAPI/saveWithdrawal.do")
    Call<BaseCallModel<String>> saveWithdrawal(@Body HashMap<String, Object> params);

    /**
     * 提现列表
     */
    @POST("/share/ShareAPI/getWithdrawalList.do")
    Call<BaseCallModel<List<WithdrawalInfo>>> getWithdrawalList(@Body HashMap<String, Object> params);
}
