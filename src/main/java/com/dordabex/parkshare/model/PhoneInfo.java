/*
 * Reads the device's own line number through the telephony system service. A missing service, a
 * null number and a permission refusal all become an empty string.
 */
package com.dordabex.parkshare.model;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 本机手机卡信息
 */
public class PhoneInfo {
    /**
     * 电话服务
     */
    private TelephonyManager telephonyManager;

    public PhoneInfo(Context context) {
        // The service may come back null; getNativePhoneNumber checks for that before every use.
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 本机号码（SIM卡登记的号码），取不到或没有权限时为""
     */
    public String getNativePhoneNumber() {
        String number = null;
        // A SecurityException from getLine1Number is swallowed, so callers never need their own
        // permission check.
        try {
            if (telephonyManager != null) {
                number = telephonyManager.getLine1Number();
            }
        } catch (SecurityException e) {
            // 未获得读取手机状态的权限
        }
        return number == null ? "" : number;
    }
}
