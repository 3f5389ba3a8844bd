/*
 * Tests of SelectTimeActivity as reached from the publish form. A weekly rule picks days and a
 * start time, and a date range picks a start and end with a shown total. Each rule is returned to
 * PublishActivity and read back from its fields. pick fills whatever picker dialog was opened last
 * and confirms it. The second test checks that a rule with no days survives the round trip.
 */
package com.dordabex.parkshare.ui.publish;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.dordabex.parkshare.AppTestCase;
import com.dordabex.parkshare.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectTimeTest extends AppTestCase {

    /** Sets the shown picker dialog to the date (when it has one) and time, then taps 确定. */
    private void pick(int y, int mo, int d, int h, int mi) {
        // Takes the first child of the latest AlertDialog's custom view. A DatePicker gets the
        // date, with the month 0-based so mo - 1, and any other child is cast to TimePicker. A
        // time-only dialog ignores y, mo and d, hence pick(0, 0, 0, ...).
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup box = (ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        for (int i = 0; i < box.getChildCount(); i++) {
            View v = box.getChildAt(i);
            if (v instanceof DatePicker) ((DatePicker) v).updateDate(y, mo - 1, d);
            else {
                ((TimePicker) v).setHour(h);
                ((TimePicker) v).setMinute(mi);
            }
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the work posted by the click is done before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Weekly days and start time, then a date range with its total, each returned to PublishActivity. */
    @Test
    public void weeklyThenDateRangeRuleIsReturned() throws Exception {
        login(DRIVER);
        PublishActivity publish = start(PublishActivity.class);
        settle();
        // The new form shows 全天, while the time screen opens with 每天.
        assertEquals("全天", text(publish, R.id.time_cycle));
        click(publish, "出租时间");
        SelectTimeActivity time = next(publish, SelectTimeActivity.class);
        assertEquals("每天", text(time, R.id.dayStr));
        // Starting from every day, unticking 二, 四, 五 and 六 leaves " 一, 三, 日".
        for (String day : new String[]{"二", "四", "五", "六"}) click(time, day);
        assertEquals(" 一, 三, 日", text(time, R.id.dayStr));
        click(time, "开始时间");
        pick(0, 0, 0, 9, 5);
        assertEquals("09:05", text(time, R.id.startTime));
        click(time, "确定");
        giveResult(publish, time);
        assertEquals(" 一, 三, 日", text(publish, R.id.time_cycle));
        assertEquals("09:05", text(publish, R.id.time_start));
        // The end time was not picked, so it keeps the default 18:00.
        assertEquals("18:00", text(publish, R.id.time_end));

        click(publish, "出租时间");
        SelectTimeActivity range = next(publish, SelectTimeActivity.class);
        // Reopened on the weekly rule, cbx3 is checked and cbx2 is not.
        assertTrue(((CheckBox) range.findViewById(R.id.cbx3)).isChecked());
        assertFalse(((CheckBox) range.findViewById(R.id.cbx2)).isChecked());
        click(range, "日期区间");
        assertEquals(View.VISIBLE, range.findViewById(R.id.ll_long).getVisibility());
        click(range, "开始日期");
        pick(2030, 1, 31, 8, 0);
        click(range, "结束日期");
        pick(2030, 2, 1, 10, 30);
        assertEquals("2030-01-31 08:00", text(range, R.id.dateStart));
        // 2030-01-31 08:00 to 2030-02-01 10:30 is 26 h 30 min, shown as 1天2小时, so the leftover
        // minutes are not shown.
        assertEquals("1天2小时", text(range, R.id.total_date));
        click(range, "确定");
        giveResult(publish, range);
        assertEquals("2030-01-31 08:00", text(publish, R.id.time_start));
        assertEquals("2030-02-01 10:30", text(publish, R.id.time_end));
        // With a date range, the form hides the weekly-days field.
        assertEquals(View.GONE, publish.findViewById(R.id.time_cycle).getVisibility());
    }

    /** A weekly rule with no day comes back with no day, and the screen opens again on it. */
    @Test
    public void ruleWithNoDayOpensAgain() throws Exception {
        login(DRIVER);
        PublishActivity publish = start(PublishActivity.class);
        settle();
        click(publish, "出租时间");
        SelectTimeActivity time = next(publish, SelectTimeActivity.class);
        // Seven clicks untick every day, so dayStr is empty. Reopening keeps it empty with cbx0
        // unchecked.
        for (String day : new String[]{"一", "二", "三", "四", "五", "六", "日"}) click(time, day);
        assertEquals("", text(time, R.id.dayStr));
        click(time, "确定");
        giveResult(publish, time);
        click(publish, "出租时间");
        SelectTimeActivity again = next(publish, SelectTimeActivity.class);
        assertEquals("", text(again, R.id.dayStr));
        assertFalse(((CheckBox) again.findViewById(R.id.cbx0)).isChecked());
    }
}
