/*
 * Persists login and cached data in the private preferences file named by NAME: the token as plain
 * text, and the user, the car list and the last address as JSON through JsonUtils. Each read opens
 * the preferences from the application context, and each write is applied asynchronously, so a
 * read right after a write in the same process already sees the new value in memory.
 */
package com.dordabex.parkshare.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordabex.library.android.base.utils.JsonUtils;
import com.dordabex.library.android.base.utils.StringUtils;
import com.dordabex.parkshare.base.ParkShareApplication;
import com.dordabex.parkshare.model.AddressBean;
import com.dordabex.parkshare.model.CarInfo;
import com.dordabex.parkshare.model.UserInfo;

import java.util.List;

/**
 * 本地保存的登录令牌、用户、车辆和最近定位，实体以JSON保存
 */
public class SharedPreferencesUtils {

    private static final String NAME = "parkshare";
    private static final String TOKEN = "token";
    private static final String USER_INFO = "userInfo";
    private static final String CAR_INFOS = "carInfos";
    private static final String LAST_ADDRESS = "lastAddressBean";

    /**
     * Fetched from the application context on every call, so callers need no Context, but
     * ParkShareApplication must exist before any method here runs.
     */
    private static SharedPreferences getPreferences() {
        return ParkShareApplication.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a failed disk
        // write is not reported to the caller.
        getPreferences().edit().putString(key, value).apply();
    }

    /**
     * 登录令牌，未登录时为""
     */
    public static String getToken() {
        return getPreferences().getString(TOKEN, "");
    }

    public static void setToken(String token) {
        putString(TOKEN, token);
    }

    public static void clearToken() {
        // Removing the key makes getToken fall back to its default "".
        getPreferences().edit().remove(TOKEN).apply();
    }

    /**
     * 缓存的用户信息，没有时为null
     */
    public static UserInfo getUserInfo() {
        String json = getPreferences().getString(USER_INFO, "");
        // A missing key reads as "" and returns null before parsing, so the JSON parser never sees
        // empty text.
        return StringUtils.isEmpty(json) ? null : JsonUtils.toObject(json, UserInfo.class);
    }

    public static void setUserInfo(UserInfo userInfo) {
        putString(USER_INFO, JsonUtils.toJSONString(userInfo));
    }

    /**
     * 缓存的车辆列表，没有时为null
     */
    public static List<CarInfo> getCarInfos() {
        String json = getPreferences().getString(CAR_INFOS, "");
        // Parsed as an array of CarInfo; the stored text is expected to be a JSON array, as
        // setCarInfos writes it from a List.
        return StringUtils.isEmpty(json) ? null : JsonUtils.toArray(json, CarInfo.class);
    }

    public static void setCarInfos(List<CarInfo> carInfos) {
        putString(CAR_INFOS, JsonUtils.toJSONString(carInfos));
    }

    /**
     * 最近一次定位的地址
     */
    public static void setLastAddressBean(AddressBean addressBean) {
        putString(LAST_ADDRESS, JsonUtils.toJSONString(addressBean));
    }
}
