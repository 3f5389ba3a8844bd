/*
 * Abstract AppCompatActivity that drives each screen's setup through hook methods and offers
 * shared helpers: closing, a long toast, and empty hooks for loading, login and upgrade that
 * subclasses override. Status bar colour, full screen and rotation come from protected fields that
 * a subclass sets in setUIInit.
 */
package com.dordabex.library.android.base.ui.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Base of every screen. onCreate runs setUIInit, initParms, inflates bindLayout into mContextView,
 * sets it as content, applies the window flags, then initView and doBusiness, in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Simple name of the runtime subclass, not of BaseActivity, for use as a log tag.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * 状态栏颜色（颜色资源 id，0 为不设置）
     */
    protected int statusBarColor = 0;

    /**
     * 是否设置状态栏颜色
     */
    protected boolean isSetStatusBar = true;

    /**
     * 是否全屏
     */
    protected boolean mAllowFullScreen = false;

    /**
     * 是否允许旋转屏幕，false 时固定竖屏
     */
    protected boolean isAllowScreenRoate = false;

    /**
     * 当前界面的根视图（bindLayout 的布局）
     */
    protected View mContextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first so the fields it sets are in place when the window checks below read them.
        setUIInit();
        // getExtras is null when the intent carries no extras, so initParms must accept null.
        initParms(getIntent().getExtras());
        // Inflated with no parent, so the root's layout_ attributes are dropped here;
        // setContentView then places it in the window.
        mContextView = getLayoutInflater().inflate(bindLayout(), null);
        setContentView(mContextView);
        // Needs a non-zero colour resource and API 21, where setStatusBarColor first exists;
        // translucent status is cleared and bar backgrounds drawn so the colour shows.
        if (isSetStatusBar && statusBarColor != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, statusBarColor));
        }
        if (mAllowFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Rotation is off by default, so every screen is portrait unless a subclass sets
        // isAllowScreenRoate to true.
        if (!isAllowScreenRoate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // initView gets the inflated root before doBusiness runs, so data loading can use views
        // already set up.
        initView(mContextView);
        doBusiness(this);
    }

    /**
     * 设置界面参数（statusBarColor 等），在布局之前调用
     */
    protected void setUIInit() {
    }

    /**
     * 接收 intent 的参数（可为 null）
     */
    public abstract void initParms(Bundle parms);

    /**
     * 界面布局 id
     */
    public abstract int bindLayout();

    /**
     * 初始化控件
     */
    public abstract void initView(View view);

    /**
     * 业务操作（加载数据）
     */
    public abstract void doBusiness(Context mContext);

    /**
     * 控件点击
     */
    public abstract void widgetClick(View v);

    /**
     * 关闭界面（标题栏返回按钮按名称调用）
     */
    public void cancel(View view) {
        finish();
    }

    public void toastLong(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 隐藏加载框，子类显示加载框时覆盖
     */
    public void hideLoading() {
    }

    /**
     * 服务端要求登录（code 10），子类转到登录界面
     */
    public void needLogin() {
    }

    /**
     * 有新版本（code 12），子类检查版本
     */
    public void needUpgrade() {
    }

    /**
     * 必须升级（code 11），走同一个版本检查
     */
    public void mustUpgrade() {
        // A forced upgrade goes through the same hook, so a subclass overriding only needUpgrade
        // handles both codes.
        needUpgrade();
    }
}
