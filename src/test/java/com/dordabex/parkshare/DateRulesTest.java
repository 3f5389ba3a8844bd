/*
 * Unit checks of DateUtil's arithmetic and formatting, plus SelectTimeActivity.getDiffDate, run
 * under Robolectric. All inputs are fixed dates except friendly_time's, which are built relative
 * to today with daysAgo.
 */
package com.dordabex.parkshare;

import com.dordabex.library.android.base.utils.DateUtil;
import com.dordabex.parkshare.ui.publish.SelectTimeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

import static com.dordabex.library.android.base.utils.DateUtil.FORMART_DATE;
import static com.dordabex.library.android.base.utils.DateUtil.FORMART_DATE_MINUTE;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DateRulesTest {

    private static Date at(String s) {
        // Parses strings in the form "2024-01-31 09:00" with FORMART_DATE_MINUTE.
        return DateUtil.convert2Date(s, FORMART_DATE_MINUTE);
    }

    /**
     * Takes today minus `days` at hour 12 and formats it with FORMART_DATE.
     */
    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, 12);
        return DateUtil.convert2String(c.getTime(), FORMART_DATE);
    }

    /** Minute/hour differences, durations, month steps and friendly times. */
    @Test
    public void dateRules() {
        Date from = at("2024-01-31 09:00"), to = at("2024-02-01 11:30");
        // From 31 Jan 09:00 to 1 Feb 11:30 is 24 h + 2 h 30 = 1590 minutes; swapping the arguments
        // gives the negative.
        assertEquals(1590, DateUtil.diffMinute(from, to));
        assertEquals(-1590, DateUtil.diffMinute(to, from));
        // A backward gap of 30 seconds counts as -1 minute, not 0.
        assertEquals(-1, DateUtil.diffMinute(new Date(from.getTime() + 30000), from));
        // 1590 minutes is 26.5 h, reported as 26; 59 minutes gives 0 hours.
        assertEquals(26, DateUtil.diffHour(from, to));
        assertEquals(0, DateUtil.diffHour(from, at("2024-01-31 09:59")));

        // The input is in seconds: 5400 = 1 h 30; 93600 = 26 h = 1 day 2 h; 86460 = 1 day + 60 s.
        // Zero parts are left out, and 59 s reads 0分.
        assertEquals("1小时30分", DateUtil.convertToStr(5400));
        assertEquals("1天2小时", DateUtil.convertToStr(93600));
        assertEquals("1天1分", DateUtil.convertToStr(86460));
        assertEquals("0分", DateUtil.convertToStr(59));
        assertEquals("0分", SelectTimeActivity.getDiffDate("2024-01-31 09:00", "2024-01-31 09:45"));

        // Adding one month to 31 Jan 2024 clamps to 29 Feb, a leap year's last day; adding 12
        // months lands on 31 Jan 2025.
        assertEquals("2024-02-29 09:00", DateUtil.convert2String(DateUtil.addMonths(from, 1), FORMART_DATE_MINUTE));
        assertEquals("2025-01-31 09:00", DateUtil.convert2String(DateUtil.addMonths(from, 12), FORMART_DATE_MINUTE));

        // 1 day back is 昨天, 2 days back is 前天, 10 days back is 10天前; from 11 days the first 10
        // characters of the date are shown.
        assertEquals("昨天", DateUtil.friendly_time(daysAgo(1)));
        assertEquals("前天", DateUtil.friendly_time(daysAgo(2)));
        assertEquals("10天前", DateUtil.friendly_time(daysAgo(10)));
        assertEquals(daysAgo(11).substring(0, 10), DateUtil.friendly_time(daysAgo(11)));
        assertEquals("2024-01-31", DateUtil.friendly_time("2024-01-31"));
    }
}
