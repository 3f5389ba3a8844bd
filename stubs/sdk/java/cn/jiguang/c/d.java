// Stand-in for the push core SDK's logger cn.jiguang.c.d: the calls cn.jiguang.e.l makes, written
// to the Android log.
package cn.jiguang.c;

import android.util.Log;

public class d {
    public static void c(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void g(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
