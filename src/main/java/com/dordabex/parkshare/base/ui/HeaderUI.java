/*
 * A title bar view inflated from header_ui, with a centre title and optional left and right
 * actions. XML attributes are read into fields first, then initView inflates the layout and
 * applies them. Each side shows a drawable, or else text, or else is hidden. A click on a side
 * either calls a public method with a View parameter, named in XML and looked up by reflection on
 * the hosting context, or calls a listener set in code. The setters for side text re-run the
 * widget setup so that changes show at once.
 */
package com.dordabex.parkshare.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordabex.library.android.base.utils.StringUtils;
import com.dordabex.parkshare.R;

import java.lang.reflect.Method;

public class HeaderUI extends LinearLayout {

    /**
     * Starts as "" so that views built in code, which skip initAttrs, still get a non-null title.
     * An XML attribute that is not set yields null instead.
     */
    private String headerText="";

    private String leftText;
    private String leftClickHandlerName;
    private Drawable leftDrawable;

    private String rightText;
    private String rightClickHandlerName;
    private Drawable rightDrawable;

    TextView headerUI;


    /**
     * Built in code: attributes are not read, so both sides have no drawable or text and are
     * hidden.
     */
    public HeaderUI(Context context) {
        super(context);
        initView(context);
    }

    public HeaderUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        initView(context);
    }

    public HeaderUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        initView(context);
    }

    /**
     * Must run before initView because the widget setup reads these fields. The TypedArray is
     * recycled in finally even when a read throws.
     */
    public void initAttrs(Context context, AttributeSet attrs){
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.HeaderUI, 0, 0);
        try{
            headerText = typedArray.getString(R.styleable.HeaderUI_headerTitle);
            leftText = typedArray.getString(R.styleable.HeaderUI_leftText);
            leftClickHandlerName = typedArray.getString(R.styleable.HeaderUI_leftClick);
            if(typedArray.hasValue(R.styleable.HeaderUI_leftDrawable)) {
                leftDrawable = typedArray.getDrawable(R.styleable.HeaderUI_leftDrawable);
            }
            rightText = typedArray.getString(R.styleable.HeaderUI_rightText);
            rightClickHandlerName = typedArray.getString(R.styleable.HeaderUI_rightClick);
            if(typedArray.hasValue(R.styleable.HeaderUI_rightDrawable)) {
                rightDrawable = typedArray.getDrawable(R.styleable.HeaderUI_rightDrawable);
            }
        }finally {
            typedArray.recycle();
        }
    }

    /**
     * Inflates the layout into this LinearLayout and applies the title and the two sides. It must
     * run before any setter that touches headerUI or the side views.
     */
    public void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.header_ui,this);
        headerUI = findViewById(R.id.headerTextView);
        headerUI.setText(headerText);
        setRightWidget();
        setLeftWidget();
    }

    /**
     * A drawable wins over text. On API levels below 16 the drawable branch changes nothing,
     * because setBackground does not exist there. In the text case ic_right must be a TextView, or
     * the cast throws. The else branch hides the whole right container.
     */
    protected void setRightWidget(){
        if(rightDrawable!=null){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                findViewById(R.id.ic_right).setBackground(rightDrawable);
                findViewById(R.id.ll_right).setVisibility(VISIBLE);
            }
        } else if (StringUtils.isNotBlank(rightText)){
            ((TextView)findViewById(R.id.ic_right)).setText(rightText);
            findViewById(R.id.ll_right).setVisibility(VISIBLE);
        }
        else
            findViewById(R.id.ll_right).setVisibility(GONE);
        // Works like android:onClick: for example, rightClick="onSave" calls a public onSave(View)
        // on the context's class and passes the container. A missing method or a failing call is
        // only printed.
        if(StringUtils.isNotEmpty(rightClickHandlerName)){
            // Invokes the named public handler method on the hosting context
            findViewById(R.id.ll_right).setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    try {
                        Method mHandler = getContext().getClass().getMethod(rightClickHandlerName,
                                new Class[] { View.class });
                        mHandler.invoke(getContext(), new Object[] { findViewById(R.id.ll_right) });
                    } catch (Exception e ) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Same precedence, hiding rule and reflective click handling as the right side, applied to
     * ic_left and ll_left.
     */
    protected void setLeftWidget(){
        if(leftDrawable!=null){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                findViewById(R.id.ic_left).setBackground(leftDrawable);
                findViewById(R.id.ll_left).setVisibility(VISIBLE);
            }
        } else if (StringUtils.isNotBlank(leftText)){
            ((TextView)findViewById(R.id.ic_left)).setText(leftText);
            findViewById(R.id.ll_left).setVisibility(VISIBLE);
        }
        else
            findViewById(R.id.ll_left).setVisibility(GONE);
        if(StringUtils.isNotEmpty(leftClickHandlerName)){
            findViewById(R.id.ll_left).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Method mHandler = getContext().getClass().getMethod(leftClickHandlerName,
                                new Class[] { View.class });
                        mHandler.invoke(getContext(), new Object[] { findViewById(R.id.ll_left) });
                    } catch (Exception e ){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Replaces any reflective handler installed from XML. A later setLeftText call brings that
     * handler back if leftClick was set, because the widget setup runs again.
     */
    public void OnLeftClickListener(OnClickListener leftClickListener)
    {
        findViewById(R.id.ll_left).setOnClickListener(leftClickListener);
    }

    public void OnRightClickListener(OnClickListener rightClickListener)
    {
        findViewById(R.id.ll_right).setOnClickListener(rightClickListener);
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
        headerUI.setText(headerText);
    }

    public String getLeftText() {
        return leftText;
    }

    /**
     * Re-runs the left widget setup, so visibility and the reflective listener are set again. A
     * drawable still takes precedence over the new text.
     */
    public void setLeftText(String leftText) {
        this.leftText = leftText;
        setLeftWidget();
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
        setRightWidget();
    }

    public void setTitle(String text)
    {
        ((TextView)findViewById(R.id.headerTextView)).setText(text);
    }
}
