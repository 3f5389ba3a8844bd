/*
 * An edit text that adds nothing to AppCompatEditText; it offers only the context-and-attributes
 * constructor that layout inflation calls.
 */
package com.dordabex.parkshare.ui.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 车牌号输入框
 */
public class ClearEditText extends AppCompatEditText {

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
