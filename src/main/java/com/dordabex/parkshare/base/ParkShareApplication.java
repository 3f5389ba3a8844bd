/*
 * Holds the application-wide startup state for the app process. During onCreate the package
 * version name, the UMENG_CHANNEL meta-data value and the SERVER_URL meta-data value are stored,
 * and the running instance is kept in a static field. Other classes then use convertAbsUrl to
 * build server addresses and isAppMainProcess to tell the main process from other processes. The
 * static lookups give useful results only after onCreate has run.
 */
package com.dordabex.parkshare.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.dordabex.library.android.base.common.AppBaseContext;
import com.dordabex.library.android.base.common.Logger;
import com.dordabex.parkshare.Constant;

public class ParkShareApplication extends AppBaseContext {

    private static final String PROCESS_NAME = "com.dordabex.parkshare";
    /**
     * Server base address from the SERVER_URL meta-data entry. It stays empty until onCreate
     * assigns it, so URLs built earlier lack a host.
     */
    public static String SERVER_UTL = "";
    private static ParkShareApplication myApplication = null;
    public ParkShareApplication(){
        app = this;
    }

    public synchronized static AppBaseContext getAppContext() {
        if (app == null) {
            app = new ParkShareApplication();
        }
        return app;
    }

    public static ParkShareApplication getApplication() {
        return myApplication;
    }

    /**
     * Joins the base, "/share/" and the path. For example, base "B" and url "x.do" give
     * "B/share/x.do". Before onCreate the result is "/share/x.do".
     */
    public static String convertAbsUrl(String url){
        return SERVER_UTL+"/share/"+url;
    };

    private String getVersionName() {
        PackageManager packageManager = getPackageManager();
        String version ;
        // 该包名是AndroidManifest.xml中的<manifest>标签中的package属性的值
        try {
            String packName = this.getPackageName();
            PackageInfo packInfo = packageManager.getPackageInfo(packName, 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("Init", e.getMessage());
            version = "0.0.1";
        }
        return version;
    }

    @Override
    public void onCreate() {
        // The version and meta-data values are stored before the static instance is published.
        // isAppMainProcess reads that instance through getApplication, so it fails into its catch
        // branch if called before this point.
        super.onCreate();
        Constant.VERSION = getVersionName();
        Constant.CHANNEL = getMetaData(this, "UMENG_CHANNEL");
        SERVER_UTL = getMetaData(this, "SERVER_URL");
        myApplication = this;
        if( isAppMainProcess() ) {
        }
    }
    /**
     * to judge if is app main process
     * @return true is main process, else is push and other process
     */
    public static boolean isAppMainProcess() {
        // Only a named process other than PROCESS_NAME (compared ignoring case) yields false. An
        // empty or unfound process name gives true, and so does any exception, such as a null
        // application before onCreate.
        try {
            int pid = android.os.Process.myPid();
            String process = getAppNameByPID(getApplication(), pid);
            if (TextUtils.isEmpty(process)) {
                return true;
            }

            if (PROCESS_NAME.equalsIgnoreCase(process)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * check the app process has already run
     * @param context
     * @param pid
     * @return if running return process name, if not running, return ""
     */
    public static String getAppNameByPID(Context context, int pid) {
        // Scans the running processes for the first entry whose pid matches. It returns "" when
        // none match, and isAppMainProcess treats that "" as the main process.
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    public WindowManager.LayoutParams getMywmParams(){
        return new WindowManager.LayoutParams();
    }
}
