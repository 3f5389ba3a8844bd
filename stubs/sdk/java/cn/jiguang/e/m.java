// Stand-in for the push core SDK's task cn.jiguang.e.m, which cn.jiguang.e.l runs on a thread:
// no push service here, so it does nothing.
package cn.jiguang.e;

import android.content.Context;

public class m implements Runnable {
    public m(long time, Context context) {
    }

    @Override
    public void run() {
    }
}
