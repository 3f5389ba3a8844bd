/*
 * One recognised sentence: a flag that marks the final sentence, plus the sentence's word
 * positions, each of which holds its candidate words.
 */
package com.dordabex.parkshare.bean;

import java.util.List;

/**
 * 语音识别结果（一句）
 */
public class Sentence {
    /**
     * 是否是最后一句
     */
    private boolean ls;
    /**
     * 词列表
     */
    private List<Ws> ws;

    public boolean isLs() {
        return ls;
    }

    public void setLs(boolean ls) {
        this.ls = ls;
    }

    /**
     * May be null if no list was set; nothing here creates an empty list.
     */
    public List<Ws> getWs() {
        return ws;
    }

    public void setWs(List<Ws> ws) {
        this.ws = ws;
    }
}
