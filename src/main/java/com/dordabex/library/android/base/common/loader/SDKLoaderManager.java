/*
 * Runs a list of SDK loaders on a background thread and, once every loader reports complete, calls
 * the NextActivityUI callback on the main thread. Each loader gets this manager, which exposes
 * checkComplete. Loaders should be added before start, because the loop iterates the same list.
 */
package com.dordabex.library.android.base.common.loader;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class SDKLoaderManager {
    List<ExSDKLoader> loaderList = new ArrayList<>();
    private NextActivityUI nexUI;

    public SDKLoaderManager(NextActivityUI nexUI) {
        this.nexUI = nexUI;
    }

    public SDKLoaderManager addLoader(ExSDKLoader loader) {
        loaderList.add(loader);
        return this;
    }

    public void start(){
        new Thread() {
            @Override
            public void run() {

                try {
                    // Loading starts only after a 100 ms pause, and an interrupt during that pause
                    // is printed and ignored.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                for (ExSDKLoader loader : SDKLoaderManager.this.loaderList) {
                    loader.loadSDK(SDKLoaderManager.this);
                }
            }
        }.start();
    }

    /**
     * With an empty list the check passes at once. Every call made while all loaders are complete
     * posts another showUI.
     */
    public synchronized void checkComplete() {
        boolean isOk = true;
        for (ExSDKLoader loader : this.loaderList) {
            if (!loader.isComplete())
                isOk = false;
        }

        if (isOk)
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    return null;
                }

                @Override
                protected void onPostExecute(Object object) {
                    super.onPostExecute(object);

                    goUI();
                }
            }.execute();

    }

    public void goUI() {
        this.nexUI.showUI();
    }

    public interface NextActivityUI {
        void showUI();
    }
}
