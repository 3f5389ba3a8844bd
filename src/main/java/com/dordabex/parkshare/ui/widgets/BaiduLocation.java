/*
 * Wraps a Baidu LocationClient that asks for a position with address every second in bd09ll
 * coordinates and passes each non-null fix to the caller's listener. setLocationListener must be
 * called first, because it builds the client through init. start() then resets the failure count
 * and starts the client. With focusOnce set, the first fix stops the client; otherwise it keeps
 * reporting. The latest fix is kept in location.
 */
package com.dordabex.parkshare.ui.widgets;

import android.content.Context;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BaiduLocation {

    /**
     *  定位位置
     */
    private BDLocation location;

    int retryTimes;

    /**
     * The caller's listener. It is assigned after init has registered the internal listener, which
     * reads this field only when a callback arrives, so a null value there is skipped.
     */
    BDLocationListener locationListener;

    /**
     * 声明LocationClient类
     */
    public LocationClient locationClient = null;

    /**
     * Each call creates a new client. The anonymous listener captures focusOnce, so the choice is
     * fixed for that client.
     */
    private void init(Context context,final boolean focusOnce) {
        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                // Counts the failed callbacks only, and only start() resets it, so the eleventh
                // null result stops the client.
                if (location == null) {
                    if (++retryTimes > 10) { // 回调超过10次仍定位失败，停止请求，避免浪费资源
                        locationClient.stop();
                    }
                }else {
                    // The client is stopped before the fix is stored and forwarded, so a once-only
                    // request ends even if the caller's listener throws.
                    if(focusOnce)locationClient.stop();// 停止定位
                    BaiduLocation.this.location = location;

                    Address address = location.getAddress();
                    String city = address.district+"."+address.street;
                    if(null != locationListener)locationListener.onReceiveLocation(location);

                }
            }

            public void onConnectHotSpotMessage(String s, int i) {

            }
        });
        //声明LocationClientOption对象
        LocationClientOption option = new LocationClientOption();
        //设置定位参数
        option.setOpenGps(true);
        // bd09ll is Baidu's own latitude/longitude system, so the coordinates passed on differ
        // from raw WGS84 GPS values.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        // A 1000 ms scan span makes the client report again and again while it runs, which is why
        // focusOnce must stop it explicitly.
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.requestLocation();
    }


    /**
     * 设置位置监听器-默认只定位一次结束定位
     * @param locationListener
     */
    public BaiduLocation setLocationListener(Context context,BDLocationListener locationListener) {
        return setLocationListener(context,true,locationListener);
    }

    /**
     * 设置位置监听器
     * @param locationListener
     * @param focusOnce 是否只定位一次
     */
    public BaiduLocation setLocationListener(Context context,boolean focusOnce,BDLocationListener locationListener) {
        init(context,focusOnce);
        this.locationListener = locationListener;
        return this;
    }

    /**
     * locationClient is created only in init, so calling start() before setLocationListener throws
     * a NullPointerException.
     */
    public void start() {
        retryTimes = 0;
        locationClient.start();
    }

}
