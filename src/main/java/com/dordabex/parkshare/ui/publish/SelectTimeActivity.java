/*
 * Lets the user edit a PublishTimeRuleInfo received through the intent and hands it back to the
 * calling activity. open starts this screen for a result. initView fills seven weekday checkboxes,
 * the short/long radio pair and the time and date labels from the rule. Click handlers keep the
 * weekday summary and the total-duration label in step with the checkboxes and pickers. ok writes
 * the fields of the selected mode back into the same rule object and finishes with ResponseCode.
 * The static helpers convert between the comma-separated rentDate text, lists of day indexes and
 * display strings.
 */
package com.dordabex.parkshare.ui.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dordabex.library.android.base.utils.DateUtil;
import com.dordabex.parkshare.R;
import com.dordabex.parkshare.base.ui.AppBaseActivity;
import com.dordabex.parkshare.model.PublishTimeRuleInfo;
import com.dordabex.parkshare.ui.widgets.TimePickerDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SelectTimeActivity extends AppBaseActivity {
    /**
     * Replaced each time a picker opens; the confirm listeners read the hour and date from this
     * field, so they always read the dialog that was opened last.
     */
    private TimePickerDialog mTimePickerDialog;
    /**
     * A checkbox's position in this list is its day value 0..6, so the order in which initView
     * adds cbx0..cbx6 must be kept.
     */
    List<CheckBox> checkBoxGroup = new ArrayList<>();

    /**
     * Callers compare against these two values; ok reports success with ResponseCode rather than
     * RESULT_OK.
     */
    public static int RequestCode = 13001;
    public static int ResponseCode = 13002;

    /**
     * The rule is passed as a Serializable under the key "ruleInfo", which initView and ok both
     * use.
     */
    public static void open(Activity activity, PublishTimeRuleInfo ruleInfo) {
        Intent intent = new Intent(activity, SelectTimeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ruleInfo", ruleInfo);

        intent.putExtras(bundle);
        activity.startActivityForResult(intent, RequestCode);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_select_time;
    }

    PublishTimeRuleInfo ruleInfo;
    ArrayList<Integer> days;

    @Override
    public void initView(View view) {
        Bundle b = this.getIntent().getExtras();
        ruleInfo = (PublishTimeRuleInfo) b.getSerializable("ruleInfo");

        checkBoxGroup.add((CheckBox) findViewById(R.id.cbx0));
        checkBoxGroup.add((CheckBox) findViewById(R.id.cbx1));
        checkBoxGroup.add((CheckBox) findViewById(R.id.cbx2));
        checkBoxGroup.add((CheckBox) findViewById(R.id.cbx3));
        checkBoxGroup.add((CheckBox) findViewById(R.id.cbx4));
        checkBoxGroup.add((CheckBox) findViewById(R.id.cbx5));
        checkBoxGroup.add((CheckBox) findViewById(R.id.cbx6));

        // rentDate must be comma-separated integers from 0 to 6; an empty string means no day. Any
        // value outside 0..6 fails when its checkbox is looked up.
        days = toDayList(ruleInfo.getRentDate());
        // Only timeType 0 or 2 selects a radio button and a panel; any other value leaves the
        // layout's defaults.
        changeRadio(ruleInfo.getTimeType());

        setDaysToUI(days);

        setViewText(R.id.dayStr,getStrFromDays(days));
        setViewText(R.id.startTime,ruleInfo.getStartTime());
        setViewText(R.id.endTime,ruleInfo.getEndTime());
        setViewText(R.id.dateStart,ruleInfo.getStartDate());
        setViewText(R.id.dateEnd,ruleInfo.getEndDate());
        setViewText(R.id.total_date,getDiffDate(ruleInfo.getStartDate(),ruleInfo.getEndDate()));

    }

    /**
     * 0 selects the weekly time-of-day panel (ll_short), 2 selects the date-range panel (ll_long),
     * and exactly one panel stays visible.
     */
    public void changeRadio(int timeType){
        if(timeType == 0){
            ((RadioButton)findViewById(R.id.btn1)).setChecked(true);
            findViewById(R.id.ll_short).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_long).setVisibility(View.GONE);
        }else if(timeType == 2){
            ((RadioButton)findViewById(R.id.btn2)).setChecked(true);
            findViewById(R.id.ll_short).setVisibility(View.GONE);
            findViewById(R.id.ll_long).setVisibility(View.VISIBLE);
        }
    }

    public void radioTabClick(View view){
        // Any view other than btn1 switches to mode 2.
        if(view.getId() == R.id.btn1){
            changeRadio(0);
        }else {
            changeRadio(2);
        }
    }

    public void dayLLSelected(View view) {
        // The row's tag holds its day index, e.g. tag "3" toggles cbx3. A tag outside 0..6 throws.
        int index = Integer.parseInt(view.getTag().toString());
        checkBoxGroup.get(index).setChecked(!checkBoxGroup.get(index).isChecked());

        setViewText(R.id.dayStr,getStrFromDays(getDaysFromUI()));
    }

    /**
     * The checkbox has already toggled itself, so only the summary text needs refreshing.
     */
    public void dayCheckBoxClick(View view){
        setViewText(R.id.dayStr,getStrFromDays(getDaysFromUI()));
    }

    /**
     * Clears every box first so that days missing from the list end up unchecked.
     */
    public void setDaysToUI(ArrayList<Integer> days) {
        for (int i = 0; i < checkBoxGroup.size(); i++)
            checkBoxGroup.get(i).setChecked(false);

        for (Integer i : days)
            checkBoxGroup.get(i).setChecked(true);
    }

    public ArrayList<Integer> getDaysFromUI() {
        ArrayList<Integer> re = new ArrayList<>();

        for (int i = 0; i < checkBoxGroup.size(); i++) {
            if (checkBoxGroup.get(i).isChecked())
                re.add(i);
        }

        return re;
    }

    public String timeToString(int h, int m) {
        return "";
    }

    /**
     * Reads the child tagged "time", expecting "H:mm" or "HH:mm", e.g. "08:30" opens the picker at
     * 8 and 30.
     */
    public void selectTime(View view) {
        final TextView textView = (TextView) view.findViewWithTag("time");
        String v = textView.getText().toString();
        int h = Integer.parseInt(v.split(":")[0]);
        int m = Integer.parseInt(v.split(":")[1]);

        mTimePickerDialog = new TimePickerDialog(this, new TimePickerDialog.TimePickerDialogInterface() {
            @Override
            public void positiveListener() {
                int h = mTimePickerDialog.getHour();
                int m = mTimePickerDialog.getMinute();

                // Zero-pads both parts, so hour 7 and minute 5 become "07:05".
                textView.setText((h >= 10 ? "" : "0") + h + ":" + (m >= 10 ? "" : "0") + m);
            }

            @Override
            public void negativeListener() {
            }
        });
        mTimePickerDialog.showTimePickerDialog(h, m);
    }

    /**
     * Expects the child tagged "date" to hold a fixed-position text: year in chars 0-3, month 5-6,
     * day 8-9, hour 11-12, minute 14-15. A shorter string throws.
     */
    public void selectDate(View view) {
        final TextView textView = (TextView) view.findViewWithTag("date");
        String v = textView.getText().toString();
        int y = Integer.parseInt(v.substring(0, 4));
        int M = Integer.parseInt(v.substring(5, 7));
        int d = Integer.parseInt(v.substring(8, 10));
        int H = Integer.parseInt(v.substring(11, 13));
        int m = Integer.parseInt(v.substring(14, 16));

        mTimePickerDialog = new TimePickerDialog(this, new TimePickerDialog.TimePickerDialogInterface() {
            @Override
            public void positiveListener() {
                int y = mTimePickerDialog.getYear();
                int M = mTimePickerDialog.getMonth();
                int d = mTimePickerDialog.getDay();
                int H = mTimePickerDialog.getHour();
                int m = mTimePickerDialog.getMinute();

                textView.setText(y + "-" + (M >= 10 ? "" : "0") + M + "-" + (d >= 10 ? "" : "0") + d + " " +
                        (H >= 10 ? "" : "0") + H + ":" + (m >= 10 ? "" : "0") + m);

                // Either date label may have changed, so the duration is recomputed from both.
                setViewText(R.id.total_date,getDiffDate(getViewText(R.id.dateStart),getViewText(R.id.dateEnd)));
            }

            @Override
            public void negativeListener() {
            }
        });
        mTimePickerDialog.showDateAndTimePickerDialog(y, M, d, H, m);
    }


    /**
     * Only the fields of the selected mode are overwritten; the other mode's fields keep the
     * values they had when the screen opened.
     */
    public void ok(View view){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        if(((RadioButton)findViewById(R.id.btn1)).isChecked()){
            ruleInfo.setTimeType(0);
            ruleInfo.setStartTime(getViewText(R.id.startTime));
            ruleInfo.setEndTime(getViewText(R.id.endTime));
            // Stores the checked days in ascending order, e.g. boxes 5 and 1 give "1,5".
            ruleInfo.setRentDate(getValueFromDays(getDaysFromUI()));
            ruleInfo.setRentDateStr(getViewText(R.id.dayStr));
        }else{
            ruleInfo.setTimeType(2);
            ruleInfo.setStartDate(getViewText(R.id.dateStart));
            ruleInfo.setEndDate(getViewText(R.id.dateEnd));
        }

        bundle.putSerializable("ruleInfo",ruleInfo);
        intent.putExtras(bundle);
        setResult(SelectTimeActivity.ResponseCode,intent);

        finish();
    }

    /**
     * Sorts the given list in place. Seven days give the every-day text. Otherwise index 0 is
     * moved to the end, e.g. [0,1,3] builds ", 一, 三" and appends ", 日", and the leading comma is
     * then dropped. An empty list gives "".
     */
    public static String getStrFromDays(ArrayList<Integer> days){
        String re = "";

        if(days.size() == 7)
            re = "每天";
        else{
            Collections.sort(days, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    return o1-o2;
                }
            });

            // Each name starts with a space, so the joined text reads ", 一" between entries.
            String[] dayNames = new String[]{" 日"," 一"," 二"," 三"," 四"," 五"," 六"};
            String end = "";

            for(Integer i :days){
                if(i == 0)
                    end = ", 日";
                else
                    re+="," + dayNames[i];
            }

            re += end;

            if(re.startsWith(","))
                re = re.substring(1);
        }


        return re;
    }

    /**
     * Empty parts are skipped, so "" gives an empty list and "1,,3" gives [1,3]. A non-numeric
     * part throws NumberFormatException.
     */
    public static ArrayList<Integer> toDayList(String str){
        ArrayList<Integer> list = new ArrayList<>();
        String[] parts = str.split(",");

        for (String s : parts)
            if (!s.isEmpty()) list.add(Integer.parseInt(s));

        return  list;
    }

    /**
     * Sorts the list in place and joins it with commas, e.g. [3,0,5] gives "0,3,5"; an empty list
     * gives "".
     */
    public static String getValueFromDays(ArrayList<Integer> days){
        String re = "";

        Collections.sort(days, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o1-o2;
            }
        });

        for(Integer i :days){
            re+="," + i;
        }

        if(re.startsWith(","))
            re = re.substring(1);

        return re;
    }

    /**
     * Both arguments are parsed with the same minute-precision format that the date labels use.
     */
    public static String getDiffDate(String start,String end){
        Date startDate = DateUtil.convert2Date(start,DateUtil.FORMART_DATE_MINUTE);
        Date endDate = DateUtil.convert2Date(end,DateUtil.FORMART_DATE_MINUTE);

        // Whole hours, multiplied by 3600 to get seconds, so 26 hours gives 93600.
        int hours = DateUtil.diffHour(startDate,endDate);

        int seconds = hours*60*60;
        return DateUtil.convertToStr(seconds);
    }
}
