/*
 * Checks SDKLoaderManager with two ExSDKLoader stubs. The fast one marks itself complete and calls
 * checkComplete at once; the slow one waits for the test to set its flag later. The two thread
 * lists record where loadSDK and the showUI callback run. They are written from other threads and
 * read from the test thread, hence the copy-on-write lists.
 */
package com.dordabex.parkshare;

import android.os.Looper;

import com.dordabex.library.android.base.common.loader.ExSDKLoader;
import com.dordabex.library.android.base.common.loader.SDKLoaderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkLoaderTest {

    private final List<Thread> loaderThreads = new CopyOnWriteArrayList<>();
    private final List<Thread> uiThreads = new CopyOnWriteArrayList<>();

    private class Loader implements ExSDKLoader {
        /**
         * volatile, because the test thread sets it while another thread may read it through
         * isComplete.
         */
        volatile boolean complete;
        final boolean fast;

        Loader(boolean fast) {
            this.fast = fast;
        }

        @Override
        public void loadSDK(SDKLoaderManager manager) {
            loaderThreads.add(Thread.currentThread());
            complete = fast;
            if (fast) manager.checkComplete();
        }

        @Override
        public boolean isComplete() {
            return complete;
        }
    }

    /**
     * Polls up to the given number of rounds, each sleeping 40 ms and then draining the main
     * looper so that callbacks posted there run; 50 rounds wait about 2 s. Returns false on
     * timeout. Calls that expect nothing to happen ignore the result and assert afterwards.
     */
    private static boolean within(int times, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < times; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
        }
        return false;
    }

    /** start() loads off the main thread; showUI runs once on the main thread, only after every loader completes. */
    @Test
    public void showsUiOnceAllLoadersComplete() throws Exception {
        Loader fast = new Loader(true), slow = new Loader(false);
        SDKLoaderManager manager = new SDKLoaderManager(() -> uiThreads.add(Thread.currentThread()));
        manager.addLoader(fast).addLoader(slow).start();
        assertTrue(within(50, () -> loaderThreads.size() == 2));
        for (Thread t : loaderThreads) assertNotSame(Thread.currentThread(), t);
        // Ten rounds, about 400 ms, give showUI a chance to run too early; with the slow loader
        // incomplete, it must not.
        within(10, () -> !uiThreads.isEmpty());
        assertEquals(0, uiThreads.size());

        slow.complete = true;
        // checkComplete is called from a fresh thread, so the check that showUI ran on the test
        // thread proves it was moved to the main thread.
        Thread done = new Thread(manager::checkComplete);
        done.start();
        done.join();
        assertTrue(within(50, () -> !uiThreads.isEmpty()));
        within(10, () -> uiThreads.size() > 1);
        assertEquals(1, uiThreads.size());
        assertSame(Thread.currentThread(), uiThreads.get(0));
    }
}
