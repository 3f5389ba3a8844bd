/*
 * Builds an alert dialog holding a date picker, a time picker or both in a vertical scrolling
 * layout, and reports OK or Cancel through the listener interface. Each show call replaces the
 * stored picker references, so the getters read whichever dialog was shown last. Calling a getter
 * for a picker that dialog left out throws, because its reference is null. Months are converted
 * from 1-based on the way in and back on the way out, around the Android picker's 0-based month.
 */
package com.dordabex.parkshare.ui.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

/**
 * 日期、时间选择对话框；点确定后用getYear等方法读取选中的值（月份从1开始）
 */
public class TimePickerDialog {
    /**
     * 对话框按钮的回调
     */
    public interface TimePickerDialogInterface {
        void positiveListener();

        void negativeListener();
    }

    private Context context;
    private TimePickerDialogInterface listener;
    /**
     * 当前对话框中的日期、时间选择控件，没有显示的为null
     */
    private DatePicker datePicker;
    private TimePicker timePicker;

    public TimePickerDialog(Context context, TimePickerDialogInterface listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 选日期，month从1开始
     */
    public void showDatePickerDialog(int year, int month, int day) {
        show(newDatePicker(year, month, day), null);
    }

    public void showTimePickerDialog(int hour, int minute) {
        show(null, newTimePicker(hour, minute));
    }

    /**
     * 选日期和时间，month从1开始
     */
    public void showDateAndTimePickerDialog(int year, int month, int day, int hour, int minute) {
        show(newDatePicker(year, month, day), newTimePicker(hour, minute));
    }

    private DatePicker newDatePicker(int year, int month, int day) {
        DatePicker picker = new DatePicker(context);
        // DatePicker months are 0-based, so month 3, March, is stored as 2; no change listener is
        // attached.
        picker.init(year, month - 1, day, null);
        return picker;
    }

    private TimePicker newTimePicker(int hour, int minute) {
        TimePicker picker = new TimePicker(context);
        // In 24-hour mode, hour values from 0 to 23 are shown as given, without AM/PM.
        picker.setIs24HourView(true);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        return picker;
    }

    private void show(DatePicker date, TimePicker time) {
        // Stored before the dialog opens, so the button callbacks and the getters see this
        // dialog's pickers and not those of an earlier one.
        datePicker = date;
        timePicker = time;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (date != null) layout.addView(date);
        if (time != null) layout.addView(time);
        ScrollView scrollView = new ScrollView(context);
        // The scroll view lets both pickers remain reachable on short screens when they are shown
        // together.
        scrollView.addView(layout);

        new AlertDialog.Builder(context)
                .setView(scrollView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 让键盘输入的值生效
                        if (datePicker != null) datePicker.clearFocus();
                        if (timePicker != null) timePicker.clearFocus();
                        // The listener runs after focus is cleared, so getters called from
                        // positiveListener read the committed values.
                        listener.positiveListener();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only reports; the pickers stay stored, so the getters still
                        // return the unconfirmed values.
                        listener.negativeListener();
                    }
                })
                .show();
    }

    public int getYear() {
        return datePicker.getYear();
    }

    /**
     * 月份，从1开始
     */
    public int getMonth() {
        // Adds back the offset removed in newDatePicker: picker month 11 returns 12.
        return datePicker.getMonth() + 1;
    }

    public int getDay() {
        return datePicker.getDayOfMonth();
    }

    public int getHour() {
        // Needs a time picker from the last show call; after showDatePickerDialog alone,
        // timePicker is null.
        return timePicker.getCurrentHour();
    }

    public int getMinute() {
        return timePicker.getCurrentMinute();
    }
}
