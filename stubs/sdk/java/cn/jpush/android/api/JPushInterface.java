// Stand-in for the JPush SDK's JPushInterface: no push service here. setAliasAndTags records the
// alias and tags and answers the callback on the main thread with the code of the system property
// jpush.alias.code (default 0, success; e.g. 6002 for a timeout). The constants name the broadcast
// action and extras of a received push message (the app's push receiver reads them).
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static String alias;
    private static Set<String> tags;

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
        JPushInterface.alias = alias;
        JPushInterface.tags = tags;
        final int code = Integer.getInteger("jpush.alias.code", 0);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.gotResult(code, alias, tags);
            }
        });
    }

    /**
     * The alias last set (read by tests).
     */
    public static String getAlias() {
        return alias;
    }
}
