package com.dordabex.library.android.base.utils;

import com.dordabex.library.android.base.common.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date formatting and date arithmetic. The server writes times as FORMART_DATE.
 */
public class DateUtil {

    /**
     * 日期时间，服务端的时间格式
     */
    public static final String FORMART_DATE = "yyyy-MM-dd HH:mm:ss";

    /**
     * 到小时，如 2018-05-01 09（调用方补 ":00"）
     */
    public static final String FORMART_DATE_HOUR = "yyyy-MM-dd HH";

    /**
     * 到分钟
     */
    public static final String FORMART_DATE_MINUTE = "yyyy-MM-dd HH:mm";

    private static final String FORMART_DAY = "yyyy-MM-dd";

    public static String convert2String(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * Returns null when the text does not start with a date of that format.
     */
    public static Date convert2Date(String date, String format) {
        try {
            return new SimpleDateFormat(format).parse(date);
        } catch (ParseException e) {
            Logger.e("DateUtil", e.getMessage());
            return null;
        }
    }

    public static Date addMonths(Date date, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, months);
        return calendar.getTime();
    }

    /**
     * Whole minutes from from to to, rounded down: negative when to lies before from.
     */
    public static int diffMinute(Date from, Date to) {
        return (int) Math.floor((to.getTime() - from.getTime()) / (60 * 1000.0));
    }

    /**
     * Whole hours from from to to, rounded down.
     */
    public static int diffHour(Date from, Date to) {
        return (int) Math.floor((to.getTime() - from.getTime()) / (60 * 60 * 1000.0));
    }

    /**
     * A duration in seconds as days, hours and minutes, leaving out zero parts: 5400 gives
     * "1小时30分", 93600 gives "1天2小时", under a minute gives "0分".
     */
    public static String convertToStr(int seconds) {
        int days = seconds / (24 * 3600);
        int hours = seconds % (24 * 3600) / 3600;
        int minutes = seconds % 3600 / 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        if (minutes > 0 || sb.length() == 0) {
            sb.append(minutes).append("分");
        }
        return sb.toString();
    }

    /**
     * A server time (FORMART_DATE) relative to now: 刚刚, N分钟前, N小时前 today; 昨天, 前天,
     * N天前 up to 10 days; else the date. Text that does not parse is returned unchanged.
     */
    public static String friendly_time(String sdate) {
        Date time = convert2Date(sdate, FORMART_DATE);
        if (time == null) {
            return sdate;
        }
        Date now = new Date();
        // Calendar days between the two dates, counted from midnight to midnight.
        long dayMillis = convert2Date(convert2String(now, FORMART_DAY), FORMART_DAY).getTime()
                - convert2Date(convert2String(time, FORMART_DAY), FORMART_DAY).getTime();
        int days = (int) Math.round(dayMillis / (24 * 3600 * 1000.0));
        if (days == 0) {
            int minutes = diffMinute(time, now);
            if (minutes < 1) {
                return "刚刚";
            } else if (minutes < 60) {
                return minutes + "分钟前";
            }
            return minutes / 60 + "小时前";
        } else if (days == 1) {
            return "昨天";
        } else if (days == 2) {
            return "前天";
        } else if (days > 2 && days <= 10) {
            return days + "天前";
        }
        return convert2String(time, FORMART_DAY);
    }
}
