/*
 * Hosts the main screen: one portal fragment in a content frame, plus a navigation drawer that
 * opens other screens. When a session token is stored, it fetches the user, the cars and the
 * current parking order over Retrofit. This happens on creation, or when a new intent arrives
 * flagged for login. The user and car data are cached in shared preferences, and the order is
 * pushed into the portal fragment. The user fetch then fills the drawer header and passes the user
 * id to a main-thread handler, which registers it as the push alias and retries after timeouts.
 * Two receivers keep the portal order and the message icon current until the activity is
 * destroyed.
 */
package com.dordabex.parkshare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dordabex.library.android.base.common.Logger;
import com.dordabex.library.android.base.common.glide.GlideCircleTransform;
import com.dordabex.library.android.base.common.retrofit.AsaCallback;
import com.dordabex.library.android.base.model.BaseCallModel;
import com.dordabex.library.android.base.utils.StringUtils;
import com.dordabex.parkshare.base.ParkShareApplication;
import com.dordabex.parkshare.base.ui.AppBaseActivity;
import com.dordabex.parkshare.base.util.SharedPreferencesUtils;
import com.dordabex.parkshare.model.BookOrderInfo;
import com.dordabex.parkshare.model.CarInfo;
import com.dordabex.parkshare.model.UserInfo;
import com.dordabex.parkshare.service.BookService;
import com.dordabex.parkshare.service.CarService;
import com.dordabex.parkshare.service.UserService;
import com.dordabex.parkshare.ui.PortalFragment;
import com.dordabex.parkshare.ui.book.BookHistoryActivity;
import com.dordabex.parkshare.ui.person.MessageListActivity;
import com.dordabex.parkshare.ui.person.SettingsActivity;
import com.dordabex.parkshare.ui.person.UserSettingActivity;
import com.dordabex.parkshare.ui.person.WalletActivity;
import com.dordabex.parkshare.ui.publish.PublishActivity;
import com.dordabex.parkshare.ui.publish.PublishHistoryActivity;
import com.dordabex.parkshare.ui.recommend.TJActivity;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import retrofit2.Response;

public class MainActivity extends AppBaseActivity {

    /**
     * Keys and actions shared through intents; of these, only MESSAGE_RECEIVED_ACTION,
     * ORDER_UPDATE and LOGIN are read in this class.
     */
    public static final  String KEY_TITLE       = "title";
    public static final  String KEY_MESSAGE     = "message";
    public static final  String KEY_EXTRAS      = "extras";
    public static final  String MESSAGE_RECEIVED_ACTION = "com.dordabex.parshare.MESSAGE_RECEIVED_ACTION";
    public static final  String ORDER_UPDATE    = "com.dordabex.dynamic.order.update";
    public static final  String LOGIN    = "login";
    /**
     * Process-wide flag that is true only between this activity's onResume and onPause.
     */
    public static boolean isForeground = false;


