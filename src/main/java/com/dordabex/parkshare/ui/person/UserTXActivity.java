/*
 * Withdrawal screen: doBusiness loads the withdrawable balance, cutoff time and saved account into
 * the info map, and tx sends a withdrawal request built from that map and the account field. The
 * screen is opened for a result through openWith, and close reports whether a withdrawal went
 * through. isSuccess, set only by a successful request, decides which result code close returns.
 */
package com.dordabex.parkshare.ui.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.dordabex.library.android.base.common.retrofit.AsaCallback;
import com.dordabex.library.android.base.model.BaseCallModel;
import com.dordabex.library.android.base.utils.StringUtils;
import com.dordabex.parkshare.R;
import com.dordabex.parkshare.base.ui.AppBaseActivity;
import com.dordabex.parkshare.base.ui.PopUpTools;
import com.dordabex.parkshare.model.UserInfo;
import com.dordabex.parkshare.service.UserService;

import java.util.HashMap;

import mehdi.sakout.fancybuttons.FancyButton;

import retrofit2.Response;

/**
 * 提现
 */
public class UserTXActivity extends AppBaseActivity {

    /**
     * 是否成功
     */
    boolean isSuccess = false;

    /**
     * 正常返回的返回码
     */
    public static int ResponseCode = 46002;

    /**
     * 操作数据后的返回码
     */
    public static int ResponseCode_Update = 46003;

    /**
     * 打开的请求码
     */
    public static int RequestCode = 46001;


    /**
     * Withdrawal info from the server, keyed by field name; null until the load succeeds.
     */
    HashMap<String, String> info;
    UserInfo userInfo;
    View msg_txt_pl;

    /**
     * 打开页面
     *
     * @param activity
     */
    public static void openWith(Activity activity, UserInfo userInfo) {
        Intent intent = new Intent(activity, UserTXActivity.class);

        Bundle bundle = new Bundle();
        // The profile is passed serialized under the key userInfo, which initView reads back.
        bundle.putSerializable("userInfo", userInfo);
        intent.putExtras(bundle);

        activity.startActivityForResult(intent, RequestCode);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_user_tx;
    }

    @Override
    public void doBusiness(Context mContext) {
        super.doBusiness(mContext);

        showLoading("加载中");

        HashMap<String, Object> params = getDefaultParams();
        UserService apiService = getRetrofit().create(UserService.class);
        apiService.getWithdrawalInfo(params).enqueue(new AsaCallback<BaseCallModel<HashMap<String, String>>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<HashMap<String, String>>> response) {
                info = response.body().data;
                setViewText(R.id.text_balance, "￥" + info.get("withdrawalAmount"));
                setViewText(R.id.date_end, "截至时间:\n" + info.get("billEndTime"));

                setViewText(R.id.edit_card_no, info.get("alipayAccount"));

                setViewText(R.id.edit_card_user_name,info.get("alipayName"));

                // When the server reports allowWithdrawal as "0", the submit button is disabled
                // and shows the minimum amount instead, so tx cannot be started from it.
                if("0".equals(info.get("allowWithdrawal"))){
                    FancyButton fb = (FancyButton) UserTXActivity.this.findViewById(R.id.btn_ok);
                    fb.setText("不可提现，提现最低金额" + info.get("minWithdrawalAmount"));
                    fb.setEnabled(false);
                }

            }
        });
    }

    @Override
    public void initView(View view) {
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
    }


    public void tx(View view) {
        String cardNo = getViewText(R.id.edit_card_no);
        // Nothing is sent until the withdrawal info has loaded.
        if (info == null) return;
        if (StringUtils.isNotBlank(cardNo)) {
            showLoading("处理中");

            HashMap<String, Object> params = getDefaultParams();
            // The amount and cutoff time come from the loaded info, not from user input, so the
            // whole loaded balance is requested; only the account comes from the form, and the
            // account name is sent as the fixed text 无.
            params.put("billEndTime", info.get("billEndTime"));
            params.put("withdrawalAmount", info.get("withdrawalAmount"));
            params.put("withdrawalType", "0");
            params.put("alipayAccount", cardNo);
            params.put("alipayName", "无");
            UserService apiService = getRetrofit().create(UserService.class);
            apiService.saveWithdrawal(params).enqueue(new AsaCallback<BaseCallModel<String>>(this) {
                @Override
                public void onSuc(Response<BaseCallModel<String>> response) {
                    // isSuccess is set before the popup appears, so close, which runs when the
                    // popup is dismissed, returns ResponseCode_Update.
                    isSuccess = true;
                    PopUpTools.showSuccess("操作成功", response.body().data, UserTXActivity.this, new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            UserTXActivity.this.close();
                        }
                    });
                }
            });
        } else {
            toastLong("帐号不能为空");
        }
    }

    /**
     * 关闭
     */
    @Override
    public void close() {
        Intent intent = new Intent();

        // The opener receives ResponseCode_Update after a successful withdrawal and ResponseCode
        // otherwise; the Intent carries no extras in either case.
        if (isSuccess) {
            this.setResult(ResponseCode_Update, intent);
        } else {
            this.setResult(ResponseCode, intent);
        }
        this.finish();
    }


    /**
     * Opens the withdrawal history as a plain activity, without waiting for a result.
     */
    public void showHistory(View v) {
        Intent intent = new Intent(this, UserTXHistoryActivity.class);
        startActivity(intent);
    }
}
