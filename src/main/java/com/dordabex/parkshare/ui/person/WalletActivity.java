/*
 * Shows the user's wallet balance and links to the recharge, withdrawal and financial-detail
 * screens. loadData fetches the user profile, caches it in SharedPreferences, keeps it in userInfo
 * and writes the balance into text_balance. It runs when the screen starts and again when the
 * withdrawal screen reports an update.
 */
package com.dordabex.parkshare.ui.person;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dordabex.library.android.base.common.retrofit.AsaCallback;
import com.dordabex.library.android.base.model.BaseCallModel;
import com.dordabex.parkshare.R;
import com.dordabex.parkshare.base.ui.AppBaseActivity;
import com.dordabex.parkshare.base.util.SharedPreferencesUtils;
import com.dordabex.parkshare.model.UserInfo;
import com.dordabex.parkshare.service.UserService;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class WalletActivity extends AppBaseActivity {

    /**
     * Null until the first getUserInfo reply arrives; toTX passes whatever it holds at tap time,
     * so an early tap hands null to UserTXActivity.
     */
    UserInfo userInfo;

    @Override
    public int bindLayout() {
        return R.layout.activity_wallet;
    }

    @Override
    public void doBusiness(Context mContext) {
        super.doBusiness(mContext);

        loadData();

    }

    public void loadData() {

        showLoading("加载中");

        HashMap<String, Object> params = getDefaultParams();
        UserService apiService = getRetrofit().create(UserService.class);
        Call<BaseCallModel<UserInfo>> call = apiService.getUserInfo(params);
        call.enqueue(new AsaCallback<BaseCallModel<UserInfo>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<UserInfo>> response) {
                // The same object is cached for other screens and kept here for toTX.
                SharedPreferencesUtils.setUserInfo(response.body().data);
                userInfo = response.body().data;
                // A balance of 12.5, for example, is shown as "￥12.5".
                text_balance.setText("￥" + userInfo.getBalance());
            }
        });
    }

    /**
     * Assigned in initView; the loadData callback writes to it, so initView must run before a
     * reply arrives.
     */
    TextView text_balance;

    @Override
    public void initView(View view) {
        text_balance = findViewById(R.id.text_balance);

    }


    public void toRecharge(View view) {
        Intent intent = new Intent(this, RechargeActivity.class);
        startActivity(intent);
    }

    public void toTX(View view) {
        UserTXActivity.openWith(this, userInfo);

    }

    public void shoeFinancialDetail(View view) {
        Intent intent = new Intent(this, FinancialStatementActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches only when UserTXActivity returns ResponseCode_Update for its RequestCode, so
        // the balance shown follows the withdrawal; any other result leaves the screen as it is.
        if (requestCode == UserTXActivity.RequestCode && resultCode == UserTXActivity.ResponseCode_Update) {
            loadData();
        }
    }
}