    /**
     * The what-code for handler messages whose obj is the alias string to register.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private DrawerLayout mDrawerLayout;
    /**
     * The fragment now shown; the receivers and the order request cast it to PortalFragment.
     */
    Fragment currentFragment;
    private ListView mDrawerList;
    /**
     * Built in initView; selectItem indexes into it, so with a single entry only position 0 is
     * valid.
     */
    private ArrayList<Fragment> fragments;
    private NavigationView navigationView;
    private String[] mPlanetTitles;
    BroadcastReceiver orderBroadcast;
    BroadcastReceiver jPushBroadcast;
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent != null) {
            // Only an intent carrying LOGIN=true triggers a reload; any other new intent gets just
            // the superclass handling.
            if (intent.getBooleanExtra(LOGIN, false)) loadWithUser();
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(View view) {
        // The fragment list and the drawer must exist before selectItem, which adds the fragment
        // and closes the drawer.
        fragments = getFragments();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        selectItem(0);
        checkNewVersion();
        initLeftMenu();
        String token =  SharedPreferencesUtils.getToken();
        // With no stored token the screen stays anonymous until an intent with LOGIN arrives.
        if(StringUtils.isNotBlank(token)){
            this.loadWithUser();
        }
    }

    /**
     * May run more than once. Each call repeats the requests (the user's, then the alias setting),
     * but receivers are only registered the first time.
     */
    public void loadWithUser(){
        // The three requests are enqueued at once, so their callbacks may complete in any order.
        this.loadUserInfo();
        this.loadCarInfo();
        this.checOnLineBook();
        this.registerBroadcast();
    }

    /**
     * 初始化主菜单列表控件
     */
    private void initLeftMenu() {
        navigationView = (NavigationView) findViewById(R.id.menu_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                // Every item launches its target first; the drawer is closed after the switch.
                switch (item.getItemId()) {
                    case R.id.nav_me:
                        Intent intent = new Intent(MainActivity.this, UserSettingActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.nav_wallet:
                        Intent walletIntent = new Intent(MainActivity.this, WalletActivity.class);
                        startActivity(walletIntent);
                        break;
                    case R.id.nav_publish_history:
                        Intent publishHistoryIntent = new Intent(MainActivity.this, PublishHistoryActivity.class);
                        startActivity(publishHistoryIntent);
                        break;
                    case R.id.nav_book_history:
                        Intent bookHistoryIntent = new Intent(MainActivity.this, BookHistoryActivity.class);
                        startActivity(bookHistoryIntent);
                        break;
                    case R.id.nav_message:
                        // Passing null works because showMessageList does not use its view
                        // argument.
                        showMessageList(null);
                        break;
                    case R.id.nav_setting:
                        SettingsActivity.open(MainActivity.this);
                        break;
                    case R.id.nav_close:
                        finish();
                        // Finishing alone would leave the process alive, so the analytics agent is
                        // notified before System.exit ends it.
                        MobclickAgent.onKillProcess(MainActivity.this);
                        System.exit(0);
                        break;
                }
                mDrawerLayout.closeDrawer(Gravity.START);
                return true;
            }
        });
        // A null tint list keeps the menu icons in their own drawable colors instead of a uniform
        // tint.
        navigationView.setItemIconTintList(null);

        ImageView mImageView = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.ivAvatar);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        TextView mPhone = (TextView) navigationView.getHeaderView(0).findViewById(R.id.user_phone);
        // The phone label stays blank until showUserInfo fills it from a loaded user.
        mPhone.setText("");

    }

    public void registerBroadcast() {
        // Each receiver is created and registered in the same step, so a non-null field means it
        // is registered and repeat calls do nothing.
        if(orderBroadcast == null) {
            orderBroadcast = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Logger.e("MainActivity", "接收自定义动态注册广播消息");
                    if (intent.getAction().equals(ORDER_UPDATE)) {
                        // An ORDER_UPDATE without the extra clears the portal's current order;
                        // with the extra, the deserialized order replaces it.
                        if (intent.hasExtra("BookOrderInfo")) {
                            BookOrderInfo orderInfo = (BookOrderInfo) intent.getSerializableExtra("BookOrderInfo");
                            ((PortalFragment) currentFragment).setCurrentOrderBookInfo(orderInfo);
                        } else {
                            ((PortalFragment) currentFragment).setCurrentOrderBookInfo(null);
                        }
                    }
                }
            };
            IntentFilter filter_dynamic = new IntentFilter();
            filter_dynamic.addAction(ORDER_UPDATE);
            // System-wide registration, but only broadcasts from senders holding the JPUSH_MESSAGE
            // permission are delivered.
            registerReceiver(orderBroadcast, filter_dynamic, Manifest.permission.JPUSH_MESSAGE, null);
        }

        if(jPushBroadcast == null) {
            jPushBroadcast = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Logger.e("MainActivity", "接收自定义极光推送通知或消息");
                    if (intent.getAction().equals(MESSAGE_RECEIVED_ACTION)) {
                        // Marks the message icon as having unread items; showMessageList restores
                        // the plain icon.
                        ImageView imageView = (ImageView) findViewById(R.id.ic_message);
                        imageView.setBackgroundResource(R.drawable.ic_message_mark);
                    }
                }
            };
            IntentFilter filter_jpush = new IntentFilter();
            filter_jpush.addAction(MESSAGE_RECEIVED_ACTION);
            // Local registration, so only broadcasts sent through LocalBroadcastManager in this
            // process reach it.
            LocalBroadcastManager.getInstance(this).registerReceiver(jPushBroadcast, filter_jpush);
        }
    }

    private void setJPushAlias() {
        // The loaded user's id is the push alias, never the session token; with no token nothing
        // is registered.
        if (TextUtils.isEmpty(SharedPreferencesUtils.getToken()) ) {
            Toast.makeText(this, "没有登录", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reads the user that loadUserInfo has just stored, so this must run after setUserInfo.
        String alias = SharedPreferencesUtils.getUserInfo().getId();
        // 调用 Handler 来异步设置别名
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));

    }

    /**
     * Fetches the ongoing parking order, if any, and shows it in the portal fragment.
     */
    public void checOnLineBook(){
        HashMap<String, Object> params = getDefaultParams();
        BookService  apiService = getRetrofit().create(BookService.class);
        apiService.getCurrentParkOrder(params).enqueue( new AsaCallback<BaseCallModel<BookOrderInfo>>(this){

            @Override
            public void onSuc(Response <BaseCallModel<BookOrderInfo>> response) {
                BookOrderInfo orderInfo = response.body().data;
                // A null order leaves the fragment's current order unchanged; only an ORDER_UPDATE
                // without the extra clears it.
                if(orderInfo != null){
                    ((PortalFragment) currentFragment).setCurrentOrderBookInfo(orderInfo);
                }
            }
        });
    }

    public void loadUserInfo(){
        HashMap<String, Object> params = getDefaultParams();
        UserService  apiService = getRetrofit().create(UserService.class);
        apiService.getUserInfo(params).enqueue( new AsaCallback<BaseCallModel<UserInfo>>(this){

            @Override
            public void onSuc(Response<BaseCallModel<UserInfo>> response) {
                // Saved first because showUserInfo and setJPushAlias both read the user back from
                // preferences.
                SharedPreferencesUtils.setUserInfo(response.body().data);
                MainActivity.this.showUserInfo();
                MainActivity.this.setJPushAlias();
            }
        });
    }

    public void loadCarInfo(){
        HashMap<String, Object> params = getDefaultParams();
        CarService  apiService = getRetrofit().create(CarService.class);
        apiService.getPlatNumberList(params).enqueue( new AsaCallback<BaseCallModel<List<CarInfo>>>(this){

            @Override
            public void onSuc(Response<BaseCallModel<List<CarInfo>>> response) {
                // The plate list is only cached here; this activity does not display it.
                SharedPreferencesUtils.setCarInfos(response.body().data);
            }
        });
    }

    public void showUserInfo(){
        UserInfo user = SharedPreferencesUtils.getUserInfo();
        // These guards let onResume call this before any user is loaded; a user with a blank id is
        // treated as none.
        if(user != null && StringUtils.isNotBlank(user.getId()) && navigationView != null) {
            ImageView mImageView = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.ivAvatar);
            TextView mPhone = (TextView) navigationView.getHeaderView(0).findViewById(R.id.user_phone);
            TextView mLevel = (TextView) navigationView.getHeaderView(0).findViewById(R.id.user_level);
            // The level label is fixed text, not taken from the user.
            mLevel.setText("普通用户");
            // Masks the middle four digits of a run of eleven digits, so 12345678901 becomes
            // 123****8901; strings without such a run stay unchanged.
            mPhone.setText(user.getCusPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            // The head image path is resolved to an absolute URL and cropped to a circle; the
            // default avatar shows while loading and on failure.
            Glide.with(this).load(ParkShareApplication.convertAbsUrl(user.getHeadImg())).error(R.drawable.ic_user_header)
                    .placeholder(R.drawable.ic_user_header)
                    .transform(new GlideCircleTransform(this)).into(mImageView);
        }



    }

    private ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragments = new ArrayList();
        fragments.add(new PortalFragment());
        return fragments;
    }

    /**
     * Swaps fragments in the main content view
     */
    private void selectItem(int position) {
        Fragment fragment = fragments.get(position);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Hiding rather than removing keeps the previous fragment's state for a later show.
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.content_frame, fragment);
        }
        currentFragment = fragment;
        // Commits even after the state has been saved, at the cost that the change can be lost if
        // the activity is restored.
        ft.commitAllowingStateLoss();
        mDrawerLayout.closeDrawer(Gravity.START);

    }

    public void toLogin(){
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // Finishing means that going back from the login screen does not return here.
        this.finish();
    }


    public void showMenuPanel(View view) {
        String token =  SharedPreferencesUtils.getToken();
        // Without a token the drawer stays closed and the login prompt is requested instead.
        if(StringUtils.isNotBlank(token)) {
            if(navigationView != null){
                mDrawerLayout.openDrawer(Gravity.START);
            }

        }else{
            needLogin();
        }
    }

    public void toPublish(View view) {
        Intent intent = new Intent(this, PublishActivity.class);
        startActivity(intent);
    }

    public void showMessageList(View view) {
        Intent intent = new Intent(this, MessageListActivity.class);
        startActivity(intent);
        // Opening the list clears the unread mark set by jPushBroadcast.
        ImageView imageView = (ImageView)findViewById(R.id.ic_message);
        imageView.setBackgroundResource(R.drawable.ic_message);
    }


    public void toTJ(View view) {
        Intent intent = new Intent(this,TJActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a logout result from settings closes this screen; other results are ignored.
        if (SettingsActivity.RequestCode == requestCode ) {
            if(resultCode == SettingsActivity.ResponseCode_LoginOut)
                finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // Refreshes the drawer header from cached user data each time the screen returns.
        showUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A non-null receiver was registered in registerBroadcast, so each call here matches an
        // earlier registration.
        if(orderBroadcast!=null){
            unregisterReceiver(orderBroadcast);
        }
        if(jPushBroadcast!=null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(jPushBroadcast);
        }
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    private long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBakKey = false;
        // Back is always consumed: it closes a visible drawer, and otherwise sends the task to the
        // background instead of finishing.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            isBakKey = true;
            // 侧边菜单显示时先关闭菜单，否则退到后台
            if (navigationView != null && navigationView.isShown()) {
                mDrawerLayout.closeDrawer(Gravity.START);
            } else {
                // With false, the task moves only if this activity is the task root.
                moveTaskToBack(false);
            }
        }
        if (isBakKey) {
            return isBakKey;
        }
        return super.onKeyDown(keyCode, event);
    }


    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            // Code 0 is success; 6002, logged as a timeout, re-queues the same alias after 60000
            // ms; any other code is only logged, with no retry.
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Logger.i(TAG, logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Logger.i(TAG, logs);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Logger.e(TAG, logs);
                    break;
            }

        }
    };


    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on the
     * main looper; setJPushAlias and the alias retry both post here.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Logger.d(TAG, "Set alias in handler.");
                    // The result arrives in mAliasCallback, which may post this message again
                    // after a timeout.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;

                default:
                    Logger.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

}
