/*
 * One candidate word in a speech recognition result, stored only as its text.
 */
package com.dordabex.parkshare.bean;

/**
 * 语音识别结果中的候选词
 */
public class Cw {
    /**
     * 词的文字
     */
    private String w;

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }
}
