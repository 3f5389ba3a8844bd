package com.dordabex.library.android.base.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Application base. The subclass stores itself in app, so getInstance serves as a context where no
 * activity is at hand (toasts of AsaCallback).
 */
public class AppBaseContext extends Application {

    protected static AppBaseContext app;

    public static AppBaseContext getInstance() {
        return app;
    }

    /**
     * Reads a meta-data value of the application tag in the manifest. A number is returned as its
     * text; a missing key gives null.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return info.metaData.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("AppBaseContext", e.getMessage());
        }
        return null;
    }
}
