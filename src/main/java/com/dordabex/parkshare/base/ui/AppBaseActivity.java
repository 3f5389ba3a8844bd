/*
 * Base class for the app's screens, layered on the library BaseActivity. It fixes the UI flags,
 * wraps the context for custom fonts and forwards Umeng analytics on resume and pause. It also
 * offers helpers for view text, images and loading overlays. The two library callbacks are
 * answered here: needUpgrade starts a version check through UpgradeService, and needLogin replaces
 * the current screen with LoginActivity. Subclasses override the empty hooks initParms,
 * doBusiness, widgetClick and close.
 */
package com.dordabex.parkshare.base.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.allenliu.versionchecklib.HttpRequestMethod;
import com.allenliu.versionchecklib.VersionParams;
import com.dordabex.library.android.base.ui.activity.BaseActivity;
import com.dordabex.parkshare.Constant;
import com.dordabex.parkshare.LoginActivity;
import com.dordabex.parkshare.R;
import com.dordabex.parkshare.base.AppTools;
import com.dordabex.parkshare.base.ParkShareApplication;
import com.dordabex.parkshare.upgrade.UpgradeService;
import com.bumptech.glide.Glide;
import com.dyhdyh.widget.loadingbar.LoadingBar;
import com.lzy.okgo.model.HttpParams;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit2.Retrofit;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class AppBaseActivity extends BaseActivity{

    /**
     * Fills fields inherited from BaseActivity: a status bar tinted with colorPrimaryDark, no
     * full-screen mode, and rotation allowed.
     */
    @Override
    protected void setUIInit() {
        statusBarColor = R.color.colorPrimaryDark;
        isSetStatusBar = true;
        mAllowFullScreen = false;
        isAllowScreenRoate = true;
    }

    public View getRootView(){
        return mContextView;
    }

    public void initParms(Bundle parms) {
    }

    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {

    }

    public Retrofit getRetrofit()
    {
        return AppTools.getRetrofit();
    }

    public HashMap<String, Object> getDefaultParams()
    {
        return AppTools.getDefaultParams();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void setViewText(int viewId, String text){
        setViewText(viewId, text,false);
    }

    /**
     * EditText is tested first because it is a subclass of TextView. For an edit field, the cursor
     * moves to the end of the new text when focus is asked for or the field already has focus.
     * Views of any other type are left unchanged.
     */
    public void setViewText(int viewId, String text, boolean focus){
        View view = findViewById(viewId);
        if ( view instanceof EditText ){
            EditText tv = (EditText)findViewById(viewId);
            tv.setText(text);
            if (focus || tv.hasFocus()){
                Editable etext = tv.getText();
                Selection.setSelection(etext, etext.length());
            }
        } else if ( view instanceof TextView){
            TextView tv = (TextView)findViewById(viewId);
            tv.setText(text);
        }
    }

    public String getViewText(int viewId){
        View view = findViewById(viewId);
        String text = null;
        // Returns null when the id resolves to no view, or to a view that is not a TextView.
        if ( view instanceof TextView){
            TextView tv = (TextView)findViewById(viewId);
            text = tv.getText().toString();
        } else if ( view instanceof EditText ){
            EditText tv = (EditText)findViewById(viewId);
            text = tv.getText().toString();
        }
        return text;
    }

    public void requestFocus(EditText editText){
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    public void setImageUrl(int viewId, String url, int defaultResourceId){
        ImageView imageView = ((ImageView)findViewById(viewId));
        Glide.with(this).load(url)
                .placeholder(defaultResourceId)
                .into(imageView);
    }

    public void showLoading(String msg) {
        View view = getLayoutInflater().inflate(R.layout.loading_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.message);
        tv.setText(msg);
        showLoading(null, view);
    }

    public void showLoading() {
        View view = getLayoutInflater().inflate(R.layout.loading_layout, null);
        showLoading(null, view);
    }

    /**
     * With a non-null parent, the default LoadingBar is shown on that parent and loadingView is
     * ignored. Otherwise loadingView covers the window's decor view.
     */
    public void showLoading(View mParent, View loadingView) {
        if (mParent != null)
            LoadingBar.show(mParent);
        else
            LoadingBar.show(getWindow().getDecorView(), loadingView, null);
    }

    @Override
    public  void hideLoading() {
        hideLoading(null);
    }
    /**
     * Any exception from cancelling is swallowed, so calling this with no overlay showing does not
     * crash the screen.
     */
    public void hideLoading(View mParent) {
        try {
            if (mParent != null)
                LoadingBar.cancel(mParent);
            else
                LoadingBar.cancel(getWindow().getDecorView());
        }catch (Exception e){
        }
    }

    public void cancelAll(){
        LoadingBar.cancelAll();
    }
    public void close(){};

    /**
     * Posts the current version and a platform tag such as "android_28" (the platform level is
     * SDK_INT) as JSON. The request goes to the update endpoint under the server base from
     * ParkShareApplication. UpgradeService receives these parameters in the intent extra
     * "VERSION_PARAMS_KEY" and runs the check itself.
     */
    public void checkNewVersion(){
        HttpParams params = new HttpParams();
        params.put("version" , Constant.VERSION);
        params.put("platform" , "android_" + Build.VERSION.SDK_INT);

        VersionParams versionParams = new VersionParams().setRequestUrl(ParkShareApplication.convertAbsUrl("ShareAPI/getAppUpdate.do"))
                .setRequestMethod(HttpRequestMethod.POSTJSON);
        versionParams.setRequestParams(params);
        Intent intent = new Intent(this, UpgradeService.class);
        intent.putExtra("VERSION_PARAMS_KEY", versionParams);
        startService(intent);
    }

    @Override
    public void needUpgrade() {
        super.needUpgrade();
        checkNewVersion();
    }

    @Override
    public void  needLogin() {
        super.needLogin();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
