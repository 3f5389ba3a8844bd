/*
 * Turns a TextView into a countdown button. On each tick it disables the view and shows the
 * remaining seconds, and when the timer finishes it restores the text captured at construction and
 * re-enables the view.
 */
package com.dordabex.parkshare.ui.widgets;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 按钮倒计时：计时中按钮不可用并显示剩余秒数，结束后恢复原文字并可再次点击
 */
public class CountDownTimerUtils extends CountDownTimer {
    /**
     * 倒计时显示在这个控件上
     */
    private TextView textView;
    /**
     * 控件原来的文字
     */
    private CharSequence text;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        // The text is captured now, so any change made to it after construction is lost when
        // onFinish restores it.
        this.text = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        // Rounds rather than truncates the seconds: 59600 ms left shows 60, and 400 ms shows 0.
        textView.setText(Math.round(millisUntilFinished / 1000.0) + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        textView.setText(text);
        textView.setEnabled(true);
    }
}
