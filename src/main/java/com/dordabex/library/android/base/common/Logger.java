package com.dordabex.library.android.base.common;

import android.util.Log;

/**
 * Log output over android.util.Log. A null message is written as "null", since Log refuses it.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
