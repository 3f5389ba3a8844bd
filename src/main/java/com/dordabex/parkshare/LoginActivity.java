/*
 * Login screen using a phone number and an auth code. initView pre-fills the phone field from
 * PhoneInfo; getAuthCode posts the phone to AuthService and, on success, marks a code as requested
 * and starts a countdown on the tapped view; login refuses to run until then, posts phone and
 * code, saves the returned data as the token and opens MainActivity. Both requests start from
 * getDefaultParams and run asynchronously, and the screen changes only inside the AsaCallback
 * onSuc handlers.
 */
package com.dordabex.parkshare;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dordabex.library.android.base.common.AppBaseContext;
import com.dordabex.library.android.base.common.DeviceScreenInfo;
import com.dordabex.library.android.base.common.Logger;
import com.dordabex.library.android.base.common.retrofit.AsaCallback;
import com.dordabex.library.android.base.model.BaseCallModel;
import com.dordabex.parkshare.base.ParkShareApplication;
import com.dordabex.parkshare.base.ui.AppBaseActivity;
import com.dordabex.parkshare.base.util.SharedPreferencesUtils;
import com.dordabex.parkshare.model.PhoneInfo;
import com.dordabex.parkshare.service.AuthService;
import com.dordabex.parkshare.ui.WebActivity;
import com.dordabex.parkshare.ui.widgets.CountDownTimerUtils;

import java.util.HashMap;

import retrofit2.Response;

public class LoginActivity extends AppBaseActivity {

    /**
     * Set only in the getAuthCode success callback and never reset here, so one successful request
     * keeps login enabled for the life of this activity.
     */
    boolean isGetCode;

    EditText phone;

    EditText authCode;

    @Override
    public int bindLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initView(View view) {
        Logger.d("尺寸", DeviceScreenInfo.getInstance(this).toString());
        phone = (EditText) findViewById(R.id.sigin_account);
        authCode = (EditText) findViewById(R.id.sigin_authCode);

        PhoneInfo phoneInfo = new PhoneInfo(this);
        phone.setText(phoneInfo.getNativePhoneNumber());
        requestFocus((EditText) findViewById(R.id.sigin_account));
    }

    public void getAuthCode(final View view) {
        HashMap<String, Object> params = getDefaultParams();
        params.put("phone", this.phone.getText().toString().trim());

        AuthService apiService = getRetrofit().create(AuthService.class);
        apiService.getAuthCode(params).enqueue(new AsaCallback<BaseCallModel<String>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<String>> response) {
                isGetCode = true;
                //开始计时
                CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils((TextView) view, 60000L, 1000L);
                mCountDownTimerUtils.start();
            }
        });

        // Focus moves to the code field right after the request is queued, without waiting for the
        // response, because enqueue returns at once.
        EditText authCode = (EditText) findViewById(R.id.sigin_authCode);
        authCode.setFocusable(true);
        authCode.setFocusableInTouchMode(true);
        authCode.requestFocus();
        authCode.requestFocusFromTouch();
    }


    public void login(View view) {
        if (isGetCode) {
            showLoading("登录中...");
            HashMap<String, Object> params = getDefaultParams();
            params.put("phone", this.phone.getText().toString().trim());
            params.put("authCode", this.authCode.getText().toString().trim());

            AuthService apiService = getRetrofit().create(AuthService.class);
            apiService.login(params).enqueue(new AsaCallback<BaseCallModel<String>>(this) {
                @Override
                public void onSuc(Response<BaseCallModel<String>> response) {
                    // The data field of the response body is what gets saved as the token.
                    SharedPreferencesUtils.setToken(response.body().data);
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.putExtra(MainActivity.LOGIN, true);
                    startActivity(intent);
                    // finish removes the login screen from the back stack, so Back from
                    // MainActivity does not return here.
                    finish();
                }
            });
        } else {
            Toast.makeText(AppBaseContext.getInstance(), "请先获取验证码", Toast.LENGTH_SHORT).show();

        }
    }

    public void openWebAlliance(View view) {
        //注册协议
        WebActivity.open(this, "注册协议", ParkShareApplication.convertAbsUrl("ShareAPI/registrationProtocol.do"));
    }
}
