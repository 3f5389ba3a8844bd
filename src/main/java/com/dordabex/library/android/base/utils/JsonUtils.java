/*
 * Static helpers around fastjson that convert between JSON strings, JSONObject, maps and Java
 * beans, plus readers for the code and message fields of a response object. Only toJSONString uses
 * the shared feature list and date configuration; the other conversions call fastjson with its
 * defaults.
 */
package com.dordabex.library.android.base.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SimpleDateFormatSerializer;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class JsonUtils {

    /**
     * Output options for toJSONString: null map values are written, field names are quoted, and
     * null strings become empty strings.
     */
    private static SerializerFeature[] serializerFeature = {
            SerializerFeature.WriteMapNullValue,
            SerializerFeature.QuoteFieldNames,
            SerializerFeature.WriteNullStringAsEmpty, //字符类型字段如果为null,输出为""
    };
    /**
     * Filled once in the static block below, which gives the four date-like types the same
     * DateUtil format.
     */
    private static SerializeConfig serializeConfig = new SerializeConfig();

    static {
        // 日期类型统一输出格式
        serializeConfig.put(Date.class, new SimpleDateFormatSerializer(DateUtil.FORMART_DATE));
        serializeConfig.put(Calendar.class, new SimpleDateFormatSerializer(DateUtil.FORMART_DATE));
        serializeConfig.put(java.sql.Date.class, new SimpleDateFormatSerializer(DateUtil.FORMART_DATE));
        serializeConfig.put(Timestamp.class, new SimpleDateFormatSerializer(DateUtil.FORMART_DATE));
    }

    /**
     * JavaBean或Map/List转换成JSON字符串
     *
     * @param obj
     * @return
     */
    public static String toJSONString(Object obj) {
        return JSON.toJSONString(obj, serializeConfig, serializerFeature);
    }

    /**
     * JSON字符串转换成JSONObject对象
     *
     * @param jsonStr
     * @return
     */
    public static JSONObject toJSONObject(String jsonStr) {

        return JSON.parseObject(jsonStr);
    }

    /**
     * Map转换成JSONObject
     *
     * @param map
     * @return
     */
    public static JSONObject toJSONObject(HashMap<String, Object> map) {

        // fastjson converts a map to a JSONObject, so this cast holds for map input.
        return (JSONObject) JSON.toJSON(map);
    }

    /**
     * JavaBean转换成JSONObject
     *
     * @param obj
     * @return
     */
    public static JSONObject toJSONObjectFromJavaBean(Object obj) {

        // The cast needs obj to convert to a JSON object; a bean does, but a collection converts
        // to a JSONArray and the cast fails.
        return (JSONObject) JSON.toJSON(obj);
    }

    /**
     * JSON字符串转换成JavaBean
     *
     * @param jsonStr
     * @return
     */
    public static <T> T toObject(String jsonStr, Class<T> clazz) {

        return JSON.parseObject(jsonStr, clazz);
    }

    /**
     * Map转换成JavaBean
     *
     * @param map
     * @return
     */
    public static <T> T toObject(HashMap<String, Object> map, Class<T> clazz) {

        // Goes through a JSONObject first, so map keys are bound to bean properties by fastjson's
        // normal rules.
        return JSON.toJavaObject(toJSONObject(map), clazz);
    }

    /**
     * JSONObject转换成JavaBean
     *
     * @param json
     * @return
     */
    public static <T> T toObject(JSON json, Class<T> clazz) {

        return JSON.toJavaObject(json, clazz);
    }

    /**
     * JSON转Array数组
     *
     * @param json
     * @return
     */
    public static <T> List<T> toArray(String json, Class<T> clazz) {

        return JSON.parseArray(json, clazz);
    }

    public static String getMessage(JSONObject result) {
        // Stays an empty string when result is null or has no message field.
        String message = "";
        if (result != null) {
            if (result.containsKey("message")) {
                message = result.getString("message");
            }
        }
        return message;
    }

    public static int getCode(JSONObject result) {
        // -100 is returned when result is null or has no code field, so such results never count
        // as success.
        int code = -100;
        if (result != null) {
            if (result.containsKey("code")) {
                code = result.getInteger("code");
            }
        }
        return code;
    }

    public static boolean isSuccess(JSONObject result) {
        // Only code 0 counts as success; e.g. {"code":0} gives true, while {"code":1} or an empty
        // object gives false.
        return getCode(result) == 0;
    }
}
