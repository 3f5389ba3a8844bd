/*
 * A form for proposing a parking lot. initView pre-fills the contact name and phone from the
 * stored user when that user has a non-empty id. ok checks the park name, address, contact name
 * and phone in that order and shows a toast for the first blank one. Once all four are filled, it
 * shows a loading message, adds them to the default request parameters and sends them through
 * PublishService.parkJoin. A successful response shows a thank-you popup.
 */
package com.dordabex.parkshare.ui.recommend;

import android.view.View;

import com.dordabex.library.android.base.common.retrofit.AsaCallback;
import com.dordabex.library.android.base.model.BaseCallModel;
import com.dordabex.library.android.base.utils.StringUtils;
import com.dordabex.parkshare.R;
import com.dordabex.parkshare.base.ui.AppBaseActivity;
import com.dordabex.parkshare.base.ui.PopUpTools;
import com.dordabex.parkshare.base.util.SharedPreferencesUtils;
import com.dordabex.parkshare.model.UserInfo;
import com.dordabex.parkshare.service.PublishService;

import java.util.HashMap;

import retrofit2.Response;

public class TJActivity extends AppBaseActivity {

    private UserInfo userInfo;

    @Override
    public int bindLayout() {
        return R.layout.activity_tj;
    }

    @Override
    public void initView(View view) {
        userInfo = getUserInfo();
        // Without a stored user id, both contact fields are left for the user to type.
        if (userInfo != null && StringUtils.isNotEmpty(userInfo.getId())) {
            setViewText(R.id.user_name,userInfo.getCusName());
            setViewText(R.id.user_phone,userInfo.getCusPhone());
        }

    }

    public void ok(View view){
        // Only the first blank field is reported; no request is sent until all four are filled.
        if(StringUtils.isBlank(getViewText(R.id.park_name))){
            toastLong("停车场名称不能为空!");
        }else if(StringUtils.isBlank(getViewText(R.id.park_address))){
            toastLong("停车场地址不能为空!");
        }else if(StringUtils.isBlank(getViewText(R.id.user_name))){
            toastLong("联系人!");
        }else if(StringUtils.isBlank(getViewText(R.id.user_phone))){
            toastLong("联系方式不能为空!");
        }else {
            showLoading("提交中...");

            // The base parameters from getDefaultParams travel with the four form values.
            HashMap<String, Object> params = getDefaultParams();
            params.put("parkName",getViewText(R.id.park_name));
            params.put("parkAddress",getViewText(R.id.park_address));
            params.put("parkContacts",getViewText(R.id.user_name));
            params.put("parkPhone",getViewText(R.id.user_phone));

            PublishService apiService = getRetrofit().create(PublishService.class);
            // The callback is given this activity and only the success case is handled here.
            apiService.parkJoin(params).enqueue(new AsaCallback<BaseCallModel<String>>(this) {
                @Override
                public void onSuc(Response<BaseCallModel<String>> response) {
                    PopUpTools.showSuccess("非常感谢您的支持!","我们将以电话方式和您取得联系",TJActivity.this);
                }
            });

        }
    }

    /**
     * Reads the user saved in shared preferences and may return null, which initView checks.
     */
    public UserInfo getUserInfo(){
        return SharedPreferencesUtils.getUserInfo();
    }

    @Override
    public void close(){
        finish();
    }

}
