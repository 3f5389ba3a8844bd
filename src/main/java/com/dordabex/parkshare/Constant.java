/*
 * Holds channel and version as public static mutable strings, initially null.
 */
package com.dordabex.parkshare;

public class Constant {

    //渠道区分
    public static String CHANNEL;

    //版本号
    public static String VERSION;
}
