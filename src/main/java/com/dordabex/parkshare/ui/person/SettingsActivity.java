/*
 * Settings screen that is opened for a result and can log the user out or show the app version.
 * Logging out clears the stored token, opens the login screen and finishes with
 * ResponseCode_LoginOut so the opener can react.
 */
package com.dordabex.parkshare.ui.person;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dordabex.parkshare.Constant;
import com.dordabex.parkshare.LoginActivity;
import com.dordabex.parkshare.R;
import com.dordabex.parkshare.base.ui.AppBaseActivity;
import com.dordabex.parkshare.base.util.SharedPreferencesUtils;

/**
 * 设置
 */
public class SettingsActivity extends AppBaseActivity {

    /**
     * 打开的请求码
     */
    public static int RequestCode = 11991;

    /**
     * 正常返回的返回码
     */
    public static int ResponseCode = 11992;

    /**
     * 退出返回的返回码
     */
    public static int ResponseCode_LoginOut = 11993;


    /**
     * 打开页面
     *
     * @param activity
     */
    public static void open(Activity activity) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        // Callers should match RequestCode in onActivityResult to recognise this screen's result
        // codes.
        activity.startActivityForResult(intent, RequestCode);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_settings;
    }

    @Override
    public void initView(View view) {

    }

    /**
     * 退出登录
     */
    public void toLogout(View view) {
        // The token is cleared before navigating, so the login screen starts without it.
        SharedPreferencesUtils.clearToken();
        toLogin();
    }

    /**
     * 显示版本
     *
     * @param view
     */
    public void showVersion(View view) {
        toastLong(Constant.VERSION);
    }



    /**
     * 跳转到登录页
     */
    public void toLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);

        Intent intentMain = new Intent();

        // The empty Intent carries no data; only the result code tells the opener that a logout
        // happened.
        setResult(SettingsActivity.ResponseCode_LoginOut, intentMain);

        this.finish();
    }

}
