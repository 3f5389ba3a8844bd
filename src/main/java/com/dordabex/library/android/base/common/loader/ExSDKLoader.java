package com.dordabex.library.android.base.common.loader;

/**
 * One SDK to load in the background by SDKLoaderManager. loadSDK runs off the main thread; when the
 * SDK is ready the loader reports isComplete true and calls manager.checkComplete().
 */
public interface ExSDKLoader {

    void loadSDK(SDKLoaderManager manager);

    boolean isComplete();
}
